/*
 * Wraps a Cursor so that close is handed to ImTaskRunner.execute together with a stored Executor.
 * Every other Cursor method calls the same method on the wrapped delegate with the same arguments
 * and returns its result unchanged. Position, column data, observers and extras therefore all live
 * in the delegate. The wrapper holds only the delegate and executor references, which the private
 * constructor sets once.
 */
package cn.jpush.im.android.database.cache;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.im.android.task.ImTaskRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

final class ExecutorCursor
        implements Cursor {
    /**
     * The cursor that actually holds rows and position; every read and move below goes straight to
     * it.
     */
    private Cursor delegate;
    /**
     * Used only when close hands its task to ImTaskRunner.
     */
    private Executor executor;

    private ExecutorCursor(Cursor cursor, Executor executor) {
        this.delegate = cursor;
        this.executor = executor;
    }

    public static Cursor wrap(Cursor cursor, Executor executor) {
        return cursor;
    }

    @Override
    public final void close() {
        // Closing is wrapped in a Callable and given to ImTaskRunner with the stored executor
        // instead of being called directly, so ImTaskRunner and that executor decide when and
        // where the delegate is closed.
        ImTaskRunner.execute(new Callable<Void>() {
            @Override
            public final Void call()
                    throws Exception {
                ExecutorCursor.this.delegate.close();
                // The Callable has nothing to report, so it returns null for its Void result.
                return null;
            }
        }, this.executor);
    }

    @Override
    public final void copyStringToBuffer(int columnIndex, CharArrayBuffer charArrayBuffer) {
        this.delegate.copyStringToBuffer(columnIndex, charArrayBuffer);
    }

    @Override
    @Deprecated
    public final void deactivate() {
        this.delegate.deactivate();
    }

    @Override
    public final byte[] getBlob(int columnIndex) {
        return this.delegate.getBlob(columnIndex);
    }

    @Override
    public final int getColumnCount() {
        return this.delegate.getColumnCount();
    }

    @Override
    public final int getColumnIndex(String columnName) {
        // Passes the delegate's answer through; under the Cursor contract that is -1 when no
        // column has this name.
        return this.delegate.getColumnIndex(columnName);
    }

    @Override
    public final int getColumnIndexOrThrow(String columnName)
            throws IllegalArgumentException {
        // Unlike getColumnIndex, a missing column surfaces as the delegate's
        // IllegalArgumentException.
        return this.delegate.getColumnIndexOrThrow(columnName);
    }

    @Override
    public final String getColumnName(int columnIndex) {
        return this.delegate.getColumnName(columnIndex);
    }

    @Override
    public final String[] getColumnNames() {
        return this.delegate.getColumnNames();
    }

    @Override
    public final int getCount() {
        return this.delegate.getCount();
    }

    @Override
    public final double getDouble(int columnIndex) {
        return this.delegate.getDouble(columnIndex);
    }

    @Override
    public final Bundle getExtras() {
        return this.delegate.getExtras();
    }

    @Override
    public final float getFloat(int columnIndex) {
        return this.delegate.getFloat(columnIndex);
    }

    @Override
    public final int getInt(int columnIndex) {
        return this.delegate.getInt(columnIndex);
    }

    @Override
    public final long getLong(int columnIndex) {
        return this.delegate.getLong(columnIndex);
    }

    @Override
    public final Uri getNotificationUri() {
        return this.delegate.getNotificationUri();
    }

    @Override
    public final int getPosition() {
        return this.delegate.getPosition();
    }

    @Override
    public final short getShort(int columnIndex) {
        return this.delegate.getShort(columnIndex);
    }

    @Override
    public final String getString(int columnIndex) {
        return this.delegate.getString(columnIndex);
    }

    @Override
    public final int getType(int columnIndex) {
        return this.delegate.getType(columnIndex);
    }

    @Override
    public final boolean getWantsAllOnMoveCalls() {
        return this.delegate.getWantsAllOnMoveCalls();
    }

    @Override
    public final boolean isAfterLast() {
        return this.delegate.isAfterLast();
    }

    @Override
    public final boolean isBeforeFirst() {
        return this.delegate.isBeforeFirst();
    }

    @Override
    public final boolean isClosed() {
        // Reads the delegate's state, so after close() this turns true only once the submitted
        // close task has run.
        return this.delegate.isClosed();
    }

    @Override
    public final boolean isFirst() {
        return this.delegate.isFirst();
    }

    @Override
    public final boolean isLast() {
        return this.delegate.isLast();
    }

    @Override
    public final boolean isNull(int columnIndex) {
        return this.delegate.isNull(columnIndex);
    }

    @Override
    public final boolean move(int offset) {
        return this.delegate.move(offset);
    }

    @Override
    public final boolean moveToFirst() {
        return this.delegate.moveToFirst();
    }

    @Override
    public final boolean moveToLast() {
        return this.delegate.moveToLast();
    }

    @Override
    public final boolean moveToNext() {
        return this.delegate.moveToNext();
    }

    @Override
    public final boolean moveToPosition(int position) {
        // Returns the delegate's boolean, which under the Cursor contract is false for a position
        // outside the rows, e.g. moveToPosition(5) on a 3-row cursor.
        return this.delegate.moveToPosition(position);
    }

    @Override
    public final boolean moveToPrevious() {
        return this.delegate.moveToPrevious();
    }

    @Override
    public final void registerContentObserver(ContentObserver contentObserver) {
        // Observers are attached to the delegate, so their notifications are raised by it, not by
        // this wrapper.
        this.delegate.registerContentObserver(contentObserver);
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver dataSetObserver) {
        this.delegate.registerDataSetObserver(dataSetObserver);
    }

    @Override
    @Deprecated
    public final boolean requery() {
        return this.delegate.requery();
    }

    @Override
    public final Bundle respond(Bundle bundle) {
        // The bundle goes to the delegate untouched and its reply is returned directly.
        return this.delegate.respond(bundle);
    }

    @Override
    public final void setNotificationUri(ContentResolver contentResolver, Uri uri) {
        // Stored on the delegate, which is what getNotificationUri above then reports.
        this.delegate.setNotificationUri(contentResolver, uri);
    }

    @Override
    public final void unregisterContentObserver(ContentObserver contentObserver) {
        this.delegate.unregisterContentObserver(contentObserver);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        this.delegate.unregisterDataSetObserver(dataSetObserver);
    }

}
