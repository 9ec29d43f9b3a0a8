/*
 * Computes a BMI rounded to one decimal, maps it through piecewise linear segments to an integer
 * factor, and scales that factor to a threshold. getDouble does the rounding by formatting to text
 * and parsing it back.
 */
package com.lanriren.hero.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MovdesUtils {
    public static Double getBMI(double weight, double height) {
        // For example weight 70 and height 1.75 give 22.857, rounded to 22.9.
        double bmiKey = getDouble(weight / (height * height), "#.0");
        return bmiKey;
    }

    public static double getDouble(double sourceData, String sf) {
        // DecimalFormat rounds half-even by default.
        DecimalFormat df = new DecimalFormat(sf, DecimalFormatSymbols.getInstance(Locale.US));
        String str = df.format(sourceData);
        // The format uses US symbols and ASCII digits, since parseDouble accepts only
        // '.'.
        if (str.indexOf(",") > 0) {
            str = str.replace(",", ".");
        }
        return Double.parseDouble(str);
    }

    public static int getFactorBybmi(double bmi) {
        int factor = 0;
        //18.5以下的线性系数
        if (bmi < 18.5) {
            // For example bmi 15 gives 6 - 1.05 = 4.95, rounded to 5; the factor never drops below
            // 2.
            factor = (int) Math.round(6.0 - (18.5 - bmi) * 0.3);
            if (factor < 2) {
                factor = 2;
            }
        } else if (bmi < 24.0 && bmi >= 18.5) {
            //18.5-24的线性系数
            factor = (int) Math.round(8.0 - (24.0 - bmi) * 0.4);
        } else if (bmi < 28.0 && bmi >= 24.0) {
            // For example bmi 26 gives 8 - 1.6 = 6.4, rounded to 6.
            factor = (int) Math.round(8.0 - (bmi - 24.0) * 0.8);
        } else if (bmi >= 28.0) {
            // Bmi 30 gives 5, and from bmi 36 upward the clamp holds it at 2. A NaN bmi fails
            // every comparison and returns 0.
            factor = (int) Math.round(6.0 - (bmi - 28.0) * 0.5);
            if (factor < 2) {
                factor = 2;
            }
        }
        return factor;
    }

    //根据系数算出阈值
    public static int getThresholdValue(int factor) {
        // For example factor 8 gives threshold 8000.
        int threshold = factor * 1000;
        return threshold;
    }
}
