// Stand-in for MPAndroidChart 2.x PieChart: a View drawing one slice per entry, sized by its share of the total.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

/**
 * Draws the single data set as slices starting at mRotationAngle, each sweeping its share of the
 * value sum, with an optional hole, see-through ring and value labels. drawContent saves the
 * centre and radius that the touch code later uses to turn a touch into an angle and a slice. A
 * tap that moves less than 8 dp highlights the slice under it, pushing that slice 6 dp out along
 * its middle angle; the tap clears the highlight when that slice is already highlighted or when it
 * lands outside the ring. A drag turns the pie, and mSpin keeps it turning after release.
 */
public class PieChart extends Chart {

    private final Legend mLegend = new Legend();
    private PieData mData;
    private Highlight[] mHighlights;

    private boolean mUsePercentValues;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDrawHole = true;
    private boolean mHoleTransparent;
    private float mHoleRadiusPercent = 50f;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mRotationEnabled = true;
    private float mRotationAngle = 270f;

    // Geometry of the last drawn pie, used to find the slice under a touch.
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private float mTouchAngle;
    private float mAngularVelocity;
    private float mDownX;
    private float mDownY;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    /** Labels each slice with its percentage of the total instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** Share of its speed a spun pie keeps each frame after the finger lifts (0 stops at once). */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setHoleColorTransparent(boolean transparent) {
        mHoleTransparent = transparent;
    }

    /** Radius of the centre hole, in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Radius of the see-through ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Angle in degrees, clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    /** Pulls out the slices of the given highlights; null pulls all back in. */
    public void highlightValues(Highlight[] highlights) {
        mHighlights = highlights;
        invalidate();
    }

    @Override
    protected boolean isEmpty() {
        return mData == null || mData.getEntryCount() == 0 || mData.getDataSet().getValueSum() == 0;
    }

    @Override
    protected boolean isLegendEnabled() {
        return mLegend.isEnabled();
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels, List<Float> sizes) {
        PieDataSet set = mData.getDataSet();
        List<String> names = mData.getXVals();
        for (int i = 0; i < set.getEntries().size(); i++) {
            Entry e = set.getEntries().get(i);
            colors.add(set.getColor(i));
            labels.add(e.getXIndex() < names.size() ? names.get(e.getXIndex()) : "");
            sizes.add(8f);
        }
    }

