/*
 * Shows one recorded workout: a map track colored by pace, summary figures, a pace or speed chart,
 * a heart-rate line chart and a heart-rate zone pie, plus a shareable screenshot. initData
 * resolves the workout into mSportEntity and then sets up the title bar, map, rate chart and pie.
 * When the map finishes loading, initSportData smooths the GPS fixes on an io thread and hands off
 * to the main thread. There, updateTrace, updateSpeedView and updateSpeedChart run in that order,
 * because each reads speed fields that the earlier step wrote. The static MAX_RATE, derived from
 * the user's birth year, sets the heart-rate zone boundaries.
 */
package com.lanriren.band.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.lanriren.algo.gps.GPSAdjust;
import com.lanriren.band.common.Constants;
import com.lanriren.algo.gps.GPSInfo;
import com.lanriren.band.R;
import com.lanriren.band.cache.SportLocation;
import com.lanriren.band.cache.SportPlusCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.mvp.presenter.SportPlusDetailsPresenter;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.HeyRatePlusAdapter;
import com.lanriren.band.ui.adapter.SportPlusAdapter;
import com.lanriren.band.ui.view.LinearGradientView;
import com.lanriren.band.ui.view.SportPlusChartView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.ColorConvertUtils;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.SmoothSpeed;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SportPlusDetailActivity extends HomeBaseActivity {

    /**
     * Intent extra keys read in initData; when both extras are present, the entity extra wins over
     * the id.
     */
    private static final String DISPLAY_ID = "display_id";
    private static final String DISPLAY_ENTITY = "display_entity";
    /**
     * Static, so a value set by initMaxValue stays for later instances of this activity; it keeps
     * 200 until a user with a parsable birthday is found.
     */
    private static float MAX_RATE = 200;

    /**
     * Opens the detail for a stored run; initData loads it and its location list from the database
     * by this id.
     */
    public static void show(Context context, long displayId) {
        Intent intent = new Intent(context, SportPlusDetailActivity.class);
        intent.putExtra(DISPLAY_ID, displayId);
        context.startActivity(intent);
    }

    /**
     * Opens the detail for an in-memory workout, passed as a Serializable extra, so no database
     * lookup is needed.
     */
    public static void show(Context context, SportPlusCache sportPlus) {
        Intent intent = new Intent(context, SportPlusDetailActivity.class);
        intent.putExtra(DISPLAY_ENTITY, sportPlus);
        context.startActivity(intent);
    }

    @BindView(R.id.map_view)
    MapView mMapView;

    @BindView(R.id.switch_map)
    ToggleButton mMapSwitch;

    @BindView(R.id.layout_map_mask)
    ImageView mMapMask;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.sport_logo)
    ImageView mSportLogo;

    @BindView(R.id.time)
    TextView mTime;

    @BindView(R.id.distance)
    TextView mDistance;

    @BindView(R.id.calories)
    TextView mCalories;

    @BindView(R.id.rate_chart)
    SportPlusChartView mRateChart;

    @BindView(R.id.rate)
    TextView mRate;

    @BindView(R.id.rate_zone)
    ViewGroup mRateZone;

    @BindView(R.id.rate_1)
    TextView mRate1;

    @BindView(R.id.rate_2)
    TextView mRate2;

    @BindView(R.id.rate_3)
    TextView mRate3;

    @BindView(R.id.rate_4)
    TextView mRate4;

    @BindView(R.id.rate_5)
    TextView mRate5;

    @BindView(R.id.rate_6)
    TextView mRate6;

    @BindView(R.id.rate_pie_list)
    ListView mPieChartList;

    @BindView(R.id.gridLayout)
    ViewGroup mPieGridLayout;

    @BindView(R.id.pieChart)
    PieChart mPieChart;

    @BindView(R.id.rate_pie_zone)
    ViewGroup mRatePieZone;

    @BindView(R.id.scrollview)
    ScrollView mScrollView;

    @BindView(R.id.speed_max)
    TextView mSpeedMax;

    @BindView(R.id.speed_avg)
    TextView mSpeedAvg;

    @BindView(R.id.elevation)
    TextView mElevation;

    @BindView(R.id.uphill)
    TextView mUphill;

    @BindView(R.id.downhill)
    TextView mDownhill;

    @BindView(R.id.fastest)
    TextView mFastest;

    @BindView(R.id.slowest)
    TextView mSlowest;

    @BindView(R.id.speed_zone)
    ViewGroup mSpeedZone;

    @BindView(R.id.speed_chart)
    SportPlusChartView mSpeedChart;

    @BindView(R.id.line_gradient)
    LinearGradientView mLineGradient;

    /**
     * Null until initMapView runs; the share action and the map-type switch both use it.
     */
    private BaiduMap mBaiduMap;
    /**
     * Created only inside the map-loaded callback, which is why onDestroy checks it for null.
     */
    private LocationClient mLocClient;
    /**
     * Parallel lists indexed by heart-rate zone 0..5: mColors and mNames feed both the pie and the
     * list adapter, and mEntries holds the zone fractions.
     */
    private ArrayList<Integer> mColors = new ArrayList<>();
    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<Entry> mEntries = new ArrayList<>();

    private ArrayList<Integer> mNoDataColor = new ArrayList<>();
    private ArrayList<Entry> mNoDataEntry = new ArrayList<>();

    private HeyRatePlusAdapter mAdapter;
    private long mDisplayId;
    private SportPlusCache mSportEntity;
    private ShareUtil mShareUtil;

    /**
     * Per-point speeds in m/s, index-aligned with mLatLngArray and then smoothed; stays null if
     * gpsAdjust fails or has no points.
     */
    private Double[] mSpeeds;
    /**
     * Set when any kept point has a positive speed; the speed chart is shown only if this is true.
     */
    private boolean mHasRealSpeed = false;

    /**
     * Fastest and slowest are the extremes of the positive smoothed speeds, computed in
     * updateTrace. updateSpeedView may replace them with stored values and raise them to a floor.
     */
    private double mSpeedFastest;
    private double mSpeedAverage;
    private double mSpeedSlowest;
    /**
     * Written on the io thread in gpsAdjust and read on the main thread after onNext, so it must
     * not be touched by other code in between.
     */
    private List<LatLng> mLatLngArray = new ArrayList<>();
    private BitmapDescriptor mBeginMarker;
    private BitmapDescriptor mEndMarker;

    @Override
    public void initUI() {
        // Inflation and binding must happen before initData and initListener, which dereference
        // every @BindView field.
        setContentView(R.layout.activity_sport_plus_detail);
        ButterKnife.bind(this);
        mShareUtil = new ShareUtil(this);
    }

    @Override
    public void initData() {
        // mSportEntity comes from the DISPLAY_ENTITY extra, or else from the run stored under the
        // DISPLAY_ID extra with its track, and every later step dereferences it.
        if (getIntent() != null) {
            mDisplayId = getIntent().getLongExtra(DISPLAY_ID, -1);
            mSportEntity = (SportPlusCache) getIntent().getSerializableExtra(DISPLAY_ENTITY);
        }
        if (mSportEntity == null) {
            // Only reached when no entity extra was passed; mDisplayId is then the id extra, or -1
            // if that is missing too.
            RunDisplay display = new RunDisplayDAL().queryById(mDisplayId);
            display.setLocationList(new RunLocationDAL().queryList(mDisplayId));
            mSportEntity = new SportPlusCache(display);
        }

        /*
         * 设置开始、结束点的marker
         */
        mBeginMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_trace_begin);
        mEndMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_trace_end);

        initLanguage();

        initTitleBar();
        initMapView();
        initRateChart();
        initRatePie();
    }

    /**
     * A language containing "zh" gets the adapter-backed name list; every other language gets the
     * grid of six percentage TextViews filled in initPieData.
     */
    private void initLanguage() {
        String local = Locale.getDefault().getLanguage();
        Log.i("Jxr35", "initLanguage... local: " + local);
        if (local.contains("zh")) {
            mPieChartList.setVisibility(View.VISIBLE);
            mPieGridLayout.setVisibility(View.GONE);
        } else {
            mPieChartList.setVisibility(View.GONE);
            mPieGridLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        // mSportType indexes SPORT_LOGOS directly, so it must lie within that array's bounds.
        mSportLogo.setBackgroundResource(SportPlusAdapter.SPORT_LOGOS[mSportEntity.mSportType]);
        mTitleBar.setTitleText(DateUtils.getDetailFormatTime(mSportEntity.mStartTime));
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {

            @Override
            public void onLeftImageClick() {
                SportPlusDetailActivity.this.finish();
            }

            @Override
            public void onRightImageClick() {
                // A fast second tap is ignored so that the snapshot and share steps do not run
                // twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                // 无网则不允许截屏
                if (!NetworkUtil.isNetworkConnected(SportPlusDetailActivity.this)) {
                    showToast(R.string.net_timeout_toast);
                    return;
                }

                shotMapView();
            }
        });
    }

    /**
     * Builds the share image from a map snapshot, the scroll view content and a 100dp tail layout,
     * saves it to a file and starts the share flow.
     */
    private void shotMapView() {
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                Paint paint = new Paint();

                /* 绘制ScrollView的高度 */
                int scrollViewWidth = mScrollView.getWidth();
                int scrollViewHeight = 0;
                for (int i = 0; i < mScrollView.getChildCount(); i++) {
                    scrollViewHeight += mScrollView.getChildAt(i).getHeight();
                }

                /* 绘制底图Bitmap的高度 */
                int mLayoutHeight = DimenUtil.dp2px(SportPlusDetailActivity.this, 100);

                /*
                 * 最终截图Bitmap的高度，此处额外加6dp，是为了在Bitmap与ScrollView衔接处留一个空白的分割线
                 */
                int extraHeight = DimenUtil.dp2px(SportPlusDetailActivity.this, 106);

                View layoutView = LayoutInflater.from(SportPlusDetailActivity.this).inflate(R.layout.tail_running_snapshot, mScrollView, false);
                // The tail layout is inflated without being attached, so it is rendered into a
                // bitmap at the scroll view width and 100dp height.
                Bitmap layoutBitmap = ImageUtil.getBitmapFromView(layoutView, scrollViewWidth, mLayoutHeight);

                // The snapshot bitmap takes the map view's place in the layout while the scroll
                // view is captured, so the map image appears in the share picture; both
                // visibilities are restored after sharing.
                mMapMask.setImageBitmap(bitmap);
                mMapMask.setVisibility(View.VISIBLE);
                mMapView.setVisibility(View.GONE);

                Bitmap scrollBitmap = SportPlusDetailsPresenter.shootBitmapByScrollView(mScrollView);
                int[] locations = new int[2];
                mScrollView.getLocationOnScreen(locations);
                // Example at density 3: content 2000px tall gives a 2318px bitmap, with the scroll
                // capture in 0..2000, the tail in 2000..2300 and white below that.
                Bitmap shareBitmap = Bitmap.createBitmap(scrollViewWidth, scrollViewHeight + extraHeight,
                        Bitmap.Config.ARGB_8888);

                /* 以ScrollView宽度为基准，创建最终截图的画布 */
                Canvas canvas = new Canvas(shareBitmap);

                /* 最底部白色背景 */
                canvas.drawColor(Color.WHITE);

                /* 先画ScrollView截图，再在其下方画出底图layoutBitmap */
                canvas.drawBitmap(scrollBitmap, 0, 0, paint);
                canvas.drawBitmap(layoutBitmap, 0, scrollViewHeight, paint);

                canvas.save(Canvas.ALL_SAVE_FLAG);// 保存

                // The file is written before shareRun is called, so the share step finds the image
                // already saved.
                ImageUtil.saveMyBitmap(shareBitmap, "lanriren_run_share.jpg");

                mShareUtil.shareRun();
                mMapMask.setVisibility(View.GONE);
                mMapView.setVisibility(View.VISIBLE);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void fixMapView() {
        // While a gesture is on the map, the scroll view is asked not to intercept it, so dragging
        // pans the map; ACTION_UP releases that hold. Returning false lets the map still handle
        // the event.
        final View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        };

        // The listener goes on the map view's first child, the one that receives the touches; if
        // there is no child, nothing is attached.
        View child = mMapView.getChildAt(0);
        if (child != null) {
            child.setOnTouchListener(touchListener);
        }
    }

    private void initMapView() {
        mMapView.showZoomControls(false);
        // Kept invisible until onMapLoaded, so the map only appears once it can show the track.
        mMapView.setVisibility(View.INVISIBLE);
        mBaiduMap = mMapView.getMap();

        fixMapView();

        /*
         * 定位
         */
        initLocation();
    }

    private void initLocation() {
        Log.i("Jxr35", "initLocation..");

        // The map opens on a fixed point at zoom 5 until updateTrace fits the camera to the track
        // bounds.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.664762, 104.074407), 5));
        // All track work hangs off this callback: initSportData, and with it trace drawing and the
        // speed views, runs only after the map has loaded.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mBaiduMap.setMyLocationEnabled(true);
                mLocClient = new LocationClient(getApplicationContext());
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType("bd09ll"); // 设置坐标类型
                option.setScanSpan(0);

                option.setIgnoreKillProcess(false);

                mLocClient.setLocOption(option);
                mLocClient.start();

                mMapView.setVisibility(View.VISIBLE);

                initSportData();
            }
        });

        mBaiduMap.getUiSettings().setCompassEnabled(false);
    }

    /**
     * Text figures are set right away, while the GPS-based views wait for the background smoothing
     * to finish.
     */
    private void initSportData() {

        // 1. 数据清洗
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> ob) throws Exception {
                // 平滑、还原
                gpsAdjust();
                // A single emission drives the main-thread consumer; gpsAdjust has already filled
                // mLatLngArray, mSpeeds and mHasRealSpeed at that point.
                ob.onNext("gpsAdjust");
            }
        })
                .observeOn(AndroidSchedulers.mainThread()) // 下游在主线程处理
                .subscribeOn(Schedulers.io()) // 上游在io线程执行
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                        Log.i("Jxr35", "accept:" + string);

                        // updateTrace must run first, because it computes mSpeedFastest and
                        // mSpeedSlowest, which the two later calls read.
                        updateTrace();

                        // A fallback average from total distance over duration; updateSpeedView
                        // replaces it when the entity carries a positive mSpeedAvg.
                        mSpeedAverage = mSportEntity.mDistance / mSportEntity.mDuration;

                        updateSpeedView();

                        updateSpeedChart();
                    }
                });

        // mDuration is in seconds: 3725 gives 01:02:05.
        mTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mSportEntity.mDuration / 60 / 60,
                (mSportEntity.mDuration / 60) % 60, mSportEntity.mDuration % 60));

        // Distance is divided by 1000 and rounded to two places, e.g. 5234 becomes 5.23, followed
        // by the unit string for the current setting.
        mDistance.setText(getScaleValue(mSportEntity.mDistance / 1000.0) + " "
                + MetricChangeUtil.getCurrentUnit(this, Constants.DISTANCE_TYPE));

        // Calories are stored scaled by 1000 and shown in kcal with two decimals.
        mCalories.setText(getScaleValue(mSportEntity.mCalories / 1000.0) + " " + getString(R.string.unit_kcal));

        mElevation.setText(getScaleValue(mSportEntity.mElevation) + " " + getString(R.string.unit_m));

        mUphill.setText(getScaleValue(mSportEntity.mUphill) + " " + getString(R.string.unit_m));

        mDownhill.setText(getScaleValue(mSportEntity.mDownhill) + " " + getString(R.string.unit_m));

        mElevation.setVisibility(View.VISIBLE);
        mUphill.setVisibility(View.VISIBLE);
        mDownhill.setVisibility(View.VISIBLE);
    }

    /**
     * new BigDecimal(double) takes the exact binary value before HALF_UP rounding, so 3.14159
     * gives 3.14, but a value like 2.675 may round down because its binary form lies slightly
     * below it.
     */
    private double getScaleValue(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Pairs each point from getPointList with the SportLocation at the same index, so both lists
     * must be at least size long; any exception is logged and swallowed, leaving mSpeeds as it
     * was.
     */
    private void gpsAdjust() {
        try {
            List<LatLng> latLngList = mSportEntity.getPointList();
            List<SportLocation> sportLocationList = mSportEntity.mSportLocations;
            int size = latLngList.size();

            GPSInfo[] gpsInfoSrc = new GPSInfo[size];

            for (int i = 0; i < size; i++) {
                GPSInfo gpsInfo = new GPSInfo();
                gpsInfo.accuracy = sportLocationList.get(i).mAccuracy;
                gpsInfo.latitude = latLngList.get(i).latitude;
                gpsInfo.longitude = latLngList.get(i).longitude;
                gpsInfo.speed = sportLocationList.get(i).mSpeedReal;
                gpsInfo.time = sportLocationList.get(i).mSplitTime;
                gpsInfoSrc[i] = gpsInfo;
            }

            Log.i("Jxr35", "gpsAdjust.. size: " + size + ", gpsInfoSrc: " + gpsInfoSrc.length);

            if (gpsInfoSrc.length > 0) {

                // 2. gps开始抖动，处理成正常的数据
                GPSInfo[] infoDst = GPSAdjust.gpsAdjust(gpsInfoSrc, gpsInfoSrc[0]);

                int dstLength = infoDst.length;
                List<Double> speedList = new ArrayList<>();
                mLatLngArray.clear();
                for (int i = 0; i < dstLength; i++) {
                    // Only fixes with a positive latitude or longitude are drawn, so a 0,0 fix is
                    // dropped together with its speed.
                    if (infoDst[i].latitude > 0 || infoDst[i].longitude > 0) {
                        mLatLngArray.add(new LatLng(infoDst[i].latitude, infoDst[i].longitude));
                        speedList.add(infoDst[i].speed);
                        if (infoDst[i].speed > 0) {
                            mHasRealSpeed = true;
                        }
                    }
                }
                // The speed array is built only from kept points, so index i of mSpeeds matches
                // index i of mLatLngArray.
                mSpeeds = speedList.toArray(new Double[speedList.size()]);

                // The window is a tenth of the input point count, not of the kept count: 250 fixes
                // give a window of 25, and fewer than 10 fixes give 0.
                int windowSize = size / 10;

                SmoothSpeed.slidingWindow(mSpeeds, windowSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 只会被调用一次
    private LatLng getStartPoint(List<LatLng> latLngList, Double[] speeds) {
        // Returns the first point that has a positive speed, skipping a standing start; if no
        // speed is positive, it falls back to index 0.
        int pointPos = 0;
        for (int i = 0; i < speeds.length; i++) {
            if (speeds[i] > 0) {
                pointPos = i;
                break;
            }
        }

        return latLngList.get(pointPos);
    }

    private LatLng getEndPoint(List<LatLng> latLngList, Double[] speeds) {
        // Mirror of getStartPoint: the last point with a positive speed, falling back to the final
        // index when none is positive.
        int pointPos = speeds.length - 1;
        for (int i = speeds.length - 1; i >= 0; i--) {
            if (speeds[i] > 0) {
                pointPos = i;
                break;
            }
        }

        return latLngList.get(pointPos);
    }

    private void updateTrace() {
        Log.i("Jxr35", "updateTrace.. mHasRealSpeed: " + mHasRealSpeed
                + ", speeds: " + (mSpeeds == null ? null : Arrays.asList(mSpeeds)));

        // A polyline needs at least two points; with fewer, or after a failed adjustment, the map
        // keeps its initial view and no markers are drawn.
        if (mLatLngArray == null || mLatLngArray.size() < 2 || mSpeeds == null) {
            return;
        }

        // Clears any earlier overlays before the markers and track are added.
        mBaiduMap.clear();

        LatLng startPoint = getStartPoint(mLatLngArray, mSpeeds);
        LatLng endPoint = getEndPoint(mLatLngArray, mSpeeds);
        // add start marker
        MarkerOptions optionsBegin = new MarkerOptions().anchor(0.5f, 0.5f).position(startPoint).icon(mBeginMarker);
        mBaiduMap.addOverlay(optionsBegin);

        // add end marker
        MarkerOptions optionsEnd = new MarkerOptions().position(endPoint).anchor(0.5f, 0.5f).icon(mEndMarker);
        mBaiduMap.addOverlay(optionsEnd);

        // One color per point, in the same order as mLatLngArray, as colorsValues expects for the
        // polyline.
        List<Integer> colors = new ArrayList<>();
        mSpeedFastest = 0;
        mSpeedSlowest = 0;
        for (Double speed : mSpeeds) {

            // 注意：速度为0时，即停留状态时，mSpeed为0，但配速已经为不可大值，所以此处跳过0的比较
            if (Double.compare(speed, 0d) > 0) {
                if (mSpeedFastest == 0) {
                    mSpeedFastest = speed;
                } else {
                    if (Double.compare(speed, mSpeedFastest) > 0) {
                        mSpeedFastest = speed;
                    }
                }

                if (mSpeedSlowest == 0) {
                    mSpeedSlowest = speed;
                } else {
                    if (Double.compare(speed, mSpeedSlowest) < 0) {
                        mSpeedSlowest = speed;
                    }
                }
            }

            // 方式一：使用配速即速度的倒数值，作为map的Z值的color
            // 配速(分/公里)=1/[速度(米/秒)*60/1000]
            double pace = Double.compare(speed, 0) == 0 ? 0 : 1 / (speed * 60 / 1000);

            colors.add(ColorConvertUtils.getPaceColor(pace));
        }

        //绘制轨迹折线
        PolylineOptions ooPolyline = new PolylineOptions().width(8).points(mLatLngArray).colorsValues(colors);

        mBaiduMap.addOverlay(ooPolyline);

        // The camera is fitted to the bounds of every point, so the whole track is visible.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : mLatLngArray) {
            builder.include(latLng);
        }

        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        mBaiduMap.animateMapStatus(statusUpdate);
    }

    /**
     * Turns the speed stats into pace text or km/h text, and sets the gradient legend from the
     * slowest and fastest colors.
     */
    private void updateSpeedView() {

        Log.i("Jxr35", "updateSpeedView.. mSpeedFastest: " + mSpeedFastest + ", mSpeedSlowest: " + mSpeedSlowest
                + ", mSpeedAverage: " + mSpeedAverage);

        Log.i("Jxr35", "updateSpeedView.. mSportEntity.mSpeedMax: " + mSportEntity.mSpeedMax + ", mSportEntity.mSpeedAvg: "
                + mSportEntity.mSpeedAvg);

        // Positive stored values take priority over the values computed from the smoothed track.
        if (mSportEntity.mSpeedMax > 0) {
            mSpeedFastest = mSportEntity.mSpeedMax;
        }

        if (mSportEntity.mSpeedAvg > 0) {
            mSpeedAverage = mSportEntity.mSpeedAvg;
        }

        // m/s -> min/km = 1/(m/s * 60 / 1000)
        int minFastest = (int) (1000d / mSpeedFastest / 60);
        int secFastest = (int) ((1000d / mSpeedFastest) % 60);

        int minSlowest = (int) (1000d / mSpeedSlowest / 60);
        int secSlowest = (int) ((1000d / mSpeedSlowest) % 60);

        int minAverage = (int) (1000d / mSpeedAverage / 60);
        int secAverage = (int) ((1000d / mSpeedAverage) % 60);

        // Any pace of 60 minutes or more, including the divide-by-zero case, is shown as 60'0''.
        if (minFastest > 59) {
            minFastest = 60;
            secFastest = 0;
        }

        mFastest.setText(minFastest + "'" + secFastest + "''");

        if (minSlowest > 59) {
            minSlowest = 60;
            secSlowest = 0;
        }

        mSlowest.setText(minSlowest + "'" + secSlowest + "''");

        if (minAverage > 59) {
            minAverage = 60;
            secAverage = 0;
        }

        // The floor is applied after the texts are built, so it only affects the colors here and
        // the chart scale in updateSpeedChart. At 0.27777777 m/s the pace formula gives about 60
        // min/km.
        if (Double.compare(mSpeedSlowest, 0.27777777) < 0) {
            mSpeedSlowest = 0.27777777;
        }

        if (Double.compare(mSpeedFastest, 0.27777777) < 0) {
            mSpeedFastest = 0.27777777;
        }

        if (Double.compare(mSpeedAverage, 0.27777777) < 0) {
            mSpeedAverage = 0.27777777;
        }

        int slowestColor = ColorConvertUtils.getPaceColor(1 / (mSpeedSlowest * 60 / 1000));
        int fastestColor = ColorConvertUtils.getPaceColor(1 / (mSpeedFastest * 60 / 1000));
        mLineGradient.setColor(slowestColor, fastestColor);

        // These four sport types show pace in min/km; every other type shows speed in km/h, e.g. 4
        // m/s becomes 14.4 km/h.
        if (mSportEntity.mSportType == SportPlusAdapter.TYPE_GPS_RUN || mSportEntity.mSportType == SportPlusAdapter.TYPE_RUN
                || mSportEntity.mSportType == SportPlusAdapter.TYPE_RUN_2 || mSportEntity.mSportType == SportPlusAdapter.TYPE_APP_RUN) {
            mSpeedMax.setText(minFastest + "'" + secFastest + "'' /km");
            mSpeedAvg.setText(minAverage + "'" + secAverage + "'' /km");
        } else {
            mSpeedMax.setText(new BigDecimal(mSpeedFastest * 3.6).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + " km/h");
            mSpeedAvg.setText(new BigDecimal(mSpeedAverage * 3.6).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + " km/h");
        }
    }

    private void updateSpeedChart() {

        // Returns without showing mSpeedZone when there is no speed data or no point moved.
        if (mSpeeds == null || mSpeeds.length <= 0) {
            return;
        }

        if (!mHasRealSpeed) {
            return;
        }

        mSpeedZone.setVisibility(View.VISIBLE);

        /*
         * 顶点value(最差配速)为10的倍数的大值
         */
        int maxValue = 0;

        if (mSportEntity.mSportType == SportPlusAdapter.TYPE_GPS_RUN || mSportEntity.mSportType == SportPlusAdapter.TYPE_RUN
                || mSportEntity.mSportType == SportPlusAdapter.TYPE_RUN_2 || mSportEntity.mSportType == SportPlusAdapter.TYPE_APP_RUN) {

            // 最慢配速(分/公里)向上取整到10的倍数
            maxValue = (int) (Math.floor(100d / mSpeedSlowest / 60) + 1) * 10;
        } else {
            // Non-run scale: one km/h above the floored top speed, so 5 m/s (18 km/h) gives 19.
            maxValue = (int) (Math.floor(mSpeedFastest * 3.6) + 1);
        }

        Log.i("Jxr35", "updateSpeedChart.. mSpeedSlowest: " + mSpeedSlowest + ", maxValue: " + maxValue);

        final int mMaxValue = maxValue;
        mSpeedChart.refreshView(new SportPlusChartView.SportPlusChartEntity() {

            @Override
            public List<Float> getValues() {

                /*
                 * 速度值为0时为不可大值，所以此时不做展示
                 */
                List<Float> speeds = new ArrayList<>();

                if (mSpeeds != null) {
                    for (Double speed : mSpeeds) {
                        if (Double.compare(speed, 0d) > 0) {
                            float speedValue = 0.0f;

                            if (mSportEntity.mSportType == SportPlusAdapter.TYPE_GPS_RUN || mSportEntity.mSportType == SportPlusAdapter.TYPE_RUN
                                    || mSportEntity.mSportType == SportPlusAdapter.TYPE_RUN_2 || mSportEntity.mSportType == SportPlusAdapter.TYPE_APP_RUN) {

                                // Equals 200 * pace / maxValue, which puts the pace on the chart's
                                // 0..200 range: 2.5 m/s with maxValue 10 gives 133.3.
                                speedValue = (float) (10000 / ((speed * 3) * mMaxValue));

                                if (speedValue > 200) {
                                    /*
                                     * 超出上限时采用最大值
                                     */
                                    speedValue = 200;
                                }

                                speeds.add(speedValue);
                            } else {
                                // Speed in km/h as a share of maxValue on the same 0..200 range: 5
                                // m/s with maxValue 19 gives 189.5.
                                float speedDouble = (float) (speed * 200 * 3.6f / mMaxValue);

                                // 超出上限时，为了显示好看，做固定值处理
                                if (speedDouble > 200) {
                                    speedDouble = 200;
                                }

                                speeds.add(speedDouble);
                            }
                        }
                    }
                }

                Log.i("Jxr35", "updateSpeedChart.. speeds: " + speeds);

                return speeds;
            }

            @Override
            public List<String> getXAxes() {
                // Five labels at 0, 1/4, 1/2, 3/4 and all of the distance, in km: 8000 m gives 0,
                // 2, 4, 6 and 8.
                String length1 = SportPlusDetailsPresenter.getDoubleString(mSportEntity.mDistance / 4000.0);
                String length2 = SportPlusDetailsPresenter.getDoubleString(mSportEntity.mDistance / 2000.0);
                String length3 = SportPlusDetailsPresenter.getDoubleString(mSportEntity.mDistance * 3.0 / 4000.0);
                String length4 = SportPlusDetailsPresenter.getDoubleString(mSportEntity.mDistance / 1000.0);

                return Arrays.asList("0", length1, length2, length3, length4);
            }

            @Override
            public List<String> getYAxes() {

                if (mSportEntity.mSportType == SportPlusAdapter.TYPE_GPS_RUN || mSportEntity.mSportType == SportPlusAdapter.TYPE_RUN
                        || mSportEntity.mSportType == SportPlusAdapter.TYPE_RUN_2 || mSportEntity.mSportType == SportPlusAdapter.TYPE_APP_RUN) {
                    // Quarter labels use a half minute whenever integer division drops a
                    // remainder: maxValue 10 gives 0, 2'30", 5'00", 7'30" and 10'00".
                    int quarter = mMaxValue / 4;
                    String first = quarter + (mMaxValue % 4 == 0 ? "'00\"" : "'30\"");

                    int quarter2 = mMaxValue / 2;
                    String second = quarter2 + "'00\"";

                    int quarter3 = mMaxValue * 3 / 4;
                    String third = quarter3 + (mMaxValue * 3 % 4 == 0 ? "'00\"" : "'30\"");

                    return Arrays.asList("0", first, second, third, mMaxValue + "'00\"");
                } else {
                    String speed1 = String.valueOf(new BigDecimal(mMaxValue / 4.0).setScale(2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue());

                    String speed2 = String.valueOf(new BigDecimal(mMaxValue / 2.0).setScale(2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue());

                    String speed3 = String.valueOf(new BigDecimal(mMaxValue * 3 / 4.0).setScale(2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue());

                    String speed4 = String.valueOf(new BigDecimal(mMaxValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue());

                    return Arrays.asList("0", speed1, speed2, speed3, speed4);
                }
            }
        });
    }

    private void initRateChart() {
        try {
            // mRateArrays must be non-null here; the empty case leaves the rate zone hidden, and
            // any exception is only logged.
            if (mSportEntity.mRateArrays.size() > 0) {

                mRateZone.setVisibility(View.VISIBLE);

                mRate.setText(String.valueOf(mSportEntity.mRateMin + " - " + mSportEntity.mRateMax + " bpm"));

                Log.i("Jxr35", "initRateChart.. mRateArrays: " + mSportEntity.mRateArrays);

                mRateChart.refreshView(new SportPlusChartView.SportPlusChartEntity() {

                    @Override
                    public List<Float> getValues() {
                        return mSportEntity.mRateArrays;
                    }

                    @Override
                    public List<String> getXAxes() {

                        String timeStart = DateUtils.getSportItemTime(mSportEntity.mStartTime);

                        // mDuration is in seconds and is scaled to milliseconds before it is added
                        // to mStartTime.
                        String timeEnd = DateUtils.getSportItemTime(mSportEntity.mStartTime + mSportEntity.mDuration
                                * 1000L);

                        return Arrays.asList(timeStart, "", "", "", timeEnd);
                    }

                    @Override
                    public List<String> getYAxes() {
                        // Fixed labels 0..200 match the default MAX_RATE; initMaxValue adjusts the
                        // chart through setOffset(MAX_RATE / 200).
                        return Arrays.asList("0", "50", "100", "150", "200");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRatePie() {
        // The order matters: MAX_RATE must be set before initPieData buckets the rates, and
        // mColors and mNames must be filled before the adapter and updatePieChart use them.
        initMaxValue();
        initColors();
        initPieChart();
        initPieList();
        initPieData();
    }

    private void initColors() {
        // Color order follows zone order: index 0 is the highest zone and index 5 is the
        // out-of-range bucket, matching mNames and the entries in initPieData.
        int red = Color.rgb(0xe0, 0x4e, 0x4c);
        int orange = Color.rgb(0xdf, 0x69, 0x4c);
        int blue = Color.rgb(0x59, 0xaa, 0xda);
        int pink = Color.rgb(0xdf, 0x4f, 0x72);
        int cyan = Color.rgb(0x4f, 0xbf, 0xbb);
        int grey = Color.rgb(0xa4, 0xa7, 0xa7);

        mColors.add(red);
        mColors.add(orange);
        mColors.add(blue);
        mColors.add(pink);
        mColors.add(cyan);
        mColors.add(grey);

        int lightGrey = Color.rgb(0xd6, 0xd6, 0xd6);
        mNoDataColor.add(lightGrey);
        mNoDataEntry.add(new Entry(1, 0));

        mNames.add("\u6781\u9650\u8bad\u7ec3");
        mNames.add("\u808c\u8089\u5f3a\u5316");
        mNames.add("\u5fc3\u80ba\u5f3a\u5316");
        mNames.add("\u8102\u80aa\u71c3\u70e7");
        mNames.add("\u8f7b\u5ea6\u8fd0\u52a8");
        mNames.add("\u5176\u4ed6");
    }

    private void initPieChart() {
        mPieChart.setTouchEnabled(true);

        // Percent mode shows each slice as its share of the total, so the zone fractions need not
        // sum exactly to 1.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setDescription("");

        mPieChart.setHoleColorTransparent(true);

        mPieChart.setHoleRadius(50);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setTransparentCircleRadius(50);

        mPieChart.setRotationEnabled(false);
        mPieChart.setRotationAngle(0);

        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        mPieChart.setNoDataText("");
        mPieChart.getLegend().setEnabled(false);
    }

    private void initPieList() {
        mAdapter = new HeyRatePlusAdapter(this);
        mAdapter.setColors(mColors);
        mAdapter.setNames(mNames);

        mPieChartList.setAdapter(mAdapter);
    }

    /**
     * Birth year comes from the text before the first '-'; an empty birthday falls back to the
     * default date. For a user 30 years old by year, MAX_RATE is 190 and the offset 0.95. A parse
     * failure is logged and MAX_RATE keeps its previous value.
     */
    private void initMaxValue() {
        try {
            UserInfo mUser = AppConfig.getUserInfo();
            if (mUser != null) {
                String birthday = mUser.getBirthday();

                if (TextUtils.isEmpty(birthday)) {
                    birthday = "1990-1-1";
                }

                String[] items = birthday.split("-");
                int year = Integer.parseInt(items[0]);

                // Math.abs makes a birth year in the future count the same as one that many years
                // in the past.
                MAX_RATE = 220 - Math.abs(Calendar.getInstance().get(Calendar.YEAR) - year);

                mRateChart.setOffset(MAX_RATE / 200);

                Log.i("Jxr35", "initMaxValue... MAX_RATE: " + MAX_RATE);
            }
        } catch (Exception e) {
            Log.i("Jxr35", "initMaxValue... exception: " + e);
            e.printStackTrace();
        }
    }

    private void initPieData() {
        if (mSportEntity.mRateArrays.size() > 0) {

            mRatePieZone.setVisibility(View.VISIBLE);

            // Each sample adds an equal share, so 120 samples add about 0.0083 each and the six
            // buckets add up to about 1.
            float cell = 1.0f / mSportEntity.mRateArrays.size();

            float mCell0 = 0.0f;
            float mCell1 = 0.0f;
            float mCell2 = 0.0f;
            float mCell3 = 0.0f;
            float mCell4 = 0.0f;
            float mCell5 = 0.0f;

            for (Float rate : mSportEntity.mRateArrays) {

                // < 0.5 || > 1
                if (rate > MAX_RATE || rate < MAX_RATE / 2) {
                    mCell5 += cell;
                    continue;
                }

                // >= 0.9
                if (rate >= (MAX_RATE * 0.9f)) {
                    mCell0 += cell;
                    continue;
                }

                // 0.8 - 0.9
                if (rate >= (MAX_RATE * 0.8f)) {
                    mCell1 += cell;
                    continue;
                }

                // 0.7 - 0.8
                if (rate >= (MAX_RATE * 0.7f)) {
                    mCell2 += cell;
                    continue;
                }

                // 0.6 - 0.7
                if (rate >= (MAX_RATE * 0.6f)) {
                    mCell3 += cell;
                    continue;
                }

                // 0.5 - 0.6
                if (rate >= (MAX_RATE * 0.5f)) {
                    mCell4 += cell;
                    continue;
                }
            }

            Log.i("Jxr35", "----> cell: " + cell);
            Log.i("Jxr35", "----> mCell0: " + mCell0 + ", mCell1: " + mCell1 + ", mCell2: " + mCell2);
            Log.i("Jxr35", "----> mCell3: " + mCell3 + ", mCell4: " + mCell4 + ", mCell5: " + mCell5);

            mEntries.clear();
            // The second Entry argument is the x index, which ties each fraction to the color and
            // name at the same position.
            mEntries.add(new Entry(mCell0, 0));
            mEntries.add(new Entry(mCell1, 1));
            mEntries.add(new Entry(mCell2, 2));
            mEntries.add(new Entry(mCell3, 3));
            mEntries.add(new Entry(mCell4, 4));
            mEntries.add(new Entry(mCell5, 5));

            updatePieChart(mEntries, mColors);

            mRate1.setText(DimenUtil.getPercentFormat(mCell0));
            mRate2.setText(DimenUtil.getPercentFormat(mCell1));
            mRate3.setText(DimenUtil.getPercentFormat(mCell2));
            mRate4.setText(DimenUtil.getPercentFormat(mCell3));
            mRate5.setText(DimenUtil.getPercentFormat(mCell4));
            mRate6.setText(DimenUtil.getPercentFormat(mCell5));

            // The adapter gets the same fractions, so the list view in the zh layout shows the
            // same numbers as the grid.
            mAdapter.setEntries(mEntries);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void updatePieChart(List<Entry> entries, List<Integer> colors) {
        if (mPieChart != null) {
            PieDataSet dataSet = new PieDataSet(entries, "Rate chart");
            dataSet.setColors(colors);

            // Slice labels come from mNames; value text is made transparent so that percentages
            // are only shown in the list or grid.
            PieData data = new PieData(mNames, dataSet);
            data.setValueTextColor(Color.TRANSPARENT);
            mPieChart.setData(data);

            // Passing null clears any highlighted slice before redrawing.
            mPieChart.highlightValues(null);
            mPieChart.invalidate();
        }
    }

    @Override
    public void initListener() {
        mMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mBaiduMap != null && mMapView != null) {
                    // Checked selects the normal map and unchecked selects satellite; the null
                    // checks ignore a toggle before the map is set up.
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

    }

    @Override
    protected void onDestroy() {
        // The client exists only if the map finished loading, so it may still be null here.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }
}
