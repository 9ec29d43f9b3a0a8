/*
 * Scales a length from a 750-unit-wide design to pixels on the current screen by multiplying by
 * the screen width in Constant before dividing, so results truncate to whole pixels.
 */
package com.lanriren.band.ui.layoutMargin;

import com.lanriren.common.Constant;

public class UnitConversionUtil {
	public static final int IPhone_750 = 750;

	public static int getSizewithpx(int size) {
		return (size*Constant.PHONE_SCREEN_WIDTH)/IPhone_750;

	}

}
