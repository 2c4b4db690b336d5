/*
 * Shows a view while a video ad loads, with its content rendered by a WebView that fills the whole
 * view. The constructor builds the child views, then their layout params, then attaches them, then
 * loads the content. The page is either a locally stored file for the configured loading URL or,
 * when StoreHandler finds no such file, the URL itself. A custom WebViewClient keeps navigation
 * inside this WebView and cancels loads that hit SSL errors.
 */
package com.dallero.sdk.View.Video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.StoreHandler;
import com.dallero.sdk.View.Defined.ADTextView;
import com.dallero.sdk.View.Defined.ViewColors;
import com.dallero.sdk.View.Defined.ViewSizes;

import java.io.File;

public class LoadingView extends RelativeLayout {
    private Activity mActivity;
    private ImageView
            mAdLogo,
            mStartPic;
    private WebView mView;
    private LinearLayout mLoadingLayout;
    private ADTextView mProgressText;
    private ADTextView mCompanyName;
    private ProgressBar mProgressBar;
    private RelativeLayout.LayoutParams mLoadingParams, mCompanyParams, mAdLogoParams, mStartPicParams;
    private AdObject mAdObject;

    public LoadingView(Activity context, AdObject adObject) {
        this(context, null, adObject);
    }

    public LoadingView(Activity context, AttributeSet attrs, AdObject adObject) {
        this(context, attrs, 0, adObject);
    }

    /**
     * Every constructor ends here. settingData must run last, because the WebView has to exist
     * with its settings already applied when loadUrl is called.
     */
    public LoadingView(Activity context, AttributeSet attrs, int defStyleAttr, AdObject adObject) {
        super(context, attrs, defStyleAttr);
        this.mActivity = context;
        this.mAdObject = adObject;
        init();
        inititalizeParams();
        addViews();
        settingData();
    }

    private void inititalizeParams() {
        createLoadingParams();
        createCompanyParams();
        createAdLogoParams();
        createAdStartPicParams();
    }

    /**
     * The WebView is configured right after it is created, before anything is loaded. The two
     * image views use adjustViewBounds with FIT_CENTER, so they keep their aspect ratio. The
     * background color string comes from ConfigStore, and parseColor throws if it can't be read.
     */
    private void init() {
        initLoadingView();
        mCompanyName = new ADTextView(mActivity);
        mCompanyName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mCompanyName.setTextColor(Color.parseColor(ViewColors.GRAY_3));
        mCompanyName.setText("AdVendor.example");
        mView = new WebView(mActivity);
        initializeWebView();
        mAdLogo = new ImageView(mActivity);
        mAdLogo.setAdjustViewBounds(true);
        mAdLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mStartPic = new ImageView(mActivity);
        mStartPic.setAdjustViewBounds(true);
        mStartPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setBackgroundColor(Color.parseColor(ConfigStore.getLoadingViewBackground(mActivity)));
    }


    @SuppressLint("SetJavaScriptEnabled")
    void initializeWebView() {
        mView.getSettings().setJavaScriptEnabled(true);
        mView.getSettings().setAllowFileAccess(true);
        mView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mView.getSettings().setDomStorageEnabled(true);
        mView.getSettings().setAllowContentAccess(true);
        mView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    }

    /**
     * Builds a rounded rectangle: the corner radius is the scaled 5-unit margin, and the white
     * stroke width is the scaled configured margin4. setBackground exists only from API 16, so
     * older devices fall back to setBackgroundDrawable.
     */
    private void setBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(ViewSizes.scaleDimension(mActivity, ViewSizes.margin_5));
        shape.setColor(Color.parseColor(ViewColors.GRAY_D));
        shape.setStroke(ViewSizes.scaleDimension(mActivity, ConfigStore.getMargin4(mActivity)), Color.parseColor(ViewColors.WHITE));
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(shape);
        } else {
            setBackgroundDrawable(shape);
        }
    }

    /**
     * The WebView is given MATCH_PARENT in both directions, so the page covers the whole loading
     * view.
     */
    private void addViews() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mView, params);
    }

    /**
     * Builds a vertical, centered column with a square spinner, sized from getProgressSize, above
     * a 13sp centered message whose color comes from ConfigStore.
     */
    private void initLoadingView() {
        mLoadingLayout = new LinearLayout(mActivity);
        mLoadingLayout.setOrientation(LinearLayout.VERTICAL);
        mLoadingLayout.setGravity(Gravity.CENTER);

        mProgressBar = new ProgressBar(mActivity);
        int size = ViewSizes.scaleDimension(mActivity, ConfigStore.getProgressSize(mActivity));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;

        mProgressText = new ADTextView(mActivity);
        mProgressText.setTextColor(Color.parseColor(ConfigStore.getWaitingTextColor(mActivity)));
        mProgressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mProgressText.setText("بارگذاری ویدیو. کمی صبر کنید...");
        mProgressText.setGravity(Gravity.CENTER);

        mLoadingLayout.setGravity(Gravity.CENTER);
        mLoadingLayout.addView(mProgressBar, params);
        mLoadingLayout.addView(mProgressText);
    }

    /**
     * Full width, wrapped height, pinned to the bottom edge, with scaled 5-unit margins on all
     * sides.
     */
    private void createLoadingParams() {
        mLoadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin5 = ViewSizes.scaleDimension(mActivity, ViewSizes.margin_5);
        mLoadingParams.addRule(ALIGN_PARENT_BOTTOM, 1);
        mLoadingParams.setMargins(margin5, margin5, margin5, margin5);
    }

    /**
     * Centered horizontally at the top. The left and top margins are both the scaled 5-unit value.
     */
    private void createCompanyParams() {
        mCompanyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCompanyParams.leftMargin = ViewSizes.scaleDimension(mActivity, ViewSizes.margin_5);
        mCompanyParams.topMargin = ViewSizes.scaleDimension(mActivity, ViewSizes.margin_5);
        mCompanyParams.addRule(ALIGN_PARENT_TOP, 1);
        mCompanyParams.addRule(CENTER_HORIZONTAL, 1);
    }

    /**
     * A square of the configured large icon size, centered on both axes.
     */
    private void createAdLogoParams() {
        int iconSize = ViewSizes.scaleDimension(mActivity, ConfigStore.getIconSizeLarge(mActivity));
        mAdLogoParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        mAdLogoParams.addRule(CENTER_HORIZONTAL, 1);
        mAdLogoParams.addRule(CENTER_VERTICAL, 1);
    }

    /**
     * Fills the parent. The centering rules take effect only if the image ends up smaller than the
     * view after its bounds are adjusted.
     */
    private void createAdStartPicParams() {
        mStartPicParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mStartPicParams.addRule(CENTER_HORIZONTAL, 1);
        mStartPicParams.addRule(CENTER_VERTICAL, 1);
    }

    private void settingData() {
        String url = ConfigStore.getLoadingWebUrl(mActivity);
        File file = StoreHandler.isStartPicExist(mActivity, url);
        if (file == null) {
            mView.loadUrl(url);
            MrLog.printLog(url);
        } else {
            mView.loadUrl("file:///" + file.getAbsolutePath());
            MrLog.printLog("file:///" + file.getAbsolutePath());
        }
        setWebViewParameter();
    }

    /**
     * Returning false from shouldOverrideUrlLoading keeps every followed link inside this WebView.
     * On any SSL error, handler.cancel() stops that load instead of proceeding.
     */
    private void setWebViewParameter() {
        WebViewClient webClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        };
        mView.setWebViewClient(webClient);
    }
}
