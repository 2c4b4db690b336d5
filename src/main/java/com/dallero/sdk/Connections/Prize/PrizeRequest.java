/*
 * Asks the backend for a prize in two stages. getPrize first runs an internet-access check. Only
 * when the check reports CODE_HAS_INTERNET_ACCESS does checkPrize post the device id and package
 * name from a background task. The reply is parsed into a PrizeResponse, and its code and prize go
 * to the ADPrizeListener. For any other check code, nothing here calls the listener.
 */
package com.dallero.sdk.Connections.Prize;

import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ADPrizeListener;
import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.Network.CheckInternetAccess;
import com.dallero.sdk.Connections.Network.MainConnection;
import com.dallero.sdk.Connections.Network.NetworkStateListener;
import com.dallero.sdk.Connections.System.Handler.NetworkAddresses;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeRequest {
    public static void getPrize(final Context context,
                                final String packageName,
                                final ADPrizeListener listener) {
        CheckInternetAccess.checkInternetAccess(context, new NetworkStateListener() {
            @Override
            public void onInternetResponse(int code) {
                if (code == ErrorCodes.CODE_HAS_INTERNET_ACCESS) {
                    checkPrize(context, packageName, listener);
                }
            }
        });
    }

    private static void checkPrize(final Context context,
                                   final String packageName,
                                   final ADPrizeListener listener) {
        // doInBackground runs the blocking POST away from the UI thread, and onPostExecute then
        // runs on the UI thread, which is where the listener gets called.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                JSONObject items = createPrizeParams(context, packageName);
                String urlBackendLink = NetworkAddresses.getBackendLink(context,
                        NetworkAddresses.GET_PRIZE);
                return MainConnection.tryToPostConnect(context, items, urlBackendLink);
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                // The prize-requested flag is cleared whatever the outcome, before the listener is
                // told.
                DataStore.setPrizeRequested(context, false);
                if (response != null) {
                    PrizeResponse prizeResponse = new PrizeResponse();
                    // parse builds and returns a new object rather than filling this one, so its
                    // result must be kept.
                    prizeResponse = prizeResponse.parse(context, response);
                    listener.onServerResponse(prizeResponse.getResponseCode(),
                            prizeResponse.getPrize());
                } else {
                    // tryToPostConnect returns null for every failure, including non-200 statuses
                    // and malformed URLs, and each of these is reported here as
                    // CODE_NO_INTERNET_ACCESS with a null prize.
                    listener.onServerResponse(ErrorCodes.CODE_NO_INTERNET_ACCESS,
                            null);
                }
            }
        }.execute();
    }

    /**
     * Builds the two form fields sent by tryToPostConnect; if a put fails, the error is recorded
     * and the partly filled object is still returned and sent.
     */
    private static JSONObject createPrizeParams(Context context, String packageName) {
        int deviceId = DataStore.getDeviceId(context);
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("deviceId", deviceId);
            params.put("packageName", packageName);
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11115 ------>>>", 5);
            Utils.registerErrors(context, e);
            e.printStackTrace();
        } catch (Exception e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15104 ------>>>", 5);
            Utils.registerErrors(context, e);
            e.printStackTrace();
        }
        return params;
    }
}
