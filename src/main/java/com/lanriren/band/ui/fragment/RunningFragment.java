/*
 * Shows one run on a map with its time, distance, pace, calories and target progress, and uploads
 * the run once it has stopped. Each RunEvent starts a LoadDisplay task that reads the run and its
 * points from the database on a background thread, then hands the result to onLoadComplete on the
 * main thread. onLoadComplete may start an upload, refreshes the text panel through updateDetail
 * and redraws the track through updateTrace. A location client, created only after the map has
 * loaded, centres the map on the user, and GPS status events drive the signal view. The map view
 * must get the fragment's pause, resume and destroy calls, which the lifecycle overrides forward.
 */
package com.lanriren.band.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.lanriren.band.R;
import com.lanriren.band.common.Constants;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunningSetting;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.event.RunEvent;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.api.RunApi;
import com.lanriren.band.ui.api.impl.RunApiImpl;
import com.lanriren.band.ui.view.run.SignalView;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.LocationUtils;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.SignalConvertUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Also receives GPS status callbacks, registered in initLocation and removed in onDestroyView, to
 * drive the satellite signal view.
 */
public class RunningFragment extends HomeBaseFragment implements GpsStatus.Listener {
    /**
     * When true, the next location fix recentres and zooms the map, then clears the flag. Map load
     * and the location button set it again.
     */
    private boolean isCallLocation = true;
    /**
     * Stays null until the map has loaded, so processClick and onDestroyView check it before use.
     */
    private LocationClient mLocClient;
    private BitmapDescriptor mCurrentMarker;
    private ViewGroup mSportDetail;
    private ViewGroup mTimeLayout;
    private ViewGroup mDistanceLayout;
    private ViewGroup mMoreLayout;
    private MapView mMapView;
    private Button mMapLocation;
    private SignalView mGPSSignal;
    private ToggleButton mMapSwitch;
    private final RunApi mRunApi = new RunApiImpl();
    /**
     * The id of the run whose upload is in flight or done, or -1 for none. It stops repeated
     * events for the same stopped run from uploading it twice, and it is reset to -1 on failure so
     * the next event retries. It is volatile because the upload failure callback can write it off
     * the main thread.
     */
    private volatile long mUploadedId = -1;
    private BaiduMap mBaiduMap;
    private TextView mTimeValue;
    private TextView mDistanceValue;
    private TextView mSpeedValue;
    private TextView mExpendValue;
    private TextView mMoreValue;
    private ProgressBar mProgressBar;
    private LocationManager mLocationManager;
    /**
     * Keyed by resource id, so each drawable is loaded and given bounds once.
     */
    private SparseArray<Drawable> mDrawableCache = new SparseArray<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_running_map,container,false);
        // initUI must run first: initMap uses mMapView and the detail panel that it looks up.
        initUI(view);
        initLocation();
        initMap(savedInstanceState);
        return view;
    }

    /**
     * The map stays invisible at a fixed start point and zoom until its load callback fires. Only
     * then is the location client created and started, and the map made visible.
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(getActivity(), savedInstanceState);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(5f);
        LatLng point = new LatLng(30.664762,104.074407);
        builder.target(point);
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap = mMapView.getMap();
        mMapView.setVisibility(View.INVISIBLE);
        mBaiduMap.setMapStatus(statusUpdate);
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                isCallLocation = true;
                mBaiduMap.setMyLocationEnabled(true);
                mLocClient = new LocationClient(getActivity().getApplicationContext());
                mLocClient.registerLocationListener(mLocationListener);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开GPS
                option.setCoorType("bd09ll");// 设置坐标类型
                // A span of 0 asks for a single fix, so further fixes come only from
                // processClick's requestLocation.
                option.setScanSpan(0);// 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
                option.setIgnoreKillProcess(false);
                mLocClient.setLocOption(option);
                mLocClient.start();
                mMapView.setVisibility(View.VISIBLE);
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap toggles the panel between VISIBLE and GONE. GONE differs from the
                // INVISIBLE start state, so updateDetail does not reshow a panel the user hid.
                if(mSportDetail.getVisibility() == View.VISIBLE) {
                    mSportDetail.setVisibility(View.GONE);
                } else {
                    mSportDetail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.getUiSettings().setCompassEnabled(false);
    }

    private void initUI(View view) {
        mSportDetail = (ViewGroup) view.findViewById(R.id.sport_detail);
        mTimeLayout = (ViewGroup) view.findViewById(R.id.time_layout);
        mDistanceLayout = (ViewGroup) view.findViewById(R.id.distance_layout);
        mMoreLayout = (ViewGroup) view.findViewById(R.id.more_layout);
        mTimeValue = (TextView) view.findViewById(R.id.time_value);
        mDistanceValue = (TextView) view.findViewById(R.id.distance_value);
        mSpeedValue = (TextView) view.findViewById(R.id.speed_value);
        mExpendValue = (TextView) view.findViewById(R.id.expend_value);
        mMoreValue = (TextView) view.findViewById(R.id.more_value);
        mProgressBar = (ProgressBar) view.findViewById(R.id.target_progress);
        mMapView = (MapView) view.findViewById(R.id.sport_map);
        mMapSwitch = (ToggleButton) view.findViewById(R.id.map_switch);
        mMapLocation = (Button) view.findViewById(R.id.map_location);
        mGPSSignal = (SignalView) view.findViewById(R.id.signal_mask);
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_trace_begin);
        // INVISIBLE marks "no data yet". updateDetail turns this into VISIBLE on the first loaded
        // run.
        mSportDetail.setVisibility(View.INVISIBLE);
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(RunEvent event) {
        // The serial executor keeps the loads, and so their results, in the order of the events.
        new LoadDisplay(this,event.id)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * The API call runs on the helper's pool thread. On success the run is marked synced through
     * updateRunData; on failure mUploadedId is cleared. Exceptions thrown by the call are only
     * printed, which leaves mUploadedId set, so that run is not retried.
     */
    private void upLoadData(RunDisplay display) {
        LogUtil.log("上传跑步数据。。。。。。time = " + DateUtils.getDetailFormatTime(display.getStartTime()));
        final RunDisplay newDisplay = display;
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {

            @Override
            public Object execute() throws Exception {
                try {
                    if(newDisplay != null) {
                        mRunApi.uploadRun(newDisplay, new RunApi.DataListener() {
                            @Override
                            public void onUploadSuccess(RunDisplay display) {
                                LogUtil.log("上传跑步数据成功");
                                updateRunData(display);

                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传跑步数据失败");
                                mUploadedId = -1;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        },null);
    }

    private void updateRunData(RunDisplay display) {
        // Persisting the synced flag is database work, so it runs off the main thread.
        new UpdateTask(display).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An upload needs all four conditions: the run is stopped, longer than 5, not yet synced and
     * not already the uploading id. The id is recorded before the upload starts, so events that
     * arrive during the upload skip it.
     */
    private void onLoadComplete(RunDisplay data) {
        if(data.getState() == RunDisplay.STOP && data.getDistance() > 5
                && !data.getIsSync() && mUploadedId != data.getId()) {
            mUploadedId = data.getId();
            upLoadData(data);
        }
        updateDetail(data);
        updateTrace(data);
    }

    /**
     * The stored duration is in seconds and is split into hours, minutes and seconds. For example,
     * 3725 gives 62 minutes, so 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". Hours are
     * not capped.
     */
    private void updateDetail(RunDisplay current) {
        if(mSportDetail.getVisibility() == View.INVISIBLE) {
            mSportDetail.setVisibility(View.VISIBLE);
        }
        long duration = current.getDuration();
        long minutes = duration /  60;
        int hour = (int) (minutes / 60);
        int min = (int) (minutes % 60);
        int sec = (int) (duration % 60);
        String time = String.format("%02d:%02d:%02d",hour,min,sec);
        String typeLabel = RunningSetting.getTypeLabel(current.getType());
        int nowTarget = AppConfig.getTargetState(typeLabel);
        final double distanceValue = LocationUtils.getDistance(current);
        // The target state for this run type picks which blocks show. Any value other than 0, 1 or
        // 2 leaves the layouts as they were.
        switch (nowTarget) {
            case 0: // no target
                mTimeLayout.setVisibility(View.VISIBLE);
                mDistanceLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mMoreLayout.setVisibility(View.GONE);
                break;
            case 1: // distance target
                mTimeLayout.setVisibility(View.GONE);
                mDistanceLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mMoreLayout.setVisibility(View.VISIBLE);
                mMoreValue.setText(time);
                mMoreValue.setCompoundDrawables(null,getDrawableByResId(R.mipmap.band_sport_logo_time),null,null);
                double distance = AppConfig.getDistanceTarget(
                        RunningSetting.getTypeLabel(current.getType()));
                if(AppConfig.getSystemUnit() == 1) {
                    distance = MetricChangeUtil.mile2Km(distance);
                }
                // Metres are turned into kilometres and divided by the target in km. For example,
                // 2500 m against a 5 km target gives 0.5, which becomes progress 50.
                int progress = (int) ((distanceValue / 1000) / distance * 100);
                mProgressBar.setProgress(progress);
                break;
            case 2: // time target
                mDistanceLayout.setVisibility(View.GONE);
                mTimeLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mMoreLayout.setVisibility(View.VISIBLE);
                int unitLen = MetricChangeUtil.getCurrentUnit(getContext(), Constants.DISTANCE_TYPE).length();
                String value = MetricChangeUtil.getCurrentValueString(getContext(),
                        Constants.DISTANCE_TYPE,distanceValue/1000);
                SpannableString span = new SpannableString(value);
                // The last unitLen characters are taken to be the unit text, which is then drawn
                // at 0.6 size.
                span.setSpan(new RelativeSizeSpan(0.6f),value.length() - unitLen,value.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mMoreValue.setText(span);
                mMoreValue.setCompoundDrawables(null,getDrawableByResId(R.mipmap.band_sport_logo_distance),null,null);
                int target = AppConfig.getTimeTarget(RunningSetting.getTypeLabel(current.getType()));
                // The duration is cast to int before the multiply. The target is divided by 60, so
                // it is treated as minutes. For example, 900 s against a 30 target gives 90000 /
                // 30 / 60 = 50.
                progress = (int) current.getDuration() * 100 / target / 60;
                mProgressBar.setProgress(progress);
                break;
        }
        mTimeValue.setText(time);
        bindDistance(distanceValue);
        bindSpeed(current,distanceValue);
        bindExpend(distanceValue);
    }

    /**
     * Bounds are set because setCompoundDrawables uses the drawable's own bounds. A failed load
     * returns null and is not cached, so the next call tries again.
     */
    private Drawable getDrawableByResId(int resID) {
        Drawable drawable = mDrawableCache.get(resID);
        if (drawable == null) {
            try {
                drawable = getContext().getResources().getDrawable(resID);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mDrawableCache.put(resID, drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * The distance arrives in metres and is formatted in kilometres by the unit helper. The
     * trailing unit characters are drawn at 0.4 size.
     */
    private void bindDistance(double distance) {
        if(getContext() != null) {
            String valueString = MetricChangeUtil.getCurrentValueString(getContext(),
                    Constants.DISTANCE_TYPE, distance / 1000);
            int unitLength = MetricChangeUtil.getCurrentUnit(getContext(), Constants.DISTANCE_TYPE).length();

            SpannableString span = new SpannableString(valueString);
            span.setSpan(new RelativeSizeSpan(0.4f),
                    valueString.length() - unitLength, valueString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDistanceValue.setText(span);
        }
    }

    /**
     * Pace is seconds per kilometre: duration times 1000 over metres. For example, 1500 s over
     * 4800 m gives 312, shown as 5'12''. Under unit 1, the same case that converts miles to km
     * above, this is scaled by 1.6093 to seconds per mile.
     */
    private void  bindSpeed(RunDisplay current,double distance) {
        if(getContext() != null) {
            StringBuilder sb = new StringBuilder();
            if (distance == 0) {
                sb.append("0'").append("00''");
            } else {
                int speed = (int) (current.getDuration() * 1000 / distance);
                if (AppConfig.getSystemUnit() == 1) {
                    speed = (int) (speed * 1.6093);
                }
                // Minutes are not wrapped at 60, so a pace of an hour or more keeps its hours as
                // minutes. A zero minute or second part is left out of the text.
                int min = speed / 60;
                int second = speed % 60;
                if (min != 0) {
                    sb.append(min + "'");
                }
                if (second != 0) {
                    String sec = String.format("%02d''", second);
                    sb.append(sec);
                }
            }
            // The extra 1 makes the shrunk span cover the "/" as well as the unit, leaving the
            // space before it at full size.
            int unitLength = MetricChangeUtil.getCurrentUnit(getContext(),
                    Constants.DISTANCE_TYPE).length() + 1;
            String spString = sb.toString() + " /" + MetricChangeUtil
                    .getCurrentUnit(getContext(), Constants.DISTANCE_TYPE);
            SpannableString span = new SpannableString(spString);
            span.setSpan(new RelativeSizeSpan(0.6f),
                    spString.length() - unitLength, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpeedValue.setText(span);
        }
    }

    private void bindExpend(double distance) {
        if(getContext() != null) {
            String expend;
            try {
                // Distance is passed in kilometres and the weight is kept in grams. 5 km at 60000
                // g gives 5 * 60000 * 1.036 = 310800, which the next line divides down to 310.8
                // kcal. A missing or unparsable weight throws here and falls to the "0" text.
                double calories = convert(distance / 1000, Float.parseFloat(AppConfig.getWeight()));
                calories = calories / 1000;
                expend = String.format(Locale.getDefault(), "%.1f", calories) + " " +
                        getString(R.string.unit_kcal);
            } catch (Exception e) {
                // Whatever the failure, the panel still shows a value with the same unit, so the
                // span below always finds its unit text.
                expend = "0 " + getString(R.string.unit_kcal);
            }
            int unitLength = getString(R.string.unit_kcal).length();
            SpannableString span = new SpannableString(expend);
            span.setSpan(new RelativeSizeSpan(0.6f),
                    expend.length() - unitLength, expend.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mExpendValue.setText(span);
        }
    }

    /**
     * With fewer than two points nothing is cleared or drawn, so the last track stays on screen.
     * Otherwise the map is wiped and redrawn: a start marker at the first point, the polyline, and
     * the location dot at the last point, which the camera pans to without changing zoom.
     */
    private void updateTrace(RunDisplay display) {
        final List<LatLng> points = display.getPointList();
        if(points == null || points.size() < 2) {
            return;
        }
        mBaiduMap.clear();
        if(getContext() != null) {
            MarkerOptions options = new MarkerOptions().anchor(.5f, .5f)
                    .position(points.get(0))
                    .icon(mCurrentMarker);
            mBaiduMap.addOverlay(options);
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.width(8);
            polylineOptions.points(points);
            polylineOptions.color(getResources().getColor(R.color.running_gps_track));
            mBaiduMap.addOverlay(polylineOptions);
            LatLng point = points.get(points.size() - 1);
            MyLocationData locationData = new MyLocationData.Builder()
                    .latitude(point.latitude).longitude(point.longitude).build();
            mBaiduMap.setMyLocationData(locationData);
            MapStatus.Builder builder = new MapStatus.Builder();
            LatLng newPoint = new LatLng(point.latitude,
                    point.longitude);
            builder.target(newPoint);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    private final BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is nulled in onDestroyView, so fixes that arrive after the view is gone are
            // dropped here.
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isCallLocation) {
                isCallLocation = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // The first fix after a request pans to the user at zoom 20. Later fixes only move
                // the location dot.
                builder.target(ll).zoom(20.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    /**
     * Being static and holding the fragment through a WeakReference, the task does not keep a
     * destroyed fragment alive. Results for a collected fragment, or for an id with no row, are
     * dropped.
     */
    private static class LoadDisplay extends AsyncTask<Void, Void, RunDisplay> {
        private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();
        private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();
        private final WeakReference<RunningFragment> mReference;
        private final long mId;

        public LoadDisplay(RunningFragment fragment, long id) {
            mReference = new WeakReference<>(fragment);
            this.mId = id;
        }

        @Override
        protected RunDisplay doInBackground(Void... voids) {
            RunDisplay data = mRunDisplayDAL.queryById(mId);
            if(data != null) {
                // The points are loaded into the same object so that updateTrace can read them
                // from getPointList.
                data.setLocationList(mRunLocationDAL.queryList(mId));
            }
            return data;
        }

        @Override
        protected void onPostExecute(RunDisplay data) {
            RunningFragment fragment = mReference.get();
            if(fragment != null && data != null) {
                fragment.onLoadComplete(data);
            }
        }

    }

    /**
     * Sets the synced flag on the very object the upload callback returned and writes it back.
     * Later loads then see it as synced and skip the upload.
     */
    private static class UpdateTask extends AsyncTask<Void,Void,Void> {
        private final RunDisplay data;

        public UpdateTask(RunDisplay data) {
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            data.setIsSync(true);
            new RunDisplayDAL().update(data);
            return null;
        }
    }

    /**
     * The GPS listener is only added when fine location permission is already granted. Without it,
     * the signal view gets no updates.
     */
    private void initLocation() {
        mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                mLocationManager.addGpsStatusListener(this);
            } catch (UnsupportedOperationException e) {
                // SDK 31+ may refuse the GpsStatus API; the signal view then stays as it is.
            }
        }
    }

    /**
     * The distance is expected in kilometres and the weight as given by AppConfig. The float
     * factor 1.036f is widened to double in the product.
     */
    private static double convert(double distance, float weight) {
        return distance * weight * 1.036f;
    }

    @Override
    protected void initListener() {
        mMapLocation.setOnClickListener(this);
        mMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mBaiduMap != null && mMapView != null) {
                    if (isChecked) {
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    } else {
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    }
                }
            }
        });
    }

    @Override
    protected void processClick(View view) {
        // Only the location button is handled. It re-arms the one-time recentring, restarts the
        // client if it was stopped, and asks for a fresh fix. Before the map has loaded there is
        // no client, so the tap does nothing.
        if (view.getId() == R.id.map_location) {
            if (mLocClient != null) {
                isCallLocation = true;
                if (!mLocClient.isStarted()) {
                    mLocClient.start();
                }
                mLocClient.requestLocation();
            }
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Only satellite status events carry the data the signal conversion reads. Other GPS
        // events are ignored.
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            try {
                GpsStatus status = mLocationManager.getGpsStatus(null);
                SignalView.SignalType type = SignalConvertUtils.getGspSignalType(status);
                if (mGPSSignal != null) {
                    mGPSSignal.setType(type);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onPause() {
        // The map view must follow the fragment's pause and resume, so each call is forwarded
        // before the super call.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Teardown order matters. The client is stopped and its listener removed before the map view
     * is destroyed, and mMapView is nulled so that late location fixes and toggles see it gone.
     */
    @Override
    public void onDestroyView() {
        try {
            mLocationManager.removeGpsStatusListener(this);
        } catch (UnsupportedOperationException e) {
            // refused as in initLocation
        }
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(mLocationListener);
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mBaiduMap.clear();
        super.onDestroyView();
    }
}
