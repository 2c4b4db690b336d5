/*
 * Keeps per-install SDK state in its own private SharedPreferences file: a device id, a token,
 * several boolean flags, the last longitude and latitude as strings, and an ad interval with a
 * pass counter. Like ConfigStore, each accessor reloads the static mConfigPrefs from its Context
 * and then reads, or writes with apply(). The ad interval and the counter are linked: setting the
 * interval resets the counter to 0, and setAdShowPassed raises it by one on each call.
 */
package com.dallero.sdk.Store.Prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Determines SDK requirements and adData
 */
public class DataStore {

    private static final String CONFIG_SHARED_PREFERENCES_NAME = "data_stored_prefs";
    /**
     * Returned by getAdInterval until setAdInterval stores a value.
     */
    private static final int DEFAULT_AD_SHOW_INTERVAL = 5;

    private static final String EMPTY_TOKEN = "";

    private static final String KEY_DEVICE_ID = "key_device_id";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String KEY_TEST_MODE = "KEY_TEST_MODE";
    private static final String KEY_SHOW_AD = "KEY_SHOW_AD";
    /**
     * The key stored on disk is the string KEY_INTERVAL, not the constant's name, and existing
     * data depends on that exact string.
     */
    private static final String KEY_AD_INTERVAL = "KEY_INTERVAL";
    private static final String KEY_NUMBER_PASSED = "KEY_NUMBER_PASSED";
    private static final String KEY_LON = "KEY_LON";
    private static final String KEY_LAT = "KEY_LAT";
    private static final String KEY_PRIZE_REQUEST = "KEY_PRIZE_REQUEST";
    private static final String KEY_ENABLE_DEBUGGING = "KEY_ENABLE_DEBUGGING";
    private static final String KEY_INITIALIZING = "KEY_INITIALIZING";
    private static final String KEY_INITIALIZE_DOE = "KEY_INITIALIZE_DOE";

    private static SharedPreferences mConfigPrefs;

    private static void initPrefs(Context mContext) {
        // for nullSafety
        mConfigPrefs = mContext.getSharedPreferences(CONFIG_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setDeviceId(Context context, int deviceId) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_DEVICE_ID, deviceId).apply();
    }

    public static int getDeviceId(Context context) {
        initPrefs(context);
        // -1 is the fallback for a device id that was never stored. A stored -1 reads back the
        // same way.
        return mConfigPrefs.getInt(KEY_DEVICE_ID, -1);
    }

    public static void setToken(Context context, String token) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_TOKEN, EMPTY_TOKEN);
    }

    public static void setTestMode(Context context, boolean testMode) {
        initPrefs(context);
        mConfigPrefs.edit().putBoolean(KEY_TEST_MODE, testMode).apply();
    }

    public static boolean getTestMode(Context context) {
        initPrefs(context);
        // Reports false until setTestMode stores a value.
        return mConfigPrefs.getBoolean(KEY_TEST_MODE, false);
    }

    public static void setAdInterval(Context context, int interval) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_AD_INTERVAL, interval).apply();
        // This runs after initPrefs in the same call, so mConfigPrefs is already loaded. The
        // counter goes back to 0 whenever the interval is set, even to the value it already had.
        resetAdShowInterval();
    }

    public static int getAdInterval(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_AD_INTERVAL, DEFAULT_AD_SHOW_INTERVAL);
    }

    // Uses the preferences loaded by an earlier call
    public static void resetAdShowInterval() {
        mConfigPrefs.edit().putInt(KEY_NUMBER_PASSED, 0).apply();
    }

    public static void setAdShowPassed(Context context) {
        initPrefs(context);
        // Reads the current count through getAdShowPassed and writes that count plus one. With
        // nothing stored, the first call writes 1, and a count of 4 becomes 5.
        mConfigPrefs.edit().putInt(KEY_NUMBER_PASSED, getAdShowPassed(context) + 1).apply();
    }

    public static int getAdShowPassed(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_NUMBER_PASSED, 0);
    }

    public static String getLastLonRead(Context context) {
        initPrefs(context);
        // Coordinates are kept as strings, with "-1" as the fallback when none has been stored.
        // setLastLatRead and getLastLatRead follow the same rule.
        return mConfigPrefs.getString(KEY_LON, "-1");
    }

    public static void setLastLonRead(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_LON, value).apply();
    }

    public static String getLastLatRead(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_LAT, "-1");
    }

    public static void setLastLatRead(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_LAT, value).apply();
    }

    public static boolean getAdIsShow(Context context) {
        initPrefs(context);
        // Reports false until setAdisShow stores a value.
        return mConfigPrefs.getBoolean(KEY_SHOW_AD, false);
    }

    public static void setAdisShow(Context context, boolean isShown) {
        initPrefs(context);
        mConfigPrefs.edit().putBoolean(KEY_SHOW_AD, isShown).apply();
    }

    public static boolean getPrizeRequested(Context context) {
        initPrefs(context);
        return mConfigPrefs.getBoolean(KEY_PRIZE_REQUEST, false);
    }

    /**
     * The parameter named isShown is stored as the prize-requested flag.
     */
    public static void setPrizeRequested(Context context, boolean isShown) {
        initPrefs(context);
        mConfigPrefs.edit().putBoolean(KEY_PRIZE_REQUEST, isShown).apply();
    }

    public static boolean getInitializing(Context context) {
        initPrefs(context);
        return mConfigPrefs.getBoolean(KEY_INITIALIZING, false);
    }

    public static void setInitializing(Context context, boolean value) {
        initPrefs(context);
        mConfigPrefs.edit().putBoolean(KEY_INITIALIZING, value).apply();
    }

    public static boolean getInitializeDone(Context context) {
        initPrefs(context);
        // Read with the same key that setInitializeDone writes. It reports false until that setter
        // stores true.
        return mConfigPrefs.getBoolean(KEY_INITIALIZE_DOE, false);
    }

    public static void setInitializeDone(Context context, boolean value) {
        initPrefs(context);
        mConfigPrefs.edit().putBoolean(KEY_INITIALIZE_DOE, value).apply();
    }

}
