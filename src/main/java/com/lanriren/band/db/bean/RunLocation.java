/*
 * Holds one point of a run track, tied to its run through displayId, with position, speed and
 * accuracy as doubles behind plain accessors.
 */
package com.lanriren.band.db.bean;

/**
 * 跑步轨迹点
 */
public class RunLocation {
    /**
     * 数据的ID
     **/
    private long id;
    /**
     * 所属跑步记录ID
     **/
    private long displayId;
    /**
     * 定位时间
     **/
    private long splitTime;
    /**
     * 经度
     **/
    private double longitude;
    /**
     * 纬度
     **/
    private double latitude;
    /**
     * 速度
     **/
    private double speed;
    /**
     * 精度
     **/
    private double accuracy;

    /**
     * Every field reads 0 until set, so an unset point sits at latitude 0, longitude 0.
     */
    public RunLocation() {
    }

    /**
     * Longitude comes before latitude, and longitude, latitude, speed and accuracy are all double,
     * so swapped arguments compile silently and misplace the point. The three longs id, displayId
     * and splitTime share the same risk.
     */
    public RunLocation(long id, long displayId, long splitTime, double longitude, double latitude, double speed, double accuracy) {
        this.id = id;
        this.displayId = displayId;
        this.splitTime = splitTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.speed = speed;
        this.accuracy = accuracy;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * displayId is only stored; this class does not check that the run exists.
     */
    public long getDisplayId() {
        return this.displayId;
    }

    public void setDisplayId(long displayId) {
        this.displayId = displayId;
    }

    public long getSplitTime() {
        return this.splitTime;
    }

    public void setSplitTime(long splitTime) {
        this.splitTime = splitTime;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getSpeed() {
        return this.speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getAccuracy() {
        return this.accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }
}
