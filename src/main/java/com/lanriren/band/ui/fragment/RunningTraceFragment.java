/*
 * Shows one finished run on a Baidu map along with its time, distance, pace and calorie figures,
 * and can save a shareable image of the screen. setInit must supply the run id and title listener
 * before the map finishes loading, because the map's load callback is the only caller of loadData.
 * LoadDisplay reads the run and its locations off the main thread and passes them to
 * onLoadComplete. That method sets the title, starts an upload for an unsynced stopped run, fills
 * the figure views and starts AdjustTask. AdjustTask smooths the speeds and hands points and
 * speeds to updateTrace, which draws the markers and a speed-coloured line. Both tasks check
 * mMapView, which onDestroyView sets to null, before touching the fragment.
 */
package com.lanriren.band.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.lanriren.algo.gps.GPSInfo;
import com.lanriren.band.common.Constants;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.ui.activity.RunningDetailActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.api.RunApi;
import com.lanriren.band.ui.api.impl.RunApiImpl;
import com.lanriren.band.utils.ColorConvertUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.LocationUtils;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.SmoothSpeed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RunningTraceFragment extends HomeBaseFragment{

    /**
     * Used only by upLoadData. Its success callback marks the run as synced locally.
     */
    private final RunApi  mRunApi          =new RunApiImpl();
    private MapView       mMapView;
    private ToggleButton  mMapSwitch;
    private BaiduMap      mBaiduMap;
    private LocationClient mLocClient;
    private BitmapDescriptor mBeginMarker;
    private BitmapDescriptor mEndMarker;
    private TextView mTimeValue;
    private TextView mSpeedValue;
    private TextView mDistanceValue;
    private TextView mExpendValue;
    private ViewGroup mContentLayout;

    /**
     * Stays -1 until setInit runs. loadData treats -1 as no run and starts nothing.
     */
    private long mDisplayId     =-1;
    /**
     * Read without a null check in onLoadComplete, so setInit must have been called before any
     * load finishes.
     */
    private RunningDetailActivity.UpdateListener mListener;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_running_trace,container,false);
        initUI(contentView);
        initMap(savedInstanceState);
        return contentView;
    }

    /**
     * Depends on initUI having already found mMapView. initView keeps that order.
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(getActivity(),savedInstanceState);

        //隐藏地图自带控件(缩放视图)
        mMapView.showZoomControls(false);

        mBaiduMap = mMapView.getMap();
        mMapView.setVisibility(View.INVISIBLE);//地图加载完成后显示

        initLocation();//初始化定位相关功能
    }

    /**
     * Puts the camera on a fixed point at zoom 5 as a placeholder. The trace later replaces it by
     * fitting the camera to the run's bounds. Because loadData is started from onMapLoaded, run
     * data is only read once the map can take overlays.
     */
    private void initLocation() {
        MapStatus.Builder builders = new MapStatus.Builder();
        builders.zoom(5.0f);
        builders.target(new LatLng(30.664762,104.074407));//调整至成都
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builders.build());
        mBaiduMap.setMapStatus(mapStatusUpdate);

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mBaiduMap.setMyLocationEnabled(true);

                // Uses the activity's application context, so getActivity() must still return the
                // activity when the map finishes loading.
                mLocClient = new LocationClient(getActivity().getApplicationContext());//声明LocationClient类
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);//打开gps
                option.setCoorType("bd09ll");     //设置坐标类型
                option.setScanSpan(0);
                option.setIgnoreKillProcess(false);
                mLocClient.setLocOption(option);

                mLocClient.start();//开启定位
                mMapView.setVisibility(View.VISIBLE);
                // Called only here, after the map has been made visible.
                loadData();
            }
        });

        mBaiduMap.getUiSettings().setCompassEnabled(false);
    }


    private void initUI(View view) {
        mTimeValue     = view.findViewById(R.id.time_value);
        mDistanceValue = view.findViewById(R.id.distance_value);
        mSpeedValue    = view.findViewById(R.id.speed_value);
        mExpendValue   = view.findViewById(R.id.expend_value);
        mMapView       = view.findViewById(R.id.sport_map);
        mMapSwitch     = view.findViewById(R.id.map_switch);
        mBeginMarker   = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_trace_begin);
        mEndMarker     = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_trace_end);
        mContentLayout = view.findViewById(R.id.content_layout);
    }

    @Override
    protected void initData() {

    }

    private void loadData() {
        if (mDisplayId != -1) {
            // LoadDisplay holds the fragment weakly, so a slow query does not keep a closed
            // fragment alive.
            new LoadDisplay(this,mDisplayId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs the upload on the app's queued thread pool. Any exception from uploadRun is printed and
     * swallowed. A failed upload only logs and leaves isSync false, so the same run qualifies for
     * upload again the next time it is opened.
     */
    private void upLoadData(final RunDisplay newDisplay) {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    if (newDisplay != null) {
                        mRunApi.uploadRun(newDisplay, new RunApi.DataListener() {
                            @Override
                            public void onUploadSuccess(RunDisplay display) {
                                LogUtil.log("上传跑步数据成功");
                                // The returned display, not newDisplay, is what gets flagged as
                                // synced and written.
                                updateRunData(display);
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传跑步数据失败");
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

    private  void updateRunData(final RunDisplay data) {
        new UpdateTask(data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Both values are only stored here. They take effect when the map's load callback calls
     * loadData.
     */
    public void setInit(RunningDetailActivity.UpdateListener listener, long runId) {
        mListener = listener;
        mDisplayId = runId;
    }

    /**
     * Combines the map snapshot, the figures layout and a 100dp footer into one bitmap and saves
     * it, then notifies the listener from the snapshot callback. Canvas height is tailStartY -
     * contentTop + screenHeight. For example, with screenHeight 1920, a content top of 300 and
     * 106dp equal to 318px, the canvas is 1938 tall. The footer is drawn at y 1620, and at 300px
     * tall it ends at 1920.
     */
    public void cacheBitmap(final RunningDetailActivity.SnapshotListener listener) {
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                View tailView        = LayoutInflater.from(getContext()).inflate(R.layout.tail_running_snapshot, null);
                Bitmap tailBitmap    = ImageUtil.getBitmapFromView(tailView,
                        ImageUtil.getScreenWidth(getContext()), DimenUtil.dp2px(getContext(), 100));
                Bitmap contentBitmap = ImageUtil.getBitmapFromView(mContentLayout);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                int screenWidth = ImageUtil.getScreenWidth(getActivity());
                int screenHeight = ImageUtil.getScreenHeight(getActivity());
                int[] location = new int[2];
                mContentLayout.getLocationOnScreen(location);
                int tailStartY = DimenUtil.dp2px(getActivity(), 106);
                Bitmap sourceBitmap = Bitmap.createBitmap(screenWidth,
                        tailStartY - location[1] + screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(sourceBitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, paint); //先画地图快照
                // With DARKEN each pixel keeps the darker of the layers. The content layout's
                // light background therefore does not hide the map drawn beneath it, while its
                // dark text still shows.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                canvas.drawBitmap(contentBitmap, 0, 0, paint); //画中间的内容
                canvas.drawBitmap(tailBitmap, 0, screenHeight - location[1], paint); //画尾部
                canvas.save(Canvas.ALL_SAVE_FLAG);
                // The listener is told after the file write returns. Listeners can then read the
                // saved image.
                ImageUtil.saveMyBitmap(sourceBitmap,"lanriren_run_share.jpg");
                listener.onSnapshotComplete();
            }
        });
    }

    /**
     * Upload needs all three conditions: the run is stopped, its distance is greater than 5, and
     * it is not yet synced. The figures and the trace are drawn whether or not an upload starts.
     */
    private void onLoadComplete(final RunDisplay runDisplay) {
        String title = DateUtils.getSportItemDate(runDisplay.getStartTime())
                + " " + DateUtils.getSportItemTime(runDisplay.getStartTime());
        mListener.updateTitle(title);
        if (runDisplay.getState() == RunDisplay.STOP
                && runDisplay.getDistance() > 5 && !runDisplay.getIsSync()) {
            upLoadData(runDisplay);
        }

        updateDetail(runDisplay);
        adjustGps(runDisplay);
    }

    private void adjustGps(RunDisplay runDisplay) {
        new AdjustTask(this,runDisplay).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The distance is computed once and shared by the distance and calorie views. bindSpeed
     * recomputes it from the run.
     */
    private void updateDetail(RunDisplay runDisplay) {
        double total = LocationUtils.getDistance(runDisplay);
        bindTime(runDisplay);
        bindDistance(total);
        bindSpeed(runDisplay);
        bindExpend(total);
    }

    /**
     * Duration is split as seconds, and hours are not wrapped. For example, 3725 gives 01:02:05
     * and 90000 gives 25:00:00.
     */
    private void bindTime(RunDisplay runDisplay) {
        long time = runDisplay.getDuration();
        int hour = (int) (time / 60 / 60);
        int minute = (int) (time / 60 % 60);
        int second = (int) (time % 60);
        String timeString = String.format("%02d:%02d:%02d", hour, minute, second);
        mTimeValue.setText(timeString);
    }

    private void bindDistance(double total) {
        // Divides by 1000 before formatting. The span below assumes the formatted string ends with
        // the unit text returned by getCurrentUnit.
        String distanceString = MetricChangeUtil.getCurrentValueString(getContext(), Constants.DISTANCE_TYPE, total / 1000);
        int unitSize = MetricChangeUtil.getCurrentUnit(getContext(), Constants.DISTANCE_TYPE).length();
        SpannableString distanceSp = new SpannableString(distanceString);
        // Shrinks only the trailing unit to 40% so the number stands out. For example, if the unit
        // were two characters, only the last two characters would be resized.
        distanceSp.setSpan(new RelativeSizeSpan(0.4f), distanceString.length() - unitSize,
                distanceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDistanceValue.setText(distanceSp);
    }

    private void bindSpeed(RunDisplay runDisplay) {
        StringBuilder builder = new StringBuilder();
        // Seconds per 1000 distance units. For example, duration 1530 over distance 5000 gives
        // 306, shown as 5'06''. A zero distance gives a pace of 0.
        double distance = LocationUtils.getDistance(runDisplay);
        int secondCount = distance > 0 ? (int) (runDisplay.getDuration() * 1000 / distance) : 0;
        // When the system unit setting is 1, the pace is scaled by 1.6093 and truncated.
        // Continuing the example, 306 becomes 492, shown as 8'12''.
        if(AppConfig.getSystemUnit()==1){
            secondCount =  (int)(secondCount*1.6093);
        }
        // Minutes are not wrapped at 60, so a pace of an hour or more per unit keeps its hours as
        // minutes.
        int minuteSpeed = secondCount / 60;
        int secondSpeed = secondCount % 60;
        // A zero part is left out. For example, 300 gives 5' and 45 gives 45''. A pace of 0 leaves
        // the builder empty, so only " /" and the unit are shown.
        if (minuteSpeed != 0) {
            builder.append(minuteSpeed + "\'");
        }
        if (secondSpeed != 0) {
            builder.append(String.format("%02d\'\'", secondSpeed));
        }
        // The extra 1 covers the slash, so the span resizes "/unit" but not the space before it.
        int unitSize = MetricChangeUtil.getCurrentUnit(getContext(), Constants.DISTANCE_TYPE).length() + 1;
        String speedString =
                builder.toString()+" /" + MetricChangeUtil.getCurrentUnit(getContext(), Constants.DISTANCE_TYPE);
        SpannableString speedSp = new SpannableString(speedString);
        speedSp.setSpan(new RelativeSizeSpan(0.6f), speedString.length() - unitSize,
                speedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpeedValue.setText(speedSp);
    }

    private void bindExpend(double total) {
        String expendString;
        try {
            // Weight is parsed from a string setting. Any parse or format failure shows "0"
            // instead. The weight is kept in grams: with total 5000 and weight 60000, convert gives
            // 310800, which divides to 310.8 and shows as "310.8". The default locale decides the
            // decimal separator.
            expendString =
                    String.format(Locale.getDefault(), "%.1f", convert(total / 1000, Float
                            .parseFloat(AppConfig.getWeight())) / 1000) + " " + getString(R.string.kcal_unit);
        } catch (Exception e) {
            expendString = "0" + " " + getString(R.string.kcal_unit);
        }

        // Both branches end with the unit, so the span always lands on it.
        int unitSize = getString(R.string.kcal_unit).length();
        //只缩小末尾unitSize位的单位文字
        SpannableString expendSp = new SpannableString(expendString);
        expendSp.setSpan(new RelativeSizeSpan(0.6f), expendString.length() - unitSize,
                expendString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mExpendValue.setText(expendSp);
    }

    /**
     * Multiplies weight by distance by 1.036. Callers pass distance already divided by 1000 and
     * divide the result by 1000 again.
     */
    private static double convert(double distance, float weight) {
        return weight * distance * 1.036f;
    }

    /**
     * Needs at least two points, and expects one speed per point in the same order, which
     * AdjustTask provides. Returning before clear leaves any earlier overlays in place when there
     * are too few points.
     */
    private void updateTrace(List<LatLng> latLngDest,Double[] speedDest) {
        if (latLngDest == null || latLngDest.size() < 2) {
            return;
        }

        // Removes earlier overlays so a repeated call does not stack markers and lines.
        mBaiduMap.clear();
        if (latLngDest == null || latLngDest.size() == 0) {
            return;
        }

        // The markers sit on the first and last moving points rather than the raw ends. Standing
        // still before or after the run therefore does not place a marker.
        LatLng startPoint = getStartPoint(latLngDest,speedDest);
        LatLng endPoint = getEndPoint(latLngDest,speedDest);
        OverlayOptions startOptions =  new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(startPoint)
                .icon(mBeginMarker);
        mBaiduMap.addOverlay(startOptions);

        OverlayOptions endOptions = new MarkerOptions()
                .position(endPoint)
                .anchor(0.5f, 0.5f)
                .icon(mEndMarker);
        mBaiduMap.addOverlay(endOptions);

        List<Integer> colors = new ArrayList<>();
        // Each speed is turned into a pace value for the colour lookup, and a zero speed maps to 0
        // to avoid dividing by zero. For example, speed 2.5 gives 1 / (2.5 * 60 / 1000) = 6.67.
        for (int i = 0; i < speedDest.length; i++) {
            colors.add(
                    ColorConvertUtils.getPaceColor(Double.compare(speedDest[i], 0d) == 0 ? 0 :
                            1 / (speedDest[i] * 60 / 1000)));
        }

        PolylineOptions polylineOptions = new PolylineOptions();  //绘制多彩线
        polylineOptions.width(8);
        polylineOptions.points(latLngDest);
        // One colour per point, so colors has the same length as the point list.
        polylineOptions.colorsValues(colors);
        mBaiduMap.addOverlay(polylineOptions);

        // Fits the camera to every point so the whole route is in view.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngDest) {
            builder.include(latLng);
        }
        MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        mBaiduMap.animateMapStatus(msUpdate);
    }


    /**
     * Returns the point at the first index whose speed is above zero. For example, speeds [0, 0,
     * 1.2, 3.0] give index 2. If no speed is positive, it falls back to index 0.
     */
    private LatLng getStartPoint(List<LatLng> latLngSource,Double[] speedSource) {
        int position = 0;
        for (int i = 0; i < speedSource.length; i++) {
            if (speedSource[i] > 0) {
                position = i;
                break;
            }
        }
        return latLngSource.get(position);
    }

    /**
     * Mirrors getStartPoint from the end: the last positive speed wins, or the last index if none
     * is positive.
     */
    private LatLng getEndPoint(List<LatLng> latLngSource,Double[] speedSource) {
        int position = speedSource.length - 1;
        for (int i = speedSource.length - 1; i >= 0; i--) {
            if (speedSource[i] > 0) {
                position = i;
                break;
            }
        }
        return latLngSource.get(position);
    }

    @Override
    protected void initListener() {
        // Checked selects the normal map and unchecked selects satellite. The null checks skip the
        // change once the view has been torn down.
        mMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
    protected void processClick(View v) {

    }

    @Override
    public void onPause() {
        //在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        //在activity执行onResume时执行mMapView.onResume (),实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        //关闭定位图层
        if (mLocClient != null) {
             // The client exists only if the map finished loading, hence the null check.
             mLocClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Setting mMapView to null is the signal LoadDisplay and AdjustTask check, so results that
        // arrive late do not touch a destroyed map.
        mMapView = null;
        mBaiduMap.clear();
        super.onDestroyView();
    }


    /**
     * Loads one run and its stored locations off the main thread. Only a weak reference to the
     * fragment is held.
     */
    private static class LoadDisplay extends AsyncTask<Void,Void,RunDisplay> {

        private final    RunDisplayDAL mRunDisplayDAL    =new RunDisplayDAL();
        private final    RunLocationDAL mRunLocationDAL  =new RunLocationDAL();
        private final long                     mId;
        private final WeakReference<RunningTraceFragment> mReference;

        public LoadDisplay(RunningTraceFragment fragment,long runId) {
            mReference = new WeakReference<>(fragment);
            mId = runId;
        }

        @Override
        protected RunDisplay doInBackground(Void... params) {
            // Returns null when no run has this id, and locations are attached only when the run
            // exists.
            RunDisplay runDisplay = mRunDisplayDAL.queryById(mId);
            if (runDisplay != null) {
                runDisplay.setLocationList(mRunLocationDAL.queryList(mId));
            }
            return runDisplay;
        }

        @Override
        protected void onPostExecute(RunDisplay runDisplay) {
            final RunningTraceFragment fragment = mReference.get();
            // A missing run, a collected fragment or a destroyed view ends the load silently, and
            // the title is left as it is.
            if (fragment != null && fragment.isAdded() && fragment.mMapView != null
                    && runDisplay != null) {
                fragment.onLoadComplete(runDisplay);
            }
        }
    }

    /**
     * Holds no fragment reference, so it still marks the run synced and writes it to the database
     * after the fragment is gone.
     */
    private static class UpdateTask extends AsyncTask<Void,Void,Void> {

        private final RunDisplay data;

        public UpdateTask(RunDisplay data) {
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            data.setIsSync(true);
            new RunDisplayDAL().update(data);
            return null;
        }
    }


    /**
     * Turns a run's points and recorded locations into parallel lists of positions and smoothed
     * speeds for updateTrace.
     */
    private static class AdjustTask extends AsyncTask<Void,Void,Object[]> {

        private final WeakReference<RunningTraceFragment> mReference;
        private final RunDisplay                          mRunDisplay;

        public AdjustTask(RunningTraceFragment fragment,RunDisplay runDisplay) {
            mReference  =   new WeakReference<>(fragment);
            mRunDisplay =runDisplay;
        }

        @Override
        protected Object[] doInBackground(Void... voids) {
            // Points and locations are paired by index. The location list must be at least as long
            // as the point list, or get(i) throws.
            List<LatLng> latLngs          = mRunDisplay.getPointList();
            List<RunLocation> locations   = mRunDisplay.getLocationList();
            int size               = latLngs.size();
            GPSInfo[] gpsInfoSrc           = new GPSInfo[size];
            for (int i = 0; i < size; i++) {
                GPSInfo gpsInfo = new GPSInfo();
                gpsInfo.accuracy   = locations.get(i).getAccuracy();
                gpsInfo.latitude   = latLngs.get(i).latitude;
                gpsInfo.longitude  = latLngs.get(i).longitude;
                gpsInfo.speed      = locations.get(i).getSpeed();
                gpsInfo.time       = locations.get(i).getSplitTime();
                gpsInfoSrc[i]      = gpsInfo;
            }
            // Unpacks the GPSInfo array into the two parallel results that updateTrace expects:
            // one LatLng and one speed per entry.
            int N = gpsInfoSrc.length;
            Double[] destSpeed    = new Double[N];
            List<LatLng> newLatLngs        = new ArrayList<>();
            for (int i = 0; i < N; i++) {
                destSpeed[i] = gpsInfoSrc[i].speed;
                newLatLngs.add(new LatLng(gpsInfoSrc[i].latitude,gpsInfoSrc[i].longitude));
            }

            // The window grows with the run at one tenth of the point count. For example, 50
            // points give a window of 5, and fewer than 10 points give a window of 0.
            SmoothSpeed.slidingWindow(destSpeed, size / 10);
            // Both results travel in one array: the points at index 0 and the speeds at index 1,
            // which onPostExecute casts back.
            return new Object[]{newLatLngs,destSpeed};
        }

        @Override
        protected void onPostExecute(Object[] result) {
            RunningTraceFragment fragment =mReference.get();
            // Unlike LoadDisplay, this does not check isAdded. A null mMapView is the only sign it
            // uses that the view is gone.
            if (fragment != null && fragment.mMapView != null) {
                List<LatLng> points =(List<LatLng>)result[0];
                Double[] speeds    =(Double[]) result[1];
                fragment.updateTrace(points,speeds);
            }
        }
    }
}
