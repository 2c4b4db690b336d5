/*
 * Stand-in for the ExoPlayer 2 API that the SDK plays its video ads with (not served by the
 * package registry). Only the members the SDK calls; playback itself is android.media.MediaPlayer.
 */
package com.dallero.sdk.View.exoplayer2;

import com.dallero.sdk.View.exoplayer2.source.TrackGroupArray;
import com.dallero.sdk.View.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /**
     * In this stub only onPlayerStateChanged is ever called, by SimpleExoPlayer; the other
     * callbacks never fire.
     */
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }
}
