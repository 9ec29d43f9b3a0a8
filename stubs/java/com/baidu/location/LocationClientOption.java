// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
    boolean mOpenGps;
    String mCoorType = "gcj02";
    int mScanSpan;
    boolean mIgnoreKillProcess = true;

    /** Uses the GPS receiver besides the network position. */
    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /** "bd09ll", "gcj02" or "wgs84": the coordinates the fixes are given in. */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 gives one fix per start or requestLocation. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    /** Whether stop leaves the location service running; the stand-in has no separate service to keep. */
    public void setIgnoreKillProcess(boolean ignore) {
        mIgnoreKillProcess = ignore;
    }
}
