/*
 * Listener told which ad display stage is active: video, post-video or image.
 */
package com.dallero.sdk.View.Defined;

public interface AdStateListener {
    public enum AdState {VideoView, AfterVideoView, ImageView}


    public void onState(AdState state);
}
