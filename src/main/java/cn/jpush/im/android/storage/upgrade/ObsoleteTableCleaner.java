/*
 * Runs a one-off cleanup for databases at version 4 or older, inside a single transaction. It
 * reads every value of column STRINGS[5] from table STRINGS[1] into a list and closes the cursor.
 * It then runs three statements for each value, each built as the prefix STRINGS[2], then the
 * value, then one of three suffixes. STRINGS is filled once by the static initializer; for newer
 * versions only the empty transaction is begun and committed.
 */
package cn.jpush.im.android.storage.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrade step that reads a column of names and runs three statements built from each of them.
 */
public final class ObsoleteTableCleaner {

    /**
     * Seven strings filled once by the static initializer and read by index in dropTables.
     */
    private static final String[] STRINGS;

    static {
        // Fills slots 0 through 6 in order: the default branch for the starting step -1 stores
        // slot 0, each later case stores its slot and moves on by one, and step 5 stores slot 6
        // and publishes the array.
        String[] decoded = new String[7];
        String encoded = "";
        int step = -1;
        int index = 0;
        decodeAll: while (true) {
            char[] chars = encoded.toCharArray();
            int length;
            int charCount = length = chars.length;
            int pos = 0;
            int pending;
            if (charCount <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            while (true) {
                // Each character is XORed with one of five keys, chosen by its position modulo 5,
                // and the loop handles one character per pass.
                if (pending != 0) {
                    int next = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        switch (next % 5) {
                            case 0:
                                key = 14;
                                break;
                            case 1:
                                key = 9;
                                break;
                            case 2:
                                key = 89;
                                break;
                            case 3:
                                key = 119;
                                break;
                            default:
                                key = 44;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        next++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = next;
                    pending = 0;
                    continue;
                }
                // After the last character is transformed, the string is interned and stored at
                // the current index before the next one is loaded.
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
                            index = 6;
                            encoded = "";
                            step = 5;
                            break;
                        case 5:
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
                pending = 1;
            }
        }
    }

    public static void dropTables(SQLiteDatabase db, int oldVersion) {
        db.beginTransaction();
        // Only versions 4 and lower enter this block; for example oldVersion 3 runs it and
        // oldVersion 5 skips straight to the commit.
        if (4 >= oldVersion && 4 >= oldVersion) {
            // Every value is collected and the cursor closed before any statement runs, so no
            // statement executes while the cursor over STRINGS[1] is still open.
            List<String> tables = new ArrayList<>();
            Cursor cursor = db.query(STRINGS[1], new String[] { STRINGS[5] }, null,
                    null, null, null, null);
            // A null or empty cursor leaves the list empty, so the loop below runs no statements.
            if (cursor != null && cursor.getCount() > 0)
                try {
                    while (cursor.moveToNext()) {
                        // A null value in the column is added as null and would be appended as the
                        // text "null" when the statements are built.
                        String tableName = cursor.getString(cursor.getColumnIndex(STRINGS[5]));
                        tables.add(tableName);
                    }
                } finally {
                    cursor.close();
                }
            else if (cursor != null)
                cursor.close();
            new StringBuilder(STRINGS[4]).append(tables);
            Logger.debug();
            for (String table : tables) {
                // For each value the three statements run in a fixed order, with suffixes
                // STRINGS[6], then STRINGS[0], then STRINGS[3], all after the shared prefix
                // STRINGS[2].
                db.execSQL(new StringBuilder(STRINGS[2]).append(table).append(STRINGS[6])
                        .toString());
                db.execSQL(new StringBuilder(STRINGS[2]).append(table).append(STRINGS[0])
                        .toString());
                db.execSQL(new StringBuilder(STRINGS[2]).append(table)
                        .append(STRINGS[3]).toString());
            }
        }
        // Commits the statements for all values together; an exception in any execSQL leaves this
        // method before reaching here.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
