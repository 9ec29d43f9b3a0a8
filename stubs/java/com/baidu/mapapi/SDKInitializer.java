// Stand-in for the Baidu map SDK's SDKInitializer: sets the coordinate system the map and converters use (the stand-in map needs no engine or key to start).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType sCoordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    /** Nothing to start: the stand-in map draws without a native engine or an API key. */
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }

    public static CoordType getCoordType() {
        return sCoordType;
    }
}
