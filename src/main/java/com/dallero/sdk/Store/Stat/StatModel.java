/*
 * Maps StatItems to and from rows of the ad statistics table through the DbContentProvider base,
 * which supplies insert, update, delete, rawQuery, execSQL and closeDB. Writes go through
 * prepareData, which turns a StatItems into column values. Reads go through cursorToEntity, which
 * turns the current cursor row back into a StatItems. Each field update targets one row with a
 * WHERE KEY_ID = id clause built from the numeric id. The stop count is increased inside SQL, so
 * no read is needed first. Single-row reads call closeDB on the base once the row is copied.
 */
package com.dallero.sdk.Store.Stat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Store.DbContentProvider;
import com.dallero.sdk.Store.StoreParent;

import java.util.Vector;

public class StatModel extends DbContentProvider implements IStatDao, IStatSchema {
    private static final String LOG = "StatModel: ";

    public StatModel(SQLiteOpenHelper db) {
        super(db);
    }

    @Override
    public String getTableName() {
        return TABLE_AD_STAT;
    }

    @Override
    public long addNewStat(StatItems items) {
        ContentValues cv = prepareData(items);
        // Stays -1 only when the insert throws a constraint exception; otherwise the value from
        // super.insert is returned.
        long newRow = -1;
        try {
            newRow = super.insert(TABLE_AD_STAT, cv);
        } catch (SQLiteConstraintException exception) {
            // Only SQLiteConstraintException is caught; it is logged at level 4 and the method
            // falls through to return -1.
            MrLog.printLog(LOG + exception.toString(), 4);
        }
        return newRow;
    }

    @Override
    public StatItems getUnsentStatItem() {
        // Has no WHERE or ORDER BY, so it returns whichever row SQLite yields first, or null when
        // the table is empty. deleteStatAfterSent removes rows, so any row still present is
        // treated as unsent.
        String selectQuery = "SELECT * FROM " + TABLE_AD_STAT + "  limit 1;";
        Cursor c = super.rawQuery(selectQuery, null);
        StatItems items = cursorToEntity(c, true);
        return items;
    }

    @Override
    public StatItems getStatItemById(long idItem) {
        // The long id is concatenated into the SQL, giving for id 42 "WHERE KEY_ID =42"; no
        // matching row yields null.
        String selectQuery = "SELECT * FROM " + TABLE_AD_STAT + "  WHERE " + KEY_ID + " =" + idItem + "  ;";
        Cursor c = super.rawQuery(selectQuery, null);
        StatItems items = cursorToEntity(c, true);
        return items;
    }

