/*
 * Stand-in for the ExoPlayer 2 API that the SDK plays its video ads with (not served by the
 * package registry). Only the members the SDK calls; playback itself is android.media.MediaPlayer.
 */
package com.dallero.sdk.View.exoplayer2;

/** The format of loaded media: here only the video's height. */
public class Format {
    public final int height;

    public Format(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "Format(height=" + height + ")";
    }
}
