/*
 * Holds two flags, an enable switch and a Celsius choice, both true by default; the no-argument
 * constructor keeps those defaults.
 */
package com.lanriren.band.cache;

public class DeviceDegree {
    public boolean mEnable = true;
    public boolean mIsCelsius = true;

    public DeviceDegree(boolean enable, boolean isCelsius){
        this.mEnable = enable;
        this.mIsCelsius = isCelsius;
    }

    public DeviceDegree(){
    }

    @Override
    public String toString() {
        return "DeviceDegree{" +
                "mEnable=" + mEnable +
                ", mIsCelsius=" + mIsCelsius +
                '}';
    }
}
