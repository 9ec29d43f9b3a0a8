package com.lanriren.bandapi.entity;

/**
 * One blood pressure reading of the band; time in seconds.
 */
public class BlePressure {
    public int sbp;
    public int dbp;
    public long time;
}
