/*
 * Runs the overlay on top of a video ad: a progress ring, a buffering spinner, and mute and close
 * buttons. Once started, a Handler polls the player every 500 ms. Each poll writes the watched
 * percent and the highest quartile passed to StatsStore and to the stat row in SQLite. The order
 * of setup matters: attachToRoot must build the views before startVideo. setMainProcessor must
 * supply the stat id and processor, and setAdObject the token, before polling or a close click.
 * The close button records the close, sends the stats, reports to MainProcessor and finishes the
 * activity.
 */
package com.dallero.sdk.View.Video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.FileHandler;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Stat.StatModel;
import com.dallero.sdk.View.Defined.CircleProgressLayout;
import com.dallero.sdk.View.Specs.StatsStore;
import com.dallero.sdk.View.Specs.UIHandler;

import java.util.Formatter;
import java.util.Locale;

public class ControllerHandler {
    /**
     * This is the message code for the polling loop; removing it by this code stops the loop.
     */
    private static final int PROGRESS_UPDATE = 100;
    /**
     * Delay in milliseconds between two progress polls.
     */
    private static final int DURATION = 500;
    /**
     * True while the polling loop is running, so repeated starts or stops do nothing.
     */
    private boolean isShowing = false;
    private boolean isSoundEnable = true;
    /**
     * When false, the close button is hidden and the user cannot leave early.
     */
    private boolean isCloseEnable = true;

    private Activity mContext;
    private ControllerView controllerView;
    private ProgressBar mLoading;
    private ImageView mSound;
    private CircleProgressLayout mProgress;
    private TapPlayer exoPlayer;
    private LoadingView loadingView;

    private Handler handler;
    private MainProcessor instance;
    private AdObject mAdObject;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private StatModel statModel;
    /**
     * Stat row id taken from MainProcessor; it stays 0 until setMainProcessor is called.
     */
    private long mStatId;

    ControllerHandler(Activity context, TapPlayer exoPlayerView, boolean closeEnable) {
        mContext = context;
        exoPlayer = exoPlayerView;
        // A Handler made with no arguments binds to the Looper of the constructing thread, so this
        // must be built on the UI thread.
        handler = new Messeges();
        isCloseEnable = closeEnable;
        statModel = SqliteDB.getInstance(context).getStatModel();
    }

    /**
     * The overlay view is created once and reused, and it fills the whole root layout.
     */
    void attachToRoot(ViewGroup rootLayout) {
        if (controllerView == null)
            controllerView = new ControllerView(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootLayout.addView(controllerView, params);
        setTheViews();

        // The formatter writes into this builder, which stringForTime clears before each use.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    public void setAdObject(AdObject adObject) {
        mAdObject = adObject;
    }

    public void setLoadingPage(LoadingView loadingPage) {
        loadingView = loadingPage;
    }

    public void setMainProcessor(MainProcessor instance) {
        this.instance = instance;
        mStatId = instance.getStatId();
    }

    private void setTheViews() {
        mProgress = controllerView.getmProgress();
        mLoading = controllerView.getLoading();

        mSound = controllerView.getmMute();

        mSound.setOnClickListener(new SoundChange());
        mLoading.setVisibility(View.INVISIBLE);

        ImageView mClear = controllerView.getmClose();
        mClear.setOnClickListener(new ClearListener());

        if (!isCloseEnable) {
            mClear.setVisibility(View.GONE);
        }
    }

    /**
     * The first message is sent at once; after that, the handler reschedules itself, so a single
     * message is enough to keep the loop alive.
     */
    void startVideo() {
        if (controllerView != null && !isShowing) {
            handler.sendEmptyMessage(PROGRESS_UPDATE);
            isShowing = !isShowing;
        }
    }

    /**
     * Removing the pending message ends the loop, and the player's media is then cleared.
     */
    void stopVideo() {
        if (isShowing) {
            handler.removeMessages(PROGRESS_UPDATE);
            isShowing = !isShowing;

            exoPlayer.clearMedia();
        }
    }

    /**
     * The first INVISIBLE is always replaced right away: true shows the spinner and false removes
     * it from layout.
     */
    void updateBuffering(boolean mPlaybackState) {
        mLoading.setVisibility(View.INVISIBLE);
        if (mPlaybackState) {
            mLoading.setVisibility(View.VISIBLE);
        } else
            mLoading.setVisibility(View.GONE);
    }

    private void preparePlayback() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        am.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * This listener ignores every focus change, so losing audio focus neither pauses nor mutes
     * playback.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Percent is the position divided by the duration, times 100. For example, 30500 ms of 120000
     * ms gives 25.41, shown as 25 and past the first quartile. The quartile checks use strictly
     * greater, so exactly 75 still counts as band 2. Only the highest band passed is written on
     * each tick. Lower flags are set only if a tick landed while playback was inside that band.
     */
    private void onProgressUpdate(long mPosition, long mDuration) {

        if (isShowing) {
            float percent = ((float) mPosition / (float) mDuration) * 100;
            int current = (int) percent;

            // -9223372036854775807L marks an unknown duration
            if (mProgress != null && mPosition > -1 && mDuration != -9223372036854775807L) {
                // The loading page is hidden on the first tick that has a known position and
                // duration, which is when playback has really begun.
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE)
                    loadingView.setVisibility(View.GONE);

                String percentString = String.valueOf(current);
                StatsStore.setAdViewPercent(mContext, UIHandler.convertNumebrString2(percentString));
                mProgress.getDonutPercent().setText(UIHandler.convertNumebrString(String.valueOf(current) + "%"));
                mProgress.getDonutProgress().setProgress(current);

                if (percent > 75) {
                    StatsStore.setAdView75(mContext, 1);
                    statModel.updateStat_viewPercent(mStatId, 3);

                } else if (percent > 50) {
                    StatsStore.setAdView50(mContext, 1);
                    statModel.updateStat_viewPercent(mStatId, 2);

                } else if (percent > 25) {
                    StatsStore.setAdView25(mContext, 1);
                    statModel.updateStat_viewPercent(mStatId, 1);
                }


            }

        }
    }

