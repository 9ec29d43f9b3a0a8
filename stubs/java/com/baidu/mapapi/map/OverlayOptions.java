// Stand-in for the Baidu map SDK's OverlayOptions: something the map draws over its ground.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
