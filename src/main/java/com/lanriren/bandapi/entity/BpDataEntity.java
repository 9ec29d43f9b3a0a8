/*
 * Groups one day's pulse values under its date, and BpValue pairs each value with its minute. The
 * list is kept by reference and returned as is, so later changes to it show through getBpValues.
 */
package com.lanriren.bandapi.entity;

import java.util.List;

/**
 * The blood pressure pulse values the band took on one day, each at a minute of that day.
 */
public class BpDataEntity {

    private final int year;
    private final int mouth;
    private final int day;
    private final List<BpValue> bpValues;

    public BpDataEntity(int year, int mouth, int day, List<BpValue> bpValues) {
        this.year = year;
        this.mouth = mouth;
        this.day = day;
        this.bpValues = bpValues;
    }

    public int getYear() {
        return year;
    }

    public int getMouth() {
        return mouth;
    }

    public int getDay() {
        return day;
    }

    public List<BpValue> getBpValues() {
        return bpValues;
    }

    public static class BpValue {
        /**
         * Minutes from midnight: a reading at 8:30 has timeMinute 510.
         */
        private final int timeMinute;
        private final int value;

        public BpValue(int timeMinute, int value) {
            this.timeMinute = timeMinute;
            this.value = value;
        }

        public int getTimeMinute() {
            return timeMinute;
        }

        public int getValue() {
            return value;
        }
    }
}
