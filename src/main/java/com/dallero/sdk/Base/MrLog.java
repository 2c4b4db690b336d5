/*
 * Static log helpers that send SDK messages to Android's Log under the tag MrLog or Dallero, at a
 * level chosen by number.
 */
package com.dallero.sdk.Base;

import android.util.Log;

/**
 * The SDK's log: levels 2 to 5 are debug, info, warning and error; any other level is verbose.
 */
public class MrLog {

    private static final String TAG = "MrLog";
    private static final String DALLERO_TAG = "Dallero";

    public static void printLog(String message) {
        // Level 1 falls through to the default branch, so the one-argument form always logs at
        // verbose.
        printLog(message, 1);
    }

    public static void printLog(String message, int level) {
        log(TAG, message, level);
    }

    public static void dalleroLog(String message, int level) {
        log(DALLERO_TAG, message, level);
    }

    private static void log(String tag, String message, int level) {
        // Log refuses a null message, and callers pass exception messages that may be null.
        String text = String.valueOf(message);
        // Example: level 4 goes to Log.w, while 0, 1 or 6 all go to Log.v. A null message arrives
        // as the text "null", because message is typed String and so resolves to
        // String.valueOf(Object).
        switch (level) {
            case 2:
                Log.d(tag, text);
                break;
            case 3:
                Log.i(tag, text);
                break;
            case 4:
                Log.w(tag, text);
                break;
            case 5:
                Log.e(tag, text);
                break;
            default:
                Log.v(tag, text);
                break;
        }
    }
}
