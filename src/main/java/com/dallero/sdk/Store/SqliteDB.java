/*
 * Opens one shared SQLite database named ADWATCH through a single helper object and gives out five
 * model objects that all use it. getInstance builds the helper once and then calls init, so each
 * model receives the non-null instance. onCreate creates five tables when they do not exist yet.
 * onUpgrade runs that creation again and then uses checkFieldExist to add missing columns, from
 * parallel arrays held by three of the models.
 */
package com.dallero.sdk.Store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Store.Ads.AdsModel;
import com.dallero.sdk.Store.ErrorLog.ErrorLogModel;
import com.dallero.sdk.Store.Package.PackagesModel;
import com.dallero.sdk.Store.Stat.StatModel;
import com.dallero.sdk.Store.Unit.UnitModel;

public class SqliteDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ADWATCH";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that store a lower version.
     */
    private static final int DATABASE_VERSION = 21;

    // fields
    AdsModel adsModel;
    StatModel statModel;
    UnitModel unitModel;
    ErrorLogModel errorLogModel;
    PackagesModel packagesModel;

    //region prepare db
    private static SqliteDB instance = null;

    /**
     * synchronized so two first calls cannot build two helpers; the context from the first call is
     * the one that is kept.
     */
    public static synchronized SqliteDB getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteDB(context);
            // init must run after instance is assigned, because each model is built with the
            // instance field.
            instance.init();
        }
        return instance;
    }

    private SqliteDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MrLog.printLog("SQLiteDB");
        // SQLiteOpenHelper calls onCreate only when the database is first opened, and that happens
        // after getInstance has set instance.
        if (instance != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ADVERTISEMENTS ( KEY_ID INTEGER PRIMARY KEY, KEY_AD_ID INTEGER ,  KEY_AD_UNIT_ID TEXT , KEY_AD_TYPE INTEGER , KEY_AD_NAME TEXT , KEY_AD_LOGO TEXT , KEY_AD_LINK TEXT , KEY_AD_END_PIC TEXT , KEY_AD_END_WEB TEXT , KEY_SMS_TXT TEXT , KEY_AD_ACTION TEXT , KEY_AD_ACTION_TYPE INTEGER , KEY_PACKAGE_NAME TEXT , KEY_AD_FORCELINK INTEGER , KEY_AD_MULTIMEDIA_ID INTEGER , KEY_AD_ORIENTATION INTEGER , KEY_AD_START_PIC TEXT , KEY_DATE TEXT , KEY_TOKEN TEXT , KEY_BID INTEGER ) ; ");
            db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ERROR_LOGS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT, KEY_ERROR TEXT , KEY_DATE TEXT ) ;");
            db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_PACKAGE_INSTALLED(KEY_ID  INTEGER PRIMARY KEY ,  KEY_PACKAGE_NAME TEXT ,   KEY_MULTIMEDIA_ID INTEGER,  KEY_AD_ID  INTEGER ,  KEY_AD_UNIT_ID TEXT , KEY_DATE  INTEGER ,  KEY_IS_INSTALLED  INTEGER ,  KEY_IS_INSTALL_SENT  INTEGER  ,  KEY_IS_REMOVED  INTEGER  ,  KEY_IS_REMOVE_SENT  INTEGER  ,  KEY_BID  INTEGER  ,  KEY_TOKEN TEXT , KEY_CREATED_AD TEXT ,  KEY_PRIZE_ENABLE INTEGER  ) ; ");
            db.execSQL(" CREATE TABLE IF NOT EXISTS TABLE_AD_STAT ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_AD_ID INTEGER , KEY_AD_MULTIMEDIA_ID INTEGER , KEY_TOKEN TEXT , KEY_BID INTEGER , KEY_IS_TEST_MODE INTEGER , KEY_VIEW_PERCENT INTEGER , KEY_POSITION_VIEWED INTEGER , KEY_ACTION_CODE INTEGER , KEY_MUTED INTEGER , KEY_AD_CLOSED INTEGER , KEY_STOP_NUMBER INTEGER , KEY_VIDEO_QUALITY INTEGER , KEY_UNIT_CODE TEXT , KEY_DATE TEXT ) ;");
            db.execSQL("CREATE TABLE IF NOT EXISTS AD_UNIT_ITEMS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_NAME TEXT , KEY_AD_UNIT_ID TEXT , KEY_TYPE TEXT , KEY_COUNT  INTEGER , KEY_IS_FOR_TIME  INTEGER , KEY_IS_CLOSE_ENABLE  INTEGER , KEY_REWARDIING_VALUE TEXT , KEY_AD_TYPE INTEGER , KEY_LAST_TIME TEXT ) ; ");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS leaves existing tables as they are and only adds tables that are new in
        // this version.
        onCreate(db);
        // Only these three tables get column checks; the error-log and stat tables are only
        // created.
        checkFieldExist(db,"TABLE_PACKAGE_INSTALLED",PackagesModel.updateColumnsForPackageTable,PackagesModel.updateQueryForPackageTable);
        checkFieldExist(db,"TABLE_ADVERTISEMENTS",AdsModel.updateColumnsForAdvertisementTable,AdsModel.updateQueryForAdvertisementTable);
        checkFieldExist(db,"AD_UNIT_ITEMS",UnitModel.updateColumnsForUnitTable,UnitModel.updateQueryForUnitTable);
    }
    //endregion

    private void init() {
        adsModel = new AdsModel(instance);
        statModel = new StatModel(instance);
        unitModel = new UnitModel(instance);
        errorLogModel = new ErrorLogModel(instance);
        packagesModel = new PackagesModel(instance);
    }

    /**
     * For each fieldName[i] absent from the table, runs updateQuery[i], so both arrays must have
     * the same length and order.
     */
    private void checkFieldExist(SQLiteDatabase db , String tableName , String[] fieldName , String [] updateQuery){
        Cursor res =  db.rawQuery("PRAGMA table_info("+tableName+")",null);
        for (int i=0 ; i < fieldName.length ; i++) {
            int notFoundCount = 0;
            res.moveToFirst();
            do {
                // listing rows
                int value = res.getColumnIndex("name");
                if (value != -1 ) {
                    if (!res.getString(value).equals(fieldName[i]) ) {
                        notFoundCount++ ;
                    }
                } else {
                    notFoundCount++;
                }
            } while (res.moveToNext());

            // If a table has 3 columns and none is named fieldName[i], notFoundCount becomes 3,
            // which equals getCount, so the add query runs; one match leaves the count at 2 and
            // nothing runs.
            if(notFoundCount == res.getCount()){
                db.execSQL(updateQuery[i]);
            }
        }
        res.close();
    }

    // getters
    public AdsModel getAdsModel() {
        return adsModel;
    }
    public ErrorLogModel getErrorLogModel() {
        return errorLogModel;
    }
    public PackagesModel getPackagesModel() {
        return packagesModel;
    }
    public StatModel getStatModel() {
        return statModel;
    }
    public UnitModel getUnitModel() {
        return unitModel;
    }
}
