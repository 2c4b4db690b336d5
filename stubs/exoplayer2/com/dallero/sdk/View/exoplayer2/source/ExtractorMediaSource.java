/*
 * Stand-in for the ExoPlayer 2 API that the SDK plays its video ads with (not served by the
 * package registry). Only the members the SDK calls; playback itself is android.media.MediaPlayer.
 */
package com.dallero.sdk.View.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.dallero.sdk.View.exoplayer2.Format;
import com.dallero.sdk.View.exoplayer2.extractor.ExtractorsFactory;
import com.dallero.sdk.View.exoplayer2.upstream.DataSource;

import java.io.IOException;

/** Progressive media: only load errors are reported, on the handler given. */
public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public interface EventListener {
        void onLoadError(IOException error);
    }

    /**
     * Both factories are ignored; the player reads the URI itself.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    /**
     * Does nothing, so a successful progressive load reports no event.
     */
    @Override
    public void loadCompleted(Format format) {
    }

    @Override
    public void loadError(final IOException error) {
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                eventListener.onLoadError(error);
            }
        });
    }
}
