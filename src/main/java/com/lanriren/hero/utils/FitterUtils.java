/*
 * Scales a 720-wide design size to the screen width, so 100 on a 1080 screen becomes 150.
 */
package com.lanriren.hero.utils;

import com.lanriren.hero.common.Constants;

public class FitterUtils {
    //default 720
    public static int getRealWidth(int src){
        return Constants.PHONE_SCREEN_WIDTH*src/720;
    }
}
