package com.dallero.sdk.ADView.ADUtils;

/**
 *
 *  use this class to set object as image or video
 */
public class ADType {
    /**
     * user uses this integer to set that adObject
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * True only for 0 (image) or 1 (video); any other int is rejected.
     */
    public static boolean isInputValid(int input){
        return TYPE_IMAGE == input || TYPE_VIDEO == input;
    }

}
