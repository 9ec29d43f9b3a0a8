// Stand-in for MPAndroidChart 3.x LineChart: a View drawing each data set as a line through its points, with axes.
package com.github.mikephil3.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil3.charting.components.AxisBase;
import com.github.mikephil3.charting.components.Description;
import com.github.mikephil3.charting.components.Legend;
import com.github.mikephil3.charting.components.LimitLine;
import com.github.mikephil3.charting.components.XAxis;
import com.github.mikephil3.charting.components.YAxis;
import com.github.mikephil3.charting.data.Entry;
import com.github.mikephil3.charting.data.LineData;
import com.github.mikephil3.charting.data.LineDataSet;
import com.github.mikephil3.charting.formatter.IValueFormatter;
import com.github.mikephil3.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil3.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends Chart {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private boolean mPinchZoom;
    private LineData mData;

    // Value range the chart spans, from the data unless an axis fixes it.
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Zoom both axes together; recorded only, as this stand-in always shows the whole range (no zoom gesture). */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public Description getDescription() {
        return mDescription;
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

    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return mData;
    }

    public LineData getLineData() {
        return mData;
    }

    /** Recomputes the value range the chart spans from the data and the axis settings. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mXMin = mXAxis.getAxisMinimum() != null ? mXAxis.getAxisMinimum() : mData.getXMin();
            mXMax = mXAxis.getAxisMaximum() != null ? mXAxis.getAxisMaximum() : mData.getXMax();
            // Here the y range comes from the left axis alone, and the right axis only repeats the
            // left axis's labels. MPAndroidChart instead gives each y axis its own range, minimum,
            // maximum and label count.
            mYMin = mAxisLeft.getAxisMinimum() != null ? mAxisLeft.getAxisMinimum() : mData.getYMin();
            mYMax = mAxisLeft.getAxisMaximum() != null ? mAxisLeft.getAxisMaximum() : mData.getYMax();
            // Limit lines above the data raise the top of the y range here, and limit lines below
            // never lower the bottom. MPAndroidChart leaves the axis range to the data and the
            // axis minimum and maximum, so a limit line beyond them falls outside the plotted area
            // there.
            for (LimitLine line : mAxisLeft.getLimitLines()) {
                mYMax = Math.max(mYMax, line.getLimit());
            }
            if (mXMax <= mXMin) {
                mXMax = mXMin + 1;
            }
            if (mYMax <= mYMin) {
                mYMax = mYMin + 1;
            }
        }
        invalidate();
    }

    @Override
    protected boolean isEmpty() {
        return mData == null || !mData.hasValues();
    }

    @Override
    protected String getDescriptionText() {
        return mDescription.getText();
    }

    @Override
    protected boolean isLegendEnabled() {
        return mLegend.isEnabled();
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels, List<Float> sizes) {
        for (ILineDataSet s : mData.getDataSets()) {
            LineDataSet set = (LineDataSet) s;
            colors.add(set.getColor());
            labels.add(set.getLabel());
            sizes.add(set.getFormSize());
        }
    }

    @Override
    protected void drawContent(Canvas canvas, RectF area) {
        float[] yLabels = labelValues(mYMin, mYMax, mAxisLeft.getLabelCount(), mAxisLeft.isForceLabelsEnabled());
        float[] xLabels = labelValues(mXMin, mXMax, mXAxis.getLabelCount(), false);
        float leftWidth = axisWidth(mAxisLeft, yLabels);
        float rightWidth = axisWidth(mAxisRight, yLabels);
        float xLabelHeight = mXAxis.isEnabled() ? dp(mXAxis.getTextSize()) + dp(6) : 0;
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        RectF content = new RectF(area.left + leftWidth, area.top + dp(10) + (xOnTop ? xLabelHeight : 0),
                area.right - rightWidth, area.bottom - (xOnTop ? 0 : xLabelHeight));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        for (LimitLine line : mAxisLeft.getLimitLines()) {
            drawLimitLine(canvas, content, line);
        }
        if (mAxisLeft.isDrawZeroLineEnabled() && mYMin < 0 && mYMax > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(content.left, toY(0, content), content.right, toY(0, content), mPaint);
        }

        List<ILineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            drawDataSet(canvas, content, (LineDataSet) sets.get(i), i);
        }

        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float y = xOnTop ? content.top - dp(4) : content.bottom + dp(mXAxis.getTextSize()) + dp(3);
            for (float value : xLabels) {
                canvas.drawText(axisLabel(mXAxis, value), toX(value, content), y, mTextPaint);
            }
        }
        if (mAxisLeft.isEnabled()) {
            drawYLabels(canvas, content, mAxisLeft, yLabels, content.left - dp(3), Paint.Align.RIGHT);
        }
        if (mAxisRight.isEnabled()) {
            // These are the left axis's label values and positions. A label count, minimum or
            // maximum set on the right axis therefore changes nothing in this stub.
            drawYLabels(canvas, content, mAxisRight, yLabels, content.right + dp(3), Paint.Align.LEFT);
        }
    }

    private void drawDataSet(Canvas canvas, RectF content, LineDataSet set, int index) {
        List<Entry> values = set.getValues();
        int count = (int) Math.ceil(values.size() * mPhaseX);
        if (count == 0) {
            return;
        }
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = toX(values.get(i).getX(), content);
            ys[i] = toY(values.get(i).getY() * mPhaseY, content);
        }

        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (xs[i - 1] + xs[i]) / 2f;
                line.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }

        if (set.isDrawFilledEnabled() && count > 1) {
            Path fill = new Path(line);
            fill.lineTo(xs[count - 1], content.bottom);
            fill.lineTo(xs[0], content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(null);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
                mPaint.setAlpha(255);
            }
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        if (set.getMode() == LineDataSet.Mode.LINEAR) {
            // One segment from each point to the next.
            float[] segments = new float[Math.max(0, count - 1) * 4];
            for (int i = 1; i < count; i++) {
                segments[(i - 1) * 4] = xs[i - 1];
                segments[(i - 1) * 4 + 1] = ys[i - 1];
                segments[(i - 1) * 4 + 2] = xs[i];
                segments[(i - 1) * 4 + 3] = ys[i];
            }
            canvas.drawLines(segments, mPaint);
        } else {
            canvas.drawPath(line, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        float radius = dp(set.getCircleRadius());
        for (int i = 0; i < count; i++) {
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(xs[i], ys[i], radius, mPaint);
            // The hole here is always white and half the circle radius. MPAndroidChart has a
            // separate hole radius (2 dp by default) and a hole colour (white by default) on the
            // data set.
            if (set.isDrawCircleHoleEnabled()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(xs[i], ys[i], radius / 2f, mPaint);
            }
        }

        if (set.isDrawValuesEnabled()) {
            IValueFormatter formatter = set.getValueFormatter();
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            // Value text is always black in this stub. MPAndroidChart takes the colour from the
            // data set, where it defaults to black and can be changed.
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i++) {
                Entry e = values.get(i);
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, index, mViewPortHandler)
                        : formatDefault(e.getY());
                canvas.drawText(text, xs[i], ys[i] - radius - dp(3), mTextPaint);
            }
        }
    }

    private void drawLimitLine(Canvas canvas, RectF content, LimitLine line) {
        float y = toY(line.getLimit(), content);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(line.getLineWidth()));
        mPaint.setColor(line.getLineColor());
        mPaint.setPathEffect(line.getDashPathEffect());
        Path path = new Path();
        path.moveTo(content.left, y);
        path.lineTo(content.right, y);
        canvas.drawPath(path, mPaint);
        mPaint.setPathEffect(null);
        String label = line.getLabel();
        if (label != null && label.length() > 0) {
            mTextPaint.setTextSize(dp(line.getTextSize()));
            // The label here is coloured like the line. MPAndroidChart colours it with the limit
            // line's own text colour, which is black unless set.
            mTextPaint.setColor(line.getLineColor());
            LimitLine.LimitLabelPosition position = line.getLabelPosition();
            boolean right = position == LimitLine.LimitLabelPosition.RIGHT_TOP
                    || position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
            boolean top = position == LimitLine.LimitLabelPosition.RIGHT_TOP
                    || position == LimitLine.LimitLabelPosition.LEFT_TOP;
            mTextPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(label, right ? content.right - dp(4) : content.left + dp(4),
                    top ? y - dp(3) : y + dp(line.getTextSize()) + dp(2), mTextPaint);
        }
    }

    private void drawYLabels(Canvas canvas, RectF content, YAxis axis, float[] labels, float x, Paint.Align align) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(align);
        for (float value : labels) {
            canvas.drawText(axisLabel(axis, value), x, toY(value, content) + dp(axis.getTextSize()) / 3f, mTextPaint);
        }
    }

    private float axisWidth(YAxis axis, float[] labels) {
        if (!axis.isEnabled()) {
            return 0;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float value : labels) {
            width = Math.max(width, mTextPaint.measureText(axisLabel(axis, value)));
        }
        return width + dp(6);
    }

    private static String axisLabel(AxisBase axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis)
                : formatDefault(value);
    }

    /**
     * The values to label: with force, count values spread evenly from min to max; else the
     * multiples of a round step (1, 2 or 5 times a power of ten) that fit in the range.
     */
    private static float[] labelValues(float min, float max, int count, boolean force) {
        if (force) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + (max - min) * i / (count - 1);
            }
            return values;
        }
        double raw = (max - min) / (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw <= magnitude ? magnitude : raw <= 2 * magnitude ? 2 * magnitude
                : raw <= 5 * magnitude ? 5 * magnitude : 10 * magnitude;
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-6) + 1;
        float[] values = new float[Math.max(n, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    private float toX(float x, RectF content) {
        return content.left + (x - mXMin) / (mXMax - mXMin) * content.width();
    }

    private float toY(float y, RectF content) {
        return content.bottom - (y - mYMin) / (mYMax - mYMin) * content.height();
    }
}
