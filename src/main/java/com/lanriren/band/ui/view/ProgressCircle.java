/*
 * Draws a circular progress ring: a full circle in the uncompleted paint, then an arc in the
 * completed paint whose sweep is proportional to an integer percentage, both starting at the top.
 */
package com.lanriren.band.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanriren.band.R;

public class ProgressCircle extends View {
    private final String TAG = ProgressCircle.class.getSimpleName();

    private Paint mUncompletedPaint;
    private Paint mCompletedPaint;

    private int percentage;

    public ProgressCircle(Context context) {
        this(context, null);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircle(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mUncompletedPaint = new Paint();
        mUncompletedPaint.setColor(getResources().getColor(R.color.process_bar_uncompleted));
        mUncompletedPaint.setAntiAlias(true);
        // The stroke is 7 px and style STROKE, so only the ring outline is painted; the 10 px
        // inset in onDraw keeps the stroke inside the view edges.
        mUncompletedPaint.setStrokeWidth(7);
        mUncompletedPaint.setStyle(Paint.Style.STROKE);

        mCompletedPaint  = new Paint();
        mCompletedPaint.setColor(getResources().getColor(R.color.new_theme_color));
        mCompletedPaint.setAntiAlias(true);
        mCompletedPaint.setStrokeWidth(7);
        mCompletedPaint.setStyle(Paint.Style.STROKE);

        percentage = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, "---> onDraw():" + percentage);
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Half of the larger measured side, so on a non-square view the ring's bounds use the
        // longer side and can run past the shorter one.
        int radius = Math.max(width, height) / 2;
        RectF oval = new RectF();
        float start = 0;
        // Evaluated in int before widening to float, so fractions are dropped: 33 gives 33*360 =
        // 11880, then /100 = 118 degrees rather than 118.8.
        float run = percentage * 360 / 100;
        oval.set(10, 10, radius * 2 - 10, radius * 2 - 10);
        // Canvas angles start at 3 o'clock, so -90 puts both arcs' start at 12 o'clock and they
        // sweep clockwise.
        canvas.drawArc(oval, start - 90, 360, false, mUncompletedPaint);
        canvas.drawArc(oval, start - 90, run,  false, mCompletedPaint);
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        // Only stores the value; the ring changes on the next onDraw, so a caller has to trigger a
        // redraw.
        this.percentage = percentage;
    }
}
