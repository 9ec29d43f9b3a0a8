/*
 * Draws a line chart from data passed to setData, which keeps the given lists themselves rather
 * than copies and then redraws. onDraw splits the width into equal columns and writes each label
 * centred in its column along the bottom. It then maps each value into the band between a top
 * margin and the label strip, joins successive points with lines, and marks each point with a dot.
 */
package com.lanriren.band.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Line chart of a few values, one column per x label. Value i is plotted in column i, so fewer
 * values than labels leave the last columns empty. The y axis runs from min at the bottom to max
 * at the top of the plot area.
 */
public class LineGraphicView extends View {

    private static final int LINE_COLOR = 0xFFFFFFFF;
    private static final int LABEL_COLOR = 0xB3FFFFFF;

    private ArrayList<Double> mYValues = new ArrayList<>();
    private ArrayList<String> mXLabels = new ArrayList<>();
    private int mMaxValue = 100;
    private int mMinValue = 0;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineGraphicView(Context context) {
        this(context, null);
    }

    public LineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setColor(LINE_COLOR);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(LINE_COLOR);
        mTextPaint.setColor(LABEL_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(ArrayList<Double> yValues, ArrayList<String> xLabels, int maxValue, int minValue) {
        mYValues = yValues;
        mXLabels = xLabels;
        mMaxValue = maxValue;
        mMinValue = minValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The column count is the longer of the two lists, so values beyond the last label still
        // get a column of their own.
        int columns = Math.max(mXLabels.size(), mYValues.size());
        if (columns == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float columnWidth = getWidth() / (float) columns;
        float labelHeight = mTextPaint.getTextSize() + 8 * density;
        float top = 12 * density;
        float bottom = getHeight() - labelHeight;
        // Equal max and min would divide by zero, so the range falls back to 1, and every value
        // equal to min then sits on the bottom edge.
        float range = mMaxValue - mMinValue == 0 ? 1 : mMaxValue - mMinValue;

        for (int i = 0; i < mXLabels.size(); i++) {
            canvas.drawText(mXLabels.get(i), columnWidth * (i + 0.5f), getHeight() - 4 * density, mTextPaint);
        }

        // lastX and lastY carry the previous point, so each segment starts where the one before it
        // ended.
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < mYValues.size(); i++) {
            float x = columnWidth * (i + 0.5f);
            // Example: with min 0, max 100, top 36 and bottom 300, the value 25 lands at 300 -
            // 0.25 * 264 = 234. Values outside min..max are not clamped and can leave the plot
            // band.
            float y = (float) (bottom - (mYValues.get(i) - mMinValue) / range * (bottom - top));
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, mLinePaint);
            }
            canvas.drawCircle(x, y, 3 * density, mPointPaint);
            lastX = x;
            lastY = y;
        }
    }
}
