/*
 * Body-metric helpers. getBMI divides weight by height squared and rounds through getDouble, which
 * formats with a DecimalFormat pattern and parses the text back into a double. getFactorBybmi maps
 * a BMI to an integer factor that peaks at 8 for BMI 24 and falls away on both sides.
 * getThresholdValue multiplies its input by 1000.
 */
package com.lanriren.band.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MovdesUtils {
    private static final String TAG = "Jxr35";

    /**
     * Example: w 70 and h 1.75 give 22.857…, and the "#.0" pattern makes it 22.9.
     */
    public static Double getBMI(double w, double h) {
        double bmi = w / (h * h);
        Log.i(TAG, "getBMI.. bmi: " + bmi + ", weight: " + w +", height: " + h);
        return getDouble(bmi, "#.0");
    }

    public static int getThresholdValue(int distance) {
        return distance * 1000;
    }

    /**
     * double类型的数字按给定格式格式化
     *
     * @param d
     * @return 例：14.333333, 表示为 14.3
     */
    public static double getDouble(double d, String str) {
        // US symbols, since parseDouble accepts only '.'; the default locale is left as it is.
        DecimalFormat df = new DecimalFormat(str, DecimalFormatSymbols.getInstance(Locale.US));
        String format = df.format(d);
        if (format.indexOf(",") > 0) {
            format = format.replace(",", ".");
        }
        return Double.parseDouble(format);
    }

    /**
     * Worked values: bmi 16 gives round(5.25) = 5, bmi 22 gives 7, bmi 30 gives 5, and bmi 40
     * gives 0, which is raised to 2. A NaN fails every test and returns 0.
     */
    public static int getFactorBybmi(double bmi) {
        int factor = 0;
        if (bmi < 18.5) {
            factor = (int) Math.round(6 - (18.5 - bmi) * 0.3);
            factor = factor < 2 ? 2 : factor;
        } else if (bmi < 24 && bmi >= 18.5) {
            factor = (int) Math.round(8 - (24 - bmi) * 0.4);
        } else if (bmi < 28 && bmi >= 24) {
            // bmi = 28, factor = 5; bmi = 24, factor = 8,
            factor = (int) Math.round(8 - (bmi - 24) * 0.8);
        } else if (bmi >= 28) {
            factor = (int) Math.round(6 - (bmi - 28) * 0.5);
            factor = factor < 2 ? 2 : factor;
        }
        return factor;
    }
}
