// Stand-in for the Baidu map SDK's UiSettings: which controls the map shows.
package com.baidu.mapapi.map;

public class UiSettings {
    private final BaiduMap mMap;
    boolean mCompassEnabled = true;

    UiSettings(BaiduMap map) {
        mMap = map;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
        mMap.redraw();
    }
}
