// Stand-in for the Baidu location SDK's LocationClient: takes fixes from Android's LocationManager and hands them on converted to the option's coordinate type.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes fixes from Android's LocationManager, not from Baidu's location service. Each fix is
 * converted from WGS84 to the option's coordinate type and handed on the main looper to every
 * registered listener. start and requestLocation send the requests, stop removes them, and fixes
 * that arrive after stop are dropped.
 */
public class LocationClient {
    private static final String TAG = "LocationClient";

    private final LocationManager mLocationManager;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        request();
    }

    public void stop() {
        mStarted = false;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mSystemListener);
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Asks for one more fix; returns 0, or 1 when the client is not started. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        request();
        return 0;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (mOption.mOpenGps && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void request() {
        if (mLocationManager == null) {
            return;
        }
        try {
            for (String provider : providers()) {
                if (mOption.mScanSpan < 1000) {
                    mLocationManager.requestSingleUpdate(provider, mSystemListener, Looper.getMainLooper());
                } else {
                    mLocationManager.requestLocationUpdates(provider, mOption.mScanSpan, 0, mSystemListener,
                            Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
        }
    }

    private void deliver(Location location) {
        if (!mStarted) {
            return;
        }
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        if ("gcj02".equalsIgnoreCase(mOption.mCoorType)) {
            point = CoordinateConverter.wgsToGcj(point);
        } else if ("bd09ll".equalsIgnoreCase(mOption.mCoorType)) {
            point = CoordinateConverter.gcjToBd(CoordinateConverter.wgsToGcj(point));
        }
        BDLocation fix = new BDLocation(point.latitude, point.longitude);
        for (BDLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
