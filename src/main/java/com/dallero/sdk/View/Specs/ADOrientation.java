/*
 * Holds integer codes for ad orientation: landscape is 0, portrait is 1.
 */
package com.dallero.sdk.View.Specs;

public class ADOrientation {
    public static final int ORIENTATION_LANDSCAPE = 0;

    public static final int ORIENTATION_PORTRAIT = 1;
}
