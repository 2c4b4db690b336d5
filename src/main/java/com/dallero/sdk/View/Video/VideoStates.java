/*
 * Integer codes for the video player's state, plus a helper that turns a code into its name for
 * logging.
 */
package com.dallero.sdk.View.Video;

public class VideoStates {
    static final int VIDEO_STATE_IDLE = 0;
    static final int VIDEO_STATE_INITIALIZE = 1;
    static final int VIDEO_STATE_PREPARED = 2;
    static final int VIDEO_STATE_STARTED = 3;
    static final int VIDEO_STATE_PAUSED = 4;
    static final int VIDEO_STATE_STOPPED = 5;
    public static final int VIDEO_STATE_COMPLETED = 6;
    public static final int SCREEN_LOCKED = 7; // Screen was Locked

    /**
     * Returns the constant's name for codes 0 to 6. SCREEN_LOCKED (7) has no case, so it and any
     * other value return "<UNKNOWN>".
     */
    static String convertVideoState(int state) {
        switch (state) {
            case VIDEO_STATE_IDLE:
                return "VIDEO_STATE_IDLE";
            case VIDEO_STATE_INITIALIZE:
                return "VIDEO_STATE_INITIALIZE";
            case VIDEO_STATE_PREPARED:
                return "VIDEO_STATE_PREPARED";
            case VIDEO_STATE_STARTED:
                return "VIDEO_STATE_STARTED";
            case VIDEO_STATE_PAUSED:
                return "VIDEO_STATE_PAUSED";
            case VIDEO_STATE_STOPPED:
                return "VIDEO_STATE_STOPPED";
            case VIDEO_STATE_COMPLETED:
                return "VIDEO_STATE_COMPLETED";
        }
        return "<UNKNOWN>";
    }
}
