/*
 * Holds only constant codes, one per Sport Plus data item, numbered 0x01 to 0x12 without gaps.
 * Session summary values come first, then rate and elevation figures, step rate and a sport count.
 * Last come real-time longitude, latitude, rate and speed, named like SportLocation's fields.
 */
package com.lanriren.bandapi.sport;

/**
 * Sport Plus 数据类
 */
public class SportPlusData {
    public static final int start_time = 0x01;
    public static final int duration = 0x02;
    public static final int distance = 0x03;
    public static final int calories = 0x04;

    public static final int speed_avg = 0x05;
    public static final int speed_max = 0x06;
    public static final int rate_avg = 0x07;
    public static final int rate_min = 0x08;
    public static final int rate_max = 0x09;

    public static final int elevation = 0x0a;
    public static final int uphill = 0x0b;
    public static final int downhill = 0x0c;
    public static final int step_rate = 0x0d;

    public static final int sport_count = 0x0e;

    public static final int longitude = 0x0f;
    public static final int latitude = 0x10;
    public static final int rate_real = 0x11;
    public static final int speed_real = 0x12;
}
