/*
 * Draws one rounded, accent-colored underline below a tab and moves it horizontally when setStartX
 * is called. The constructor fixes every size from dp values and the screen width, assuming
 * exactly two tabs, and onDraw centers the line within the tab that starts at mStartX.
 */
package com.lanriren.band.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.band.R;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.band.utils.ImageUtil;

/**
 * Function : Tab underline
 */
public class NormalTabIndicator extends View {

    private Paint mDrawPaint;

    /**
     * Defaults to 0, so before setStartX is called the line sits under the tab at the view's left
     * edge.
     */
    private int mStartX = 0;
    private int mTabIndicatorWidth;
    private int mTabIndicatorHeight;
    private int mTabWidth;
    private int mTabHeight;
    private int mMarginBottom;

    public NormalTabIndicator(Context context) {
        this(context, null);
    }

    public NormalTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTabIndicatorWidth = DimenUtil.dp2px(context, 87);
        mTabIndicatorHeight = DimenUtil.dp2px(context, 2);

        // The tab width is the screen width minus 55 dp per side, halved; if 55 dp is 165 px, a
        // 1080 px screen gives (1080 - 330) / 2 = 375 px.
        int width = ImageUtil.getScreenWidth(context);

        //只有2个显示标签
        mTabWidth = (width - DimenUtil.dp2px(context, 55) * 2) / 2;
        mTabHeight = DimenUtil.dp2px(context, 36);

        //底部间隔
        mMarginBottom = DimenUtil.dp2px(context, 2);
        // This must come after mTabIndicatorHeight is set, because it becomes the stroke width.
        initPaint();

    }

    private void initPaint() {
        mDrawPaint = new Paint();
        mDrawPaint.setColor(getResources().getColor(R.color.app_accent));
        mDrawPaint.setAntiAlias(true);//设置抗锯齿
        mDrawPaint.setStyle(Paint.Style.STROKE);
        //线条两端使用圆角
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is the line's thickness. It is centered on the drawn Y coordinate.
        mDrawPaint.setStrokeWidth(mTabIndicatorHeight);
    }

    /**
     * mStartX is the tab's left edge. postInvalidate() lets this be called from a non-UI thread.
     */
    public void setStartX(int startX) {
        this.mStartX = startX;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicatorView(canvas);
    }

    private void drawIndicatorView(Canvas canvas){
        //指示线在标签内水平居中
        int indicatorStartX = mStartX + (mTabWidth - mTabIndicatorWidth) / 2;
        // With a 375 px tab and a 261 px indicator, the line starts 57 px into the tab.
        int indicatorStopX = indicatorStartX + mTabIndicatorWidth;
        //等于标签高度减线宽和底部边距
        int indicatorY = mTabHeight - mTabIndicatorHeight - mMarginBottom;
        // Round caps extend past each endpoint by half the stroke width, so the visible line is
        // slightly longer than mTabIndicatorWidth.
        canvas.drawLine(indicatorStartX, indicatorY, indicatorStopX, indicatorY, mDrawPaint);
    }


}