    private boolean isHighlighted(int xIndex) {
        if (mHighlights == null) {
            return false;
        }
        for (Highlight h : mHighlights) {
            if (h != null && h.getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void drawContent(Canvas canvas, RectF area) {
        float shift = dp(6);
        mCenterX = area.centerX();
        mCenterY = area.centerY();
        mRadius = Math.min(area.width(), area.height()) / 2f - shift;
        if (mRadius <= 0) {
            return;
        }
        float inner = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
        PieDataSet set = mData.getDataSet();
        float sum = set.getValueSum();
        List<Entry> entries = set.getEntries();

        mPaint.setStyle(Paint.Style.FILL);
        float angle = mRotationAngle;
        float[] midAngles = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = e.getVal() / sum * 360f * mPhaseY;
            midAngles[i] = angle + sweep / 2f;
            float dx = 0;
            float dy = 0;
            if (isHighlighted(e.getXIndex())) {
                dx = (float) Math.cos(Math.toRadians(midAngles[i])) * shift;
                dy = (float) Math.sin(Math.toRadians(midAngles[i])) * shift;
            }
            mPaint.setColor(set.getColor(i));
            canvas.drawPath(slice(mCenterX + dx, mCenterY + dy, mRadius, inner, angle, sweep), mPaint);
            angle += sweep;
        }

        if (mDrawHole && inner > 0) {
            float ring = mRadius * mTransparentCircleRadiusPercent / 100f;
            if (ring > inner) {
                mPaint.setColor(mTransparentCircleColor);
                mPaint.setAlpha(mTransparentCircleAlpha);
                canvas.drawPath(slice(mCenterX, mCenterY, ring, inner, 0, 360f), mPaint);
                mPaint.setAlpha(255);
            }
            if (!mHoleTransparent) {
                mPaint.setColor(mHoleColor);
                canvas.drawCircle(mCenterX, mCenterY, inner, mPaint);
            }
        }

        if (set.isDrawValuesEnabled()) {
            ValueFormatter formatter = set.getValueFormatter();
            mTextPaint.setColor(mData.getValueTextColor());
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float textRadius = inner > 0 ? (mRadius + inner) / 2f : mRadius * 0.7f;
            for (int i = 0; i < entries.size(); i++) {
                float value = entries.get(i).getVal();
                if (mUsePercentValues) {
                    value = value / sum * 100f;
                }
                String text = formatter != null ? formatter.getFormattedValue(value)
                        : formatDefault(value) + (mUsePercentValues ? " %" : "");
                double rad = Math.toRadians(midAngles[i]);
                canvas.drawText(text, mCenterX + (float) Math.cos(rad) * textRadius,
                        mCenterY + (float) Math.sin(rad) * textRadius, mTextPaint);
            }
        }
    }

    /** A pie slice, or a ring segment when inner is above 0. */
    private static Path slice(float cx, float cy, float outer, float inner, float start, float sweep) {
        Path path = new Path();
        RectF outerRect = new RectF(cx - outer, cy - outer, cx + outer, cy + outer);
        if (sweep >= 360f) {
            path.addCircle(cx, cy, outer, Path.Direction.CW);
            if (inner > 0) {
                path.addCircle(cx, cy, inner, Path.Direction.CCW);
            }
            return path;
        }
        if (inner > 0) {
            RectF innerRect = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
            path.arcTo(outerRect, start, sweep);
            path.arcTo(innerRect, start + sweep, -sweep);
        } else {
            path.moveTo(cx, cy);
            path.arcTo(outerRect, start, sweep);
        }
        path.close();
        return path;
    }

    /** A tap pulls out the slice under it (a second tap pulls it back); a drag spins the pie. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || isEmpty()) {
            return super.onTouchEvent(event);
        }
        float angle = angleAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mTouchAngle = angle;
                removeCallbacks(mSpin);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRotationEnabled) {
                    mAngularVelocity = ((angle - mTouchAngle) % 360f + 540f) % 360f - 180f;
                    setRotationAngle(mRotationAngle + mAngularVelocity);
                    mTouchAngle = angle;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < dp(8)) {
                    onTap(event.getX(), event.getY(), angle);
                    performClick();
                } else if (mRotationEnabled) {
                    postOnAnimation(mSpin);
                }
                return true;
            default:
                return true;
        }
    }

    private final Runnable mSpin = new Runnable() {
        @Override
        public void run() {
            // This stub treats the last move's angle change as a speed in degrees per frame,
            // multiplies it by the friction each frame and stops below 0.1 degrees. MPAndroidChart
            // instead scales a sampled speed in degrees per second by each frame's elapsed time
            // and stops near 0.001.
            mAngularVelocity *= mDragDecelerationFrictionCoef;
            if (Math.abs(mAngularVelocity) > 0.1f) {
                setRotationAngle(mRotationAngle + mAngularVelocity);
                postOnAnimation(this);
            }
        }
    };

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float angleAt(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
    }

    private void onTap(float x, float y, float angle) {
        double distance = Math.hypot(x - mCenterX, y - mCenterY);
        float inner = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
        if (distance > mRadius || distance < inner) {
            highlightValues(null);
            return;
        }
        float offset = ((angle - mRotationAngle) % 360f + 360f) % 360f;
        PieDataSet set = mData.getDataSet();
        float sum = set.getValueSum();
        float start = 0;
        for (Entry e : set.getEntries()) {
            float sweep = e.getVal() / sum * 360f;
            if (offset >= start && offset < start + sweep) {
                highlightValues(isHighlighted(e.getXIndex()) ? null : new Highlight[]{new Highlight(e.getXIndex(), 0)});
                return;
            }
            start += sweep;
        }
    }
}
