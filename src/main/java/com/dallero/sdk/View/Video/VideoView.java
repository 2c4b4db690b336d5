/*
 * Hosts the ad video: a TapPlayer, a controller and a fading-in loading view, all full size in one
 * RelativeLayout. initAd wires them in order, and playback starts as soon as the player is built.
 * The view then follows the player's state changes to drive the controller, hide the loading view
 * and record completion once. Playback errors and source load errors both end in onErrorOccurred,
 * which releases the player, records the failure and finishes the hosting Activity. The Activity
 * passed in must be an ADView, because the ready and ended states cast it to one.
 */
package com.dallero.sdk.View.Video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.Store.Utils;
import com.dallero.sdk.View.Specs.StatsStore;
import com.dallero.sdk.View.exoplayer2.ExoPlaybackException;
import com.dallero.sdk.View.exoplayer2.PlaybackParameters;
import com.dallero.sdk.View.exoplayer2.Player;
import com.dallero.sdk.View.exoplayer2.Timeline;
import com.dallero.sdk.View.exoplayer2.source.TrackGroupArray;
import com.dallero.sdk.View.exoplayer2.trackselection.TrackSelectionArray;
import com.dallero.sdk.View.exoplayer2.upstream.BandwidthMeter;

public class VideoView extends RelativeLayout implements Player.EventListener, BandwidthMeter.EventListener {

    private static final String TAG = "Video-View";

    private static final int ANIMATION_DURATION = 300;
    TapPlayer player;
    ControllerHandler controller;
    private Activity mParentActivity;
    /**
     * Changed only by pause, resume and the IDLE and ENDED player states; buffering and ready
     * leave it unchanged.
     */
    private int videoState = VideoStates.VIDEO_STATE_IDLE;

    private SqliteDB sqLiteDB;
    private String url = "";
    /**
     * Position saved by pause and restored by resume; it is -1 until the first pause.
     */
    private long currentPosition = -1;
    private long statId;
    /**
     * Guards the ENDED branch, so completion is recorded and reported once even if the player
     * reports ENDED again.
     */
    private boolean isEnded = false;
    private boolean isErrorOccured = false;
    private LoadingView mLoadingView;
    private RelativeLayout.LayoutParams mLoadingParams;
    private boolean mIsCloseEnable;
    private AdObject mAdObject;
    private MainProcessor processor;

    public VideoView(Activity context) {
        this(context, null);
    }

