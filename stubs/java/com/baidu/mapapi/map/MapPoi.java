// Stand-in for the Baidu map SDK's MapPoi: a named place on the map; the stand-in map has none, so it never reports one.
package com.baidu.mapapi.map;

public class MapPoi {
}
