package com.dallero.sdk.Base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ADType;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.AD.AdUnitTypes;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Prefs.TempStore;
import com.dallero.sdk.Store.Unit.AdUnit;
import com.dallero.sdk.Store.Utils;
import com.dallero.sdk.View.Defined.WebLayout;
import com.dallero.sdk.View.Defined.WebViewListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * this class is responsible to call sub modules and registers sub jobs
 */

public class MainProcessor {

    /**
     * singleton instance
     */
    private static MainProcessor ourInstance = null;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private MainProcessor() {
    }


    /**
     * return the processor, creating it if there is no MainProcessor yet
     * @param activity
     * @return MianProcessor
     */
    public static synchronized MainProcessor getInstance(Context activity) {

        // The context is stored only on the first call. Later calls with another context still get
        // the processor bound to the first one.
        if (ourInstance == null) {
            ourInstance = new MainProcessor();
            ourInstance.baseActivity = activity;

            MrLog.printLog("singleton is null");
        }

        return ourInstance;
    }

    // define variables
    private Context baseActivity;
    private boolean isProcessRun = false;


    private AdObject mAdObject;
    private AdUnit mAdunit;
    private long statId;

    private boolean isSilent = false;
    private boolean isCompleteViewed = false;
    private AdLoadListener loadListener;


    private WebLayout webLayout;

    private ADResultListener resultListener;


    /**
     * process ad by given params
     *
     * @param repository
     * @param isSilent
     * @param adResultListener
     */
    public void startProcess(String repository, boolean isSilent, ADResultListener adResultListener) {
        // The load and show paths share isProcessRun, so a load still running also blocks showing
        // an ad.
        if (!ourInstance.isProcessRun) {
            this.isProcessRun = true;
            this.isSilent = isSilent;
            resultListener = adResultListener;
            RequestHandler.showAd(baseActivity, repository, resultListener, ourInstance);
        } else {
            MrLog.dalleroLog("Show Ad: Ad is in process", 5);
        }
    }

