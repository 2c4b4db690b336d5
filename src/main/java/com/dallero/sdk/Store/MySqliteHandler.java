/*
 * Keeps the SDK's local SQLite store in five tables: ad-driven package installs and removals,
 * cached ad creatives per ad unit, error log lines, ad unit settings, and per-impression
 * statistics. One SQLiteOpenHelper subclass builds the schema in onCreate and, on a version bump,
 * onUpgrade creates any missing table and adds missing columns through checkFieldExist. Almost
 * every public method opens the helper's connection with getWritableDatabase or
 * getReadableDatabase, runs one query or write, and closes it, so calls are independent of one
 * another. The exception is databaseCleanUps2, which keeps one connection across a loop and has to
 * reopen it after calling databaseCleanUps. Install rows move through flag columns (installed,
 * install sent, removed, remove sent), and the cleanup methods delete rows once those flags or
 * their age allow it.
 */
package com.dallero.sdk.Store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.AD.AdUnitTypes;
import com.dallero.sdk.Store.ErrorLog.ErrorLogItem;
import com.dallero.sdk.Store.Package.PackageTableItem;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Stat.StatItems;
import com.dallero.sdk.Store.Unit.AdUnit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Column and table names are string constants shared by the CREATE, ALTER and query text below, so
 * renaming a constant renames the column on new installs only; existing databases keep the old
 * name unless an ALTER is added.
 */
