/*
 * Gives each table model thin wrappers over SQLiteDatabase, fetching the helper's writable
 * database on every call. rawQuery remembers the returned cursor per thread, so closeDB can close
 * it later without the caller holding on to it. Subclasses convert between cursors, ContentValues
 * and their StoreParent items through the three abstract methods.
 */
package com.dallero.sdk.Store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/**
 * Base of the table models. All of them work on the one database of the helper they are given,
 * which stays open while the process lives.
 */
public abstract class DbContentProvider {

    private final SQLiteOpenHelper mHelper;
    /**
     * The cursor of this thread's last query, released by closeDB.
     */
    private final ThreadLocal<Cursor> mCursor = new ThreadLocal<>();

    public DbContentProvider(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    private SQLiteDatabase db() {
        // After the first call, getWritableDatabase hands back the database that is already open,
        // so fetching it for each operation costs little.
        return mHelper.getWritableDatabase();
    }

    /**
     * Throws the database's exception, a SQLiteConstraintException included, to the model.
     */
    protected long insert(String tableName, ContentValues values) {
        return db().insertOrThrow(tableName, null, values);
    }

    protected Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = db().rawQuery(sql, selectionArgs);
        // Only the latest cursor of each thread is kept, so a caller must call closeDB before its
        // next rawQuery on the same thread.
        mCursor.set(cursor);
        return cursor;
    }

    protected int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(tableName, values, whereClause, whereArgs);
    }

    protected int delete(String tableName, String whereClause, String[] whereArgs) {
        return db().delete(tableName, whereClause, whereArgs);
    }

    protected void execSQL(String sql) {
        db().execSQL(sql);
    }

    protected void execSQL(String sql, Object[] bindArgs) {
        db().execSQL(sql, bindArgs);
    }

    /**
     * Releases the last query's cursor once its row has been read. The database itself stays
     * open, because the other models and threads share it.
     */
    protected void closeDB() {
        Cursor cursor = mCursor.get();
        if (cursor != null) {
            cursor.close();
            // Clearing the slot makes a second closeDB call do nothing.
            mCursor.remove();
        }
    }

    protected abstract Object cursorToEntity(Cursor cursor, boolean closeDB);

    protected abstract Vector<?> cursorToVectorEntity(Cursor cursor);

    protected abstract ContentValues prepareData(StoreParent object);
}
