// Stand-in for MPAndroidChart's Chart base View, shared by the 2.x bar/pie charts and the 3.x line chart.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Draws the no-data text, the legend and the description, runs the X/Y build-up animations and
 * leaves the data itself to {@link #drawContent}.
 */
public abstract class Chart extends View {

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected boolean mTouchEnabled = true;
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    /** Share of the data drawn so far by the X and Y animations, 1 when no animation runs. */
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    private String mNoDataText = "No chart data available.";
    private String mDescription = "Description";

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Recorded only: this stand-in always shows the whole data range and offers no drag gesture. */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Recorded only: this stand-in always shows the whole data range and offers no zoom gesture. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    /** Text drawn in the bottom-right corner; empty draws none. */
    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animate(true, durationMillisX, new LinearInterpolator());
        animate(false, durationMillisY, new LinearInterpolator());
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animate(false, durationMillis, easing);
    }

    private void animate(final boolean x, int duration, TimeInterpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) {
                    mPhaseX = phase;
                } else {
                    mPhaseY = phase;
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** True when there is nothing to draw, so the no-data text is shown instead. */
    protected abstract boolean isEmpty();

    /** Draws the data inside the given area. */
    protected abstract void drawContent(Canvas canvas, RectF area);

    protected String getDescriptionText() {
        return mDescription;
    }

    protected boolean isLegendEnabled() {
        return false;
    }

    /** Adds one colour, label and sample size (dp) for each data set the legend lists. */
    protected void collectLegend(List<Integer> colors, List<String> labels, List<Float> sizes) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(dp(12));
        if (isEmpty()) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (isLegendEnabled()) {
            area.bottom -= drawLegend(canvas, area);
        }
        drawContent(canvas, area);
        String description = getDescriptionText();
        if (description != null && description.length() > 0) {
            mTextPaint.setColor(Color.DKGRAY);
            mTextPaint.setTextSize(dp(9));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, area.right - dp(4), area.bottom - dp(4), mTextPaint);
        }
    }

    /** Draws a row of colour squares with their labels along the bottom; returns the height used. */
    private float drawLegend(Canvas canvas, RectF area) {
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<Float> sizes = new ArrayList<>();
        collectLegend(colors, labels, sizes);
        if (colors.isEmpty()) {
            return 0;
        }
        float height = dp(10);
        for (float size : sizes) {
            height = Math.max(height, dp(size));
        }
        float x = area.left + dp(4);
        float baseline = area.bottom - dp(4);
        mTextPaint.setTextSize(dp(10));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < colors.size(); i++) {
            float size = dp(sizes.get(i));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colors.get(i));
            canvas.drawRect(x, baseline - size, x + size, baseline, mPaint);
            x += size + dp(4);
            String label = labels.get(i) == null ? "" : labels.get(i);
            canvas.drawText(label, x, baseline, mTextPaint);
            x += mTextPaint.measureText(label) + dp(10);
        }
        return height + dp(8);
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Default label of a value: whole numbers without decimals, others with one. */
    protected static String formatDefault(float value) {
        if (value == Math.rint(value) && !Float.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }
}
