/*
 * Robolectric tests of the video ad path. play() loads the video unit, starts the process and
 * builds the ADView from the intent that was started. The tests then step the main looper's clock
 * to drive playback, and find the controller, loading and end-panel views in the window's tree.
 * Results and rewards arrive in events. Stats are read from the SQLite row whose id the processor
 * holds; a null row means that row no longer exists.
 */
package com.dallero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Stat.StatItems;
import com.dallero.sdk.View.Image.ADImageLayout;
import com.dallero.sdk.View.Specs.StatsStore;
import com.dallero.sdk.View.Specs.UIHandler;
import com.dallero.sdk.View.Video.ControllerView;
import com.dallero.sdk.View.Video.LoadingView;
import com.dallero.sdk.View.Video.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

public class ShowVideoAdTest extends SdkTestCase {
    /**
     * Controller of the ADView that play() built; pause and resume go through it, so the activity
     * lifecycle is driven as it is on a device.
     */
    private ActivityController<ADView> adView;

    /** Loads and shows the video unit's ad, a four-second video unless it is not playable. */
    private void play(boolean playable) {
        initialize();
        dropIconFiles();
        if (playable) {
            // Gives the video URL a duration of 4000 ms in ShadowMediaPlayer. A source without
            // media info is refused by the shadow player, which is how play(false) causes the
            // player error.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(server.getBaseUrl() + "video.mp4")),
                    new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
        load("video-unit");
        MainProcessor.getInstance(app()).startProcess("video-unit", false, resultListener);
        Intent[] started = new Intent[1];
        // Polls until the processor starts an activity. The intent is kept in a one-slot array
        // because the lambda cannot assign a local variable.
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        // setup runs create, start and resume; idling the main looper afterwards runs the work
        // that was posted during them.
        adView = Robolectric.buildActivity(ADView.class, started[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends View> T find(Class<T> type) {
        return find(adView.get().getWindow().getDecorView(), type);
    }

    /**
     * Depth-first search in child order that returns the first view of the type, including the
     * root itself, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private StatItems stat() {
        return SqliteDB.getInstance(app()).getStatModel().getStatItemById(MainProcessor.getInstance(app()).getStatId());
    }

    @Test
    public void playsWithItsProgressMuteAndPause() {
        play(true);
        ControllerView controls = find(ControllerView.class);
        LoadingView loading = find(LoadingView.class);

        // the video is ready within the loading view's fade-in, which leaves the view hidden
        assertEquals(View.GONE, loading.getVisibility());
        // and the controls hide it, should it show while the video plays
        loading.setVisibility(View.VISIBLE);
        // After 1.6 s of a 4 s video the progress is 40%. The pattern accepts 26% to 40% to allow
        // for playback starting a little after the clock began to move.
        advance(1600);
        assertEquals(View.GONE, loading.getVisibility());
        String percent = UIHandler.convertNumebrString2(controls.getmProgress().getDonutPercent().getText().toString());
        assertTrue(percent, percent.matches("(2[6-9]|3\\d|40)%"));
        // The same percent must be stored by StatsStore. Passing a quarter counts once in AdView25
        // and sets viewPercent to 1 in the stat row.
        assertEquals(percent, StatsStore.getAdViewPercent(app()) + "%");
        assertEquals(1, StatsStore.getAdView25(app()));
        assertEquals(1, stat().getViewPercent());

        controls.getmMute().performClick();
        assertEquals(1, stat().getAdMuted());

        // While paused, 1 s of clock must leave the shown percent unchanged.
        adView.pause();
        advance(500);
        String paused = controls.getmProgress().getDonutPercent().getText().toString();
        advance(1000);
        assertEquals(paused, controls.getmProgress().getDonutPercent().getText().toString());
        adView.resume();
        // After resuming, about 2.6 s of the 4 s has played, past the half, so viewPercent reaches
        // 2.
        advance(1000);
        assertEquals(2, stat().getViewPercent());
    }

    @Test
    public void closingEarlyReportsItAndRewardsNothing() {
        play(true);
        advance(1000);

        // Closing after about one second, before the end, gives adVideoClosedOnView and a reward
        // of 0.
        find(ControllerView.class).getmClose().performClick();

        assertEquals(Arrays.asList("ready", "result:adVideoClosedOnView", "reward:0"), events);
        assertTrue(adView.get().isFinishing());
        waitFor(() -> stat() == null);
    }

    @Test
    public void theEndShowsTheEndPanelAndAFullViewIsRewarded() {
        play(true);

        // 4.6 s passes the 4 s end. The video view is removed, and an ADImageLayout end panel
        // takes its place.
        advance(4600);
        assertEquals(Arrays.asList("ready", "result:adViewCompletely"), events);
        assertNull(find(VideoView.class));
        ADImageLayout endPanel = find(ADImageLayout.class);
        assertNotNull(endPanel);
        // Waits for the end image to load before tapping the panel.
        waitFor(() -> endPanel.getADImage().getAdImage().getDrawable() != null);

        ((ViewGroup) endPanel.getChildAt(0)).getChildAt(0).performClick();

        // Tapping the panel's first inner child after a full view gives adVideoClosedAfterFulView
        // and a reward of 50.
        assertEquals(Arrays.asList("ready", "result:adViewCompletely", "result:adVideoClosedAfterFulView", "reward:50"), events);
        waitFor(() -> stat() == null);
    }

    @Test
    public void aPlayerErrorEndsTheAd() {
        // No media info is registered, so the player fails. This is reported as internalError with
        // a reward of 0, and the ad closes.
        play(false);

        assertEquals(Arrays.asList("ready", "result:internalError", "reward:0"), events);
        assertTrue(adView.get().isFinishing());
    }
}
