/*
 * Draws a three-bar signal meter whose lit bars follow the SignalType passed to setType. NONE
 * lights no bars, WEEK the first, NORMAL the first two, and STRONG all three. Each bar is a thick,
 * round-capped vertical line drawn in onDraw from the view's measured size.
 */
package com.lanriren.band.ui.view.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanriren.band.utils.DimenUtil;

public class SignalView extends View {
    public enum SignalType {
        NONE, WEEK, NORMAL, STRONG
    }

    private Paint mPaint = new Paint();
    private float strokeWidth;
    /**
     * The spacing and height formulas in drawSignal scale with this count.
     */
    private int signalCount = 3;
    private SignalType type = SignalType.NONE;
    private int noneSignal = Color.parseColor("#cccccc");
    private int hasSignal = Color.parseColor("#1a85d3");

    public SignalView(Context context) {
        this(context, null);
    }

    public SignalView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SignalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = DimenUtil.dp2px(getContext(), 3);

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
        //第一格
        drawSignal(canvas, 0, type == SignalType.NONE ? noneSignal : hasSignal);
        //第二格
        drawSignal(canvas, 1, (type == SignalType.NORMAL || type == SignalType.STRONG) ? hasSignal : noneSignal);
        //第三格
        drawSignal(canvas, 2, (type == SignalType.STRONG) ? hasSignal : noneSignal);
    }

    private void drawSignal(Canvas canvas, int index, int color) {
        mPaint.setColor(color);
        float stopX, stopY, startX, startY;
        float allSignalWidth = getMeasuredWidth();
        float totalHeight = getMeasuredHeight();

        // Bar height grows from half to the full usable height. For three bars, index 0 gives 1.0,
        // index 1 gives 1.5 and index 2 gives 2.0, each multiplied by (height - stroke) / 2.
        float signalHeight = 1 + index * 1.0f / (signalCount - 1);
        signalHeight = signalHeight * (totalHeight - strokeWidth) / 2;
        // The width is split into 2n-1 slots (five for three bars), and bars sit on every other
        // slot, offset by half the stroke so the round cap stays inside the view.
        stopX = strokeWidth / 2 + index * 2 * (allSignalWidth / (signalCount * 2 - 1));
        startY = totalHeight - strokeWidth / 2;
        startX = stopX;
        stopY = startY - signalHeight;
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }

}
