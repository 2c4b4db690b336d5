package com.dallero.sdk.View.Defined;

/**
 * Root of the view specs
 */
public class ViewColors {

    /**
     * Custom ViewColors
     */

    public static final String COLOR_PRIMARY = "#209C6C";

    /**
     * Values are #RRGGBB strings, as passed to Color.parseColor.
     */
    public static final String progress_background = "#CCCCCC";
    public static final String WAITING_TEXT_COLOR = "#c5c8cb";
    public static final String remaining_time = "#EEEEEE";
    public static final String image_stroke = "#FFFFFF";
    public static final String end_pic_background = "#DDDDDD";
    public static final String PROGRESS_indicator = "#1D4477";
    public static final String loading_view_background = "#000000";
    /**
     * Aliases the loading background; changing one colour changes both.
     */
    public static final String video_player_background = loading_view_background;

    /**
     * End Of Custom ViewColors
     */
    /**
     * Global  colors
     */

    /**
     * White color
     */
    public static final String WHITE = "#FFFFFF";
    /**
     * Gray D color
     */
    public static final String GRAY_D = "#DDDDDD";
    /**
     * Gray 3 color
     */
    public static final String GRAY_3 = "#333333";
}
