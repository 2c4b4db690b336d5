/*
 * Gathers device and display details and passes them to RequestHandler.setDeviceData the first
 * time a device runs the SDK, and otherwise runs InternalChecking. DataStore is the shared state:
 * a stored device id of -1 selects the collection branch, and any other value selects the checking
 * branch. The screen diagonal is worked out from the real pixel size and the display's dpi.
 */
package com.dallero.sdk.Connections.System;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.Utils;

public class Collector {

    /**
     * Returns false only for SIM_STATE_ABSENT. Every other state, including unknown or not-ready
     * states, counts as having a SIM.
     */
    private static boolean isSimSupport(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Throws IllegalArgumentException for a null activity and returns 0 on both branches, so the
     * result carries no status. The passed token is stored only if no token is saved yet, so a
     * token saved earlier survives later calls with a different value.
     */
    public static int getSystemData(final Activity context, final String token) {
        if (context == null) {
            throw new IllegalArgumentException("No Context Found Exception: Please see your context passed in this class");
        }
        if ("".equals(DataStore.getToken(context))) {
            DataStore.setToken(context, token);
        }
        // -1 marks a device that has no stored id yet, so only this branch gathers and sends the
        // hardware details. The location request is started before the details are read and sent.
        if (DataStore.getDeviceId(context) == -1) {
            LocationService.getLocation(context);
            String myVersion = Build.VERSION.RELEASE;
            int sdkVersion = Build.VERSION.SDK_INT;
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String serial = Build.SERIAL;

            String carrierName;
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = tManager.getNetworkOperatorName();

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // The width and height above come from getMetrics, while the diagonal uses the real
            // display size, so the two sizes can differ by the system bars.
            double screenInches = calculateScrenSize(context, manager);
            System.out.println("screen size ------>" + screenInches);

            // The SDK level is sent as a String, built by concatenating it with an empty literal.
            RequestHandler.setDeviceData(context, manufacturer, model, serial, myVersion, sdkVersion + "",
                    width, height, screenInches, carrierName);
        } else {
            InternalChecking.internalChecking(context);
        }
        return 0;
    }

    /**
     * Diagonal in inches is sqrt((widthPx/xdpi)^2 + (heightPx/ydpi)^2). For example, 1080x1920 at
     * 440 dpi on both axes gives 2.45 and 4.36 inches, and sqrt(6.02 + 19.04) comes to about 5.0.
     */
    private static double calculateScrenSize(Activity context, WindowManager manager) {
        Display display = manager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int mWidthPixels = displayMetrics.widthPixels;
        int mHeightPixels = displayMetrics.heightPixels;
        // Real (raw) display size, including system decorations
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 15110 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
        }
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 15109 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
        }
        // The dpi values come from a fresh getMetrics call. Only the pixel counts may have been
        // replaced by the real size.
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);

        double x = Math.pow(mWidthPixels / dm.xdpi, 2);
        double y = Math.pow(mHeightPixels / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }
}
