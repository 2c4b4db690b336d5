package com.dallero.sdk.Connections.AD;

import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.Network.MainConnection;
import com.dallero.sdk.Connections.System.Handler.NetworkAddresses;
import com.dallero.sdk.Connections.System.LocationService;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.Prefs.TempStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Unit.AdUnit;
import com.dallero.sdk.Store.Unit.UnitModel;
import com.dallero.sdk.Store.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class handles the ad unit of a request.
 * reads unit from sql, checks its count or time interval and requests new ad.
 */

public class UnitHandler {
    /**
     * Request kinds: NEW is a publisher load, EXPIRE is a show without a parsed ad, CHECK is a
     * show with a parsed ad.
     */
    static final int STATE_NEW = 1;
    static final int STATE_EXPIRE = 2;
    static final int STATE_CHECK = 3;
    private ADResultListener mResultListener;
    private AdLoadListener mLoadListener;
    private MainProcessor mProcessor;
    private Context mContext;
    private String unitCode;
    private int type;
    private AdObject adObject = null;

    /**
     * unit handler constructor where get some information to create unit request.
     *
     * @param mContext  associated context to create unit handler
     * @param unitCode  current unit code on ad template.
     * @param processor main controller SDK that handle main process.
     * @see MainProcessor
     */
    public UnitHandler(Context mContext, String unitCode,
                       MainProcessor processor) {
        this.mContext = mContext;
        this.unitCode = unitCode;
        this.mProcessor = processor;
    }

    public void setResultListener(ADResultListener resultListener) {
        this.mResultListener = resultListener;
    }

    public void setLoadListener(AdLoadListener loadListener) {
        this.mLoadListener = loadListener;
    }

    /**
     * first call for unit handler, choose this class to run with set proper listener.
     * handle each type of unit like interval and count refers to show ad between.
     */
    public void run() {
        // The type is derived from listeners and adObject at call time. setLoadListener and
        // setAdObject must therefore be called before run().
        setType();
        UnitModel model = SqliteDB.getInstance(mContext).getUnitModel();
        AdUnit unit = model.getAdUnit(unitCode);

        // A unit missing from the database ends the request with internalError, routed by request
        // type.
        if (unit == null) {
            if (type == STATE_NEW) {
                mProcessor.onLoadFinished(AdLoadListener.LoadErrorStatus.
                        internalError);
            } else {
                mProcessor.changeAdState(ADResultListener.ADResult.
                        internalError);
            }
        } else {
            // The stored unit time is refreshed from the last server response date and time before
            // gating. The affected row count is only logged.
            int result = SqliteDB
                    .getInstance(mContext)
                    .getUnitModel()
                    .updateUnitTime(ConfigStore.getResponseDate(mContext),ConfigStore.getResponseTime(mContext));
            MrLog.printLog("update unit, row affected->" + result, 1);
            handleAdUnit(unit);
        }
    }

    private void setType() {
        // A load listener takes precedence. A load request is NEW even if an ad object is already
        // set.
        if (mLoadListener != null) { // load ad request that call from load
            // method by publisher
            type = STATE_NEW;
        } else if (adObject == null) { // normal request that call from show
            // ad
            type = STATE_EXPIRE;
        } else { // ad request after read and parse information of ads
            type = STATE_CHECK;
        }
    }

    /**
     * get ad information extract from ad response server parsed.
     * @return AdObject of this request and its information.
     * @see AdObject
     */
    public AdObject getAdObject() {
        return adObject;
    }

