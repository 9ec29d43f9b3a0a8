/*
 * Heart-rate line chart built on ChartView. It supplies five fixed bpm labels from 0 to 200 and
 * nine time labels from 0:00 to 24:00. It parses the entity's comma-separated values into Y pixels
 * at 50 bpm per label band and draws them as one polyline stroked with a vertical color gradient.
 * Points are spaced evenly across the plot width by their index in the list. setOffset scales the
 * gradient stops used by later drawCurve calls.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanriren.band.db.bean.TimingHeartRate;
import com.lanriren.band.utils.DimenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 心率图表
 */
public class HeyRatePlusChartView extends ChartView<TimingHeartRate> {

    //曲线渐变的颜色
    private int[] COLORS = {Color.parseColor("#A4A7A7"), Color.parseColor("#4FBFBB"), Color.parseColor("#DF4F72"),
            Color.parseColor("#59AADA"), Color.parseColor("#DF694C"), Color.parseColor("#E04E4C")};

    private float offset = 1.0f;
    /**
     * Gradient stops paired one-to-one with COLORS, so both arrays must keep the same length;
     * setOffset changes them in place.
     */
    private float[] POSITIONS = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f}; //颜色所对应的位置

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
    protected void drawAxisY(Canvas canvas, PointF originPointF, List<String> yLabelList, float yArrowHeight, Paint paint) {
        Log.i(TAG, "drawAxisY.. ");

        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        paint.setStrokeWidth(2f);
        //设置标签绘制中心点
        paint.setTextAlign(Paint.Align.RIGHT);  //right居右
        paint.setShader(null);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Full line height of the 10dp text. Each baseline is pushed down by a fifth of it so the
        // label sits roughly centred on its grid line.
        float yLabelTextHeight = fontMetrics.bottom - fontMetrics.top;

        // Labels are right-aligned 2dp left of the Y axis, so they end just before it.
        float x = originPointF.x - DimenUtil.dp2px(getContext(), 2);
        //画Y标出现的数值
        for (int i = 0; i < yLabelList.size(); i++) {
            // 标签Y坐标
            float y = originPointF.y - i * yArrowHeight + yLabelTextHeight * 0.2f;
            // Label i sits i bands above the origin: "0" on the X axis and "200" four bands up.
            canvas.drawText(yLabelList.get(i), x, y, paint);
        }

        // The unit is placed one text height from the top, inside the half band left free above
        // the Y axis.
        canvas.drawText("bpm", x, yLabelTextHeight, paint);
    }

    @Override
    protected void drawAxisX(Canvas canvas, PointF originPointF, List<String> xLabelList, float xLabelHeight, Paint paint) {
        Log.i(TAG, "drawAxisX.. ");

        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        paint.setStrokeWidth(2f);
        //设置标签绘制中心点
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setShader(null);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float xLabelTextHeight = fontMetrics.bottom - fontMetrics.top;
        //X标签区高度与文字高度之和的一半作为向下偏移量
        xLabelHeight = (xLabelHeight + xLabelTextHeight) / 2;

        // The label strip height is reused as the downward offset: halfway between the strip
        // height and the text height. A 57px strip and 30px text put the baseline 43.5px below the
        // axis.
        float y = originPointF.y + xLabelHeight;

        // Label slots split the view width minus 30dp into equal parts, starting at origin.x. At
        // 1080px width and 3x density, (1080-90)/9 = 110px apart.
        float itemWidth = (getMeasuredWidth() - DimenUtil.dp2px(getContext(), 30)) / xLabelList.size();
        for (int i = 0; i < xLabelList.size(); i++) {
            float x = originPointF.x + i * itemWidth;

            canvas.drawText(xLabelList.get(i), x, y, paint);
        }
    }

    @Override
    protected void drawCurve(Canvas canvas, PointF originPointF, List<Float> yList, float yArrowHeight, Paint paint) {

        Log.i(TAG, "HeyRatePlusChartView.. drawCurve.. " + "origin.x: " + originPointF.x
                + ", origin.y: " + originPointF.y + ", yList: " + yList);

        // No parsable values, so there is nothing to draw.
        if(yList.size() == 0) {
            return;
        }

        // One value can't form a line, so it is drawn as a 5px dot at origin.x.
        if(yList.size() == 1) {
            //画点
            Log.i(TAG, "x: " + originPointF.x + ", y: " + originPointF.y);
            paint.setColor(Color.parseColor("#596dc4"));
            paint.setStrokeWidth(5);
            canvas.drawPoint(originPointF.x, yList.get(0), paint);
            return;
        }

        // With five Y labels, y = yArrowHeight is the 200 bpm line, so stop p falls at p*200 bpm.
        // Stop 0.5 is at 100 bpm and 0.9 at 180, and CLAMP keeps the first color below 100. The
        // shader stays on the shared paint until drawCoordinate clears it next frame.
        paint.setStrokeWidth(4);
        //纵向渐变色
        paint.setShader(new LinearGradient(originPointF.x, originPointF.y, originPointF.x, yArrowHeight, COLORS,
                POSITIONS, Shader.TileMode.CLAMP));

        paint.setStyle(Paint.Style.STROKE);

        float x = originPointF.x;

        // Divides by the gaps, not the points. Three values over 955px give 477.5px steps, putting
        // the last point 5px short of the right edge.
        float itemWidth = (getMeasuredWidth() - originPointF.x - 5) / (yList.size() - 1);

        Path path = new Path();

        // The i = 0 step then adds a zero-length segment to the same point, and the line proper
        // starts there.
        path.moveTo(x, yList.get(0));

        for (int i = 0; i < yList.size(); i++) {
            float posX = x + i * itemWidth;
            float posY = yList.get(i);

            path.lineTo(posX, posY);
        }

        canvas.drawPath(path, paint);
    }


    /**
     * 将数据转换成Y轴的坐标点
     *
     * @param timingHeartRate
     * @param originPointF
     * @param yArrowHeight    Y轴箭头高度
     * @return
     */
    @Override
    protected List<Float> valueToYPixel(TimingHeartRate timingHeartRate, PointF originPointF, float yArrowHeight) {
        List<Float> list = new ArrayList<>();
        // refreshView must have been given a non-null entity, since its values are read here
        // directly.
        String values = timingHeartRate.getValues();
        if(TextUtils.isEmpty(values)) {
            return list;
        }

        String[] valueArray = values.split(",");
        for(String value: valueArray) {
            try {
                // Decimals are truncated toward zero, so "72.9" becomes 72. An entry that fails to
                // parse is logged and skipped, and later points shift left to close the gap.
                int hr = (int)Double.valueOf(value).doubleValue();
                //计算心率对应的Y轴坐标值
                list.add(hrToYValue(hr, yArrowHeight, originPointF.y));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    protected List<String> getYLabels() {
        // Five labels 50 apart match the five bands ChartView makes and the 50 bpm per band used
        // by hrToYValue.
        return Arrays.asList("0","50","100","150","200");
    }

    @Override
    protected List<String> getXLabels() {
        // Nine time labels, laid out by drawAxisX in equal slots.
        return Arrays.asList("0:00", "3:00", "6:00", "9:00", "12:00", "15:00", "18:00", "21:00", "24:00");
    }

    public void setOffset(float offset) {
        this.offset = offset;
        Log.i(TAG, "setOffset.. offset: " + offset + " ====================");
        // Each call multiplies the current stops, so effects compound: two calls with 0.9 give
        // 0.5*0.81 = 0.405 for the first stop. drawCurve rebuilds the gradient each frame, so the
        // new stops show on its next run.
        for (int i = 0; i < POSITIONS.length; i++) {
            POSITIONS[i] = POSITIONS[i] * offset;
            Log.i(TAG, "POSITIONS[" + i + "]: " + POSITIONS[i]);
        }

        Log.i(TAG, "setOffset.. offset: " + offset + " ====================");
    }

    //计算心率对应的Y轴坐标值
    private float hrToYValue(int hr, float yArrowHeight, float y) {
        // hr 100, with yArrowHeight 28.6 and origin.y 143, gives 143 - 57.2 = 85.8. Values above
        // 200 land above the top label and negative ones below the axis.
        return y - hr * yArrowHeight / 50;
    }
}
