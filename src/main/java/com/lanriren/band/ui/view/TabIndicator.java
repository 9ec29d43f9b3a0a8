/*
 * Draws one rounded line under the tab whose left edge is at mStartX, centered within a 63dp tab
 * and placed near its bottom. setStartX moves the line and requests a redraw.
 */
package com.lanriren.band.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.band.R;
import com.lanriren.band.utils.DimenUtil;

public class TabIndicator extends View {

    private int mStartX = 0;

    /**
     * These are raw pixel sizes, unlike the dp-based tab sizes set in the constructor.
     */
    private final int mTabIndicatorWidth = 78;
    private final int mTabIndicatorHeight = 6;
    private int mTabWidth;
    private int mTabHeight;
    private int mMarginBottom;

    private Paint mDrawPaint;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        mTabWidth = DimenUtil.dp2px(context, 63);
        mTabHeight = DimenUtil.dp2px(context, 44);
        mMarginBottom = DimenUtil.dp2px(context, 3);
        mDrawPaint = new Paint();
        mDrawPaint.setColor(getResources().getColor(R.color.tab_select_on));
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        mDrawPaint.setStrokeWidth(6);
    }

    public void setStartX(int startX) {
        this.mStartX = startX;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicatorView(canvas);
    }

    private void drawIndicatorView(Canvas canvas) {

        // Centers the line in the tab: if mTabWidth is 126 px, (126 - 78) / 2 = 24, so the line
        // spans mStartX + 24 to mStartX + 102.
        int realStartX = mStartX + (mTabWidth - mTabIndicatorWidth) / 2;

        float realStopX = realStartX + mTabIndicatorWidth;
        // The y coordinate sits the indicator height plus the bottom margin above the tab's bottom
        // edge.
        float realY = mTabHeight - mTabIndicatorHeight - mMarginBottom;

        canvas.drawLine(realStartX, realY, realStopX, realY, mDrawPaint);
    }
}
