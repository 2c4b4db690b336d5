/*
 * Stand-in for the ExoPlayer 2 API that the SDK plays its video ads with (not served by the
 * package registry). Only the members the SDK calls; playback itself is android.media.MediaPlayer.
 */
package com.dallero.sdk.View.exoplayer2.source;

import android.net.Uri;

import com.dallero.sdk.View.exoplayer2.Format;

import java.io.IOException;

/** The media the player loads, and where it reports how the load went. */
public interface MediaSource {
    /**
     * ExoPlayer's MediaSource has none of these three methods.
     */
    Uri getUri();

    void loadCompleted(Format format);

    void loadError(IOException error);
}
