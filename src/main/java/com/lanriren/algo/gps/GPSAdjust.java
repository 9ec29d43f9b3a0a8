/*
 * Wraps two static native methods that take a GPSInfo array and a prior GPSInfo and return a
 * GPSInfo array.
 */
package com.lanriren.algo.gps;

public class GPSAdjust {
    static {
        System.loadLibrary("GpsAdjust_V1_3_1");
    }

    public native static GPSInfo[] gpsAdjust(GPSInfo[] gspInfos, GPSInfo priorGPS);

    public native static GPSInfo[] gpsAdjustWithPredication(GPSInfo[] gspInfos, GPSInfo priorGPS);
}
