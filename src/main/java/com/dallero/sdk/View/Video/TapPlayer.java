/*
 * Wraps a SimpleExoPlayer in a player view that shows video with no controller, no artwork and the
 * screen kept on. The constructor builds the player with adaptive track selection. A caller then
 * hands in the parent VideoView and the stat store and id, and last calls createSource.
 * createSource picks an HLS or progressive source from the URL, prepares it and starts playback at
 * once. Load callbacks write the loaded video height into the stat row and forward load errors to
 * the parent view, so setParentView and setAdItems must run before createSource.
 */
package com.dallero.sdk.View.Video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;

import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Base.MrLog;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.View.exoplayer2.ExoPlayerFactory;
import com.dallero.sdk.View.exoplayer2.Format;
import com.dallero.sdk.View.exoplayer2.Player;
import com.dallero.sdk.View.exoplayer2.SimpleExoPlayer;
import com.dallero.sdk.View.exoplayer2.extractor.DefaultExtractorsFactory;
import com.dallero.sdk.View.exoplayer2.extractor.ExtractorsFactory;
import com.dallero.sdk.View.exoplayer2.hls.HlsMediaSource;
import com.dallero.sdk.View.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.dallero.sdk.View.exoplayer2.source.ExtractorMediaSource;
import com.dallero.sdk.View.exoplayer2.source.MediaSource;
import com.dallero.sdk.View.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.dallero.sdk.View.exoplayer2.trackselection.DefaultTrackSelector;
import com.dallero.sdk.View.exoplayer2.trackselection.TrackSelection;
import com.dallero.sdk.View.exoplayer2.trackselection.TrackSelector;
import com.dallero.sdk.View.exoplayer2.ui.SimpleExoPlayerView;
import com.dallero.sdk.View.exoplayer2.upstream.BandwidthMeter;
import com.dallero.sdk.View.exoplayer2.upstream.DataSource;
import com.dallero.sdk.View.exoplayer2.upstream.DataSpec;
import com.dallero.sdk.View.exoplayer2.upstream.DefaultBandwidthMeter;
import com.dallero.sdk.View.exoplayer2.upstream.DefaultDataSourceFactory;
import com.dallero.sdk.View.exoplayer2.util.Util;

import java.io.IOException;

public class TapPlayer extends SimpleExoPlayerView {

    private static final String TAG = "TapPlayer";
    SimpleExoPlayer player;
    VideoView mParentView;
    Context mContext;
    /**
     * Both are made in the constructor with the no-argument Handler, so they are bound to the
     * constructing thread's looper, and source and bandwidth events are delivered on that thread.
     */
    private Handler mediaSourceHandler, bandwidthHandler;
    private DataSource.Factory dataSourceFactory;
    private MediaSource mediaSource;
    /**
     * Set by setAdItems. db and statId are read in the HLS load callbacks, so they must be set
     * before createSource.
     */
    private SqliteDB db;
    private long statId;
    private MainProcessor processor;

    public TapPlayer(Context context) {
        this(context, null);
    }

