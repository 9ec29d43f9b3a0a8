/*
 * Carries one day's sleep summary for display; id can only be given through the constructor, since
 * there is no setter, while the times, durations, wake count and state array are set afterwards.
 */
package com.lanriren.band.db.bean;

/**
 * 睡眠展示数据(不存数据库)
 */
public class SleepDisplay {
    /**
     * ID，-1/-2 表示当天没有数据
     **/
    private int id;
    /**
     * 入睡时间
     **/
    private int sleepTime;
    /**
     * 醒来时间
     **/
    private int wakeTime;
    /**
     * 深睡时长(秒)
     **/
    private int deepSleepDuration;
    /**
     * 浅睡时长(秒)
     **/
    private int shallowSleepDuration;
    /**
     * 总睡眠时长(秒)
     **/
    private int totalSleepDuration;
    /**
     * 醒来次数
     **/
    private int wakingCount;
    /**
     * 睡眠状态数据
     **/
    private int[] values;

    /**
     * Leaves id at 0, which is not one of the no-data markers, every other int at 0 and values
     * null.
     */
    public SleepDisplay() {
    }

    public SleepDisplay(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public int getSleepTime() {
        return this.sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getWakeTime() {
        return this.wakeTime;
    }

    public void setWakeTime(int wakeTime) {
        this.wakeTime = wakeTime;
    }

    /**
     * Deep, shallow and total durations are stored separately; the total is not computed from the
     * other two.
     */
    public int getDeepSleepDuration() {
        return this.deepSleepDuration;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public int getShallowSleepDuration() {
        return this.shallowSleepDuration;
    }

    public void setShallowSleepDuration(int shallowSleepDuration) {
        this.shallowSleepDuration = shallowSleepDuration;
    }

    public int getTotalSleepDuration() {
        return this.totalSleepDuration;
    }

    public void setTotalSleepDuration(int totalSleepDuration) {
        this.totalSleepDuration = totalSleepDuration;
    }

    public int getWakingCount() {
        return this.wakingCount;
    }

    public void setWakingCount(int wakingCount) {
        this.wakingCount = wakingCount;
    }

    public int[] getValues() {
        return this.values;
    }

    /**
     * Stores the array reference itself, so later changes to the caller's array, or to one got
     * from getValues, show up here.
     */
    public void setValues(int[] values) {
        this.values = values;
    }
}
