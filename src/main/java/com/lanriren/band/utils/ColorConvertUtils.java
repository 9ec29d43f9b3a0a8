/*
 * Maps a pace value to an opaque colour, red at 13 and above, shading through yellow to pure green
 * below 6.
 */
package com.lanriren.band.utils;

import android.graphics.Color;

public class ColorConvertUtils {

    /**
     * 根据配速获取应该画的颜色
     */
    public static int getPaceColor(double paceRate) {
        int color = 0xFFFF0000;
        if (paceRate >= 13) {
            color = 0xFFFF0000;
        } else if (paceRate < 13 && paceRate >= 9) {
            double precent = (paceRate - 9) / (double) 4;
            // Between 9 and 13 green falls from 97 to 0, e.g. 11 gives 97 - 48 = 49.
            int g = 97 - (int) (97 * precent);
            color = Color.argb(255, 255, g, 0);
        } else if (paceRate < 9 && paceRate >= 6) {
            double precent = (paceRate - 6) / (double) 3;
            // Between 6 and 9 green falls from 255 to 97, e.g. 7.5 gives 255 - 79 = 176.
            int g = 255 - (int) (158 * precent);
            color = Color.argb(255, 255, g, 0);
        } else if (paceRate < 6) {
            color = 0xff00ff00;
        }

        return color;
    }
}
