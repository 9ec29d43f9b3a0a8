/*
 * Checks phone and email formats with precompiled patterns, and converts between comma-separated
 * strings and int or float arrays and lists. The list methods go through the array parsers, and
 * both parsers share split, so null or empty input always gives an empty result.
 */
package com.lanriren.band.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具类。数组以逗号分隔保存，例如 "1,2,3"；空数组或 null 保存为 ""。
 */
public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 手机号：11 位，以 13 到 19 开头
     */
    public static boolean isMobileNum(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    private static String[] split(String str) {
        if (TextUtils.isEmpty(str)) {
            return new String[0];
        }
        // String.split drops trailing empty items, so "1,2," gives two items, but "1,,2" keeps an
        // empty middle item that the parsers reject with NumberFormatException.
        return str.split(",");
    }

    /**
     * "1,2,3" 转为 int 数组，null 或 "" 得到空数组
     */
    public static int[] stringToIntArray(String str) {
        String[] items = split(str);
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // Trimming lets "1, 2" parse; any non-numeric item throws, and no partial array is
            // returned.
            result[i] = Integer.parseInt(items[i].trim());
        }
        return result;
    }

    public static float[] stringToFloatArray(String str) {
        String[] items = split(str);
        float[] result = new float[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = Float.parseFloat(items[i].trim());
        }
        return result;
    }

    public static List<Integer> stringToIntegerList(String str) {
        List<Integer> list = new ArrayList<>();
        for (int value : stringToIntArray(str)) {
            list.add(value);
        }
        return list;
    }

    public static List<Float> stringToFloatList(String str) {
        List<Float> list = new ArrayList<>();
        for (float value : stringToFloatArray(str)) {
            list.add(value);
        }
        return list;
    }

    public static String intArrayToString(int[] array) {
        StringBuilder builder = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(array[i]);
            }
        }
        return builder.toString();
    }

    public static String floatArrayToString(float[] array) {
        StringBuilder builder = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                // Floats are appended through Float.toString, so {1, 2.5} becomes "1.0,2.5", which
                // stringToFloatArray reads back to the same values.
                builder.append(array[i]);
            }
        }
        return builder.toString();
    }
}
