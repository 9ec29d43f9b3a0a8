package com.lanriren.band.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a progress fill behind its text, in the view's text colour. The fill grows from
 * the left with the percentage, or from the bottom once setPortrait(true) is set.
 */
public class ProgressTextView extends TextView {

    private int mProgress = 0;
    private boolean mPortrait = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressTextView(Context context) {
        super(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Percent, held within 0..100.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setPortrait(boolean portrait) {
        mPortrait = portrait;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(getCurrentTextColor());
        if (mPortrait) {
            float top = getHeight() * (100 - mProgress) / 100f;
            canvas.drawRect(0, top, getWidth(), getHeight(), mPaint);
        } else {
            canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
        }
        super.onDraw(canvas);
    }
}
