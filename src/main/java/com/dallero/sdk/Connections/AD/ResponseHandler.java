package com.dallero.sdk.Connections.AD;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ADType;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.Prefs.TempStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Stat.StatItems;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * this class manage ad response from server and process them.
 */
class ResponseHandler {

    /**
     * handle and process response from ad request and go over each scenario.
     *
     * @param context       context of running process.
     * @param adObject      ad object of this request.
     * @param mainProcessor main processor to control whole SDK.
     * @param requestType   request type:
     *                      1. load ad request.
     *                      otherwise show ad request.
     */
    public static void handleResponse(Context context, AdObject adObject, MainProcessor mainProcessor, int requestType) {
        // A null response message means the request produced no server answer at all, so it is
        // reported as an internal error: type 1 (load) goes to the load listener, any other type
        // goes to the ad result state.
        if (adObject.getResponseMessage() == null) {//check for getting any response or not
            //if not response get, it mean internal exception on SDK
            if (requestType == UnitHandler.STATE_NEW) {
                mainProcessor.onLoadFinished(AdLoadListener.LoadErrorStatus.internalError);
            } else {
                mainProcessor.changeAdState(ADResultListener.ADResult.internalError);
            }
        } else {
            //there is response so process it and check for specification of its.
            String unitCode = adObject.getAdUnitId();

            //if ad has no unit, get unit from mAdUnit of main processor
            if (unitCode == null || "".equals(unitCode)) {
                // The response's unit id wins. The processor's current unit is only the fallback
                // when that id is null or empty.
                unitCode = mainProcessor.getmAdunit().getUnitId();
            }

            //get response code of ad
            int responseCode = adObject.getResponseCode();
            // Only load requests stop the "Load" timer here. The "Show" timer is stopped inside
            // displayAd, which covers both the cached and the fresh path.
            if (requestType == UnitHandler.STATE_NEW) {//stop load timer
                TempStore.endTimer(context, "Load");
            }

            //special case for 2002 that say this is load ad that exist and sdk must load that from memory
            if (responseCode == 2002) {
                //get ad object from database for this unit code
                AdObject object = SqliteDB
                        .getInstance(context)
                        .getAdsModel()
                        .getCacheAdvertisement(context, mainProcessor,
                                unitCode, 2);
                //display ad in screen and continue process
                displayAd(context, object, unitCode, mainProcessor);
                // The processor's ad object is replaced only after displayAd has run with the
                // cached object.
                mainProcessor.setmAdObject(object);
            } else {//serious response from ad,
                // Every non-2002 response, error codes included, becomes the processor's current
                // ad object.
                mainProcessor.setmAdObject(adObject);
                int code = ErrorCodes.serverResponseType(responseCode);
                //handle each ad server result that deliver to publisher
                if (requestType == UnitHandler.STATE_NEW) {
                    // For 2001 this call delivers nothing. The successful load callback is sent
                    // below with the ad token, once the ad has been stored.
                    generateAdLoadResult(responseCode, mainProcessor);
                } else {
                    generateAdResultOnServerCode(responseCode, code, mainProcessor);
                }

                //if server result is 2xxx that mean success, so continue handle to store or display ad
                if (code == ErrorCodes.RESPONSE_SUCCESS) {
                    //update ad storage
                    if (requestType == UnitHandler.STATE_NEW) {
                        SimpleDateFormat df = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                        String date = df.format(new Date());
                        SqliteDB.getInstance(context).getAdsModel()
                                .addNewAds(adObject, date, unitCode);
                        MrLog.printLog("Success response result", 3);
                        // A successful load reports the ad token rather than an error status.
                        mainProcessor.onLoadFinished(adObject.getToken());
                    } else {
                        //display ad in screen and continue process
                        displayAd(context, adObject, unitCode, mainProcessor);
                    }
                }
            }
        }
    }

