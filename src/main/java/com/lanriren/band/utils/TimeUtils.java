/*
 * Converts between "HH:MM" strings and hour and minute numbers, labels 15-minute slots, and builds
 * zero-padded string lists for date and time pickers. Every list builder delegates to createRange,
 * and the day list depends on the given year and month.
 */
package com.lanriren.band.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TimeUtils {

    public static int getHour(String time){
        // time must start with digits before a ':', e.g. "07:30" gives 7.
        return Integer.parseInt(time.split("[:]")[0],10);
    }

    public static int getMin(String time){
        // Input with no ':' throws an ArrayIndexOutOfBoundsException, so "07:30" gives 30 but
        // "0730" fails.
        return Integer.parseInt(time.split("[:]")[1],10);
    }

    public static String getTimeFormat(int hour,int min){
        // Values are zero-padded, e.g. (7, 5) gives "07:05".
        return String.format("%02d:%02d", hour, min);
    }

    /**
     * Slot i spans 15 minutes and minutes are not padded; for example, i=5 gives "1:15-1:30", and
     * i=95 gives "23:45-24:0".
     */
    public static String getTime(int i) {
        //时间刻度，每段15分钟
        String startHour = i / 4 + "";
        String endHour = (i + 1) / 4 + "";
        String startMin = (i % 4) * 15 + "";
        String endMin = ((i + 1) % 4) * 15 + "";
        return startHour +":"+startMin+"-"+endHour+":"+endMin;
    }

    /** 年份 2010 ~ 2099 */
    public static List<String> createYears() {
        return createRange(2010, 2099, "%d");
    }

    /** 月份 "01" ~ "12" */
    public static List<String> createMonths() {
        return createRange(1, 12, "%02d");
    }

    /** 该年该月的日期 "01" ~ "28/29/30/31"，年月为数字字符串，如 "2024"、"02" */
    public static List<String> createDays(String year, String month) {
        // The month is taken 1-based and shifted to Calendar's 0-based months, so "2024", "02"
        // gives 29 days.
        Calendar calendar = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        return createRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d");
    }

    /** 小时 "00" ~ "23" */
    public static List<String> createHours() {
        return createRange(0, 23, "%02d");
    }

    /** 分钟 "00" ~ "59" */
    public static List<String> createMinutes() {
        return createRange(0, 59, "%02d");
    }

    private static List<String> createRange(int from, int to, String format) {
        List<String> list = new ArrayList<>();
        // Both ends are included, so from=1 and to=12 gives twelve entries.
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.getDefault(), format, i));
        }
        return list;
    }

}
