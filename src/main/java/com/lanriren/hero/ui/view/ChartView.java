/*
 * Abstract base for a line chart. On each draw it reserves 19 dp at the bottom and 30 dp on the
 * left, draws a solid axis and dashed horizontal guides itself, then calls the subclass hooks in a
 * fixed order: Y labels, X labels, value-to-pixel conversion, curve. Data arrives through
 * refreshView, which stores it, pulls both label lists from the subclass and invalidates. Nothing
 * is drawn until the Y label list is non-empty. One Paint is shared by every step, so each hook
 * must set the attributes it relies on.
 */
package com.lanriren.hero.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.hero.R;
import com.lanriren.hero.utils.DimenUtil;

import java.util.List;

/**
 * 折线图基类：绘制坐标轴、虚线辅助线、X/Y轴刻度和曲线。
 * 使用软件层绘制，以便DashPathEffect生效。
 */
public abstract class ChartView<T> extends View {

    /**
     * Carries colour, shader and path effect from one draw step to the next and across frames;
     * resetPaint returns it to the init state.
     */
    private Paint mPaint;
    /**
     * 原点位置（注意：坐标系统上方向为Y轴负方向，右为X轴正方向）
     */
    private PointF mOriginPointF = new PointF();

    /**
     * Y轴刻度标注
     * 举例： List<String> mYLabels = Arrays.asList(
     "0", "50", "100", "150"
     );
     */
    private List<String> mYLabels;

    /**
     * X轴刻度标注
     * List<String> mXLabels  =  Arrays.asList("0:00", "3.00", "6:00"......);
     */
    private List<String> mXLabels;

    /**
     * 数据源
     */
    private T mRate;

    /**
     * 获取Y轴的刻度Label
     */
    protected abstract List<String> getYLabels();

    /**
     * 获取X轴的刻度Label
     */
    protected abstract List<String> getXLabels();

    /**
     * 绘制Y轴坐标刻度
     * @param canvas
     * @param originPointF
     * @param mYLabels
     * @param panelHeight
     * @param mPaint
     */
    protected abstract void drawAxisY(Canvas canvas, PointF originPointF,
                                      List<String> mYLabels, float panelHeight, Paint mPaint);

    /**
     * 绘制X轴坐标刻度
     * @param canvas
     * @param originPointF
     * @param mXLabels
     * @param heightSpace
     * @param mPaint
     */
    protected abstract void drawAxisX(Canvas canvas, PointF originPointF,
                                      List<String> mXLabels, float heightSpace, Paint mPaint);

    /**
     * 绘制图表的曲线图
     * @param canvas
     * @param originPointF
     * @param yPixel
     * @param panelHeight
     * @param mPaint
     */
    protected abstract void drawCurve(Canvas canvas, PointF originPointF,
                                      List<Float> yPixel, float panelHeight, Paint mPaint);

    /**
     * 将数据换成在屏幕中的Y刻度
     * @param rate
     * @param originPointF
     * @param panelHeight
     */
    protected abstract List<Float> valueToYPixel(T rate, PointF originPointF,
                                     float panelHeight);

    /**
     * Software layer is set before init so the dashed guides from DashPathEffect render.
     */
    public ChartView(Context context, AttributeSet attr, int defStyle) {

        super(context, attr, defStyle);
        //DashPathEffect需要软件层绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        init();
    }

    public ChartView(Context context, AttributeSet attr) {
        this(context, attr, -1);
    }

    public ChartView(Context context) {
        this(context, null);
    }

