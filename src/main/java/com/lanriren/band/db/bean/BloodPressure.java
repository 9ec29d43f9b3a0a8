/*
 * Holds one blood pressure reading with its device, time, systolic and diastolic values and a sync
 * flag. Equality and hashing use the time field alone, so two readings taken at the same time
 * count as one in a HashSet, or in a list's contains and remove, whatever their values or ids.
 */
package com.lanriren.band.db.bean;

/**
 * 血压
 */
public class BloodPressure {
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
     * 创建时间
     **/
    private long time;
    /**
     * 收缩值
     **/
    private double sbp;
    /**
     * 舒张值
     **/
    private double dbp;
    /**
     * 是否同步
     **/
    private boolean isSync;

    public BloodPressure() {
    }


    public BloodPressure(Long id) {
        this.id = id;
    }

    /**
     * Parameters take dbp before sbp, the reverse of the field order, so callers must pass the
     * diastolic value first.
     */
    public BloodPressure(Long id, String deiveType, String deviceId, long time, double dbp, double sbp, boolean isSync) {
        this.id = id;
        this.deiveType = deiveType;
        this.deviceId = deviceId;
        this.time = time;
        this.sbp = sbp;
        this.dbp = dbp;
        this.isSync = isSync;
    }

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

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getDbp() {
        return this.dbp;
    }

    public void setDbp(double dbp) {
        this.dbp = dbp;
    }

    public double getSbp() {
        return this.sbp;
    }

    public void setSbp(double sbp) {
        this.sbp = sbp;
    }

    public boolean getIsSync() {
        return this.isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        BloodPressure that = (BloodPressure) o;
        // Both branches reduce to comparing the two times: a zero time equals only another zero
        // time, and any other time must match exactly.
        if (this.getTime() == 0) {
            if (that.getTime() != 0) return false;
        } else {
            if (this.getTime() != that.getTime()) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into an int by XOR of its high and low halves; for example time
        // 0x100000002 gives 1 ^ 2 = 3. It uses only time, which keeps it consistent with equals.
        return (int) (time ^ (time >>> 32));
    }

    @Override
    public String toString() {
        return "BloodPressure{" +
                "id=" + id +
                ", time=" + time +
                ", sbp=" + sbp +
                ", dbp=" + dbp +
                ", deiveType='" + deiveType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", isSync=" + isSync +
                '}';
    }
}
