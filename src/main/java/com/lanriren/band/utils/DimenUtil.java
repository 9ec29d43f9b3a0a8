/*
 * Converts dp to whole pixels using the screen density, and formats a ratio as a rounded percent
 * string.
 */
package com.lanriren.band.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 尺寸与百分比工具类
 */
public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 比例转为百分数文本，0.25 得到 "25%"
     */
    public static String getPercentFormat(float value) {
        // Math.round rounds half up, so 0.125 gives "13%".
        return String.format(Locale.getDefault(), "%d%%", Math.round(value * 100));
    }
}
