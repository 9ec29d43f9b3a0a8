/*
 * Supplies the axis labels, value-to-pixel mapping and curve drawing that ChartView calls for a
 * SportPlusChartEntity. valueToYPixel turns the values into y pixels, and drawCurve joins them
 * into one polyline stroked with a vertical gradient. At construction the gradient stop positions
 * are scaled by an age-based maximum rate, so the color bands shift with the user's age. Axis text
 * uses its own paint, configured once in initPaint.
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

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.utils.DimenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportPlusChartView extends ChartView<SportPlusChartView.SportPlusChartEntity>{

    public SportPlusChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaint();
        initMaxValue();
    }

    public SportPlusChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportPlusChartView(Context context) {
        this(context,null);
    }

    //在不同的位置设置颜色。
    private int COLORS[] = new int[]{Color.parseColor("#A4A7A7"),Color.parseColor("#4FBFBB"), Color.parseColor("#DF4F72"),
            Color.parseColor("#59AADA"), Color.parseColor("#DF694C"),
            Color.parseColor("#E04E4C")};
    /**
     * Stops for COLORS, running from 0.5 to 1; setOffset scales them in place.
     */
    private float POSITIONS[] = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f};

    private Paint mAxisPaint;

    private void initPaint() {
        mAxisPaint = new Paint();
        mAxisPaint.setAntiAlias(true);
        mAxisPaint.setDither(true);
        mAxisPaint.setColor(Color.parseColor("#999999"));
        mAxisPaint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        mAxisPaint.setStrokeWidth(2);
        mAxisPaint.setShader(null);
    }

    private void initMaxValue() {
        try {
            Calendar instance = Calendar.getInstance();
            UserInfo userInfo = AppConfig.getUserInfo();
            // Without user info the stops keep their unscaled values.
            if (userInfo == null) return;
            String birthday = userInfo.getBirthday();
            if (TextUtils.isEmpty(birthday)) birthday = "1990-1-1";
            String[] split = birthday.split("-");
            // Only the text before the first '-' is used, as the birth year.
            int year = Integer.parseInt(split[0]);
            int age = Math.abs(instance.get(Calendar.YEAR) - year);
            float maxRate = 220 - age;
            // Example: an age of 30 gives maxRate 190 and offset 0.95, so the stops become 0.475
            // up to 0.95.
            setOffset(maxRate / 200);
            Log.i("Jxr35", "SportPlusChartView.. initMaxValue... maxRate: " + maxRate);
        } catch (Exception e) {
            // A year that fails to parse is logged and leaves the stops unchanged.
            Log.i("Jxr35", "SportPlusChartView.. initMaxValue... exception: " + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void drawAxisY(Canvas canvas, PointF pandding, List<String> yAxes, float yInterval, Paint paint) {
        Log.i("Jxr35", "SportPlusChartView.. drawAxisY.. yLabels: " + yAxes);
        mAxisPaint.setTextAlign(Paint.Align.RIGHT);
        Paint.FontMetrics fontMetrics = mAxisPaint.getFontMetrics();
        float yTextHeight = fontMetrics.bottom - fontMetrics.top;
        float x = pandding.x - DimenUtil.dp2px(getContext(), 2);

        for (int i = 0; i < yAxes.size(); i++) {//不需要画坐标轴的轴
            // Label i sits i intervals above the baseline pandding.y, so index 0 is the bottom
            // label. The 0.2 text-height shift moves each label down toward its grid line.
            float y = pandding.y - i * yInterval + yTextHeight * 0.2f;
            canvas.drawText(yAxes.get(i), x,  y, mAxisPaint);
        }
    }

    @Override
    protected void drawAxisX(Canvas canvas, PointF pandding, List<String> xAxes, float xInterval, Paint paint) {
        Log.i("Jxr35", "SportPlusChartView.. drawAxisX.. xLabels: " + xAxes);
        mAxisPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fontMetrics = mAxisPaint.getFontMetrics();
        float xTextHeight = fontMetrics.bottom - fontMetrics.top;
        // Labels sit below the baseline, half of xInterval plus the text height lower.
        float y = pandding.y + (xInterval + xTextHeight) / 2;
        int xAisLeng = getMeasuredWidth() - DimenUtil.dp2px(getContext(), 20);
        // This is integer division: with 940 px of axis and 7 labels, each label gets 134 px.
        // Labels are left-aligned from pandding.x.
        float xLabel = xAisLeng / xAxes.size();
        for (int i = 0; i < xAxes.size(); i++) {
            float x = pandding.x + i * xLabel;
            canvas.drawText(xAxes.get(i), x,  y, mAxisPaint);
        }
    }

    @Override
    protected void drawCurve(Canvas canvas, PointF pandding, List<Float> yPixels, float yInterval, Paint paint) {
        if(yPixels.size() == 0) return;
        // A single value is doubled in the caller's list, so there is at least one segment and the
        // x step below does not divide by zero; the result is a flat line.
        if (yPixels.size() == 1) yPixels.add(yPixels.get(0));
        paint.setStrokeWidth(4);
        // The gradient runs vertically from the baseline y to the y coordinate given by yInterval,
        // clamping beyond the stops.
        paint.setShader(new LinearGradient(pandding.x, pandding.y,pandding.x,yInterval,COLORS,POSITIONS,Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.STROKE);
        float xAisLeng = getMeasuredWidth() - pandding.x;
        // Points are spread evenly from pandding.x to the right edge: with 600 px and 4 values,
        // the step is 200 px.
        float singleXAis = xAisLeng/(yPixels.size()-1);
        Path path = new Path();
        path.moveTo(pandding.x,yPixels.get(0));
        for (int i = 0; i < yPixels.size(); i++) {
            float x = pandding.x + i*singleXAis;
            path.lineTo(x ,yPixels.get(i));
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected List<Float> valueToYPixel(SportPlusChartEntity entity, PointF pandding, float singleYAis) {
        List<Float> list = new ArrayList<>();
        List<Float> values = entity.getValues();
        // With no values the list is empty, and drawCurve then returns without drawing.
        if (values == null) return list;
        for (int i = 0; i < values.size(); i++) {
            Float value = values.get(i);
            list.add(transformationValue(value, singleYAis,pandding.y));
        }
        return list;
    }
    @Override
    protected List<String> getYLabels() {
        return mEntity.getYAxes();
    }

    @Override
    protected List<String> getXLabels() {
        return mEntity.getXAxes();
    }

    public void setOffset(float offset) {
        Log.i("Jxr35", "setOffset.. offset: " + offset + " ====================");
        for (int i = 0; i < POSITIONS.length; i++) {
            // Scales the current values, so each call compounds: two calls with 0.95 leave 0.9025
            // of the starting stops.
            POSITIONS[i] *= offset;
        }
    }

    private float transformationValue(float value,float singleYAis,float y) {
        // Every 50 units of value rise one singleYAis above the baseline: value 100 with
        // singleYAis 40 and y 500 maps to 420.
        return y - value * singleYAis / 50f;
    }

    /**
     * Gives the chart its raw values together with the y and x label lists.
     */
    public interface SportPlusChartEntity {

        List<Float> getValues();

        List<String> getYAxes();

        List<String> getXAxes();
    }
}
