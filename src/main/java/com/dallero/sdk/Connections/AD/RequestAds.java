/*
 * Requests an ad for one ad unit and hands the answer to the ad processor. run first checks
 * internet access. On success it starts a background Request, which builds the JSON request body,
 * posts it to the address chosen by the request type, parses the reply into an AdObject and passes
 * it to ResponseHandler. When there is no access or no reply, a new-ad request reports the error
 * through onLoadFinished and any other type through changeAdState. setmProcessor must be called
 * before run, because these paths use mProcessor.
 */
package com.dallero.sdk.Connections.AD;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.Network.CheckInternetAccess;
import com.dallero.sdk.Connections.Network.MainConnection;
import com.dallero.sdk.Connections.Network.NetworkStateListener;
import com.dallero.sdk.Connections.System.Handler.NetworkAddresses;
import com.dallero.sdk.Connections.System.LocationService;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.Prefs.TempStore;
import com.dallero.sdk.Store.Utils;
import com.dallero.sdk.View.Specs.UIHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAds {
    private String mAdUnit;
    private Context mContext;
    private ADResultListener resultListener;
    private MainProcessor mProcessor;

    public RequestAds(Context context, String adUnit) {
        this.mContext = context;
        this.mAdUnit = adUnit;
    }

    /**
     * mAdobject is read only for check requests, which send back its id, bid and token.
     */
    void run(final AdObject mAdobject, final String unit, final int mType) {

        CheckInternetAccess.checkInternetAccess(mContext, new NetworkStateListener() {
            @Override
            public void onInternetResponse(int result) {
                if (result == ErrorCodes.CODE_HAS_INTERNET_ACCESS) {
                    new Request(mAdobject, unit, mType).execute();
                } else {
                    if (mType == UnitHandler.STATE_NEW) {
                        mProcessor.onLoadFinished(AdLoadListener.LoadErrorStatus.internalError);
                    } else {
                        mProcessor.changeAdState(ADResultListener.ADResult.internalError);
                    }
                }
            }
        });


    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Activity mContext) {
        this.mContext = mContext;
    }

    public void setmProcessor(MainProcessor mProcessor) {
        this.mProcessor = mProcessor;
    }

    /**
     * Builds the request body shared by all types from stored device data. adType is always 1
     * here, and isCheck is added only for new-ad requests. On any exception it reports
     * internalError through changeAdState, even for a new-ad request, and still returns the object
     * filled up to the failing put.
     */
    private JSONObject createAdParams(Context context, String unit, int mType) {
        String token = DataStore.getToken(context);
        int pkgId = DataStore.getDeviceId(context);
        boolean testMode = DataStore.getTestMode(context);
        int orientation = UIHandler.computeScreenOrientation(context);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("adType", 1);
            jsonObject.put("unitCode", unit);
            jsonObject.put("orientation", orientation);
            jsonObject.put("token", token);
            jsonObject.put("packageName", context.getPackageName());
            jsonObject.put("isTestMode", testMode);
            jsonObject.put("deviceId", pkgId);
            jsonObject.put("sdkVersion", "2.1.4");
            if (mType == UnitHandler.STATE_NEW) {
                jsonObject.put("isCheck", 1);
            }
            // The last latitude and longitude stored in DataStore are sent as they stand.
            jsonObject.put("lat", DataStore.getLastLatRead(context));
            jsonObject.put("lon", DataStore.getLastLonRead(context));
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11114 ------>>>", 5);
            Utils.registerErrors(context, e);
            mProcessor.changeAdState(ADResultListener.ADResult.internalError);
        } catch (Exception e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15101 ------>>>", 5);
            Utils.registerErrors(context, e);
            mProcessor.changeAdState(ADResultListener.ADResult.internalError);
        }
        return jsonObject;
    }

    /**
     * Adds the ad's id, its bid as "tariff" and its token as "verifyToken" to the same object and
     * returns it, so the shared fields are kept.
     */
    private JSONObject addValidityCheckParam(Context context, JSONObject jsonObject, int advId, int bid, String token) {
        try {
            jsonObject.put("adId", advId);
            jsonObject.put("tariff", bid);
            jsonObject.put("verifyToken", token);

        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11113 ------>>>", 5);
            Utils.registerErrors(context, e);
            mProcessor.changeAdState(ADResultListener.ADResult.internalError);
        }
        return jsonObject;
    }


    /**
     * Runs the post in doInBackground, off the main thread. onPreExecute and onPostExecute run on
     * the main thread, so the processor callbacks do too.
     */
    class Request extends AsyncTask<Void, Void, String> {
        private AdObject mAdobject;
        private int mType;

        public Request(AdObject object, String unit, int type) {
            this.mAdobject = object;
            this.mType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts a location lookup before the body is built. The body uses whatever location
            // DataStore holds when doInBackground runs.
            LocationService.getLocation(mContext);

        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject object = createAdParams(mContext, mAdUnit, mType);
            // type 3 requests also carry the ad's verification data
            if (mType == UnitHandler.STATE_CHECK) object = addValidityCheckParam(mContext, object, mAdobject.getmId(), mAdobject.getBid(), mAdobject.getToken());
            // The request type picks the server address. A null reply is handled in onPostExecute
            // as an internal error.
            return MainConnection.tryToPostConnect(mContext, object, NetworkAddresses.getAdAddress(mContext, mType));

        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Stops the "requestAd" timer whether or not a reply arrived.
            TempStore.endTimer2(mContext, "requestAd");
            if (res == null) {
                if (mType == UnitHandler.STATE_NEW) {
                    mProcessor.onLoadFinished(AdLoadListener.LoadErrorStatus.internalError);
                } else {
                    mProcessor.changeAdState(ADResultListener.ADResult.internalError);
                }
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 231 ------>>>", 5);
            } else {
                AdObject mAdObject = new AdObject();
                mAdObject = mAdObject.parse(mContext, res);
                // Overwrites any adUnitId read from the reply with the unit this request was made
                // for.
                mAdObject.setAdUnitId(mAdUnit);
                // Any non-null reply is passed on, whatever its response code, together with the
                // request type.
                ResponseHandler.handleResponse(mContext, mAdObject, mProcessor, mType);
            }

        }
    }
}
