/*
 * initialize marks DataStore as initializing, builds JSON parameters from the stored token, the
 * package name and the device id, and posts them to the INITIALIZE address on an AsyncTask. Back
 * on the main thread the flag is cleared first, whatever the outcome. A 2xxx answer is then parsed
 * by InitializeParser and recorded as done, and any other code is logged with its mapped text. A
 * request that gets no answer changes nothing else.
 */
package com.dallero.sdk.Connections.System;

import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.Network.MainConnection;
import com.dallero.sdk.Connections.System.Handler.NetworkAddresses;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the SDK's configuration, units and creatives, and hands a successful answer
 * to InitializeParser.
 */
public class SdkInitialize {

    public static void initialize(final Context context) {
        DataStore.setInitializing(context, true);
        final JSONObject params = new JSONObject();
        // If a put fails, the error is logged and the request still goes out with the parameters
        // put before it.
        try {
            params.put("token", DataStore.getToken(context));
            params.put("packageName", context.getPackageName());
            params.put("deviceId", DataStore.getDeviceId(context));
            params.put("sdkVersion", "2.1.4");
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11126 ------>>>", 5);
            Utils.registerErrors(context, e);
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return MainConnection.tryToPostConnect(context, params,
                        NetworkAddresses.getBackendLink(context, NetworkAddresses.INITIALIZE));
            }

            @Override
            protected void onPostExecute(String response) {
                // Cleared before any return, so a failed or unanswered request never leaves the
                // flag set.
                DataStore.setInitializing(context, false);
                if (response == null) {
                    return;
                }
                // The header is parsed only for its code; a body that isn't JSON leaves the code
                // at 0.
                int code = new PublicResponse().parse(context, response).getResponseCode();
                if (ErrorCodes.serverResponseType(code) == ErrorCodes.RESPONSE_SUCCESS) {
                    // InitializeParser reads the body as it is, so the leading "null" goes first.
                    InitializeParser.parse(context, response.replaceFirst("null", ""));
                    // Set only after InitializeParser returns, and never on a failed or missing
                    // answer.
                    DataStore.setInitializeDone(context, true);
                } else {
                    MrLog.dalleroLog("Initialize: " + ErrorCodes.serverCodeMapper(code), 5);
                }
            }
        }.execute();
    }
}
