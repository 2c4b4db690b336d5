/*
 * Reads the ad server address, app token and unit from the starting intent, stores the address and
 * initializes the SDK, then asks MainProcessor to load an ad for the unit. When the load succeeds,
 * onAdReady starts showing the ad with this activity as the result listener. A load that fails
 * with internalError is retried on the main looper once a second, up to ten attempts in all. done
 * turns true on any final load error or on the first ad result, and a driver polls it through
 * isDone.
 */
package com.dallero.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.Prefs.ConfigStore;

/**
 * What an app using the SDK does: point it at its ad server, initialize it with the app token,
 * load an ad for a unit, show it once it is ready, and print every callback.
 */
public class HostActivity extends Activity implements AdLoadListener, ADResultListener {
    public static final String EXTRA_SERVER = "server";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_UNIT = "unit";

    /**
     * Bound to the main looper, so retried loads run on the same thread that runs onCreate and the
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String unitCode;
    /**
     * Counts loadNewAd calls, the first one included. Example: after the tenth load fails with
     * internalError, attempts is 10 and 10 < 10 is false, so done is set and no eleventh load is
     * made.
     */
    private int attempts;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unitCode = getIntent().getStringExtra(EXTRA_UNIT);
        ConfigStore.setSdkBaseUrl(this, getIntent().getStringExtra(EXTRA_SERVER));
        RequestHandler.initData(this, getIntent().getStringExtra(EXTRA_TOKEN));
        load();
    }

    private void load() {
        attempts++;
        MainProcessor.getInstance(this).loadNewAd(unitCode, this);
    }

    @Override
    public void onAdReady(String token) {
        System.out.println("onAdReady(" + token + ")");
        // Shows the ad now cached for the same unit, and sends its results and reward to this
        // activity.
        MainProcessor.getInstance(this).startProcess(unitCode, false, this);
    }

    @Override
    public void onLoadError(LoadErrorStatus status) {
        System.out.println("onLoadError(" + status + ")");
        // Until its first initialization has come back, the SDK answers internalError: try again.
        if (status == LoadErrorStatus.internalError && attempts < 10) {
            handler.postDelayed(this::load, 1000);
        } else {
            done = true;
        }
    }

    @Override
    public void onAdResult(ADResult result, String extra) {
        System.out.println("onAdResult(" + result + ", " + extra + ")");
        done = true;
    }

    @Override
    public void onRewardReady(String value) {
        System.out.println("onRewardReady(" + value + ")");
    }

    public boolean isDone() {
        return done;
    }
}
