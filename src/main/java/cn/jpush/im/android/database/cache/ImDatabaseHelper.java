/*
 * Manages one SQLite database per user through a single static helper, a database name built from
 * the user id, and one shared connection counted by acquire. getInstance builds the helper lazily,
 * while switchUser replaces it for another user after closing any open connection. Schema changes
 * in onCreate, onUpgrade and onDowngrade run entries from a static string table filled in the
 * static initializer. onOpen delivers a pending ResetCallback once.
 */
package cn.jpush.im.android.database.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImClient;
import cn.jpush.im.android.ImRuntime;
import cn.jpush.im.android.storage.upgrade.DatabaseUpgrader;
import cn.jpush.im.android.storage.upgrade.ObsoleteTableCleaner;

import java.util.concurrent.atomic.AtomicInteger;

public final class ImDatabaseHelper extends BaseDatabaseHelper {
    /**
     * Counts acquire calls since switchUser last reset it; the call that moves it to 1 opens the
     * connection.
     */
    private static AtomicInteger refCount;
    private static DatabaseWrapper connection;
    private static ImDatabaseHelper instance = null;
    /**
     * Must be set before a new instance is built, since the constructor passes it to the base
     * helper.
     */
    private static String dbName;
    private static long uid;
    private static ResetCallback resetCallback;
    private static final String[] strings;

    private ImDatabaseHelper(Context context) {
        super(context, dbName);
    }

    public static synchronized ImDatabaseHelper getInstance(Context context) {
        // Only the first call reads the user id; later calls return the cached helper until
        // switchUser replaces it.
        if (instance == null) {
            uid = ImClient.getUserId();
            // User id 0 takes the prefix strings[7]; any other id is used itself, so id 42 gives
            // "42" followed by strings[8].
            dbName = new StringBuilder().append(uid == 0L ? strings[7] : uid).append(strings[8]).toString();
            new StringBuilder().append(strings [9] ).append(dbName).toString();
            Logger.log();
            instance = new ImDatabaseHelper(context);
        }
        return instance;
    }

    static {
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[27];
        // Each entry is XOR-masked with a rolling five-value key.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        refCount = new AtomicInteger();
    }

    public static synchronized void switchUser(long userId, ResetCallback callback) {
        resetCallback = callback;
        uid = userId;

        // Here id 0 gets no special case and yields "0" followed by strings[8].
        dbName = uid + strings[8];

        if (connection != null && connection.isOpen()) {
            // An open transaction is ended before close so the old user's connection is not closed
            // mid-transaction.
            if (connection.inTransaction()) {
                connection.endTransaction();
            }
            connection.close();
        }
        instance = new ImDatabaseHelper(ImRuntime.appContext);
        // Opening and immediately closing, with the counter reset, leaves the next acquire to open
        // a fresh connection.
        connection = instance.openConnection();
        refCount.set(0);
        connection.close();
    }

    public final DatabaseWrapper acquire() {
        // switchUser writes the same static connection, so both hold the class lock.
        synchronized (ImDatabaseHelper.class) {
            // Only the step from 0 to 1 opens: after switchUser the first acquire opens, a second
            // gets the same connection.
            if (refCount.incrementAndGet() == 1) {
                connection = instance.openConnection();
            }
            return connection;
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteWrapper) {
        String[] literals = strings;
        sqLiteWrapper.execSQL(literals[5]);
        sqLiteWrapper.execSQL(literals[6]);
        sqLiteWrapper.execSQL(literals[2]);
        sqLiteWrapper.execSQL(literals[0]);
        sqLiteWrapper.execSQL(literals[3]);
        sqLiteWrapper.execSQL(literals[1]);
        sqLiteWrapper.execSQL(literals[4]);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteWrapper, int oldVersion, int newVersion) {
        String[] literals = strings;
        new StringBuilder().append(literals[18]).append(dbName).append(literals[10]).append(oldVersion).append(literals[17]).append(newVersion).toString();
        Logger.log();
        // Runs three separately committed transactions, then the cleaner and upgrader with the
        // same oldVersion; newVersion only feeds log text.
        sqLiteWrapper.beginTransaction();
        // Exact versions 1 to 4 each run strings[16]; version 1 runs entries 12 and 13 first.
        if (1 == oldVersion) {
            sqLiteWrapper.execSQL(literals[12]);
            sqLiteWrapper.execSQL(literals[13]);
            sqLiteWrapper.execSQL(literals[16]);
        }
        else if (2 == oldVersion){
            sqLiteWrapper.execSQL(literals[16]);
        }
        else if (3 == oldVersion){
            sqLiteWrapper.execSQL(literals[16]);
        }
        else if (4 == oldVersion){
            sqLiteWrapper.execSQL(literals[16]);
        }
        sqLiteWrapper.setTransactionSuccessful();
        sqLiteWrapper.endTransaction();
        sqLiteWrapper.beginTransaction();
        // Version 1 reruns creation entry 4, version 2 runs 20 then 11, version 3 runs 11.
        if (1 == oldVersion) {
            sqLiteWrapper.execSQL(literals[4]);
        } else if (2 == oldVersion){
            sqLiteWrapper.execSQL(literals[20]);
            sqLiteWrapper.execSQL(literals[11]);
        }else if (3 == oldVersion) {
            sqLiteWrapper.execSQL(literals[11]);
        }
        sqLiteWrapper.setTransactionSuccessful();
        sqLiteWrapper.endTransaction();
        sqLiteWrapper.beginTransaction();
        // Cumulative thresholds: oldVersion 4 runs 15, 14 and 19; 6 or 7 only 19; 8 and above
        // none.
        if (4 >= oldVersion) {
            sqLiteWrapper.execSQL(literals[15]);
        }
        if (5 >= oldVersion) {
            sqLiteWrapper.execSQL(literals[14]);
        }
        if (7 >= oldVersion) {
            sqLiteWrapper.execSQL(literals[19]);
        }
        sqLiteWrapper.setTransactionSuccessful();
        sqLiteWrapper.endTransaction();

        ObsoleteTableCleaner.dropTables(sqLiteWrapper, oldVersion);
        DatabaseUpgrader.upgrade(sqLiteWrapper, oldVersion);
        Logger.log();
    }

    @Override
    public final void onDowngrade(SQLiteDatabase sqLiteWrapper, int oldVersion, int newVersion) {
        String[] literals = strings;
        new StringBuilder().append(literals[24]).append(dbName).append(literals[10]).append(oldVersion).append(literals[17]).append(newVersion).toString();
        Logger.log();
        // No transaction here: five statements run, then onCreate's seven on the same database.
        sqLiteWrapper.execSQL(literals[26]);
        sqLiteWrapper.execSQL(literals[25]);
        sqLiteWrapper.execSQL(literals[23]);
        sqLiteWrapper.execSQL(literals[22]);
        sqLiteWrapper.execSQL(literals[21]);
        this.onCreate(sqLiteWrapper);
        Logger.log();
    }

    @Override
    public final void onOpen(SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);
        // Fires on the first open after switchUser stored the callback, then clears it so later
        // opens skip it.
        if (resetCallback != null) {
            resetCallback.onReset();
            resetCallback = null;
        }
    }

    public interface ResetCallback {
        void onReset();
    }

}
