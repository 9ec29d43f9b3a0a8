// Stand-in for the Baidu map SDK's PolylineOptions: a line through points of the map, in one colour or one colour per segment.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    List<LatLng> mPoints = new ArrayList<>();
    List<Integer> mColors;
    int mColor = 0xFF000000;
    int mWidth = 5;

    /** Line width in pixels. */
    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        return this;
    }

    /** One colour per segment, from the first point on; segments past the list take the last colour. */
    public PolylineOptions colorsValues(List<Integer> colors) {
        mColors = new ArrayList<>(colors);
        return this;
    }

    int colorOfSegment(int index) {
        if (mColors == null || mColors.isEmpty()) {
            return mColor;
        }
        return mColors.get(Math.min(index, mColors.size() - 1));
    }
}
