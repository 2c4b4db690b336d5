/*
 * Runs the maintenance pass for a device that is already registered. internalChecking first calls
 * checkin, which uploads stored error logs, tidies the package table, updates interstitial timing
 * and sends one unsent stat. It then reports package installs or removals and finally calls
 * SdkInitialize.initialize. Every step reads and writes the shared SqliteDB singleton. Each pass
 * sends at most one stat item and at most one package record.
 */
package com.dallero.sdk.Connections.System;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.ErrorLog.ErrorLogItem;
import com.dallero.sdk.Store.Package.PackageTableItem;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Stat.StatItems;
import com.dallero.sdk.Store.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalChecking {

    /**
     * Today is turned into a yyyyMMdd integer, so a later day always compares as a larger number.
     * Error logs are synced before the package cleanup, and stats are sent last.
     */
    static void checkin(Context context) {
        Date now = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateState = simpleDateFormat.format(now);
        int today = Integer.parseInt(dateState);
        SqliteDB instance = SqliteDB.getInstance(context);
        logSync(context);
        instance.getPackagesModel().databaseCleanUps2(context, today);
        instance.getPackagesModel().deleteDuplicatedPackages();
        instance.getUnitModel().updateIntertitialTimeAds(context);
        syncStats(context);
    }

    /**
     * Only the single item returned as unsent is sent per call, and only its id is passed on.
     */
    private static void syncStats(Context context) {
        StatItems statItems = SqliteDB.getInstance(context).getStatModel().getUnsentStatItem();
        if (statItems != null) {
            RequestHandler.setAdStats(context, statItems.getId());
        }
    }

    /**
     * When an unsent package row exists, it is reported only if it is still inside the tracking
     * window. Otherwise, every package not yet marked installed is checked against PackageManager,
     * and the ones now present are marked installed.
     */
    public static void sendInstalledApps(Context context) {
        SqliteDB instance = SqliteDB.getInstance(context);
        PackageTableItem tableItem = instance.getPackagesModel().getAllPackagesSpecifiedByUnsent();
        if (tableItem != null) {
            boolean isValid = isPackageValid(context, tableItem);
            if (isValid) {
                // Installation is checked first, so a row flagged both installed and removed is
                // sent as installed.
                if (tableItem.getIsInstalled() == 1 && tableItem.getIsSent() == 0) {
                    RequestHandler.setInstalledApp(context, tableItem);
                } else if (tableItem.getIsRemoved() == 1 && tableItem.getIsSent() == 0) {
                    RequestHandler.setRemovedApp(context, tableItem);
                }
            }
        } else {
            Vector<PackageTableItem> packageList = instance.getPackagesModel().getAllNotInstalledPackages();
            for (PackageTableItem item : packageList) {
                String packageName = item.getPackageName();
                try {
                    PackageManager pm = context.getPackageManager();
                    // getApplicationInfo throws NameNotFoundException for an absent package, so
                    // reaching the next line means the package is installed.
                    pm.getApplicationInfo(packageName, 0);
                    instance.getPackagesModel().updateAppInstalled(item.getId());
                } catch (PackageManager.NameNotFoundException ignored) {
                    // Package is still not installed
                } catch (Exception ignored) {
                    MrLog.dalleroLog("<<<------ Exception on Ad : Error 15111 ------>>>", 5);
                    Utils.registerErrors(context, ignored);
                }
            }
        }
    }

    private static boolean isPackageValid(Context context, PackageTableItem tableItem) {
        boolean isValid = true;
        // created_at must use this same pattern. The current time is formatted and then parsed
        // back so both dates compare at whole-second precision.
        SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String curDateSate = format.format(new Date());
        String firstDate = tableItem.getCreated_at();
        try {
            Date datePast = format.parse(firstDate);
            Date dateNow = format.parse(curDateSate);
            // The row turns invalid once element [1] of the difference reaches the configured
            // track time; equal counts as expired.
            long diff = Utils.printDifference(datePast, dateNow)[1];
            int timeDiff = ConfigStore.getTrackTime(context);
            if (diff >= timeDiff) {
                isValid = false;
            }
        } catch (ParseException ignored) {
            Utils.registerErrors(context, ignored);
            isValid = false;
        } catch (NullPointerException ignored) {
            Utils.registerErrors(context, ignored);
            isValid = checkBackwardValidate(tableItem);
        }
        return isValid;
    }

    /**
     * Allowed only when today's yyyyMMdd number is greater than the row's date, so a row dated
     * today, or dated in the future, is rejected.
     */
    private static boolean checkBackwardValidate(PackageTableItem tableItem) {
        boolean isAllowed = false;
        Date now = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateState = simpleDateFormat.format(now);
        int today = Integer.parseInt(dateState);
        int dateDiff = today - tableItem.getDate();
        if (dateDiff > 0) {
            isAllowed = true;
        }
        return isAllowed;
    }

    /**
     * Each log id is kept in ids, in the same order as its JSON entry. With no logs, no request is
     * sent.
     */
    private static void logSync(Context context) {
        SqliteDB instance = SqliteDB.getInstance(context);
        Vector<ErrorLogItem> logs = instance.getErrorLogModel().getAllLogs();
        if (logs.size() > 0) {
            String[] ids = new String[logs.size()];
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < logs.size(); i++) {
                ids[i] = logs.get(i).getId() + "";
                JSONObject object = new JSONObject();
                try {
                    object.put("error", logs.get(i).getError());
                    object.put("created_at", logs.get(i).getDate());
                    jsonArray.put(object);
                } catch (JSONException e) {
                    Utils.registerErrors(context, e);
                }
            }
            Log.v("errors", jsonArray.toString());
            RequestHandler.sendErrorLogs(context, jsonArray.toString(), ids);
        }
    }

    /**
     * The order matters: maintenance and uploads finish before SdkInitialize.initialize runs.
     */
    public static void internalChecking(Context context) {
        checkin(context);
        sendInstalledApps(context);
        SdkInitialize.initialize(context);
    }
}
