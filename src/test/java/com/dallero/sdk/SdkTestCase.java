/*
 * Base class for the tests. Before each test it serves the files under stubs/adserver/data from a
 * local ad server and points the SDK at it over Wi-Fi. After each test it waits for pending SDK
 * work, stops the server, restores the time zone and clears the SDK's static singletons by
 * reflection. Helpers call the SDK's entry points as a host would and record every callback in
 * events. All waiting is done by running the main looper, because the SDK posts its network
 * results there.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.FileHandler;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Prefs.DataStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Utility.DeviceManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Each test gets the ad server's stand-in, which the SDK is pointed at as a host app does, and no
 * SDK singletons: Robolectric keeps the SDK's classes from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * The app token that initialize sends.
     */
    protected static final String TOKEN = "demo-app-token";

    protected AdServer server;
    /**
     * The default zone, saved when the test is built and restored afterwards, because
     * halfPastThree changes it for the whole JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        // The server's base URL is stored in the SDK's config, so every SDK request goes to it.
        server = new AdServer(Paths.get("stubs/adserver/data"), 0);
        ConfigStore.setSdkBaseUrl(app(), server.getBaseUrl());
        // the device is on Wi-Fi, where the SDK takes the full versions of creatives and pages
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    @After
    public void reset() throws Exception {
        // The SDK's work still running would reach the next test's singletons: it ends first.
        settle();
        // The server stops only after settle, so no request still in flight meets a closed server.
        server.stop();
        TimeZone.setDefault(zone);
        // The fields are looked up by their declared names. A renamed field makes getDeclaredField
        // throw, which fails every test in teardown.
        clear(SqliteDB.class, "instance");
        clear(MainProcessor.class, "ourInstance");
        clear(DeviceManager.class, "deviceManager");
        clear(DeviceManager.class, "device");
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected Activity host() {
        // A new activity on every call, taken through its lifecycle to resumed.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected void network(int type, int subtype) {
        // Replaces the active network with a connected one of the given type and subtype; Wi-Fi
        // passes subtype 0.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** Puts the device's clock in a zone where it is half past three in the afternoon now. */
    protected static void halfPastThree() {
        long day = 24 * 3600 * 1000;
        // The raw offset is 31/48 of a day, fifteen and a half hours, minus the time already past
        // midnight UTC, so local time is now 15:30. At 10:00 UTC the offset is 15.5h - 10h =
        // +5.5h.
        TimeZone.setDefault(new SimpleTimeZone((int) (day * 31 / 48 - System.currentTimeMillis() % day), "afternoon"));
    }

    /** The time the given minutes ago, as the SDK writes it. */
    protected static String minutesAgo(int minutes) {
        // The day has two digits, the month is unpadded, and the clock runs 24 hours. The 60000L
        // makes the product a long, so large minute counts cannot overflow int.
        return new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /** A host's first initData, until the device is registered and everything has arrived. */
    protected Activity initialize() {
        // Waits for the done flag, the resources archive and creative 101's cached file, so each
        // test starts with every first-run download in place.
        Activity host = host();
        RequestHandler.initData(host, TOKEN);
        waitFor(() -> DataStore.getInitializeDone(app()) && FileHandler.canGetZipFile(app())
                && FileHandler.isAdFileExists(app(), "cache", "101") != null);
        return host;
    }

    /** What the SDK told the host, as "ready", "error:status", "result:name" or "reward:value". */
    protected final List<String> events = new ArrayList<>();

    /**
     * The status is appended through its text form, for example error:internalError.
     */
    protected final AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onAdReady(String token) {
            events.add("ready");
        }

        @Override
        public void onLoadError(LoadErrorStatus status) {
            events.add("error:" + status);
        }
    };

    protected final ADResultListener resultListener = new ADResultListener() {
        @Override
        public void onAdResult(ADResult result, String extra) {
            events.add("result:" + result);
        }

        @Override
        public void onRewardReady(String value) {
            events.add("reward:" + value);
        }
    };

    /** Loads an ad of the unit as a host does, until the SDK answers. */
    protected void load(String unitCode) {
        // The event count is taken before the call, so the wait ends on the first new event
        // whatever earlier loads appended.
        int before = events.size();
        MainProcessor.getInstance(app()).loadNewAd(unitCode, loadListener);
        waitFor(() -> events.size() > before);
    }

    /** Shows the unit's loaded image ad as a host does: the page loads, then the SDK's ADView opens. */
    protected ADView show(String unitCode) {
        MainProcessor.getInstance(app()).startProcess(unitCode, false, resultListener);
        // Robolectric's WebView loads nothing, so once the layout exists its page is reported
        // finished by hand. The ADView activity the SDK then starts is taken from the shadow
        // application and built.
        waitFor(() -> MainProcessor.getInstance(app()).getWebLayout() != null);
        WebView page = MainProcessor.getInstance(app()).getWebLayout().getWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        Intent started = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(ADView.class, started).setup().get();
    }

    /**
     * Robolectric's default (legacy) graphics can't decode an image file that an ImageView is
     * given by URI, so views that show the SDK's icons are built without them.
     */
    protected void dropIconFiles() {
        for (String icon : new String[]{FileHandler.ic_clear, FileHandler.ic_volum_enable, FileHandler.ic_volumn_disable}) {
            // Each delete must succeed, so initialize must already have unpacked the icons.
            assertTrue(FileHandler.getResource(app(), icon).delete());
        }
    }

    /** The addresses that the stand-in was asked, in order. */
    protected List<String> asked() {
        JSONArray received = server.received();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < received.length(); i++) {
            // optJSONObject and optString give an empty path instead of throwing on a malformed
            // entry.
            paths.add(received.optJSONObject(i).optString("path"));
        }
        return paths;
    }

    /**
     * Runs the main looper until the SDK's network work has ended. AsyncTask runs its tasks one
     * after another, so a marker handed to it runs once those before it have ended, and each of
     * them has posted its result to the main looper by then. A round in which the main looper had
     * nothing to run found no task ahead of the marker, and started none after it.
     */
    protected static void settle() {
        // A single ten-second limit covers every round.
        long end = System.currentTimeMillis() + 10000;
        // Starts true so that at least one round runs.
        AtomicBoolean ran = new AtomicBoolean(true);
        while (ran.getAndSet(false)) {
            CountDownLatch marker = new CountDownLatch(1);
            // The marker is queued behind any task already on AsyncTask's serial executor.
            AsyncTask.SERIAL_EXECUTOR.execute(marker::countDown);
            waitFor(() -> {
                // A round in which the looper had work sets ran, which forces another round, since
                // that work may have queued new tasks.
                boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
                if (!idle) {
                    ran.set(true);
                }
                return idle && marker.getCount() == 0;
            }, end);
        }
    }

    /** Runs the main looper until the condition holds, as the SDK's network work ends on it. */
    protected static void waitFor(BooleanSupplier condition) {
        waitFor(condition, System.currentTimeMillis() + 10000);
    }

    /**
     * Checks the condition before idling, so a condition that already holds returns at once.
     * Otherwise it runs every due main-looper task, sleeps 5 ms so background threads can
     * progress, and fails with "timed out" once the deadline passes.
     */
    private static void waitFor(BooleanSupplier condition, long end) {
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt becomes an AssertionError, so the test fails instead of swallowing
                // it.
                throw new AssertionError(e);
            }
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // An SqliteDB singleton is closed before it is dropped, so the next test's instance opens
        // its own connection.
        if (field.get(null) instanceof SqliteDB) {
            ((SqliteDB) field.get(null)).close();
        }
        // The fields are static, so null is passed as the target.
        field.set(null, null);
    }
}
