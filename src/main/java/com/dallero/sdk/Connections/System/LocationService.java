/*
 * Reads a fix from LocationManager's cache without asking for updates, so it returns at once, and
 * a device that has never had a fix stores nothing. Latitude and longitude go into DataStore as
 * decimal strings.
 */
package com.dallero.sdk.Connections.System;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.Utils;

/**
 * Keeps the device's last known location in DataStore, where the requests read lat and lon.
 */
public class LocationService {

    /**
     * Takes the newest last known fix of the enabled providers. Without a location permission, or
     * without any fix, DataStore keeps what it had.
     */
    public static void getLocation(Context context) {
        // Either permission is enough; the method returns only when both are missing.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            Location best = null;
            // getProviders(true) lists only the enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins by its time in ms. Example: a gps fix at 1000 and a network
                // fix at 5000 keep the network fix, whatever their accuracy.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                // Both values are written together, so lat and lon always come from the same fix.
                DataStore.setLastLatRead(context, String.valueOf(best.getLatitude()));
                DataStore.setLastLonRead(context, String.valueOf(best.getLongitude()));
            }
        } catch (SecurityException e) {
            // A permission revoked between the check and the read ends up here, where it is
            // recorded instead of thrown.
            Utils.registerErrors(context, e);
        }
    }
}