    private void init() {

        //初始化Paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    /**
     * reset clears every attribute, including shader and path effect, so antialias and dither are
     * set again to match init.
     */
    public void resetPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Also guards the first draws before refreshView has supplied labels.
        if(mYLabels == null || mYLabels.size() == 0) return;

        //默认距离底部
        float mHeightSpace = DimenUtil.dp2px(getContext(), 19);

        /**
         * 画布高度
         */
        float panelHeight = getMeasuredHeight() - mHeightSpace;

        /**
         * 原点
         * 因为坐标系，画布与其他坐标系对于Y轴是相反的
         */
        mOriginPointF.x = DimenUtil.dp2px(getContext(), 30);
        // Canvas Y grows downward, so the origin sits at the bottom of the plot area and higher
        // values get smaller y.
        mOriginPointF.y = panelHeight;

        // Height of one label row. If the view is 400 px and 19 dp is 57 px, the plot is 343 px
        // and five labels give 68.6 px rows. The hooks receive this row height in their
        // panelHeight parameter, not the full plot height.
        float sHeight = panelHeight / mYLabels.size();

        /**
         * 绘制坐标轴
         */
        drawCoordinate(canvas, mOriginPointF, sHeight);

        /**
         * 绘制辅助线（虚线）
         */
        drawDottedLine(canvas, mOriginPointF, sHeight, mYLabels.size() - 1);

        /**
         * 绘制Y轴坐标刻度
         */
        drawAxisY(canvas, mOriginPointF, mYLabels, sHeight, mPaint);

        /**
         * 绘制X轴坐标刻度
         */
        drawAxisX(canvas, mOriginPointF, mXLabels, mHeightSpace, mPaint);

        /**
         * 将真实数据换成在屏幕中的Y刻度
         */
        List<Float> yPixels = valueToYPixel(mRate, mOriginPointF, sHeight);

        /**
         * 绘制曲线图
         */
        drawCurve(canvas, mOriginPointF, yPixels, sHeight, mPaint);

    }



    //绘制坐标轴
    private void drawCoordinate(Canvas canvas, PointF mOriginPointF, float sHeight) {

        // The Y axis stops at sHeight/2, half a row above the top guide line, which sits at origin
        // minus (labels-1) rows = sHeight.
        mPaint.setColor(getResources().getColor(R.color.new_line_color));
        mPaint.setStrokeWidth(2);
        // drawCurve leaves a gradient on the shared paint from the previous frame; without
        // clearing it the axes would be painted with that gradient.
        mPaint.setShader(null); //去除渐变颜色
        //绘制X轴
        canvas.drawLine(mOriginPointF.x, mOriginPointF.y, getMeasuredWidth(), mOriginPointF.y, mPaint);
        //绘制Y轴
        canvas.drawLine(mOriginPointF.x, mOriginPointF.y, mOriginPointF.x, sHeight / 2, mPaint);

    }


    /**
     * 绘制虚线
     * @param canvas
     * @param mOriginPointF  原点坐标
     * @param sHeight  平均间距
     * @param size     虚线条数
     */
    private void drawDottedLine(Canvas canvas, PointF mOriginPointF, float sHeight, int size) {

        mPaint.setColor(getResources().getColor(R.color.new_line_color));
        mPaint.setStrokeWidth(2);
        //去除渐变颜色
        mPaint.setShader(null);
        //设置为虚线
        mPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0)); //实线段和间隔长度均为10

        // Draws labels-1 lines, one row apart above the origin; the origin row itself is the solid
        // X axis. Five labels give four dashed lines.
        for (int i = 0; i < size; i++) {
            float y = mOriginPointF.y - (i + 1) * sHeight;
            canvas.drawLine(mOriginPointF.x, y, getMeasuredWidth(), y, mPaint);
        }
        // Removed so the hooks that follow draw solid strokes and text.
        mPaint.setPathEffect(null); //去除虚线效果
    }


    /**
     * 设置数据源，进行重绘
     */
    public void refreshView(T rate) {
        // Labels are fetched again on every refresh, so a subclass may return different lists per
        // data set.
        mRate = rate;
        mYLabels = getYLabels();
        mXLabels = getXLabels();
        // Only schedules a redraw; onDraw then reads mRate, mYLabels and mXLabels.
        invalidate();
    }

    /**
     * 获取数据
     */
    protected T getData(){
        // Returns the last value passed to refreshView, or null before the first refresh.
        return mRate;
    }

}
