/*
 * Abstract base view for a line chart. refreshView stores the entity, pulls Y and X labels from
 * the subclass and invalidates. onDraw then places an origin, splits the height above it into one
 * band per Y label, and draws the axes, red tick dots and dashed grid lines itself. It hands the
 * labels, the converted data points and the shared Paint to the subclass hooks. Nothing is drawn
 * until refreshView has supplied a non-empty Y label list, and settings the hooks leave on the
 * shared paint carry into later drawing unless reset.
 */
package com.lanriren.band.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.band.R;
import com.lanriren.band.utils.DimenUtil;

import java.util.List;

/**
 * 图表基类
 */
public abstract class ChartView<T> extends View {

    public static final String TAG = "Jxr35";


    protected T mEntity;

    private List<String> mYLabels;
    private List<String> mXLabels;

    private PointF mOriginPointF = new PointF();

    private Paint mPaint;

    private Paint mPaintRed;
    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaint();
    }


    private void initPaint() {
        mPaint = new Paint();
        //抗锯齿
        mPaint.setAntiAlias(true);
        //防抖动
        mPaint.setDither(true);

        // Anonymous Paint subclass set up in an instance initializer; it is used only for the tick
        // dots on the X axis.
        mPaintRed = new Paint() {
            {
                setAntiAlias(true);
                setColor(Color.RED);
            }
        };

    }

    /**
     * Clears every setting the hooks may have left on the shared paint and restores anti-alias and
     * dither; onDraw does not call it.
     */
    public void resetPaint() {
        mPaint.reset();
        //抗锯齿
        mPaint.setAntiAlias(true);
        //防抖动
        mPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 检测y轴的标签数量，如果为0，则直接不用绘制
        if(mYLabels == null || mYLabels.size() == 0) return;

        // 底部X轴标签区域的高度
        float labelTextHeight = DimenUtil.dp2px(getContext(), 20 - 1);

        // The origin leaves 40dp on the left for the Y labels and 19dp at the bottom for the X
        // labels; at 3x density the bottom strip is 57px.
        mOriginPointF.x = DimenUtil.dp2px(getContext(), 40);
        // With a 200px-tall view and a 57px strip, origin.y is 143. With five labels, each band is
        // 28.6px, label i sits at 143 - i*28.6, and half a band stays free above the top label.
        mOriginPointF.y = getMeasuredHeight() - labelTextHeight;

        //Y轴箭头的高度
        float yArrowHeight = mOriginPointF.y / mYLabels.size();

        // 绘制坐标轴
        drawCoordinate(canvas, mOriginPointF, yArrowHeight);

        //绘制虚线
        drawDottedLine(canvas, mOriginPointF, yArrowHeight, mYLabels.size() - 1);
        // Y轴
        drawAxisY(canvas, mOriginPointF, mYLabels, yArrowHeight, mPaint);

        // X轴
        drawAxisX(canvas, mOriginPointF, mXLabels, labelTextHeight, mPaint);

        // 数据点
        List<Float> yList = valueToYPixel(mEntity, mOriginPointF, yArrowHeight);

        // 曲线
        drawCurve(canvas, mOriginPointF, yList, yArrowHeight, mPaint);
    }

    /**
     * 绘制坐标
     * @param canvas
     * @param originPointF
     * @param yArrowHeight
     */
    private void drawCoordinate(Canvas canvas, PointF originPointF, float yArrowHeight) {
        // Clearing the shader matters because the curve hook installs a gradient on this same
        // paint, which would otherwise tint the axes on the next frame.
        mPaint.setColor(getResources().getColor(R.color.new_line_color));

        //定义画笔宽度
        mPaint.setStrokeWidth(2.0f);
        mPaint.setShader(null);

        //画线(x水平)
        canvas.drawLine(originPointF.x, originPointF.y, getMeasuredWidth(), originPointF.y, mPaint);

        // Nine dots at eight equal steps, from origin.x to 5px short of the right edge. With
        // origin.x 120 and width 1080, the step is (1080-120-5)/8 = 119.375px.
        for (int i = 0; i < 9; i++) {
            float pointX = originPointF.x + (getMeasuredWidth() - originPointF.x - 5) * i / 8;
            canvas.drawCircle(pointX, originPointF.y, 5, mPaintRed);
        }


        //画Y轴
        canvas.drawLine(originPointF.x, originPointF.y, originPointF.x, yArrowHeight / 2, mPaint);
    }

    /**
     * Draws count dashed lines, one per band above the origin. With five labels, count is 4, and
     * the lines sit at origin.y - yArrowHeight through origin.y - 4*yArrowHeight, while the X axis
     * covers the first label.
     */
    private void drawDottedLine(Canvas canvas, PointF originPointF, float yArrowHeight, int count) {
        mPaint.setColor(getResources().getColor(R.color.new_line_color));

        //定义画笔宽度
        mPaint.setStrokeWidth(2.0f);
        mPaint.setShader(null);

        // 10px dashes with 10px gaps. The effect is removed after the loop so that text and curves
        // later drawn with the shared paint come out solid.
        mPaint.setPathEffect(new DashPathEffect(new float[]{10,10}, 0));
        for (int i = 0; i < count; i++) {
            float y = originPointF.y - (i + 1) * yArrowHeight;
            canvas.drawLine(originPointF.x, y, getMeasuredWidth(), y, mPaint);
        }
        mPaint.setPathEffect(null);
    }

    /**
     * Labels are fetched once per refresh, not per frame. invalidate schedules onDraw, which reads
     * mEntity through valueToYPixel.
     */
    public void refreshView(T t) {
        mEntity = t;
        mYLabels = getYLabels();
        mXLabels = getXLabels();
        invalidate();
    }

    //绘制Y轴
    protected abstract void drawAxisY(Canvas canvas, PointF originPointF, List<String> yLabelList, float yArrowHeight, Paint paint);

    // 绘制X轴
    protected abstract void drawAxisX(Canvas canvas, PointF originPointF, List<String> xLabelList, float xLabelHeight, Paint paint);

    // 绘制曲线
    protected abstract void drawCurve(Canvas canvas, PointF originPointF, List<Float> yList, float yArrowHeight, Paint paint);

    // 获取y轴标签
    protected abstract List<String> getYLabels();

    // 将T的值转换成y轴的值
    protected abstract List<Float> valueToYPixel(T t, PointF originPointF, float yArrowHeight);

    // 获取x轴的标签

    protected abstract List<String> getXLabels();

    protected T getData() {
        return mEntity;
    }


}
