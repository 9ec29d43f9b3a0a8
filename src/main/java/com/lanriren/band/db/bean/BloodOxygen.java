/*
 * Holds one blood-oxygen reading with its device and sync state in private fields, read and
 * written through plain accessors.
 */
package com.lanriren.band.db.bean;

/**
 * 血氧
 */
public class BloodOxygen {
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
     * 血氧值
     **/
    private float value;
    /**
     * 是否同步
     **/
    private boolean isSync;

    public BloodOxygen() {
    }

    /**
     * id is a boxed Long and may be passed as null; the other arguments are stored as given.
     */
    public BloodOxygen(Long id, String deiveType, String deviceId, long time, float value, boolean isSync) {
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

    /**
     * The accessors keep the field's spelling, deiveType, unlike deviceId beside them.
     */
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

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getValue() {
        return this.value;
    }

    /**
     * value is a float, unlike the int value of the heart-rate and fatigue records.
     */
    public void setValue(float value) {
        this.value = value;
    }

    public boolean getIsSync() {
        return this.isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
