/*
 * Shows a run on a Baidu map, with a panel for time, distance, pace and energy and a GPS signal
 * indicator. Each RunEvent loads that run's RunDisplay and its locations from the database on the
 * serial AsyncTask executor. onPostExecute records mLoadedId and calls onLoadComplete, which may
 * start a single upload of a stopped run and then redraws the panel and the trace. A successful
 * upload marks the row as synced through UpdateTask; a failure resets mUploadedId so a later load
 * can retry. The location client starts only once the map has loaded, and the map view gets the
 * fragment's pause, resume and destroy calls.
 */
package com.lanriren.hero.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.thread.Executable;
import com.lanriren.hero.common.thread.ThreadHelper;
import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.db.bean.RunningSetting;
import com.lanriren.hero.db.sqlitedal.RunDisplayDAL;
import com.lanriren.hero.db.sqlitedal.RunLocationDAL;
import com.lanriren.hero.event.RunEvent;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.api.RunApi;
import com.lanriren.hero.ui.api.impl.RunApiImpl;
import com.lanriren.hero.ui.view.run.SignalView;
import com.lanriren.hero.utils.DateUtils;
import com.lanriren.hero.utils.LocationUtils;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.MetricChangeUtil;
import com.lanriren.hero.utils.SignalConvertUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Implements GpsStatus.Listener so it can register itself with LocationManager in initLocation and
 * remove itself in onDestroyView.
 */
