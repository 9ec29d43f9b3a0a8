// Stand-in for the Baidu map SDK's LatLngBounds: the smallest latitude/longitude box around some points.
package com.baidu.mapapi.model;

/**
 * Unlike the SDK's LatLngBounds, this stub has no contains(LatLng) test.
 */
public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    private LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
    }

    public static class Builder {
        private double mNorth = -90;
        private double mSouth = 90;
        private double mEast = -180;
        private double mWest = 180;
        private boolean mEmpty = true;

        public Builder include(LatLng point) {
            mEmpty = false;
            mNorth = Math.max(mNorth, point.latitude);
            mSouth = Math.min(mSouth, point.latitude);
            mEast = Math.max(mEast, point.longitude);
            mWest = Math.min(mWest, point.longitude);
            return this;
        }

        /** The box, or null when no point was included. */
        public LatLngBounds build() {
            return mEmpty ? null : new LatLngBounds(new LatLng(mNorth, mEast), new LatLng(mSouth, mWest));
        }
    }
}
