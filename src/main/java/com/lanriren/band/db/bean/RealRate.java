/*
 * Serializable record of one rate recording: owning device, a start and end time, and the recorded
 * values and their times, each held as a single string. It also keeps flags for deletion and sync
 * along with the time of the last change. It has no logic beyond plain accessors and a toString
 * that prints every field.
 */
package com.lanriren.band.db.bean;

import java.io.Serializable;

/**
 * Every field is a primitive, a String or a Long, so Java serialization writes all of them without
 * further setup.
 */
public class RealRate implements Serializable {
    /**
     * 数据ID
     **/
    private Long id;
    /**
     * 设备类型
     **/
    private String deiveType;
    /**
     * 设备ID
     **/
    private String deviceId;
    /**
     * 开始时间
     **/
    private long startTime;
    /**
     * 结束时间
     **/
    private long endTime;
    /**
     * 数值数据
     **/
    private String valueString;
    /**
     * 时间数据
     **/
    private String timeString;
    /**
     * 数据是否删除
     **/
    private boolean isDeleted;
    /**
     * 修改数据的时间
     **/
    private long updateTime;
    /**
     * 数据是否同步
     **/
    private boolean isSync;


    public boolean getIsSync() {
        return this.isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean getIsDeleted() {
        return this.isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getValueString() {
        return this.valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public String getTimeString() {
        return this.timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeiveType() {
        return this.deiveType;
    }

    public void setDeiveType(String deiveType) {
        this.deiveType = deiveType;
    }

    /**
     * Returns a primitive, so the boxed id is unboxed here. On an object made with the no-argument
     * constructor and never given an id, this throws NullPointerException, so set an id first.
     */
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "RealRate{" +
                "id=" + id +
                ", deiveType='" + deiveType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", timeString='" + timeString + '\'' +
                ", valueString='" + valueString + '\'' +
                ", isDeleted=" + isDeleted +
                ", updateTime=" + updateTime +
                ", isSync=" + isSync +
                '}';
    }

    /**
     * Takes timeString before valueString, the opposite of the field order, so check argument
     * order at call sites.
     */
    public RealRate(long id, String deiveType, String deviceId, long startTime, long endTime, String timeString, String valueString, boolean isDeleted, long updateTime, boolean isSync) {
        this.id = id;
        this.deiveType = deiveType;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeString = timeString;
        this.valueString = valueString;
        this.isDeleted = isDeleted;
        this.updateTime = updateTime;
        this.isSync = isSync;
    }

    /**
     * Leaves id null and every other field at its default: null strings, zero times and both flags
     * false.
     */
    public RealRate() {
    }

    /**
     * Sets only the id; the other fields keep the same defaults as the empty constructor.
     */
    public RealRate(long id) {
        this.id = id;
    }
}
