/*
 * Shows one friend's activity for today: a header with photo, ID, display name and gender icon,
 * four totals (distance, minutes, steps, calories), a rank medal, and a line chart of steps per
 * point. initData reads the Friend passed by showFriendSport and fills mFriendInfo in one of two
 * ways: from local app data when the friend is the signed-in user, or from a network request
 * otherwise. Both paths end in updateTodayView followed by updateChartView. mFriendInfo is the
 * shared state: the network callback writes it and the views read it only inside runOnUiThread.
 * The chart keeps its first data set and only swaps its values on later redraws.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil3.charting.charts.LineChart;
import com.github.mikephil3.charting.components.AxisBase;
import com.github.mikephil3.charting.components.XAxis;
import com.github.mikephil3.charting.components.YAxis;
import com.github.mikephil3.charting.data.Entry;
import com.github.mikephil3.charting.data.LineData;
import com.github.mikephil3.charting.data.LineDataSet;
import com.github.mikephil3.charting.formatter.IAxisValueFormatter;
import com.github.mikephil3.charting.formatter.IValueFormatter;
import com.github.mikephil3.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil3.charting.utils.ViewPortHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.Constants;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.CircleImageView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DataUtil;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendSportInfoActivity extends HomeBaseActivity {

    /**
     * Intent extra key: showFriendSport writes the Friend under it and initData reads it back, so
     * both must keep using this constant.
     */
    private static final String FRIEND_ENTITY = "friend_entity";

    /**
     * The Friend goes in as a Serializable extra, which matches the getSerializableExtra call in
     * initData.
     */
    public static void showFriendSport(Context context, Friend friend) {

        Intent intent = new Intent(context, FriendSportInfoActivity.class);
        intent.putExtra(FRIEND_ENTITY, friend);
        context.startActivity(intent);
    }

    private TextView mName;
    private TextView mUpdateTime;
    private TextView mId;
    private TextView mStep;
    private TextView mDistance;
    private TextView mCalorie;
    private TextView mTime;
    private CircleImageView mIcon;
    private LineChart mSportChart;
    private ImageView mRankIcon;
    private int mRankIndex;
    private TextView mDistanceUnit;
    private Friend mFriend;

    /**
     * Today's totals for the shown user, filled by initData or syncFriendInfo. A zero in any total
     * makes updateTodayView show "- -" for it. steps holds one count per chart point, indexed from
     * 0.
     */
    public static class FriendSportInfo {
        public int distance;
        public int step;
        public int calorie;
        public int sportTime;
        public long updateTime;

        public List<Integer> steps = new ArrayList<>();
    }

    /**
     * One instance is reused across refreshes: the int fields are overwritten in place, while
     * steps is replaced by a new list.
     */
    private FriendSportInfo mFriendInfo = new FriendSportInfo();

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_friend_sport);

        mName = (TextView) findViewById(R.id.friend_name);
        mUpdateTime = (TextView) findViewById(R.id.update_time);
        mId = (TextView) findViewById(R.id.friend_id);
        mStep = (TextView) findViewById(R.id.step_count);
        mCalorie = (TextView) findViewById(R.id.calorie_count);
        mDistance = (TextView) findViewById(R.id.distance_count);
        mTime = (TextView) findViewById(R.id.time_count);
        mIcon = (CircleImageView) findViewById(R.id.friend_icon);
        mSportChart = (LineChart) findViewById(R.id.step_chart);
        mRankIcon = (ImageView) findViewById(R.id.rank_logo);


        mDistanceUnit = (TextView) findViewById(R.id.distance_unit);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            mFriend = (Friend) getIntent().getSerializableExtra(FRIEND_ENTITY);
        }

        ImageLoader.getInstance().displayImage(mFriend.getPhoto(), mIcon, mImageOptions);
        mId.setText("ID：" + mFriend.getId());
        // The name falls back from the mark name to the name, and then to the fixed "HeroBand"
        // when both are empty or null.
        if (!TextUtils.isEmpty(mFriend.getMarkName())) {
            mName.setText(mFriend.getMarkName());
        } else if (!TextUtils.isEmpty(mFriend.getName())) {
            mName.setText(mFriend.getName());
        } else {
            mName.setText("HeroBand");
        }
        // Sex 0 selects the man indicator and every other value the woman indicator. setBounds is
        // required because setCompoundDrawables draws nothing when the drawable has empty bounds.
        Drawable right = getResources().getDrawable(mFriend.getSex() == 0 ? R.mipmap.ic_man_indicator : R.mipmap.ic_woman_indicator);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        mName.setCompoundDrawables(null, null, right, null);

        // For the signed-in user, the totals come from AppConfig and the per-hour steps from
        // today's StepDetails row (getDaysAgoDate(0)), converted by DataUtil.getHourStep, with no
        // network call. Any other user is fetched by syncFriendInfo, which updates the views later
        // and asynchronously.
        if(mFriend.getId() == AppConfig.getUserId()){
            mFriendInfo.calorie = AppConfig.getTodayCalorie();
            mFriendInfo.step = AppConfig.getTodayStep(); //步数
            mFriendInfo.distance = AppConfig.getTodayDistance();
            mFriendInfo.sportTime = AppConfig.getTodayTime();
            mFriendInfo.updateTime = AppConfig.getSyncBleSportTime();
            StepDetailsDAL stepDetailsDAL = new StepDetailsDAL();
            StepDetails stepDetails = stepDetailsDAL.query(DateUtils.getDaysAgoDate(0));
            updateTodayView();
            updateChartView(DataUtil.getHourStep(stepDetails));
        }else {
            syncFriendInfo();
        }

        //排行
       int position = mFriend.getRankIndex();
        // Rank 0, 1 and 2 show the first, second and third medal; any other index hides the icon.
        if(position == 0){
            mRankIcon.setImageResource(R.drawable.friend_ic_one);
        }else if(position == 1){
            mRankIcon.setImageResource(R.drawable.friend_ic_two);
        }else if(position == 2){
            mRankIcon.setImageResource(R.drawable.friend_ic_three);
        }else {
            mRankIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Must run on the UI thread. Distance is divided by 1000, passed through
     * MetricChangeUtil.getDistanceValue, then rounded HALF_UP to two decimals, so a result of
     * 3.456 shows as "3.46".
     */
    private void updateTodayView() {

        double newValue = MetricChangeUtil.getDistanceValue(mFriendInfo.distance / 1000.0);
        newValue = new BigDecimal(newValue).setScale(2, RoundingMode.HALF_UP).doubleValue();

        mDistance.setText(mFriendInfo.distance != 0 ? ""+newValue: "- -");
        // The unit label follows AppConfig.getSystemUnit: the metric setting shows km, and any
        // other setting shows miles.
        if (AppConfig.getSystemUnit() == Constants.SYSTEM_METRIC_UNIT) {
            mDistanceUnit.setText(R.string.km_unit);
        } else {
            mDistanceUnit.setText(R.string.mile_unit);
        }
        // Minutes come from integer division, so a sportTime of 125 shows "2".
        int min = mFriendInfo.sportTime / 60;
        mTime.setText(mFriendInfo.sportTime != 0 ? "" +min: "- -");
        mStep.setText(mFriendInfo.step != 0 ? ""+mFriendInfo.step: "- -");
        // calorie is divided by 1000 before DataUtil.getPercent formats it. The formatted text is
        // shown only when the raw value is nonzero.
        String percent = DataUtil.getPercent(mFriendInfo.calorie / 1000f);
        mCalorie.setText(mFriendInfo.calorie != 0 ? ""+percent: "- -");
    }

    /**
     * Without a connection, only a toast is shown and the views keep their layout defaults.
     * Otherwise the request callback writes mFriendInfo and posts the view updates through
     * runOnUiThread.
     */
    private void syncFriendInfo() {
        if(NetworkUtil.isNetworkConnected(this)) {
            showMyDialog();
            OkHttpUtils.getFriendInfoStep(mFriend.getId(), new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    dismissMyDialog();
                    showToast(R.string.network_not_connected);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The dialog is dismissed first, so it closes on every response, including
                    // ones that fail to parse.
                    dismissMyDialog();
                    int response_code = response.code();
                    String response_result = response.body().string();

                    LogUtil.logJson(response_result);
                    if (response_code == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(response_result);
                            // getJSONObject throws when "today-stat" is absent, which lands in the
                            // catch that only logs, so the views stay unchanged. The totals use
                            // optInt, which gives 0 for absent keys, and 0 is shown as "- -".
                            JSONObject todayJson = jsonObject.getJSONObject("today-stat");
                            mFriendInfo.distance = todayJson.optInt("mile");
                            mFriendInfo.step = todayJson.optInt("count");
                            mFriendInfo.calorie = todayJson.optInt("calorie");
                            mFriendInfo.sportTime = todayJson.optInt("time");

                           List<Integer> stepList = new ArrayList<>();
                            // A missing "data" array yields an empty list. A non-integer element
                            // throws and is handled the same way as a missing "today-stat".
                            JSONArray jsonArray = todayJson.optJSONArray("data");
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                LogUtil.log("i = "+jsonArray.getInt(i));
                                stepList.add(jsonArray.getInt(i));
                            }
                            // A fresh list is assigned rather than the old one being mutated, so
                            // the posted runnable reads the complete new list.
                            mFriendInfo.steps = stepList;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateTodayView();
                                    updateChartView(mFriendInfo.steps);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }else {
                        //空数据
                        mFriendInfo.distance = 0;
                        // Any non-200 status clears the totals and draws 24 zero points, so the
                        // chart and the "- -" placeholders still appear.
                        mFriendInfo.step = 0;  //步数
                        mFriendInfo.calorie = 0; //卡路里
                        mFriendInfo.sportTime = 0;
                        // Declared final so the Runnable below can capture it.
                        final List<Integer> stepList = new ArrayList<>();
                        for (int i = 0; i < 24; i++) {
                            stepList.add(0);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTodayView();
                                updateChartView(stepList);
                            }
                        });
                    }
                }
            });
        }else {
            showToast(R.string.network_not_connected);
        }



    }


    @Override
    public void initListener() {

        // The back icon in the title bar closes the screen.
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }


    //============================= Friend Info ==========================================


    private void updateChartView(List<Integer> steps) {
        // The chart is reconfigured on every call. With drag and scale off, the view stays fixed
        // on the full range of points.
        mSportChart.setVisibility(View.VISIBLE);





        mSportChart.setDragEnabled(false);
        mSportChart.setScaleEnabled(false);
        mSportChart.setPinchZoom(true);

        mSportChart.getDescription().setEnabled(false);


        XAxis xAxis = mSportChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));



        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // The x value is the point index, cast to int and read as an hour, so 13.0 becomes
                // "13:00" and index 0 is "0:00".
                return (int) value + ":00";
            }
        });



        YAxis leftAxis = mSportChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.setTextColor(getResources().getColor(R.color.sport_text_color));
        leftAxis.setDrawZeroLine(false);
        // The y axis starts at 0, and setLabelCount(5, true) forces exactly five evenly spaced
        // labels.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, true);





        YAxis rightAxis = mSportChart.getAxisRight();
        rightAxis.setEnabled(false);

        mSportChart.getLegend().setEnabled(false);  // Hide the legend

        // The size is taken from the same list, so every index that initChatData reads exists.
        initChatData(steps.size(),steps);
    }



    /**
     * 设置数据
     */
    private void initChatData(int size,List<Integer> steps) {

        // The peak count, used by the value formatter below. It stays 0 for an empty list or one
        // of all zeros.
        int max = 0;
        for(Integer step:steps){
            max = Math.max(max,step);
        }
        final int maxStep = max;

        ArrayList<Entry> values = new ArrayList<>();

        // Each list index becomes an entry with x = i and y = steps[i].
        for (int i = 0; i < size; i++) {

            int val = steps.get(i);
            values.add(new Entry(i, val));
        }

        LineDataSet set1;

        // On later calls the first data set is reused and only its values are swapped, so the
        // styling in the else branch is applied only once. notifyDataChanged recomputes the data's
        // ranges, and notifyDataSetChanged makes the chart pick them up.
        if (mSportChart.getData() != null &&
                mSportChart.getData().getDataSetCount() > 0) {

            set1 = (LineDataSet) mSportChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mSportChart.getData().notifyDataChanged();
            mSportChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, "sport_chart");
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.sport_chart_color));
            set1.setCircleColor(getResources().getColor(R.color.sport_chart_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);

            set1.setDrawValues(true);

            // The chart library supports drawable fills only from API 18, so older versions fall
            // back to a solid fill color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.dr_hey_sport_chart_bg);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(R.color.sport_chart_color));
            }


            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            mSportChart.setData(data);
        }
        // The formatter is set on every call and captures the new maxStep, so only points equal to
        // the peak get a label. With steps [0, 120, 300, 300], both 300 points show "300" and the
        // rest are blank; an all-zero list labels every point "0".
        List<ILineDataSet> sets = mSportChart.getLineData().getDataSets();

        for (ILineDataSet iSet : sets) {

            LineDataSet set = (LineDataSet) iSet;
            set.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                    if (entry.getY() == maxStep) {
                        return "" + maxStep;
                    } else {
                        return "";
                    }
                }
            });

        }

        mSportChart.invalidate();

    }






}
