/*
 * Holds one heart-rate reading with device and sync state; it is Serializable and otherwise
 * matches the fatigue record field for field.
 */
package com.lanriren.band.db.bean;

import java.io.Serializable;

/**
 * 心率
 */
public class HeartRate implements Serializable {
    /**
     * 数据的ID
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
     * 测量时间
     **/
    private long time;
    /**
     * 心率值
     **/
    private int value;
    /**
     * 是否同步
     **/
    private boolean isSync;

    public HeartRate() {
    }

    /**
     * id may be null here; deiveType and deviceId are both String and positional, so swapping them
     * compiles silently.
     */
    public HeartRate(Long id, String deiveType, String deviceId, long time, int value, boolean isSync) {
        this.id = id;
        this.deiveType = deiveType;
        this.deviceId = deviceId;
        this.time = time;
        this.value = value;
        this.isSync = isSync;
    }

    /**
     * Can return null; unboxing it into a long then throws NullPointerException.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeiveType() {
        return this.deiveType;
    }

    public void setDeiveType(String deiveType) {
        this.deiveType = deiveType;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * time is a primitive long and reads 0 until set.
     */
    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * value is an int stored without range checks.
     */
    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * getIsSync uses the get prefix, pairing with setIsSync.
     */
    public boolean getIsSync() {
        return this.isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
