/*
 * Converts stored metric values (kg, cm, km) into the unit system returned by
 * AppConfig.getSystemUnit(), where 0 keeps metric and other values use pounds, inches and miles.
 * layoutInt picks the quantity: 0 weight, 1 height, 2 distance. getCurrentValueString converts a
 * value and joins it with the unit label from getCurrentUnit, while the pound2Kg, mile2Km and
 * inch2Cm helpers turn user input back into metric by dividing by the same ratios.
 */
package com.lanriren.hero.utils;

import android.content.Context;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;

import java.math.BigDecimal;

/**
 * 计量英制、公制单位的转换工具
 */
public class MetricChangeUtil {
    //体重单位转换比
    private static final double KG_TO_POUND = 2.2;
    //距离单位转换比
    private static final double KM_TO_MILE = 0.62;
    //身高的转换比列;
    private static final double CM_TO_INCH = 0.39;

    /**
     * 根据选中的计量单位返回拼接的字符串：
     * 0:kg 、cm 、km    1:磅 、寸、英里
     *
     * @return 单位值字段串
     */
    public static String getCurrentUnit(Context context, int layoutInt) {
        // Stays empty when the system unit is neither 0 nor 1 or layoutInt is outside 0 to 2.
        String currentUnit = "";
        // The outer switch picks the unit system, the inner one picks the quantity's label
        // resource.
        switch (AppConfig.getSystemUnit()) {
            case 0:
                // 公制
                switch (layoutInt) {
                    case 0:
                        currentUnit = context.getString(R.string.kg_unit);
                        break;
                    case 1:
                        currentUnit = context.getString(R.string.cm_unit);
                        break;
                    case 2:
                        currentUnit = context.getString(R.string.km_unit);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                //英制
                switch (layoutInt) {
                    case 0:
                        currentUnit = context.getString(R.string.pound_unit);
                        break;
                    case 1:
                        currentUnit = context.getString(R.string.inch_unit);
                        break;
                    case 2:
                        currentUnit = context.getString(R.string.mile_unit);
                        break;
                }
                break;
            default:
                break;
        }
        return currentUnit;
    }

    /**
     * 获取当前的体重
     */
    public static double getWeightValue(double metricWeight) {
        double currentWeight = metricWeight;
        // Any unit other than 0 is treated as imperial here; for example 70 kg becomes 154 lb.
        return AppConfig.getSystemUnit() == 0 ? currentWeight : metricWeight * KG_TO_POUND;
    }

    /**
     * 获取当前的距离
     */
    public static double getDistanceValue(double metricDistance) {
        double currentDistance = metricDistance;
        return AppConfig.getSystemUnit() == 0 ? currentDistance : metricDistance * KM_TO_MILE;
    }

    /**
     * 将磅转为KG
     */
    public static double pound2Kg(double pound) {
        // Inverse of the weight conversion: 154 lb divided by 2.2 gives 70 kg.
        return pound / KG_TO_POUND;
    }

    /**
     * 获取当前的身高
     */
    public static double getHeightValue(double metricHeight) {
        double currentHeight = metricHeight;
        // For example 170 cm times 0.39 gives about 66.3 inches.
        return AppConfig.getSystemUnit() == 0 ? currentHeight : metricHeight * CM_TO_INCH;
    }

    /**
     * 将英里转为公里
     */
    public static double mile2Km(double mile) {
        // Inverse of km2Mile: 6.2 miles divided by 0.62 gives 10 km.
        return mile / KM_TO_MILE;
    }

    /**
     * 将Km转为Mile
     */
    public static double km2Mile(double km) {
        return km * KM_TO_MILE;
    }

    /**
     * 将inch转为Cm
     */
    public static double inch2Cm(double inch) {
        // Inverse of the height conversion: 66.3 inches divided by 0.39 gives about 170 cm.
        return inch / CM_TO_INCH;
    }

    /**
     * 同步当前的值
     */
    public static String getCurrentValueString(Context context, int layoutInt, double metricValue) {
        // Stays empty for an unknown layoutInt, so the result is then only a space plus the label.
        String currentValue = "";
        if (AppConfig.getSystemUnit() == 0) {
            switch (layoutInt) {
                case 0:
                    // Weight and height are truncated toward zero, not rounded, so 70.9 shows as
                    // "70".
                    currentValue = "" + (int) metricValue;
                    break;
                case 1:
                    currentValue = "" + (int) metricValue;
                    break;
                case 2:
                    // Distance keeps two decimals with half-up rounding, so 5.126 shows as "5.13";
                    // doubleValue drops trailing zeros, so 5.10 shows as "5.1".
                    BigDecimal bigDecimal = new BigDecimal(metricValue);
                    double mile = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    currentValue = "" + mile;
                    break;

                default:
                    break;
            }
        } else {
            switch (layoutInt) {
                case 0:
                    // Conversion and truncation happen in one step: 70 kg gives "154", and 170 cm
                    // gives "66" from 66.3.
                    currentValue = "" + (int) (metricValue * KG_TO_POUND);
                    break;
                case 1:
                    currentValue = "" + (int) (metricValue * CM_TO_INCH);
                    break;
                case 2:
                    // For example 10 km times 0.62 gives 6.2, shown as "6.2".
                    BigDecimal bigDecimal = new BigDecimal(metricValue * KM_TO_MILE);
                    double mile = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    currentValue = "" + mile;
                    break;
                default:
                    break;
            }
        }
        // The label comes from getCurrentUnit with the same layoutInt, separated by one space.
        return currentValue + " " + getCurrentUnit(context, layoutInt);
    }

}