    /**
     * Each PROGRESS_UPDATE reads the player's current position and duration, updates the overlay,
     * and posts the next tick 500 ms later.
     */
    private class Messeges extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROGRESS_UPDATE) {

                onProgressUpdate(exoPlayer.getPlayer().getCurrentPosition(),
                        exoPlayer.getPlayer().getDuration()
                );
                sendMessageDelayed(obtainMessage(PROGRESS_UPDATE), DURATION);

            }
        }
    }

    /**
     * Toggles between volume 0 and 0.8, updating the icon and recording the mute flag as 1 or 0 in
     * both the preferences and the stat row.
     */
    private class SoundChange implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (isSoundEnable) {
                StatsStore.setAdMuted(mContext, 1);
                mSound.setImageURI(Uri.fromFile(FileHandler.getResource(mContext, FileHandler.ic_volumn_disable)));
                statModel.updateStat_AdMuted(mStatId, 1);
                exoPlayer.getPlayer().setVolume(0);
            } else {
                StatsStore.setAdMuted(mContext, 0);
                mSound.setImageURI(Uri.fromFile(FileHandler.getResource(mContext, FileHandler.ic_volum_enable)));
                statModel.updateStat_AdMuted(mStatId, 0);
                exoPlayer.getPlayer().setVolume(0.8f);
            }
            isSoundEnable = !isSoundEnable;
        }
    }

    /**
     * The close and stats are recorded and sent before MainProcessor hears of the close and before
     * polling stops, so the final state is saved before the activity finishes.
     */
    private class ClearListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            StatsStore.setAdClosed(mContext, 1);
            SqliteDB.getInstance(mContext).getStatModel().updateStat_AdClosed(mStatId, 1, 100);

            RequestHandler.setAdStats(mContext, mStatId);
            instance.changeAdState(ADResultListener.ADResult.adVideoClosedOnView,
                    mAdObject.getToken());
            handler.removeMessages(PROGRESS_UPDATE);
            exoPlayer.clearMedia();
            mContext.finish();
        }
    }


    /**
     * Returns only the seconds part with two digits: 75000 ms gives 75 s and then "15". The
     * minutes are dropped.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = (int) Math.floor(timeMs / 1000);
        int seconds = totalSeconds % 60;
        // The Formatter appends to the shared builder, so it is emptied first to keep the output
        // from growing across calls.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d", seconds).toString();
    }
}
