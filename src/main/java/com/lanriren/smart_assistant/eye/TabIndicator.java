/*
 * Draws a short rounded line under one of four equal-width tabs; the host moves it by passing the
 * tab's left edge to setStartX, which redraws the line centered in that tab.
 */
package com.lanriren.smart_assistant.eye;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.smart_assistant.R;

public class TabIndicator extends View {
    private Context mContext;
    private Paint mPaint;
    private int mTabWidth;
    private int mTabHeight;
    private int mMarginBottom;
    private int mTabIndicatorWidth;
    private int mTabIndicatorHeight;
    private int mStartX = 0;

    public TabIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mTabHeight = dp2px(44);
        mMarginBottom = dp2px(3);
        mTabIndicatorWidth = dp2px(15);
        mTabIndicatorHeight = dp2px(2);

        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.app_accent));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(dp2px(2));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each tab is a quarter of the view, so a view 1080 px wide gives 270 px tabs.
        mTabWidth = getWidth() / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This centers the indicator in the tab: at density 3 the 15 dp width is 45 px, so with
        // 270 px tabs and mStartX 0 the line runs from 112 to 157.
        int startX = mStartX + (mTabWidth - mTabIndicatorWidth) / 2;
        int endX = startX + mTabIndicatorWidth;
        // The y is measured from a fixed 44 dp tab height, not from the view's height: at density
        // 3 that is 132 - 6 - 9 = 117 px.
        float y = mTabHeight - mTabIndicatorHeight - mMarginBottom;
        canvas.drawLine(startX, y, endX, y, mPaint);
    }

    public void setStartX(int startX) {
        mStartX = startX;
        // postInvalidate lets this be called off the UI thread as well.
        postInvalidate();
    }

    public int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public int getTabWidth() {
        return mTabWidth;
    }
}
