/*
 * Carries one request to the backend. The caller sets the request type, the JSON parameters and
 * whatever that type needs, then calls run. run resolves the URL through RequestTypes, posts the
 * parameters with MainConnection on an AsyncTask and passes the body to onResponse on the main
 * thread. onResponse parses the common header: verify-token answers always go to the listener, and
 * the other types act only on a 2xxx code. On success they update the matching SQLite model or,
 * for DEVICE_ID, store the id and start SDK initialization.
 */
package com.dallero.sdk.Connections.System.Handler;

import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.Connections.Network.MainConnection;
import com.dallero.sdk.Connections.System.InitResponse;
import com.dallero.sdk.Connections.System.PublicResponse;
import com.dallero.sdk.Connections.System.SdkInitialize;
import com.dallero.sdk.Store.Package.PackageTableItem;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.SqliteDB;

import org.json.JSONObject;

/**
 * Posts one of the RequestTypes off the main thread and, on a 2xxx answer, records on the main
 * thread that it was delivered.
 */
class SystemRequest {
    private Context mContext;
    private int mRequestType;
    private JSONObject mParameters;
    /**
     * Read only by SET_STAT; item only by SET_INSTALL_STAT and REMOVE_STAT, verifyTokenListener
     * only by VERIFY_TOKEN, and syncIds only by SEND_LOG, so each must be set before run for its
     * own type.
     */
    private long statId;
    private PackageTableItem item;
    private VerifyTokenListener verifyTokenListener;
    private String[] syncIds;

    SystemRequest(Context context) {
        mContext = context;
    }

    void setmRequestType(int requestType) {
        mRequestType = requestType;
    }

    void setmParameters(JSONObject parameters) {
        mParameters = parameters;
    }

    void setStatId(long statId) {
        this.statId = statId;
    }

    void setItem(PackageTableItem item) {
        this.item = item;
    }

    void setVerifyTokenListener(VerifyTokenListener listener) {
        verifyTokenListener = listener;
    }

    void setSyncIds(String[] syncIds) {
        this.syncIds = syncIds;
    }

    void run() {
        // The URL is resolved on the calling thread, before the task starts.
        final String url = RequestTypes.getUrl(mContext, mRequestType);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return MainConnection.tryToPostConnect(mContext, mParameters, url);
            }

            @Override
            protected void onPostExecute(String response) {
                onResponse(response);
            }
        }.execute();
    }

    private void onResponse(String response) {
        // A null body means no answer came, so parsing is skipped and header stays null.
        PublicResponse header = response == null ? null : new PublicResponse().parse(mContext, response);
        if (mRequestType == RequestTypes.VERIFY_TOKEN) {
            // The listener gets the answer whatever it is.
            if (header == null) {
                verifyTokenListener.onTokenVerified(ErrorCodes.CODE_NO_INTERNET_ACCESS, null);
            } else {
                verifyTokenListener.onTokenVerified(header.getResponseCode(), header.getResponseMessage());
            }
            return;
        }
        // Every other type does nothing when the body is missing or the code is outside the 2xxx
        // class, so its rows are left as they were.
        if (header == null || ErrorCodes.serverResponseType(header.getResponseCode()) != ErrorCodes.RESPONSE_SUCCESS) {
            return;
        }
        SqliteDB db = SqliteDB.getInstance(mContext);
        // A type without a case here does nothing more after a successful answer.
        switch (mRequestType) {
            case RequestTypes.DEVICE_ID:
                // InitResponse reads the body as it is, so the leading "null" goes first.
                InitResponse initResponse = new InitResponse().parse(mContext, response.replaceFirst("null", ""));
                DataStore.setDeviceId(mContext, initResponse.getDeviceId());
                // Initialization starts only after the new device id is stored, because
                // SdkInitialize sends DataStore.getDeviceId.
                SdkInitialize.initialize(mContext);
                break;
            case RequestTypes.SET_STAT:
                db.getStatModel().deleteStatAfterSent(statId);
                break;
            case RequestTypes.SET_INSTALL_STAT:
                db.getPackagesModel().updateAppSent(item.getId());
                break;
            case RequestTypes.REMOVE_STAT:
                db.getPackagesModel().updateAppRemoveSent(item.getId());
                break;
            case RequestTypes.SEND_LOG:
                db.getErrorLogModel().syncErros(syncIds);
                break;
        }
    }
}
