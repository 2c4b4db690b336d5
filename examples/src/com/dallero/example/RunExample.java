/*
 * Drives HostActivity end to end in a JVM test. It reads data.json to choose an app token and
 * unit, starts AdServer on the data directory, and launches the activity with the server URL,
 * token and unit as extras. It then steps the main looper in 100 ms slices for up to 30 s of real
 * time. Along the way it does by hand the two things the SDK waits on: the page-finished callback
 * of the WebView it builds, and the creation of the ADView activity it starts. The server is
 * stopped in every case.
 */
package com.dallero.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.Base.MainProcessor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import adserver.AdServer;

/**
 * Runs HostActivity under Robolectric against the ad server's stand-in, doing only what Android
 * would do for it: running the main looper, starting the activity that the SDK asks for, telling
 * the ad page that it has loaded and playing media. The app token and the unit are the data
 * file's first ones unless -Dtoken and -Dunit name others.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        Path data = Paths.get("stubs/adserver/data");
        JSONObject served = new JSONObject(new String(Files.readAllBytes(data.resolve("data.json")), "UTF-8"));
        // getJSONArray and getJSONObject throw if data.json lacks these arrays or entries, which
        // fails the test before any server is started.
        String token = System.getProperty("token", served.getJSONArray("apps").getJSONObject(0).getString("token"));
        String unit = System.getProperty("unit", served.getJSONArray("units").getJSONObject(0).getString("unitCode"));
        AdServer server = new AdServer(data, 0);
        System.out.println("ad server " + server.getBaseUrl() + ", app token " + token + ", unit " + unit);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Robolectric's MediaPlayer needs media info for each source before it can prepare
            // one; every source gets a 3000 ms duration and no preparation delay, so any video
            // plays out as a 3 s clip.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
            Intent start = new Intent(app, HostActivity.class)
                    .putExtra(HostActivity.EXTRA_SERVER, server.getBaseUrl())
                    .putExtra(HostActivity.EXTRA_TOKEN, token)
                    .putExtra(HostActivity.EXTRA_UNIT, unit);
            // setup() runs create, start, resume and visible, so onCreate has already asked for
            // the first load when this returns.
            HostActivity host = Robolectric.buildActivity(HostActivity.class, start).setup().get();
            WebView finishedPage = null;
            ActivityController<ADView> adView = null;
            long end = System.currentTimeMillis() + 30000;
            // Waiting for an idle looper as well as done lets tasks that were already posted when
            // done turned true still run before the loop ends.
            while (System.currentTimeMillis() < end && !(host.isDone() && shadowOf(Looper.getMainLooper()).isIdle())) {
                // idleFor moves the simulated clock 100 ms on each pass, which runs the posted
                // retries and media timers. The real sleep gives the AsyncTask background threads
                // time for their network calls.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                // Robolectric's WebView never loads pages itself, so onPageFinished is called
                // once, with the last URL the SDK asked it to load, as soon as MainProcessor has a
                // WebLayout.
                if (MainProcessor.getInstance(app).getWebLayout() != null && finishedPage == null) {
                    finishedPage = MainProcessor.getInstance(app).getWebLayout().getWebView();
                    shadowOf(finishedPage).getWebViewClient().onPageFinished(finishedPage, shadowOf(finishedPage).getLastLoadedUrl());
                }
                // getNextStartedActivity takes the next intent off the queue of started
                // activities; only the first one builds an ADView, and later ones are taken and
                // dropped.
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null && adView == null) {
                    adView = Robolectric.buildActivity(ADView.class, started).setup();
                }
            }
            System.out.println(host.isDone() ? "done" : "no result within 30 s");
        } finally {
            // Runs even when the test throws, so the server never outlives the test.
            server.stop();
        }
    }
}
