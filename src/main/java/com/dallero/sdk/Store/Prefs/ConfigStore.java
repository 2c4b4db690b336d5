/*
 * Persists SDK display and network settings in one private SharedPreferences file and returns each
 * one with a built-in fallback when it has never been stored. Every public method is a static
 * setter or getter for a single key. It first calls initPrefs with the caller's Context, which
 * reassigns the shared static mConfigPrefs, then writes through an editor with apply() or reads
 * with the matching typed getter. Each key is written and read with the same type: int, String or
 * boolean. getProcessCheker is the one getter whose fallback is not a constant; it formats the
 * current time.
 */
package com.dallero.sdk.Store.Prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Determines how the SDK behaves
 */
public class ConfigStore {

    /**
     * Name of the preferences file. Changing it points every getter at a new, empty file, so all
     * of them return their defaults until they are set again. DataStore uses a different name, so
     * the two classes never share keys.
     */
    private static final String CONFIG_SHARED_PREFERENCES_NAME = "config_stored_prefs";

    /**
     * Fallbacks that the getters below return when their key has never been written. They are not
     * stored, so editing one changes the result for every install that has not set that key.
     */
    private static final int DEFAULT_CACHE_TIME = 15;
    private static final int DEFAULT_TRACK_TIME = 10;
    /**
     * Color fallbacks are strings in #RRGGBB form. The getters return stored colors as plain text
     * and do no parsing, so any string a setter stored comes back unchanged.
     */
    private static final String DEFAULT_VIDEO_PLAYER_BACKGROUND = "#000000";
    private static final String DEFAULT_END_PIC_BACKGROUND = "#dddddd";
    private static final String DEFAULT_LOADING_VIEW_BACKGROUND = "#000000";
    private static final String DEFAULT_IMAGE_STROKE = "#ffffff";
    private static final String DEFAULT_REMAINING_TIME = "#eeeeee";
    private static final String DEFAULT_PROGRESS_BACKGROUND = "#cccccc";
    private static final String DEFAULT_PROGRESS_INDICATOR = "#1D4477";

    private static final String DEFAULT_COLOR_PRIMARY = "#209C6C";

    private static final String DEFAULT_WAITING_TEXT_COLOR = "#c5c8cb";

    private static final int DEFAULT_MARGIN_5 = 5;
    private static final int DEFAULT_MARGIN_4 = 4;
    private static final int DEFAULT_ICON_SIZE = 30;
    private static final int DEFAULT_ICON_SIZE_LARGE = 56;
    private static final int DEFAULT_END_PIC_STROKE = 4;
    private static final int DEFAULT_END_PIC_PADDING = 4;
    private static final int DEFAULT_PROGRESS_SIZE = 30;
    private static final int DEFAULT_PROGRESS_SIZE_LARGE = 50;
    private static final int DEFAULT_PROGRESS_HEIGHT = 3;
    /**
     * Fallback loading text, kept as a literal. getLoadingText returns it unchanged when no text
     * has been stored.
     */
    private static final String DEFAULT_LOADING_TEXT = "بارگذاری ویدیو. کمی صبر کنید...";
    private static final String DEFAULT_END_PIC_LABEL = "AdSdk.example";
    private static final String DEFAULT_SDK_BASE_URL = "http://api.adsdk.example/";
    private static final String DEFAULT_LOADING_WEB_URL = "http://intro-pages.example/resources/intro2.html";
    private static final String DEFAULT_SDK_FONT = "http://api.adsdk.example/resource/IRANSans.ttf";
    /**
     * These fallbacks are the string "0" rather than a number because the matching keys are stored
     * and read with putString and getString.
     */
    private static final String DEFAULT_REQUEST_TIME = "0";
    private static final String DEFAULT_REQUEST_DATE = "0";
    private static final String DEFAULT_VAST_URL = "http://api.adsdk.example/api/vast/";
    /**
     * With nothing stored, getDuplicateCheck reports false.
     */
    private static final boolean DEFAULT_DUPLICATION_CHECK = false;
    private static final int DEFAULT_DOWNLOAD_COUNT = 1;
    private static final int DEFAULT_INTERVAL_PROCESS_CHECK = 90;


