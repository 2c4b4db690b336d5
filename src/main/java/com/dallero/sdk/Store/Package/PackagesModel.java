/*
 * Keeps ad-linked package records in one SQLite table and moves each record through install and
 * removal flags. Rows are written by addNewPackage through prepareData, read back through rawQuery
 * and then cursorToEntity or cursorToVectorEntity, flagged by the update methods, and pruned by
 * the cleanup and duplicate-delete methods. Each read calls closeDB once its cursor has been
 * consumed. Install flags pair with install-sent flags, and removal flags pair with removal-sent
 * flags; either cleanup method deletes a row that has both removal flags set.
 */
package com.dallero.sdk.Store.Package;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Store.DbContentProvider;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.StoreParent;
import com.dallero.sdk.Store.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class PackagesModel extends DbContentProvider implements IPackageDao, IPackageSchema {

    private static final String LOG = "PackagesModel: ";

    public PackagesModel(SQLiteOpenHelper db) {
        super(db);
    }

    /**
     * Returns the same literal table name that every query in this class spells out inline.
     */
    public String getTableName() {
        return "TABLE_PACKAGE_INSTALLED";
    }

    /**
     * Returns true only when super.insert reports a positive row id. A constraint violation is
     * logged at level 4 and turned into false, so duplicate or invalid rows never throw to the
     * caller.
     */
    public boolean addNewPackage(PackageTableItem item) {
        boolean isAdded = false;
        ContentValues contentValues = this.prepareData(item);
        try {
            if (super.insert("TABLE_PACKAGE_INSTALLED", contentValues) > 0)
                isAdded = true;
        } catch (SQLiteConstraintException ex) {
            MrLog.printLog(LOG + ex.toString(), 4);
        }
        return isAdded;
    }

    /**
     * Loads every row whose installed flag is still 0. The whole list is read before closeDB runs.
     */
    public Vector<PackageTableItem> getAllNotInstalledPackages() {
        String selectQuery = "SELECT * FROM TABLE_PACKAGE_INSTALLED WHERE KEY_IS_INSTALLED = 0";
        Cursor cursor = super.rawQuery(selectQuery, null);
        return cursorToVectorEntity(cursor);
    }

    public Vector<PackageTableItem> getAllPackages() {
        String selectQuery = "SELECT * FROM TABLE_PACKAGE_INSTALLED";
        Cursor cursor = super.rawQuery(selectQuery, null);
        return cursorToVectorEntity(cursor);
    }

    /**
     * Only the first matching row is returned; if no row has this package name, the result is
     * null.
     */
    public PackageTableItem getAllPackageInstalledSpecifiedByPackageName(String packageName) {
        String selectQuery = "SELECT * FROM TABLE_PACKAGE_INSTALLED WHERE KEY_PACKAGE_NAME  =  ? ";
        Cursor cursor = super.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});
        return cursorToEntity(cursor, true);
    }

    /**
     * Matches only a row for this package that is neither installed nor install-sent, so it finds
     * a pending record that has not yet been acted on.
     */
    public PackageTableItem getAllPackageInstalledSpecifiedByPackageName2(String packageName) {
        String selectQuery = "SELECT * FROM TABLE_PACKAGE_INSTALLED WHERE KEY_PACKAGE_NAME  =  ?"
                + " AND KEY_IS_INSTALLED = 0  AND  KEY_IS_INSTALL_SENT = 0 ";
        Cursor c = super.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});
        return cursorToEntity(c, true);
    }

    /**
     * Selects rows with an install or a removal not yet reported. cursorToEntity reads only the
     * first of them, so a caller has to flag that row as sent and call again to reach the next
     * one.
     */
    public PackageTableItem getAllPackagesSpecifiedByUnsent() {
        String selectQuery = "SELECT * FROM TABLE_PACKAGE_INSTALLED WHERE (KEY_IS_INSTALLED  =  1  AND  "
                + "KEY_IS_INSTALL_SENT  =  0 ) OR (KEY_IS_REMOVED  =  1  AND  KEY_IS_REMOVE_SENT =  0 )";
        Cursor cursor = super.rawQuery(selectQuery, null);
        return cursorToEntity(cursor, true);
    }

    /**
     * Copies token, ad id, ad unit id and multimedia id from the new item onto the row keyed by
     * the old item's id. The new item's own id is ignored.
     */
    public void updatePackageData(PackageTableItem newPackageData, PackageTableItem oldPackageData) {
        ContentValues values = new ContentValues();
        values.put("KEY_TOKEN", newPackageData.getToken());
        values.put("KEY_AD_ID", newPackageData.getAdvId());
        values.put("KEY_AD_UNIT_ID", newPackageData.getAdUnitId());
        values.put("KEY_MULTIMEDIA_ID", newPackageData.getMultimediaId());
        super.update("TABLE_PACKAGE_INSTALLED", values, " KEY_ID  =  " + oldPackageData.getId(), null);
    }

    /**
     * Each of these four updaters sets one flag to 1 on the row with this KEY_ID. None of them
     * ever resets a flag to 0.
     */
    public void updateAppInstalled(int id) {
        ContentValues values = new ContentValues();
        values.put("KEY_IS_INSTALLED", 1);
        super.update("TABLE_PACKAGE_INSTALLED", values, " KEY_ID  =  " + id, null);
    }

    public void updateAppRemoved(int id) {
        ContentValues values = new ContentValues();
        values.put("KEY_IS_REMOVED", 1);
        super.update("TABLE_PACKAGE_INSTALLED", values, " KEY_ID  =  " + id, null);
    }

    public void updateAppRemoveSent(int id) {
        ContentValues values = new ContentValues();
        values.put("KEY_IS_REMOVE_SENT", 1);
        super.update("TABLE_PACKAGE_INSTALLED", values, " KEY_ID  =  " + id, null);
    }

    public void updateAppSent(int id) {
        ContentValues values = new ContentValues();
        values.put("KEY_IS_INSTALL_SENT", 1);
        super.update("TABLE_PACKAGE_INSTALLED", values, " KEY_ID  =  " + id, null);
    }

    /**
     * For each row, a row that has been removed and reported as removed is deleted. A row with a
     * blank or null created_at is stamped and skipped. Any other row is deleted once its age
     * reaches ConfigStore.getTrackTime.
     */
    public void databaseCleanUps2(Context context, int today) {
        Vector<PackageTableItem> items = getAllPackages();
        for (PackageTableItem item : items) {
            String deleteSQL = "KEY_ID =  " + item.getId();
            if (item.getIsRemoved() == 1 && item.getIsRemoveSent() == 1) {
                super.delete("TABLE_PACKAGE_INSTALLED", deleteSQL, null);
            } else {
                // Both the stored dates and now use this pattern. Formatting now and then parsing
                // it back drops the milliseconds, so both sides compare at second precision.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                String curDateSate = simpleDateFormat.format(new Date());
                MrLog.printLog("item id->" + item.getId() + " || created_at->" + item.getCreated_at());
                // Items without a creation date get stamped with the current date
                if ("".equals(item.getCreated_at()) || item.getCreated_at() == null) {
                    ContentValues values = new ContentValues();
                    values.put("KEY_CREATED_AD", curDateSate);
                    super.update("TABLE_PACKAGE_INSTALLED", values, deleteSQL, null);
                    continue;
                }
                String firstDate = item.getCreated_at();
                try {
                    Date datePast = simpleDateFormat.parse(firstDate);
                    Date dateNow = simpleDateFormat.parse(curDateSate);
                    // Compares the second element of the array returned by Utils.printDifference
                    // against the configured track time.
                    if (Utils.printDifference(datePast, dateNow)[1] >= ConfigStore.getTrackTime(context))
                        super.delete("TABLE_PACKAGE_INSTALLED", deleteSQL, null);
                } catch (ParseException | NullPointerException e) {
                    // A parse or null failure on one row is registered, and then the SQL-based
                    // cleanup runs. It can run once for each row that fails.
                    Utils.registerErrors(context, e);
                    this.databaseCleanUps(today);
                }
            }
        }
    }

    /**
     * Deletes rows that are not installed and are old by KEY_DATE, and also every row that has
     * been removed and reported as removed. Because the thresholds rise, the three OR'd tests
     * together hold exactly when today minus KEY_DATE is above 2. For example, today 100 and
     * KEY_DATE 97 gives 3, which is above 2, so the row is deleted.
     */
    public void databaseCleanUps(int today) {
        String checkDay = today + "  -  KEY_DATE  > 2  OR ";
        String checkMonth = today + "  -  KEY_DATE  > 71  OR ";
        String checkYear = today + "  -  KEY_DATE  > 8871  ";
        String sentCheck = "KEY_IS_REMOVED = 1  AND  KEY_IS_REMOVE_SENT =  1 ";
        String where = "(( " + checkDay + checkMonth + checkYear + ")  AND  KEY_IS_INSTALLED  =  0 ) OR " +
                " (" + sentCheck + ") ";
        super.delete("TABLE_PACKAGE_INSTALLED", where, null);
    }

    public void deleteDuplicatedPackages() {
        // Keeps a single row for each KEY_AD_ID value, with NULLs grouped together. For each
        // group, SQLite picks a KEY_ID from a row that the query does not pin down.
        String sqlQuery = "delete FROM TABLE_PACKAGE_INSTALLED where KEY_ID not in (SELECT KEY_ID FROM TABLE_PACKAGE_INSTALLED group by KEY_AD_ID ) ";
        super.execSQL(sqlQuery);
    }

    public void deletePackageName(int id) {
        // Deletes by primary key only. No flags are checked first.
        super.delete("TABLE_PACKAGE_INSTALLED", " KEY_ID  =  " + id, null);
    }

    @Override
    protected ContentValues prepareData(StoreParent storeParent) {
        PackageTableItem item = (PackageTableItem) storeParent;
        ContentValues values = new ContentValues();
        values.put("KEY_AD_ID", item.getAdvId());
        values.put("KEY_PACKAGE_NAME", item.getPackageName());
        values.put("KEY_AD_UNIT_ID", item.getAdUnitId());
        values.put("KEY_MULTIMEDIA_ID", item.getMultimediaId());
        values.put("KEY_IS_INSTALL_SENT", item.getIsSent());
        values.put("KEY_IS_INSTALLED", item.getIsInstalled());
        values.put("KEY_IS_REMOVED", item.getIsRemoved());
        values.put("KEY_PRIZE_ENABLE", item.getPrizeEnable());
        values.put("KEY_TOKEN", item.getToken());
        values.put("KEY_BID", item.getBid());
        values.put("KEY_IS_REMOVE_SENT", item.getIsRemoveSent());
        values.put("KEY_DATE", item.getDate());
        values.put("KEY_CREATED_AD", item.getCreated_at());
        return values;
    }

    @Override
    protected PackageTableItem cursorToEntity(Cursor cursor, boolean shouldCloseDB) {
        PackageTableItem item = null;
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.getPosition() == -1)
                cursor.moveToFirst();
            item = new PackageTableItem();
            item.id = cursor.getInt(cursor.getColumnIndex("KEY_ID"));
            item.advId = cursor.getInt(cursor.getColumnIndex("KEY_AD_ID"));
            item.prizeEnable = cursor.getInt(cursor.getColumnIndex("KEY_PRIZE_ENABLE"));
            item.multimediaId = cursor.getInt(cursor.getColumnIndex("KEY_MULTIMEDIA_ID"));
            item.packageName = cursor.getString(cursor.getColumnIndex("KEY_PACKAGE_NAME"));
            item.token = cursor.getString(cursor.getColumnIndex("KEY_TOKEN"));
            item.adUnitId = cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID"));
            item.isSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALL_SENT"));
            item.isRemoved = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVED"));
            item.isRemoveSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVE_SENT"));
            item.bid = cursor.getInt(cursor.getColumnIndex("KEY_BID"));
            item.date = cursor.getInt(cursor.getColumnIndex("KEY_DATE"));
            item.isInstalled = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALLED"));
            item.created_at = cursor.getString(cursor.getColumnIndex("KEY_CREATED_AD"));
        }
        // Only single-row callers pass true, and their cursor is released whether or not a row
        // matched; the list loop passes false so the cursor stays open while later rows are read.
        if (shouldCloseDB)
            super.closeDB();
        return item;
    }

    @Override
    protected Vector<PackageTableItem> cursorToVectorEntity(Cursor cursor) {
        // Moves to the first row before the count check so that the do-while starts on row one.
        // After the last row, moveToNext returns false and the loop ends. An empty result gives an
        // empty Vector.
        Vector<PackageTableItem> result = new Vector<>();
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                PackageTableItem item = this.cursorToEntity(cursor, false);
                result.add(item);
            } while (cursor.moveToNext());
        }
        // Closes the database once, after every row has been read.
        super.closeDB();
        return result;
    }
}
