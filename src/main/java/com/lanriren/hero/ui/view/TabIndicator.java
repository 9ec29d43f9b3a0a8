/*
 * Draws a single rounded horizontal bar that marks the selected tab. setStartX moves it to a tab's
 * left edge and requests a redraw, and onDraw centres a 78-pixel bar inside a 63 dp tab, 3 dp
 * above the bottom of a 44 dp tab height.
 */
package com.lanriren.hero.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.hero.R;
import com.lanriren.hero.utils.DimenUtil;

public class TabIndicator extends View {
    private Paint mDrawPaint;
    /**
     * Bar length and thickness are raw pixels, while the tab size and bottom margin are converted
     * from dp.
     */
    private int mTabIndicatorWidth = 78;
    private int mTabIndicatorHeight = 6;
    private int mStartX = 0;
    private int mTabWidth;
    private int mTabHeight;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTabWidth = DimenUtil.dp2px(context, 63);
        mTabHeight = DimenUtil.dp2px(context, 44);
        mMarginBottom = DimenUtil.dp2px(context, 3);
        mDrawPaint = new Paint();
        mDrawPaint.setColor(getResources().getColor(R.color.tab_select_on));
        mDrawPaint.setAntiAlias(true);
        //figure style
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        mDrawPaint.setStrokeWidth(mTabIndicatorHeight);
    }

    private int mMarginBottom;

    public void setStartX(int startX) {
        mStartX = startX;
        // postInvalidate lets callers move the bar from any thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicatorView(canvas);
    }

    private void drawIndicatorView(Canvas canvas) {
        // At density 2 with startX 0 the tab is 126 px wide, so the bar spans x 24 to 102 at y 88
        // - 6 - 6 = 76, and the round caps add 3 px at each end.
        int beginX = mStartX + (mTabWidth - mTabIndicatorWidth) / 2;
        int endX = beginX + (mTabIndicatorWidth);
        int beginY = mTabHeight - (mTabIndicatorHeight) -(mMarginBottom);
        int endY = beginY;
        canvas.drawLine(beginX, beginY, endX, endY, mDrawPaint);
    }
}
