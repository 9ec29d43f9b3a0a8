// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, map status, map type and user location that its MapView draws.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    private static final double TILE = 256;

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        /** A named place was tapped; return true when handled. */
        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings(this);
    final List<OverlayOptions> mOverlays = new ArrayList<>();
    int mMapType = MAP_TYPE_NORMAL;
    boolean mMyLocationEnabled;
    MyLocationData mMyLocation;
    LatLng mTarget = new LatLng(39.915, 116.404);
    float mZoom = 12f;
    private LatLngBounds mPendingBounds;
    private OnMapLoadedCallback mLoadedCallback;
    private boolean mLoaded;
    OnMapClickListener mClickListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMapType(int type) {
        mMapType = type;
        redraw();
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        redraw();
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocation = data;
        redraw();
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** Moves the map as setMapStatus does; the stand-in jumps instead of gliding. */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
        redraw();
    }

    /** Removes all overlays. */
    public void clear() {
        mOverlays.clear();
        redraw();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** Hands a picture of the map as it is now to the callback, on the main thread. */
    public void snapshot(SnapshotReadyCallback callback) {
        mView.snapshot(callback);
    }

    /** The callback runs once the map is on screen, or at once (posted) if it already is. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        if (mLoaded && callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mClickListener = listener;
    }

    void onLoaded() {
        mLoaded = true;
        if (mLoadedCallback != null) {
            mLoadedCallback.onMapLoaded();
        }
    }

    void redraw() {
        mView.invalidateMap();
    }

    boolean isCompassEnabled() {
        return mUiSettings.mCompassEnabled;
    }

    void zoomBy(float delta) {
        mZoom = clampZoom(mZoom + delta);
        redraw();
    }

    private void apply(MapStatusUpdate update) {
        if (update.mBounds != null) {
            mPendingBounds = update.mBounds;
            fitPendingBounds(mView.getWidth(), mView.getHeight());
        } else if (update.mStatus != null) {
            if (update.mStatus.mTarget != null) {
                mTarget = update.mStatus.mTarget;
            }
            if (!Float.isNaN(update.mStatus.mZoom)) {
                mZoom = clampZoom(update.mStatus.mZoom);
            }
        }
        redraw();
    }

    /** Centres on the waiting box and zooms so it fills 80 % of the map; waits while the map has no size. */
    void fitPendingBounds(int width, int height) {
        if (mPendingBounds == null || width <= 0 || height <= 0) {
            return;
        }
        LatLngBounds bounds = mPendingBounds;
        mPendingBounds = null;
        mTarget = bounds.getCenter();
        double[] ne = world(bounds.northeast, 0);
        double[] sw = world(bounds.southwest, 0);
        double dx = Math.max(Math.abs(ne[0] - sw[0]), 1e-9);
        double dy = Math.max(Math.abs(ne[1] - sw[1]), 1e-9);
        double zoom = Math.min(Math.log(width * 0.8 / dx), Math.log(height * 0.8 / dy)) / Math.log(2);
        mZoom = clampZoom((float) zoom);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(zoom, MAX_ZOOM));
    }

    /** Web Mercator pixel position of a point at a zoom level. */
    static double[] world(LatLng p, float zoom) {
        double size = TILE * Math.pow(2, zoom);
        double lat = Math.max(-85.05, Math.min(p.latitude, 85.05));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (p.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = TILE * Math.pow(2, zoom);
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /** Where a point is drawn on a map view of the given size. */
    PointF toScreen(LatLng p, int width, int height) {
        double[] center = world(mTarget, mZoom);
        double[] point = world(p, mZoom);
        return new PointF((float) (width / 2.0 + point[0] - center[0]), (float) (height / 2.0 + point[1] - center[1]));
    }

    LatLng fromScreen(float x, float y, int width, int height) {
        double[] center = world(mTarget, mZoom);
        return fromWorld(center[0] + x - width / 2.0, center[1] + y - height / 2.0, mZoom);
    }

    /** Moves the map by a drag of dx, dy pixels. */
    void panBy(float dx, float dy) {
        double[] center = world(mTarget, mZoom);
        mTarget = fromWorld(center[0] - dx, center[1] - dy, mZoom);
        redraw();
    }
}
