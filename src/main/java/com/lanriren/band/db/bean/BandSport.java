/*
 * Holds one sport record in private fields behind plain getters and setters that store and return
 * values without checks. The full constructor fills the recorded and sync fields, while open,
 * viewType and month are set only through their setters.
 */
package com.lanriren.band.db.bean;

/**
 * 手环运动记录
 */
public class BandSport {
    /**
     * 数据的ID
     **/
    private long id;
    /**
     * 开始时间
     **/
    private long startTime;
    /**
     * 持续时间(秒)
     **/
    private int duration;
    /**
     * 运动距离
     **/
    private float distance;
    /**
     * 卡路里
     **/
    private float calories;
    /**
     * 步数
     **/
    private int stepCount;
    /**
     * 运动类型 0:跑步 1:骑行 2:健身 3:计步
     **/
    private int sportType;
    /**
     * 心率数据
     **/
    private String rateValue;
    /**
     * 设备ID
     **/
    private String deviceId;
    /**
     * 设备类型
     **/
    private String deviceType;
    /**
     * 是否同步
     **/
    private boolean isSync;
    /**
     * 列表中是否展开心率
     **/
    private boolean open;
    /**
     * 列表项类型
     **/
    private int viewType;
    /**
     * 所在月份(列表分组)
     **/
    private String month;

    /**
     * Leaves every number at 0, every flag false and every String null until setters fill them.
     */
    public BandSport() {
    }

    /**
     * Arguments are positional and several share a type: duration, stepCount and sportType are
     * int, distance and calories float, rateValue, deviceId and deviceType String, so a swapped
     * pair compiles silently. open, viewType and month are left at false, 0 and null.
     */
    public BandSport(long id, long startTime, int duration, float distance, float calories, int stepCount, int sportType, String rateValue, String deviceId, String deviceType, boolean isSync) {
        this.id = id;
        this.startTime = startTime;
        this.duration = duration;
        this.distance = distance;
        this.calories = calories;
        this.stepCount = stepCount;
        this.sportType = sportType;
        this.rateValue = rateValue;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.isSync = isSync;
    }

    /**
     * id is a primitive long, so an unset record reads 0, never null.
     */
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return this.distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return this.calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public int getStepCount() {
        return this.stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getSportType() {
        return this.sportType;
    }

    /**
     * Any int is stored, including values outside the listed 0 to 3.
     */
    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public String getRateValue() {
        return this.rateValue;
    }

    /**
     * rateValue is kept as one String; this class neither parses nor checks it.
     */
    public void setRateValue(String rateValue) {
        this.rateValue = rateValue;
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

    /**
     * The boolean getters here use the get prefix (getIsSync, getOpen), not is.
     */
    public boolean getIsSync() {
        return this.isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public boolean getOpen() {
        return this.open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getViewType() {
        return this.viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getMonth() {
        return this.month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
