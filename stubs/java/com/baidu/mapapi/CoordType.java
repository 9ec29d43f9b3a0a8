// Stand-in for the Baidu map SDK's CoordType: the coordinate system the app's map coordinates are in.
package com.baidu.mapapi;

public enum CoordType {
    /** Baidu's own system, offset from GCJ02. */
    BD09LL,
    /** China's official offset system. */
    GCJ02
}
