/*
 * Checks that the Device description matches Build and the display metrics of a 360x640 dp xhdpi
 * screen, and that a second call returns the same object.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Build;
import android.util.DisplayMetrics;

import com.dallero.sdk.Utility.Device;
import com.dallero.sdk.Utility.DeviceManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class DeviceManagerTest extends SdkTestCase {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void describesTheDevice() {
        Device device = DeviceManager.getDeviceInstance(app());
        DisplayMetrics metrics = app().getResources().getDisplayMetrics();

        assertEquals(Build.MANUFACTURER, device.getBrand());
        assertEquals(Build.VERSION.SDK_INT, device.getApiVersion());
        assertEquals(metrics.widthPixels, device.getScreenWidth());
        assertEquals(metrics.heightPixels, device.getScreenHeight());
        // The diagonal in inches is the hypotenuse of the width and height, each divided by its
        // own dpi. The SDK's value passes if it falls within 0.006 of this.
        double inches = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
        assertEquals(inches, device.getScreenSize(), 0.006);
        // assertSame checks identity, so the second call must return the cached instance and not
        // an equal new one.
        assertSame(device, DeviceManager.getDeviceInstance(app()));
    }
}
