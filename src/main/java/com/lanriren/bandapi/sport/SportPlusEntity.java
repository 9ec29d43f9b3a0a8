package com.lanriren.bandapi.sport;

import java.util.List;

/**
 * One sport+ record from the band; fields follow the SportPlusData keys. Start time in seconds;
 * speeds, elevation, uphill and downhill are ×100. mLocations is filled by the details reply.
 */
public class SportPlusEntity {
    public int mSportType;
    public long mStartTime;
    public int mDuration;
    public int mDistance;
    public int mCalories;
    public int mSpeedAvg;
    public int mSpeedMax;
    public int mRateAvg;
    public int mRateMin;
    public int mRateMax;
    public int mElevation;
    public int mUphill;
    public int mDownhill;
    public int mStepRate;
    public int mSportCount;
    public List<SportLocation> mLocations;
}