public class RunningFragment extends HomeBaseFragment implements GpsStatus.Listener {
    private ViewGroup mSportDetail;
    private TextView mTimeValue;
    private TextView mDistanceValue;
    private TextView mSpeedValue;
    private TextView mExpendValue;
    private TextView mMoreValue;
    private TextView mMoreLabel;
    private ViewGroup mTimeLayout;
    private ViewGroup mDistanceLayout;
    private ViewGroup mMoreLayout;
    private ProgressBar mProgressBar;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private ToggleButton mMapSwitch;
    private BitmapDescriptor mCurrentMarker;
    private Button mMapLocation;
    /**
     * One-shot flag: while true, the next location fix centres and zooms the map. onMapLoaded and
     * the location button set it, and the location listener clears it after one use.
     */
    private boolean isCallLocation = true;
    private SignalView mGPSSignal;
    private LocationManager mLocationManager;
    private LocationClient mLocClient;
    private final RunApi mRunApi = new RunApiImpl();
    /**
     * Id of the run most recently delivered by LoadDisplay, or -1 before any. onLoadComplete
     * compares it with mUploadedId.
     */
    private long mLoadedId = -1;
    /**
     * Id of the run whose upload has started or finished, or -1. It is set on the main thread and
     * reset from the upload failure callback, whose thread depends on RunApi.
     */
    private volatile long mUploadedId = -1;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_running_map, container, false);
        // initUI must run first because initMap uses mMapView and the other views it looks up.
        initUI(parent);
        initLocation();
        initMap(savedInstanceState);
        return parent;
    }

    private void initMap(Bundle savedInstanceState) {
        // Passes the saved state to the map view before the map is taken from it.
        mMapView.onCreate(getActivity(), savedInstanceState);
        final MapStatus.Builder builders = new MapStatus.Builder();

        // Wide starting camera over a fixed point, used until the first location fix zooms in.
        builders.zoom(5.0f);
        builders.target(new LatLng(30.664762, 104.074407));

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(builders.build());
        mBaiduMap = mMapView.getMap();
        // The map stays invisible until onMapLoaded shows it.
        mMapView.setVisibility(View.INVISIBLE);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                isCallLocation = true;
                mBaiduMap.setMyLocationEnabled(true);
                // The location client exists only after the map has loaded. Until then mLocClient
                // is null, which processClick and onDestroyView both check.
                mLocClient = new LocationClient(getActivity().getApplicationContext());
                mLocClient.registerLocationListener(mLocationListener);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                // Asks for coordinates in the map's own bd09ll system, so fixes can go straight
                // into MyLocationData.
                option.setCoorType("bd09ll");
                // A scan span of 0 requests a single fix rather than periodic ones. Further fixes
                // come from the location button calling requestLocation.
                option.setScanSpan(0);
                option.setIgnoreKillProcess(false);
                mLocClient.setLocOption(option);
                mLocClient.start();
                mMapView.setVisibility(View.VISIBLE);
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map toggles the panel between VISIBLE and GONE. updateDetail only
                // forces it visible from INVISIBLE, so a panel the user has hidden stays hidden on
                // later updates.
                if (mSportDetail.getVisibility() == View.VISIBLE) {
                    mSportDetail.setVisibility(View.GONE);
                } else {
                    mSportDetail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves point-of-interest taps unhandled.
                return false;
            }
        });
        mBaiduMap.getUiSettings().setCompassEnabled(false);
    }

    private void initUI(View parent) {
        mSportDetail = (ViewGroup) parent.findViewById(R.id.sport_detail);
        mTimeLayout = (ViewGroup) parent.findViewById(R.id.time_layout);
        mDistanceLayout = (ViewGroup) parent.findViewById(R.id.distance_layout);
        mMoreLayout = (ViewGroup) parent.findViewById(R.id.more_layout);

        mTimeValue = (TextView) parent.findViewById(R.id.time_value);
        mDistanceValue = (TextView) parent.findViewById(R.id.distance_value);
        mSpeedValue = (TextView) parent.findViewById(R.id.speed_value);
        mExpendValue = (TextView) parent.findViewById(R.id.expend_value);
        mMoreValue = (TextView) parent.findViewById(R.id.more_value);
        mMoreLabel = (TextView) parent.findViewById(R.id.more_label);

        mProgressBar = (ProgressBar) parent.findViewById(R.id.target_progress);
        mMapView = (MapView) parent.findViewById(R.id.sport_map);
        mMapSwitch = (ToggleButton) parent.findViewById(R.id.map_switch);
        mMapLocation = (Button) parent.findViewById(R.id.map_location);
        mGPSSignal = (SignalView) parent.findViewById(R.id.signal_mask);

        // The start-marker bitmap is loaded once and reused on every trace redraw.
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_trace_begin);

        // INVISIBLE rather than GONE, so updateDetail can tell a panel that was never shown from
        // one the user hid.
        mSportDetail.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mMapLocation.setOnClickListener(this);
        mMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // mMapView is nulled in onDestroyView, so a late toggle does nothing. Checked
                // selects the normal map, unchecked selects satellite.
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
        switch (view.getId()) {
            case R.id.map_location:
                // Before the map loads there is no client and the button does nothing. Setting
                // isCallLocation makes the requested fix recentre the map, and a stopped client is
                // restarted first.
                if (mLocClient != null) {
                    isCallLocation = true;
                    if (!mLocClient.isStarted()) {
                        mLocClient.start();
                    }
                    mLocClient.requestLocation();
                }
                break;
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            // Only satellite-status events update the signal view; every other event is ignored. A
            // SecurityException from getGpsStatus is printed and the indicator keeps its last
            // type.
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                try {
                    GpsStatus gpsStatus = mLocationManager.getGpsStatus(null); //取当前状态
                    SignalView.SignalType type = SignalConvertUtils.getGspSignalType(gpsStatus);
                    if(mGPSSignal != null){
                        mGPSSignal.setType(type);
                    }

                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    public void onEventMainThread(RunEvent event) {
        // Each event starts its own load on the serial executor, so results arrive in the same
        // order as the events.
        new LoadDisplay(this, event.id).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Holds the fragment weakly, so a load that finishes after the fragment is gone touches
     * nothing. The query runs off the main thread.
     */
    private static class LoadDisplay extends AsyncTask<Void, Void, RunDisplay> {
        private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();
        private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();
        private final WeakReference<RunningFragment> mReference;
        private final long mId;

        public LoadDisplay(RunningFragment fragment, long id) {
            mReference = new WeakReference<>(fragment);
            mId = id;
        }

        @Override
        protected RunDisplay doInBackground(Void... params) {
            RunDisplay display = mRunDisplayDAL.queryById(mId);
            // Locations are attached only when the run row exists. A missing row yields null,
            // which onPostExecute drops.
            if (display != null) {
                display.setLocationList(mRunLocationDAL.queryList(mId));
            }
            return display;
        }

        @Override
        protected void onPostExecute(RunDisplay runDisplay) {
            final RunningFragment fragment = mReference.get();
            if (fragment != null && runDisplay != null) {
                // mLoadedId must be set before onLoadComplete, because the upload check there
                // compares mUploadedId with it.
                fragment.mLoadedId = mId;
                fragment.onLoadComplete(runDisplay);
            }
        }
    }

    /**
     * Runs the upload on ThreadHelper's pool. An exception thrown by uploadRun is only printed;
     * mUploadedId is reset only by onUploadFailed.
     */
    private void upLoadData(final RunDisplay newDisplay) {
        LogUtil.log("上传跑步数据。。。。。。time = " + DateUtils.getDetailFormatTime(newDisplay.getStartTime()));
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    if (newDisplay != null) {
                        mRunApi.uploadRun(newDisplay, new RunApi.DataListener() {
                            @Override
                            public void onUploadSuccess(RunDisplay display) {
                                LogUtil.log("上传跑步数据成功");
                                // Persists the sync flag using the display that the API hands
                                // back.
                                updateRunData(display);
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传跑步数据失败");
                                // Clearing the guard lets the next load of the same run try the
                                // upload again.
                                mUploadedId = -1;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }, null);
    }

    private void updateRunData(RunDisplay display) {
        // Uses the parallel pool, so sync writes do not queue behind the serial loads.
        new UpdateTask(display).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class UpdateTask extends AsyncTask<Void, Void, Void> {
        private final RunDisplay data;

        public UpdateTask(RunDisplay data) {
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The row is marked synced before it is written, so later loads fail the getIsSync
            // check and skip the upload.
            data.setIsSync(true);
            new RunDisplayDAL().update(data);
            return null;
        }

    }

    private void onLoadComplete(RunDisplay runDisplay) {
        // Uploads only a stopped, unsynced run with distance above 5.0 that is not already being
        // uploaded. For example, two events for the same stopped run id 7: the first sets
        // mUploadedId to 7 and uploads, and the second sees 7 == 7 and skips.
        if (runDisplay.getState() == RunDisplay.STOP && runDisplay.getDistance() > 5.0 && !runDisplay.getIsSync()
                && mUploadedId != mLoadedId) {
            mUploadedId = mLoadedId;
            upLoadData(runDisplay);
        }
        // The panel and trace are redrawn whether or not an upload started.
        updateDetail(runDisplay);
        updateTrace(runDisplay);

    }

    private void updateDetail(RunDisplay runDisplay) {
        if (mSportDetail.getVisibility() == View.INVISIBLE) {
            mSportDetail.setVisibility(View.VISIBLE);
        }
        // Duration is taken as seconds, and hours are not capped. For example, 3725 gives 1 h, 2
        // min, 5 s, shown as "01:02:05".
        long time = runDisplay.getDuration();
        int hour = (int) (time / 60 / 60);
        int minute = (int) ((time / 60) % 60);
        int second = (int) (time % 60);

        String timeString = String.format("%02d:%02d:%02d", hour, minute, second);
        // The target state picks the layout. 0 shows time and distance with no progress. 1 is a
        // distance target with elapsed time in the extra slot. 2 is a time target with distance in
        // the extra slot. Any other value keeps the current layout.
        int state = AppConfig.getTargetState(RunningSetting.getTypeLabel(runDisplay.getType()));
        // total is divided by 1000 before every display and compared against a km target, so it is
        // in metres.
        double total = LocationUtils.getDistance(runDisplay);

        switch (state) {
            case 0:
                mTimeLayout.setVisibility(View.VISIBLE);
                mDistanceLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mMoreLayout.setVisibility(View.GONE);
                break;
            case 1:
                mTimeLayout.setVisibility(View.GONE);
                mDistanceLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mMoreLayout.setVisibility(View.VISIBLE);
                mMoreValue.setText(timeString);
                mMoreLabel.setText(getString(R.string.sport_time_label));

                double distanceTarget = AppConfig.getDistanceTarget(RunningSetting.getTypeLabel(runDisplay.getType()));
                // With system unit 1 the stored target is in miles and is converted, so both sides
                // of the ratio are in km.
                if (AppConfig.getSystemUnit() == 1) {
                    distanceTarget = MetricChangeUtil.mile2Km(distanceTarget);
                }
                // The ratio is truncated to a whole percent. For example, 2500 m against a 5 km
                // target gives 2.5 / 5 * 100 = 50.
                int percentD = (int) ((total / 1000.0) / distanceTarget * 100);
                mProgressBar.setProgress(percentD);
                break;

            case 2:
                mDistanceLayout.setVisibility(View.GONE);
                mTimeLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mMoreLayout.setVisibility(View.VISIBLE);

                int unitSize = MetricChangeUtil.getCurrentUnit(getContext(), 2).length();
                String distanceString = MetricChangeUtil.getCurrentValueString(getContext(), 2, (total / 1000.0));
                SpannableString distanceSp = new SpannableString(distanceString);
                // Shrinks the trailing unit characters to 60%, which assumes the formatted value
                // ends with the unit string.
                distanceSp.setSpan(new RelativeSizeSpan(0.6f), distanceString.length() - unitSize, distanceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mMoreValue.setText(distanceSp);
                mMoreLabel.setText(getString(R.string.sport_distance_label));
                int target = AppConfig.getTimeTarget(RunningSetting.getTypeLabel(runDisplay.getType()));
                int duration = (int) runDisplay.getDuration();
                // The target is in minutes. For example, 900 s against a 30 min target gives 900 *
                // 100 / 30 / 60 = 50, with integer division truncating at each step.
                int percentT = duration * 100 / target / 60;
                mProgressBar.setProgress(percentT);
                break;
        }
        // These fields are filled in every state, even when their layout is hidden.
        mTimeValue.setText(timeString);
        bindDistance(total);
        bindSpeed(runDisplay, total);
        bindExpend(total);

    }

    private void bindDistance(double total) {
        String distanceString = MetricChangeUtil.getCurrentValueString(getContext(), 2, total / 1000.0);
        int unitSize = MetricChangeUtil.getCurrentUnit(getContext(), 2).length();

        SpannableString distanceSp = new SpannableString(distanceString);
        // The distance unit is drawn at 40% of the value's size.
        distanceSp.setSpan(new RelativeSizeSpan(0.4f), distanceString.length() - unitSize, distanceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDistanceValue.setText(distanceSp);
    }

    private void bindSpeed(RunDisplay runDisplay, double total) {
        StringBuilder builder = new StringBuilder();
        if (total == 0) {
            // With no distance the pace is fixed, which also avoids dividing by zero.
            builder.append("0'00''");
        } else {
            // Pace is seconds per km, from duration in seconds times 1000 over metres. For
            // example, 1650 s over 5000 m gives 330, shown as 5'30''. In miles it becomes 531,
            // shown as 8'51''.
            int secondCount = (int) (runDisplay.getDuration() * 1000 / total);
            if (AppConfig.getSystemUnit() == 1) {
                secondCount = (int) (secondCount * 1.6093);
            }
            // Minutes wrap at 60, and zero parts are omitted. 300 s shows only "5'", and an exact
            // 60-minute pace leaves the text empty.
            int minuteSpeed = (secondCount / 60) % 60;
            int secondSpeed = secondCount % 60;

            if (minuteSpeed != 0) {
                builder.append(minuteSpeed + "'");
            }
            if (secondSpeed != 0) {
                builder.append(String.format("%02d''", secondSpeed));
            }
        }
        // The +1 includes the "/" so that the "/unit" suffix shrinks together; the space before it
        // keeps full size.
        int unitSize = MetricChangeUtil.getCurrentUnit(getContext(), 2).length() + 1;
        String spreadString = builder.toString() + " /" + MetricChangeUtil.getCurrentUnit(getContext(), 2);
        SpannableString spreadSp = new SpannableString(spreadString);
        spreadSp.setSpan(new RelativeSizeSpan(0.6f), spreadString.length() - unitSize, spreadString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpeedValue.setText(spreadSp);
    }

    private void bindExpend(double total) {
        String expendString;
        try {
            // Both the distance and the result are divided by 1000, as the weight is kept in
            // grams. For example, 5 km at 60000 g gives 5*60000*1.036/1000, shown as 310.8. An
            // unparsable or null weight falls back to "0".
            expendString = String.format(Locale.getDefault(), "%.1f", convert(total / 1000.0, Float.parseFloat(AppConfig.getWeight())) / 1000) + " " + getString(R.string.kcal_unit);
        } catch (Exception e) {
            expendString = "0 " + getString(R.string.kcal_unit);
        }
        // Sizes the span from the kcal unit length, so only the unit shrinks, in both the normal
        // and the fallback text.
        int unitSize = getString(R.string.kcal_unit).length();
        SpannableString expendSp = new SpannableString(expendString);
        expendSp.setSpan(new RelativeSizeSpan(0.6f), expendString.length() - unitSize, expendString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mExpendValue.setText(expendSp);
    }

    // Energy estimate from distance in km and body weight
    private static double convert(double distance, float weight) {
        return distance * weight * 1.036f;
    }

    private void updateTrace(RunDisplay runDisplay) {
        List<LatLng> points = runDisplay.getPointList();
        // With fewer than two points the old trace is left on the map; nothing is cleared.
        if (points == null || points.size() < 2) {
            return;
        }
        // Clearing first removes the previous marker and polyline, because the whole trace is
        // redrawn on each load.
        mBaiduMap.clear();
        OverlayOptions startOptions = new MarkerOptions()
                .anchor(.5f, .5f)
                .position(points.get(0))
                .icon(mCurrentMarker);

        mBaiduMap.addOverlay(startOptions);

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.width(8);
        polylineOptions.points(points);
        polylineOptions.color(getResources().getColor(R.color.running_gps_track));

        mBaiduMap.addOverlay(polylineOptions);

        // The last point becomes the my-location dot and the camera target, and the current zoom
        // is kept.
        LatLng last = points.get(points.size() - 1);
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(last.latitude).longitude(last.longitude).build();
        mBaiduMap.setMyLocationData(locData);

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(new LatLng(last.latitude, last.longitude));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));

    }

    private void initLocation() {
        mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // The listener is registered only if fine-location permission is already granted. Without
        // it the signal view never updates.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.addGpsStatusListener(this);
        }
    }

    /**
     * Every fix moves the my-location dot. Only a fix that arrives while isCallLocation is set
     * recentres and zooms the map.
     */
    private final BDLocationListener mLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is nulled in onDestroyView, so fixes that arrive late are ignored.
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isCallLocation) {
                isCallLocation = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(20.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };


    @Override
    public void onPause() {
        // Forwards the pause to the map view so it stops rendering.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Forwards the resume to the map view so it resumes rendering.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Location callbacks are stopped and unregistered before the map view is destroyed, so no
        // fix reaches a destroyed map. mMapView is then nulled, which the listener and the map
        // switch check.
        mLocationManager.removeGpsStatusListener(this);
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
