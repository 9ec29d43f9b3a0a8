/*
 * Holds one location sample from a sport session: longitude and latitude as floats, real-time rate
 * and speed as ints, all printable through toString.
 */
package com.lanriren.bandapi.sport;

/**
 * 运动平台的定位数据
 */
public class SportLocation {
    public float mLongitude;
    public float mLatitude;
    public int mRateReal;
    public int mSpeedReal;

    @Override
    public String toString() {
        return "SportLocation{" +
                "mLongitude=" + mLongitude +
                ", mLatitude=" + mLatitude +
                ", mRateReal=" + mRateReal +
                ", mSpeedReal=" + mSpeedReal +
                '}';
    }
}
