/*
 * Builds a full-screen image ad as a vertical stack: a header row with the close icon and a fixed
 * company label, above an ADImage sized to a 16:9 or 9:16 box taken from the screen and the
 * requested orientation. Construction runs in a fixed order: the box size is computed, layout
 * params are built from it, the views are added, and then two fade animations start at once.
 * Clicking the image records a click, and also a package row when the ad names a package, then
 * sends stats and finishes the activity. Closing records a close, reports it to MainProcessor by
 * ad type, sets RESULT_OK and finishes.
 */
package com.dallero.sdk.View.Image;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ADType;
import com.dallero.sdk.Base.MainProcessor;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.FileHandler;
import com.dallero.sdk.Store.Package.PackageTableItem;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.SqliteDB;
import com.dallero.sdk.View.Defined.ADTextView;
import com.dallero.sdk.View.Defined.ViewSizes;
import com.dallero.sdk.View.Specs.ADOrientation;
import com.dallero.sdk.View.Specs.IDHandler;
import com.dallero.sdk.View.Specs.StatsStore;
import com.dallero.sdk.View.Specs.UIHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class extends a vertical linearlayout.
 * Use this class for your image ads.
 *
 */
public class ADImageLayout extends LinearLayout {

    /**
     * Kept as an Activity, not a plain Context, so the click listeners can call setResult and
     * finish on it.
     */
    private Activity mContext;

    /** Close button. */
    private ImageView mClose;
    /** Ad container item. */
    private ADImage mADImage;
    /** Company field. */
    private ADTextView mCompanyName;
    /** Container layout for clear and name. */
    private RelativeLayout mItemHanlderLayout;

    /** The {@link com.dallero.sdk.Connections.AD.AdObject} constructor object. */
    private AdObject mAdObject;

    //{Params
    private LinearLayout.LayoutParams mParams;
    /**
     * Close icon params; they only exist after createHandlerParams has run.
     */
    private RelativeLayout.LayoutParams mCloseParams;
    private RelativeLayout.LayoutParams mCompanyNameParams;
    /**
     * Holds the ad box from computeAdSize, so it is only valid once computeAdSize has run.
     */
    private LinearLayout.LayoutParams mADParams;
    //}

    /** Ad width. */
    int mAdWidth;
    /** Ad height. */
    int mAdHeight;

    /**
     * Compared only with ADOrientation.ORIENTATION_LANDSCAPE; any other value takes the portrait
     * (9:16) branches in computeAdSize.
     */
    private int mOrienataion;

    /** Animation duration.*/
    private static final int ANIMATION_DURATION = 700;

