/*
 * Stand-in for the ExoPlayer 2 API that the SDK plays its video ads with (not served by the
 * package registry). Only the members the SDK calls; playback itself is android.media.MediaPlayer.
 */
package com.dallero.sdk.View.exoplayer2;

import java.io.IOException;

public class ExoPlaybackException extends Exception {
    /**
     * ExoPlayer hides its constructors behind createForSource and the like; this stub takes the
     * cause directly.
     */
    public ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