    public VideoView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mParentActivity = context;
        // Color.parseColor throws IllegalArgumentException if the configured string is not a valid
        // color.
        setBackgroundColor(Color.parseColor(ConfigStore.getVideoPlayerBackground(context)));
    }

    /**
     * set data for controllerHandler and prepare the player to play video.
     *
     * @param adObject      store data of ad.
     * @param isCloseEnable passed to the controller to allow closing the ad.
     */
    public void initAd(AdObject adObject, boolean isCloseEnable, MainProcessor mainProcessor) {
        mAdObject = adObject;
        mIsCloseEnable = isCloseEnable;
        processor = mainProcessor;
        // statId, sqLiteDB and url must all be set before initExo, which passes them to the player
        // and starts loading the URL at once.
        statId = processor.getStatId();
        sqLiteDB = SqliteDB.getInstance(mParentActivity);
        url = adObject.getmAdvLink();
        initExo();
        // Created after initExo because the controller is handed the player instance.
        createController();
        createLoadingParams();
        mLoadingView = new LoadingView(mParentActivity, mAdObject);
        // the controller is built first, so it gets the loading view once there is one
        controller.setLoadingPage(mLoadingView);
        addView(mLoadingView, mLoadingParams);
        loadAnimation();
    }

    /**
     * The player is added before the loading view, so the loading view added later in initAd is
     * drawn above it. The listener is registered before createSource, so state changes from
     * prepare reach this view.
     */
    private void initExo() {
        player = new TapPlayer(mParentActivity);
        player.setParentView(this);
        player.setAdItems(sqLiteDB, statId, processor);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        addView(player, layoutParams);
        player.setPlayerListener(this);
        player.createSource(url,this);
    }

    private void createController() {
        controller = new ControllerHandler(mParentActivity, player, mIsCloseEnable);
        controller.attachToRoot(this);
        controller.setLoadingPage(mLoadingView);
        controller.setAdObject(mAdObject);
        controller.setMainProcessor(processor);
    }

    private void createLoadingParams() {
        mLoadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        mLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    /**
     * Fades the loading view from transparent to opaque over 300 ms, easing in with a factor of
     * 1.5 so that most of the change comes near the end.
     */
    private void loadAnimation() {
        AnimatorSet mSet = new AnimatorSet();
        mSet.playTogether(
                ObjectAnimator.ofFloat(mLoadingView, "alpha", 0f, 1f)
        );
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(1.5f);
        mSet.setInterpolator(accelerateInterpolator);
        mSet.setDuration(ANIMATION_DURATION);
        mSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLoadingView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // a video ready before the fade-in has ended has hidden the view already
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mSet.start();
    }

    public void pause() {
        // Acts only while playback is requested and the video has not completed, and saves the
        // position so resume can return to it.
        if (player.getPlayer().getPlayWhenReady() && videoState != VideoStates.VIDEO_STATE_COMPLETED) {
            currentPosition = player.getPlayer().getCurrentPosition();
            player.getPlayer().setPlayWhenReady(false);
            videoState = VideoStates.VIDEO_STATE_PAUSED;
        }
    }

    public void resume() {
        // Acts only when playback is not requested, and seeks back to the position saved by pause
        // before playing again.
        if (!player.getPlayer().getPlayWhenReady()) {
            player.getPlayer().seekTo(currentPosition);
            player.getPlayer().setPlayWhenReady(true);
            videoState = VideoStates.VIDEO_STATE_STARTED;
        }
    }

    /*     Called on video error occurred.
            Release the player.
            Show error log.
            register error then close the adView*/
    void onErrorOccurred(Exception error) {
        // The flag is set first, so isErrorOccured() already reports true while the rest of the
        // teardown runs.
        isErrorOccured = true;
        // The player is released first, then the stat row is closed and sent, and the ad token is
        // reported to MainProcessor as an internal error before the Activity finishes.
        player.clearMedia();
        Utils.registerErrors(mParentActivity, error);
        sqLiteDB.getStatModel().updateStat_AdClosed(statId, 1, 300);
        Log.d(TAG, "onErrorOccurred() called with: error = [" + error + "]");
        RequestHandler.setAdStats(mParentActivity, statId);
        MainProcessor.getInstance(mParentActivity)
                .changeAdState(ADResultListener.ADResult.internalError, mAdObject.getToken());
        mParentActivity.finish();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Maps player states to view actions; any state not listed here is ignored.
        switch (playbackState) {
            case Player.STATE_IDLE:
                videoState = VideoStates.VIDEO_STATE_IDLE;
                break;
            case Player.STATE_BUFFERING:
                MrLog.printLog("onPlayerStateChanged: STATE_BUFFERING",6);
                controller.updateBuffering(true);
                break;
            // Runs each time the player becomes ready, including after every rebuffer. Each time
            // it hides the loading view, calls startVideo again and calls initWebLayout again.
            case Player.STATE_READY:
                MrLog.printLog("onPlayerStateChanged: STATE_READY",6);
                mLoadingView.setVisibility(GONE);
                controller.updateBuffering(false);
                controller.startVideo();
                ((ADView) mParentActivity).initWebLayout();
                break;
            case Player.STATE_ENDED:
                // Only on the first ENDED: the stat row gets the completion action, MainProcessor
                // learns the ad was watched completely, initFullImagePanel is called on the ADView
                // and the controller is stopped.
                if (!isEnded){
                videoState = VideoStates.VIDEO_STATE_COMPLETED;
                MrLog.printLog("STATE_ENDED",1);
                // The view percent from StatsStore must be a decimal integer string, or parseInt
                // throws NumberFormatException.
                SqliteDB.getInstance(mParentActivity).getStatModel()
                        .updateStat_actionCode(statId, 4, 1
                                , Integer.parseInt(StatsStore.getAdViewPercent(mParentActivity)));
                MainProcessor.getInstance(mParentActivity).changeAdState(ADResultListener.ADResult.adViewCompletely, mAdObject.getToken());
                StatsStore.setAdView(mParentActivity, 1);
                ((ADView) mParentActivity).initFullImagePanel(false);
                controller.stopVideo();
                    isEnded = true;
                }
                break;
        }
    }

    /**
     * Returns one of the VideoStates codes; the note on the videoState field says which states
     * actually occur.
     */
    public int getVideoState() {
        return videoState;
    }

    public boolean isErrorOccured() {
        return isErrorOccured;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Playback errors take the same teardown path as source load errors.
        onErrorOccurred(error);
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * This view is the bandwidth listener passed to createSource, but it ignores the samples it
     * receives.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
    }
}
