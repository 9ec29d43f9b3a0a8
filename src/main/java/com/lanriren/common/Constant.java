package com.lanriren.common;

import com.lanriren.band.common.Constants;

/**
 * The name band code uses for {@link Constants}: every field is Constants' own, so a value set
 * through one name (e.g. PHONE_SCREEN_WIDTH) is read through the other.
 */
public class Constant extends Constants {
}
