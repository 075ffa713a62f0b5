/*
 * Wraps one SQLiteDatabase taken from an SQLiteOpenHelper and offers each operation in two forms.
 * The plain methods run straight away on the caller's thread. The Async variants chain onto a
 * given ImTaskRunner: the database call runs on writeExecutor, then a follow-up callback runs on
 * callbackExecutor. Both executors are static, so every wrapper shares them, and all async
 * database work is funnelled through one worker thread. Cursors from the async queries are wrapped
 * by ExecutorCursor together with writeExecutor. clearQueues acts on the shared pools and so
 * affects every wrapper at once.
 */
package cn.jpush.im.android.database.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.im.android.task.ImTaskRunner;
import cn.jpush.im.android.task.TaskCallback;
import cn.jpush.im.android.task.TaskExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Wrapper around an SQLiteDatabase with synchronous calls and task-based variants that run on a single worker thread.
 */
public final class DatabaseWrapper {

    /**
     * A fixed pool of one thread runs tasks one at a time in submission order, so async inserts,
     * updates, deletes and queries from all instances never overlap each other.
     */
    public static final ExecutorService writeExecutor = Executors.newFixedThreadPool(1);
    /**
     * clearQueues casts this pool to ThreadPoolExecutor, so whatever TaskExecutors.newPool returns
     * must be one or that call throws ClassCastException.
     */
    public static final ExecutorService callbackExecutor = TaskExecutors.newPool();
    /**
     * Stays null until open assigns it; isOpen, endTransaction, inTransaction and close check for
     * null before using it.
     */
    SQLiteDatabase database;
    private int openFlags = 0;

    private DatabaseWrapper() {
    }

    /**
     * The constructor is private, so this package-private factory is the way a wrapper is built;
     * getWritableDatabase or getReadableDatabase may create or upgrade the database file through
     * the helper's callbacks before returning.
     */
    static DatabaseWrapper open(SQLiteOpenHelper helper) {
        DatabaseWrapper wrapper = new DatabaseWrapper();
        // On a freshly built wrapper openFlags is 0, so 0 & 0x01 gives 0, isReadOnly is false and
        // the writable database is requested; only with bit 0x01 set would the readable one be
        // used.
        boolean isReadOnly = (wrapper.openFlags & 0x01) == 0x01;
        wrapper.database = isReadOnly ? helper.getReadableDatabase() : helper.getWritableDatabase();
        return wrapper;
    }

    /**
     * Empties the waiting queues of both shared executors, so tasks already submitted but not yet
     * started are dropped, while a task that is already running carries on.
     */
    public static void clearQueues() {
        ((ThreadPoolExecutor) callbackExecutor).getQueue().clear();
        ((ThreadPoolExecutor) writeExecutor).getQueue().clear();
    }

    public final long insert(String table, ContentValues values) {
        // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE, so a row that breaks a
        // constraint is skipped instead of raising; the return is the new row id, or -1 when
        // nothing was inserted.
        return database.insertWithOnConflict(table, null, values, 4);
    }

    public final Cursor query(String table, String colums[], String whereclause, String wherevals[], String orderby, String limit) {
        // A null limit selects the overload without a limit argument; grouping and having are
        // always null here, unlike queryAsync.
        return limit != null ? database.query(table, colums, whereclause, wherevals, null, null, orderby, limit) : database.query(table, colums, whereclause, wherevals, null, null, orderby);
    }

    public final Cursor rawQuery(String sql, String args[]) {
        return database.rawQuery(sql, args);
    }

    public final ImTaskRunner<Long> insertAsync(ImTaskRunner<Void> task, final String table, final ContentValues values) {
        // InsertTask does the insert on writeExecutor; the andThen callback on callbackExecutor
        // returns the runner it is given, unchanged.
        return task.then(new InsertTask(this, table, values), writeExecutor).andThen(new TaskCallback() {

            @Override
            public Object call(ImTaskRunner task) throws Exception {
                return task;
            }
        }, callbackExecutor);
    }

    public final ImTaskRunner<Boolean> updateAsync(ImTaskRunner<Void> task, final String table, final ContentValues values, final String whereClause, final String whereArgs[]) {
        return task.then(new TaskCallback() {

            public Object call(ImTaskRunner task) throws Exception {
                // update returns the changed-row count as an int, which is boxed to the Integer
                // read back below.
                return database.update(table, values, whereClause, whereArgs);
            }
        }, writeExecutor).andThen(new TaskCallback() {

            public Object call(ImTaskRunner task) throws Exception {
                // Example: 3 rows updated gives true, 0 rows gives false; the cast expects the
                // Integer produced by the writeExecutor step.
                int rowsAffected = ((Integer) task.getResult()).intValue();
                return ImTaskRunner.of(Boolean.valueOf(rowsAffected > 0));
            }
        }, callbackExecutor);
    }

