/*
 * Fills the whole view with a horizontal gradient. setColor stores the two end colours and asks
 * for a redraw, and each onDraw builds a new shader that spans the current width.
 */
package com.lanriren.band.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar filled with a left-to-right gradient between two colours, such as the slowest and fastest
 * pace colours under a sport trace.
 */
public class LinearGradientView extends View {

    private int mStartColor = 0xFFFFFFFF;
    private int mEndColor = 0xFFFFFFFF;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinearGradientView(Context context) {
        super(context);
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient is rebuilt on every draw, so it follows any change in width. Both colours
        // start as opaque white, so the view shows a plain white bar until setColor is called.
        mPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, mStartColor, mEndColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }
}
