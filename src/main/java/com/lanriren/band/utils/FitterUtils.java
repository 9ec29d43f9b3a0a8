/*
 * Scales a width designed for 720 pixels to the screen's actual width.
 */
package com.lanriren.band.utils;

import com.lanriren.common.Constant;

public class FitterUtils {
    public static int getRealWidth(int widthZp720) {
        return Constant.PHONE_SCREEN_WIDTH * widthZp720 / 720;
    }
}
