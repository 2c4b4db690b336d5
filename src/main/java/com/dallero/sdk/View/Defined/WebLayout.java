/*
 * Shows an ad's end page in a full-size WebView and turns taps on special intent: links into
 * stats, server reports, state changes and the closing of the hosting activity. The constructor
 * stores the ad object and MainProcessor, reads the stat id, then builds, adds and loads the
 * WebView. The page is a cached file for the ad id when one exists; otherwise it is the ad's end
 * URL, chosen by network type. A custom WebViewClient reports page completion to the optional
 * WebViewListener and, for image ads, marks the ad as fully viewed. setParentActivity must be
 * called before the user can tap a conversion or finish link, because both handlers call finish on
 * that activity.
 */
package com.dallero.sdk.View.Defined;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ADType;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.Network.CheckInternetAccess;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.FileHandler;
import com.dallero.sdk.Store.Package.PackageTableItem;
import com.dallero.sdk.Store.Package.PackagesModel;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Utils;
import com.dallero.sdk.View.Specs.ActionMapper;
import com.dallero.sdk.View.Specs.StatsStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebLayout extends RelativeLayout {

    /**
     * The main WebView class
     */
    private WebView mView;
    /**
     * OnWebFinish interface
     */
    private WebViewListener webViewListener;
    /**
     * The activity from witch Web has been started
     * It's essential for finish this activity
     * as soon as user clicks
     * finish link or the advert
     */
    private Activity mParentActivity;

    /**
     * {@link android.widget.RelativeLayout.LayoutParams} for WebView
     *
     * @see android.widget.RelativeLayout
     */
    private LayoutParams mWebViewParams;
    private int mOrientation;
    /**
     * The constructor context. It is used for files, stats and the database, and it is cast to
     * ADView when no ad object is passed in.
     */
    private Context mActivity;
    private AdObject mAdObject;
    private MainProcessor dallero;
    private SqliteDB sqLiteDB;

    /**
     * Row id of this ad's stat record in SqliteDB, shared by the view, click and server-report
     * calls.
     */
    private long statId;

    /**
     * Both shorter constructors lead into the full one, so every path runs init.
     */
    public WebLayout(Context context, int orientation, AdObject mAdObject, MainProcessor dallero) {
        this(context, null, orientation, mAdObject, dallero);
    }

    public WebLayout(Context context, AttributeSet attrs, int orientation, AdObject mAdObject, MainProcessor dallero) {
        this(context, attrs, 0, orientation, mAdObject, dallero);
    }

    /**
     * dallero must be non-null; statId is read once here and used for all later stat updates.
     */
    public WebLayout(Context context, AttributeSet attrs, int defStyle, int orientation, AdObject mAdObject, MainProcessor dallero) {
        super(context, attrs, defStyle);
        this.mActivity = context;
        this.mOrientation = orientation;
        this.mAdObject = mAdObject;
        this.dallero = dallero;
        sqLiteDB = SqliteDB.getInstance(context);
        statId = dallero.getStatId();
        init();
    }


    /**
     * Method to immediate followings:
     * 1. Instanciation of each widget
     * 2. set LayoutParams of objects
     * 3. adding it to the main layout
     * 4. setting up onClick over Link
     * 5. loading this layout to the current window
     */
    @SuppressLint("NewApi")
    private void init() {
        // Without a WebView (none installed, or one being updated) there is no page to show: the
        // error is recorded, internalError reported, and the layout stays empty.
        try {
            mView = new WebView(mActivity);
        } catch (Exception e) {
            Utils.registerErrors(mActivity, e);
            dallero.changeAdState(ADResultListener.ADResult.internalError);
            if (mParentActivity != null)
                mParentActivity.finish();
            return;
        }
        createWebParams();
        addViews();
        loadWebLayout();
    }

    private void createWebParams() {
        mWebViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mWebViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        mWebViewParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    @SuppressWarnings("deprecation")
    private void addViews() {
        addView(mView, mWebViewParams);
    }


    /**
     * Loads the main widget Webview from
     * given properties
     *
     * @see android.webkit.WebView
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebLayout() {
        WebSettings ws = mView.getSettings();

        ws.setJavaScriptEnabled(true);

        // API 19 and above render the WebView on a hardware layer. Older levels use a software
        // layer, and levels below 18 also raise the render priority.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            //noinspection deprecation
            mView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            //noinspection deprecation
            mView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (android.os.Build.VERSION.SDK_INT < 18) {
                ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
            }
        }

        // Cached resources are used whenever present, even if stale, and the network only when
        // they are missing. The app cache lives in the private "ADWATCH" directory.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSaveFormData(true);
        ws.setAppCachePath(mActivity.getDir("ADWATCH",
                Context.MODE_PRIVATE).getAbsolutePath());

        mView.setVerticalScrollBarEnabled(false);
        mView.setHorizontalScrollBarEnabled(false);

        // The client is attached before loadUrl, so the very first page already has its link
        // handling and completion callback.
        WebViewClient mWebViewClient = newWebViewClient();
        mView.setWebViewClient(mWebViewClient);
        // Fallback order is: constructor argument, then the ADView's object, then dallero's. The
        // cast assumes mActivity is an ADView.
        if (mAdObject == null) {
            mAdObject = ((ADView) mActivity).getMyObject();
            if (mAdObject == null) {
                mAdObject = dallero.getmAdObject();

            }
        }
        File file = null;
        String url;

        // A cached page named after the ad id in the "cache" area takes priority over any network
        // URL.
        if ((file = FileHandler.isAdFileExists(mActivity, "cache", String.valueOf(mAdObject.getmId()))) != null) {
            FileInputStream fin;
            try {

                fin = new FileInputStream(file);
                // The file's text is read only to be logged at level 4. A read failure is printed,
                // and the file URL is still loaded.
                MrLog.printLog(convertStreamToString(fin), 4);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            MrLog.printLog("Cached Web Image");
            url = "file:///" + file.getAbsolutePath();
        } else {
            int netSpeed = CheckInternetAccess.detectNetworkType(mActivity);
            url = mAdObject.getmAdvEndWebURL();
            // netSpeed 2 turns "end.html" into "end_2G.html" and 3 turns it into "end_3G.html".
            // Any other value keeps the URL unchanged, and replace changes every ".html"
            // occurrence.
            if (netSpeed == 2) {
                url = url.replace(".html", "_2G.html");
            } else if (netSpeed == 3) {
                url = url.replace(".html", "_3G.html");
            }
        }
        MrLog.printLog(url, 4);
        // A loadUrl failure is registered and reported to dallero as internalError, leaving an
        // empty WebView in place.
        try {
            mView.loadUrl(url);
        } catch (NullPointerException e) {
            Utils.registerErrors(mActivity, e);

            dallero.changeAdState(ADResultListener.ADResult.internalError);
            e.printStackTrace();
        } catch (Exception e) {
            Utils.registerErrors(mActivity, e);

            dallero.changeAdState(ADResultListener.ADResult.internalError);
            e.printStackTrace();
        }

    }

    /**
     * Reads with the platform default charset, line by line, appending a newline after each line,
     * so "a\r\nb" becomes "a\nb\n".
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * @return Devices orientation
     * @see android.content.res.Configuration#orientation
     */
    public int getOrienataion() {
        return mOrientation;
    }

    /**
     * Setter of the parent activity
     */
    public void setParentActivity(Activity mParentActivity) {
        this.mParentActivity = mParentActivity;
    }

    /**
     * Setter of listener
     */
    public void setOnWebFinishListener(WebViewListener listener) {
        webViewListener = listener;

    }


    /**
     * The returned client reads this layout's fields at callback time, so mAdObject must be
     * non-null by then.
     */
    public WebViewClient newWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webViewListener != null)
                    webViewListener.onLoadFinished();

                // For image ads a finished page counts as a complete view. The view flag is
                // stored, updateStat_actionCode is called with 4 and 1, and adViewCompletely is
                // sent with the token. Other ad types do nothing here.
                if (mAdObject.getmAdType() == ADType.TYPE_IMAGE) {

                    StatsStore.setAdView(mActivity, 1);
                    SqliteDB.getInstance(mActivity).getStatModel()
                            .updateStat_actionCode(statId,
                                    4, 1);


                    dallero.changeAdState(ADResultListener.ADResult.adViewCompletely, mAdObject.getToken());

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads, the pre-N string one and the N-and-above request one, end in the
                // private string version, so link handling is the same on every API level.
                return shouldOverrideUrlLoading(url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return shouldOverrideUrlLoading(uri.toString());
            }

            // Always returns true, so the WebView never navigates on its own. URLs that match none
            // of the prefixes are simply dropped.
            private boolean shouldOverrideUrlLoading(String url) {
                // CONVERSION EVENT
                if (url.startsWith("intent:market-url") ||
                        url.startsWith("intent:public-url") ||
                        url.startsWith("intent:direct-download") ||
                        url.startsWith("intent:sms") ||
                        url.startsWith("intent:call")) {
                    StatsStore.setAdClicked(mActivity, 1);
                    SqliteDB.getInstance(mActivity).getStatModel()
                            .updateStat_actionCode(statId,
                                    4,
                                    2, Integer.parseInt(StatsStore.getAdViewPercent(mActivity)));
                    MrLog.printLog("url->"+url);
                    serverActions(mAdObject.getmId(), mAdObject.getAdUnitId(),
                            mAdObject.getMultimediaId(), mAdObject.getBid(), mAdObject.getToken());
                    initializeTracker();
                    // Actions are started from the parent activity before it is finished, so that
                    // activity must still be alive here.
                    ActionMapper.doAcions(mParentActivity, mAdObject);
                    mParentActivity.finish();
                }
                // FINISH EVENT
                else if (url.startsWith("intent:finish")) {

                    // Image ads report adImageClosed. Every other type is treated as a video
                    // closed after a full view.
                    StatsStore.setAdClosed(mActivity, 1);
                    if (mAdObject.getmAdType() == ADType.TYPE_IMAGE) {
                        dallero.changeAdState(ADResultListener.ADResult.adImageClosed, mAdObject.getToken());
                    } else {
                        dallero.changeAdState(ADResultListener.ADResult.adVideoClosedAfterFulView, mAdObject.getToken());
                    }
                    serverActions(mAdObject.getmId(), mAdObject.getAdUnitId(),
                            mAdObject.getMultimediaId(), mAdObject.getBid(), mAdObject.getToken());
                    mParentActivity.finish();
                }
                return true;
            }
        };
    }

    /**
     * Install tracking starts only when the ad names a package; a null or empty name skips it.
     */
    private void initializeTracker() {
        if (mAdObject.getPackageName() != null
                && !"".equals(mAdObject.getPackageName())) {
            StatsStore.setAdInstall(mActivity, 1);
            createNewPackageItem();
        }
    }

    /**
     * date is an eight-digit yyyyMMdd int; created_at uses the pattern dd/M/yyyy HH:mm:ss in the
     * default locale.
     */
    private void createNewPackageItem() {
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateString = format.format(date);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String curDateSate = sdf.format(new Date());
        // yyyyMMdd as an int keeps calendar order, so later days compare as larger numbers.
        int dateInt = Integer.parseInt(dateString);
        PackageTableItem item = new PackageTableItem();
        item.setAdvId(this.mAdObject.getmId());
        item.setPackageName(mAdObject.getPackageName());
        item.setMultimediaId(mAdObject.getMultimediaId());
        item.setBid(mAdObject.getBid());
        // A new row starts with every sent, installed and removed flag at 0.
        item.setIsSent(0);
        item.setAdUnitId(this.mAdObject.getAdUnitId());
        item.setToken(this.mAdObject.getToken());
        item.setIsInstalled(0);
        item.setIsRemoved(0);
        item.setIsRemoveSent(0);
        item.setDate(dateInt);
        item.setCreated_at(curDateSate);
        tryToInsert(item);

    }

    /**
     * Looks up an existing row by package name. If one is found it is updated from the new item;
     * otherwise the item is inserted.
     */
    private void tryToInsert(PackageTableItem item) {

        PackagesModel packagesModel = this.sqLiteDB.getPackagesModel();
        PackageTableItem packageTableItem = packagesModel.getAllPackageInstalledSpecifiedByPackageName(item.getPackageName());
        if (packageTableItem == null) {
            packagesModel.addNewPackage(item);
        } else {
            packagesModel.updatePackageData(item, packageTableItem);
        }


    }

    /**
     * Reports the stat row identified by statId through RequestHandler.setAdStats.
     */
    private void serverActions(int mAdvId, String mAdUnitId, int multimid, int bid, String token) {
        RequestHandler.setAdStats(mActivity, statId);
    }


    public WebView getWebView() {
        return this.mView;
    }

    /**
     * Only replaces the field. The new WebView is not added to the layout, configured or given the
     * client.
     */
    public void setWebView(WebView mView) {
        this.mView = mView;
    }
}
