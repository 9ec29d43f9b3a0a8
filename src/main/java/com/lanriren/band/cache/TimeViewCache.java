/*
 * Plain settings holder for the time display: whether a custom font face is used, its alpha and
 * custom face type, with toString for logging.
 */
package com.lanriren.band.cache;

public class TimeViewCache {
    /**
     * 如果是isCustom为true表示，自定义字体盘，否则表示数字盘
     */
    public boolean mIsCustom;
    /**
     * 透明度
     */
    public int mAlpha;
    /**
     * mDisplayType代表自定义字体盘的类型。当mIsCustom=false时，此字段无效
     */
    public int mDisplayType;

    public TimeViewCache() {
    }

    @Override
    public String toString() {
        return "TimeViewCache{" +
                "mIsCustom=" + mIsCustom +
                ", mAlpha=" + mAlpha +
                ", mDisplayType=" + mDisplayType +
                '}';
    }
}
