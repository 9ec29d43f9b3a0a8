/*
 * Holds today's totals, set once in the constructor. Steps and active minutes are ints, while
 * distance and calories are floats, so fractional metres and calories are kept.
 */
package com.lanriren.bandapi.entity;

/**
 * Today's totals: steps, distance (m), calories (cal), active time (minutes).
 */
public class BleStepTotal {

    private final int totalSteps;
    private final float walkDistance;
    private final float calorie;
    /**
     * Active time is in minutes, so 90 means an hour and a half.
     */
    private final int sportDuration;

    public BleStepTotal(int totalSteps, float walkDistance, float calorie, int sportDuration) {
        this.totalSteps = totalSteps;
        this.walkDistance = walkDistance;
        this.calorie = calorie;
        this.sportDuration = sportDuration;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public float getCalorie() {
        return calorie;
    }

    public int getSportDuration() {
        return sportDuration;
    }
}
