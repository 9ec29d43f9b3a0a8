/*
 * Holds one day's step totals; the only constructor takes every field, so an instance cannot be
 * built empty.
 */
package com.lanriren.band.db.bean;

/**
 * 每日计步汇总
 */
public class StepTotal {
    /**
     * ID
     **/
    private Long id;
    /**
     * 日期
     **/
    private String date;
    /**
     * 总活动时间
     **/
    private int totalActiveTime;
    /**
     * 步数
     **/
    private int counts;
    /**
     * 距离
     **/
    private float miles;
    /**
     * 卡路里
     **/
    private float calories;

    /**
     * totalActiveTime and counts are both int, miles and calories both float, so swapped arguments
     * compile silently; id may be null.
     */
    public StepTotal(Long id, String date, int totalActiveTime, int counts, float miles, float calories) {
        this.id = id;
        this.date = date;
        this.totalActiveTime = totalActiveTime;
        this.counts = counts;
        this.miles = miles;
        this.calories = calories;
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

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotalActiveTime() {
        return this.totalActiveTime;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    /**
     * counts is a single int total here, where the per-slot details keep their counts in a String.
     */
    public int getCounts() {
        return this.counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    /**
     * miles is stored as given; nothing here converts units.
     */
    public float getMiles() {
        return this.miles;
    }

    public void setMiles(float miles) {
        this.miles = miles;
    }

    public float getCalories() {
        return this.calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }
}