    /**
     * Keys are the persisted names of the entries. Changing a key's string value makes the entry
     * already on disk unreachable, and the getter then falls back to its default.
     */
    private static final String KEY_CACHE_TIME = "KEY_CACHE_TIME";
    private static final String KEY_TRACK_TIME = "KEY_TRACK_TIME";
    private static final String KEY_VIDEO_PLAYER_BACKGROUND = "KEY_VIDEO_PLAYER_BACKGROUND";
    private static final String KEY_END_PIC_BACKGROUND = "KEY_END_PIC_BACKGROUND";
    private static final String KEY_LOADING_VIEW_BACKGROUND = "KEY_LOADING_VIEW_BACKGROUND";
    private static final String KEY_IMAGE_STROKE = "KEY_IMAGE_STROKE";
    private static final String KEY_REMAINING_TIME = "KEY_REMAINING_TIME";
    private static final String KEY_PROGRESS_BACKGROUND = "KEY_PROGRESS_BACKGROUND";
    private static final String KEY_PROGRESS_INDICATOR = "KEY_PROGRESS_INDICATOR";
    private static final String KEY_COLOR_PRIMARY = "KEY_COLOR_PRIMARY";

    private static final String KEY_MARGIN_5 = "KEY_MARGIN_5";
    private static final String KEY_MARGIN_4 = "KEY_MARGIN_4";
    private static final String KEY_ICON_SIZE = "KEY_ICON_SIZE";
    private static final String KEY_ICON_SIZE_LARGE = "KEY_ICON_SIZE_LARGE";
    private static final String KEY_END_PIC_STROKE = "KEY_END_PIC_STROKE";
    private static final String KEY_END_PIC_PADDING = "KEY_END_PIC_PADDING";
    private static final String KEY_PROGRESS_SIZE = "KEY_PROGRESS_SIZE";
    private static final String KEY_PROGRESS_SIZE_LARGE = "KEY_PROGRESS_SIZE_LARGE";
    private static final String KEY_PROGRESS_HEIGHT = "KEY_PROGRESS_HEIGHT";
    private static final String KEY_LOADING_TEXT = "KEY_LOADING_TEXT";
    private static final String KEY_WAITING_TEXT_COLOR = "KEY_WAITING_TEXT_COLOR";
    private static final String KEY_END_PIC_LABEL = "KEY_END_PIC_LABEL";
    private static final String KEY_SDK_BASE_URL = "KEY_SDK_BASE_URL";
    private static final String KEY_LOADING_WEB_URL = "KEY_LOADING_WEB_URL";
    private static final String KEY_SDK_FONT = "KEY_SDK_FONT";
    /**
     * The response-time and response-date accessors below use these request keys, so
     * setResponseTime and getResponseTime share KEY_REQUEST_TIME.
     */
    private static final String KEY_REQUEST_TIME = "KEY_REQUEST_TIME";
    private static final String KEY_REQUEST_DATE = "KEY_REQUEST_DATE";
    private static final String KEY_VAST_BASE_URL = "KEY_VAST_BASE_URL";
    private static final String KEY_DUPLICATE_CHECK = "KEY_DUPLICATE_CHECK";
    private static final String KEY_DOWNLOAD_COUNT = "KEY_DOWNLOAD_COUNT";
    /**
     * KEY_PROCESS_CHECKER has no DEFAULT_ constant because getProcessCheker computes its fallback
     * on each call.
     */
    private static final String KEY_PROCESS_CHECKER = "KEY_PROCESS_CHECKER";
    private static final String KEY_INTERVAL_PROCESS = "KEY_INTERVAL_PROCESS";