    /**
     * load an ad by given params
     * @param callBack
     * @param rep
     */
    public void loadNewAd(String rep, AdLoadListener callBack) {
        // The stored timestamp and the current time go through the same pattern, so their
        // difference is comparable in seconds. Parsing the formatted current time back drops
        // milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String lastDateState = ConfigStore.getProcessCheker(baseActivity);
        String curDateSate = dateFormat.format(new Date());

        try {
            // If the stored value cannot be parsed, the stale check is skipped and isProcessRun
            // alone decides below.
            Date datePast = dateFormat.parse(lastDateState);
            Date dateNow = dateFormat.parse(curDateSate);
            long diff = Utils.dateDiffInSec(datePast, dateNow);

            // a process running longer than the configured interval is treated as stale
            if (isProcessRun && diff > ConfigStore.getIntervalProcessChecker(baseActivity)) {

                isProcessRun = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (!isProcessRun) {
            // The start time is saved before the request so a later call can measure how long this
            // load has run. For example, with an interval of 60, a load started 90 seconds earlier
            // is cleared.
            ConfigStore.setProcessChecker(baseActivity, curDateSate);
            // This is reset so a completed view of a previous ad cannot grant a reward for this
            // one.
            isCompleteViewed = false;
            isProcessRun = true;
            loadListener = callBack;
            RequestHandler.requestAd(baseActivity, rep, loadListener, ourInstance);

        } else {
            MrLog.dalleroLog("Load Ad: Ad is in process", 5);
        }
    }


    /**
     * finish process
     * @param callBack
     */
    public void onLoadFinished(AdLoadListener.LoadErrorStatus callBack) {
        // The flag is cleared before notifying, so the listener may start a new load from inside
        // its callback. loadListener is set only by loadNewAd.
        isProcessRun = false;
        loadListener.onLoadError(callBack);
    }


    /**
     * finish process
     * @param repository
     */
    public void onLoadFinished(String repository) {

        // The flag is cleared before onAdReady for the same reason as the error path.
        isProcessRun = false;
        loadListener.onAdReady(repository);
    }


    /**
     * change ad state to given state
     * @param adResult
     * @param extra
     */

    public void changeAdState(ADResultListener.ADResult adResult, String extra) {
        try {
            // A completed view keeps the process marked running. Every other result ends it.
            if (ADResultListener.ADResult.adViewCompletely.equals(adResult)) {
                isCompleteViewed = true;
            } else {
                changeProcessStauts(false);
            }
            // Listener failures, including a null resultListener, are logged and not thrown to the
            // caller.
            resultListener.onAdResult(adResult, extra);


        } catch (NullPointerException ne) {//this exception maybe call when resultListener is null

           Utils.registerErrors(baseActivity,"call back error->" + adResult.name());
        }
        catch (Exception e){
            Utils.registerErrors(baseActivity,"call back error->" + adResult.name());
        }
    }


    /**
     * change ad state to given state
     * @param adResult
     */
    public void changeAdState(ADResultListener.ADResult adResult) {
          changeAdState(adResult,null);
    }


    //setter & getter & other

    /**
     * change or add adunit info to an tempStorage
     * @param mAdunit
     */
    public void setmAdunit(AdUnit mAdunit) {
        this.mAdunit = mAdunit;
    }

    /**
     * return AdUnitInfo
     * @return AdUnit
     */
    public AdUnit getmAdunit() {
        return mAdunit;
    }

    /**
     * return webLayoutInfo
     * @return WebLayout
     */
    public WebLayout getWebLayout() {
        return webLayout;
    }

    /**
     * return AdObjectInfo
     * @return
     */
    public AdObject getmAdObject() {
        return mAdObject;
    }

    /**
     * return report ID
     * @return
     */
    public long getStatId() {
        return statId;
    }

    /**
     * Add stat Id
     * @param statId
     */
    public void setStatId(long statId) {
        this.statId = statId;
    }

    /**
     * Add adObject
     * @param mAdObject
     */
    public void setmAdObject(AdObject mAdObject) {
        this.mAdObject = mAdObject;
    }


    /**
     * change process status
     * @param status
     */
    public void changeProcessStauts(boolean status) {
        isProcessRun = status;
    }

    /**
     * return process status( run or not)
     * @return
     */
    public boolean isProcessRun() {
        return isProcessRun;
    }

    /**
     * user reward sets and reward is registered in CallBacks and user could listen it easily
     */
    public void setPrize() {
        try {
            // A null unit, type or listener ends in the NullPointerException catch, and then no
            // reward is sent.
            AdUnitTypes types = getmAdunit().getType();
            if (types.equals(AdUnitTypes.REWARD)) {

                // Image ads reward the unit value at once. Video ads reward it only if
                // adViewCompletely was reported, and otherwise send "0".
                if (getmAdunit().getAdType() == ADType.TYPE_IMAGE) {
                    //ad type is image
                    resultListener.onRewardReady(getmAdunit().getValue());
                } else {
                    //ad type is video
                    if (isCompleteViewed) {
                        //complete process
                        resultListener.onRewardReady(getmAdunit().getValue());
                    } else {
                        //not complete
                        resultListener.onRewardReady("0");
                    }
                }
            }
        } catch (NullPointerException e) {
            MrLog.dalleroLog("Reward is null", 5);
        }


    }



    /*
         handle try to load webView success or fails*/

    /**
     * start desire view
     *
     * @param mContext
     * @param adObject
     */
    public void tryToLoadWebView(Context mContext, final AdObject adObject) {
        // set time
        TempStore.startTimer(mContext);


        // The layout is built with the context bound at first getInstance, not mContext. mContext
        // only starts the timer.
        webLayout = new WebLayout(baseActivity, adObject.getmOrientation(), adObject, ourInstance);
        webLayout.setOnWebFinishListener(new WebViewListener() {
            @Override
            public void onLoadFinished() {


                MrLog.printLog("<<<<<<< Load Finished !!!! >>>>>>> ", 1);

                // ADView starts only after the page finishes loading. The unit is read at callback
                // time, so the close flag comes from whichever unit is set then.
                Intent intent = new Intent(baseActivity, ADView.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_AD_OBJECT", adObject);
                bundle.putBoolean("closeEnable", getmAdunit().isCloseEnable());
                intent.putExtra("bundle", bundle);
                baseActivity.startActivity(intent);


            }
        });


    }


}
