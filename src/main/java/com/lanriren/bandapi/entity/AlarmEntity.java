package com.lanriren.bandapi.entity;

/**
 * An alarm or drink reminder of the band: index, on/off, time and week mask (bit i = day i,
 * 0 Sunday).
 */
public class AlarmEntity {

    private final int alarmIndex;
    private final int enable;
    private final int hour;
    private final int minute;
    private final byte weekMask;

    public AlarmEntity(int alarmIndex, int enable, int hour, int minute, byte weekMask) {
        this.alarmIndex = alarmIndex;
        this.enable = enable;
        this.hour = hour;
        this.minute = minute;
        this.weekMask = weekMask;
    }

    public int getAlarmIndex() {
        return alarmIndex;
    }

    public boolean isEnable() {
        return enable != 0;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getWeekMask() {
        return weekMask & 0xFF;
    }
}