    /**
     * Shared by every method and replaced on each initPrefs call, so it holds the preferences from
     * the most recent caller's Context. Being static, it belongs to the class rather than to any
     * instance.
     */
    private static SharedPreferences mConfigPrefs;

    /**
     * Opens the named private file through the given Context; a null Context throws
     * NullPointerException here, before any read or write. Android returns the same
     * SharedPreferences object for the same name within a process, so the repeated calls from
     * every accessor all see one in-memory map.
     */
    private static void initPrefs(Context mContext) {

        mConfigPrefs = mContext.getSharedPreferences(CONFIG_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setCacheTime(Context context, int value) {
        initPrefs(context);
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getter called right afterwards already sees the new value.
        mConfigPrefs.edit().putInt(KEY_CACHE_TIME, value).apply();
    }

    public static int getCacheTime(Context context) {
        initPrefs(context);
        // getInt returns DEFAULT_CACHE_TIME only when the key is absent. A stored 0 or negative
        // value comes back as is.
        return mConfigPrefs.getInt(KEY_CACHE_TIME, DEFAULT_CACHE_TIME);
    }

    public static void setTrackTime(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_TRACK_TIME, value).apply();
    }

    public static int getTrackTime(Context context) {
        initPrefs(context);
        // Falls back to DEFAULT_TRACK_TIME, 10, until setTrackTime stores a value.
        return mConfigPrefs.getInt(KEY_TRACK_TIME, DEFAULT_TRACK_TIME);
    }

    public static void setSdkFont(Context context, String value) {
        initPrefs(context);
        // Passing null to putString removes the key, after which getSdkFont returns
        // DEFAULT_SDK_FONT again. The same holds for every String setter in this class.
        mConfigPrefs.edit().putString(KEY_SDK_FONT, value).apply();
    }

    public static String getSdkFont(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_SDK_FONT, DEFAULT_SDK_FONT);
    }

