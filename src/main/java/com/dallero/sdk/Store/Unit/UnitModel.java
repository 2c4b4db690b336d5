/*
 * Stores ad units in the AD_UNIT_ITEMS SQLite table through the inherited database helpers.
 * prepareData turns AdUnit objects into ContentValues, and cursorToEntity turns a row back into an
 * AdUnit. Most updates match a row by its unit code, and lookups go by unit code or by row id.
 * Last-time text is a date and a time joined by three spaces, a format shared by prepareData,
 * updateUnitTime and updateIntertitialTimeAds.
 */
package com.dallero.sdk.Store.Unit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.AD.AdUnitTypes;
import com.dallero.sdk.Store.DbContentProvider;
import com.dallero.sdk.Store.StoreParent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class UnitModel extends DbContentProvider implements IUnitDao, IUnitSchema {

  private static final String LOG = "UnitModel: ";

  public UnitModel(SQLiteOpenHelper helper) {
    super(helper);
  }

  @Override
  public String getTableName() {
    return TABLE_AD_UNIT;
  }

  @Override
  public boolean addNewUnit(AdUnit item) {

    // True only when the insert returns a row id above 0; a SQLiteConstraintException is logged
    // and gives false instead of propagating.
    boolean result = false;
    ContentValues data = prepareData(item);
    long insertedId = -1;
    try {
      insertedId = super.insert(TABLE_AD_UNIT, data);
      if (insertedId > 0) {
        result = true;
      }
    } catch (SQLiteConstraintException ex) {
      MrLog.printLog(LOG + ex.toString(), 4);
    }
    return result;
  }

  @Override
  public AdUnit getAdUnit(String unitId) {

    String selectQuery = "SELECT * FROM " + TABLE_AD_UNIT + "  WHERE " + KEY_AD_UNIT_ID + " = ? ;";
    Cursor cursor = super.rawQuery(selectQuery, new String[]{String.valueOf(unitId)});
    // Null when no row has this unit code; the cursor is released either way.
    return cursorToEntity(cursor, true);
  }

  @Override
  public AdUnit getAdUnit(int id) {

    // The id is an int, so the concatenated SQL holds only a number; when no row matches, the
    // result is null.
    String selectQuery = "SELECT * FROM " + TABLE_AD_UNIT + "  WHERE " + KEY_ID + " =" + id + " ;";
    Cursor cursor = super.rawQuery(selectQuery, null);
    return cursorToEntity(cursor, true);
  }

  @Override
  public int updateAdUnit(AdUnit unit) {

    // Matches by unit code and rewrites the name, type, flags, value and ad type, leaving count,
    // id and last time as stored; the type must be non-null.
    ContentValues values = new ContentValues();
    values.put(KEY_NAME, unit.getName());
    values.put(KEY_TYPE, unit.getType().name());
    values.put(KEY_IS_FOR_TIME, unit.isTimeSet());
    values.put(KEY_IS_CLOSE_ENABLE, unit.isCloseEnable());
    values.put(KEY_REWARDIING_VALUE, unit.getValue());
    values.put(KEY_AD_TYPE, unit.getAdType());
    return super.update(TABLE_AD_UNIT, values, " " + KEY_AD_UNIT_ID + "  = ? ",
        new String[]{String.valueOf(unit.getUnitId())});
  }

  @Override
  public int updateUnitTime(String date, String time) {

    // Fills in only rows whose last time is the text "null   null", which prepareData writes when
    // both date and time are null. With date d and time t, such rows become "d   t", and rows that
    // already hold a time are untouched.
    ContentValues values = new ContentValues();
    values.put(KEY_LAST_TIME, date + "   " + time);
    return super.update(TABLE_AD_UNIT, values, " " + KEY_LAST_TIME + "  = 'null   null' ", null);
  }

  @Override
  public void updateAdUnit(int count, String name, AdUnitTypes type, String unitId, boolean isTime) {
    // Sets the count together with the name, type and time flag on the row with this unit code;
    // the last time is left as stored.
    ContentValues values = new ContentValues();
    values.put(KEY_COUNT, count);
    values.put(KEY_NAME, name);
    values.put(KEY_TYPE, type.name());
    values.put(KEY_IS_FOR_TIME, isTime);
    super.update(TABLE_AD_UNIT, values, " " + KEY_AD_UNIT_ID + "  = ? ", new String[]{String.valueOf(unitId)});
  }

  @Override
  public void updateAdUnit(String date, String name, AdUnitTypes type, String unitId, boolean isTime) {

    // Stores date exactly as passed, with no time appended; the count is left as stored.
    ContentValues values = new ContentValues();
    values.put(KEY_LAST_TIME, date);
    values.put(KEY_NAME, name);
    values.put(KEY_TYPE, type.name());
    values.put(KEY_IS_FOR_TIME, isTime);
    super.update(TABLE_AD_UNIT, values, " " + KEY_AD_UNIT_ID + "  = ? ", new String[]{String.valueOf(unitId)});
  }

  @Override
  public void updateIntertitialTimeAds(Context context) {

    // Stamps the current local date and time, as "yyyy-MM-dd   HH:mm:ss", on every row whose time
    // flag is stored as 1, whatever its type.
    String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    String currentTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
    String newDate = currentDate + "   " + currentTime;
    MrLog.printLog("new time and date [" + newDate + "]", 2);
    String[] args = new String[]{newDate, "1"};
    super.execSQL("UPDATE AD_UNIT_ITEMS SET KEY_LAST_TIME = ? WHERE KEY_IS_FOR_TIME = ?", args);
  }

  @Override
  protected AdUnit cursorToEntity(Cursor cursor, boolean shouldCloseDB) {
    // Reads only the current row, moving to the first if unpositioned. Null for a null or empty
    // cursor; with shouldCloseDB set, the cursor is released either way.
    AdUnit result = null;
    if (cursor != null && cursor.getCount() != 0) {
      if (cursor.getPosition() == -1) {
        cursor.moveToFirst();
      }
      result = new AdUnit();
      result.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
      result.setUnitId(cursor.getString(cursor.getColumnIndex(KEY_AD_UNIT_ID)));
      result.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
      // Throws if the stored type text is not the name of an AdUnitTypes constant.
      result.setType(AdUnitTypes.valueOf(cursor.getString(cursor.getColumnIndex(KEY_TYPE))));
      result.setTimeSet(cursor.getInt(cursor.getColumnIndex(KEY_IS_FOR_TIME)) == 1);
      result.setCount(cursor.getInt(cursor.getColumnIndex(KEY_COUNT)));

      result.setDateString(cursor.getString(cursor.getColumnIndex(KEY_LAST_TIME)));
      result.setAdType(cursor.getInt(cursor.getColumnIndex(KEY_AD_TYPE)));
      result.setCloseEnable(cursor.getInt(cursor.getColumnIndex(KEY_IS_CLOSE_ENABLE)) == 1);
      result.setValue(cursor.getString(cursor.getColumnIndex(KEY_REWARDIING_VALUE)));

    }
    if (shouldCloseDB) {
      super.closeDB();
    }
    return result;
  }

  @Override
  protected Vector<AdUnit> cursorToVectorEntity(Cursor cursor) {
    return null;
  }

  @Override
  protected ContentValues prepareData(StoreParent object) {
    // object must be an AdUnit or the cast throws; KEY_ID is written from getId(), so a parsed
    // unit carries its id into the row.
    AdUnit item = (AdUnit) object;
    ContentValues values = new ContentValues();

    values.put(KEY_ID, item.getId());
    values.put(KEY_AD_UNIT_ID, item.getUnitId());
    values.put(KEY_NAME, item.getName());
    values.put(KEY_TYPE, "" + item.getType());
    values.put(KEY_COUNT, item.getCount());
    values.put(KEY_IS_FOR_TIME, item.isTimeSet());
    // Built from the inherited getDate() and getTime(), not from dateString; when both are null
    // the text becomes "null   null", the marker that updateUnitTime later fills.
    values.put(KEY_LAST_TIME, item.getDate() + "   " + item.getTime());
    values.put(KEY_IS_CLOSE_ENABLE, item.isCloseEnable());
    values.put(KEY_REWARDIING_VALUE, item.getValue());
    values.put(KEY_AD_TYPE, item.getAdType());
    return values;
  }

}
