/*
 * Holds one slot's sleep record, fixed at construction. The qualities array is stored and returned
 * as the same reference, so a caller's later changes to it show through the getter.
 */
package com.lanriren.bandapi.entity;

/**
 * Sleep of one 15-minute slot (0..95) of a day: four quality values.
 */
public class BleSleepDetails {

    private final int year;
    private final int month;
    private final int day;
    /**
     * Slot index times 15 gives the start minute of the day: slot 37 starts at 9:15.
     */
    private final int timeIndex;
    private final int[] sleepQualities;

    public BleSleepDetails(int year, int month, int day, int timeIndex, int[] sleepQualities) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.timeIndex = timeIndex;
        this.sleepQualities = sleepQualities;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getTimeIndex() {
        return timeIndex;
    }

    public int[] getSleepQualities() {
        return sleepQualities;
    }
}
