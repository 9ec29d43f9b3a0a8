package com.lanriren.bandapi.schedule;

/**
 * One schedule entry sent by ScheduleHandle: title (UTF-8, at most 90 bytes sent), repeat type,
 * start and end time, detail flag.
 */
public class ScheduleEntity {
    public String mTitle;
    public int mRepeatType;
    public int mStartTime;
    public int mEndTime;
    public int mDetail;
}
