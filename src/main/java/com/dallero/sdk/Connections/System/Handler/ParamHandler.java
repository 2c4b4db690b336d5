/*
 * Builds the JSON request bodies for device registration, ad statistics, install and uninstall
 * reports, error logs and token checks, which RequestHandler attaches to SystemRequest objects
 * before running them. The stat, install, remove, log and token builders read the stored app token
 * and device id from DataStore at call time. The device builders take their values from Device or
 * from arguments. Most builders also attach the last stored latitude and longitude. Failures
 * inside each builder's try block are logged and passed to Utils.registerErrors instead of being
 * thrown, so a caller can receive a partly filled object.
 */
package com.dallero.sdk.Connections.System.Handler;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Store.Package.PackageTableItem;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Stat.StatItems;
import com.dallero.sdk.Store.Utils;
import com.dallero.sdk.Utility.Device;
import com.dallero.sdk.View.Specs.StatsStore;
import com.dallero.sdk.View.Specs.UIHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private with only static members, so it is reachable only from classes in this package.
 */
class ParamHandler {

    /**
     * Takes every field from the Device object except lat and lon, which come from DataStore; the
     * os field is always 0 in both overloads.
     */
    static JSONObject createDeviceParams(Context context, Device device) {
        double deviceScreenSizeInInches = device.getScreenSize();
        // The size is rounded to two decimals in the default locale, so 5.456 becomes "5.46". An
        // exception here or in the conversion below happens outside the try and reaches the
        // caller.
        String screenSize = String.format("%.02f", deviceScreenSizeInInches);

        String finalNumber = UIHandler.convertNumebrString2(screenSize);
        JSONObject outPut = null;
        try {
            outPut = new JSONObject();
            outPut.put("brand", device.getBrand());
            outPut.put("model", device.getModel());
            outPut.put("serial", device.getSerial());
            outPut.put("version", device.getAndroidVersion());
            outPut.put("sdk", device.getApiVersion());
            outPut.put("os", 0);
            outPut.put("screenWidth", device.getScreenWidth());
            outPut.put("screenHeight", device.getScreenHeight());
            outPut.put("screenSize", finalNumber);
            outPut.put("androidId", device.getAndroidId());
            outPut.put("operatorName", device.getOperatorName());
            outPut.put("lat", DataStore.getLastLatRead(context));
            outPut.put("lon", DataStore.getLastLonRead(context));
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11122 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (Exception e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15108 ------>>>", 5);
            Utils.registerErrors(context, e);
        }
        return outPut;
    }

    /**
     * Builds the same payload as the Device overload, but from caller-supplied values. The Android
     * id is read here from Settings.Secure through the activity's content resolver, which is why
     * an Activity is needed.
     */
    static JSONObject createDeviceParams(Activity context, String brand, String model, String serial, String version, String sdk,
                                  int deviceScreenWidht, int deviceScreenHeight, double deviceScreenSizeInInches, String operatorName) {
        String screenSize = String.format("%.02f", deviceScreenSizeInInches);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String finalNumber = UIHandler.convertNumebrString2(screenSize);
        JSONObject outPut = null;
        try {
            outPut = new JSONObject();
            outPut.put("brand", brand);
            outPut.put("model", model);
            outPut.put("serial", serial);
            outPut.put("version", version);
            outPut.put("sdk", sdk);
            outPut.put("os", 0);
            outPut.put("screenWidth", deviceScreenWidht);
            outPut.put("screenHeight", deviceScreenHeight);
            outPut.put("screenSize", finalNumber);
            outPut.put("androidId", androidId);
            outPut.put("operatorName", operatorName);
            outPut.put("lat", DataStore.getLastLatRead(context));
            outPut.put("lon", DataStore.getLastLonRead(context));
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11122 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (Exception e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15108 ------>>>", 5);
            Utils.registerErrors(context, e);
        }
        return outPut;
    }

    /**
     * Loads the stat row by id from SQLite and combines it with live flags from StatsStore and the
     * stored token and device id.
     */
    static JSONObject createStatParams(Context context, long statId) {
        // This lookup is outside the try. If it returns null, the first statItems call inside the
        // try throws NullPointerException and the generic catch records it, so the result holds
        // only token and packageName.
        StatItems statItems = SqliteDB.getInstance(context).getStatModel().getStatItemById(statId);
        int actionCode = computeActionCode(context);
        boolean isTestMode = DataStore.getTestMode(context);
        String token = DataStore.getToken(context);
        int deviceId = DataStore.getDeviceId(context);
        String packageName = context.getPackageName();
        // Each StatsStore flag counts as true only when it equals 1; 0, -1 or any other stored
        // value gives false.
        boolean isAdShared = StatsStore.getAdShare(context) == 1;
        boolean isAdBookmarked = StatsStore.getAdBookmarked(context) == 1;
        boolean isAdMuted = StatsStore.getAdMuted(context) == 1;
        JSONObject outPut = null;
        try {
            outPut = new JSONObject();
            outPut.put("token", token);
            outPut.put("packageName", packageName);
            outPut.put("adId", statItems.getAdvId());
            outPut.put("unitCode", statItems.getUnitCode());
            outPut.put("deviceId", deviceId);
            outPut.put("multimediaId", statItems.getMultimediaId());
            outPut.put("verifyToken", statItems.getAdToken());
            outPut.put("isTestMode", isTestMode);
            // actionCode is the count from computeActionCode, ranging from 0 to 3.
            outPut.put("actionCode", actionCode);
            outPut.put("isClosed", statItems.getAdClosed());
            outPut.put("stopNumber", statItems.getStopCount());
            outPut.put("shared", isAdShared);
            outPut.put("quality", statItems.getQuality());
            outPut.put("bookmarked", isAdBookmarked);
            outPut.put("muted", isAdMuted);
            outPut.put("bid", statItems.getBid());
            outPut.put("sdkVersion", "2.1.4");
            outPut.put("viewedPercent", statItems.getViewPercent());
            outPut.put("positionViewed", statItems.getPositionViewed());
            outPut.put("lat", DataStore.getLastLatRead(context));
            outPut.put("lon", DataStore.getLastLonRead(context));
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11120 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (Exception e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15106 ------>>>", 5);
            Utils.registerErrors(context, e);
        }
        return outPut;
    }

    /**
     * Reports an install of a package tied to an ad. Here the ad id goes under advId, while the
     * stat and remove payloads use adId, and the bid is sent as tariff.
     */
    static JSONObject createInstallParams(Context context, PackageTableItem item) {
        String token = DataStore.getToken(context);
        int deviceId = DataStore.getDeviceId(context);
        String packageName = context.getPackageName();
        // Only a stored value of 1 enables the prize flag.
        boolean prizeEnable = item.getPrizeEnable() == 1;
        JSONObject outPut = null;
        try {
            outPut = new JSONObject();
            outPut.put("token", token);
            outPut.put("packageName", packageName);
            outPut.put("advId", item.getAdvId());
            outPut.put("unitCode", item.getAdUnitId());
            outPut.put("deviceId", deviceId);
            outPut.put("verifyToken", item.getToken());
            outPut.put("multimediaId", item.getMultimediaId());
            outPut.put("tariff", item.getBid());
            outPut.put("prizeEnable", prizeEnable);
            outPut.put("sdkVersion", "2.1.4");
            outPut.put("installedPackageName", item.getPackageName());
            outPut.put("lat", DataStore.getLastLatRead(context));
            outPut.put("lon", DataStore.getLastLonRead(context));
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11119 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (Exception e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
            Utils.registerErrors(context, e);
        }
        return outPut;
    }

    /**
     * The host app goes under appPackageName and the removed package under uninstallAppPack,
     * unlike the packageName key used by the other builders.
     */
    static JSONObject createRemoveStatParams(Context context, PackageTableItem item) {
        int deviceId = DataStore.getDeviceId(context);
        String token = DataStore.getToken(context);
        String packageName = context.getPackageName();
        JSONObject outPut = null;
        try {
            outPut = new JSONObject();
            outPut.put("token", token);
            outPut.put("appPackageName", packageName);
            outPut.put("adId", item.getAdvId());
            outPut.put("deviceId", deviceId);
            outPut.put("multimediaId", item.getMultimediaId());
            outPut.put("uninstallAppPack", item.getPackageName());
            outPut.put("lat", DataStore.getLastLatRead(context));
            outPut.put("lon", DataStore.getLastLonRead(context));
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11118 ------>>>", 5);
            Utils.registerErrors(context, e);
        } catch (Exception e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11119 ------>>>", 5);
            Utils.registerErrors(context, e);
        }
        return outPut;
    }

    /**
     * Builds the error-log payload and also prints it to the verbose log.
     */
    static JSONObject createErrorLogParams(Context context, String infoText) {
        int deviceId = DataStore.getDeviceId(context);
        String token = DataStore.getToken(context);
        String packageName = context.getPackageName();
        JSONObject outPut = null;
        try {
            outPut = new JSONObject();
            outPut.put("token", token);
            outPut.put("packageName", packageName);
            outPut.put("deviceId", deviceId);
            outPut.put("sdkVersion", "2.1.4");
            outPut.put("errors", infoText);
        } catch (Exception e) {
            Utils.registerErrors(context, e);
        }
        try {
            assert outPut != null;
            // the app token is left out of the log output
            JSONObject logged = new JSONObject(outPut.toString());
            // The key is removed from the reparsed copy, not from outPut, so the returned object
            // still carries the token.
            logged.remove("token");
            // toString(4) indents nested values by four spaces. A JSONException here is only
            // printed, and outPut is returned either way.
            Log.v("errors", logged.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outPut;
    }

    /**
     * Carries two tokens: the stored app token under token and the argument under verifyToken.
     */
    static JSONObject createTokenVerifyParams(Context context, String verifyToken) {
        int deviceId = DataStore.getDeviceId(context);
        String token = DataStore.getToken(context);
        String packageName = context.getPackageName();
        JSONObject outPut = null;
        try {
            outPut = new JSONObject();
            outPut.put("token", token);
            outPut.put("packageName", packageName);
            outPut.put("deviceId", deviceId);
            outPut.put("sdkVersion", "2.1.4");
            outPut.put("verifyToken", verifyToken);
        } catch (Exception e) {
            Utils.registerErrors(context, e);
        }
        return outPut;
    }

    /**
     * Counts the viewed, clicked and installed flags that equal 1, so the result ranges from 0 to
     * 3. Different combinations can share a code: viewed plus clicked and clicked plus installed
     * both give 2.
     */
    private static int computeActionCode(Context context) {
        boolean isAdViewed = StatsStore.getAdView(context) == 1;
        boolean isAdClicked = StatsStore.getAdClicked(context) == 1;
        boolean isAdInstalled = StatsStore.getAdInstall(context) == 1;
        int adStat = 0;
        if (isAdViewed) adStat++;
        if (isAdClicked) adStat++;
        if (isAdInstalled) adStat++;
        return adStat;
    }

    private static int computeAdViewPercent(int actionCode, Context context) {
        boolean adView25 = StatsStore.getAdView25(context) == 1;
        boolean adView50 = StatsStore.getAdView50(context) == 1;
        boolean adView75 = StatsStore.getAdView75(context) == 1;
        int percentView;
        if (!adView25) {
            percentView = 0;
        } else {
            if (!adView50) {
                percentView = 1;
            } else {
                if (!adView75) {
                    percentView = 2;
                } else {
                    percentView = (actionCode == 0) ? 3 : 4;
                }
            }
        }
        return percentView;
    }
}
