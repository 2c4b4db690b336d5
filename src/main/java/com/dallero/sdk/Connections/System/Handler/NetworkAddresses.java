/*
 * Builds absolute backend URLs by appending relative endpoint paths to the base URL that
 * ConfigStore.getSdkBaseUrl returns for the given context. The paths are plain string constants,
 * which RequestTypes and RequestHandler also read.
 */
package com.dallero.sdk.Connections.System.Handler;

import android.content.Context;

import com.dallero.sdk.Store.Prefs.ConfigStore;

public class NetworkAddresses {
    public static final String INITIALIZE = "api/v1/initialize";
    public static final String SEND_APPS = "api/v1/sendinstallapp";
    public static final String SET_DEVICE_ID = "api/v1/setdeviceid";
    public static final String NETWORK_CHECK = "api/v1/getinternetaccess";
    public static final String TOKEN_VALID_ADDRESS = "api/token-valid";
    public static final String SEND_STATS = "api/v1/setstat";
    public static final String SEND_INSTALLED_APP = "api/v1/setinstallstat";
    public static final String SYNC_ERROR_LOGS = "api/v1/setsdklog";
    public static final String SEND_REMOVED_APP = "api/v1/setremovestat";
    public static final String GET_PRIZE = "api/v1/getprize";
    /**
     * Protected rather than private, which in Java also grants package access, so RequestHandler
     * in this package can append it to the base URL.
     */
    protected static final String DOWNLOAD_ADDRESS = "img/Resources2.zip";
    private static final String BACKEND_PREFIX = "api/v1/";
    private static final String GET_ADV = "api/getad";
    private static final String GET_ADV_UNIT = "api/getunitad";
    private static final String CHECK_VALIDITY = "api/checkValidity";

    public static String getBackendLink(Context context, String method) {
        return ConfigStore.getSdkBaseUrl(context) + method;
    }

    /**
     * Type 3 selects the validity-check path and every other value the ad path: 3 gives base +
     * "api/checkValidity", while 1 gives base + "api/getad".
     */
    public static String getAdAddress(Context context, int mType) {
        if (mType == 3)
            return ConfigStore.getSdkBaseUrl(context) + CHECK_VALIDITY;
        else
            return ConfigStore.getSdkBaseUrl(context) + GET_ADV;
    }

    public static String getAdUnit(Context context) {
        return ConfigStore.getSdkBaseUrl(context) + GET_ADV_UNIT;
    }
}