    public TapPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mediaSourceHandler = new Handler();
        bandwidthHandler = new Handler();
        // initialize must come before setPlayer, because it is what assigns the player field;
        // before that call the field is null.
        initialize();
        setPlayer(player);
        requestFocus();
        setUseArtwork(false);
        setKeepScreenOn(true);
        setUseController(false);
        setControllerAutoShow(false);
        setControllerHideOnTouch(false);
        requestFocus();
    }

    /**
     * Creates the player. It runs only from the constructor, so nothing in this class builds a new
     * player after clearMedia releases it. The bandwidth meter here only feeds adaptive track
     * selection and has no listener.
     */
    private void initialize() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);
    }

    /**
     * Stores the database and stat row id that the HLS load callbacks write video quality to; call
     * it before createSource.
     */
    void setAdItems(SqliteDB mySqliteHandler, long statId, MainProcessor mainProcessor) {
        db = mySqliteHandler;
        this.statId = statId;
        processor = mainProcessor;
    }

    /**
     * The parent receives onErrorOccurred from the load-error callbacks of both source types, so
     * it must be set before createSource.
     */
    public void setParentView(VideoView view) {
        mParentView = view;
    }

    /**
     * Adds rather than replaces, so calling it twice registers two listeners that both receive
     * every event.
     */
    public void setPlayerListener(Player.EventListener listener) {
        player.addListener(listener);
    }

    @Override
    public SimpleExoPlayer getPlayer() {
        return this.player;
    }

    /**
     * Stops only when playback was requested, then always releases. A released player cannot be
     * prepared again, and this class creates no new one, so the view cannot play after this call.
     */
    public void clearMedia() {
        if (player.getPlayWhenReady())
            player.stop();
        player.release();
    }

    void createSource(String url, BandwidthMeter.EventListener bandWidthListener) {
        String userAgent = Util.getUserAgent(mContext, "ExoPlayer");
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(bandwidthHandler, bandWidthListener);
        // Kept in a field because both source builders read it, so it must be set before either
        // one is called.
        dataSourceFactory = new DefaultDataSourceFactory(mContext, userAgent, bandwidthMeter);
        if (url.endsWith("m3u8"))
            createStreamMediaSource(url);
        else
            createProgressiveMediaSource(url);
        // prepare needs mediaSource, which one of the two builders above has just set.
        // setPlayWhenReady(true) makes playback begin as soon as enough is buffered, with no
        // separate start call.
        player.setVolume(0.8f);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }

    /**
     * Its listener logs every callback through MrLog and acts on three of them: load start and
     * load completion record the video height, and load errors go to the parent view.
     */
    private void createStreamMediaSource(String url) {
        mediaSource = new HlsMediaSource(Uri.parse(url), dataSourceFactory, mediaSourceHandler, new AdaptiveMediaSourceEventListener() {
            @Override
            public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
                MrLog.printLog("onLoadStarted() with: dataSpec = [" + dataSpec.toString() + "], dataType = [" + Converter.getDataType(dataType) + "], trackType = [" + Converter.getTrackType(trackType) + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL") + "], trackSelectionReason = [" + Converter.getTrackSelectionReason(trackSelectionReason) + "], trackSelectionData = [" + (trackSelectionData == null ? "NULL" : trackSelectionData) + "], mediaStartTimeMs = [" + mediaStartTimeMs + "], mediaEndTimeMs = [" + mediaEndTimeMs + "], elapsedRealtimeMs = [" + elapsedRealtimeMs + "]", 1);
                // Quality is the format's pixel height; a 720-row rendition stores 720, and a load
                // reported with a null format stores 0.
                int videoQuality = 0;
                if (trackFormat != null) {
                    videoQuality = trackFormat.height;
                }
                // onLoadCompleted writes the same stat column, so the stored value comes from the
                // latest start or completion event, not a maximum or an average.
                db.getStatModel().updateStat_Quality(statId, videoQuality);
                MrLog.printLog("START| VIDEO QUALITY->" + videoQuality + "P", 3);
            }

            @Override
            public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
                MrLog.printLog("onLoadCompleted() with: dataSpec = [" + dataSpec.toString() + "], dataType = [" + Converter.getDataType(dataType) + "], trackType = [" + Converter.getTrackType(trackType) + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL") + "], trackSelectionReason = [" + Converter.getTrackSelectionReason(trackSelectionReason) + "], trackSelectionData = [" + (trackSelectionData == null ? "NULL" : trackSelectionData) + "], mediaStartTimeMs = [" + mediaStartTimeMs + "], mediaEndTimeMs = [" + mediaEndTimeMs + "], loadDurationMs = [" + loadDurationMs + "], bytesLoaded = [" + bytesLoaded + "], ", 1);
                int videoQuality = 0;
                if (trackFormat != null) {
                    videoQuality = trackFormat.height;
                }
                db.getStatModel().updateStat_Quality(statId, videoQuality);
                MrLog.printLog("END| VIDEO QUALITY->" + videoQuality + "P", 3);
            }

            @Override
            public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
                MrLog.printLog("onLoadCanceled() with: dataSpec = [" + dataSpec.toString() + "], dataType = [" + Converter.getDataType(dataType) + "], trackType = [" + Converter.getTrackType(trackType) + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL") + "], trackSelectionReason = [" + Converter.getTrackSelectionReason(trackSelectionReason) + "], trackSelectionData = [" + (trackSelectionData == null ? "NULL" : trackSelectionData) + "], mediaStartTimeMs = [" + mediaStartTimeMs + "], mediaEndTimeMs = [" + mediaEndTimeMs + "], loadDurationMs = [" + loadDurationMs + "], bytesLoaded = [" + bytesLoaded + "], ", 1);
            }

            @Override
            public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
                MrLog.printLog("onLoadError() with: dataSpec = [" + dataSpec.toString() + "], dataType = [" + Converter.getDataType(dataType) + "], trackType = [" + Converter.getTrackType(trackType) + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL") + "], trackSelectionReason = [" + Converter.getTrackSelectionReason(trackSelectionReason) + "], trackSelectionData = [" + (trackSelectionData == null ? "NULL" : trackSelectionData) + "], mediaStartTimeMs = [" + mediaStartTimeMs + "], mediaEndTimeMs = [" + mediaEndTimeMs + "], loadDurationMs = [" + loadDurationMs + "], bytesLoaded = [" + bytesLoaded + "], error = [" + error.getMessage() + "], wasCanceled = [" + wasCanceled + "], ", 1);
                // Any load error reported here, even for one chunk, goes to the parent's error
                // path, which releases the player.
                mParentView.onErrorOccurred(error);
            }

            @Override
            public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
                MrLog.printLog("onUpstreamDiscarded()  with: trackType = [" + Converter.getTrackType(trackType) + "], mediaStartTimeMs = [" + mediaStartTimeMs + "], mediaEndTimeMs = [" + mediaEndTimeMs + "]", 1);
            }

            @Override
            public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
                MrLog.printLog("onDownstreamFormatChanged() with: trackType = [" + Converter.getTrackType(trackType) + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL") + "], trackSelectionReason = [" + Converter.getTrackSelectionReason(trackSelectionReason) + "], trackSelectionData = [" + (trackSelectionData == null ? "NULL" : trackSelectionData) + "], mediaTimeMs = [" + mediaTimeMs + "]", 1);
            }
        });
    }

    /**
     * Builds the source for single-file media, read through the default extractors. Its listener
     * only reports load errors, so no video quality is recorded on this path.
     */
    private void createProgressiveMediaSource(String url) {
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, mediaSourceHandler, new ExtractorMediaSource.EventListener() {
            @Override
            public void onLoadError(IOException error) {
                mParentView.onErrorOccurred(error);
            }
        });
    }
}
