/*
 * Converts a length on a 750-unit-wide design to pixels on the current screen.
 */
package com.lanriren.hero.ui.layoutMargin;

import com.lanriren.hero.common.Constants;

/**
 * 统一整体按照宽度750的尺寸搭建布局，自适应换算其他屏幕的像素
 */
public class UnitConversionUtil {

    public static final int IPhone_750 = 750;

    public static int getSizewithpx(int px){

        // Multiplies before dividing, so small values keep precision; e.g. 1 at 1080 px gives
        // 1080/750 = 1.
        return Constants.PHONE_SCREEN_WIDTH *px / IPhone_750;
    }
}
