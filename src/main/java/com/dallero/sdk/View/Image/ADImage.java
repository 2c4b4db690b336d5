package com.dallero.sdk.View.Image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.Store.Prefs.ConfigStore;
import com.dallero.sdk.View.Defined.ViewSizes;

/**
 * This class extends a realtivelayout and includes a {@link android.widget.ImageView} and a {@link android.widget.ProgressBar}.
 * Use this class for your image ads.
 * Temporarly will display a progressbar.
 *
 */
public class ADImage extends RelativeLayout {

    private Activity mContext;
    /** Ad container imageview. */
    private ImageView mAdImage;
    /** Progress bar to handle progress when loading image. */
    private ProgressBar mProgress;

    public ADImage(Activity context) {
        this(context, null);
    }

    public ADImage(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be stored before init(), which uses it. setBackground() must run after
     * init(), because it styles mAdImage, which init() creates.
     */
    public ADImage(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
        setBackground();
    }

    /** Initialize view items and set params.*/
    private void init() {
        mAdImage = new ImageView(mContext);
        mProgress = new ProgressBar(mContext);
        // The progress bar starts hidden and stays hidden until loadImage() shows it.
        mProgress.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams mProgressParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);

        mProgressParams.addRule(CENTER_HORIZONTAL , 1);
        mProgressParams.addRule(CENTER_VERTICAL, 1);

        RelativeLayout.LayoutParams imageParam =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
        int padding = ViewSizes.scaleDimension(mContext ,ConfigStore.getEndPicPadding(mContext));
        mAdImage.setPadding(padding, padding,padding,padding);
        // The image is added before the progress bar, so the bar is drawn on top of the image,
        // centred over it.
        addView(mAdImage , imageParam);
        addView(mProgress, mProgressParams);
    }

    /** Call to initialize ad container's background. */
    private void setBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(ViewSizes.scaleDimension(mContext ,ViewSizes.margin_5));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
        // stored background and stroke colours must therefore be colour strings such as "#RRGGBB".
        shape.setColor(Color.parseColor(ConfigStore.getEndPicBackground(mContext)));
        shape.setStroke(ViewSizes.scaleDimension(mContext ,ConfigStore.getEndPicStroke(mContext)), Color.parseColor(ConfigStore.getImageStroke(mContext)));
        // View.setBackground exists from API 16. Older versions use setBackgroundDrawable.
        if(android.os.Build.VERSION.SDK_INT >= 16) {
            mAdImage.setBackground(shape);
        }else{
            mAdImage.setBackgroundDrawable(shape);
        }
    }

    /** Call to download the image and load it.
     * @param adrs Ad image address.
     * */
    public void loadImage(String adrs, boolean isImageLoaded) {
        // The container is disabled while the image loads, and nothing in this class enables it
        // again.
        setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
        RequestHandler.requestImage(mContext, adrs, mAdImage, mProgress, isImageLoaded);
    }

    public ImageView getAdImage() {
        return mAdImage;
    }

    /** Used to set image by providing a custom ad container bitmap.
     * @param bmp Image bitmap.
     * */
    public void setImage(Bitmap bmp) {
        this.mAdImage.setImageBitmap(bmp);

    }
}
