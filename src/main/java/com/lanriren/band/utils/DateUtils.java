/*
 * Converts between timestamps, Calendar values and text in the day, minute and month formats that
 * the app shows or stores. All formatting uses the default locale and time zone. Day offsets go
 * through getDayStart, which truncates the current moment to local midnight before shifting, so
 * the start, end and date-string helpers agree on what a day is. The label builders produce the
 * lists for the day, week and month sliders, each ending with two blank entries. getEarliestDay
 * turns the latest stored sync date from a DAL into a number of days back to read, clamped to 0 to
 * 6.
 */
package com.lanriren.band.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 日期工具类。
 * 日期偏移 offset 以今天为 0，负数表示过去，例如 -1 为昨天。
 * 数据库中的日期都是 "yyyy-MM-dd" 格式，按字符串排序即按时间排序。
 */
public class DateUtils {

    /** 数据库日期格式 */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /** 历史页面可以查看的天、周、月数 */
    private static final int TOTAL_DAY = 365;
    private static final int TOTAL_WEEK = 52;
    private static final int TOTAL_MONTH = 12;

    /** 手环最多保存的历史天数（不含今天） */
    private static final int MAX_SYNC_DAYS = 6;

    public static String dateToString(Date date, String pattern) {
        // A new formatter is created on every call, because SimpleDateFormat instances are not
        // safe to share between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static String format(long time, String pattern) {
        return dateToString(new Date(time), pattern);
    }

    /**
     * "yyyy-MM-dd" 转为日期，格式不对时抛出异常
     */
    public static Date convertToDate(String date) throws ParseException {
        // Parsing is lenient, so a month or day without its leading zero still parses. The result
        // is midnight in the default time zone.
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(date);
    }

    /**
     * "yyyy-MM-dd"（月、日可以不补零）当天零点的毫秒数，无法解析时返回 0
     */
    public static long getLongFromTimeString(String date) {
        try {
            return convertToDate(date).getTime();
        } catch (Exception e) {
            // Every failure, including a null argument, returns 0. getEarliestDay treats 0 as "no
            // date".
            return 0;
        }
    }

    /**
     * 今天加 offset 天的零点
     */
    private static Calendar getDayStart(int offset) {
        // The time fields are cleared before the days are added, so the offset moves by whole
        // calendar days. Adding through DATE crosses month and year ends: offset -1 on the first
        // of a month gives the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, offset);
        return calendar;
    }

    /**
     * 第 offset 天零点的毫秒数
     */
    public static long getStartTimeOfDaysAgo(int offset) {
        return getDayStart(offset).getTimeInMillis();
    }

    /**
     * 第 offset 天最后一毫秒（23:59:59.999）
     */
    public static long getEndTimeOfDaysAgo(int offset) {
        // The end of the day is the next midnight minus 1 ms, not a fixed 24 hours after the
        // start. A 23-hour or 25-hour day at a daylight-saving change therefore still ends at
        // 23:59:59.999.
        return getDayStart(offset + 1).getTimeInMillis() - 1;
    }

    /**
     * 第 offset 天的日期，"yyyy-MM-dd"
     */
    public static String getDaysAgoDate(int offset) {
        return dateToString(getDayStart(offset).getTime(), DATE_FORMAT);
    }

    public static String getTodayDate() {
        return getDaysAgoDate(0);
    }

