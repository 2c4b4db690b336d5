package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Root of the view specs in the sdk
 *
 */
public class ViewSizes {

    /**
     * Sizes are in pixels.
     * If you want you can change it to DP using the following method ;)
     *
     * @see this#scaleDimension(Context, int)
     */

    /**
     * Margins
     */

    public static int margin_5 = 5,
            /**
             * Margins
             */
            margin_4 = 4,
            /**
             * Application icon size
             *
             * @see this#icon_size_large
             */
    icon_size = 30,
            /**
             * Large application icon size
             */
    icon_size_large = 56,
            /**
             * StrokeWidth around  application icon
             */
    end_pic_stroke = 4,
            /**
             * Padding around  application icon
             */
    end_pic_padding = 4,
            /**
             * Progress Size
             **/
    progress_size = icon_size,
            /**
             * Progress Size Large
             **/
    progress_size_large = 50,
            /**
             * Progress Height
             **/
    progress_height = 3;

    /**
     * Multiplies by density and truncates. For example, 30 at density 2.75 gives 82. progress_size
     * copies icon_size at class load, so reassigning icon_size later leaves it unchanged.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static int scaleDimension(Context context, int dimension) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return (int) (dimension  * displayMetrics.density);
    }
}
