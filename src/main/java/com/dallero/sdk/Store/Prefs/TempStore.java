/*
 * Records start and end marks for loads in a private preferences file and turns each start/end
 * pair into an elapsed-milliseconds entry appended to a running text log. startTimer or
 * startTimer2 stores the current time of day as "HH:mm:ss.SSS" text under START_TIME. endTimer or
 * endTimer2 stores END_TIME, then parses both strings back and appends "type:millis,  " to
 * KEY_DIFF. The numbered and unnumbered variants read and write the same two keys, so a start
 * stored by one is measured by an end from either. Each accessor re-fetches the preferences object
 * into the shared static field before use, and clearDiff empties the log.
 */
package com.dallero.sdk.Store.Prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps load timing marks in a private preferences file named temp_store_pref. Times are stored as
 * "HH:mm:ss.SSS" text, and every completed timing is appended to one running KEY_DIFF string.
 */
public class TempStore {
    private static final String CONFIG_SHARED_PREFERENCES_NAME = "temp_store_pref";
    private static final String KEY_START_TIME = "START_TIME";
    private static final String KEY_END_TIME = "END_TIME";
    private static final String KEY_DIFF = "KEY_DIFF";
    /**
     * Shared by all methods; each accessor calls initPrefs first, so it is assigned before any
     * read on that path.
     */
    private static SharedPreferences mConfigPrefs;

    private static void initPrefs(Context context) {
        mConfigPrefs = context.getSharedPreferences(CONFIG_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }



    public static void setStartLoadTime(Context context, String startTime) {
        initPrefs(context);
        // apply updates the in-memory values at once and writes to disk later, so the read in
        // computeDiff right after an end mark sees the new value.
        mConfigPrefs.edit().putString(KEY_START_TIME, startTime).apply();
    }

    public static String getStartLoadTime(Context context) {
        initPrefs(context);
        // Returns "" when no start has been stored; parsing that in computeDiff throws
        // ParseException, so no entry is appended.
        return mConfigPrefs.getString(KEY_START_TIME, "");
    }

    public static void setEndLoadTime(Context context, String startTime) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_END_TIME, startTime).apply();
    }

    public static String getEndLoadTime(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_END_TIME, "");
    }
    public static void setStartLoadTime2(Context context, String startTime) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_START_TIME, startTime).apply();
    }
    public static void setTimeDiff(Context context, String startTime) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_DIFF, startTime).apply();
    }
    public static String getTimeDiff(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_DIFF, "");
    }



    /**
     * Only the time of day is kept, at millisecond precision; the date is dropped.
     */
    public static void startTimer(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss.SSS");
        setStartLoadTime(context,simpleDateFormat.format(new Date()));
    }

    public static void endTimer(Context context,String type){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss.SSS");
        setEndLoadTime(context,simpleDateFormat.format(new Date()));
        computeDiff(context,type);
    }

    private static void computeDiff(Context context,String type){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "HH:mm:ss.SSS");
            Date endDate = simpleDateFormat.parse(getEndLoadTime(context));
            Date startDate = simpleDateFormat.parse(getStartLoadTime(context));
            // Both strings parse as times on the same base day, so 10:00:00.000 to 10:00:01.250
            // gives 1250, while a pair crossing midnight, 23:59:59.900 to 00:00:00.100, gives
            // -86399800.
            long diff = endDate.getTime() - startDate.getTime();
            // Reads, appends and writes one string: with type "ad" and a diff of 1250, "" becomes
            // "ad:1250,  ". The log keeps growing until clearDiff.
            setTimeDiff(context,getTimeDiff(context).concat(type + ":" +diff + ",  "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores an empty string rather than removing the key; getTimeDiff returns "" either way.
     */
    public static void clearDiff(Context context){
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_DIFF, "").apply();
    }
    public static String getStartLoadTime2(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_START_TIME, "");
    }
    public static void setEndLoadTime2(Context context, String startTime) {
        initPrefs(context);
        mConfigPrefs.edit().putString(KEY_END_TIME, startTime).apply();
    }
    public static String getEndLoadTime2(Context context) {
        initPrefs(context);
        return mConfigPrefs.getString(KEY_END_TIME, "");
    }
    /**
     * Writes the same START_TIME key as startTimer.
     */
    public static void startTimer2(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss.SSS");
        setStartLoadTime2(context,simpleDateFormat.format(new Date()));
    }
    public static void endTimer2(Context context,String type){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss.SSS");
        setEndLoadTime2(context, simpleDateFormat.format(new Date()));
        computeDiff2(context, type);
    }

    private static void computeDiff2(Context context,String type){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "HH:mm:ss.SSS");
            Date endDate = simpleDateFormat.parse(getEndLoadTime2(context));
            Date startDate = simpleDateFormat.parse(getStartLoadTime2(context));
            long diff = endDate.getTime() - startDate.getTime();
            // Appends to the same KEY_DIFF log as computeDiff.
            setTimeDiff(context,getTimeDiff(context).concat(type + ":" +diff + ",  "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