    /**
     * set ad information extract from ad response server parsed.
     * @param adObject AdObject of this request and its information.
     * @see AdObject
     */
    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
    }

    /**
     * this final step of unit handler, set unit to processor and
     * check count and interval on load or request ad directly.
     * @param unit unit of this ad unit in publisher app template.
     * @see AdUnit
     */
    private void handleAdUnit(AdUnit unit) {
        // The unit is set on the processor before any gating, so it is in place whether or not a
        // request follows.
        mProcessor.setmAdunit(unit);
        if (type == STATE_NEW) {
            // Only load requests pass through count/interval gating. Show requests go to the
            // server directly.
            successResultHandler(unit);
        } else {
            generateNewAdRequest(unit);
        }
    }

    /**
     * in this step just check time interval and count and set proper unit to system.
     * add unit, update unit count, update unit time of unit in database.
     * @param unit unit of this ad unit in publisher app template.
     * @see AdUnit
     */
    private void successResultHandler(AdUnit unit) {
        // Reward units skip count and interval checks and always request.
        if (AdUnitTypes.REWARD.equals(unit.getType())) {
            generateNewAdRequest(unit);
        } else {
            int interval = 0;
            UnitModel model = SqliteDB.getInstance(mContext)
                    .getUnitModel();
            AdUnit temp = model.getAdUnit(unit.getUnitId());
            // The first time a unit is seen, it is stored with count 1 and no request is sent.
            if (temp == null) {
                unit.setCount(1);
                model.addNewUnit(unit);
                mProcessor.changeProcessStauts(false);
            } else {
                // The unit value must be a numeric string. A non-number throws
                // NumberFormatException, and in count mode 0 makes the modulo below throw
                // ArithmeticException.
                interval = Integer.parseInt(unit.getValue());
                MrLog.dalleroLog("interval-->"+interval, 3);
                if (!unit.isTimeSet()) {
                    int count = temp.getCount() + 1;
                    // A request is sent only every interval-th call. For example, with interval 3
                    // the counts 3, 6 and 9 request, while 4 and 5 do not.
                    int result = count % interval;
                    model.updateAdUnit(count, unit.getName(),unit.getType(),
                            temp.getUnitId(), unit.isTimeSet());
                    MrLog.printLog("count->"+count+"result->"+result);
                    if (result == 0) {
                        generateNewAdRequest(unit);
                    } else {
                        mProcessor.changeProcessStauts(false);
                    }
                } else {
                    String[] prev_date = temp.getDateString().split("   ");
                    Date previous_date = convertStringToDate(prev_date[0], prev_date[1]);
                    Date current_date = convertStringToDate(
                            new SimpleDateFormat("yyyy-MM-dd")
                                    .format(new Date()), new SimpleDateFormat(
                                    "HH:mm:ss").format(new Date()));
                    long diff = Utils.dateDiffInMin(previous_date, current_date);
                    // The request is sent once the interval has passed. With interval 5, 4 minutes
                    // skip the request, while 5 and 6 minutes send it.
                    if (diff >= interval) {
                        String newDate = new SimpleDateFormat("yyyy-MM-dd")
                                .format(new Date()) + "   " +
                                new SimpleDateFormat("HH:mm:ss")
                                        .format(new Date());
                        // The stored time is reset only when a request is actually sent.
                        model.updateAdUnit(newDate, unit.getName(), unit.getType(),
                                temp.getUnitId(), unit.isTimeSet());
                        generateNewAdRequest(unit);
                    } else {
                        mProcessor.changeProcessStauts(false);
                    }
                }
            }
        }
    }

    /**
     * start timer and send ad request of this unit to ad server.
     * @param unit unit of this ad unit in publisher app template.
     * @see AdUnit
     */
    private void generateNewAdRequest(AdUnit unit) {
        // The timer starts before the request, so it also covers the network round trip.
        TempStore.startTimer2(mContext);
        RequestAds ad = new RequestAds(mContext, unit.getUnitId());
        ad.setmProcessor(mProcessor);
        ad.run(adObject, unit.getUnitId(), type);
    }

    /**
     * get date from database and use it to check ad interval to show.
     * @param date a string contain date of ad parse from sql.
     * @param time a string contain time of ad parse from sql.
     * @return date object to add and compare from current time.
     */
    private Date convertStringToDate(String date, String time) {
        // The date must be "yyyy-MM-dd" and the time "HH:mm:ss". Fewer parts throw
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String[] dt = date.split("-");
        String[] t = time.split(":");
        int year = Integer.parseInt(dt[0]);
        int month = Integer.parseInt(dt[1]);
        int day = Integer.parseInt(dt[2]);
        int hour = Integer.parseInt(t[0]);
        int minute = Integer.parseInt(t[1]);
        int second = Integer.parseInt(t[2]);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero-based
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);

        return cal.getTime();
    }

    /**
     * get unit and send request to server to get ad using json object.
     * @return the whole unit information store in json object that send throw network request.
     */
    private JSONObject createUnitParams(Context context, String mUnitCode) {
        JSONObject result = null;
        String mToken = DataStore.getToken(context);
        int deviceId = DataStore.getDeviceId(context);
        boolean isTestMode = DataStore.getTestMode(context);
        // If a put fails, the error is registered and the ad state is set to internalError. The
        // partly filled object is still returned and posted.
        try {
            result = new JSONObject();
            result.put("unitCode", mUnitCode);
            result.put("token", mToken);
            result.put("packageName", context.getPackageName());
            result.put("isTestMode", isTestMode);
            result.put("deviceId", deviceId);
            result.put("sdkVersion", "2.1.4");
            // Coordinates are the last stored reading, not one taken during this request.
            result.put("lat", DataStore.getLastLatRead(context));
            result.put("lon", DataStore.getLastLonRead(context));
        } catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11114 ------>>>", 5);
            Utils.registerErrors(context, e);
            mProcessor.changeAdState(ADResultListener.ADResult.
                    internalError);
        } catch (Exception ex) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15101 ------>>>", 5);
            Utils.registerErrors(context, ex);
            mProcessor
                    .changeAdState(ADResultListener.ADResult.internalError);
        }
        return result;
    }

    class Request extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the parameters are built, so any location it stores
            // can be read by createUnitParams.
            LocationService.getLocation(mContext);
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject result = createUnitParams(mContext, unitCode);
            return MainConnection.tryToPostConnect(mContext, result,
                    NetworkAddresses.getAdUnit(mContext));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null body means the post failed. The failure is reported through the load listener
            // for NEW and through the ad state otherwise.
            if (s == null) { // nothing receive, some thing wrong
                if (type == STATE_NEW) {
                    mProcessor
                            .onLoadFinished(AdLoadListener.LoadErrorStatus.
                                    internalError);
                } else {
                    mProcessor
                            .changeAdState(ADResultListener.ADResult.
                                    internalError);
                }
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 231 ------>>>", 5);
            } else { // something receive and it could be a json or bad token

                AdUnit unit = new AdUnit();
                // The parse result replaces the empty unit. handleAdUnit then applies the same
                // routing as a unit read from the database.
                unit = unit.parse(mContext, s);
                handleAdUnit(unit);
            }
        }
    }

}
