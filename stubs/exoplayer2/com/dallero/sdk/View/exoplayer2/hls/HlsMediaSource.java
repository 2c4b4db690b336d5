/*
 * Stand-in for the ExoPlayer 2 API that the SDK plays its video ads with (not served by the
 * package registry). Only the members the SDK calls; playback itself is android.media.MediaPlayer.
 */
package com.dallero.sdk.View.exoplayer2.hls;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.dallero.sdk.View.exoplayer2.Format;
import com.dallero.sdk.View.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.dallero.sdk.View.exoplayer2.source.MediaSource;
import com.dallero.sdk.View.exoplayer2.upstream.DataSource;
import com.dallero.sdk.View.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * Streamed media: the load of the stream is reported as started and completed with its format,
 * and a failed load as an error, on the handler given. Data and track types are ExoPlayer's
 * media (1) and video (2).
 */
public class HlsMediaSource implements MediaSource {
    private static final int DATA_TYPE_MEDIA = 1;
    private static final int TRACK_TYPE_VIDEO = 2;

    private final Uri uri;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;

    /**
     * The data source factory is ignored here.
     */
    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          AdaptiveMediaSourceEventListener eventListener) {
        this.uri = uri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void loadCompleted(final Format format) {
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                DataSpec dataSpec = new DataSpec(uri);
                long now = SystemClock.elapsedRealtime();
                // Started and completed are posted together, only after the player has prepared,
                // with zero load duration, bytes and media times, where ExoPlayer reports each
                // load as it happens.
                eventListener.onLoadStarted(dataSpec, DATA_TYPE_MEDIA, TRACK_TYPE_VIDEO, format, 0, null, 0, 0, now);
                eventListener.onLoadCompleted(dataSpec, DATA_TYPE_MEDIA, TRACK_TYPE_VIDEO, format, 0, null, 0, 0, now, 0, 0);
            }
        });
    }

    @Override
    public void loadError(final IOException error) {
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                eventListener.onLoadError(new DataSpec(uri), DATA_TYPE_MEDIA, TRACK_TYPE_VIDEO, null, 0, null, 0, 0,
                        SystemClock.elapsedRealtime(), 0, 0, error, false);
            }
        });
    }
}
