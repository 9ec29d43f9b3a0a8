/*
 * Holds one sport record, fixed at construction and read back through getters, with no checks on
 * any value.
 */
package com.lanriren.bandapi.entity;

/**
 * One sport record of the band: type (0..3), start time (seconds), duration (s), distance (m),
 * calories, steps and the heart rates taken during it.
 */
public class BleSport {

    private final int sportType;
    private final long startTime;
    /**
     * Duration is in seconds while distance is in metres, so 1800 and 5000 describe a half-hour, 5
     * km session.
     */
    private final int duration;
    private final int distance;
    private final int calories;
    private final int stepCount;
    /**
     * The heart rate array is kept by reference and returned as is, so a caller's edits after
     * construction change this record.
     */
    private final int[] rateValue;

    public BleSport(int sportType, long startTime, int duration, int distance, int calories, int stepCount,
                    int[] rateValue) {
        this.sportType = sportType;
        this.startTime = startTime;
        this.duration = duration;
        this.distance = distance;
        this.calories = calories;
        this.stepCount = stepCount;
        this.rateValue = rateValue;
    }

    public int getSportType() {
        return sportType;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int[] getRateValue() {
        return rateValue;
    }
}
