package com.lanriren.band.utils;

import android.util.Log;

import java.util.Locale;

public class LanguageUtils {
    private static final String TAG = "Jxr35";

    private static String getLanguage() {
        Locale locale = Locale.getDefault();
        //获取语言简称
        String language = locale.getLanguage();
        return language;
    }

    public static boolean isSimplifiedChinese() {
        Log.i(TAG, "Local: " + Locale.getDefault());
        // Compares the whole locale, so only zh_CN matches; plain zh or zh_TW gives false.
        return Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE);
    }

    public static  void isSimpleChinese() {
        Log.i(TAG, "language: " + Locale.getDefault().getLanguage());
    }

}
