/*
 * Defines the advertisements table name, its column names, the CREATE TABLE statement, and ALTER
 * TABLE statements that each add one column. The two arrays at the end pair each upgrade statement
 * with the column it adds, index by index, so they must keep the same order and length.
 */
package com.dallero.sdk.Store.Ads;

import com.dallero.sdk.Store.Schema;

public interface IAdsSchema extends Schema {

    /**
     * The SQL names equal the constant names, so renaming a value changes the names used against
     * databases that already exist.
     */
    public static final String TABLE_ADVERTISEMENTS = "TABLE_ADVERTISEMENTS";
    /**
     * KEY_ID is the INTEGER PRIMARY KEY, so SQLite fills it in when an insert omits it.
     */
    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_AD_ID = "KEY_AD_ID";
    public static final String KEY_AD_UNIT_ID = "KEY_AD_UNIT_ID";
    public static final String KEY_BID = "KEY_BID";
    public static final String KEY_AD_TYPE = "KEY_AD_TYPE";
    public static final String KEY_AD_NAME = "KEY_AD_NAME";
    public static final String KEY_AD_LOGO = "KEY_AD_LOGO";
    public static final String KEY_AD_LINK = "KEY_AD_LINK";
    public static final String KEY_AD_END_PIC = "KEY_AD_END_PIC";
    public static final String KEY_AD_END_WEB = "KEY_AD_END_WEB";
    public static final String KEY_SMS_TXT = "KEY_SMS_TXT";
    public static final String KEY_AD_ACTION = "KEY_AD_ACTION";
    public static final String KEY_AD_ACTION_TYPE = "KEY_AD_ACTION_TYPE";
    public static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    public static final String KEY_AD_FORCELINK = "KEY_AD_FORCELINK";
    public static final String KEY_AD_MULTIMEDIA_ID = "KEY_AD_MULTIMEDIA_ID";
    public static final String KEY_AD_ORIENTATION = "KEY_AD_ORIENTATION";
    public static final String KEY_AD_START_PIC = "KEY_AD_START_PIC";
    public static final String KEY_DATE = "KEY_DATE";
    public static final String KEY_TOKEN = "KEY_TOKEN";

    /**
     * Each upgrade statement adds one TEXT column; SQLite rejects running one against a table that
     * already has that column.
     */
    public static final String UPDATE_AD_UNIT_ADVERTISEMENTS = " ALTER TABLE " + TABLE_ADVERTISEMENTS + " ADD COLUMN " + KEY_AD_UNIT_ID + " TEXT";
    public static final String UPDATE_SMS_TXT_ADVERTISEMENTS = " ALTER TABLE " + TABLE_ADVERTISEMENTS + " ADD COLUMN " + KEY_SMS_TXT + " TEXT";
    public static final String UPDATE_TOKEN_ITEM = " ALTER TABLE " + TABLE_ADVERTISEMENTS + " ADD COLUMN " + KEY_TOKEN + " TEXT";
    public static final String UPDATE_AD_ACTION_ADVERTISEMENTS = " ALTER TABLE " + TABLE_ADVERTISEMENTS + " ADD COLUMN " + KEY_AD_ACTION + " TEXT";

    /**
     * IF NOT EXISTS makes this a no-op on an existing table, so older tables gain later columns
     * only through the ALTER statements, while new installs get every column here at once.
     */
    public static final String CREATE_TABLE_ADVERTISEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_ADVERTISEMENTS + " ( " +
            KEY_ID + " INTEGER PRIMARY KEY, " +
            KEY_AD_ID + " INTEGER ,  " +
            KEY_AD_UNIT_ID + " TEXT , " +
            KEY_AD_TYPE + " INTEGER , " +
            KEY_AD_NAME + " TEXT , " +
            KEY_AD_LOGO + " TEXT , " +
            KEY_AD_LINK + " TEXT , " +
            KEY_AD_END_PIC + " TEXT , " +
            KEY_AD_END_WEB + " TEXT , " +
            KEY_SMS_TXT + " TEXT , " +
            KEY_AD_ACTION + " TEXT , " +
            KEY_AD_ACTION_TYPE + " INTEGER , " +
            KEY_PACKAGE_NAME + " TEXT , " +
            KEY_AD_FORCELINK + " INTEGER , " +
            KEY_AD_MULTIMEDIA_ID + " INTEGER , " +
            KEY_AD_ORIENTATION + " INTEGER , " +
            KEY_AD_START_PIC + " TEXT , " +
            KEY_DATE + " TEXT , " +
            KEY_TOKEN + " TEXT , " +
            KEY_BID + " INTEGER ) ; ";

    /**
     * Lists the same twenty columns as CREATE_TABLE_ADVERTISEMENT, in the same order.
     */
    public static final String[] PACKAGE_COLUMNS = {KEY_ID, KEY_AD_ID, KEY_AD_UNIT_ID, KEY_AD_TYPE, KEY_AD_NAME, KEY_AD_LOGO, KEY_AD_LINK, KEY_AD_END_PIC, KEY_AD_END_WEB, KEY_SMS_TXT, KEY_AD_ACTION,
            KEY_AD_ACTION_TYPE, KEY_PACKAGE_NAME, KEY_AD_FORCELINK, KEY_AD_MULTIMEDIA_ID, KEY_AD_ORIENTATION, KEY_AD_START_PIC, KEY_DATE, KEY_TOKEN, KEY_BID};

    /**
     * Position i here adds the column at position i of the next array: token, ad unit id, SMS
     * text, then action.
     */
    String[] updateQueryForAdvertisementTable = {UPDATE_TOKEN_ITEM, UPDATE_AD_UNIT_ADVERTISEMENTS, UPDATE_SMS_TXT_ADVERTISEMENTS, UPDATE_AD_ACTION_ADVERTISEMENTS};
    String[] updateColumnsForAdvertisementTable = {KEY_TOKEN, KEY_AD_UNIT_ID, KEY_SMS_TXT, KEY_AD_ACTION};

}
