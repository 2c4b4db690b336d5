/*
 * Builds a one-time snapshot of the device's hardware and system details in a shared Device
 * object. getDeviceInstance is the only entry point. It creates the singleton manager that holds a
 * Context. On the first call it also fills the static Device from Build constants and from private
 * helpers that query the window, telephony and settings services. Every later call returns that
 * same Device without reading anything again.
 */
package com.dallero.sdk.Utility;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.Utils;
import com.dallero.sdk.View.Specs.UIHandler;

public class DeviceManager {

    private static final String TAG = "DeviceManager";

    /**
     * singleton device manager
     */
    private static DeviceManager deviceManager;
    /**
     * Static cache shared by all callers. sendData passes whatever is stored here, including null
     * before the first getDeviceInstance call.
     */
    private static Device device;
    /**
     * -1 marks that the id has not been loaded yet. getDeviceId replaces it with the DataStore
     * value and keeps that value for the process.
     */
    private static int deviceId = -1;

    /**
     * context used for system services
     */
    private Context context;

    private DeviceManager(Context context) {
        this.context = context;
        deviceManager = this;
    }

    public static synchronized Device getDeviceInstance(Context context) {

        // The first non-null context is kept. A later call installs its context only when the
        // stored one is null.
        if (deviceManager == null)
            deviceManager = new DeviceManager(context);
        else if (deviceManager.context == null)
            deviceManager.context = context;


        // Fields are filled only on this first pass. Screen width and height therefore reflect the
        // orientation at that moment, and later calls change nothing.
        if (device == null) {
            device = new Device();

            int[] sizes = deviceManager.getScreenDimensions();

            device.setSerial(Build.SERIAL);
            device.setAndroidId(deviceManager.getAndroidId());
            device.setApiVersion(deviceManager.getAPIVersion());
            device.setAndroidVersion(deviceManager.getOsVersion());
            device.setBrand(Build.MANUFACTURER);
            device.setModel(Build.MODEL);
            device.setOperatorName(deviceManager.getOperatorName());
            device.setScreenWidth(sizes[0]);
            device.setScreenHeight(sizes[1]);
            device.setScreenSize(deviceManager.calculateScrenSize());
        }
        return device;
    }

    private int getAPIVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Falls back in steps. RELEASE "5.0-beta" is stripped to "5.0" and kept. RELEASE "10" is too
     * short for the pattern, so SDK_INT "29" is tried; that also fails, and the raw "10" is
     * returned.
     */
    private String getOsVersion() {
        String release = verifyVersionString(Build.VERSION.RELEASE);
        if (stringIsEmpty(release)) {
            release = verifyVersionString(Integer.toString(Build.VERSION.SDK_INT));

            release = !stringIsEmpty(release) ? release : Build.VERSION.RELEASE;
        }
        return release;
    }


    /**
     *
     * @return sizes of the screen
     */
    private int[] getScreenDimensions() {
        int[] dimentions = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Width and height pass through UIHandler.convertNumebrString2 as strings before being
        // parsed back into ints.
        dimentions[0] = Integer.parseInt(UIHandler.convertNumebrString2(Integer.toString(dm.widthPixels)));
        dimentions[1] = Integer.parseInt(UIHandler.convertNumebrString2(Integer.toString(dm.heightPixels)));
        return dimentions;
    }

    /**
     * @return Operator name
     */
    private String getOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = telephonyManager.getNetworkOperatorName();
        return carrierName;
    }

    /**
     * verifying the version string
     * @param versionString raw version string
     * @return the version string with invalid characters removed, or null if it is not a valid version
     */
    private String verifyVersionString(String versionString) {
        // Requires a leading and a trailing digit with at least one digit, dot, plus or question
        // mark between them, so the minimum length is three: "8.1" passes and "10" fails.
        String pattern = "^\\d[\\d+\\.?]+\\d$";
        if (!versionString.matches(pattern)) {
            // On the second try only digits and dots remain. A null return tells getOsVersion to
            // try its next source.
            versionString = versionString.replaceAll("[^0-9\\.]", "");
            if (!versionString.matches(pattern)) {
                return null;
            }
        }
        return versionString;
    }

    /**
     *
     * @return android identifier
     */
    private String getAndroidId() {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e1) {
            MrLog.printLog(TAG + ": Unexpected exception caught in getAndroidId()", 2);
            e1.printStackTrace();
            androidId = null;
        }
        return androidId;
    }

    /**
     * Calculates the physical screen diagonal in inches from the real screen size.
     */
    private String calculateScrenSize() {
        // Starts from the getMetrics sizes, which can leave out system decorations, then tries the
        // real-size calls available on the running API level.
        int realWidth, realHeight;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        realWidth = displayMetrics.widthPixels;
        realHeight = displayMetrics.heightPixels;

        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {

            try {
                realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 15110 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }

        }

        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class)
                        .invoke(display, realSize);
                realWidth = realSize.x;
                realHeight = realSize.y;
            } catch (Exception ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 15109 ------>>>", 5);
                Utils.registerErrors(context, ignored);
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // An int divided by a float dpi gives inches. For 1080x1920 at 441 dpi on both axes,
        // 2.449² + 4.354² ≈ 24.95, whose root formats as "5.00".
        double x = Math.pow(realWidth / dm.xdpi, 2);
        double y = Math.pow(realHeight / dm.ydpi, 2);
        double screnSize = Math.sqrt(x + y);
        // String.format uses the default locale, so the decimal separator follows that locale
        // before the string goes through UIHandler.convertNumebrString2.
        return UIHandler.convertNumebrString2(String.format("%.02f", screnSize));

    }

    /**
     * A failed DataStore read returns -1 without caching, so the next call retries. A successful
     * value is reused from the static field.
     */
    private int getDeviceId() {
        try {
            if (deviceId == -1)
                deviceId = DataStore.getDeviceId(context);
            return deviceId;
        } catch (Exception e1) {
            MrLog.printLog(TAG + ": Unexpected exception caught in getDeviceId()", 2);
            e1.printStackTrace();
            return -1;
        }
    }

    /**
     *
     * @param value
     * @return true if string is null or blank
     */
    public static boolean stringIsEmpty(String value) {
        // Whitespace-only strings count as empty because the value is trimmed first.
        return value == null || value.trim().length() == 0;
    }

    private void sendData()
    {
        RequestHandler.setDeviceData(context, device);
    }

}
