/*
 * Draws an evenly spaced grid of thin lines over the whole view, dividing it into 6 by 22 cells
 * whatever its size.
 */
package com.lanriren.band.ui.activity.ecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CellView extends View {

    private Paint mPaint;
    /**
     * Cell width and height are derived from the view size at each draw, so cells are square only
     * if the view's aspect ratio is 22:6.
     */
    private int rows = 6;
    private int cols = 22;

    public CellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CellView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(){{
            setAntiAlias(true);
            setStrokeWidth(1);
            setColor(Color.parseColor("#56B4D3"));
            setStrokeCap(Paint.Cap.BUTT);
        }};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Nothing is drawn before layout gives the view a width.
        if(width > 0){
            float colWidth = 1f * width / cols;
            float rowHeight = 1f * height / rows;

            // Using <= draws rows + 1 lines so both edges are covered; a view 120 px tall gets
            // horizontal lines at 0, 20, …, 120, and columns work the same way.
            for(int i = 0; i <= rows; i++){
                float topY = rowHeight * i;
                canvas.drawLine(0, topY, width, topY, mPaint);
            }
            for(int i = 0; i <= cols; i++){
                float leftX = colWidth * i;
                canvas.drawLine(leftX, 0, leftX, height, mPaint);
            }


        }


    }
}
