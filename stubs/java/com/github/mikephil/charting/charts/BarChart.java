// Stand-in for MPAndroidChart 2.x BarChart: a View drawing one bar per entry at its x index, with x labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class BarChart extends Chart {

    private static final int Y_LABEL_COUNT = 5;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private BarData mData;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    @Override
    protected boolean isEmpty() {
        return mData == null || mData.getEntryCount() == 0;
    }

    @Override
    protected boolean isLegendEnabled() {
        return mLegend.isEnabled();
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels, List<Float> sizes) {
        for (BarDataSet set : mData.getDataSets()) {
            colors.add(set.getColor(0));
            labels.add(set.getLabel());
            sizes.add(8f);
        }
    }

    @Override
    protected void drawContent(Canvas canvas, RectF area) {
        List<BarDataSet> sets = mData.getDataSets();
        int slots = mData.getXVals().size();
        float yMax = 0;
        float yMin = 0;
        float valueTextSize = 0;
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getEntries()) {
                slots = Math.max(slots, e.getXIndex() + 1);
            }
            yMax = Math.max(yMax, set.getYMax());
            yMin = Math.min(yMin, set.getYMin());
            if (set.isDrawValuesEnabled()) {
                valueTextSize = Math.max(valueTextSize, dp(set.getValueTextSize()));
            }
        }
        // The y range always takes in 0 and ends at the largest value with no margin;
        // MPAndroidChart by default leaves 10 percent space above the top bar.
        if (yMax == yMin) {
            yMax = yMin + 1;
        }

        float labelSize = dp(10);
        mTextPaint.setTextSize(labelSize);
        float leftWidth = mAxisLeft.isEnabled() ? mTextPaint.measureText(formatDefault(yMax)) + dp(6) : 0;
        float rightWidth = mAxisRight.isEnabled() ? mTextPaint.measureText(formatDefault(yMax)) + dp(6) : 0;
        float xLabelHeight = mXAxis.isEnabled() ? labelSize + dp(6) : 0;
        boolean labelsOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        RectF content = new RectF(area.left + leftWidth,
                area.top + valueTextSize + dp(4) + (labelsOnTop ? xLabelHeight : 0),
                area.right - rightWidth,
                area.bottom - (labelsOnTop ? 0 : xLabelHeight));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        float slotWidth = content.width() / slots;
        float range = yMax - yMin;
        float zeroY = content.bottom - (0 - yMin) / range * content.height();

        if (mXAxis.isEnabled() && mXAxis.isDrawGridLines()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1f);
            mPaint.setColor(mXAxis.getGridColor());
            for (int i = 0; i < slots; i++) {
                float x = content.left + slotWidth * (i + 0.5f);
                canvas.drawLine(x, content.top, x, content.bottom, mPaint);
            }
        }

        // Bars of several data sets sit side by side inside each slot.
        mPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(mData.getValueTextColor());
        int visibleSlots = (int) Math.ceil(slots * mPhaseX);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            float groupWidth = slotWidth * (1f - set.getBarSpace());
            float barWidth = groupWidth / sets.size();
            ValueFormatter formatter = set.getValueFormatter();
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                if (e.getXIndex() >= visibleSlots) {
                    continue;
                }
                float left = content.left + slotWidth * e.getXIndex() + (slotWidth - groupWidth) / 2f + barWidth * s;
                float valueY = content.bottom - (e.getVal() * mPhaseY - yMin) / range * content.height();
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(valueY, zeroY), left + barWidth, Math.max(valueY, zeroY), mPaint);
                if (set.isDrawValuesEnabled()) {
                    String text = formatter != null ? formatter.getFormattedValue(e.getVal()) : formatDefault(e.getVal());
                    canvas.drawText(text, left + barWidth / 2f, Math.min(valueY, zeroY) - dp(2), mTextPaint);
                }
            }
        }

        if (mXAxis.isEnabled()) {
            float axisY = labelsOnTop ? content.top : content.bottom;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            mPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(content.left, axisY, content.right, axisY, mPaint);
            drawXLabels(canvas, content, slotWidth, labelSize, labelsOnTop);
        }
        mTextPaint.setTextSize(labelSize);
        mTextPaint.setColor(Color.DKGRAY);
        // No horizontal grid lines or y axis lines are drawn, though MPAndroidChart draws both by
        // default.
        if (mAxisLeft.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            drawYLabels(canvas, content, content.left - dp(3), yMin, yMax);
        }
        if (mAxisRight.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            drawYLabels(canvas, content, content.right + dp(3), yMin, yMax);
        }
    }

    private void drawXLabels(Canvas canvas, RectF content, float slotWidth, float labelSize, boolean onTop) {
        List<String> labels = mData.getXVals();
        mTextPaint.setTextSize(labelSize);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int skip = mXAxis.getLabelsToSkip();
        if (skip < 0) {
            float widest = mXAxis.mLabelWidth;
            for (String label : labels) {
                widest = Math.max(widest, mTextPaint.measureText(label == null ? "" : label));
            }
            skip = Math.max(0, (int) Math.ceil(widest / slotWidth) - 1);
        }
        float y = onTop ? content.top - dp(4) : content.bottom + labelSize + dp(2);
        for (int i = 0; i < labels.size(); i += skip + 1) {
            if (labels.get(i) != null) {
                canvas.drawText(labels.get(i), content.left + slotWidth * (i + 0.5f), y, mTextPaint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, RectF content, float x, float yMin, float yMax) {
        // Five labels split the range into equal unrounded steps; MPAndroidChart picks rounded
        // steps and asks for six labels by default.
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1);
            float y = content.bottom - content.height() * i / (Y_LABEL_COUNT - 1);
            canvas.drawText(formatDefault(value), x, y, mTextPaint);
        }
    }
}
