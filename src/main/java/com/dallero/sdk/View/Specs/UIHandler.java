/*
 * Converts digits between the Latin form that is stored and sent and the Persian form that is
 * shown. It also reads the screen's orientation and pixel size from the context's resources, and
 * decodes an image stream into a bitmap of an exact size. Every method is static and keeps no
 * state. The digit conversions work by offset from each script's zero code point.
 */
package com.dallero.sdk.View.Specs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen facts and the digit conversions between the Persian text on screen and the Latin text
 * that is stored and sent.
 */
public class UIHandler {

    /**
     * The Persian digits and the Arabic-Indic digits each run as ten consecutive code points from
     * their zero, which the offset arithmetic below depends on.
     */
    private static final char PERSIAN_ZERO = '\u06F0';
    private static final char ARABIC_INDIC_ZERO = '\u0660';
    private static final char ARABIC_DECIMAL_SEPARATOR = '\u066B';

    /**
     * Latin digits to Persian ones, for text shown on screen: "25%" gives "۲۵%".
     */
    public static String convertNumebrString(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // A Latin digit's distance from '0' is added to the Persian zero, so '2' becomes the
            // Persian two. Every other character, including Persian digits and the '.', is
            // appended unchanged.
            result.append(c >= '0' && c <= '9' ? (char) (PERSIAN_ZERO + (c - '0')) : c);
        }
        return result.toString();
    }

    /**
     * Persian and Arabic-Indic digits, and the Arabic decimal separator, to Latin ones, for text
     * that is stored or sent: "۴٫۵۹" gives "4.59".
     */
    public static String convertNumebrString2(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Both ranges include zero plus nine. A character in neither range that is not the
            // separator passes through as it is, so Latin digits and letters survive unchanged.
            if (c >= PERSIAN_ZERO && c <= PERSIAN_ZERO + 9) {
                c = (char) ('0' + (c - PERSIAN_ZERO));
            } else if (c >= ARABIC_INDIC_ZERO && c <= ARABIC_INDIC_ZERO + 9) {
                c = (char) ('0' + (c - ARABIC_INDIC_ZERO));
            } else if (c == ARABIC_DECIMAL_SEPARATOR) {
                c = '.';
            }
            result.append(c);
        }
        return result.toString();
    }

    public static int computeScreenOrientation(Context context) {
        // Any orientation other than landscape, including undefined, is reported as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ADOrientation.ORIENTATION_LANDSCAPE : ADOrientation.ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidthSize(Context context) {
        // Width and height are in raw pixels taken from the current display metrics, not in dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightSize(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Decodes the stream at the given width and height, or gives null when it holds no image.
     * The stream is read to its end and closed.
     */
    public static Bitmap downloadBitmap(InputStream inputStream, int width, int height) {
        // The whole stream is buffered in memory because BitmapFactory reads the data twice, first
        // for the bounds and then for the pixels.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            inputStream.close();
        } catch (IOException e) {
            // A read failure gives null, the same result as data that holds no image.
            return null;
        }
        byte[] data = bytes.toByteArray();
        // Decoding at the largest power-of-two reduction that stays above the size keeps memory low.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight. For data that is not an image these are -1,
        // and the loop below then leaves the sample size at 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // The size doubles while one more halving still leaves both sides at or above the target.
        // For a 2000x1000 image and a 400x200 target it goes 1, 2, 4 and stops because 2000/8=250
        // is below 400, so the image decodes at 500x250.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // The sampled bitmap is scaled with filtering to exactly the requested size, so the
        // source's aspect ratio is not kept when it differs.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
