/*
 * Turns public SDK calls into network work: initialization, device registration, ad loading and
 * showing, statistics, install and removal reports, error logs, token checks, prizes and image
 * loading. Most reporting methods build a SystemRequest, set its RequestTypes code, attach a JSON
 * body from ParamHandler and run it. The ad methods treat the SDK as uninitialized while DataStore
 * holds device id -1 or an empty token, and they rely on ads cached in SqliteDB. requestAd reuses
 * a cached ad or starts a UnitHandler fetch, while showAd works only with an ad already cached.
 */
package com.dallero.sdk.Connections.System.Handler;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.ADView.ADUtils.ADPrizeListener;
import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.AD.UnitHandler;
import com.dallero.sdk.Connections.Prize.PrizeRequest;
import com.dallero.sdk.Connections.System.Collector;
import com.dallero.sdk.Connections.System.DownloadHandler;
import com.dallero.sdk.Store.FileHandler;
import com.dallero.sdk.Store.Package.PackageTableItem;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Utils;
import com.dallero.sdk.Utility.Device;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestHandler {

    /**
     * The token is stored trimmed, but Collector receives the argument as given, and a null token
     * throws here. Icons and system data are fetched only when no MainProcessor run is active and
     * the initializing flag is false; the flag is then written false.
     */
    public static void initData(Activity context, String apiToken) {
        DataStore.setToken(context, apiToken.trim());
        boolean isProcess = MainProcessor.getInstance(context).isProcessRun();
        if (!isProcess) {
            if (!DataStore.getInitializing(context)) {
                getIcons(context);
                Collector.getSystemData(context, apiToken);
                DataStore.setInitializing(context, false);
            }
        }
    }

    /**
     * Reruns initialization only when the stored token is the empty string, passing that empty
     * token along; any non-empty stored token means nothing happens.
     */
    public static void checkIn(Activity context) {
        String currentToken = DataStore.getToken(context);
        boolean needTokenToUpdate = "".equals(currentToken);
        if (needTokenToUpdate) {
            initData(context, currentToken);
        }
    }

    /**
     * Both overloads send a DEVICE_ID request and differ only in where ParamHandler takes the
     * device values from.
     */
    public static void setDeviceData(Activity context, String brand, String model, String serial, String version, String sdk,
                                     int deviceScreenWidht, int deviceScreenHeight, double deviceScreenSizeInInches, String operatorName) {
        SystemRequest request = new SystemRequest(context);
        request.setmRequestType(RequestTypes.DEVICE_ID);
        request.setmParameters(ParamHandler.createDeviceParams(context, brand, model, serial, version, sdk, deviceScreenWidht, deviceScreenHeight, deviceScreenSizeInInches, operatorName));
        request.run();
    }

    public static void setDeviceData(Context context, Device device) {
        SystemRequest request = new SystemRequest(context);
        request.setmRequestType(RequestTypes.DEVICE_ID);
        request.setmParameters(ParamHandler.createDeviceParams(context, device));
        request.run();
    }

    /**
     * Downloads the resource archive at base URL + "img/Resources2.zip" only when
     * FileHandler.canGetZipFile reports false.
     */
    private static void getIcons(Context context) {
        if (!FileHandler.canGetZipFile(context)) {
            String downloadAddress = ConfigStore.getSdkBaseUrl(context) + NetworkAddresses.DOWNLOAD_ADDRESS;
            DownloadHandler.getIcons(context, downloadAddress);
        }
    }

    public static void setApps(Context context, String apps) {

    }

    /**
     * A cached ad for the unit skips the network, and its token is passed to onLoadFinished;
     * otherwise a UnitHandler with the load listener is run. The uninitialized case reports
     * internalError instead.
     */
    public static void requestAd(Context activity, String unitCode, final AdLoadListener loadListener, final MainProcessor mainProcessor) {
        boolean initializeNeeded = (DataStore.getDeviceId(activity) == -1 || "".equals(DataStore.getToken(activity)));
        if (initializeNeeded) {
            MrLog.dalleroLog("SDK Not Initialized!", 5);
            mainProcessor.onLoadFinished(AdLoadListener.LoadErrorStatus.internalError);
        } else {
            AdObject adObject = SqliteDB.getInstance(activity).getAdsModel()
                    .getCacheAdvertisement(activity, mainProcessor, unitCode, 1);
            if (adObject == null) {
                UnitHandler request = new UnitHandler(activity, unitCode, mainProcessor);
                request.setLoadListener(loadListener);
                request.run();
            } else {
                mainProcessor.onLoadFinished(adObject.getToken());
            }
        }
    }

    /**
     * Needs an ad already cached by requestAd, and with none it reports noAdReady. The UnitHandler
     * runs whether or not the cached ad passes validateCachedAd, but it receives the AdObject only
     * when it does.
     */
    public static void showAd(Context activity, String unitCode, final ADResultListener resultListener, final MainProcessor mainProcessor) {
        boolean initializeNeeded = (DataStore.getDeviceId(activity) == -1 || "".equals(DataStore.getToken(activity)));
        if (initializeNeeded) {
            MrLog.dalleroLog("SDK Not Initialized!", 5);
            mainProcessor.changeAdState(ADResultListener.ADResult.internalError);
        } else {
            AdObject adObject = SqliteDB.getInstance(activity).getAdsModel()
                    .getCacheAdvertisement(activity, mainProcessor, unitCode, 1);
            if (adObject != null) {
                UnitHandler request = new UnitHandler(activity, unitCode, mainProcessor);
                request.setResultListener(resultListener);
                boolean adIsValid = validateCachedAd(activity, adObject, mainProcessor);
                if (adIsValid) {
                    request.setAdObject(adObject);
                }
                request.run();
            } else {
                MrLog.dalleroLog("There is No Ad Loaded, you must call LoadAd() first.", 5);
                mainProcessor.changeAdState(ADResultListener.ADResult.noAdReady);
            }
        }
    }

    /**
     * Both dates go through the same dd/M/yyyy HH:mm:ss pattern, so the stored date string must
     * use it or parsing fails. For example, cached at 10:00:00 and now 10:31:00 with a cache time
     * of 30 gives 31 > 30, so the row is deleted and false is returned. A parse failure sets
     * internalError and also returns false.
     */
    private static boolean validateCachedAd(Context context, AdObject adObject, MainProcessor mainProcessor) {
        boolean isValid = false;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String currentDate = sdf.format(new Date());
        try {
            Date date1 = sdf.parse(adObject.getDate());
            Date date2 = sdf.parse(currentDate);
            // The whole minutes since the ad was cached are compared with ConfigStore.getCacheTime,
            // which is in minutes too.
            long period = Utils.dateDiffInMin(date1, date2);
            if (period > ConfigStore.getCacheTime(context)) {
                SqliteDB.getInstance(context).getAdsModel().deleteAdvertisement(adObject.getmId());
            } else {
                isValid = true;
            }
        } catch (ParseException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 16100 ------>>>", 5);
            Utils.registerErrors(context, e);
            mainProcessor.changeAdState(ADResultListener.ADResult.internalError);
        }
        return isValid;
    }

    /**
     * statId is given both to the request and to the stat payload builder, which reads that row
     * from SQLite.
     */
    public static void setAdStats(Context context, long statId) {
        SystemRequest request = new SystemRequest(context);
        request.setmRequestType(RequestTypes.SET_STAT);
        request.setStatId(statId);
        request.setmParameters(ParamHandler.createStatParams(context, statId));
        request.run();
    }

    /**
     * The package item is attached to the request as well as encoded in the body; setRemovedApp
     * does the same for REMOVE_STAT.
     */
    public static void setInstalledApp(Context context, PackageTableItem packageItem) {
        SystemRequest request = new SystemRequest(context);
        request.setmRequestType(RequestTypes.SET_INSTALL_STAT);
        request.setItem(packageItem);
        request.setmParameters(ParamHandler.createInstallParams(context, packageItem));
        request.run();
    }

    public static void verifyToken(Context context, String tokenForVerify, VerifyTokenListener tokenListener) {
        SystemRequest request = new SystemRequest(context);
        request.setmRequestType(RequestTypes.VERIFY_TOKEN);
        request.setVerifyTokenListener(tokenListener);
        request.setmParameters(ParamHandler.createTokenVerifyParams(context, tokenForVerify));
        request.run();
    }

    /**
     * syncLogIds travel with the request apart from the body, which carries only infoText under
     * errors.
     */
    public static void sendErrorLogs(Context context, String infoText, String[] syncLogIds) {
        SystemRequest request = new SystemRequest(context);
        request.setmRequestType(RequestTypes.SEND_LOG);
        request.setSyncIds(syncLogIds);
        request.setmParameters(ParamHandler.createErrorLogParams(context, infoText));
        request.run();
    }

    public static void setRemovedApp(Context context, PackageTableItem packageItem) {
        SystemRequest request = new SystemRequest(context);
        request.setmRequestType(RequestTypes.REMOVE_STAT);
        request.setItem(packageItem);
        request.setmParameters(ParamHandler.createRemoveStatParams(context, packageItem));
        request.run();
    }

    /**
     * The flag is set before the prize request is made. After the first call, each later call does
     * nothing while the stored flag stays true, whatever the outcome of the request; nothing here
     * resets the flag.
     */
    public static void getPrize(Context context, String unitCode, ADPrizeListener adPrizeListener) {
        boolean shown = DataStore.getPrizeRequested(context);
        if (!shown) {
            DataStore.setPrizeRequested(context, true);
            PrizeRequest.getPrize(context, unitCode, adPrizeListener);
        }
    }

    /**
     * The three image methods differ only in the arguments passed to DownloadHandler.loadImage:
     * the fourth is true for requestImage and false for requestLogo. The short forms pass null for
     * the progress bar and false for the notify flag.
     */
    public static void requestImage(Activity context, String url, ImageView destination) {
        DownloadHandler.loadImage(context, url, destination, true, null, false);
    }

    public static void requestImage(Activity context, String url, ImageView destination, ProgressBar progressBar, boolean notifyLoading) {
        DownloadHandler.loadImage(context, url, destination, true, progressBar, notifyLoading);
    }

    public static void requestLogo(Activity context, String url, ImageView destination) {
        DownloadHandler.loadImage(context, url, destination, false, null, false);
    }

    /**
     * Delegates URL building to VastParamHandler.
     */
    public static String generateVastURL(Context context, String unitCode, boolean streamFormat, String vastVersion) {
        return VastParamHandler.createURL(context, unitCode, streamFormat, vastVersion);
    }
}
