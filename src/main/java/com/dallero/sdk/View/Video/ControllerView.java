/*
 * Builds, entirely in code, the overlay controls drawn over a video: a close icon at the top
 * right, a mute icon at the top left, a bottom-right strip holding a circular progress view and a
 * remaining-time label, and a centered loading spinner. The constructor runs three steps in a
 * fixed order. It creates and styles the child views, then builds one layout-params object per
 * child, then attaches each child with its params. Sizes and colors come from ConfigStore, and
 * sizes are scaled through ViewSizes. The getters hand out the live child views, so other code can
 * wire clicks and update progress or time.
 */
package com.dallero.sdk.View.Video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.Store.FileHandler;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Utils;
import com.dallero.sdk.View.Defined.ADTextView;
import com.dallero.sdk.View.Defined.CircleProgressLayout;
import com.dallero.sdk.View.Defined.NoResourceFoundException;
import com.dallero.sdk.View.Defined.ViewSizes;

public class ControllerView extends RelativeLayout {
    private Context mContext;

    private RelativeLayout.LayoutParams mCloseParams,
            mMuteParams,
            mLoadingParams,
            mBottomParams;

    private LinearLayout.LayoutParams mProgressParams;

    private LinearLayout.LayoutParams mRemainingTimeParams;

    private LinearLayout mBottom;

    private ImageView
            mClose,
            mMute;

    private ProgressBar mLoading;

