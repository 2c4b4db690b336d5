/*
 * Names the ad statistics table and its columns, and holds the SQL that creates it. Each column
 * name equals its constant's name, so the strings here and the literals inside
 * CREATE_AD_STAT_TABLE must be changed together. KEY_ID is an autoincrement integer key. Token,
 * unit code and date are TEXT, and every other column is INTEGER.
 */
package com.dallero.sdk.Store.Stat;

import com.dallero.sdk.Store.Schema;

public interface IStatSchema extends Schema {
    String TABLE_AD_STAT = "TABLE_AD_STAT";
    String KEY_ID = "KEY_ID";
    String KEY_AD_ID = "KEY_AD_ID";
    String KEY_AD_MULTIMEDIA_ID = "KEY_AD_MULTIMEDIA_ID";
    String KEY_TOKEN = "KEY_TOKEN";
    String KEY_BID = "KEY_BID";
    String KEY_IS_TEST_MODE = "KEY_IS_TEST_MODE";
    String KEY_VIEW_PERCENT = "KEY_VIEW_PERCENT";
    String KEY_POSITION_VIEWED = "KEY_POSITION_VIEWED";
    String KEY_ACTION_CODE = "KEY_ACTION_CODE";
    String KEY_MUTED = "KEY_MUTED";
    String KEY_AD_CLOSED = "KEY_AD_CLOSED";
    String KEY_UNIT_CODE = "KEY_UNIT_CODE";
    String KEY_STOP_NUMBER = "KEY_STOP_NUMBER";
    String KEY_VIDEO_QUALITY = "KEY_VIDEO_QUALITY";
    String KEY_DATE = "KEY_DATE";
    /**
     * Lists all fifteen columns in the same order as the CREATE statement, which differs from the
     * order of the constants above (unit code after quality).
     */
    String[] PACKAGE_COLUMNS = {
            KEY_ID,
            KEY_AD_ID,
            KEY_AD_MULTIMEDIA_ID,
            KEY_TOKEN,
            KEY_BID,
            KEY_IS_TEST_MODE,
            KEY_VIEW_PERCENT,
            KEY_POSITION_VIEWED,
            KEY_ACTION_CODE,
            KEY_MUTED,
            KEY_AD_CLOSED,
            KEY_STOP_NUMBER,
            KEY_VIDEO_QUALITY,
            KEY_UNIT_CODE,
            KEY_DATE

    };

    /**
     * IF NOT EXISTS lets this statement run on every open without failing when the table is
     * already present.
     */
    String CREATE_AD_STAT_TABLE = " CREATE TABLE IF NOT EXISTS TABLE_AD_STAT ( " +
            "KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "KEY_AD_ID INTEGER , " +
            "KEY_AD_MULTIMEDIA_ID INTEGER , " +
            "KEY_TOKEN TEXT , " +
            "KEY_BID INTEGER , " +
            "KEY_IS_TEST_MODE INTEGER , " +
            "KEY_VIEW_PERCENT INTEGER , " +
            "KEY_POSITION_VIEWED INTEGER , " +
            "KEY_ACTION_CODE INTEGER , " +
            "KEY_MUTED INTEGER , " +
            "KEY_AD_CLOSED INTEGER , " +
            "KEY_STOP_NUMBER INTEGER , " +
            "KEY_VIDEO_QUALITY INTEGER , " +
            "KEY_UNIT_CODE TEXT , " +
            "KEY_DATE TEXT ) ;";
}
