/*
 * A small icon-and-label cell used by ImageFooter. An orientation of 1 stacks the icon above the
 * label; any other value puts the label before the icon in a row. init creates both children
 * before managieViews adds them in that order. Callers then fill the cell through setImageRes or
 * setImageFile and setText.
 */
package com.dallero.sdk.View.Image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallero.sdk.Store.FileHandler;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.Store.Utils;
import com.dallero.sdk.View.Defined.ADTextView;
import com.dallero.sdk.View.Defined.NoResourceFoundException;
import com.dallero.sdk.View.Defined.ViewColors;
import com.dallero.sdk.View.Defined.ViewSizes;

/**
 * This is a helper class for {@link ImageFooter}. This class creates item holder according to the given orientation
 * type.
 * It creates a imageview and textview.
 *
 * @see ImageFooter
 */
public class FooterItem extends LinearLayout {
    private Context mContext;
    private ImageView mIcon;
    private ADTextView mText;
    private int mImageResId;
    private int mOrientaion;

    public FooterItem(Context context , int orientaion) {
        this(context , null , orientaion);
    }

    public FooterItem(Context context, AttributeSet attrs, int orientaion) {
        this(context, attrs, 0 , orientaion);
    }

    public FooterItem(Context context, AttributeSet attrs, int defStyleAttr , int orientaion) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.mOrientaion = orientaion;
        init();
    }

    private void init() {
        // Only the value 1 selects VERTICAL; every other value gives HORIZONTAL.
        setOrientation(mOrientaion==1?VERTICAL:HORIZONTAL);
        defineImage();
        defineLabel();
        managieViews();
    }

    private void defineLabel() {
        mText = new ADTextView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mText.setLayoutParams(params);
        mText.setTextColor(Color.parseColor(ViewColors.WHITE));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP , 13);
    }

    private void defineImage() {
        mIcon = new ImageView(mContext);
        // The icon uses the same config icon size, scaled, for both width and height, so it is
        // square.
        int dimen35 = ViewSizes.scaleDimension(mContext,ConfigStore.getIconSize(mContext));
        LayoutParams params = new LayoutParams(dimen35 , dimen35);
        params.gravity = Gravity.CENTER;
        mIcon.setLayoutParams(params);
        mIcon.setAdjustViewBounds(true);
    }

    private void managieViews() {

        // The child order follows the orientation: icon first when vertical, label first when
        // horizontal.
        if(mOrientaion == 1){
            addView(mIcon);
            addView(mText);
        }else{
            addView(mText);
            addView(mIcon);
        }
    }

    /**
     * Width 0 with weight 1 makes the cell take an equal share of a horizontal LinearLayout
     * parent.
     */
    private void setLayout() {
        setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(0 , LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
    }


    public void setImageRes(int resId) {
        // The id is stored before the check, so it is kept even when the drawable does not
        // resolve.
        this.mImageResId = resId;
        Drawable drawable =
                ResourcesCompat.getDrawable(mContext.getResources(), resId, null);
        // On a null drawable the icon is left unchanged; the error is raised and caught here only
        // to be logged through Utils.registerErrors.
        if(drawable != null) {
            mIcon.setImageResource(resId);
        }else{
            try {
                throw new NoResourceFoundException("No resource found. Did you add library drawables completely?");
            } catch (NoResourceFoundException e) {
                Utils.registerErrors(mContext, e);
                e.printStackTrace();
            }
        }
    }
    public void setImageFile(String src){
        // The icon is loaded from a file resolved by FileHandler, not from the app's resources.
        mIcon.setImageURI(Uri.fromFile(FileHandler.getResource(mContext, src)));
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public ADTextView getmText() {
        return mText;
    }

    public void setText(String text){
        mText.setText(text);
    }
    public void setText(CharSequence text){
        // Calls toString, so a null argument throws NullPointerException.
        setText(text.toString());
    }
}
