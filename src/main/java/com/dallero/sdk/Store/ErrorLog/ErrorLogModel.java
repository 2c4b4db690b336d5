/*
 * Stores error log rows in one SQLite table through the inherited DbContentProvider calls.
 * addNewErrorLog turns an ErrorLogItem into ContentValues with prepareData and inserts it.
 * getAllLogs runs a full select and hands the cursor to cursorToVectorEntity, which reads each row
 * through cursorToEntity. deleteErrorLog removes one row by id, syncErros removes a batch of ids,
 * and reads call closeDB once the rows are copied out.
 */
package com.dallero.sdk.Store.ErrorLog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Store.DbContentProvider;
import com.dallero.sdk.Store.StoreParent;

import java.util.Vector;

public class ErrorLogModel extends DbContentProvider implements IErrorDao, IErrorSchema {

    private static final String LOG = "ErrorLogModel: ";

    public ErrorLogModel(SQLiteOpenHelper dbOpenHelper) {
        super(dbOpenHelper);
    }

    @Override
    public String getTableName() {
        return TABLE_ERROR_LOG;
    }

    @Override
    public boolean addNewErrorLog(ErrorLogItem logItem) {
        boolean result = false;
        ContentValues contentValues = prepareData(logItem);
        try {
            long insertedId = super.insert(TABLE_ERROR_LOG, contentValues);
            if (insertedId > 0)
                result = true;
        } catch (SQLiteConstraintException e) {
            MrLog.printLog(LOG + e.toString(), 4);
        }
        return result;
    }

    public Vector<ErrorLogItem> getAllLogs() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        String selectQuery = "SELECT * FROM " + TABLE_ERROR_LOG;

        Cursor cursor = super.rawQuery(selectQuery, null);
        return cursorToVectorEntity(cursor);
    }

    public void deleteErrorLog(int logId) {
        // The id is joined into the where text (logId 7 gives " KEY_ID  =  7"), so no selection
        // arguments are passed.
        super.delete(TABLE_ERROR_LOG, " " + KEY_ID + "  =  " + logId, null);
    }

    public void syncErros(String[] selectedArgs) {
        // Nothing to delete; an empty placeholder list would be invalid
        if (selectedArgs.length == 0)
            return;
        // For n ids, n-1 NUL chars each become "?," and a final "?" closes the list, so 3 ids give
        // "KEY_ID IN (?,?,?)" with one placeholder per argument.
        super.delete(TABLE_ERROR_LOG, KEY_ID + " IN (" + new String(new char[selectedArgs.length - 1]).replace("\0", "?,") + "?)", selectedArgs);
    }

    @Override
    protected ErrorLogItem cursorToEntity(Cursor cursor, boolean closeCursor) {
        ErrorLogItem logItem;

        // A null or empty cursor yields null; a cursor not yet moved is put on its first row,
        // otherwise the row it is on is read.
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.getPosition() == -1)
                cursor.moveToFirst();
            logItem = new ErrorLogItem();
            logItem.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            logItem.setError(cursor.getString(cursor.getColumnIndex(KEY_ERROR)));
            logItem.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
            if (closeCursor)
                super.closeDB();
        } else
            logItem = null;
        return logItem;
    }

    @Override
    protected Vector<ErrorLogItem> cursorToVectorEntity(Cursor cursor) {
        Vector<ErrorLogItem> logLists = new Vector<>();
        ErrorLogItem logItem;

        // Expects a non-null cursor. Each row is read with closeCursor false so the cursor stays
        // open until the loop ends, and is released then.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                logItem = cursorToEntity(cursor, false);
                logLists.add(logItem);
            } while (cursor.moveToNext());
        }
        super.closeDB();
        return logLists;
    }

    @Override
    protected ContentValues prepareData(StoreParent orgItem) {
        // Any StoreParent that is not an ErrorLogItem throws ClassCastException here.
        ErrorLogItem logItem = (ErrorLogItem) orgItem;
        // KEY_ID is left out so SQLite assigns the AUTOINCREMENT key on insert.
        ContentValues values = new ContentValues();
        values.put(KEY_ERROR, logItem.getError());
        values.put(KEY_DATE, logItem.getDate());
        return values;
    }
}
