/*
 * Draws three vertical bars of rising height, like a signal meter, and lights them according to
 * SignalType. NONE lights no bars, WEEK lights the first, NORMAL the first two and STRONG all
 * three. setType stores the type and triggers a redraw. Size comes from the measured width and
 * height.
 */
package com.lanriren.hero.ui.view.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.hero.utils.DimenUtil;

public class SignalView extends View {
    private Paint mPaint = new Paint();
    private int signalCount = 3;
    private SignalType type = SignalType.NONE;
    private float strokeWidth;
    private int noneSignal = Color.parseColor("#cccccc");
    private int hasSignal = Color.parseColor("#1a85d3");

    public SignalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SignalView(Context context) {
        this(context, null);
    }

    public SignalView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init() {
        strokeWidth = DimenUtil.dp2px(getContext(), 3f);

        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setType(SignalType type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first bar is lit for every type except NONE.
        drawSignal(canvas, 0, type == SignalType.NONE ? noneSignal : hasSignal);
        drawSignal(canvas, 1, (type == SignalType.NORMAL || type == SignalType.STRONG) ? hasSignal : noneSignal);
        drawSignal(canvas, 2, (type == SignalType.STRONG) ? hasSignal : noneSignal);
    }

    private void drawSignal(Canvas canvas, int index, int color) {
        mPaint.setColor(color);

        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        // Bar length grows from half to all of the usable height: indexes 0, 1 and 2 get factors
        // 1.0, 1.5 and 2.0 over 2. With a height of 100 and a stroke of 10, that gives 45, 67.5
        // and 90.
        float ySignalLength = (1.0f + index * 1.0f / (signalCount - 1)) * (height - strokeWidth) / 2;

        // The width is split into 2*3-1=5 slots, with bars on slots 0, 2 and 4. A width of 100
        // puts them at 0, 40 and 80, plus half the stroke.
        float startX = strokeWidth / 2 + index * 2 * (width / (signalCount * 2 - 1));
        // Inset by half the stroke so the round cap at the bottom stays inside the view.
        float startY = height - strokeWidth / 2;
        float stopX = startX;
        float stopY = startY - ySignalLength;

        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }

    public enum SignalType {
        NONE,
        WEEK,
        NORMAL,
        STRONG
    }
}