    @Override
    public void updateStat_positionViewed(long idItem, int viewed) {
        ContentValues values = new ContentValues();
        values.put(KEY_POSITION_VIEWED, viewed);
        // An id with no row updates nothing and reports nothing to the caller.
        super.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + idItem + " ", null);
    }

    @Override
    public void updateStat_viewPercent(long idItem, int value) {
        ContentValues values = new ContentValues();
        values.put(KEY_VIEW_PERCENT, value);
        super.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + idItem + " ", null);
    }

    @Override
    public void updateStat_actionCode(long idItem, int value, int actionCode, int newPosition) {
        ContentValues values = new ContentValues();
        // Writes view percent, action code and position in one UPDATE, so all three change
        // together.
        values.put(KEY_VIEW_PERCENT, value);
        values.put(KEY_ACTION_CODE, actionCode);
        values.put(KEY_POSITION_VIEWED, newPosition);
        super.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + idItem + " ", null);
    }

    @Override
    public void updateStat_actionCode(long idItem, int value, int actionCode) {
        ContentValues values = new ContentValues();
        values.put(KEY_VIEW_PERCENT, value);
        values.put(KEY_ACTION_CODE, actionCode);
        super.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + idItem + " ", null);
    }

    @Override
    public void updateStat_AdClosed(long idItem, int value, int actionCode) {
        ContentValues values = new ContentValues();
        values.put(KEY_AD_CLOSED, value);
        values.put(KEY_ACTION_CODE, actionCode);
        super.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + idItem + " ", null);
    }

    @Override
    public void updateStat_AdMuted(long idItem, int value) {
        ContentValues values = new ContentValues();
        values.put(KEY_MUTED, value);
        super.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + idItem + " ", null);
    }

    @Override
    public void updateStat_Quality(long idItem, int value) {
        ContentValues values = new ContentValues();
        values.put(KEY_VIDEO_QUALITY, value);
        super.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + idItem + " ", null);
    }

    @Override
    public void updateStat_StopCount(long idItem) {
        // The increment is bound as "1" and the id as its decimal text; SQLite adds to the stored
        // value in place, so a stop count of 2 becomes 3.
        String valueToIncrementBy = "1";
        String[] bindingArgs = new String[]{valueToIncrementBy, idItem + ""};
        super.execSQL("UPDATE " + TABLE_AD_STAT + " SET " + KEY_STOP_NUMBER + " = " + KEY_STOP_NUMBER + " + ? WHERE " + KEY_ID + " = ?", bindingArgs);
    }

    @Override
    public void deleteStatAfterSent(long idItem) {
        // Logs the value returned by the base delete at level 1.
        long result = super.delete(TABLE_AD_STAT, " " + KEY_ID + "  = " + idItem + " ", null);
        MrLog.printLog("Done with ->" + result, 1);
    }

    @Override
    protected StatItems cursorToEntity(Cursor cursor, boolean isClosedCursor) {
        // A null or empty cursor yields null.
        if (cursor == null || cursor.getCount() == 0) {
            // no row: the cursor is released all the same
            if (isClosedCursor)
                super.closeDB();
            return null;
        } else {
            // A fresh query cursor sits before the first row at position -1. A cursor that is
            // already positioned, as in cursorToVectorEntity, is read at its current row.
            if (cursor.getPosition() == -1) {
                cursor.moveToFirst();
            }
            StatItems mItem = new StatItems();
            // Columns are looked up by name, so the table's column order does not matter here.
            mItem.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
            mItem.setUnitCode(cursor.getString(cursor.getColumnIndex(KEY_UNIT_CODE)));
            mItem.setAdvId(cursor.getInt(cursor.getColumnIndex(KEY_AD_ID)));
            mItem.setMultimediaId(cursor.getInt(cursor.getColumnIndex(KEY_AD_MULTIMEDIA_ID)));
            mItem.setBid(cursor.getInt(cursor.getColumnIndex(KEY_BID)));
            mItem.setIsTestMode(cursor.getInt(cursor.getColumnIndex(KEY_IS_TEST_MODE)));
            mItem.setPositionViewed(cursor.getInt(cursor.getColumnIndex(KEY_POSITION_VIEWED)));
            mItem.setViewPercent(cursor.getInt(cursor.getColumnIndex(KEY_VIEW_PERCENT)));
            mItem.setQuality(cursor.getInt(cursor.getColumnIndex(KEY_VIDEO_QUALITY)));
            mItem.setActionCode(cursor.getInt(cursor.getColumnIndex(KEY_ACTION_CODE)));
            mItem.setAdClosed(cursor.getInt(cursor.getColumnIndex(KEY_AD_CLOSED)));
            mItem.setAdMuted(cursor.getInt(cursor.getColumnIndex(KEY_MUTED)));
            mItem.setAdToken(cursor.getString(cursor.getColumnIndex(KEY_TOKEN)));
            mItem.setStopCount(cursor.getInt(cursor.getColumnIndex(KEY_STOP_NUMBER)));
            mItem.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
            // isClosedCursor is false when this is called from the loop in cursorToVectorEntity,
            // so closeDB is not called between rows.
            if (isClosedCursor)
                super.closeDB();
            return mItem;
        }
    }

    @Override
    protected Vector<StatItems> cursorToVectorEntity(Cursor cursor) {
        Vector<StatItems> mItems = new Vector<>();
        // moveToFirst on an empty cursor returns false without throwing; the count check then
        // skips the loop and an empty Vector is returned.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                StatItems items = cursorToEntity(cursor, false);
                mItems.add(items);
            } while (cursor.moveToNext());
        }

        return mItems;
    }

    @Override
    protected ContentValues prepareData(StoreParent object) {
        // Passing any other StoreParent subtype throws ClassCastException here.
        StatItems dataItem = (StatItems) object;
        ContentValues cv = new ContentValues();
        // KEY_ID is left out so the database assigns it on insert.
        cv.put(KEY_AD_ID, dataItem.getAdvId());
        cv.put(KEY_AD_MULTIMEDIA_ID, dataItem.getMultimediaId());
        cv.put(KEY_TOKEN, dataItem.getAdToken());
        cv.put(KEY_BID, dataItem.getBid());
        cv.put(KEY_IS_TEST_MODE, dataItem.getIsTestMode());
        cv.put(KEY_VIEW_PERCENT, dataItem.getViewPercent());
        cv.put(KEY_POSITION_VIEWED, dataItem.getPositionViewed());
        cv.put(KEY_ACTION_CODE, dataItem.getActionCode());
        cv.put(KEY_MUTED, dataItem.getAdMuted());
        cv.put(KEY_UNIT_CODE, dataItem.getUnitCode());
        cv.put(KEY_AD_CLOSED, dataItem.getAdClosed());
        cv.put(KEY_STOP_NUMBER, dataItem.getStopCount());
        cv.put(KEY_VIDEO_QUALITY, dataItem.getQuality());
        cv.put(KEY_DATE, dataItem.getDate());

        return cv;
    }
}
