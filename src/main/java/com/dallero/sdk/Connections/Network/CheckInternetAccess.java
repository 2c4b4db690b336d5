/*
 * Network helpers built on ConnectivityManager's active network. checkInternetAccess answers
 * locally when nothing is connected; otherwise it fetches the network check address through
 * MainConnection on an AsyncTask and reports by whether any body came back. detectNetworkType maps
 * the active network's type and mobile subtype to a coarse generation number. Both read the
 * network through getActiveNetwork, which also copes with a missing ConnectivityManager.
 */
package com.dallero.sdk.Connections.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.Connections.System.Handler.NetworkAddresses;

/**
 * Tells whether the SDK's server can be reached, and how fast the connected network is.
 */
public class CheckInternetAccess {

    /**
     * Answers CODE_NO_NETWORK_CONNECT at once when no network is connected. Otherwise the network
     * check address is asked off the main thread, and CODE_HAS_INTERNET_ACCESS or
     * CODE_NO_INTERNET_ACCESS is answered on the main thread.
     */
    public static void checkInternetAccess(final Context context, final NetworkStateListener listener) {
        // Null here means there is no default network, or no ConnectivityManager at all.
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            listener.onInternetResponse(ErrorCodes.CODE_NO_NETWORK_CONNECT);
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return MainConnection.tryToGetConnect(context,
                        NetworkAddresses.getBackendLink(context, NetworkAddresses.NETWORK_CHECK));
            }

            @Override
            protected void onPostExecute(String response) {
                // Any non-null body counts as access; neither its content nor its response code is
                // checked.
                listener.onInternetResponse(response != null
                        ? ErrorCodes.CODE_HAS_INTERNET_ACCESS : ErrorCodes.CODE_NO_INTERNET_ACCESS);
            }
        }.execute();
    }

    /**
     * 2 for a 2G mobile network, 3 for 3G, 4 for anything faster (wifi, ethernet, LTE and on), 0
     * when there is no network or its kind is unknown.
     */
    public static int detectNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wifi, ethernet and every other non-mobile type return 4 without any subtype check.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 4;
        }
        // Example: a mobile network with subtype HSPA returns 3, while LTE is not listed and falls
        // to default, giving 4.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            // Listed apart from default so that an unknown mobile subtype reads as 0, not 4.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 0;
            default:
                return 4;
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // The null guard lets both callers treat a missing service the same as no network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
