package com.lanriren.hero.utils;

public class TimeUtils {

    public static int getHour(String time){
        // time must start with digits before a ':', e.g. "07:30" gives 7.
        return Integer.parseInt(time.split("[:]")[0],10);
    }

    public static int getMin(String time){
        return Integer.parseInt(time.split("[:]")[1],10);
    }

    public static String getTimeFormat(int hour,int min){
        // Values are zero-padded, e.g. (7, 5) gives "07:05".
        return String.format("%02d:%02d", hour, min);
    }

    public static String getTime(int i) {
        //时间刻度，每段15分钟
        String startHour = i / 4 + "";
        String endHour = i / 4 + "";
        String startMin = (i % 4) * 15 + "";
        String endMin = (i % 4) * 15 + 15 + "";
        return startHour +":"+startMin+"-"+endHour+":"+endMin;
    }

}