    public static void setEndPicBackground(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_END_PIC_BACKGROUND, value).apply();
    }

    public static String getEndPicBackground(Context context) {
        initPrefs(context);
        // Returns whatever string was stored, or DEFAULT_END_PIC_BACKGROUND when the key is
        // absent.
        return mConfigPrefs.getString(KEY_END_PIC_BACKGROUND, DEFAULT_END_PIC_BACKGROUND);
    }

    public static void setVideoPlayerBackground(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_VIDEO_PLAYER_BACKGROUND, value).apply();
    }

    public static String getVideoPlayerBackground(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_VIDEO_PLAYER_BACKGROUND, DEFAULT_VIDEO_PLAYER_BACKGROUND);
    }

    public static void setLoadingViewBackground(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_LOADING_VIEW_BACKGROUND, value).apply();
    }

    public static String getLoadingViewBackground(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_LOADING_VIEW_BACKGROUND, DEFAULT_LOADING_VIEW_BACKGROUND);
    }

    public static void setImageStroke(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_IMAGE_STROKE, value).apply();
    }

    public static String getImageStroke(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_IMAGE_STROKE, DEFAULT_IMAGE_STROKE);
    }

    public static void setRemainingTime(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_REMAINING_TIME, value).apply();
    }

    public static String getRemainingTime(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_REMAINING_TIME, DEFAULT_REMAINING_TIME);
    }

    public static void setProgressBackground(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_PROGRESS_BACKGROUND, value).apply();
    }

    public static String getProgressBackground(Context context) {
        initPrefs(context);
        // The stored string is not checked here; it is returned unchanged, so any value a setter
        // saved comes back as is.
        return mConfigPrefs.getString(KEY_PROGRESS_BACKGROUND, DEFAULT_PROGRESS_BACKGROUND);
    }

    public static void setProgressIndicator(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_PROGRESS_INDICATOR, value).apply();
    }

    public static String getProgressIndicator(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_PROGRESS_INDICATOR, DEFAULT_PROGRESS_INDICATOR);
    }

    public static void setColorPrimary(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_COLOR_PRIMARY, value).apply();
    }

    public static String getColorPrimary(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_COLOR_PRIMARY, DEFAULT_COLOR_PRIMARY);
    }

    public static void setWaitingTextColor(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_WAITING_TEXT_COLOR, value).apply();
    }

    public static String getWaitingTextColor(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_WAITING_TEXT_COLOR, DEFAULT_WAITING_TEXT_COLOR);
    }

    public static void setMargin5(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_MARGIN_5, value).apply();
    }

    public static int getMargin5(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_MARGIN_5, DEFAULT_MARGIN_5);
    }

    public static void setMargin4(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_MARGIN_4, value).apply();
    }

    public static int getMargin4(Context context) {
        initPrefs(context);
        // With nothing stored this returns 4, from DEFAULT_MARGIN_4. A stored value replaces it
        // even when that value is 0.
        return mConfigPrefs.getInt(KEY_MARGIN_4, DEFAULT_MARGIN_4);
    }

    public static void setIconSize(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_ICON_SIZE, value).apply();
    }

    public static int getIconSize(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_ICON_SIZE, DEFAULT_ICON_SIZE);
    }

    public static void setIconSizeLarge(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_ICON_SIZE_LARGE, value).apply();
    }

    public static int getIconSizeLarge(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_ICON_SIZE_LARGE, DEFAULT_ICON_SIZE_LARGE);
    }

    public static void setEndPicStroke(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_END_PIC_STROKE, value).apply();
    }

    public static int getEndPicStroke(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_END_PIC_STROKE, DEFAULT_END_PIC_STROKE);
    }

    public static void setEndPicPadding(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_END_PIC_PADDING, value).apply();
    }

    public static int getEndPicPadding(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_END_PIC_PADDING, DEFAULT_END_PIC_PADDING);
    }

    public static void setProgressSize(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_PROGRESS_SIZE, value).apply();
    }

    public static int getProgressSize(Context context) {
        initPrefs(context);
        // Falls back to DEFAULT_PROGRESS_SIZE, 30, while getProgressSizeLarge falls back to 50.
        // The two keys are independent, so setting one leaves the other unchanged.
        return mConfigPrefs.getInt(KEY_PROGRESS_SIZE, DEFAULT_PROGRESS_SIZE);
    }

    public static void setProgressSizeLarge(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_PROGRESS_SIZE_LARGE, value).apply();
    }

    public static int getProgressSizeLarge(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_PROGRESS_SIZE_LARGE, DEFAULT_PROGRESS_SIZE_LARGE);
    }

    public static void setProgressHeight(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_PROGRESS_HEIGHT, value).apply();
    }

    public static int getProgressHeight(Context context) {
        initPrefs(context);
        return mConfigPrefs.getInt(KEY_PROGRESS_HEIGHT, DEFAULT_PROGRESS_HEIGHT);
    }

    public static void setLoadingText(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_LOADING_TEXT, value).apply();
    }

    public static String getLoadingText(Context context) {
        initPrefs(context);
        // Returns the stored text, or the literal DEFAULT_LOADING_TEXT when none has been saved.
        return mConfigPrefs.getString(KEY_LOADING_TEXT, DEFAULT_LOADING_TEXT);
    }

    public static void setEndPicLabel(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_END_PIC_LABEL, value).apply();
    }

    public static String getEndPicLabel(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_END_PIC_LABEL, DEFAULT_END_PIC_LABEL);
    }

    public static void setSdkBaseUrl(Context context, String value) {
        initPrefs(context);
        // Stores the string exactly as given. getSdkBaseUrl then returns it in place of
        // DEFAULT_SDK_BASE_URL until it is changed or removed.
        mConfigPrefs.edit().putString(KEY_SDK_BASE_URL, value).apply();
    }

    public static String getSdkBaseUrl(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_SDK_BASE_URL, DEFAULT_SDK_BASE_URL);
    }

    public static void setResponseTime(Context context, String value) {
        initPrefs(context);
        // Stored as a string under KEY_REQUEST_TIME. Callers that need a number must parse it; the
        // fallback "0" parses to zero.
        mConfigPrefs.edit().putString(KEY_REQUEST_TIME, value).apply();
    }

    public static String getResponseTime(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_REQUEST_TIME, DEFAULT_REQUEST_TIME);
    }

    public static void setResponseDate(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_REQUEST_DATE, value).apply();
    }

    public static String getResponseDate(Context context) {
        initPrefs(context);
        // Shares its "0" string fallback with getResponseTime but reads the separate key
        // KEY_REQUEST_DATE.
        return mConfigPrefs.getString(KEY_REQUEST_DATE, DEFAULT_REQUEST_DATE);
    }

    public static void setBaseVastURL(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_VAST_BASE_URL, value).apply();
    }

    public static String getBaseVastURL(Context context) {
        initPrefs(context);
        // Reads KEY_VAST_BASE_URL, falling back to DEFAULT_VAST_URL.
        return mConfigPrefs.getString(KEY_VAST_BASE_URL, DEFAULT_VAST_URL);
    }

    public static void setDuplicateCheck(Context context, boolean value) {
        initPrefs(context);
        // putBoolean stores the flag under the same key that getDuplicateCheck reads with
        // getBoolean.
        mConfigPrefs.edit().putBoolean(KEY_DUPLICATE_CHECK, value).apply();
    }

    public static boolean getDuplicateCheck(Context context) {
        initPrefs(context);
        return mConfigPrefs.getBoolean(KEY_DUPLICATE_CHECK, DEFAULT_DUPLICATION_CHECK);
    }

    public static void setLoadingWebUrl(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_LOADING_WEB_URL, value).apply();
    }

    public static String getLoadingWebUrl(Context context) {
        initPrefs(context);
        // Returns the stored string, or DEFAULT_LOADING_WEB_URL when none was saved.
        return mConfigPrefs.getString(KEY_LOADING_WEB_URL, DEFAULT_LOADING_WEB_URL);
    }

    public static void setDownloadCount(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_DOWNLOAD_COUNT, value).apply();
    }

    public static int getDownloadCount(Context context) {
        initPrefs(context);
        // Returns 1, from DEFAULT_DOWNLOAD_COUNT, until a count is stored.
        return mConfigPrefs.getInt(KEY_DOWNLOAD_COUNT, DEFAULT_DOWNLOAD_COUNT);
    }

    /**
     * The getter's fallback uses the pattern dd/M/yyyy HH:mm:ss. A value stored in another pattern
     * will not match strings produced by that fallback.
     */
    public static void setProcessChecker(Context context, String value) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_PROCESS_CHECKER, value).apply();
    }

    // Falls back to the current date and time when nothing has been stored yet
    public static String getProcessCheker(Context context) {
        initPrefs(context);
        // HH is the 24-hour clock, so hour 14 prints as 14. The month has no leading zero, so month
        // 7 prints as 7, while the day always has two digits. The device's default time zone and
        // locale apply.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        // The fallback is computed on every call and never written back. Until a value is stored,
        // each call returns the time of that call, so two calls a second apart give different
        // strings.
        String curDateSate = simpleDateFormat.format(new Date());
        // Once a value is stored, the current time is still formatted but the result is not used.
        return mConfigPrefs.getString(KEY_PROCESS_CHECKER, curDateSate);
    }

    public static void setIntervalProcessChecker(Context context, int value) {
        initPrefs(context);
        mConfigPrefs.edit().putInt(KEY_INTERVAL_PROCESS, value).apply();
    }

    public static int getIntervalProcessChecker(Context context) {
        initPrefs(context);
        // Falls back to DEFAULT_INTERVAL_PROCESS_CHECK, 90, until setIntervalProcessChecker stores
        // a value.
        return mConfigPrefs.getInt(KEY_INTERVAL_PROCESS, DEFAULT_INTERVAL_PROCESS_CHECK);
    }


}
