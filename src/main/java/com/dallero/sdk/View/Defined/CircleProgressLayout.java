/*
 * Relative layout that spreads a CircleProgress over its whole area and centres a white 12sp
 * ADTextView on top of it. Callers reach both views through the getters to set progress and text.
 */
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

public class CircleProgressLayout extends RelativeLayout {

    private Context mContext;
    private CircleProgress mDonutProgress;
    private ADTextView mTxtPercent;
    private RelativeLayout.LayoutParams mProgressParams;
    private RelativeLayout.LayoutParams mTextViewParams;

    public CircleProgressLayout(Context context) {
        this(context, null);
    }

    public CircleProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Creates both children before adding them, so the getters return non-null views once any
     * constructor has run. The text view is added second and so draws above the ring.
     */
    private void init() {
        mDonutProgress = new CircleProgress(mContext);
        mTxtPercent = new ADTextView(mContext);
        mTxtPercent.setTextColor(Color.parseColor(ViewColors.WHITE));
        mTxtPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTxtPercent.setGravity(Gravity.CENTER);
        mProgressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTextViewParams.addRule(CENTER_HORIZONTAL);
        mTextViewParams.addRule(CENTER_VERTICAL);
        addView(mDonutProgress, mProgressParams);
        addView(mTxtPercent, mTextViewParams);
    }

    /**
     * The layout never sets this view's text; callers write the label through it.
     */
    public ADTextView getDonutPercent() {
        return mTxtPercent;
    }

    public CircleProgress getDonutProgress() {
        return mDonutProgress;
    }
}
