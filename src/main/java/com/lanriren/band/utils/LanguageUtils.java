package com.lanriren.band.utils;

import android.util.Log;

import java.util.Locale;

public class LanguageUtils {
    private static final String TAG = "Jxr35";

    private static String getLanguage() {
        Locale locale = Locale.getDefault();
        //获取语言简称
        return locale.getLanguage();
    }

    public static boolean isSimplifiedChinese() {
        Log.i(TAG, "Local: " + Locale.getDefault());
        // Compares language and country, so only zh_CN (with any script) matches; plain zh or zh_TW gives false.
        Locale locale = Locale.getDefault();
        return Locale.SIMPLIFIED_CHINESE.getLanguage().equals(locale.getLanguage())
                && Locale.SIMPLIFIED_CHINESE.getCountry().equals(locale.getCountry());
    }

    public static  void logLanguage() {
        Log.i(TAG, "language: " + Locale.getDefault().getLanguage());
    }

}
