/*
 * Migrates a database from oldVersion inside one transaction, using statements and names held in
 * STRINGS. Steps are gated by thresholds: 4 or lower runs one statement and then rewrites a column
 * in every row of one table, 5 or lower runs another statement, and 6 or lower runs one more only
 * when checkExists finds no matching row. Each threshold admits all older versions, so a version-3
 * database passes through every step in order, while version 7 gets only the begin and commit. The
 * row rewrite parses each stored value with IdListCodec and ColumnConverter, maps the parsed ids
 * through ConversationLookup with the app key, and serializes the result back into the same row.
 */
package cn.jpush.im.android.storage.upgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.AppResources;
import cn.jpush.android.util.Logger;
import cn.jpush.im.android.dispatch.IdListCodec;
import cn.jpush.im.android.dispatch.ConversationLookup;

import java.util.List;

/**
 * Applies the upgrade steps for each old version inside one transaction.
 */
public final class DatabaseUpgrader {

    /**
     * Thirteen strings filled once by the static initializer; every table, column, statement and
     * log text used below is taken from here by index.
     */
    private static final String[] STRINGS;

    static {
        // Fills slots 0 through 12 in order: step starts at -1, whose default branch stores slot
        // 0, and each later case stores its slot and advances step and index by one, until step 11
        // stores slot 12 and publishes the array.
        String[] decoded = new String[13];
        String encoded = "";
        int step = -1;
        int index = 0;
        decodeAll: while (true) {
            char[] chars = encoded.toCharArray();
            int length;
            int charCount = length = chars.length;
            int pos = 0;
            int pending;
            // A string of more than one character begins with pending 0, so it is first checked
            // against its length; otherwise pending starts at 1 and the XOR branch runs first.
            if (charCount <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int next = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        // The key for each character depends on its position modulo 5, so the five
                        // keys repeat in a cycle over the string.
                        switch (next % 5) {
                            case 0:
                                key = 89;
                                break;
                            case 1:
                                key = 111;
                                break;
                            case 2:
                                key = 30;
                                break;
                            case 3:
                                key = 115;
                                break;
                            default:
                                key = 50;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        next++;
                        // For any non-empty string this break leaves the inner loop after a single
                        // character, so the outer loop handles one character per pass.
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = next;
                    pending = 0;
                    continue;
                }
                // Once pos reaches the length, every character has been transformed; the result is
                // interned and stored in the slot the state machine points at.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            step = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            step = 2;
                            index = 3;
                            break;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            step = 3;
                            index = 4;
                            break;
                        case 3:
                            decoded[index] = value;
                            encoded = "";
                            step = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = value;
                            encoded = "";
                            step = 5;
                            index = 6;
                            break;
                        case 5:
                            decoded[index] = value;
                            encoded = "";
                            step = 6;
                            index = 7;
                            break;
                        case 6:
                            decoded[index] = value;
                            encoded = "";
                            step = 7;
                            index = 8;
                            break;
                        case 7:
                            decoded[index] = value;
                            encoded = "";
                            step = 8;
                            index = 9;
                            break;
                        case 8:
                            decoded[index] = value;
                            encoded = "";
                            step = 9;
                            index = 10;
                            break;
                        case 9:
                            decoded[index] = value;
                            encoded = "";
                            step = 10;
                            index = 11;
                            break;
                        case 10:
                            decoded[index] = value;
                            index = 12;
                            encoded = "";
                            step = 11;
                            break;
                        case 11:
                            decoded[index] = value;
                            STRINGS = decoded;
                            break decodeAll;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            step = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                // More characters remain, so the next pass transforms the character at pos.
                pending = 1;
            }
        }
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion) {
        db.beginTransaction();
        // Versions 4 and older run STRINGS[2] first, before the rows are rewritten below.
        if (4 >= oldVersion)
            db.execSQL(STRINGS[2]);
        if (4 >= oldVersion) {
            Cursor cursor = db.query(STRINGS[0], new String[] { STRINGS[6],
                    STRINGS[4] }, null, null, null, null, null);
            // A null cursor or one with no rows skips the loop; an empty cursor is still closed in
            // the else branch.
            if (cursor != null && cursor.getCount() > 0)
                try {
                    // One ContentValues object is reused for every row; each put replaces the same
                    // single key, so each update writes only that one column.
                    ContentValues contentValue = new ContentValues();
                    ColumnConverter converter = new ColumnConverter();
                    while (cursor.moveToNext()) {
                        // Column indexes are looked up by name on every row; a missing column
                        // would give -1 and make the read throw.
                        long id = cursor.getLong(cursor.getColumnIndex(STRINGS[6]));
                        String oldValue = cursor.getString(cursor.getColumnIndex(STRINGS[4]));
                        List<Long> intList = IdListCodec.parse(oldValue, converter);
                        // Example: if the parsed value holds three ids, findIds is given that list
                        // and the app key, and whatever list it returns is what gets serialized
                        // back.
                        List<Long> conversationIds = ConversationLookup.findIds(db, intList, AppResources.APP_KEY);
                        String newValue = IdListCodec.serialize(conversationIds);
                        contentValue.put(STRINGS[4], newValue);
                        // The row is selected by the clause in STRINGS[5], with the row's own id
                        // bound as a string argument.
                        db.update(STRINGS[0], contentValue, STRINGS[5], new String[] { String
                                .valueOf(id) });
                    }
                } finally {
                    // The cursor is closed even if a row fails, but the exception still leaves
                    // upgrade without reaching the commit below.
                    cursor.close();
                }
            else if (cursor != null)
                cursor.close();
        }
        // Runs for versions 5 and older; for example a version-4 database gets STRINGS[2], the row
        // rewrite and then this statement.
        if (5 >= oldVersion)
            db.execSQL(STRINGS[3]);
        if (6 >= oldVersion) {
            String table = STRINGS[0];
            String field = STRINGS[1];
            // STRINGS[7] runs only when the lookup finds no row, so running the upgrade again does
            // not repeat it once a row exists.
            if (!checkExists(db, table, field))
                db.execSQL(STRINGS[7]);
        }
        // Marking success before ending the transaction commits every step above together.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns whether the lookup query for the given table and field yields a row.
     */
    private static boolean checkExists(SQLiteDatabase db, String table, String field) {
        Cursor cursor = null;
        boolean found = false;

        try {
            // The table and the field are bound, in that order, as the two selection arguments of
            // STRINGS[9].
            String sql = STRINGS[9];
            // Concatenating with empty strings leaves the field text unchanged, and a null field
            // becomes the text "null".
            String[] colsArgs = { table, "" + field + "" };
            cursor = db.rawQuery(sql, colsArgs);
            // Any first row counts as found; the number of rows is not checked.
            if (cursor != null && cursor.moveToFirst())
                found = true;
        } catch (Exception e) {
            // A failed lookup is logged and found stays false, so the caller treats it as absent
            // and runs its statement.
            Logger.e(STRINGS[10], new StringBuilder(STRINGS[12]).append(e.getMessage()).toString());
        } finally {
            // The cursor is closed on both success and failure, unless the query itself threw and
            // left it null.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        new StringBuilder(STRINGS[11]).append(field).append(STRINGS[8]).append(found);
        Logger.debug();
        return found;
    }
}
