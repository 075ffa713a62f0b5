/*
 * Stores reminders in the table alarms of the SQLite file alarms.db and serves them to
 * ContentResolver calls under the authority below. A UriMatcher sorts each URI into the whole
 * table (…/alarm) or one row (…/alarm/n). Queries accept both kinds, inserts only the table URI,
 * and updates and deletes only a row URI. Each write notifies observers of the affected row URI,
 * and each returned cursor watches the URI it was asked for. Alarms.setAlarm updates a row and
 * inserts it when the update matched nothing.
 */
package com.drarivia.user.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The reminders kept on the phone (Alarm.Columns.CONTENT_URI), in an SQLite table. CONTENT_URI/n
 * is the row whose id is n, the server's alarm id. Inserting a row with an id that is already
 * there replaces it.
 */
public class AlarmProvider extends ContentProvider {

    /**
     * Alarm.Columns.CONTENT_URI is built from this, so it must agree with the authority the
     * provider is registered under.
     */
    public static final String AUTHORITY = "com.drarivia.user.alarm";

    private static final String TABLE = "alarms";
    private static final int ALARMS = 1;
    private static final int ALARMS_ID = 2;
    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURLMatcher.addURI(AUTHORITY, "alarm", ALARMS);
        sURLMatcher.addURI(AUTHORITY, "alarm/#", ALARMS_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The database is at version 1, and onCreate runs only when the file does not exist
            // yet, so the table layout below applies to new installs.
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The column order here need not match ALARM_QUERY_COLUMNS, because Alarm(Cursor)
            // reads by the positions of the projection, not of the table.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + Alarm.Columns._ID + " INTEGER PRIMARY KEY, "
                    + Alarm.Columns.HOUR + " INTEGER, "
                    + Alarm.Columns.MINUTES + " INTEGER, "
                    + Alarm.Columns.DAYS_OF_WEEK + " INTEGER, "
                    + Alarm.Columns.ENABLED + " INTEGER, "
                    + Alarm.Columns.LABEL + " TEXT, "
                    + Alarm.Columns.DRUG + " TEXT, "
                    + Alarm.Columns.DOSAGE + " TEXT, "
                    + Alarm.Columns.EARLY + " TEXT, "
                    + Alarm.Columns.INTERVAL + " TEXT, "
                    + Alarm.Columns.TEMP_INTERVAL + " INTEGER, "
                    + Alarm.Columns.VOICE + " TEXT, "
                    + Alarm.Columns.TYPE + " TEXT, "
                    + Alarm.Columns.CONTENT + " TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor c;
        switch (sURLMatcher.match(uri)) {
            case ALARMS:
                c = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case ALARMS_ID:
                // For a row URI the caller's selection and arguments are ignored, and the last
                // path segment, "42" in the example above, is bound as the id.
                c = db.query(TABLE, projection, Alarm.Columns._ID + "=?",
                        new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        switch (sURLMatcher.match(uri)) {
            case ALARMS:
                return "vnd.android.cursor.dir/alarms";
            case ALARMS_ID:
                return "vnd.android.cursor.item/alarms";
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sURLMatcher.match(uri) != ALARMS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // With CONFLICT_REPLACE, a row whose _id is already stored is removed and written anew, so
        // Alarms.insert can push an alarm under its server id again without a constraint error; -1
        // means the insert failed.
        long rowId = db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId < 0) {
            throw new IllegalStateException("Failed to insert row into " + uri);
        }
        Uri newUrl = ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(newUrl, null);
        return newUrl;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (sURLMatcher.match(uri) != ALARMS_ID) {
            throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Selection arguments are ignored, so this update and the delete below touch at most the
        // one row named in the URI, and the count tells the caller whether that row existed.
        int count = db.update(TABLE, values, Alarm.Columns._ID + "=?", new String[]{uri.getLastPathSegment()});
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (sURLMatcher.match(uri) != ALARMS_ID) {
            throw new UnsupportedOperationException("Cannot delete from URL: " + uri);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.delete(TABLE, Alarm.Columns._ID + "=?", new String[]{uri.getLastPathSegment()});
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