    private CircleProgressLayout mProgress;
    private ADTextView mRemainingTime;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The order init, layoutParams, addViews matters because addViews
     * reads both the views and the params from fields. Running it earlier would pass null children
     * or params to addView.
     */
    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
        layoutParams();
        addViews();
    }

    /**
     * Each builder only fills its own field from ConfigStore and ViewSizes, so their order among
     * themselves does not matter. All of them must finish before addViews.
     */
    private void layoutParams() {
        createRemainingParams();
        createProgressParams();
        createBottomParams();
        createCloseParams();
        createMuteParams();
        createLoadingParams();
    }

    /**
     * Add order decides layout and drawing. In the horizontal strip the label follows the circle,
     * so it sits to its right. The spinner is added last, so the RelativeLayout draws it above the
     * other children.
     */
    private void addViews() {
        addView(mClose, mCloseParams);
        addView(mMute, mMuteParams);

        mBottom.addView(mProgress, mProgressParams);
        mBottom.addView(mRemainingTime, mRemainingTimeParams);
        addView(mBottom , mBottomParams);
        addView(mLoading, mLoadingParams);
    }


    private void init() {
        mClose = new ImageView(mContext);
        mMute = new ImageView(mContext);
        mProgress = new CircleProgressLayout(mContext);
        mLoading = new ProgressBar(mContext);
        mRemainingTime = new ADTextView(mContext);
        // Text is 16sp. The color is a string from ConfigStore, and Color.parseColor throws
        // IllegalArgumentException out of the constructor if it can't read it.
        mRemainingTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mRemainingTime.setTextColor(Color.parseColor(ConfigStore.getRemainingTime(mContext)));
        mRemainingTime.setGravity(Gravity.CENTER);
        mBottom = new LinearLayout(mContext);
        mBottom.setOrientation(LinearLayout.HORIZONTAL);
        mBottom.setGravity(Gravity.CENTER);
        // Each icon load has its own try, so a missing or unreadable file is recorded through
        // Utils.registerErrors and leaves only that icon empty. Construction then goes on.
        try {
            mClose.setImageURI(Uri.fromFile(FileHandler.getResource(mContext,FileHandler.ic_clear)));
        } catch (Exception e) {
            Utils.registerErrors(mContext,e);
        }
        try {
            mMute.setImageURI(Uri.fromFile(FileHandler.getResource(mContext,FileHandler.ic_volum_enable)));
        } catch (Exception e) {
            Utils.registerErrors(mContext,e);
        }
        setProgressDrawable();
    }

    /**
     * Stacks two filled shapes: a background color and an indicator color wrapped in a
     * ClipDrawable. The layers get the android.R.id.background and android.R.id.progress ids,
     * which is how a ProgressBar finds its track and its fill.
     */
    private void setProgressDrawable() {

        ShapeDrawable shape = new ShapeDrawable();
        shape.getPaint().setStyle(Paint.Style.FILL);
        shape.getPaint().setColor(Color.parseColor(ConfigStore.getProgressBackground(mContext)));

        ShapeDrawable shapeD = new ShapeDrawable();
        shapeD.getPaint().setStyle(Paint.Style.FILL);
        shapeD.getPaint().setColor(Color.parseColor(ConfigStore.getProgressIndicator(mContext)));

        // A ClipDrawable shows a share of its child set by its level, 0 to 10000, clipped
        // horizontally from the start edge. For example, level 5000 shows the left half of the
        // indicator color.
        ClipDrawable clipD = new ClipDrawable(shapeD, Gravity.START | Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shape, clipD});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

    }

    /**
     * Square icon of the configured size, with a scaled 5-unit margin on every side. From API 17
     * the END rule is added next to RIGHT. Where both are set, RelativeLayout lets the relative
     * rule win, so under a right-to-left layout the icon goes to the left.
     */
    private void createCloseParams() {
        int iconSize = ViewSizes.scaleDimension(mContext, ConfigStore.getIconSize(mContext));
        int margin5 = ViewSizes.scaleDimension(mContext, ViewSizes.margin_5);
        mCloseParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        mCloseParams.addRule(ALIGN_PARENT_TOP, 1);
        mCloseParams.addRule(ALIGN_PARENT_RIGHT, 1);
        if (Build.VERSION.SDK_INT >= 17)
            mCloseParams.addRule(ALIGN_PARENT_END, 1);
        mCloseParams.setMargins(margin5,margin5,margin5,margin5);
    }

    /**
     * Mirror of the close params: same size and margins, pinned top-left, with START added from
     * API 17 for right-to-left layouts.
     */
    private void createMuteParams() {
        int iconSize = ViewSizes.scaleDimension(mContext, ConfigStore.getIconSize(mContext));
        int margin5 = ViewSizes.scaleDimension(mContext, ViewSizes.margin_5);
        mMuteParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        mMuteParams.addRule(ALIGN_PARENT_TOP, 1);
        mMuteParams.addRule(ALIGN_PARENT_LEFT, 1);
        if (Build.VERSION.SDK_INT >= 17)
            mMuteParams.addRule(ALIGN_PARENT_START, 1);

        mMuteParams.setMargins(margin5, margin5, margin5, margin5);
    }

    /**
     * The strip wraps its content and is pinned bottom-right. It has only the absolute RIGHT rule,
     * so it stays on the right under any layout direction.
     */
    private void createBottomParams() {
        mBottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomParams.addRule(ALIGN_PARENT_BOTTOM, 1);
        mBottomParams.addRule(ALIGN_PARENT_RIGHT, 1);
    }

    /**
     * The circle is square, sized from getProgressSizeLarge, with scaled 5-unit margins, so the
     * strip is at least that size plus two margins tall.
     */
    private void createProgressParams() {

        int size = ViewSizes.scaleDimension(mContext, ConfigStore.getProgressSizeLarge(mContext));
        mProgressParams = new LinearLayout.LayoutParams(size, size);
        int margin5 = ViewSizes.scaleDimension(mContext, ViewSizes.margin_5);
        mProgressParams.setMargins(margin5, margin5, margin5, margin5);
    }
    /**
     * A width of 0 with weight 1 gives the label whatever width the strip has left after the
     * fixed-size circle. The label is centered inside that space.
     */
    private void createRemainingParams() {
        mRemainingTimeParams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        mRemainingTimeParams.gravity = Gravity.CENTER;
        mRemainingTimeParams.weight = 1;
    }

    /**
     * The spinner uses the same configured large progress size as the circle and is centered on
     * both axes of this view.
     */
    private void createLoadingParams() {
        int size = ViewSizes.scaleDimension(mContext, ConfigStore.getProgressSizeLarge(mContext));
        mLoadingParams = new RelativeLayout.LayoutParams(size, size);
        mLoadingParams.addRule(CENTER_HORIZONTAL, 1);
        mLoadingParams.addRule(CENTER_VERTICAL, 1);
    }

    /**
     * Checks that the resource id resolves to a drawable before applying it. When it does not, the
     * NoResourceFoundException is thrown and caught on the spot only to print its stack trace, and
     * the image is left as it was.
     */
    private void setImageResource(ImageView image, int res) {
        if (ResourcesCompat.getDrawable(mContext.getResources(), res, null) == null) {
            try {
                throw new NoResourceFoundException("No resource found. Did you add library drawables completely?");
            } catch (NoResourceFoundException e) {
                e.printStackTrace();
            }
        } else {
            image.setImageResource(res);
        }
    }

    /**
     * The getters return the views themselves, not copies, so changes made by callers show at once
     * in this overlay.
     */
    public ImageView getmClose() {
        return mClose;
    }

    public ProgressBar getLoading() {
        return mLoading;
    }

    public ImageView getmMute() {
        return mMute;
    }

    public CircleProgressLayout getmProgress() {
        return mProgress;
    }

    public ADTextView getmRemainingTime() {
        return mRemainingTime;
    }
}
