/*
 * Shows the details of one stored run: total time, distance, average, maximum and path speed,
 * energy used and a list of per-unit splits. setDisplayId has to be called before initData,
 * because loadData does nothing while the id is still -1. A background task reads the run record
 * and its location points. Back on the main thread, updateDetail fills the text fields and
 * updateSpeedList builds the split rows. AppConfig.getSystemUnit picks kilometre (0) or mile (1)
 * arithmetic throughout, and cacheBitmap renders the shown layout plus a tail into a shareable
 * image.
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
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanriren.band.R;
import com.lanriren.band.common.Constants;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.ui.activity.RunningDetailActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.adapter.RunSpeedAdapter;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.LocationUtils;
import com.lanriren.band.utils.MetricChangeUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RunningDetailFragment extends HomeBaseFragment {
    /**
     * -1 means no run has been chosen, and loadData skips loading in that case.
     */
    private long mDisplayId = -1;
    private TextView mDistance;
    private TextView mTime;
    private TextView mMaxSpeed;
    private TextView mAverageSpeed;
    private TextView mSpeed;
    private TextView mExpend;
    private ListView mSpeedListView;
    private RunSpeedAdapter mAdapter;

    /**
     * The root view is kept so that cacheBitmap can render it and read its position on screen.
     */
    private View mContentLayout;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentLayout = inflater.inflate(R.layout.fragment_running_detail, container, false);
        initUI(mContentLayout);
        return mContentLayout;
    }

    private void initUI(View view) {
        mDistance = (TextView) view.findViewById(R.id.distance_value);
        mTime = (TextView) view.findViewById(R.id.time_value);
        mMaxSpeed = (TextView) view.findViewById(R.id.max_value);
        mAverageSpeed = (TextView) view.findViewById(R.id.average_value);
        mSpeed = (TextView) view.findViewById(R.id.speed_value);
        mExpend = (TextView) view.findViewById(R.id.expend_value);
        mSpeedListView = (ListView) view.findViewById(R.id.speed_list);
        mAdapter = new RunSpeedAdapter(getContext());
        mSpeedListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (mDisplayId != -1) {
            new LoadDisplay(this, mDisplayId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Renders the detail view plus a 100 dp tail into one image and saves it as
     * lanriren_run_share.jpg. It then calls the listener on the same thread.
     */
    public void cacheBitmap(final RunningDetailActivity.SnapshotListener listener) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View tailView = inflater.inflate(R.layout.tail_running_snapshot, null);

        // The tail layout is rendered at full screen width and 100 dp tall, independent of any
        // parent.
        Bitmap tailBitmap = ImageUtil.getBitmapFromView(tailView, ImageUtil.getScreenWidth(getContext()), DimenUtil.dp2px(getContext(), 100));

        Bitmap bitmap = ImageUtil.getBitmapFromView(mContentLayout);

        Paint bitmapPaint = new Paint();
        // 反锯齿
        bitmapPaint.setAntiAlias(true);

        int width = ImageUtil.getScreenWidth(getActivity());
        int height = ImageUtil.getScreenHeight(getActivity());

        int[] location = new int[2];
        mContentLayout.getLocationOnScreen(location);

        // The height is the screen height minus the content's top offset, plus 106 dp for the
        // tail. For example, a 1920 px screen, a 240 px offset and 106 dp at density 3 (318 px)
        // give 1998 px.
        Bitmap target = Bitmap.createBitmap(width, height + DimenUtil.dp2px(getActivity(), 106) - location[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawColor(Color.WHITE);
        // With DARKEN over the white fill, each pixel keeps the darker of the drawn bitmap and the
        // background.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // The tail is drawn at height - location[1], where the visible content ends on screen.
        canvas.drawBitmap(tailBitmap, 0, height - location[1], bitmapPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);

        ImageUtil.saveMyBitmap(target, "lanriren_run_share.jpg");
        listener.onSnapshotComplete();
    }

    private static class LoadDisplay extends AsyncTask<Void, Void, RunDisplay> {

        private final RunDisplayDAL mRunDisplayDAL;
        private final WeakReference<RunningDetailFragment> mReference;
        private final long mId;
        private final RunLocationDAL mRunLocationDAL;

        public LoadDisplay(RunningDetailFragment fragment, long id) {
            this.mReference = new WeakReference<>(fragment);
            this.mId = id;
            mRunDisplayDAL = new RunDisplayDAL();
            mRunLocationDAL = new RunLocationDAL();
        }

        @Override
        protected RunDisplay doInBackground(Void... params) {
            // A missing record gives null, so no points are loaded and onPostExecute skips the
            // update.
            RunDisplay display = this.mRunDisplayDAL.queryById(mId);
            if (display != null) {
                List<RunLocation> path = mRunLocationDAL.queryList(mId);
                display.setLocationList(path);
            }
            return display;
        }

        @Override
        protected void onPostExecute(RunDisplay result) {
            RunningDetailFragment fragment = mReference.get();
            // isAdded is required because the binders call getString and getContext, and getString
            // fails on a fragment that is not attached.
            if (fragment != null && fragment.isAdded() && result != null) {
                fragment.onLoadComplete(result);
            }
        }
    }

    private void onLoadComplete(RunDisplay result) {
        updateDetail(result);
        updateSpeedList(result);
    }

    private void updateSpeedList(RunDisplay display) {
        List<RunLocation> locationList = display.getLocationList();

        // totalDistance is the run length in the display unit. It only decides whether the run
        // spans at most one unit.
        double totalDistance = MetricChangeUtil.getDistanceValue(LocationUtils.getDistance(display) / 1000d);
        List<RunSpeed> speedList = new ArrayList<>();
        if (locationList.size() > 0) {
            double splitLength;
            // splitLength is in metres: 1000 for unit 0, otherwise 1000 times mile2Km(1d).
            if (AppConfig.getSystemUnit() == 0) { //默认是米，则按照米来计算
                splitLength = 1000d;
            } else {
                splitLength = 1000d * MetricChangeUtil.mile2Km(1d);
            }
            double all = 0; //经过的总路程（公里或英里）
            double distance = 0; //累计路程（米）
            long start = 0;
            long end;
            LatLng prev = null; // 上一个坐标点
            for (int i = 0; i < locationList.size(); i++) {
                RunLocation location = locationList.get(i);
                if (prev == null) {
                    // A speed of -999.0 marks a point with no usable position. It never becomes
                    // prev, and in the branch below it clears prev, so the gap around it adds no
                    // distance.
                    if (location.getSpeed() != -999.0) {
                        prev = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                    // While prev is null and the split has no distance yet, each point resets start,
                    // valid or not. So a split's time counts from the last point read before it moved.
                    if (distance == 0) {
                        start = location.getSplitTime();
                    }
                } else if (location.getSpeed() != -999.0) { //计算距离
                    LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                    // Metres between consecutive valid points are added to the current split.
                    distance += DistanceUtil.getDistance(prev, current);
                    prev = current;
                } else {
                    prev = null;
                }

                // A split closes when the accumulated distance reaches one unit (splitLength
                // metres), or at the last point, which closes a final partial split if it has any
                // distance.
                if (distance >= splitLength || (i == locationList.size() - 1 && distance > 0)) {
                    // A final partial split adds its own length in the display unit. For example,
                    // 450 m in kilometre mode adds 0.45 to all.
                    if (i == locationList.size() - 1 && distance < splitLength) {
                        if (AppConfig.getSystemUnit() == 1) {
                            all += MetricChangeUtil.km2Mile(distance / 1000);
                        } else {
                            all += distance / 1000;
                        }
                    } else {
                        // A full split counts as exactly one unit. Metres past splitLength are
                        // dropped, not carried into the next split.
                        distance = splitLength;
                        all++;
                    }
                    end = location.getSplitTime();
                    // The difference between the split times is divided by 1000 to give whole
                    // seconds.
                    long costTime = (end - start) / 1000;
                    // When the whole run is one unit or less, its full duration is used as the
                    // split time in place of the point-time difference.
                    if (totalDistance <= 1d) {
                        costTime = (long) display.getDuration();
                    }
                    // This is seconds per kilometre. For example, 300 s over 1000 m gives 300. In
                    // mile mode it is scaled by 1.6093 to seconds per mile, so 300 becomes 482.
                    int pace = (int) (costTime * 1000 / distance);
                    if (AppConfig.getSystemUnit() == 1) {
                        pace = (int) (1.6093 * pace);
                    }
                    // all is rounded half-up to two decimals. For example, two full units plus a
                    // 450 m tail show 2.45.
                    double pathCount = new BigDecimal(all).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    RunSpeed item = new RunSpeed(pathCount, pace);
                    speedList.add(item);
                    // The next split starts from scratch. Its first valid point becomes prev and
                    // resets start, so the distance from this closing point to that one is not
                    // counted.
                    prev = null;
                    distance = 0;
                }

            }
        }
        mAdapter.setData(speedList);
    }

    private void updateDetail(RunDisplay result) {
        // The distance is in metres; the binders divide by 1000 for kilometres or use it with the
        // duration in seconds.
        double distance = LocationUtils.getDistance(result);

        bindTime(result);
        bindDistance(distance);
        bindAverageSpeed(result, distance);
        bindMaxSpeed(result);
        bindPathSpeed(result, distance);
        bindExpend(distance);
    }

    /**
     * 平均配速
     *
     * @param result
     */
    private void bindAverageSpeed(RunDisplay result, double distance) {

        StringBuilder sb = new StringBuilder();
        // This is seconds per kilometre: duration times 1000 divided by metres. For example, 1800
        // s over 6000 m gives 300, shown as 5' with no seconds part.
        int speedBySecond = distance > 0 ? (int) (result.getDuration() * 1000 / distance) : 0;
        if (AppConfig.getSystemUnit() == 1) {
            speedBySecond = (int) (1.6093 * speedBySecond);
        }
        // Minutes are not wrapped at 60, so a pace of an hour or more keeps its hours as minutes.
        // A zero part is left out, and if both parts are zero only the unit remains.
        int minutes = speedBySecond / 60;
        int secondes = speedBySecond % 60;
        if (minutes != 0) {
            sb.append(minutes + "'");
        }

        if (secondes != 0) {
            sb.append(String.format("%02d''", secondes));
        }

        // The extra character makes the smaller span cover the "/" as well as the unit text.
        int length = MetricChangeUtil.getCurrentUnit(getContext(), Constants.DISTANCE_TYPE).length() + 1;
        String string = sb.toString() + " /" + MetricChangeUtil.getCurrentUnit(getContext(), Constants.DISTANCE_TYPE);
        SpannableString spannableString = new SpannableString(string);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        spannableString.setSpan(sizeSpan, string.length() - length, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAverageSpeed.setText(spannableString);
    }

    /**
     * 最大配速
     *
     * @param result
     */
    private void bindMaxSpeed(RunDisplay result) {
        double max = 0.0;
        if (result.getLocationList() != null && result.getLocationList().size() > 0) {
            for (RunLocation location : result.getLocationList()) {
                // Only speeds above 0 count, so -999.0 points never win. The maximum stays 0 when
                // every point is invalid.
                if (location.getSpeed() > max) {
                    max = location.getSpeed();
                }
            }

            // bindSpeedView reads the speed as metres per second. For example, 4 m/s gives 1000 /
            // 4 = 250 s per kilometre, shown as 4'10''.
            bindSpeedView(mMaxSpeed, max);
        } else {
            bindSpeedView(mMaxSpeed, 0);
        }

    }

    /**
     * 路程配速，即配速
     *
     * @param result
     * @param distance (m)
     */
    private void bindPathSpeed(RunDisplay result, double distance) {
        // Metres per second times 3.6 gives km/h, which is then converted to the display unit. For
        // example, 6000 m in 1800 s shows 12.00.
        double value = (distance / result.getDuration()) * 3.6f;
        value = MetricChangeUtil.getDistanceValue(value);

        String unit = getString(AppConfig.getSystemUnit() == 0 ? R.string.sport_path_km_unit : R.string.sport_path_mile_unit);

        String string = String.format(Locale.getDefault(), "%.2f", value) + " " + unit;
        SpannableString spannableString = new SpannableString(string);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        spannableString.setSpan(sizeSpan, string.length() - unit.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpeed.setText(spannableString);

    }

    /**
     * 消耗
     *
     * @param distance
     */
    private void bindExpend(double distance) {
        String string;
        try {
            // Energy is km times weight times 1.036, divided by 1000 as the weight is kept in
            // grams, and shown to one decimal: 5 km at 60000 g gives 310.8. Any failure, such as
            // an unparsable weight, shows 0.
            string = String.format(Locale.getDefault(), "%.1f", convert(distance / 1000, Float.parseFloat(AppConfig.getWeight())) / 1000) + " " + getString(R.string.unit_kcal);
        } catch (Exception e) {
            string = "0 " + getString(R.string.unit_kcal);
        }
        // The span covers only the unit text, not the space before it.
        int length = getString(R.string.unit_kcal).length();
        SpannableString spannableString = new SpannableString(string);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        spannableString.setSpan(sizeSpan, string.length() - length, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mExpend.setText(spannableString);
    }

    private static double convert(double km, float weight) {
        return km * weight * 1.036f;
    }

    /**
     * 总路程
     *
     * @param distance
     */
    private void bindDistance(double distance) {
        // The metres are passed as kilometres, and the unit suffix at the end is drawn at 0.4 of
        // the normal size.
        String string = MetricChangeUtil.getCurrentValueString(getContext(), Constants.DISTANCE_TYPE, distance / 1000);
        SpannableString spannableString = new SpannableString(string);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.4f);
        int length = MetricChangeUtil.getCurrentUnit(getContext(), Constants.DISTANCE_TYPE).length();
        spannableString.setSpan(sizeSpan, string.length() - length, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDistance.setText(spannableString);
    }

    /**
     * 耗时
     *
     * @param result
     */
    private void bindTime(RunDisplay result) {

        // Hours are not wrapped at 24. For example, 3725 s shows 01:02:05.
        long totalSeconds = result.getDuration();
        long totalMinutes = totalSeconds / 60;
        int hours = (int) (totalMinutes / 60);
        int minutes = (int) (totalMinutes % 60);
        int seconds = (int) (totalSeconds % 60);

        String string = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        mTime.setText(string);
    }

    /**
     * 将速度转换成 ？'？'' 格式并显示，并赋值给view
     *
     * @param view
     * @param speed
     */
    private void bindSpeedView(TextView view, double speed) {
        int minutes = 0, seconds = 0;
        if (speed != 0) {
            // The cast truncates, so 3 m/s gives 333 s, not 333.3. In mile mode the result is then
            // scaled by 1.6093.
            int speedBySecond = (int) (1000 / speed);
            if (AppConfig.getSystemUnit() == 1) {
                speedBySecond = (int) (1.6093 * speedBySecond);
            }
            minutes = speedBySecond / 60;
            seconds = speedBySecond % 60;
        }

        StringBuilder sb = new StringBuilder();
        // As in bindAverageSpeed, a zero minute or second part is left out, so a speed of 0 shows
        // only " /" and the unit.
        if (minutes != 0) {
            sb.append(minutes + "'");
        }

        if (seconds != 0) {
            sb.append(String.format("%02d''", seconds));
        }

        String string = sb.toString() + " /" + MetricChangeUtil.getCurrentUnit(getContext(), Constants.DISTANCE_TYPE);
        SpannableString spannableString = new SpannableString(string);
        int length = MetricChangeUtil.getCurrentUnit(getContext(), Constants.DISTANCE_TYPE).length() + 1;
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        spannableString.setSpan(sizeSpan, string.length() - length, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }

    /**
     * This must be set before the fragment's initData runs, otherwise loadData sees -1 and loads
     * nothing.
     */
    public void setDisplayId(long id) {
        this.mDisplayId = id;
    }

    /**
     * One row in the split list. pathCount is the cumulative distance at the end of the split in
     * the display unit, rounded to two decimals, and speedTime is its pace.
     */
    public static class RunSpeed {
        public double pathCount;    //路程
        public long speedTime;      //每单位路程的耗时秒数

        public RunSpeed(double pathCount, long speedTime) {
            this.pathCount = pathCount;
            this.speedTime = speedTime;

        }
    }


}
