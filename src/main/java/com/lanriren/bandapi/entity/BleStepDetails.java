/*
 * Holds one slot's step, distance and calorie values with its date, all set once in the
 * constructor and exposed only through getters.
 */
package com.lanriren.bandapi.entity;

/**
 * Steps, distance (m) and calories (cal) of one 15-minute slot (0..95) of a day.
 */
public class BleStepDetails {

    private final int year;
    private final int month;
    private final int day;
    /**
     * The slot counts 15-minute steps from midnight, so slot 0 is 0:00–0:15 and slot 95 is
     * 23:45–24:00.
     */
    private final int timeIndex;
    private final int walkSteps;
    private final int distance;
    /**
     * Calories are in cal, not kcal, so 1500 here is 1.5 kcal.
     */
    private final int calorie;

    public BleStepDetails(int year, int month, int day, int timeIndex, int walkSteps, int distance, int calorie) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.timeIndex = timeIndex;
        this.walkSteps = walkSteps;
        this.distance = distance;
        this.calorie = calorie;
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

    public int getWalkSteps() {
        return walkSteps;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }
}
