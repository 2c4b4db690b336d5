/*
 * Draws a circular progress indicator. The constructor reads the stroke thickness and both colours
 * from ConfigStore once. setProgress clamps the value and asks for a redraw, and onDraw paints the
 * full ring and then the arc over it within the same bounds.
 */
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.dallero.sdk.Store.Prefs.ConfigStore;

/**
 * A ring in the progress background colour with an arc over it, in the progress indicator
 * colour, for the percent given.
 */
public class CircleProgress extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;

    public CircleProgress(Context context) {
        super(context);
        // One stroke width for both paints lays the arc exactly over the ring.
        float stroke = ViewSizes.scaleDimension(context, ConfigStore.getProgressHeight(context));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        // Color.parseColor throws IllegalArgumentException when the stored value is not a colour
        // string such as "#E0603A".
        mRingPaint.setColor(Color.parseColor(ConfigStore.getProgressBackground(context)));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(Color.parseColor(ConfigStore.getProgressIndicator(context)));
    }

    public void setProgress(int percent) {
        // Clamped to 0..100, so 150 gives 100 and -5 gives 0, and the sweep never passes a full
        // circle.
        mProgress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the bounds are inset by half the stroke on every
        // side; without this the outer half of the ring would be cut off at the view's edges.
        float inset = mRingPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The ring is drawn first so the arc paints over it. The sweep is the percent times 3.6
        // degrees, so 25 gives 90 degrees.
        canvas.drawOval(mBounds, mRingPaint);
        // The arc starts at twelve o'clock and runs clockwise.
        canvas.drawArc(mBounds, -90, mProgress * 360f / 100, false, mArcPaint);
    }
}
