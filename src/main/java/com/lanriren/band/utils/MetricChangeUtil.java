/*
 * Turns weight, height and distance, held in metric, into display values and unit labels chosen by
 * AppConfig.getSystemUnit(), where 0 keeps kilograms, centimetres and kilometres and 1 uses
 * pounds, inches and miles. The mIndex value selects the quantity the same way in getCurrentUnit
 * and getCurrentValueString: 0 is weight, 1 is length and 2 is distance. The conversion helpers at
 * the end divide by the same rounded factors that the display side multiplies by, so a value
 * converted out and back returns to its start apart from floating-point error.
 */
package com.lanriren.band.utils;

import android.content.Context;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;

import java.math.BigDecimal;

public class MetricChangeUtil {
    /**
     * 体重  公斤 → 磅
     */
    private static final double KG_TO_POUND = 2.2;
    /**
     * 长度  厘米 → 英寸
     */
    private static final double CM_TO_INCH = 0.39;
    /**
     *   公里 → 英里
     */
    private static final double KM_TO_MILE = 0.62;

    /**
     * Returns "" when the system unit is neither 0 nor 1, or when mIndex is outside 0 to 2.
     */
    public static String getCurrentUnit(Context context, int mIndex) {
        String unit = "";
        switch (AppConfig.getSystemUnit()) {
            case 0:
                switch (mIndex) {
                    case 0:
                        unit = context.getString(R.string.kg_unit);
                        break;
                    case 1:
                        unit = context.getString(R.string.cm_unit);
                        break;
                    case 2:
                        unit = context.getString(R.string.unit_km);
                        break;
                }
                break;
            case 1:
                switch (mIndex) {
                    case 0:
                        unit = context.getString(R.string.pound_unit);
                        break;
                    case 1:
                        unit = context.getString(R.string.inch_unit);
                        break;
                    case 2:
                        unit = context.getString(R.string.unit_mile);
                        break;
                }
                break;
        }
        return unit;
    }

    //体重 公斤 → 磅
    public static double getWeightValue(double kgUnit) {
        // Any system unit other than 0 counts as imperial here, unlike getCurrentUnit, which only
        // knows 1; for example 70 kg gives 154.0.
        if (AppConfig.getSystemUnit() == 0) {
            return kgUnit;
        } else {
            return kgUnit * KG_TO_POUND;
        }
    }

    //距离 公里 → 英里
    public static double getDistanceValue(double kmUnit) {
        if (AppConfig.getSystemUnit() == 0) {
            return kmUnit;
        } else {
            return kmUnit * KM_TO_MILE;
        }
    }

    //身高
    public static double getHeightValue(double cmUnit) {
        if (AppConfig.getSystemUnit() == 0) {
            return cmUnit;
        } else {
            return cmUnit * CM_TO_INCH;
        }
    }

    /**
     * metricValue holds the metric value for every mIndex. Weight and length are truncated, not
     * rounded: 175 cm in imperial gives (int) 68.25 = 68. Distance is rounded half-up to two
     * decimals: 5 km gives "3.1 mile".
     */
    public static String getCurrentValueString(Context context, int mIndex, double metricValue) {
        String value = "";
        // If the system unit is neither 0 nor 1, both the value and the unit stay "", so the
        // method returns a single space.
        switch (AppConfig.getSystemUnit()) {
            case 0:
                switch (mIndex) {
                    case 0:
                        value = ((int) metricValue) + "";
                        break;
                    case 1:
                        value = ((int) metricValue) + "";
                        break;
                    case 2:
                        // new BigDecimal(double) takes the exact binary value before rounding;
                        // 5.125 becomes "5.13", and trailing zeros drop through doubleValue, so
                        // 5.10 prints as "5.1".
                        value = new BigDecimal(metricValue).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                        break;
                }
                break;
            case 1:
                switch (mIndex) {
                    case 0:
                        value = ((int) (metricValue * KG_TO_POUND)) + "";
                        break;
                    case 1:
                        value = ((int) (metricValue * CM_TO_INCH)) + "";
                        break;
                    case 2:
                        value = new BigDecimal(metricValue * KM_TO_MILE).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                        break;
                }
        }
        return value + " " + getCurrentUnit(context, mIndex);
    }

    /**
     * Inverts the display factor: 68 inches / 0.39 gives about 174.36 cm, not exactly 175.
     */
    public static double inch2Cm(double inch) {
        return inch / CM_TO_INCH;
    }

    /**
     * Converts whatever the system unit is, unlike getDistanceValue.
     */
    public static double km2Mile(double km) {
        return km * KM_TO_MILE;
    }

    public static double mile2Km(double mile) {
        return mile / KM_TO_MILE;
    }

    /**
     * For example, 154 pounds / 2.2 gives 70 kg.
     */
    public static double pound2Kg(double pound) {
        return pound / KG_TO_POUND;
    }
}