    /**
     * display ad in screen using web view or ad activity.
     *
     * @param context  running context.
     * @param adObject ad object to handle in screen.
     * @param unitCode unit code of ad.
     * @param processor main processor of sdk.
     */
    private static void displayAd(Context context,
                                  AdObject adObject,
                                  String unitCode,
                                  MainProcessor processor) {
        // The stat record is written first, so the processor already holds the stat row id when
        // the web view or activity starts.
        createStatRecord(context, adObject, unitCode, processor);
        MrLog.printLog(processor.getmAdunit().toString(), 1);
        TempStore.endTimer(context, "Show");
        // Ad type 0 is rendered in the processor's web view. Every other type opens the ADView
        // activity.
        if (adObject.getmAdType() == ADType.TYPE_IMAGE) {
            processor.tryToLoadWebView(context, adObject);
        } else {
            Intent intent = new Intent(context, ADView.class);
            Bundle bundle = new Bundle();
            // The ad and the close flag travel in a nested Bundle under the "bundle" extra, not
            // directly on the Intent.
            bundle.putParcelable("KEY_AD_OBJECT", adObject);
            bundle.putBoolean("closeEnable", processor.getmAdunit().isCloseEnable());
            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * create stat record of shown ad and store it in database.
     *
     * @param context  running context.
     * @param adObject ad object to handle in screen.
     * @param unitCode unit code of ad.
     * @param processor main processor of sdk.
     */
    private static void createStatRecord(Context context,
                                         AdObject adObject,
                                         String unitCode,
                                         MainProcessor processor) {
        StatItems items = new StatItems();
        items.setUnitCode(unitCode);
        items.setAdvId(adObject.getmId());
        items.setMultimediaId(adObject.getMultimediaId());
        items.setBid(adObject.getBid());
        // Test mode is stored as an int, 1 or 0.
        items.setIsTestMode(DataStore.getTestMode(context) ? 1 : 0);
        items.setAdToken(adObject.getToken());
        // Date and time come from the stored server response, joined by two spaces, not from the
        // device clock.
        items.setDate(ConfigStore.getResponseDate(context) + "  " + ConfigStore.getResponseTime(context));

        SqliteDB sqliteDB = SqliteDB.getInstance(context);
        // The row id returned by the insert becomes the processor's stat id for this display.
        long last_id = sqliteDB.getStatModel().addNewStat(items);
        processor.setStatId(last_id);
    }

    /**
     * generate and delivery ad load result to publisher using its listener.
     *
     * @param responseCode exact Ad Server response code.
     * @param processor main processor of sdk.
     */
    private static void generateAdLoadResult(int responseCode, MainProcessor processor) {
        // Load results map exact codes; 4002 (no ad available) answers noAdReady like 4003. Any
        // code not listed is reported as internalError.
        switch (responseCode) {
            case 2001:
                break;
            case ErrorCodes.CODE_TOKEN_NOT_FOUND:
                processor.onLoadFinished(AdLoadListener.LoadErrorStatus.
                        badTokenUsed);
                break;
            case ErrorCodes.CODE_NO_AD_AVAILABLE:
            case ErrorCodes.CODE_NO_AD_READY:
                processor.onLoadFinished(AdLoadListener.LoadErrorStatus.
                        noAdReady);
                break;
            case 4005:
                processor.onLoadFinished(AdLoadListener.LoadErrorStatus.
                        adunitDisabled);
                break;
            case ErrorCodes.CODE_UNIT_NOT_FOUND:
                processor.onLoadFinished(AdLoadListener.LoadErrorStatus.
                        adUnitNotFound);
                break;
            default:
                processor.onLoadFinished(AdLoadListener.LoadErrorStatus.
                        internalError);
                break;
        }

    }

    /**
     * general server response result and delivery to publisher using its result listener.
     *
     * @param responseCode exact Ad Server response code.
     * @param typeCode     high level of server response code
     *                     2 -> success response.
     *                     3 -> internal error generated in server
     *                     4 -> not readiness of process could not be continue
     * @param processor main processor of sdk.
     */
    private static void generateAdResultOnServerCode(int responseCode, int typeCode, MainProcessor processor) {
        // This switch is driven by the response class, not the exact code. Class 2 sends nothing,
        // because the ad display follows instead.
        switch (typeCode) {
            case ErrorCodes.RESPONSE_SUCCESS:
                break;
            case ErrorCodes.RESPONSE_SYSTEM_ERROR:
                processor
                        .changeAdState(ADResultListener.ADResult.internalError);
                MrLog.printLog("Internal response result", 3);
                break;
            // Inside class 4, only 4001, 4002 and 4003 change the ad state. Both 4002 and 4003 map
            // to noAdReady, and any other 4xxx code sends no result.
            case ErrorCodes.RESPONSE_USER_ERROR:
                if (responseCode == ErrorCodes.CODE_TOKEN_NOT_FOUND) {
                    processor
                            .changeAdState(ADResultListener.ADResult.
                                    badTokenUsed);
                    MrLog.printLog("Bad token response result", 3);
                } else if (responseCode == ErrorCodes.CODE_NO_AD_AVAILABLE) {
                    processor
                            .changeAdState(ADResultListener.ADResult.
                                    noAdReady);
                    MrLog.printLog("no ad available result", 3);
                } else if (responseCode == ErrorCodes.CODE_NO_AD_READY) {
                    processor
                            .changeAdState(ADResultListener.ADResult.
                                    noAdReady);
                    MrLog.printLog("no ad ready result", 3);
                }
                break;
        }
    }
}
