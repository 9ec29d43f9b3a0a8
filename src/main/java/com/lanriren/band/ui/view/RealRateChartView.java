/*
 * Draws a heart-rate chart for one RealRate record by overriding ChartView's drawing and mapping
 * hooks. getYLabels supplies six band edges in bpm and getXLabels the record's start and end clock
 * times. valueToYPixel turns the record's comma-separated readings into screen y values through
 * hrToYValue, and drawCurve joins them with a gradient line spread evenly across the width. The Y
 * label at index i sits i band heights above the origin, so the label list and the band edges in
 * hrToYValue must stay in step.
 */
package com.lanriren.band.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.utils.DimenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RealRateChartView extends ChartView<RealRate> {

    public RealRateChartView(Context context) {
        this(context, null);
    }

    public RealRateChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealRateChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Renders the view through a software layer rather than hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void drawAxisY(Canvas canvas, PointF axisOriginPointF, List<String> yLabels, float itemHeight, Paint paint) {
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        paint.setStrokeWidth(1);
        paint.setTextAlign(Paint.Align.RIGHT);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float dH = fontMetrics.bottom - fontMetrics.top;
        // Labels are right-aligned so their right edge sits 2 dp left of the origin, keeping them
        // clear of the plot.
        float x = axisOriginPointF.x - DimenUtil.dp2px(getContext(), 2);
        for (int i = 0; i < yLabels.size(); i++) {
            // Label i sits i band heights above the origin, and adding 0.3 of the font height
            // lowers the baseline so the text roughly centres on its level; with origin y 300 and
            // itemHeight 50, "97" (i = 1) lands near 250.
            float abscissaY = axisOriginPointF.y - i * itemHeight + dH * 0.3f;
            String text = yLabels.get(i);
            canvas.drawText(text, x, abscissaY, paint);
        }
        // The unit is drawn one font height below the top of the view, above the highest label.
        canvas.drawText("bpm", x, dH, paint);
    }

    @Override
    protected void drawAxisX(Canvas canvas, PointF axisOriginPointF, List<String> xLabels, float xLabelHeight, Paint paint) {
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        paint.setStrokeWidth(1);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float dH = fontMetrics.bottom - fontMetrics.top;
        // Only the first and last labels are drawn, so xLabels needs at least one entry. With
        // xLabelHeight 40 and dH 14 the baseline is 27 px below the origin.
        float y = axisOriginPointF.y + (xLabelHeight + dH) / 2;

        // The start time is left-aligned at the origin and the end time right-aligned 10 dp from
        // the right edge; any labels in between are not drawn.
        paint.setTextAlign(Paint.Align.LEFT);
        String text = xLabels.get(0);
        canvas.drawText(text, axisOriginPointF.x, y, paint);

        text = xLabels.get(xLabels.size() - 1);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, getMeasuredWidth() - DimenUtil.dp2px(getContext(), 10), y, paint);
    }

    @Override
    protected void drawCurve(Canvas canvas, PointF axisOriginPointF, List<Float> dataPoints, float itemHeight, Paint paint) {
        // At least two points are needed, because dw divides by size - 1; a single point draws
        // nothing.
        if (dataPoints.size() > 1) {
            //竖直方向（y轴）的线性渐变
            int[] colors = new int[]{Color.parseColor("#78d68c"), Color.parseColor("#f0d142"), Color.parseColor("#ff8c1d"), Color.parseColor("#ff6028"), Color.parseColor("#596dc4")};
            float[] position = new float[]{0, 0.3f, 0.5f, 0.7f, 0.9f};

            paint.setStrokeWidth(4);
            // The gradient runs vertically from the origin to y = itemHeight. CLAMP repeats the end
            // colours beyond that span, and the last colour covers 0.9 to 1.
            paint.setShader(new LinearGradient(axisOriginPointF.x, axisOriginPointF.y, axisOriginPointF.x, itemHeight, colors, position, Shader.TileMode.CLAMP));
            paint.setStyle(Paint.Style.STROKE);

            // Points are spread evenly from the origin x to the full view width; with width 500,
            // origin x 40 and 6 points, dw is 92, so x runs 40, 132, ... 500.
            float dw = (getMeasuredWidth() - axisOriginPointF.x) / (dataPoints.size() - 1);
            Path path = new Path();
            // Starting the path at the first point makes the i = 0 lineTo a zero-length segment,
            // so the line begins exactly there.
            path.moveTo(axisOriginPointF.x, dataPoints.get(0));
            for (int i = 0; i < dataPoints.size(); i++) {
                path.lineTo(i * dw + axisOriginPointF.x, dataPoints.get(i));
            }
            canvas.drawPath(path, paint);
            //绘制点
            paint.setStrokeWidth(12);
            for (int i = 0; i < dataPoints.size(); i++) {
                canvas.drawPoint(i * dw + axisOriginPointF.x, dataPoints.get(i), paint);
            }
            // An extra dot marks the axis origin itself.
            canvas.drawPoint(axisOriginPointF.x, axisOriginPointF.y, paint);
        }
    }

    @Override
    protected List<Float> valueToYPixel(RealRate data, PointF axisOriginPointF, float itemHeight) {
        List<Float> list = new ArrayList<>();
        String valueString = data.getValueString();
        // Readings are stored as comma-separated numbers, and each is truncated to an int before
        // mapping, so "72.9" is plotted as 72.
        String[] values = valueString.split(",");
        for (String value : values) {
            try {
                double v = Double.valueOf(value);
                list.add(hrToYValue((int) v, itemHeight, axisOriginPointF.y));
            } catch (Exception e) {
                // values that cannot be parsed are skipped
            }
        }
        // Skipped entries shorten the list, and drawCurve then spreads the remaining points over
        // the same width.
        return list;
    }

    /**
     * 心率转换为Y轴坐标，每个刻度区间占 itemHeight 高度
     */
    private float hrToYValue(int hr, float itemHeight, float ordY) {
        // The scale is piecewise linear: each band between consecutive Y labels gets one
        // itemHeight however many bpm it spans. With itemHeight 50 and ordY 300, hr 125 falls in
        // 116 to 135, so y = 100 + 9 × 50 / 19 ≈ 123.7 and the pixel is ≈ 176.3. Values above 194
        // keep y = 0 and plot on the baseline, and a negative value gives y below zero.
        float y = 0;
        if (hr < 97) {
            y = hr / 97f * itemHeight;
        } else if (hr <= 116) {
            y = itemHeight + (hr - 97f) * itemHeight / 19f;
        } else if (hr <= 135) {
            y = 2 * itemHeight + (hr - 116f) * itemHeight / 19f;
        } else if (hr <= 175) {
            y = 3 * itemHeight + (hr - 135f) * itemHeight / 40f;
        } else if (hr <= 194) {
            y = 4 * itemHeight + (hr - 175f) * itemHeight / 19f;
        }
        // Screen y grows downward, so the height is subtracted from the origin's y.
        return ordY - y;
    }

    @Override
    protected List<String> getYLabels() {
        // These six values are the band edges used by hrToYValue, and drawAxisY draws label i at i
        // × itemHeight above the origin.
        return Arrays.asList("0", "97", "116", "135", "175", "194");
    }

    @Override
    protected List<String> getXLabels() {
        RealRate realRate = getData();
        List<String> list = new ArrayList<>();
        // Times are formatted in the device's default time zone and locale; Date reads
        // getStartTime and getEndTime as epoch milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String format = dateFormat.format(new Date(realRate.getStartTime()));
        list.add(format);
        format = dateFormat.format(new Date(realRate.getEndTime()));
        list.add(format);
        return list;
    }

}
