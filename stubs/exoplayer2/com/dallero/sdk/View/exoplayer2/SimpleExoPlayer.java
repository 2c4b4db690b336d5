/*
 * Stand-in for the ExoPlayer 2 API that the SDK plays its video ads with (not served by the
 * package registry). Only the members the SDK calls; playback itself is android.media.MediaPlayer.
 */
package com.dallero.sdk.View.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.dallero.sdk.View.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a MediaSource's URI with a MediaPlayer. State changes reach the listeners through the
 * creating thread's looper, as ExoPlayer posts them; load errors go to the media source.
 */
public class SimpleExoPlayer implements Player {
    /** The duration while it is not known. */
    private static final long TIME_UNSET = -9223372036854775807L;

    private final Context context;
    private final Handler handler = new Handler(Looper.myLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private float volume = 1f;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(final MediaSource source) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                source.loadCompleted(new Format(mp.getVideoHeight()));
                if (playWhenReady) {
                    mp.start();
                }
                reportState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reportState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Errors go to the media source's loadError, never to the listeners' onPlayerError
                // as in ExoPlayer; returning true keeps MediaPlayer from also calling
                // onCompletion.
                source.loadError(new IOException("media error " + what + ", " + extra));
                return true;
            }
        });
        reportState(STATE_BUFFERING);
        try {
            mediaPlayer.setDataSource(context, source.getUri());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            source.loadError(e);
        } catch (RuntimeException e) {
            source.loadError(new IOException(e));
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Unlike ExoPlayer, a change here is not reported to listeners through
        // onPlayerStateChanged.
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) Math.max(0, positionMs));
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void stop() {
        playWhenReady = false;
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
        reportState(STATE_IDLE);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void reportState(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }
}
