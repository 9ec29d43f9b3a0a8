// Stand-in for the Baidu location SDK's BDLocation: one position fix, in the client's coordinate type.
package com.baidu.location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;

    public BDLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
