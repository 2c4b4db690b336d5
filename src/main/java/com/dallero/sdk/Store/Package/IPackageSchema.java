/*
 * Defines the package table: its name, fourteen column names, a CREATE statement written out in
 * full, and ALTER statements that each add one of seven columns to a table that lacks it. The
 * ALTER strings and the column array after them are paired by index, so each statement can be
 * matched to the column it adds.
 */
package com.dallero.sdk.Store.Package;

import com.dallero.sdk.Store.Schema;

public interface IPackageSchema extends Schema {

    /*
    * Table Names
    */
    String TABLE_PACKAGE_INSTALLED = "TABLE_PACKAGE_INSTALLED";
    /*
         * Columns
         */
    String KEY_ID = "KEY_ID";
    String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    /**
     * The constant name differs from its value: the column is stored as KEY_MULTIMEDIA_ID, which
     * is the name the CREATE statement uses.
     */
    String KEY_MULTIMEDIA = "KEY_MULTIMEDIA_ID";
    String KEY_AD_ID = "KEY_AD_ID";
    String KEY_PRIZE_ENABLE = "KEY_PRIZE_ENABLE";
    String KEY_DATE = "KEY_DATE";
    String KEY_IS_INSTALLED = "KEY_IS_INSTALLED";
    String KEY_IS_REMOVED = "KEY_IS_REMOVED";
    String KEY_IS_REMOVE_SENT = "KEY_IS_REMOVE_SENT";
    String KEY_IS_INSTALL_SENT = "KEY_IS_INSTALL_SENT";
    String KEY_BID = "KEY_BID";
    String KEY_CREATED_AD = "KEY_CREATED_AD";
    String KEY_TOKEN = "KEY_TOKEN";
    String KEY_AD_UNIT_ID = "KEY_AD_UNIT_ID";

    /**
     * Column names here are typed out rather than built from the constants, so changing a
     * constant's value does not change this statement; KEY_ID is INTEGER PRIMARY KEY with no
     * AUTOINCREMENT.
     */
    String CREATE_TABLE_PACKAGE_INSTALLED = "CREATE TABLE IF NOT EXISTS TABLE_PACKAGE_INSTALLED(KEY_ID  INTEGER PRIMARY KEY ,  KEY_PACKAGE_NAME TEXT ,   KEY_MULTIMEDIA_ID INTEGER,  KEY_AD_ID  INTEGER ,  KEY_AD_UNIT_ID TEXT , KEY_DATE  INTEGER ,  KEY_IS_INSTALLED  INTEGER ,  KEY_IS_INSTALL_SENT  INTEGER  ,  KEY_IS_REMOVED  INTEGER  ,  KEY_IS_REMOVE_SENT  INTEGER  ,  KEY_BID  INTEGER  ,  KEY_TOKEN TEXT , KEY_CREATED_AD TEXT ,  KEY_PRIZE_ENABLE INTEGER  ) ; ";

    String[] PACKAGE_COLUMNS = {KEY_ID, KEY_PACKAGE_NAME, KEY_AD_ID, KEY_MULTIMEDIA, KEY_PRIZE_ENABLE, KEY_DATE, KEY_IS_INSTALLED, KEY_IS_REMOVED, KEY_IS_REMOVE_SENT, KEY_IS_INSTALL_SENT, KEY_BID, KEY_CREATED_AD, KEY_TOKEN, KEY_AD_UNIT_ID};

    /**
     * SQLite rejects ADD COLUMN for a column that already exists, and the CREATE statement above
     * already has each of these columns, so these only succeed on a table that lacks the column.
     */
    String UPDATE_SENT_TABLE = " " + "ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_IS_INSTALL_SENT + " " + "INTEGER";
    String UPDATE_REMOVED_TABLE = " " + "ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_IS_REMOVED + " " + "INTEGER";
    String UPDATE_REMOVE_SENT_TABLE = " " + "ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_IS_REMOVE_SENT + " " + "INTEGER";
    String UPDATE_BID_ITEM = " " + "ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_BID + " " + "INTEGER";
    String UPDATE_CREATED_AT_ITEM = " " + "ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_CREATED_AD + " " + "TEXT";
    String UPDATE_TOKEN_ITEM2 = " " + "ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_TOKEN + " " + "TEXT";
    String UPDATE_AD_UNIT_PACKAGE_INSTALLED = " " + "ALTER TABLE " + TABLE_PACKAGE_INSTALLED + " ADD COLUMN " + KEY_AD_UNIT_ID + " " + "TEXT";

    String[] updateQueryForPackageTable = {UPDATE_SENT_TABLE, UPDATE_REMOVED_TABLE, UPDATE_REMOVE_SENT_TABLE, UPDATE_BID_ITEM, UPDATE_CREATED_AT_ITEM, UPDATE_TOKEN_ITEM2, UPDATE_AD_UNIT_PACKAGE_INSTALLED};

    /**
     * Entry i names the column that entry i of updateQueryForPackageTable adds; both arrays hold
     * seven entries and must keep the same order and length.
     */
    String[] updateColumnsForPackageTable = {KEY_IS_INSTALL_SENT, KEY_IS_REMOVED, KEY_IS_REMOVE_SENT, KEY_BID, KEY_CREATED_AD, KEY_TOKEN, KEY_AD_UNIT_ID};

}
