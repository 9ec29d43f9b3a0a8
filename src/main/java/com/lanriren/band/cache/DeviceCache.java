/*
 * Keeps one process-wide store of device settings and readings as untyped objects in a
 * SparseArray, keyed by the int constants declared below. Callers reach the store only through
 * getInstanse, then put, get or clear entries by key, and must cast whatever get returns. Keys run
 * from 0 to 31, each used once, and the two arrays group the alarm and water keys so callers can
 * loop over them.
 */
package com.lanriren.band.cache;

import android.util.SparseArray;

public class DeviceCache {

    /**
     * Maps each key constant to its cached value; put on a key already present replaces the old
     * value.
     */
    private SparseArray<Object> mDeviceInfoMap;
    private static DeviceCache mInstanse;

    private DeviceCache(){
        mDeviceInfoMap = new SparseArray<>();
    }

    public static DeviceCache getInstanse() {
        // The instance is made on the first call, and every later call returns that same object,
        // so all callers share one map.
        if (mInstanse == null) mInstanse = new DeviceCache();
        return mInstanse;
    }

    public void put(int key, Object value){
        mDeviceInfoMap.put(key, value);
    }

    /**
     * Returns null when nothing has been put under the key or after clear.
     */
    public Object get(int key) {
        return mDeviceInfoMap.get(key);
    }

    public void clear() {
        mDeviceInfoMap.clear();
    }

    public static final int sDisturb = 0;
    public static final int sPressure = 1;
    public static final int sVersion = 2;
    public static final int sPower = 3;
    public static final int sFlip = 4;
    public static final int sTimeformat = 5;
    public static final int sAlarm1 = 6;
    public static final int sAlarm2 = 7;
    public static final int sAlarm3 = 8;

    /**
     * Alarm slots in order, so index 0 gives key 6 and index 2 gives key 8.
     */
    public static final int[] sAlarmArray = {sAlarm1, sAlarm2, sAlarm3};

    public static final int sSedentary = 9;

    public static final int sWater1 = 10;
    public static final int sWater2 = 11;
    public static final int sWater3 = 12;
    public static final int sWater4 = 13;
    public static final int sWater5 = 14;
    public static final int sWater6 = 15;
    public static final int sWater7 = 16;
    public static final int sWater8 = 17;

    /**
     * Water slots in order, so index 0 gives key 10 and index 7 gives key 17.
     */
    public static final int[] sWaterArray = {sWater1, sWater2, sWater3,
            sWater4, sWater5, sWater6,
            sWater7, sWater8};

    public static final int sMessage = 18;
    public static final int sDisplay = 20;
    public static final int sOrientation = 19;
    public static final int sStyle = 21;
    public static final int sHeartRateEnable = 22;
    public static final int sPersonalizationClock = 23;
    public static final int sPersonalizationPowerOn = 24;
    public static final int sPersonalizationPowerOff = 25;
    public static final int sDegree = 26;
    public static final int sBrightness = 27;
    public static final int sMusicCommand = 28;
    public static final int sDisplayTime = 29;
    public static final int sTimeView = 30;
    public static final int sAgps = 31;
}
