// Stand-in for AutoLayout's AutoUtils: rescales a view's pixel sizes from the design size to the screen.
package com.zhy.autolayout.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {
    // Views already rescaled, so recycled views are not scaled again.
    private static final Set<View> SIZED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static final Set<View> AUTOED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private AutoUtils() {
    }

    /** Rescales width, height, margins, padding and (for text views) the text size, once per view. */
    public static void auto(View view) {
        AutoLayoutConifg.getInstance().init(view.getContext());
        autoSize(view);
        if (!AUTOED.add(view)) {
            return;
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            lp.setMargins(getPercentWidthSize(lp.leftMargin), getPercentHeightSize(lp.topMargin),
                    getPercentWidthSize(lp.rightMargin), getPercentHeightSize(lp.bottomMargin));
            view.setLayoutParams(lp);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPercentWidthSize((int) text.getTextSize()));
        }
    }

    /** Rescales a set width and height (not match_parent or wrap_content), once per view. */
    public static void autoSize(View view) {
        AutoLayoutConifg.getInstance().init(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || !SIZED.add(view)) {
            return;
        }
        if (lp.width > 0) {
            lp.width = getPercentWidthSize(lp.width);
        }
        if (lp.height > 0) {
            lp.height = getPercentHeightSize(lp.height);
        }
        view.setLayoutParams(lp);
    }

    /** A design width in pixels, in screen pixels. */
    public static int getPercentWidthSize(int designPx) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return config.getDesignWidth() == 0 ? designPx
                : Math.round((float) designPx * config.getScreenWidth() / config.getDesignWidth());
    }

    /** A design height in pixels, in screen pixels. */
    public static int getPercentHeightSize(int designPx) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return config.getDesignHeight() == 0 ? designPx
                : Math.round((float) designPx * config.getScreenHeight() / config.getDesignHeight());
    }
}
