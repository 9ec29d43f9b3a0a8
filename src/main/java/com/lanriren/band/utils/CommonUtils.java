/*
 * Small shared helpers: a click debounce for the whole process, dp and sp to pixel conversions
 * based on the display metrics, and the user's age in whole years from the stored birthday string.
 */
package com.lanriren.band.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

import com.lanriren.band.common.AppConfig;

import java.util.Calendar;

/**
 * 通用工具类
 */
public class CommonUtils {

    /** 两次点击间隔小于该值视为重复点击 */
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    /**
     * Time of the last click that was let through. Every caller shares it, so a click on one view
     * also blocks a click on another view within the interval.
     */
    private static long sLastClickTime;

    /**
     * 是否为快速重复点击。不是重复点击时记下本次点击的时间。
     */
    public static synchronized boolean isFastDoubleClick() {
        // A repeat click does not update the stored time, so the 500 ms window counts from the
        // last accepted click: clicks at 0, 400 and 600 ms give false, true and false.
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float sp2px(Resources resources, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 31 px at
        // density 2.0 is 15.5, which becomes 16.
        return (int) (px / density + 0.5f);
    }

    /**
     * 用户的周岁年龄。未设置生日时按 1990-1-1 计算，与其他页面一致。
     */
    public static int getUserAge() {
        String birthday = AppConfig.getBirthday();
        if (TextUtils.isEmpty(birthday)) {
            birthday = "1990-1-1";
        }
        Calendar birth = Calendar.getInstance();
        // An unparsable birthday string comes back as 0, so the age is then counted from the epoch
        // instant.
        birth.setTimeInMillis(DateUtils.getLongFromTimeString(birthday));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One is subtracted when this year's birthday has not come yet: someone born on day 20 of
        // a month, checked on day 19 of that month 34 years later, is 33.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
