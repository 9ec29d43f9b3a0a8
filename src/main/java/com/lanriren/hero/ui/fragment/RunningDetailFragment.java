/*
 * Shows the detail of one saved run. A background task loads the run record and its location
 * points by id, then the fragment fills the summary text views and builds per-kilometre or
 * per-mile split rows for the list adapter. setDisplayId must be called before initData runs,
 * because loadData starts the task only when the id is not -1. cacheBitmap draws the laid-out
 * content and a footer view into one image, saves it and then tells the listener.
 * AppConfig.getSystemUnit picks the units: 0 uses kilometre steps and 1 applies the mile
 * conversions.
 */
package com.lanriren.hero.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.db.bean.RunLocation;
import com.lanriren.hero.db.sqlitedal.RunDisplayDAL;
import com.lanriren.hero.db.sqlitedal.RunLocationDAL;
import com.lanriren.hero.ui.activity.RunningDetailActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.adapter.RunSpeedAdapter;
import com.lanriren.hero.utils.DimenUtil;
import com.lanriren.hero.utils.ImageUtil;
import com.lanriren.hero.utils.LocationUtils;
import com.lanriren.hero.utils.MetricChangeUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RunningDetailFragment extends HomeBaseFragment {
    /* UI */
    private TextView mDistance;
    private TextView mTime;
    private TextView mAverageSpeed;
    private TextView mMaxSpeed;
    private TextView mSpeed;
    private TextView mExpend;
    private View mContentLayout;
    private ListView mSpeedListView;
    private RunSpeedAdapter mAdapter;
    /* Params */
    private long mDisplayId = -1;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentLayout = inflater.inflate(R.layout.fragment_running_detail,container,false);
        initUI(mContentLayout);
        return mContentLayout;
    }

    private void initUI(View parent) {
        mDistance = parent.findViewById(R.id.distance_value);
        mTime = parent.findViewById(R.id.time_value);
        mMaxSpeed = parent.findViewById(R.id.max_value);
        mAverageSpeed = parent.findViewById(R.id.average_value);
        mSpeed = parent.findViewById(R.id.speed_value);
        mExpend = parent.findViewById(R.id.expend_value);
        mSpeedListView = parent.findViewById(R.id.speed_list);
        mAdapter = new RunSpeedAdapter(getContext());
        mSpeedListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        if(mDisplayId != -1){
            // Runs on the thread pool executor, so this load does not wait behind other AsyncTasks
            // on the serial executor.
            new LoadDisplay(this,mDisplayId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * The image height is the screen height plus 106dp, minus the content's top on screen. The
     * 100dp tail is drawn where the screen bottom falls relative to that top. Example: a 1920 px
     * screen, the content top at 300 px and 106dp equal to 318 px give a 1938 px image with the
     * tail at y 1620.
     */
    public void cacheBitmap(final RunningDetailActivity.SnapshotListener listener) {
        View tail = LayoutInflater.from(getContext()).inflate(R.layout.tail_running_snapshot,null);
        Bitmap tailMap = ImageUtil.getBitmapFromView(tail,ImageUtil.getScreenWidth(getContext()),
                DimenUtil.dp2px(getContext(),100));
        Bitmap contentMap = ImageUtil.getBitmapFromView(mContentLayout);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        int screenWidth = ImageUtil.getScreenWidth(getActivity());
        int screenHeight = ImageUtil.getScreenHeight(getActivity());

        int[] getLocationOnScreen = new int[2];
        mContentLayout.getLocationOnScreen(getLocationOnScreen);

        int exceptHeight = screenHeight + DimenUtil.dp2px(getActivity(),106) - getLocationOnScreen[1];

        Bitmap result = Bitmap.createBitmap(screenWidth,exceptHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        // Over the white fill, DARKEN keeps the darker value of each channel. Opaque view pixels
        // show as drawn, and transparent areas stay white.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

        canvas.drawBitmap(contentMap,0,0,paint);
        canvas.drawBitmap(tailMap,0,screenHeight - getLocationOnScreen[1],paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);

        ImageUtil.saveMyBitmap(result,"lanriren_run_share.jpg");
        // Called on the same thread, right after the file is saved.
        listener.onSnapshotComplete();
    }

    private void onLoadComplete(RunDisplay runDisplay){
        updateDetail(runDisplay);
        updateSpeedList(runDisplay);
    }
    /**
     * Walks the points and adds the straight-line distance between consecutive valid points. A row
     * is emitted each time the sum reaches one step (1000 m, or one mile in metres). The last
     * point emits a partial row if any distance remains. The stretch from the point that closes a
     * segment to the next point is counted in neither segment, because pre is cleared when a row
     * is emitted.
     */
    private void updateSpeedList(RunDisplay runDisplay) {
        List<RunLocation> locations = runDisplay.getLocationList();
        // LocationUtils.getDistance returns metres, so dividing by 1000 gives kilometres before
        // MetricChangeUtil.getDistanceValue is applied. The result decides below whether a split
        // uses the whole run's duration.
        final double totalDistance = MetricChangeUtil.getDistanceValue(LocationUtils.getDistance(runDisplay) / 1000);
        List<RunSpeed> runs = new ArrayList<>();
        if (locations.size() > 0) {
            LatLng pre = null;
            double total = 0;
            double count = 0;
            long startTime = 0;
            double maxStep;
            if(AppConfig.getSystemUnit() == 0){
                maxStep = 1000.0;
            }else {
                maxStep = MetricChangeUtil.mile2Km(1.0) * 1000;
            }
            for (int i = 0; i < locations.size(); i++) {
                RunLocation runLocation = locations.get(i);
                // pre == null means a new stretch begins here, either at the start, after a
                // finished segment or after a -999 point; startTime is taken from this point only
                // while the segment has no distance yet.
                if(pre == null){
                    if(runLocation.getSpeed() != -999){
                        pre = new LatLng(runLocation.getLatitude(),runLocation.getLongitude());
                    }
                    if(total == 0){
                        startTime = runLocation.getSplitTime();
                    }
                }else {
                    // A speed of -999 marks a break: pre is cleared, so no distance is counted
                    // across the gap.
                    if(runLocation.getSpeed() != -999){
                        LatLng cur = new LatLng(runLocation.getLatitude(),runLocation.getLongitude());
                        total += DistanceUtil.getDistance(pre,cur);
                        pre = cur;
                    }else {
                        pre = null;
                    }
                }
                // Example in kilometre mode: the first row is emitted once total reaches 1000 m. A
                // last point holding 450 m still emits a row because total is greater than 0.
                if(total >= maxStep || (i == locations.size() - 1 && total > 0)){
                    double stepDistance;
                    // A partial final step adds its fraction to count. With 450 m left after three
                    // full kilometres, count becomes 3.45, and the pace is worked out over those
                    // 450 m.
                    if(i == locations.size() - 1 && total < maxStep){
                        if(AppConfig.getSystemUnit() == 1){
                            count += MetricChangeUtil.km2Mile(total / 1000.0);
                        }else {
                            count += total / 1000.0;
                        }
                        stepDistance = total;
                    }else {
                        count += 1;
                        stepDistance = maxStep;
                    }
                    // Split times are divided by 1000 so the duration is in the same seconds that
                    // bindTime assumes for getDuration.
                    long duration = (runLocation.getSplitTime() - startTime) / 1000;
                    // For a run of at most 1.0 in total, the single row uses the run's whole
                    // recorded duration instead of the split-time difference.
                    if(totalDistance <= 1.0){
                        duration = runDisplay.getDuration();
                    }
                    // Gives seconds per 1000 m. For example, 300 s over 1000 m gives 300, shown as
                    // 5'00''. In mile mode the value is scaled by 1.6093 to seconds per mile: 300
                    // becomes 482.
                    int secondCount = (int) (1000 * duration / stepDistance);
                    if(AppConfig.getSystemUnit() == 1){
                        secondCount =  (int) (secondCount * 1.6093);
                    }
                    BigDecimal mile = new BigDecimal(count);
                    // The row label is the running count, rounded half-up to two decimals.
                    double index = mile.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    runs.add(new RunSpeed(index,secondCount));
                    total = 0;
                    pre = null;
                }
            }
        }
        mAdapter.setData(runs);
    }

    private void updateDetail(RunDisplay runDisplay){
        // total is in metres: bindDistance divides it by 1000, and bindPathSpeed turns metres per
        // second into kilometres per hour.
        double total = LocationUtils.getDistance(runDisplay);
        bindTime(runDisplay);
        bindDistance(total);
        bindAverageSpeed(runDisplay,total);
        bindMaxSpeed(runDisplay);
        bindPathSpeed(runDisplay,total);
        bindExpend(total);
    }

    private void bindAverageSpeed(RunDisplay runDisplay,double total) {
        StringBuilder builder = new StringBuilder();
        // Pace in seconds per 1000 m. For example, 1800 s over 5000 m gives 360, which shows as 6'
        // because the zero seconds part is left out. A zero distance gives 0, leaving only "
        // /unit". Minutes are taken modulo 60.
        int secondCount = total > 0 ? (int) (runDisplay.getDuration() * 1000 / total) : 0;
        if(AppConfig.getSystemUnit() == 1){
            secondCount =  (int) (secondCount * 1.6093);
        }
        int minuteSpeed = ((secondCount / 60) % 60);
        int secondSpeed = (secondCount % 60);
        if (minuteSpeed != 0) {
            builder.append(minuteSpeed + "'");
        }
        if (secondSpeed != 0) {
            builder.append(String.format("%02d''", secondSpeed));
        }
        // The +1 makes the 60% span cover the slash as well as the unit, but not the space before
        // it.
        int unitSize = MetricChangeUtil.getCurrentUnit(getContext(),2).length() + 1;
        String speedString = builder.toString() + " /" +
                MetricChangeUtil.getCurrentUnit(getContext(),2);
        SpannableString speedSp = new SpannableString(speedString);
        speedSp.setSpan(new RelativeSizeSpan(0.6f), speedString.length() - unitSize,speedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAverageSpeed.setText(speedSp);
    }

    /**
     * Shows the highest recorded point speed. -999 break markers never exceed the starting 0, so
     * they do not count.
     */
    private void bindMaxSpeed(RunDisplay runDisplay) {
        if(runDisplay.getLocationList() == null || runDisplay.getLocationList().size() <= 0){
            bindSpeedView(mMaxSpeed,0);
            return;
        }
        double speed = 0;
        for(RunLocation location : runDisplay.getLocationList()){
            if(location.getSpeed() > speed){
                speed = location.getSpeed();
            }
        }
        bindSpeedView(mMaxSpeed,speed);
    }

    private void bindPathSpeed(RunDisplay runDisplay,double total) {
        // Metres per second times 3.6 gives kilometres per hour. For example, 5000 m in 1800 s
        // gives 2.78 × 3.6 = 10.0.
        double pathSpeed = (total / runDisplay.getDuration()) * 3.6f;
        pathSpeed = MetricChangeUtil.getDistanceValue(pathSpeed);
        String valueUnit = "";
        if(AppConfig.getSystemUnit() == 0){
            valueUnit = getString(R.string.sport_path_km_unit);
        }else {
            valueUnit = getString(R.string.sport_path_mile_unit);
        }
        String speedContent = String.format(Locale.getDefault(),"%.2f",pathSpeed) + " "
                + valueUnit;
        SpannableString pathSpeedSp = new SpannableString(speedContent);
        // Only the unit text after the number and space is shrunk to 60%.
        pathSpeedSp.setSpan(new RelativeSizeSpan(0.6f), speedContent.length() - valueUnit.length(),speedContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpeed.setText(pathSpeedSp);
    }



    private void bindExpend(double total) {
        String expendString;
        try {
            // The weight is kept in grams: 5 km at 60000 g gives 310800 from convert, shown as
            // 310.8. Any failure, including a weight that cannot be parsed, shows 0.
            expendString = String.format(Locale.getDefault(),"%.1f",convert(total / 1000, Float.parseFloat(AppConfig.getWeight())) / 1000)
                    + " " + getString(R.string.kcal_unit);
        }catch (Exception e){
            expendString = "0" + " " + getString(R.string.kcal_unit);
        }
        // The span covers the unit text only, not the space before it.
        int unitSize = getString(R.string.kcal_unit).length();
        SpannableString expendSp = new SpannableString(expendString);
        expendSp.setSpan(new RelativeSizeSpan(0.6f),expendString.length() - unitSize,expendString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mExpend.setText(expendSp);
    }

    private void bindDistance(double total) {
        String distanceString = MetricChangeUtil.getCurrentValueString(getContext(),
                2,total / 1000);
        SpannableString distanceSp = new SpannableString(distanceString);
        int unitSize = MetricChangeUtil.getCurrentUnit(getContext(),2).length();
        // Shrinks to 40% the trailing characters, as many as the current unit string has.
        distanceSp.setSpan(new RelativeSizeSpan(0.4f),distanceString.length() - unitSize,distanceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDistance.setText(distanceSp);
    }


    private void bindTime(RunDisplay runDisplay) {
        long time = runDisplay.getDuration();
        // Example: 3725 s gives 01:02:05. Hours are not wrapped, so they can exceed two digits.
        int hour = (int) ((time / 60) / 60);
        int minute = (int) ((time / 60) % 60);
        int second = (int) (time % 60);
        String timeString = String.format("%02d:%02d:%02d", hour, minute, second);
        mTime.setText(timeString);
    }

    /**
     * Energy expenditure estimate: distance (km) * body weight * 1.036.
     */
    private static double convert(double distance, float weight) {
        return distance * weight * 1.036f;
    }

    private void bindSpeedView(TextView view, double speed){
        int minuteSpeed = 0,secondSpeed = 0;
        if (speed != 0) {
            // Speed is taken as metres per second, so 1000 / speed is seconds per kilometre. For
            // example, 4 m/s gives 250 s, shown as 4'10''. In mile mode 250 × 1.6093 gives 402,
            // shown as 6'42''.
            int secondCount = (int) (1000 / speed);
            if(AppConfig.getSystemUnit() == 1){
                secondCount = (int) (secondCount * 1.6093);
            }
            minuteSpeed = ((secondCount / 60) % 60);
            secondSpeed = (secondCount % 60);
        }
        StringBuilder builder = new StringBuilder();
        if(minuteSpeed != 0){
            builder.append(minuteSpeed + "'");
        }
        if(secondSpeed != 0){
            builder.append(String.format("%02d''",secondSpeed));
        }
        String speedString = builder.toString() + " /" + MetricChangeUtil.getCurrentUnit(getContext(),2);
        SpannableString speedSp = new SpannableString(speedString);
        int unitSize = MetricChangeUtil.getCurrentUnit(getContext(),2).length() + 1;
        speedSp.setSpan(new RelativeSizeSpan(0.6f),speedString.length() - unitSize,speedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(speedSp);
    }


    /**
     * Holds the fragment only through a WeakReference, so a pending load does not keep a closed
     * screen in memory. It queries the run, then its locations by the same id.
     */
    private static class LoadDisplay extends AsyncTask<Void,Void,RunDisplay>{

        private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();
        private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();
        private final WeakReference<RunningDetailFragment> mReference;
        private final long mId;

        public LoadDisplay(RunningDetailFragment fragment, long id) {
            mReference = new WeakReference<>(fragment);
            mId = id;
        }

        @Override
        protected RunDisplay doInBackground(Void... voids) {
            RunDisplay display = mRunDisplayDAL.queryById(mId);
            if(display != null){
                // Locations are attached only when the run record exists. A missing record returns
                // null, and onPostExecute ignores it.
                display.setLocationList(mRunLocationDAL.queryList(mId));
            }
            return display;
        }

        @Override
        protected void onPostExecute(RunDisplay runDisplay) {
            RunningDetailFragment fragment = mReference.get();
            // The result is dropped if the fragment is gone or detached, or no record was found.
            if(fragment != null && fragment.isAdded() && runDisplay != null){
                fragment.onLoadComplete(runDisplay);
            }
        }
    }

    /**
     * One split row. pathCount is the distance label up to the end of the split, rounded to two
     * decimals. speedTime is the pace in seconds per kilometre or per mile.
     */
    public static class RunSpeed{
        public double pathCount;
        public long speedTime;

        public RunSpeed(double index,long speed){
            pathCount = index;
            speedTime = speed;
        }
    }

    /**
     * Has effect only if called before initData, which starts the load.
     */
    public void setDisplayId(long id) {
        mDisplayId = id;
    }
}
