/*
 * Draws a progress ring. setProgress clamps and stores an angle, then asks for a redraw. onDraw
 * sizes a stroked circle to the smaller padded side, paints the faint full ring, and then paints
 * the bright arc over it.
 */
package com.lanriren.band.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with a progress arc inside the round gauges of the home and health pages. Progress is in
 * degrees, 0 to 360, drawn clockwise from the top over a faint full ring.
 */
public class InnerDonutsView extends View {

    private static final int RING_COLOR = 0x33FFFFFF;
    private static final int PROGRESS_COLOR = 0xFFFFFFFF;

    private int mProgress = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public InnerDonutsView(Context context) {
        this(context, null);
    }

    public InnerDonutsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Values outside 0..360 are held at the nearer end.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The stroke is a sixteenth of the size, and the radius drops half a stroke so the stroke
        // stays inside the square. Size 160 gives stroke 10 and radius 75, and the outer edge then
        // lies 80 from the centre.
        float stroke = size / 16f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = (size - stroke) / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStrokeWidth(stroke);

        mPaint.setColor(RING_COLOR);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // With zero progress only the faint ring is drawn.
        if (mProgress > 0) {
            mPaint.setColor(PROGRESS_COLOR);
            // Android measures angles clockwise from the positive x axis, so a start of -90 is the
            // top. Progress 90 ends at the right side.
            canvas.drawArc(mOval, -90, mProgress, false, mPaint);
        }
    }
}