    public ADImageLayout(Activity context, int orientataion, AdObject adObject) {
        this(context, null , orientataion, adObject);
    }
    public ADImageLayout(Activity context, AttributeSet attrs, int orientataion, AdObject adObject) {
        this(context, attrs, 0 , orientataion, adObject);
    }
    public ADImageLayout(Activity context, AttributeSet attrs, int defStyleAttr , int orientataion, AdObject adObject) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mOrienataion = orientataion;
        this.mAdObject = adObject;
        init();
    }

    /** Call to initialize the view.*/
    private void init() {
        // The close icon keeps View.NO_ID, while the ad image gets a generated id on the next
        // lines.
        mClose = new ImageView(mContext);
        mClose.setId(View.NO_ID);

        mADImage = new ADImage(mContext);
        mADImage.setId(IDHandler.generateViewId());

        mCompanyName = new ADTextView(mContext);
        mCompanyName.setText("Dallero.com");
        mCompanyName.setTextColor(Color.parseColor(ConfigStore.getColorPrimary(mContext)));
        mCompanyName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // The click listener goes on the inner ImageView, not on the ADImage wrapper, so only taps
        // on the picture count as ad clicks.
        mADImage.getAdImage().setOnClickListener(new AdClickListener());
        mClose.setOnClickListener(new ClearListener());

        mItemHanlderLayout = new RelativeLayout(mContext);

        setClearIcon();
        // Must run before layoutParams, because createHandlerParams and createAdParams read
        // mAdWidth and mAdHeight; if the order is swapped, both stay 0 and the header and the ad
        // get zero size.
        computeAdSize();
        layoutParams();
        addViews();
        // Runs last, once the views are attached, so the animators target views that are already
        // in this layout.
        setAnimations();
    }

    /** Call to set and the run animations.*/
    private void setAnimations() {
        initLeftAnims();
        initTopsAnims();
    }

    /** Call to add views in correct order.*/
    private void addViews() {
        this.setOrientation(VERTICAL);
        addView(mItemHanlderLayout, mParams);
        mItemHanlderLayout.addView(mClose, mCloseParams);
        mItemHanlderLayout.addView(mCompanyName, mCompanyNameParams);
        addView(mADImage, mADParams);
    }

    /** Calculate ad container width and height. */
    private void computeAdSize() {
        // x is a float, so x/y below uses float division rather than int division.
        float x = UIHandler.getScreenWidthSize(mContext);
        int y = UIHandler.getScreenHeightSize(mContext);

        // A value above 1 means the screen is wider than it is tall; a square screen (exactly 1)
        // takes the else branch.
        float percent = x/y;
        if (percent > 1) {
            if(mOrienataion == ADOrientation.ORIENTATION_LANDSCAPE){
                // Example: on a 1920x1080 screen, width = (int)(1920*0.77) = 1478 and height =
                // 1478*9/16 = 831. The multiply happens before the divide, so 9/16 is never
                // truncated to 0.
                mAdWidth = (int) (UIHandler.getScreenWidthSize(mContext) * 0.77f);
                mAdHeight = (mAdWidth * 9/16);
            }else {
                // Example: on a 1920x1080 screen, height = (int)(1080*0.86) = 928 and width =
                // 928*9/16 = 522, giving an upright box on a wide screen.
                mAdHeight = (int) (UIHandler.getScreenHeightSize(mContext) * 0.86f);
                mAdWidth = (mAdHeight * 9 / 16);
            }

        } else {
            if(mOrienataion == ADOrientation.ORIENTATION_LANDSCAPE){
                // Example: on a 1080x1920 screen, width = (int)(1080*0.95) = 1026 and height =
                // 1026*9/16 = 577.
                mAdWidth = (int) (UIHandler.getScreenWidthSize(mContext) * 0.95f);
                mAdHeight = (mAdWidth * 9/16);
            }else {
                // Example: on a 1080x1920 screen, height = (int)(1920*0.77) = 1478 and width =
                // 1478*9/16 = 831.
                mAdHeight = (int) (UIHandler.getScreenHeightSize(mContext) * 0.77f);
                mAdWidth = (mAdHeight * 9 / 16);
            }
        }
    }

    /** Call to set icon for clear button.*/
    private void setClearIcon() {
        // The icon is read from a file that FileHandler resolves, not from an app resource.
        mClose.setImageURI(Uri.fromFile(FileHandler.getResource(mContext, FileHandler.ic_clear)));
    }

    /** Call to initialize all the params used in this class. */
    private void layoutParams() {
        createHandlerParams();
        createAdParams();
    }

    /** Call to set params by using an abstract of {@link com.dallero.sdk.View.Defined.ViewSizes} margin items according to
     * screen resolution. */
    private void createHandlerParams() {
        // The header row is given the ad width, so the right-aligned close icon lines up with the
        // image's right edge.
        mParams = new LayoutParams(mAdWidth, LayoutParams.WRAP_CONTENT);

        // The icon size comes from config and is scaled for the screen; the same value is used for
        // width and height, so the icon is square.
        int dimen30 = ViewSizes.scaleDimension(mContext ,ConfigStore.getIconSize(mContext));
        mCloseParams = new RelativeLayout.LayoutParams(dimen30, dimen30);
        mCloseParams.rightMargin = ViewSizes.scaleDimension(mContext,ViewSizes.margin_5);
        mCloseParams.topMargin = ViewSizes.scaleDimension(mContext,ViewSizes.margin_5);
        mCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        mCloseParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);

        mCompanyNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
        mCompanyNameParams.leftMargin = ViewSizes.scaleDimension(mContext,ViewSizes.margin_5);
        mCompanyNameParams.topMargin = ViewSizes.scaleDimension(mContext,ViewSizes.margin_5);
        mCompanyNameParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        mCompanyNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

        // On API 17 and above, start/end rules and margins are added beside the left/right ones,
        // so the header mirrors in right-to-left layouts; older versions use only the left/right
        // rules.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            mCloseParams.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
            mCompanyNameParams.addRule(RelativeLayout.ALIGN_PARENT_START, 1);
            mCloseParams.setMarginEnd(ViewSizes.scaleDimension(mContext,ViewSizes.margin_5));
            mCompanyNameParams.setMarginStart(ViewSizes.scaleDimension(mContext, ViewSizes.margin_5));
        }
    }

    /** Call to set params according to ad size. */
    private void createAdParams() {
        mADParams = new LayoutParams(mAdWidth, mAdHeight);

    }

    /** Call to initialize top section animations.*/
    private void initTopsAnims() {
        // Fades the close icon and the label in together; isMaster=true gives this set the longer
        // 700 ms duration.
        AnimatorSet mSet = new AnimatorSet();
        mSet.playTogether(
                ObjectAnimator.ofFloat(mClose, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mCompanyName, "alpha", 0f, 1f)
        );
        setAnimsConfigs(mSet,mClose,true);
    }

    /** Call to initialize main section animations.*/
    private void initLeftAnims() {
        int startX = getWidth() + mADImage.getLeft();
        AnimatorSet mSet = new AnimatorSet();
        // The image slides in from 500 px left of its place while fading in, over 300 ms because
        // isMaster is false.
        mSet.playTogether(
                ObjectAnimator.ofFloat(mADImage, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mADImage, "translationX", -500, 0)
        );
        setAnimsConfigs(mSet,mADImage,false);
    }

    /**
     * Each set is configured, then given its listener, then started, so both sets start in the
     * constructor.
     */
    private void setAnimsConfigs(AnimatorSet set,final View view, boolean isMaster){
        configureAnimations(set,isMaster);
        animateListener(set, view);
        set.start();
    }
    private void configureAnimations(AnimatorSet set, boolean isMaster) {
        // An acceleration factor of 1.5 makes the motion start slowly and speed up toward the end.
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(1.5f);
        set.setInterpolator(accelerateInterpolator);
        set.setDuration(isMaster?ANIMATION_DURATION:300);
    }

    /**
     * The view is made visible both at the start and at the end; a cancel or a repeat leaves
     * visibility unchanged.
     */
    private void animateListener(AnimatorSet set, final View view) {
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
    }

    /** Listener for clear button. */
    private class ClearListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Records the close before the state change and stats send, because the activity
            // finishes at the end of this handler.
            StatsStore.setAdClosed(mContext, 1);

            // Only TYPE_IMAGE reports adImageClosed; any other type is reported as a video closed
            // after a full view.
            if(mAdObject.getmAdType() == ADType.TYPE_IMAGE){
                MainProcessor.getInstance(mContext).changeAdState(ADResultListener.ADResult.adImageClosed , mAdObject.getToken());
            }else{
                MainProcessor.getInstance(mContext).changeAdState(ADResultListener.ADResult.adVideoClosedAfterFulView , mAdObject.getToken());
            }
            serverActions(mAdObject.getmId() ,
                    mAdObject.getAdUnitId(),
                    mAdObject.getMultimediaId(),
                    mAdObject.getBid(),
                    mAdObject.getToken());
            // RESULT_OK is set only on close; the click path below finishes without setting a
            // result.
            mContext.setResult(Activity.RESULT_OK);
            mContext.finish();
        }
    }

    /** Records the ad stats. */
    private void serverActions(int advId, String adUnit, int mediaId, int bid, String token) {
        // Clicks and closes both send the stats of the ad on screen, whose stat row the processor
        // holds. The ad fields passed in are not forwarded.
        RequestHandler.setAdStats(mContext, MainProcessor.getInstance(mContext).getStatId());
    }

    /** Listener for ad image clicks. */
    private class AdClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            StatsStore.setAdClicked(mContext, 1);
            // A package row is stored only when the ad carries a non-empty package name; otherwise
            // the click is recorded and stats are sent alone.
            if(mAdObject.getPackageName() != null && !"".equals(mAdObject.getPackageName())){
                StatsStore.setAdInstall(mContext, 1);
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                String dateText = dateFormat.format(date);
                // yyyyMMdd parsed as an int gives a number that grows with the date, so stored
                // rows can be compared numerically.
                int dateNumber = Integer.parseInt(dateText);
                PackageTableItem item = new PackageTableItem();
                item.setAdvId(mAdObject.getmId());
                item.setPackageName(mAdObject.getPackageName());
                item.setMultimediaId(mAdObject.getMultimediaId());
                item.setBid(mAdObject.getBid());
                // All four status flags start at 0, since nothing has been sent, installed or
                // removed for this package yet.
                item.setIsSent(0);
                item.setToken(mAdObject.getToken());
                item.setIsInstalled(0);
                item.setIsRemoved(0);
                item.setIsRemoveSent(0);
                item.setDate(dateNumber);
                SqliteDB.getInstance(mContext).getPackagesModel().addNewPackage(item);
            }
            serverActions(mAdObject.getmId() ,
                    mAdObject.getAdUnitId(),
                    mAdObject.getMultimediaId(),
                    mAdObject.getBid(),
                    mAdObject.getToken());
            mContext.finish();
        }
    }

    /** Call to return the image container.
     * @return the ad image.*/
    public ADImage getADImage(){
        return mADImage;
    }

}
