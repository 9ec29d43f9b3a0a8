/*
 * Holds one day's step details, with the per-slot indexes, counts, distances and calories each
 * kept as a single String and the interval and active time as ints. Accessors are plain, but
 * several setters are named differently from their getters.
 */
package com.lanriren.band.db.bean;

/**
 * 计步详情
 */
public class StepDetails {
    /**
     * ID
     **/
    private Long id;
    /**
     * 设备类型
     **/
    private String deviceType;
    /**
     * 设备ID
     **/
    private String deviceId;
    /**
     * 日期
     **/
    private String date;
    /**
     * 时间采样单元
     **/
    private int interval;
    /**
     * 总活动时间
     **/
    private int totalActiveTime;
    /**
     * 数据下标
     **/
    private String indexs;
    /**
     * 步数
     **/
    private String counts;
    /**
     * 距离
     **/
    private String miles;
    /**
     * 卡路里
     **/
    private String calories;
    /**
     * 是否同步
     **/
    private boolean isSync;

    public StepDetails() {
    }

    /**
     * Sets only id; the Strings stay null, the ints 0 and isSync false.
     */
    public StepDetails(Long id) {
        this.id = id;
    }

    /**
     * After date, the arguments indexs, counts, miles and calories are four Strings in a row, so a
     * swap compiles silently; interval and totalActiveTime are both int.
     */
    public StepDetails(Long id, String deviceType, String deviceId, String date, int interval, int totalActiveTime, String indexs, String counts, String miles, String calories, boolean isSync) {
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.date = date;
        this.interval = interval;
        this.totalActiveTime = totalActiveTime;
        this.indexs = indexs;
        this.counts = counts;
        this.miles = miles;
        this.calories = calories;
        this.isSync = isSync;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getInterval() {
        return this.interval;
    }

    /**
     * Any int is stored; this class does not relate interval to the indexes or counts.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getTotalActiveTime() {
        return this.totalActiveTime;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    /**
     * The field indexs is read and written as getIndex and setIndex.
     */
    public String getIndex() {
        return this.indexs;
    }

    public void setIndex(String indexs) {
        this.indexs = indexs;
    }

    public String getCounts() {
        return this.counts;
    }

    /**
     * Setter names are singular (setCount, setMile, setCalorie) while their getters are plural, so
     * a search by property name finds only half of each pair.
     */
    public void setCount(String counts) {
        this.counts = counts;
    }

    public String getMiles() {
        return this.miles;
    }

    public void setMile(String miles) {
        this.miles = miles;
    }

    /**
     * Returns the String as stored; callers parse it themselves.
     */
    public String getCalories() {
        return this.calories;
    }

    public void setCalorie(String calories) {
        this.calories = calories;
    }

    public boolean getIsSync() {
        return this.isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
