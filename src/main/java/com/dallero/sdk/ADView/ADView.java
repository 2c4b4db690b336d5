/*
 * Activity that shows one ad. onCreate reads the AdObject and the closeEnable flag from the
 * intent's "bundle" extra and picks the image or video path by the ad type. The image path reuses
 * the WebLayout that MainProcessor already loaded. The video path hands the AdObject and the
 * processor to a VideoView, which can later call initWebLayout and initFullImagePanel. The video
 * pauses and resumes with the activity, and finish reports the prize to the processor once.
 */
package com.dallero.sdk.ADView;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADType;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.View.Defined.WebLayout;
import com.dallero.sdk.View.Image.ADImageLayout;
import com.dallero.sdk.View.Video.VideoView;

/**
 * The ad screen. An image ad shows the WebLayout that MainProcessor loaded; a video ad plays in a
 * VideoView, then shows the end panel: the end web page with the end picture over it.
 */
public class ADView extends Activity {

    private MainProcessor processor;
    private AdObject mAdObject;
    private RelativeLayout mRoot;
    private VideoView mVideoView;
    private WebLayout mEndWebLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processor = MainProcessor.getInstance(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The AdObject parcelable belongs to the SDK's class loader; without setting it,
        // unparceling this bundle can fail to find the class.
        bundle.setClassLoader(AdObject.class.getClassLoader());
        mAdObject = bundle.getParcelable("KEY_AD_OBJECT");
        boolean closeEnable = bundle.getBoolean("closeEnable");

        mRoot = new RelativeLayout(this);
        setContentView(mRoot);
        // Any type other than TYPE_IMAGE takes the video path.
        if (mAdObject.getmAdType() == ADType.TYPE_IMAGE) {
            // This is the same WebLayout instance MainProcessor loaded earlier, so it must have no
            // parent yet, or addView throws.
            WebLayout webLayout = processor.getWebLayout();
            webLayout.setParentActivity(this);
            mRoot.addView(webLayout, matchParent());
        } else {
            mVideoView = new VideoView(this);
            mRoot.addView(mVideoView, matchParent());
            mVideoView.initAd(mAdObject, closeEnable, processor);
        }
    }

    public AdObject getMyObject() {
        return mAdObject;
    }

    /**
     * Builds the end page once, under the video, so it is loaded by the time the video ends.
     */
    public void initWebLayout() {
        // The guard keeps a second call, such as the one from initFullImagePanel after an earlier
        // direct call, from adding a second page.
        if (mEndWebLayout == null) {
            mEndWebLayout = new WebLayout(this, mAdObject.getmOrientation(), mAdObject, processor);
            mEndWebLayout.setParentActivity(this);
            // Index 0 puts the page at the bottom of the stack, behind the video, so it can load
            // unseen.
            mRoot.addView(mEndWebLayout, 0, matchParent());
        }
    }

    /**
     * Replaces the finished video with the end panel: the end page and, over it, the end picture.
     */
    public void initFullImagePanel(boolean isImageLoaded) {
        initWebLayout();
        // Once the video is gone, the end page is the only full-screen child, and the picture
        // added next is centered over it.
        mRoot.removeView(mVideoView);
        ADImageLayout imageLayout = new ADImageLayout(this, mAdObject.getmOrientation(), mAdObject);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRoot.addView(imageLayout, params);
        // isImageLoaded is passed to loadImage as it is.
        imageLayout.getADImage().loadImage(mAdObject.getmAdvEndPicURL(), isImageLoaded);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    /**
     * Every way out of the ad ends here, and a REWARD unit's reward is given once.
     */
    @Override
    public void finish() {
        // Read before super.finish(), which makes isFinishing() return true. Only the first call
        // sees closing as true, so setPrize runs once even if finish is called again.
        boolean closing = !isFinishing();
        super.finish();
        if (closing) {
            processor.setPrize();
        }
    }

    private static RelativeLayout.LayoutParams matchParent() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
