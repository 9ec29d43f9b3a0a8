/*
 * Holds one day of timed heart-rate samples, with their indexes and values each kept as a single
 * String, plus the sample interval, an update time and sync state.
 */
package com.lanriren.band.db.bean;

/**
 * 定时心率
 */
public class TimingHeartRate {
    /**
     * ID
     **/
    private Long id;
    /**
     * 日期
     **/
    private String date;
    /**
     * 数据下标
     **/
    private String indexs;
    /**
     * 心率数据
     **/
    private String values;
    /**
     * 设备ID
     **/
    private String deviceId;
    /**
     * 设备类型
     **/
    private String deviceType;
    /**
     * 时间采样单元
     **/
    private int interval;
    /**
     * 修改数据的时间
     **/
    private long updateTime;
    /**
     * 是否同步
     **/
    private boolean isSync;

    /**
     * Leaves id and the Strings null, interval and updateTime 0, and isSync false.
     */
    public TimingHeartRate() {
    }

    /**
     * date, indexs, values, deviceId and deviceType are five Strings in a row, so a swapped pair
     * compiles silently; interval and updateTime differ in type from each other.
     */
    public TimingHeartRate(Long id, String date, String indexs, String values, String deviceId, String deviceType, int interval, long updateTime, boolean isSync) {
        this.id = id;
        this.date = date;
        this.indexs = indexs;
        this.values = values;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.interval = interval;
        this.updateTime = updateTime;
        this.isSync = isSync;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIndexs() {
        return this.indexs;
    }

    public void setIndexs(String indexs) {
        this.indexs = indexs;
    }

    public String getValues() {
        return this.values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getInterval() {
        return this.interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * updateTime is only stored; nothing here sets it when other fields change.
     */
    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Unlike the other records, the sync accessors are named isSync and setSync rather than
     * getIsSync and setIsSync, so code handling several record types must use each name.
     */
    public boolean isSync() {
        return this.isSync;
    }

    public void setSync(boolean isSync) {
        this.isSync = isSync;
    }
}