public class MySqliteHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 21;
    // Database Name
    private static final String DATABASE_NAME = "ADWATCH";

    // Table names
    private static final String TABLE_PACKAGE_INSTALLED = "TABLE_PACKAGE_INSTALLED";
    private static final String TABLE_ADVERTISEMENTS = "TABLE_ADVERTISEMENTS";
    private static final String TABLE_ERROR_LOG = "TABLE_ERROR_LOGS";
    private static final String TABLE_AD_STAT = "TABLE_AD_STAT";

    // Keys
    private static final String KEY_ID = "KEY_ID";
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_AD_ID = "KEY_AD_ID";
    private static final String KEY_AD_UNIT_ID = "KEY_AD_UNIT_ID";
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_AD_TYPE = "KEY_AD_TYPE";
    private static final String KEY_COUNT = "KEY_COUNT";
    /**
     * Shared by several tables with different types: INTEGER in the package table, where
     * databaseCleanUps subtracts it from an int day value, and TEXT in the advertisement, error
     * log and stat tables.
     */
    private static final String KEY_DATE = "KEY_DATE";
    private static final String KEY_LAST_TIME = "KEY_LAST_TIME";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String KEY_BID = "KEY_BID";
    private static final String KEY_IS_CLOSE_ENABLE = "KEY_IS_CLOSE_ENABLE";
    private static final String KEY_REWARDIING_VALUE = "KEY_REWARDIING_VALUE";
    /**
     * The constant name and its column text differ; the package table stores its multimedia id
     * under this column, while the advertisement and stat tables use KEY_AD_MULTIMEDIA_ID, so
     * queries must pick the constant that matches the table.
     */
    private static final String KEY_MULTIMEDIA = "KEY_MULTIMEDIA_ID";
    private static final String KEY_AD_MULTIMEDIA_ID = "KEY_AD_MULTIMEDIA_ID";
    private static final String KEY_CREATED_AD = "KEY_CREATED_AD";
    private static final String KEY_PRIZE_ENABLE = "KEY_PRIZE_ENABLE";

    private static final String KEY_ERROR = "KEY_ERROR";
    private static final String KEY_STOP_NUMBER = "KEY_STOP_NUMBER";

    // for TABLE_ADVERTISEMENT
    private static final String KEY_AD_ACTION = "KEY_AD_ACTION";
    private static final String KEY_AD_ACTION_TYPE = "KEY_AD_ACTION_TYPE";
    private static final String KEY_AD_FORCELINK = "KEY_AD_FORCELINK";
    private static final String KEY_AD_END_WEB = "KEY_AD_END_WEB";
    private static final String KEY_AD_END_PIC = "KEY_AD_END_PIC";
    private static final String KEY_AD_LINK = "KEY_AD_LINK";
    private static final String KEY_AD_LOGO = "KEY_AD_LOGO";
    private static final String KEY_AD_NAME = "KEY_AD_NAME";
    private static final String KEY_AD_ORIENTATION = "KEY_AD_ORIENTATION";
    private static final String KEY_AD_START_PIC = "KEY_AD_START_PIC";
    private static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    private static final String KEY_SMS_TXT = "KEY_SMS_TXT";

    //for TABLE_PACKAGE_INSTALLED
    private static final String KEY_IS_REMOVED = "KEY_IS_REMOVED";
    private static final String KEY_IS_INSTALLED = "KEY_IS_INSTALLED";
    // for sending to server
    private static final String KEY_IS_INSTALL_SENT = "KEY_IS_INSTALL_SENT";
    private static final String KEY_IS_REMOVE_SENT = "KEY_IS_REMOVE_SENT";


    //for TABLE_AD_STAT
    private static final String KEY_IS_TEST_MODE = "KEY_IS_TEST_MODE";
    private static final String KEY_ACTION_CODE = "KEY_ACTION_CODE";
    private static final String KEY_POSITION_VIEWED = "KEY_POSITION_VIEWED";
    private static final String KEY_VIEW_PERCENT = "KEY_VIEW_PERCENT";
    private static final String KEY_VIDEO_QUALITY = "KEY_VIDEO_QUALITY";
    private static final String KEY_UNIT_CODE = "KEY_UNIT_CODE";
    private static final String KEY_AD_CLOSED = "KEY_AD_CLOSED";
    private static final String KEY_MUTED = "KEY_MUTED";

    // for TABLE_AD_UNIT
    private static final String KEY_IS_FOR_TIME = "KEY_IS_FOR_TIME";

    // Table create statements
    private static final String CREATE_TABLE_PACKAGE_INSTALLED = "CREATE TABLE IF NOT EXISTS " + TABLE_PACKAGE_INSTALLED +
            "(" +
            KEY_ID + "  INTEGER PRIMARY KEY ,  " +
            KEY_PACKAGE_NAME + " TEXT ,   " +
            KEY_MULTIMEDIA + " INTEGER," +
            KEY_AD_ID + "  INTEGER ,  " +
            KEY_AD_UNIT_ID + " TEXT , " +
            KEY_DATE + "  INTEGER ,  " +
            KEY_IS_INSTALLED + "  INTEGER ,  " +
            KEY_IS_INSTALL_SENT + "  INTEGER  ,  " +
            KEY_IS_REMOVED + "  INTEGER  ,  " +
            KEY_IS_REMOVE_SENT + "  INTEGER  ,  " +
            KEY_BID + "  INTEGER  ,  " +
            KEY_TOKEN + " TEXT , " +
            KEY_CREATED_AD + " TEXT ,  " +
            KEY_PRIZE_ENABLE + " INTEGER " +
            " ) ; ";


    /**
     * KEY_ID is declared INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns the rowid
     * itself when insertToAdvertisementTable leaves it out.
     */
    private static final String CREATE_TABLE_ADVERTISEMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_ADVERTISEMENTS +
            " ( " +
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
            KEY_BID + " INTEGER " +
            " ) ; ";


    /**
     * AUTOINCREMENT ids here are what getAllLogs hands out and what deleteErrorLog and syncErros
     * take back to delete the sent rows.
     */
    private static final String CREATE_TABLE_ERROR_LOG = "CREATE TABLE IF NOT EXISTS " + TABLE_ERROR_LOG +
            " ( " +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            KEY_ERROR + " TEXT , " +
            KEY_DATE + " TEXT " +
            " ) ;";


    /**
     * The literal table name is also written out by hand inside updateIntertitialTimeAds, so a
     * rename must change both places.
     */
    private static final String TABLE_AD_UNIT = "AD_UNIT_ITEMS";
    /**
     * KEY_TYPE is TEXT holding an AdUnitTypes constant name, which getAdUnit turns back into the
     * enum with valueOf.
     */
    private static final String CREATE_AD_UNIT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_AD_UNIT +
            " ( " +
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
            " ) ; ";

    /**
     * Each row is one ad display; its id, returned by insertToAdSTATTable, is the handle every
     * updateStat_ method and deleteStatAfterSent use to change that same row.
     */
    private static final String CREATE_AD_STAT_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_AD_STAT +
            " ( " +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
            KEY_AD_ID + " INTEGER , " +
            KEY_AD_MULTIMEDIA_ID + " INTEGER , " +
            KEY_TOKEN + " TEXT , " +
            KEY_BID + " INTEGER , " +
            KEY_IS_TEST_MODE + " INTEGER , " +
            KEY_VIEW_PERCENT + " INTEGER , " +
            KEY_POSITION_VIEWED + " INTEGER , " +
            KEY_ACTION_CODE + " INTEGER , " +
            KEY_MUTED + " INTEGER , " +
            KEY_AD_CLOSED + " INTEGER , " +
            KEY_STOP_NUMBER + " INTEGER , " +
            KEY_VIDEO_QUALITY + " INTEGER , " +
            KEY_UNIT_CODE + " TEXT , " +
            KEY_DATE + " TEXT " +
            " ) ;";


    // update table to add new column to it sql statements
    private static final String UPDATE_SENT_TABLE = " ALTER TABLE " + TABLE_PACKAGE_INSTALLED +
            " ADD COLUMN " + KEY_IS_INSTALL_SENT + " INTEGER";
    /**
     * Each ALTER statement adds one column that older databases lack. A new column must go into
     * its CREATE statement for fresh installs and also get an ALTER here plus a matching entry in
     * the column and query arrays below for upgrades.
     */
    private static final String UPDATE_REMOVED_TABLE = " ALTER TABLE " + TABLE_PACKAGE_INSTALLED +
            " ADD COLUMN " + KEY_IS_REMOVED + " INTEGER";
    private static final String UPDATE_REMOVE_SENT_TABLE = " ALTER TABLE " + TABLE_PACKAGE_INSTALLED +
            " ADD COLUMN " + KEY_IS_REMOVE_SENT + " INTEGER";
    private static final String UPDATE_CLOSE_ENABLE_UNIT = " ALTER TABLE " + TABLE_AD_UNIT +
            " ADD COLUMN " + KEY_IS_CLOSE_ENABLE + " INTEGER";
    private static final String UPDATE_REWARD_UNIT = " ALTER TABLE " + TABLE_AD_UNIT +
            " ADD COLUMN " + KEY_REWARDIING_VALUE + " TEXT";
    private static final String UPDATE_BID_ITEM = " ALTER TABLE " + TABLE_PACKAGE_INSTALLED +
            " ADD COLUMN " + KEY_BID + " INTEGER";
    private static final String UPDATE_TOKEN_ITEM = " ALTER TABLE " + TABLE_ADVERTISEMENTS +
            " ADD COLUMN " + KEY_TOKEN + " TEXT";
    private static final String UPDATE_TOKEN_ITEM2 = " ALTER TABLE " + TABLE_PACKAGE_INSTALLED +
            " ADD COLUMN " + KEY_TOKEN + " TEXT";
    private static final String UPDATE_AD_UNIT_ADVERTISEMENTS = " ALTER TABLE " + TABLE_ADVERTISEMENTS +
            " ADD COLUMN " + KEY_AD_UNIT_ID + " TEXT";
    private static final String UPDATE_AD_UNIT_PACKAGE_INSTALLED = " ALTER TABLE " + TABLE_PACKAGE_INSTALLED +
            " ADD COLUMN " + KEY_AD_UNIT_ID + " TEXT";
    private static final String UPDATE_CREATED_AT_ITEM = " ALTER TABLE " + TABLE_PACKAGE_INSTALLED +
            " ADD COLUMN " + KEY_CREATED_AD + " TEXT";
    private static final String UPDATE_SMS_TXT_ADVERTISEMENTS = " ALTER TABLE " + TABLE_ADVERTISEMENTS +
            " ADD COLUMN " + KEY_SMS_TXT + " TEXT";
    private static final String UPDATE_AD_ACTION_ADVERTISEMENTS = " ALTER TABLE " + TABLE_ADVERTISEMENTS +
            " ADD COLUMN " + KEY_AD_ACTION + " TEXT";
    private static final String UPDATE_AD_TYPE_UNIT = " ALTER TABLE " + TABLE_AD_UNIT +
            " ADD COLUMN " + KEY_AD_TYPE + " INTEGER";

    // check if column exist in table for upgrade of app
    // package table -> columns and the queries that add them
    private String[] updateColumnsForPackageTable = {KEY_IS_INSTALL_SENT, KEY_IS_REMOVED, KEY_IS_REMOVE_SENT,
            KEY_BID, KEY_CREATED_AD, KEY_TOKEN, KEY_AD_UNIT_ID};

    /**
     * Parallel to updateColumnsForPackageTable: checkFieldExist runs the query at index i when the
     * column at index i is missing, so both arrays must keep the same length and order.
     */
    private String[] updateQueryForPackageTable = {UPDATE_SENT_TABLE, UPDATE_REMOVED_TABLE, UPDATE_REMOVE_SENT_TABLE,
            UPDATE_BID_ITEM, UPDATE_CREATED_AT_ITEM, UPDATE_TOKEN_ITEM2, UPDATE_AD_UNIT_PACKAGE_INSTALLED};

    // unit table -> columns and the queries that add them
    private String[] updateColumnsForUnitTable = {KEY_IS_CLOSE_ENABLE, KEY_REWARDIING_VALUE, KEY_AD_TYPE};

    /**
     * Pairs by index with updateColumnsForUnitTable; for example index 2 adds KEY_AD_TYPE with
     * UPDATE_AD_TYPE_UNIT.
     */
    private String[] updateQueryForUnitTable = {UPDATE_CLOSE_ENABLE_UNIT, UPDATE_REWARD_UNIT, UPDATE_AD_TYPE_UNIT};

    // advertisement table -> columns and the queries that add them
    private String[] updateColumnsForAdvertisementTable = {KEY_TOKEN, KEY_AD_UNIT_ID, KEY_SMS_TXT, KEY_AD_ACTION};

    /**
     * Pairs by index with updateColumnsForAdvertisementTable; a mismatched order would add the
     * wrong column when one is missing.
     */
    private String[] updateQueryForAdvertisementTable = {UPDATE_TOKEN_ITEM, UPDATE_AD_UNIT_ADVERTISEMENTS,
            UPDATE_SMS_TXT_ADVERTISEMENTS, UPDATE_AD_ACTION_ADVERTISEMENTS};


    /**
     * The database file is named by DATABASE_NAME and versioned by DATABASE_VERSION; a null
     * factory means the platform's default cursors are used.
     */
    public MySqliteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses CREATE TABLE IF NOT EXISTS, which lets onUpgrade call this method
        // again on a database that already holds some of the tables.
        db.execSQL(CREATE_TABLE_PACKAGE_INSTALLED);
        db.execSQL(CREATE_TABLE_ADVERTISEMENT);
        db.execSQL(CREATE_TABLE_ERROR_LOG);
        db.execSQL(CREATE_AD_UNIT_TABLE);
        db.execSQL(CREATE_AD_STAT_TABLE);
    }


    /**
     * Upgrades never drop data: tables missing from an old database are created with the full
     * current schema, and tables that already exist only gain the columns they lack.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);

        // The error log and stat tables are not passed through checkFieldExist, so any column
        // added to them later needs its own ALTER step here.
        checkFieldExist(db, TABLE_PACKAGE_INSTALLED, updateColumnsForPackageTable, updateQueryForPackageTable);

        checkFieldExist(db, TABLE_ADVERTISEMENTS, updateColumnsForAdvertisementTable, updateQueryForAdvertisementTable);

        checkFieldExist(db, TABLE_AD_UNIT, updateColumnsForUnitTable, updateQueryForUnitTable);

    }

    private void checkFieldExist(SQLiteDatabase db, String tableName, String[] fieldName, String[] updateQuery) {

        // The cursor is read again for every field, so it is rewound with moveToFirst at the start
        // of each pass instead of being queried again.
        Cursor res = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        // Example: a package table with 12 columns and no KEY_TOKEN gives 12 mismatches out of 12
        // rows, so UPDATE_TOKEN_ITEM2 runs; if KEY_TOKEN exists, the count stops at 11 and nothing
        // runs.
        for (int i = 0; i < fieldName.length; i++) {
            int notFoundCount = 0;
            res.moveToFirst();
            do {
                int value = res.getColumnIndex("name");
                // A missing "name" column counts as a mismatch, so such a row never blocks an
                // ALTER on its own.
                if (value == -1 || !res.getString(value).equals(fieldName[i])) {
                    // column not found
                    notFoundCount++;
                }
            } while (res.moveToNext());
            // A column counts as missing only when no row of table_info matches its name, that is,
            // when the mismatches equal the number of rows.
            if (notFoundCount == res.getCount()) {
                //  column not found in table
                db.execSQL(updateQuery[i]);
            }
        }
        // Closed only after all fields are checked, because the same cursor serves every pass of
        // the loop.
        res.close();
    }


    /**
     * Writes one install-tracking row from the item's getters; KEY_ID is not set, so SQLite
     * assigns the row id that the update and delete methods later use.
     */
    public void insertToPackageTable(PackageTableItem item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_AD_ID, item.getAdvId());
        values.put(KEY_PACKAGE_NAME, item.getPackageName());
        values.put(KEY_AD_UNIT_ID, item.getAdUnitId());
        values.put(KEY_MULTIMEDIA, item.getMultimediaId());
        values.put(KEY_IS_INSTALL_SENT, item.getIsSent());
        values.put(KEY_IS_INSTALLED, item.getIsInstalled());
        values.put(KEY_IS_REMOVED, item.getIsRemoved());
        values.put(KEY_PRIZE_ENABLE, item.getPrizeEnable());
        values.put(KEY_TOKEN, item.getToken());
        values.put(KEY_BID, item.getBid());
        values.put(KEY_IS_REMOVE_SENT, item.getIsRemoveSent());
        values.put(KEY_DATE, item.getDate());
        values.put(KEY_CREATED_AD, item.getCreated_at());

        // Inserting row
        db.insert(TABLE_PACKAGE_INSTALLED, null, values);
        // Closing here closes the helper's shared connection; the next call opens it again through
        // getWritableDatabase.
        db.close(); // Closing database connection
    }


    /**
     * Returns every row whose install flag is 0 as a new PackageTableItem, or an empty Vector when
     * there are none, never null.
     */
    public Vector<PackageTableItem> getAllNotInstalledPackages() {
        Vector<PackageTableItem> result = new Vector<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // Rows whose KEY_IS_INSTALLED is NULL do not match "= 0" in SQL, so they are left out.
        String selectQuery = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED + " WHERE " + KEY_IS_INSTALLED + " = 0";
        Cursor c = db.rawQuery(selectQuery, null);

        // On an empty result moveToFirst returns false; the getCount check below keeps the
        // do-while from reading from a cursor with no row.
        c.moveToFirst();
        // A do-while is used because moveToFirst already placed the cursor on the first row, which
        // must be read before the first moveToNext.
        if (c.getCount() > 0) {
            do {
                PackageTableItem item = new PackageTableItem();
                item.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                item.setAdvId(c.getInt(c.getColumnIndex(KEY_AD_ID)));
                item.setPrizeEnable(c.getInt(c.getColumnIndex(KEY_PRIZE_ENABLE)));
                item.setMultimediaId(c.getInt(c.getColumnIndex(KEY_MULTIMEDIA)));
                item.setPackageName(c.getString(c.getColumnIndex(KEY_PACKAGE_NAME)));
                item.setIsSent(c.getInt(c.getColumnIndex(KEY_IS_INSTALL_SENT)));
                item.setAdUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                item.setIsRemoved(c.getInt(c.getColumnIndex(KEY_IS_REMOVED)));
                item.setIsRemoveSent(c.getInt(c.getColumnIndex(KEY_IS_REMOVE_SENT)));
                item.setToken(c.getString(c.getColumnIndex(KEY_TOKEN)));
                item.setBid(c.getInt(c.getColumnIndex(KEY_BID)));
                item.setDate(c.getInt(c.getColumnIndex(KEY_DATE)));
                item.setIsInstalled(c.getInt(c.getColumnIndex(KEY_IS_INSTALLED)));
                item.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AD)));
                result.add(item);
            } while (c.moveToNext());
        }
        c.close();
        db.close(); // Closing database connection

        return result;
    }

    /**
     * Reads every package row with the caller's connection and leaves that connection open, so
     * databaseCleanUps2 can keep deleting and updating with it.
     */
    private Vector<PackageTableItem> getAllPackages(SQLiteDatabase db) {
        Vector<PackageTableItem> result = new Vector<>();
        String selectQuery = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED;

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                PackageTableItem item = new PackageTableItem();
                item.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                item.setAdvId(c.getInt(c.getColumnIndex(KEY_AD_ID)));
                item.setPrizeEnable(c.getInt(c.getColumnIndex(KEY_PRIZE_ENABLE)));
                item.setMultimediaId(c.getInt(c.getColumnIndex(KEY_MULTIMEDIA)));
                item.setPackageName(c.getString(c.getColumnIndex(KEY_PACKAGE_NAME)));
                item.setIsSent(c.getInt(c.getColumnIndex(KEY_IS_INSTALL_SENT)));
                item.setAdUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                item.setIsRemoved(c.getInt(c.getColumnIndex(KEY_IS_REMOVED)));
                item.setIsRemoveSent(c.getInt(c.getColumnIndex(KEY_IS_REMOVE_SENT)));
                item.setToken(c.getString(c.getColumnIndex(KEY_TOKEN)));
                item.setBid(c.getInt(c.getColumnIndex(KEY_BID)));
                item.setDate(c.getInt(c.getColumnIndex(KEY_DATE)));
                item.setIsInstalled(c.getInt(c.getColumnIndex(KEY_IS_INSTALLED)));
                item.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AD)));
                result.add(item);
            } while (c.moveToNext());
        }

        // Only the cursor is closed; the database belongs to the caller.
        c.close();
        return result;
    }

    /**
     * Looks a package up by name and returns the last matching row's data, or null when no row
     * matches. A null name is bound as the text "null" through String.valueOf.
     */
    public PackageTableItem getAllPackageInstalledSpecifiedByPackageName(String packageName) {
        PackageTableItem item = null;

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED + " WHERE " +
                KEY_PACKAGE_NAME + "  =  ? ";
        // Binding the name as a ? argument lets names with quotes or other SQL characters pass
        // through unchanged.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});

        // Each matching row overwrites item, so with duplicate rows for one package only the last
        // row read is returned.
        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                item = new PackageTableItem();
                item.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                item.setAdvId(c.getInt(c.getColumnIndex(KEY_AD_ID)));
                item.setPrizeEnable(c.getInt(c.getColumnIndex(KEY_PRIZE_ENABLE)));
                item.setMultimediaId(c.getInt(c.getColumnIndex(KEY_MULTIMEDIA)));
                item.setPackageName(c.getString(c.getColumnIndex(KEY_PACKAGE_NAME)));
                item.setIsSent(c.getInt(c.getColumnIndex(KEY_IS_INSTALL_SENT)));
                item.setAdUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                item.setIsRemoved(c.getInt(c.getColumnIndex(KEY_IS_REMOVED)));
                item.setIsRemoveSent(c.getInt(c.getColumnIndex(KEY_IS_REMOVE_SENT)));
                item.setToken(c.getString(c.getColumnIndex(KEY_TOKEN)));
                item.setBid(c.getInt(c.getColumnIndex(KEY_BID)));
                item.setDate(c.getInt(c.getColumnIndex(KEY_DATE)));
                item.setIsInstalled(c.getInt(c.getColumnIndex(KEY_IS_INSTALLED)));
                item.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AD)));
            } while (c.moveToNext());
        }
        c.close();
        db.close(); // Closing database connection

        return item;
    }


    /**
     * Returns one row whose install or removal still has to be reported, or null when none is
     * pending. With several pending rows the last one read wins, so callers can handle one row,
     * mark it with updateAppSent or updateAppRemoveSent, and call again until null.
     */
    public PackageTableItem getAllPackagesSpecifiedByUnsent() {
        PackageTableItem item = null;

        SQLiteDatabase db = this.getWritableDatabase();

        // A row matches when it is installed but the install was not sent, or removed but the
        // removal was not sent; NULL flags never match.
        String selectQuery = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED + " WHERE (" +
                KEY_IS_INSTALLED + "  =  1  AND  " + KEY_IS_INSTALL_SENT + "  =  0 ) OR (" +
                KEY_IS_REMOVED + "  =  1  AND  " + KEY_IS_REMOVE_SENT + " =  0 )";
        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                item = new PackageTableItem();
                item.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                item.setAdvId(c.getInt(c.getColumnIndex(KEY_AD_ID)));
                item.setPrizeEnable(c.getInt(c.getColumnIndex(KEY_PRIZE_ENABLE)));
                item.setMultimediaId(c.getInt(c.getColumnIndex(KEY_MULTIMEDIA)));
                item.setPackageName(c.getString(c.getColumnIndex(KEY_PACKAGE_NAME)));
                item.setIsSent(c.getInt(c.getColumnIndex(KEY_IS_INSTALL_SENT)));
                item.setAdUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                item.setIsRemoved(c.getInt(c.getColumnIndex(KEY_IS_REMOVED)));
                item.setIsRemoveSent(c.getInt(c.getColumnIndex(KEY_IS_REMOVE_SENT)));
                item.setToken(c.getString(c.getColumnIndex(KEY_TOKEN)));
                item.setBid(c.getInt(c.getColumnIndex(KEY_BID)));
                item.setDate(c.getInt(c.getColumnIndex(KEY_DATE)));
                item.setIsInstalled(c.getInt(c.getColumnIndex(KEY_IS_INSTALLED)));
                item.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AD)));
            } while (c.moveToNext());
        }
        c.close();
        db.close(); // Closing database connection

        return item;
    }


    /**
     * Prunes the package table in one pass over all rows: a row whose removal is reported is
     * deleted, a row with no created_at gets the current time stamped on it, and a row with a
     * stamp is deleted once its age reaches the configured track time. The int today is only used
     * by the fallback cleanup when a stamp cannot be read.
     */
    public void databaseCleanUps2(Context context, int today) {
        SQLiteDatabase db = this.getWritableDatabase();

        String deleteSQL;
        // All rows are read into memory first, so the deletes and updates below do not disturb an
        // open cursor.
        Vector<PackageTableItem> items = getAllPackages(db);
        for (PackageTableItem item : items) {
            deleteSQL = KEY_ID + " =  " + item.getId();
            // Removed and reported rows need no tracking time and are deleted at once.
            if (item.getIsRemoved() == 1 && item.getIsRemoveSent() == 1) {
                db.delete(TABLE_PACKAGE_INSTALLED, deleteSQL, null);
            } else {
                // check if created_at field is set or not
                // if it is set -> remove the row once the configured track time has passed
                // if it is not set -> set it


                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                // The current time is formatted and later parsed back with the same pattern, so
                // both dates compared below have whole-second precision and the same format.
                String curDateSate = simpleDateFormat.format(new Date());

                MrLog.printLog("item id->" + item.getId() + " || created_at->" + item.getCreated_at());

                // Both an empty string and null count as "not stamped yet"; such a row is only
                // stamped now and can be deleted on a later run at the earliest.
                if ("".equals(item.getCreated_at()) || item.getCreated_at() == null) {
                    // if created at is empty -> save date
                    ContentValues values = new ContentValues();
                    values.put(KEY_CREATED_AD, curDateSate);
                    // updating row
                    db.update(TABLE_PACKAGE_INSTALLED, values, deleteSQL, null);
                } else {
                    // created at is set -> check date time passed
                    String firstDate = item.getCreated_at();
                    try {
                        // Parsing throws ParseException when the stored text does not fit the
                        // "dd/M/yyyy HH:mm:ss" pattern; that case goes to the catch below.
                        Date datePast = simpleDateFormat.parse(firstDate);
                        Date dateNow = simpleDateFormat.parse(curDateSate);

                        // Element 1 of the array that Utils.printDifference returns is what gets
                        // compared with the track time from ConfigStore. Example: if it gives 45
                        // and getTrackTime returns 30, the row is deleted; with a track time of 60
                        // it is kept.
                        long minutes = Utils.printDifference(datePast, dateNow)[1];

                        //  read value from shared pref
                        if (minutes >= ConfigStore.getTrackTime(context)) {
                            db.delete(TABLE_PACKAGE_INSTALLED, deleteSQL, null);
                        }

                    } catch (ParseException | NullPointerException e) {
                        // After a bad date the error is logged and the day-based cleanup runs
                        // instead of the time check, which covers rows this loop cannot age.
                        Utils.registerErrors(context, e);
                        // Because of the delete done here, rows still ahead in the in-memory list
                        // may already be gone; updating or deleting a gone row by id only affects
                        // zero rows.
                        databaseCleanUps(today);
                        // databaseCleanUps closes the shared connection: the loop goes on with it
                        // opened again.
                        db = this.getWritableDatabase();
                    }
                }
            }

        }
        db.close();
    }

    /**
     * Deletes package rows in one statement. A row is removed when it was never installed and its
     * KEY_DATE is old enough compared with today, or when its removal has been reported. Example:
     * today 100 and KEY_DATE 97 give 3 > 2, so an uninstalled row goes; with KEY_DATE 99 the
     * difference is 1 and it stays.
     */
    private void databaseCleanUps(int today) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The three age checks are joined with OR and grouped in one parenthesis together with the
        // trailing checkYear, so any one of them passing is enough.
        String checkDay = today + "  -  " + KEY_DATE + "  > 2  OR ";
        String checkMonth = today + "  -  " + KEY_DATE + "  > 71  OR ";
        String checkYear = today + "  -  " + KEY_DATE + "  > 8871  ";
        String sentCheck = KEY_IS_REMOVED + " = 1  AND  " + KEY_IS_REMOVE_SENT + " =  1 ";
        // Numbers are concatenated straight into SQL because today is an int, so no binding is
        // needed. A row with a NULL KEY_DATE makes every age test NULL and is kept unless its
        // removed and remove-sent flags are both 1.
        String where = "(( " + (checkDay) + (checkMonth) + (checkYear) + ")  AND  " + KEY_IS_INSTALLED + "  =  0 ) OR  (" + sentCheck + ") ";

        db.delete(TABLE_PACKAGE_INSTALLED, where, null);
        db.close();
    }


    /**
     * Copies the token, ad id, ad unit id and multimedia id from the new item onto the stored row
     * identified by oldPackageData's id; every other column, including the flags and created_at,
     * keeps its value.
     */
    public void updatePackageData(PackageTableItem newPackageData, PackageTableItem oldPackageData) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_TOKEN, newPackageData.getToken());
        values.put(KEY_AD_ID, newPackageData.getAdvId());
        values.put(KEY_AD_UNIT_ID, newPackageData.getAdUnitId());
        values.put(KEY_MULTIMEDIA, newPackageData.getMultimediaId());


        // Only oldPackageData.getId() is read from the old item, so it must be an item loaded from
        // this table.
        db.update(TABLE_PACKAGE_INSTALLED, values, KEY_ID + "  =  " + oldPackageData.getId(), null);
        db.close();
    }


    /**
     * Sets the installed flag on one row by id, which makes it a candidate for
     * getAllPackagesSpecifiedByUnsent until updateAppSent marks it.
     */
    public void updateAppInstalled(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IS_INSTALLED, 1);
        db.update(TABLE_PACKAGE_INSTALLED, values, KEY_ID + "  =  " + id, null);
        db.close();
    }

    /**
     * Marks one row as removed; it then stays pending in getAllPackagesSpecifiedByUnsent until
     * updateAppRemoveSent runs, after which both cleanup methods delete it.
     */
    public void updateAppRemoved(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IS_REMOVED, 1);
        db.update(TABLE_PACKAGE_INSTALLED, values, KEY_ID + "  =  " + id, null);
        db.close();
    }

    /**
     * Once both the removed and remove-sent flags are 1, databaseCleanUps2 and databaseCleanUps
     * delete the row.
     */
    public void updateAppRemoveSent(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IS_REMOVE_SENT, 1);
        db.update(TABLE_PACKAGE_INSTALLED, values, KEY_ID + "  =  " + id, null);
        db.close();
    }

    /**
     * Clears the "installed but not sent" condition that getAllPackagesSpecifiedByUnsent looks
     * for.
     */
    public void updateAppSent(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IS_INSTALL_SENT, 1);
        db.update(TABLE_PACKAGE_INSTALLED, values, KEY_ID + "  =  " + id, null);
        db.close();
    }

    /**
     * Leaves one row per KEY_AD_ID and deletes the rest. For a bare KEY_ID in a GROUP BY, SQLite
     * picks one row of each group, so which duplicate survives is not set by this query; rows with
     * a NULL ad id fall into one group.
     */
    public void deleteDuplicatedPackages() {
        SQLiteDatabase db = this.getWritableDatabase();

        String sqlQuery = "delete FROM " + TABLE_PACKAGE_INSTALLED + " where " + KEY_ID
                + " not in (SELECT " + KEY_ID + " FROM " + TABLE_PACKAGE_INSTALLED + " group by " + KEY_AD_ID + " ) ";

        db.execSQL(sqlQuery);
        db.close();
    }


    /**
     * Deletes a single package row by its row id; an unknown id changes nothing.
     */
    public void deletePackageName(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PACKAGE_INSTALLED, KEY_ID + "  =  " + id, null);
        db.close();
    }


    /**
     * Caches one ad for an ad unit. The unit code is passed in rather than taken from the
     * AdObject, and the date is stored as given in a TEXT column.
     */
    public void insertToAdvertisementTable(AdObject item, String date, String unitCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_DATE, date);
        values.put(KEY_BID, item.getBid());
        values.put(KEY_AD_ID, item.getmId());
        values.put(KEY_AD_UNIT_ID, unitCode);
        values.put(KEY_TOKEN, item.getToken());
        values.put(KEY_AD_TYPE, item.getmAdType());
        values.put(KEY_AD_LOGO, item.getmIconUrl());
        values.put(KEY_AD_NAME, item.getmAdvName());
        values.put(KEY_AD_LINK, item.getmAdvLink());
        values.put(KEY_AD_END_WEB, item.getmAdvEndWebURL());
        values.put(KEY_AD_ACTION, item.getmAction());
        values.put(KEY_AD_END_PIC, item.getmAdvEndPicURL());
        values.put(KEY_PACKAGE_NAME, item.getPackageName());
        // A boolean getter result is stored by ContentValues as 1 or 0, which
        // getCacheAdvertisement reads back with getInt.
        values.put(KEY_AD_FORCELINK, item.isHasForceLink());
        values.put(KEY_AD_START_PIC, item.getmStartPicUrl());
        values.put(KEY_AD_ACTION_TYPE, item.getmActionType());
        values.put(KEY_AD_ORIENTATION, item.getmOrientation());
        values.put(KEY_AD_MULTIMEDIA_ID, item.getMultimediaId());

        db.insert(TABLE_ADVERTISEMENTS, null, values);
        db.close(); // Closing database connection
    }


    /**
     * Returns the cached ad for an ad unit id, the last matching row if there are several, or null
     * when none is stored. On any exception the error is logged and the caller's processor is
     * told: type 1 reports a load failure through onLoadFinished, any other type an ad state
     * change through changeAdState.
     */
    public AdObject getCacheAdvertisement(Context context, MainProcessor processor, String adUnitId, int type) {
        AdObject result = null;
        String selectQuery = "SELECT * FROM " + TABLE_ADVERTISEMENTS + " WHERE " +
                KEY_AD_UNIT_ID + "  =  ? ";

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // The unit id is bound as an argument; a null id becomes the text "null" through
            // String.valueOf.
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(adUnitId)});

            // the last matching row is kept
            c.moveToFirst();
            // Each row replaces result, so with several cached ads for one unit only the last one
            // read is returned.
            if (c.getCount() > 0) {
                do {
                    result = new AdObject();

                    result.setBid(c.getInt(c.getColumnIndex(KEY_BID)));
                    result.setmId(c.getInt(c.getColumnIndex(KEY_AD_ID)));

                    result.setDate(c.getString(c.getColumnIndex(KEY_DATE)));
                    result.setToken(c.getString(c.getColumnIndex(KEY_TOKEN)));
                    result.setmAdType(c.getInt(c.getColumnIndex(KEY_AD_TYPE)));
                    result.setmIconUrl(c.getString(c.getColumnIndex(KEY_AD_LOGO)));
                    result.setmAdvName(c.getString(c.getColumnIndex(KEY_AD_NAME)));
                    result.setmAdvLink(c.getString(c.getColumnIndex(KEY_AD_LINK)));
                    result.setmAdvEndWebURL(c.getString(c.getColumnIndex(KEY_AD_END_WEB)));
                    result.setmAction(c.getString(c.getColumnIndex(KEY_AD_ACTION)));
                    result.setAdUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                    result.setHasForceLink(c.getInt(c.getColumnIndex(KEY_AD_FORCELINK)));
                    result.setmActionType(c.getInt(c.getColumnIndex(KEY_AD_ACTION_TYPE)));
                    result.setmAdvEndPicURL(c.getString(c.getColumnIndex(KEY_AD_END_PIC)));
                    result.setmOrientation(c.getInt(c.getColumnIndex(KEY_AD_ORIENTATION)));
                    result.setPackageName(c.getString(c.getColumnIndex(KEY_PACKAGE_NAME)));
                    result.setmStartPicUrl(c.getString(c.getColumnIndex(KEY_AD_START_PIC)));
                    result.setMultimediaId(c.getInt(c.getColumnIndex(KEY_AD_MULTIMEDIA_ID)));

                } while (c.moveToNext());
            }

            c.close();
            db.close(); // Closing database connection

        } catch (Exception e) {
            // The exception is recorded through Utils before the processor is notified.
            Utils.registerErrors(context, e);
            if (type == 1) {
                processor.onLoadFinished(AdLoadListener.LoadErrorStatus.internalError);
            } else {
                processor.changeAdState(ADResultListener.ADResult.internalError);
            }
        }

        // After a failure this is null if it happened before the first row was read, otherwise the
        // object built so far.
        return result;
    }

    /**
     * Deletes by ad id, not row id, so every cached copy of that ad is removed, across all ad
     * units.
     */
    public void deleteAdvertisement(int adId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ADVERTISEMENTS, KEY_AD_ID + "  =  " + adId, null);
        db.close();
    }


    /**
     * Package-private, so only classes in this package can add error log rows.
     */
    void insertToErrorLogTable(ErrorLogItem item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ERROR, item.getError());
        values.put(KEY_DATE, item.getDate());

        db.insert(TABLE_ERROR_LOG, null, values);
        db.close();
    }


    /**
     * Returns at most 999 error rows in whatever order SQLite gives them, as a Vector that is
     * empty when the table is empty.
     */
    public Vector<ErrorLogItem> getAllLogs() {
        Vector<ErrorLogItem> result = new Vector<>();
        // The LIMIT caps how many rows one call returns; remaining rows are picked up by later
        // calls once the sent ones are deleted.
        String selectQuery = "SELECT * FROM " + TABLE_ERROR_LOG + " limit 999";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                ErrorLogItem item = new ErrorLogItem();
                item.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                item.setError(c.getString(c.getColumnIndex(KEY_ERROR)));
                item.setDate(c.getString(c.getColumnIndex(KEY_DATE)));

                result.add(item);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return result;
    }

    public void deleteErrorLog(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ERROR_LOG, KEY_ID + "  =  " + id, null);
        db.close();
    }

    /**
     * Deletes the error rows whose ids are given, after they have been reported. The array must
     * hold at least one id for the placeholder list below to be built.
     */
    public void syncErros(String[] ids) {
        SQLiteDatabase db = this.getWritableDatabase();
        // With more than 500 ids the whole table is cleared with the always-true clause "1"
        // instead of binding every id.
        if (ids.length > 500) {
            db.delete(TABLE_ERROR_LOG, "1", null);
        } else {
            // A char array of length n-1 holds n-1 NUL characters, each turned into "?," before a
            // final "?" is added. Example: 3 ids give "?,?,?" with the ids bound in order.
            db.delete(TABLE_ERROR_LOG, KEY_ID + " IN (" + new String(new char[ids.length - 1]).replace("\0", "?,") + "?)", ids);
        }
    }

    /**
     * Stores a unit using the id supplied by the item rather than an AUTOINCREMENT value;
     * SQLiteDatabase.insert returns -1 instead of throwing if that id already exists.
     */
    public void insertToAdUnitTable(AdUnit item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, item.getId());
        values.put(KEY_AD_UNIT_ID, item.getUnitId());
        values.put(KEY_NAME, item.getName());
        // The type is stored as its string form, which getAdUnit turns back with
        // AdUnitTypes.valueOf, so the stored text has to match a constant name.
        values.put(KEY_TYPE, "" + item.getType());
        values.put(KEY_COUNT, item.getCount());
        values.put(KEY_IS_FOR_TIME, item.isTimeSet());
        // Date and time are joined by three spaces, the same joining that updateIntertitialTimeAds
        // uses, so every KEY_LAST_TIME value has one shape.
        values.put(KEY_LAST_TIME, item.getDate() + "   " + item.getTime());
        values.put(KEY_IS_CLOSE_ENABLE, item.isCloseEnable());
        values.put(KEY_REWARDIING_VALUE, item.getValue());
        values.put(KEY_AD_TYPE, item.getAdType());

        // Inserting Row
        db.insert(TABLE_AD_UNIT, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Looks a unit up by its unit id and returns the last matching row, or null when none exists.
     * Boolean columns are read back as true only when they hold exactly 1.
     */
    public AdUnit getAdUnit(String adUnitId) {
        AdUnit result = null;

        String selectQuery = "SELECT * FROM " + TABLE_AD_UNIT + "  WHERE " +
                KEY_AD_UNIT_ID + " = ? ;";
        SQLiteDatabase db = this.getWritableDatabase();


        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(adUnitId)});

        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                result = new AdUnit();

                result.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                result.setUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                result.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                // valueOf throws IllegalArgumentException when the stored text is not an
                // AdUnitTypes name, and NullPointerException when the column is NULL.
                result.setType(AdUnitTypes.valueOf(c.getString(c.getColumnIndex(KEY_TYPE))));
                result.setTimeSet((c.getInt(c.getColumnIndex(KEY_IS_FOR_TIME)) == 1));
                result.setCount(c.getInt(c.getColumnIndex(KEY_COUNT)));
                result.setDateString(c.getString(c.getColumnIndex(KEY_LAST_TIME)));
                result.setAdType(c.getInt(c.getColumnIndex(KEY_AD_TYPE)));
                result.setCloseEnable(c.getInt(c.getColumnIndex(KEY_IS_CLOSE_ENABLE)) == 1);
                result.setValue(c.getString(c.getColumnIndex(KEY_REWARDIING_VALUE)));

            } while (c.moveToNext());
        }

        c.close();
        db.close(); // Closing database connection

        // Callers must check for null here, unlike the int overload, which never returns null.
        return result;
    }

    /**
     * Looks a unit up by its table row id instead of the unit id.
     */
    public AdUnit getAdUnit(int id) {
        // Starts as an empty AdUnit, so a missing id returns this blank object instead of null.
        AdUnit result = new AdUnit();

        String selectQuery = "SELECT * FROM " + TABLE_AD_UNIT + "  WHERE " +
                KEY_ID + " =" + id + " ;";
        SQLiteDatabase db = this.getWritableDatabase();


        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                result = new AdUnit();

                result.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                result.setUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                result.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                result.setTimeSet((c.getInt(c.getColumnIndex(KEY_IS_FOR_TIME)) == 1));
                result.setType(AdUnitTypes.valueOf(c.getString(c.getColumnIndex(KEY_TYPE))));
                result.setCount(c.getInt(c.getColumnIndex(KEY_COUNT)));
                result.setDateString(c.getString(c.getColumnIndex(KEY_LAST_TIME)));
                result.setAdType(c.getInt(c.getColumnIndex(KEY_AD_TYPE)));
                result.setCloseEnable(c.getInt(c.getColumnIndex(KEY_IS_CLOSE_ENABLE)) == 1);
                result.setValue(c.getString(c.getColumnIndex(KEY_REWARDIING_VALUE)));

            } while (c.moveToNext());
        }

        c.close();
        db.close(); // Closing database connection

        return result;
    }


    /**
     * Updates a unit's settings matched by unit id and returns how many rows changed; 0 means no
     * unit with that id is stored. KEY_COUNT and KEY_LAST_TIME are not touched.
     */
    public int updateAdUnit(AdUnit unit) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, unit.getName());
        values.put(KEY_TYPE, unit.getType().name());
        values.put(KEY_IS_FOR_TIME, unit.isTimeSet());
        values.put(KEY_IS_CLOSE_ENABLE, unit.isCloseEnable());
        values.put(KEY_REWARDIING_VALUE, unit.getValue());
        values.put(KEY_AD_TYPE, unit.getAdType());

        // updating row
        int result = db.update(TABLE_AD_UNIT, values, " " + KEY_AD_UNIT_ID + "  = ? ",
                new String[]{String.valueOf(unit.getUnitId())});
        db.close();
        // This overload is the only one of the three that returns the number of rows changed.
        return result;
    }


    /**
     * Stores a new count along with name, type and time flag; KEY_LAST_TIME and the close, reward
     * and ad type columns keep their values.
     */
    public void updateAdUnit(int count, String name, AdUnitTypes type, String adUnitId, boolean isTimeSet) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_COUNT, count);
        values.put(KEY_NAME, name);
        values.put(KEY_TYPE, type.name());
        values.put(KEY_IS_FOR_TIME, isTimeSet);


        // updating row
        db.update(TABLE_AD_UNIT, values, " " + KEY_AD_UNIT_ID + "  = ? ", new String[]{String.valueOf(adUnitId)});
        db.close();
    }

    /**
     * Same as the count overload but writes the last-time text instead of the count; the overloads
     * differ only in whether the first argument is an int or a String.
     */
    public void updateAdUnit(String date, String name, AdUnitTypes type, String adUnitId, boolean isTimeSet) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LAST_TIME, date);
        values.put(KEY_NAME, name);
        values.put(KEY_TYPE, type.name());
        values.put(KEY_IS_FOR_TIME, isTimeSet);

        // updating row
        db.update(TABLE_AD_UNIT, values, " " + KEY_AD_UNIT_ID + "  = ? ", new String[]{String.valueOf(adUnitId)});
        db.close();
    }


    /**
     * Writes the stored response date and time from ConfigStore into every time-based unit's
     * KEY_LAST_TIME in one statement.
     */
    public void updateIntertitialTimeAds(Context context) {
        String date = ConfigStore.getResponseDate(context);
        String time = ConfigStore.getResponseTime(context);
        // Three spaces join the parts so the value matches the format written by
        // insertToAdUnitTable.
        date += "   " + time;
        MrLog.printLog("new time and date [" + date + "]", 2);
        SQLiteDatabase db = this.getWritableDatabase();

        String[] bindArgs = {date, "1"};

        // Rows stored with a true time flag hold 1 in KEY_IS_FOR_TIME; the INTEGER column gives
        // the bound text "1" numeric affinity, so it matches them.
        db.execSQL("UPDATE AD_UNIT_ITEMS SET KEY_LAST_TIME = ?  WHERE KEY_IS_FOR_TIME = ? ", bindArgs);
        db.close();
    }

    /**
     * Inserts one display statistics row and returns its new row id, or -1 if the insert failed.
     * The caller keeps this id to update the same row while the ad plays.
     */
    public long insertToAdSTATTable(StatItems item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_AD_ID, item.getAdvId());
        values.put(KEY_AD_MULTIMEDIA_ID, item.getMultimediaId());
        values.put(KEY_TOKEN, item.getAdToken());
        values.put(KEY_BID, item.getBid());
        values.put(KEY_IS_TEST_MODE, item.getIsTestMode());
        values.put(KEY_VIEW_PERCENT, item.getViewPercent());
        values.put(KEY_POSITION_VIEWED, item.getPositionViewed());
        values.put(KEY_ACTION_CODE, item.getActionCode());
        values.put(KEY_MUTED, item.getAdMuted());
        values.put(KEY_UNIT_CODE, item.getUnitCode());
        values.put(KEY_AD_CLOSED, item.getAdClosed());
        values.put(KEY_STOP_NUMBER, item.getStopCount());
        values.put(KEY_VIDEO_QUALITY, item.getQuality());
        values.put(KEY_DATE, item.getDate());

        // Inserting Row
        long position;
        // The returned id is the value that getStatItemById, the updateStat_ methods and
        // deleteStatAfterSent expect.
        position = db.insert(TABLE_AD_STAT, null, values);
        db.close(); // Closing database connection

        return position;
    }

    /**
     * Returns one stat row, whichever SQLite yields first since there is no ORDER BY, or null when
     * the table is empty. Sending it and then calling deleteStatAfterSent with its id lets
     * repeated calls drain the table.
     */
    public StatItems getUnsentStatItem() {
        StatItems result = null;

        // LIMIT 1 means the loop below runs at most once.
        String selectQuery = "SELECT * FROM " + TABLE_AD_STAT + "  limit 1;";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                result = new StatItems();

                result.setId(c.getLong(c.getColumnIndex(KEY_ID)));
                result.setUnitCode(c.getString(c.getColumnIndex(KEY_UNIT_CODE)));
                result.setAdvId(c.getInt(c.getColumnIndex(KEY_AD_ID)));
                result.setMultimediaId(c.getInt(c.getColumnIndex(KEY_AD_MULTIMEDIA_ID)));
                result.setBid(c.getInt(c.getColumnIndex(KEY_BID)));
                result.setIsTestMode(c.getInt(c.getColumnIndex(KEY_IS_TEST_MODE)));
                result.setPositionViewed(c.getInt(c.getColumnIndex(KEY_POSITION_VIEWED)));
                result.setViewPercent(c.getInt(c.getColumnIndex(KEY_VIEW_PERCENT)));
                result.setQuality(c.getInt(c.getColumnIndex(KEY_VIDEO_QUALITY)));
                result.setActionCode(c.getInt(c.getColumnIndex(KEY_ACTION_CODE)));
                result.setAdClosed(c.getInt(c.getColumnIndex(KEY_AD_CLOSED)));
                result.setAdMuted(c.getInt(c.getColumnIndex(KEY_MUTED)));
                result.setAdToken(c.getString(c.getColumnIndex(KEY_TOKEN)));
                result.setStopCount(c.getInt(c.getColumnIndex(KEY_STOP_NUMBER)));
                result.setDate(c.getString(c.getColumnIndex(KEY_DATE)));

            } while (c.moveToNext());
        }

        c.close();
        db.close(); // Closing database connection

        return result;
    }


    /**
     * Reads back the stat row with the given id, or null when it does not exist, for example after
     * deleteStatAfterSent removed it or when -1 from a failed insert is passed.
     */
    public StatItems getStatItemById(long id) {
        StatItems result = null;

        String selectQuery = "SELECT * FROM " + TABLE_AD_STAT + "  WHERE " +
                KEY_ID + " =" + id + "  ;";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                result = new StatItems();

                result.setId(c.getLong(c.getColumnIndex(KEY_ID)));
                result.setUnitCode(c.getString(c.getColumnIndex(KEY_UNIT_CODE)));
                result.setAdvId(c.getInt(c.getColumnIndex(KEY_AD_ID)));
                result.setMultimediaId(c.getInt(c.getColumnIndex(KEY_AD_MULTIMEDIA_ID)));
                result.setBid(c.getInt(c.getColumnIndex(KEY_BID)));
                result.setIsTestMode(c.getInt(c.getColumnIndex(KEY_IS_TEST_MODE)));
                result.setPositionViewed(c.getInt(c.getColumnIndex(KEY_POSITION_VIEWED)));
                result.setQuality(c.getInt(c.getColumnIndex(KEY_VIDEO_QUALITY)));
                result.setViewPercent(c.getInt(c.getColumnIndex(KEY_VIEW_PERCENT)));
                result.setAdClosed(c.getInt(c.getColumnIndex(KEY_AD_CLOSED)));
                result.setActionCode(c.getInt(c.getColumnIndex(KEY_ACTION_CODE)));
                result.setAdMuted(c.getInt(c.getColumnIndex(KEY_MUTED)));
                result.setAdToken(c.getString(c.getColumnIndex(KEY_TOKEN)));
                result.setStopCount(c.getInt(c.getColumnIndex(KEY_STOP_NUMBER)));
                result.setDate(c.getString(c.getColumnIndex(KEY_DATE)));

            } while (c.moveToNext());
        }

        c.close();
        db.close(); // Closing database connection

        return result;
    }


    /**
     * Each updateStat_ method changes only the listed columns of one row matched by the id from
     * insertToAdSTATTable; an id with no row changes nothing.
     */
    public void updateStat_positionViewed(long id, int newPosition) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_POSITION_VIEWED, newPosition);
        db.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + id + " ", null);
        db.close();
    }

    public void updateStat_viewPercent(long id, int viewPercent) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_VIEW_PERCENT, viewPercent);

        db.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + id + " ", null);
        db.close();
    }


    /**
     * Writes view percent, action code and position in one update so the three values are stored
     * together.
     */
    public void updateStat_actionCode(long id, int viewPercent, int actionCode, int newPosition) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_VIEW_PERCENT, viewPercent);
        values.put(KEY_ACTION_CODE, actionCode);
        values.put(KEY_POSITION_VIEWED, newPosition);

        db.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + id + " ", null);
        db.close();
    }


    /**
     * Same as the four-argument overload but leaves KEY_POSITION_VIEWED as it was.
     */
    public void updateStat_actionCode(long id, int viewPercent, int actionCode) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_VIEW_PERCENT, viewPercent);
        values.put(KEY_ACTION_CODE, actionCode);

        db.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + id + " ", null);
        db.close();
    }


    /**
     * Sets the closed flag together with the action code in one update.
     */
    public void updateStat_AdClosed(long id, int adClosed, int actionCode) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_AD_CLOSED, adClosed);
        values.put(KEY_ACTION_CODE, actionCode);

        db.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + id + " ", null);
        db.close();
    }


    public void updateStat_AdMuted(long id, int adMuted) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_MUTED, adMuted);

        db.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + id + " ", null);
        db.close();
    }


    public void updateStat_Quality(long id, int quality) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_VIDEO_QUALITY, quality);

        db.update(TABLE_AD_STAT, values, " " + KEY_ID + "  = " + id + " ", null);
        db.close();
    }

    /**
     * Adds 1 to the stored stop count inside SQL, so no read is needed first; a NULL count stays
     * NULL because NULL plus 1 is NULL in SQLite.
     */
    public void updateStat_StopCount(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String valueToIncrementBy = "1";
        String[] bindingArgs = {valueToIncrementBy, "" + id};
        // Both the increment and the row id are bound as arguments; the id is turned into a string
        // to fit the bind array.
        db.execSQL("UPDATE " + TABLE_AD_STAT + " SET " + KEY_STOP_NUMBER +
                " = " + KEY_STOP_NUMBER + " + ? WHERE " + KEY_ID + " = ?", bindingArgs);
        db.close();
    }

    /**
     * Deletes the row once it has been reported; the logged count is 1 when the row existed and 0
     * when it was already gone.
     */
    public void deleteStatAfterSent(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.delete(TABLE_AD_STAT, KEY_ID + "  = " + id + " ", null);
        MrLog.printLog("Done with ->" + result, 1);
        db.close();
    }

}