    /**
     * 手环上报的年月日（月份从 1 开始）转为 "yyyy-MM-dd"
     */
    public static String getDateTime(int year, int month, int day) {
        // Locale.US keeps the digits ASCII. The month is printed as given, so it must already
        // start at 1: month 3 and day 7 print as "03" and "07".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * 时间戳的日期部分，"yyyy-MM-dd"
     */
    public static String getDateTime(long time) {
        return format(time, DATE_FORMAT);
    }

    /**
     * 测量、同步时间，"yyyy-MM-dd HH:mm:ss"
     */
    public static String getDetailFormatTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 实时心率、更新时间，"yyyy-MM-dd HH:mm"
     */
    public static String getRateFormatTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * "yyyy/MM/dd HH:mm"，可由 getTimeStamp 解析回来
     */
    public static String getTimeString(long time) {
        return format(time, "yyyy/MM/dd HH:mm");
    }

    /**
     * 解析 "yyyy/MM/dd HH:mm"（数字可以不补零），无法解析时返回 0
     */
    public static long getTimeStamp(String time) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getHourOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static boolean isOneDay(long time1, long time2) {
        // Compares the local calendar days through their yyyy-MM-dd strings, so 23:59 and 00:01 of
        // the next day count as different days although they are two minutes apart.
        return getDateTime(time1).equals(getDateTime(time2));
    }

    /**
     * 运动列表的时间，"MM-dd HH:mm"
     */
    public static String getSportTime(long time) {
        return format(time, "MM-dd HH:mm");
    }

    /**
     * 运动记录的日期，"MM-dd"
     */
    public static String getSportItemDate(long time) {
        return format(time, "MM-dd");
    }

    /**
     * 运动记录的时刻，"HH:mm"
     */
    public static String getSportItemTime(long time) {
        return format(time, "HH:mm");
    }

    /**
     * 运动列表按月分组的标题，"yyyy-MM"
     */
    public static String getSectionDate(long time) {
        return format(time, "yyyy-MM");
    }

    /**
     * 运动记录分组标题中的日期，"yyyy/MM/dd"
     */
    public static String getSportPlusTitleDate(long time) {
        return format(time, "yyyy/MM/dd");
    }

    /**
     * 前一天，返回新的 Calendar
     */
    public static Calendar getBeforeDay(Calendar calendar) {
        // The argument is cloned, so it stays unchanged.
        Calendar result = (Calendar) calendar.clone();
        result.add(Calendar.DATE, -1);
        return result;
    }

    /**
     * 后一天，返回新的 Calendar
     */
    public static Calendar getAfterDay(Calendar calendar) {
        Calendar result = (Calendar) calendar.clone();
        result.add(Calendar.DATE, 1);
        return result;
    }

    /**
     * 所在月份第一天的零点
     */
    public static Date getMonthFirst(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 下个月第一天的零点
     */
    public static Date getNextMonthFirst(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getMonthFirst(date));
        // Because it starts from the first of the month, adding one month can never spill over the
        // end of a shorter month.
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 一个月前的同一时刻
     */
    public static Date getPreMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar clamps the day when the earlier month is shorter: the 31st, moved back into a
        // 30-day month, becomes the 30th.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }

    public static int getTotalDay() {
        return TOTAL_DAY;
    }

    public static int getTotalWeek() {
        return TOTAL_WEEK;
    }

    public static int getTotalMonth() {
        return TOTAL_MONTH;
    }

    /**
     * 日期滑动条的标签。第 i 项是偏移 i + 1 - total 的日期，最后一项为今天，
     * 之后再加两个空白项，使今天可以显示在五个标签的中间。
     */
    public static List<Map<String, Object>> getDayLabelList(Context context, int total) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Index i gets offset i + 1 - total. With total 365, the first label is 364 days ago and
        // the last real label, index 364, is today.
        for (int i = 0; i < total; i++) {
            Calendar calendar = getDayStart(i + 1 - total);
            list.add(createLabel(dateToString(calendar.getTime(), "MM/dd")));
        }
        addBlankLabels(list);
        return list;
    }

    /**
     * 周标签，"MM/dd-MM/dd"（周一到周日），最后一项为本周
     */
    public static List<Map<String, Object>> getWeekLabelList(Context context, int total) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            // Each step goes back 7 days from today, and the loop then walks back to that week's
            // Monday. The last label, at offset 0, is therefore the Monday-to-Sunday week that
            // contains today, even when today is a Sunday.
            Calendar monday = getDayStart((i + 1 - total) * 7);
            while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                monday.add(Calendar.DATE, -1);
            }
            Calendar sunday = (Calendar) monday.clone();
            sunday.add(Calendar.DATE, 6);
            list.add(createLabel(dateToString(monday.getTime(), "MM/dd") + "-"
                    + dateToString(sunday.getTime(), "MM/dd")));
        }
        addBlankLabels(list);
        return list;
    }

    /**
     * 月标签，"yyyy/MM"，最后一项为本月
     */
    public static List<Map<String, Object>> getMonthLabelList(Context context, int total) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            Calendar calendar = getDayStart(0);
            // The day is set to 1 before the months are added, so a month that ends on the 31st is
            // never clamped or skipped. With total 12, the labels run from 11 months ago to this
            // month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, i + 1 - total);
            list.add(createLabel(dateToString(calendar.getTime(), "yyyy/MM")));
        }
        addBlankLabels(list);
        return list;
    }

    private static Map<String, Object> createLabel(String text) {
        Map<String, Object> map = new HashMap<>();
        // Each label is a map with a single "text" entry. The blank labels have empty text.
        map.put("text", text);
        return map;
    }

    private static void addBlankLabels(List<Map<String, Object>> list) {
        list.add(createLabel(""));
        list.add(createLabel(""));
    }

    /**
     * 从手环同步步数时最早要读的一天（距今天数）：最近一条记录的那天，
     * 没有记录时为手环保存的最早一天
     */
    public static int getStepEarliestTime(StepDetailsDAL stepDetailsDAL) {
        // The step and sleep versions differ only in which DAL supplies the latest date.
        return getEarliestDay(stepDetailsDAL.queryLatestSyncDate());
    }

    /**
     * 从手环同步睡眠时最早要读的一天（距今天数）
     */
    public static int getSleepEarliestTime(SleepDetailsDAL sleepDetailsDAL) {
        return getEarliestDay(sleepDetailsDAL.queryLatestSyncDate());
    }

    private static int getEarliestDay(String latestDate) {
        // An empty or unparsable date falls back to MAX_SYNC_DAYS, the whole range the band keeps.
        if (TextUtils.isEmpty(latestDate)) {
            return MAX_SYNC_DAYS;
        }
        long latest = getLongFromTimeString(latestDate);
        if (latest == 0) {
            return MAX_SYNC_DAYS;
        }
        // Rounded, so a daylight-saving change between the two midnights does not lose a day.
        long days = Math.round((getStartTimeOfDaysAgo(0) - latest) / (24 * 60 * 60 * 1000d));
        // The result is clamped to 0 to 6: a latest date of yesterday gives 1, a future date gives
        // a negative count that becomes 0, and a date ten days ago becomes 6.
        return (int) Math.max(0, Math.min(MAX_SYNC_DAYS, days));
    }
}
