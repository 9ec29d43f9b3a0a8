package com.lanriren.band.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose text has a white outline, so it stays readable over the progress ring behind
 * it. The outline is the text layout drawn once more with a stroked paint under the normal text.
 */
public class StrokeTextView extends TextView {

    private static final int STROKE_COLOR = 0xFFFFFFFF;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            // TextView sets the paint colour again in its own onDraw, so only the style needs
            // restoring.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(STROKE_COLOR);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + getTextOffsetY(layout));
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }

    /**
     * The vertical shift TextView applies for its gravity when the text is shorter than the view.
     */
    private int getTextOffsetY(Layout layout) {
        int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int textHeight = layout.getHeight();
        if (textHeight >= box) {
            return 0;
        }
        int vertical = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM) {
            return box - textHeight;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            return (box - textHeight) / 2;
        }
        return 0;
    }
}
