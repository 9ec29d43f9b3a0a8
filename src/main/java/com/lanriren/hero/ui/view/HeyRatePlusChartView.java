/*
 * Heart-rate chart on top of ChartView. Y shows fixed labels 0 to 200 in steps of 50 plus a bpm
 * caption, and X shows only the first and last of a fixed time list. The record's comma-separated
 * values are parsed, truncated to int and mapped at 50 bpm per row. They are drawn as a polyline
 * spread evenly across the width, coloured by a vertical gradient tied to those rows.
 */
package com.lanriren.hero.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.utils.DimenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeyRatePlusChartView extends ChartView<RealRate> {

    private static final String TAG = "jxr";

    /**
     * 渐变颜色
     */
    private static final int[] COLORS = new int[]{
            Color.parseColor("#78d68c"),
            Color.parseColor("#f0d142"),
            Color.parseColor("#ff8c1d"),
            Color.parseColor("#ff6028"),
            Color.parseColor("#596dc4")
    };
    /**
     * 不同颜色标准间隔(对应为实际值范围)
     * 注意：Paint的publicnative void setShader (Shader shader)，使用LinearGradient来做渐变的时候，是忽略它原始的颜色。
     */
    private static final float[] POSITIONS = new float[]{0, 0.3f, 0.5f, 0.7f, 0.9f};


    public HeyRatePlusChartView(Context context) {
        this(context, null);
    }

    public HeyRatePlusChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeyRatePlusChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void drawAxisY(Canvas canvas, PointF originPointF, List<String> mYLabels, float panelHeight, Paint mPaint) {
        Log.i(TAG, "drawAxisY.. ");
        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        mPaint.setStrokeWidth(2);

        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setShader(null); //画笔不要使用渐变

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Full line height from the font's top to bottom; it is used to nudge baselines, not as
        // the exact glyph size.
        float fontHeight = fontMetrics.bottom - fontMetrics.top ;

        float offset = DimenUtil.dp2px(getContext(), 2);
        float startY;
        float startX = originPointF.x - offset;

        // panelHeight here is one row, so label i goes i rows above the origin. The 0.2
        // font-height shift moves the baseline down so the text sits about level with its guide
        // line.
        for (int i = 0; i < mYLabels.size(); i++) {
            //根据原点按间隔计算每个刻度的y坐标，并向下偏移0.2倍字高
            startY = originPointF.y - i * panelHeight + fontHeight * 0.2f;
            canvas.drawText(mYLabels.get(i), startX, startY, mPaint);
        }

        // The unit caption is right-aligned to the same x as the labels, with its baseline one
        // font height from the top of the view.
        canvas.drawText("bpm", startX, fontHeight, mPaint);
    }


    @Override
    protected void drawAxisX(Canvas canvas, PointF originPointF, List<String> mXLabels, float mHeightSpace, Paint mPaint) {
        Log.i(TAG, "drawAxisX.. ");

        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        mPaint.setStrokeWidth(2);

        mPaint.setTextAlign(Paint.Align.LEFT);

        mPaint.setShader(null); //画笔不要使用渐变

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top ;

        // Centres the text in the reserved bottom strip: the baseline goes half of (strip + font
        // height) below the axis.
        float startY = originPointF.y + (mHeightSpace + fontHeight) / 2;
        float startX = originPointF.x;

        //开始时间
        String startTime = mXLabels.get(0);
        canvas.drawText(startTime, startX, startY, mPaint);


        //结束时间
        startX = getMeasuredWidth() - DimenUtil.dp2px(getContext(), 10);
        // Only the first and last labels are drawn, so the list must not be empty. The end label
        // is right-aligned 10 dp from the right edge.
        String endTime = mXLabels.get( mXLabels.size() - 1);

        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endTime, startX, startY, mPaint);
    }

    @Override
    protected void drawCurve(Canvas canvas, PointF originPointF, List<Float> yPixel, float panelHeight, Paint mPaint) {
        Log.i(TAG, "drawCurve.. size: " + yPixel.size());

        // No parsed values means no curve, but the axes and labels are already drawn.
        if (yPixel.size() == 0)
            return;

        //只有一个点
        if (yPixel.size() == 1) {
            Log.i(TAG, "x: "  + originPointF.x + ", y: " + originPointF.y);
            mPaint.setColor(Color.parseColor("#596dc4"));
            mPaint.setStrokeWidth(5);
            // A lone value is drawn as one 5 px dot at the Y axis, since there is no width to
            // spread it over.
            canvas.drawPoint(originPointF.x, yPixel.get(0), mPaint);
            return;
        }

        // The gradient runs from the origin up to y = row height, which is where the 200 bpm line
        // falls with five labels. CLAMP repeats the end colours beyond that span.
        mPaint.setStrokeWidth(4);
        //设置头顶到底部之间有不同的心率区间，各种区间有不同的渐变颜色
        mPaint.setShader(new LinearGradient(originPointF.x, originPointF.y, originPointF.x, panelHeight, COLORS, POSITIONS, Shader.TileMode.CLAMP));

        //只绘制线条，不填充
        mPaint.setStyle(Paint.Style.STROKE);

        // Step between points is based on n-1 gaps, so the last point lands on the right edge;
        // e.g. 5 points over 300 px gives 75 px.
        float width = (getMeasuredWidth() - originPointF.x) / (yPixel.size() - 1);

        //根据具体值绘制Y轴的高度
        Path path = new Path();
        // The loop starts at index 0 too, so its first lineTo returns to this same point before
        // the real segments begin.
        path.moveTo(originPointF.x, yPixel.get(0));
        for (int index = 0; index < yPixel.size(); index++) {

            path.lineTo(index * width + originPointF.x, yPixel.get(index));
        }

        canvas.drawPath(path, mPaint);

    }

    @Override
    protected List<Float> valueToYPixel(RealRate rate, PointF originPointF, float panelHeight) {
        List<Float> yPixel = new ArrayList<>();
        // Needs a non-null record. An entry that fails to parse is logged and skipped, so later
        // points shift left and the line is spread over fewer values.
        String[] values = rate.getValueString().split(",");

        for (String rateValue : values) {
            try {
                double heartRateValue = Double.valueOf(rateValue);
                // The fraction is dropped before mapping: 72.9 is plotted as 72.
                float yValue = hrToYValue((int) heartRateValue, panelHeight, originPointF.y);
                yPixel.add(yValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return yPixel;
    }

    private float hrToYValue(int hrValue, float panelHeight, float originY) {
        // One row per 50 bpm. With origin 343 and row 68.6, 100 bpm gives 343 - 100*68.6/50 =
        // 205.8.
        return originY - hrValue * panelHeight / 50;
    }


    @Override
    protected List<String> getYLabels() {
        // Five labels make five rows, and the top label lines up with hrToYValue's 50-per-row
        // scale, so the two must change together.
        return Arrays.asList(
                "0", "50", "100", "150", "200"
        );
    }

    @Override
    protected List<String> getXLabels() {
        // Only the first and last entries appear on screen; the others set no positions.
        return Arrays.asList("0:00", "3.00", "6:00", "9.00", "12:00", "15.00", "18:00", "21.00");
    }
}
