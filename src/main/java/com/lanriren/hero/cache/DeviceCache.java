/*
 * Keeps one shared store of device settings, keyed by the integer constants below, with each key
 * holding whatever object a caller puts under it. The first call to getInstanse creates the single
 * instance and later calls return that same instance. Every caller therefore reads and writes one
 * map until clear empties it.
 */
package com.lanriren.hero.cache;

import android.util.SparseArray;

public class DeviceCache {

    public static final int sDisturb    = 0;
    public static final int sPressure   = 1;
    public static final int sVersion    = 2;
    public static final int sPower      = 3;
    public static final int sFlip       = 4;
    public static final int sTimeformat = 5;
    public static final int sAlarm1     = 6;
    public static final int sAlarm2     = 7;
    public static final int sAlarm3     = 8;
    public static final int sSedentary  = 9;
    public static final int sWater1     = 10;
    public static final int sWater2     = 11;
    public static final int sWater3     = 12;
    public static final int sWater4     = 13;
    public static final int sWater5     = 14;
    public static final int sWater6     = 15;
    public static final int sWater7     = 16;
    public static final int sWater8     = 17;
    public static final int sMessage    = 18;
    public static final int sOrientation= 19;
    public static final int sDisplay    = 20;
    public static final int sStyle      = 21;
    public static final int sHeartRateEnable = 22;
    public static final int sPersonalizationClock = 23;
    public static final int sPersonalizationPowerOn = 24;
    public static final int sPersonalizationPowerOff = 25;

    /**
     * Keys of the three alarm slots in order, so callers can reach a slot by its position.
     */
    public static final int[] sAlarmArray = {sAlarm1, sAlarm2, sAlarm3};

    /**
     * Keys of the eight water slots: position 0 to 7 maps to key 10 to 17.
     */
    public static final int[] sWaterArray = {sWater1, sWater2, sWater3, sWater4, sWater5, sWater6, sWater7, sWater8};

    /**
     * Values are stored as Object, so a caller must cast what get returns to the type that was
     * put.
     */
    private SparseArray<Object> mDeviceInfoMap = new SparseArray<>();

    private static DeviceCache mInstanse;
    private DeviceCache(){
    }

    public static DeviceCache getInstanse(){
        if(mInstanse == null){
            mInstanse = new DeviceCache();
        }
        return mInstanse;
    }

    public void put(int key, Object obj){
        mDeviceInfoMap.put(key,obj);
    }

    /**
     * Returns null when nothing has been put under key.
     */
    public Object get(int key){
       return mDeviceInfoMap.get(key);
    }

    public void clear(){
        mDeviceInfoMap.clear();
    }
}
