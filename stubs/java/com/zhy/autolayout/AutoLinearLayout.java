// Stand-in for AutoLayout's AutoLinearLayout: a LinearLayout that rescales its children's sizes given in px from the design size to the screen.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zhy.autolayout.utils.AutoUtils;

public class AutoLinearLayout extends LinearLayout {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public AutoLinearLayout(Context context) {
        super(context);
        AutoLayoutConifg.getInstance().init(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoLayoutConifg.getInstance().init(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoLayoutConifg.getInstance().init(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        AutoLayoutConifg.getInstance().init(context);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof AutoParams) {
                ((AutoParams) child.getLayoutParams()).apply(child);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Layout params that remember which of the child's sizes were written in px, and rescale those once. */
    private static class AutoParams extends LinearLayout.LayoutParams {
        private final Float[] mPx = new Float[12];
        private final Float mTextSize;
        private boolean mApplied;

        /**
         * Only these sizes and textSize are rescaled here, while AutoLayout also rescales
         * minWidth, maxWidth, minHeight and maxHeight given in px.
         */
        private static final String[] NAMES = {"layout_width", "layout_height", "layout_margin",
                "layout_marginLeft", "layout_marginTop", "layout_marginRight", "layout_marginBottom",
                "padding", "paddingLeft", "paddingTop", "paddingRight", "paddingBottom"};

        AutoParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            for (int i = 0; i < NAMES.length; i++) {
                mPx[i] = px(attrs.getAttributeValue(ANDROID, NAMES[i]));
            }
            mTextSize = px(attrs.getAttributeValue(ANDROID, "textSize"));
        }

        private static Float px(String value) {
            if (value == null || !value.endsWith("px")) {
                return null;
            }
            try {
                return Float.parseFloat(value.substring(0, value.length() - 2));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        private static int w(Float px, int current) {
            return px == null ? current : AutoUtils.getPercentWidthSize(Math.round(px));
        }

        private static int h(Float px, int current) {
            return px == null ? current : AutoUtils.getPercentHeightSize(Math.round(px));
        }

        void apply(View child) {
            if (mApplied) {
                return;
            }
            mApplied = true;
            width = w(mPx[0], width);
            height = h(mPx[1], height);
            leftMargin = w(mPx[3] != null ? mPx[3] : mPx[2], leftMargin);
            topMargin = h(mPx[4] != null ? mPx[4] : mPx[2], topMargin);
            rightMargin = w(mPx[5] != null ? mPx[5] : mPx[2], rightMargin);
            bottomMargin = h(mPx[6] != null ? mPx[6] : mPx[2], bottomMargin);
            child.setPadding(w(mPx[8] != null ? mPx[8] : mPx[7], child.getPaddingLeft()),
                    h(mPx[9] != null ? mPx[9] : mPx[7], child.getPaddingTop()),
                    w(mPx[10] != null ? mPx[10] : mPx[7], child.getPaddingRight()),
                    h(mPx[11] != null ? mPx[11] : mPx[7], child.getPaddingBottom()));
            if (mTextSize != null && child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, w(mTextSize, 0));
            }
        }
    }
}
