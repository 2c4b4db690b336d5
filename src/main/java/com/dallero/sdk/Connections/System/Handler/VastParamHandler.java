/*
 * Builds a URL string by taking ConfigStore's VAST base URL and appending the unit's and app's
 * values as query parameters with Uri.Builder.
 */
package com.dallero.sdk.Connections.System.Handler;

import android.content.Context;
import android.net.Uri;

import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Prefs.DataStore;

/**
 * Builds the VAST tag URL of a unit: the VAST base URL with the unit's and the app's values as
 * query parameters.
 */
class VastParamHandler {

    static String createURL(Context context, String unitCode, boolean streamFormat, String vastVersion) {
        // The parameters follow any query the base URL already has, in the order written.
        // appendQueryParameter encodes each value, so a token or unit code that contains spaces or
        // ampersands stays one parameter.
        return Uri.parse(ConfigStore.getBaseVastURL(context)).buildUpon()
                .appendQueryParameter("unitCode", unitCode)
                .appendQueryParameter("streamFormat", String.valueOf(streamFormat))
                .appendQueryParameter("vastVersion", vastVersion)
                .appendQueryParameter("token", DataStore.getToken(context))
                .appendQueryParameter("packageName", context.getPackageName())
                .appendQueryParameter("deviceId", String.valueOf(DataStore.getDeviceId(context)))
                .appendQueryParameter("sdkVersion", "2.1.4")
                .build().toString();
    }
}
