package com.lanriren.algo.gps;

/**
 * 一个 GPS 点，GPSAdjust 的输入和输出。字段名由本地库按名字读写，不能修改。
 */
public class GPSInfo {
    /** 纬度，度 */
    public double latitude;
    /** 经度，度 */
    public double longitude;
    /** 速度，米/秒 */
    public double speed;
    /** 精度，米 */
    public double accuracy;
    /** 时间，毫秒 */
    public long time;
}
