/*
 * Defines fourteen private integer sport-type codes, numbered 1 to 14 without gaps or repeats.
 */
package com.lanriren.bandapi.sport;

public class SportPlusType {
    /**
     * GPS-prefixed codes take 1 to 3 and APP-prefixed codes take 12 to 14.
     */
    private static final int TYPE_GPS_RUN = 1;
    private static final int TYPE_GPS_RIDE = 2;
    private static final int TYPE_GPS_WALK = 3;

    /**
     * Unprefixed codes run from 4 to 11, with two separate run codes, 4 and 7.
     */
    private static final int TYPE_RUN = 4;
    private static final int TYPE_JUMP = 5;
    private static final int TYPE_SWIM = 6;
    private static final int TYPE_RUN_2 = 7;
    private static final int TYPE_WALK = 8;
    private static final int TYPE_RIDE = 9;
    private static final int TYPE_TRAIN = 10;
    private static final int TYPE_SWING = 11;
    private static final int TYPE_APP_RUN = 12;
    private static final int TYPE_APP_RIDE = 13;
    private static final int TYPE_APP_WALK = 14;

}
