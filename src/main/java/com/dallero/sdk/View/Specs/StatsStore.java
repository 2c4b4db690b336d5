/*
 * Saves per-ad counters and flags in a private SharedPreferences file. Every getter and setter
 * first reloads the preferences into one shared static field, so no separate setup call is needed.
 * Integer values default to 0 and the view percent string defaults to "0". Writes use apply(), so
 * they reach disk in the background after the call returns. cleanUp clears every key at once, and
 * any later read returns to the defaults.
 */
package com.dallero.sdk.View.Specs;

import android.content.Context;
import android.content.SharedPreferences;

public class StatsStore {
    /**
     * Every key below lives in this one file, so cleanUp wipes all of them together.
     */
    private static final String CONFIG_SHARED_PREFERENCES_NAME = "state_store_pref";

    /**
     * Config Properties Constants
     **/

    private static final String KEY_AD_VIEW = "AD_VIEW";
    private static final String KEY_AD_CLICK = "AD_CLICK";
    private static final String KEY_AD_INSTALL = "AD_INSTALL";
    private static final String KEY_AD_SHARE = "AD_SHARE";
    private static final String KEY_AD_BOOKMARKED = "AD_BOOKMARKED";
    private static final String KEY_AD_MUTED = "AD_MUTED";
    private static final String KEY_AD_CLOSED = "AD_CLOSED";
    /**
     * The three quartile flags are set to 1 by the video controller once playback passes 25, 50 or
     * 75 percent.
     */
    private static final String KEY_AD_VIEW_25 = "AD_VIEW_25";
    private static final String KEY_AD_VIEW_50 = "AD_VIEW_50";
    private static final String KEY_AD_VIEW_75 = "AD_VIEW_75";
    /**
     * This is the only key stored as a string; it holds the formatted percent written on each
     * progress tick.
     */
    private static final String KEY_AD_VIEW_PERCENT = "AD_VIEW_PERCENT";

    /**
     * Reassigned on every call by initPrefs, so it always points at the file for the context
     * passed most recently.
     */
    private static SharedPreferences mConfigPrefs = null;

    /**
     * Runs at the start of every accessor, so a caller can never reach a null field.
     */
    private static void initPrefs(Context mContext) {
        mConfigPrefs = mContext.getSharedPreferences(CONFIG_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setAdView(Context context, int value) {
        initPrefs(context);
        // apply() returns at once and writes in the background; a getter called right after still
        // sees the new value, because the in-memory copy updates first.
        mConfigPrefs.edit().putInt(KEY_AD_VIEW, value).apply();
    }

    public static int getAdView(Context context) {
        initPrefs(context);
        // A key that was never written, or was removed by cleanUp, reads as 0.
        return mConfigPrefs.getInt(KEY_AD_VIEW, 0);
    }

    public static void setAdClicked(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_AD_CLICK, value).apply();
    }

    public static int getAdClicked(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_AD_CLICK, 0);
    }

    public static void setAdInstall(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_AD_INSTALL, value).apply();
    }

    public static int getAdInstall(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_AD_INSTALL, 0);
    }

    public static void setAdShare(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_AD_SHARE, value).apply();
    }

    public static int getAdShare(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_AD_SHARE, 0);
    }

    public static void setAdBookmarked(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_AD_BOOKMARKED, value).apply();
    }

    public static int getAdBookmarked(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_AD_BOOKMARKED, 0);
    }

    public static void setAdMuted(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_AD_MUTED, value).apply();
    }

    public static int getAdMuted(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_AD_MUTED, 0);
    }

    public static void setAdClosed(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_AD_CLOSED, value).apply();
    }

    public static int getAdClosed(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_AD_CLOSED, 0);
    }

    public static void setAdView25(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_AD_VIEW_25, value).apply();
    }

    public static int getAdView25(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_AD_VIEW_25, 0);
    }

    public static void setAdView50(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_AD_VIEW_50, value).apply();
    }

    public static int getAdView50(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_AD_VIEW_50, 0);
    }

    public static void setAdView75(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_AD_VIEW_75, value).apply();
    }

    public static int getAdView75(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_AD_VIEW_75, 0);
    }

    public static void setAdViewPercent(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_AD_VIEW_PERCENT, value).apply();
    }

    public static String getAdViewPercent(Context context) {
        initPrefs(context);
        // The default is the string "0" rather than null, so callers always get text back.
        return mConfigPrefs.getString(KEY_AD_VIEW_PERCENT, "0");
    }

    public static void cleanUp(Context context) {
        initPrefs(context);
        // Removes every key in this file, including the percent string, in a single asynchronous
        // commit.
        mConfigPrefs.edit().clear().apply();
    }
}
