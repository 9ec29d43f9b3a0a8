/*
 * Holds a start and an end time of day as separate hour and minute ints, set once in the
 * constructor. Nothing here checks their ranges or that the end comes after the start.
 */
package com.lanriren.bandapi.entity;

/**
 * A daily time window.
 */
public class StartEndTimeEntity {

    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;

    public StartEndTimeEntity(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }
}
