/*
 * Holds one GPS point of a sport record, with position, heart rate, speed, accuracy and split
 * time, linked to its record by mSportPlusId. It is Serializable, so whole instances can be
 * written out and read back. Each constructor sets a different subset of fields, and any field a
 * constructor does not set stays null or 0.
 */
package com.lanriren.band.cache;

import com.lanriren.band.db.bean.RunLocation;

import java.io.Serializable;

public class SportLocation implements Serializable {

    public Long mId;
    public Long mSportPlusId; //运动记录 id

    public double mLongitude; //经度
    public double mLatitude; //纬度
    public int mRateReal;
    public double mSpeedReal;

    public double mAccuracy; //精度
    public long mSplitTime; //距离的时间

    /**
     * Leaves mAccuracy and mSplitTime at 0.
     */
    public SportLocation(Long id, Long sportPlusId, double longitude, double latitude, int rateReal, double speedReal) {
        this.mId = id;
        this.mSportPlusId = sportPlusId;
        this.mLongitude = longitude;
        this.mLatitude = latitude;
        this.mRateReal = rateReal;
        this.mSpeedReal = speedReal;
    }

    public SportLocation() {
    }

    /**
     * Leaves both ids null and accuracy and split time at 0.
     */
    public SportLocation(double longitude, double latitude, int rateReal, double speedReal) {
        this.mLongitude = longitude;
        this.mLatitude = latitude;
        this.mRateReal = rateReal;
        this.mSpeedReal = speedReal;
    }

    /**
     * Takes the record link from the display id, sets the heart rate to a fixed 60 and leaves mId
     * null.
     */
    public SportLocation(RunLocation runLocation) {
        this.mSportPlusId = runLocation.getDisplayId();
        this.mLongitude = runLocation.getLongitude();
        this.mLatitude = runLocation.getLatitude();
        this.mRateReal = 60; //默认心率
        this.mSpeedReal = runLocation.getSpeed();
        this.mAccuracy = runLocation.getAccuracy();
        this.mSplitTime = runLocation.getSplitTime();
    }


    /**
     * Prints only position, heart rate and speed.
     */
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
