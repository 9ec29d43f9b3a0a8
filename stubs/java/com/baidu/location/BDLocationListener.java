// Stand-in for the Baidu location SDK's BDLocationListener: receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Reports whether the phone is on a mobile hotspot; the stand-in client never calls it. */
    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