    /**
     * The parameter order differs from query: selection and args come before columns, and groupBy
     * and having are also accepted.
     */
    public final ImTaskRunner<Cursor> queryAsync(ImTaskRunner<Void> task, final String table, final String selection, final String args[], final String columns[], final String groupBy, final String having, final String orderBy, final String limit) {
        return task.then(new TaskCallback() {

            public Object call(ImTaskRunner task) throws Exception {
                return limit != null ? database.query(table, columns, selection, args, groupBy, having, orderBy, limit) : database.query(table, columns, selection, args, groupBy, having, orderBy);
            }
        }, writeExecutor).then(new TaskCallback() {

            public Object call(ImTaskRunner prev) throws Exception {
                Cursor rawCursor = (Cursor) prev.getResult();
                // The cursor is wrapped with writeExecutor, the same thread that created it.
                Cursor executorCursor = ExecutorCursor.wrap(rawCursor, writeExecutor);
                // getCount is called while still on writeExecutor, so the cursor is counted on the
                // writer thread before it reaches the callback; the count itself is not used.
                executorCursor.getCount();
                return executorCursor;
            }
        }, writeExecutor).andThen(new TaskCallback() {

            public Object call(ImTaskRunner task) throws Exception {
                return task;
            }
        }, callbackExecutor);
    }

    /**
     * Uses the same three-stage pipeline as queryAsync: raw query on writeExecutor, wrapping and
     * counting on writeExecutor, then the pass-through callback on callbackExecutor.
     */
    public final ImTaskRunner<Cursor> rawQueryAsync(ImTaskRunner<Void> task, final String sql, final String args[]) {
        return task.then(new TaskCallback() {

            public Object call(ImTaskRunner task) throws Exception {
                return database.rawQuery(sql, args);
            }
        }, writeExecutor).then(new TaskCallback() {

            public Object call(ImTaskRunner prev) throws Exception {
                Cursor rawCursor = (Cursor) prev.getResult();
                Cursor executorCursor = ExecutorCursor.wrap(rawCursor, writeExecutor);
                executorCursor.getCount();
                return executorCursor;
            }
        }, writeExecutor).andThen(new TaskCallback() {

            public Object call(ImTaskRunner task) throws Exception {
                return task;
            }
        }, callbackExecutor);
    }

    /**
     * Runs on the caller's thread, not on writeExecutor, so it is not ordered with respect to
     * pending async work.
     */
    public final void execSQL(String sql) {
        database.execSQL(sql);
    }

    public final boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * Returns true when at least one row changed; zero matches gives false, not an error.
     */
    public final boolean update(String table, ContentValues values, String whereClause, String whereArgs[]) {
        int rowsAffected = database.update(table, values, whereClause, whereArgs);
        return rowsAffected > 0;
    }

    /**
     * A null whereClause makes SQLite delete every row, and the result is then true if the table
     * had any rows.
     */
    public final boolean delete(String table, String whereClause, String whereArgs[]) {
        int rowsAffected = database.delete(table, whereClause, whereArgs);
        return rowsAffected > 0;
    }

    /**
     * Mirrors updateAsync: the delete count is produced on writeExecutor and turned into a Boolean
     * on callbackExecutor.
     */
    public final ImTaskRunner<Boolean> deleteAsync(ImTaskRunner<Void> task, final String table, final String whereClause, final String whereArgs[]) {
        return task.then(new TaskCallback() {

            public Object call(ImTaskRunner task) throws Exception {
                return database.delete(table, whereClause, whereArgs);
            }
        }, writeExecutor).andThen(new TaskCallback() {

            public Object call(ImTaskRunner task) throws Exception {
                int rowsAffected = ((Integer) task.getResult()).intValue();
                return ImTaskRunner.of(Boolean.valueOf(rowsAffected > 0));
            }
        }, callbackExecutor);
    }

    /**
     * Android ties a transaction to the thread that begins it, so async operations running on
     * writeExecutor do not join a transaction begun from another thread.
     */
    public final void beginTransaction() {
        database.beginTransaction();
    }

    public final void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * If setTransactionSuccessful was not called since beginTransaction, ending the transaction
     * rolls back its changes.
     */
    public final void endTransaction() {
        if (database != null)
            database.endTransaction();
    }

    public final boolean inTransaction() {
        return database != null && database.inTransaction();
    }

    public final void close() {
        if (database != null)
            database.close();
    }
}
