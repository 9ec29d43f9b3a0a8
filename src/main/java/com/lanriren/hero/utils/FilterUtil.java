/*
 * Filters lists of health readings down to those timestamped today, using DateUtils' start and end
 * of day zero as the bounds. The Max variants additionally trim the result to six entries.
 * getSpell builds a pinyin string from HanziToPinyin tokens, putting a marker character before
 * each token according to its type. The filters copy matching items into a new list and keep the
 * input order.
 */
package com.lanriren.hero.utils;

import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.db.bean.BloodPressure;
import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.db.bean.HeartRate;

import java.util.ArrayList;
import java.util.List;

public class FilterUtil {

    /**
     * 获取List中今天的心率数据
     */
    public static List<HeartRate> getTodayRate(List<HeartRate> rateList) {
        // Both bounds are inclusive, so a reading stamped exactly at endTime is kept.
        long startTime = DateUtils.getStartTimeOfDaysAgo(0);
        long endTime = DateUtils.getEndTimeOfDaysAgo(0);
        List<HeartRate> list = new ArrayList<>();
        // An empty input gives an empty list, while a null input throws NullPointerException here.
        for (HeartRate heartRate : rateList) {
            long time = heartRate.getTime();
            if (time >= startTime && time <= endTime) {
                list.add(heartRate);
            }
        }
        return list;
    }

    public static List<HeartRate> getTodayMaxRate(List<HeartRate> rateList) {
        // These are the first six of today's readings in input order, not the six largest. For
        // example, ten matches leave items 0 through 5, as a subList view of the new list.
        rateList = getTodayRate(rateList);
        if(rateList!=null && rateList.size()>6) {
            rateList = rateList.subList(0, 6);
        }
        return rateList;
    }

    /**
     * 获取List中今天的血氧数据
     */
    public static List<BloodOxygen> getTodayOxygen(List<BloodOxygen> oxygenList) {
        long startTime = DateUtils.getStartTimeOfDaysAgo(0);
        long endTime = DateUtils.getEndTimeOfDaysAgo(0);
        List<BloodOxygen> list = new ArrayList<>();
        for (BloodOxygen bloodOxygen : oxygenList) {
            long time = bloodOxygen.getTime();
            if (time >= startTime && time <= endTime) {
                list.add(bloodOxygen);
            }
        }
        return list;
    }

    /**
     * 获取List中今天的血氧数据，最多6条
     */
    public static List<BloodOxygen> getTodayMaxOxygen(List<BloodOxygen> oxygenList) {
        oxygenList = getTodayOxygen(oxygenList);
        if(oxygenList!=null && oxygenList.size()>6) {
            oxygenList = oxygenList.subList(0, 6);
        }
        return oxygenList;
    }

    /**
     * 获取List中今天的血压数据
     */
    public static List<BloodPressure> getTodayPressure(List<BloodPressure> pressureList) {
        long startTime = DateUtils.getStartTimeOfDaysAgo(0);
        long endTime = DateUtils.getEndTimeOfDaysAgo(0);
        List<BloodPressure> list = new ArrayList<>();
        for (BloodPressure bloodPressure : pressureList) {
            long time = bloodPressure.getTime();
            if (time >= startTime && time <= endTime) {
                list.add(bloodPressure);
            }
        }
        return list;
    }

    /**
     * 获取List中今天的疲劳指数数据
     */
    public static List<Fatigue> getTodayFatigue(List<Fatigue> fatigueList) {
        long startTime = DateUtils.getStartTimeOfDaysAgo(0);
        long endTime = DateUtils.getEndTimeOfDaysAgo(0);
        List<Fatigue> list = new ArrayList<>();
        for (Fatigue fatigue : fatigueList) {
            long time = fatigue.getTime();
            if (time >= startTime && time <= endTime) {
                list.add(fatigue);
            }
        }
        return list;
    }

    public static List<Fatigue> getTodayMaxFatigue(List<Fatigue> fatigueList) {
        fatigueList = getTodayFatigue(fatigueList);
        if(fatigueList!=null && fatigueList.size()>6) {
            fatigueList = fatigueList.subList(0, 6);
        }
        return fatigueList;
    }

    /**
     * 把中文转换成拼音
     *
     * @param inputString   String 要转换的中文
     * @return String           转换后的拼音
     */
    public static String getSpell(String inputString) {
        StringBuffer sb = new StringBuffer();
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(inputString);
        for (HanziToPinyin.Token token : tokens) {
            // Type 2 and type 3 tokens each get their own prefix character. Any other token gets a
            // third prefix unless its source starts with an ASCII letter or digit.
            if (token.type == 2) {
                token.target = "\u00c8" + token.target;
            }
            else if(token.type == 3){
                token.target = "\u00ca" + token.target;
            }else{
                // An empty source string would make charAt(0) throw
                // StringIndexOutOfBoundsException.
                if(!isNumberOrCharacter(token.source.charAt(0))){
                    token.target = "\u00c9" + token.target;
                }

            }
            sb.append(token.target);
        }
        return sb.toString();

    }

    /**
     * 判断是否是字母或者数字
     */
    private static boolean isNumberOrCharacter(char c){
        // Only ASCII 0-9, a-z and A-Z count, so full-width digits and letters return false.
        if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return true;
        }else{
            return false;
        }
    }

}
