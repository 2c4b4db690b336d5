/*
 * Names the SQLite table for ad units and its columns. It also holds the statement that creates
 * the table and the statements that add three later columns to an older table. Each column name is
 * the same text as its constant, and UnitModel relies on this when its raw SQL spells names such
 * as KEY_LAST_TIME directly.
 */
package com.dallero.sdk.Store.Unit;

import com.dallero.sdk.Store.Schema;

public interface IUnitSchema extends Schema {

  String KEY_ID = "KEY_ID";
  String KEY_AD_UNIT_ID = "KEY_AD_UNIT_ID";
  String KEY_NAME = "KEY_NAME";
  String KEY_TYPE = "KEY_TYPE";
  String KEY_COUNT = "KEY_COUNT";
  String KEY_LAST_TIME = "KEY_LAST_TIME";
  String KEY_IS_FOR_TIME = "KEY_IS_FOR_TIME";
  String KEY_IS_CLOSE_ENABLE = "KEY_IS_CLOSE_ENABLE";
  String KEY_REWARDIING_VALUE = "KEY_REWARDIING_VALUE";
  String KEY_AD_TYPE = "KEY_AD_TYPE";
  String TABLE_AD_UNIT = "AD_UNIT_ITEMS";
  /**
   * Lists only the seven columns of the first table version; the three later columns are absent.
   */
  String[] PACKAGE_COLUMNS = {KEY_ID, KEY_AD_UNIT_ID, KEY_TYPE, KEY_NAME, KEY_COUNT, KEY_LAST_TIME,
      KEY_IS_FOR_TIME};

  // Columns added to the unit table after its first version
  String[] updateColumnsForUnitTable = {
      KEY_IS_CLOSE_ENABLE,
      KEY_REWARDIING_VALUE,
      KEY_AD_TYPE};


  /**
   * Creates the table with all ten columns, so a new table needs none of the ALTER statements
   * below; IF NOT EXISTS leaves an existing table as it is.
   */
  String CREATE_AD_UNIT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_AD_UNIT
      + " ( " +
      KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
      KEY_NAME + " TEXT , " +
      KEY_AD_UNIT_ID + " TEXT , " +
      KEY_TYPE + " TEXT , " +
      KEY_COUNT + "  INTEGER , " +
      KEY_IS_FOR_TIME + "  INTEGER , " +
      KEY_IS_CLOSE_ENABLE + "  INTEGER , " +
      KEY_REWARDIING_VALUE + " TEXT , " +
      KEY_AD_TYPE + " INTEGER , " +
      KEY_LAST_TIME + " TEXT " +
      ") ; ";

  String UPDATE_CLOSE_ENABLE_UNIT = " ALTER TABLE " + TABLE_AD_UNIT + " ADD COLUMN " + IUnitSchema.KEY_IS_CLOSE_ENABLE + " INTEGER";
  String UPDATE_REWARD_UNIT = " ALTER TABLE " + TABLE_AD_UNIT + " ADD COLUMN " + IUnitSchema.KEY_REWARDIING_VALUE + " TEXT";
  String UPDATE_AD_TYPE_UNIT = " ALTER TABLE " + TABLE_AD_UNIT + " ADD COLUMN " + IUnitSchema.KEY_AD_TYPE + " INTEGER";


  /**
   * Uses the same order as updateColumnsForUnitTable: index 0 adds KEY_IS_CLOSE_ENABLE, 1 adds
   * KEY_REWARDIING_VALUE and 2 adds KEY_AD_TYPE.
   */
  String[] updateQueryForUnitTable = {
      UPDATE_CLOSE_ENABLE_UNIT,
      UPDATE_REWARD_UNIT,
      UPDATE_AD_TYPE_UNIT,
  };
}
