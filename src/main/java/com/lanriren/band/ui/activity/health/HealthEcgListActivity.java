/*
 * Shows the ECG records stored locally for one calendar day, in a list with an empty-state message
 * when there are none. A Calendar field holds the start of the selected day. Each reload turns it
 * into a 24-hour millisecond window, queries the ECG DAL for that window and hands the results to
 * the list adapter. The date selector's previous, next and today callbacks move that calendar and
 * reload, so the calendar is the only state that picks which day is shown.
 */
package com.lanriren.band.ui.activity.health;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jxr202.colorful_ui.DateSelectView;
import com.lanriren.band.R;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.db.sqlitedal.EcgCacheDAL;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.HealthEcgAdapter;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HealthEcgListActivity extends HomeBaseActivity{

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.date_view)
    DateSelectView mDateSelectView;
    @BindView(R.id.ecg_list)
    RecyclerView mEcgList;
    @BindView(R.id.ecg_empty)
    TextView mEcgEmpty;

    /**
     * Adapter created in initData; loadLocalEcgData calls setData on it, so it must exist before
     * the first load.
     */
    private HealthEcgAdapter mAdapter;
    /**
     * Start of the day being shown. initCalendar sets it to local midnight and the date buttons
     * replace it; loadLocalEcgData reads it as the window start, so it must be set before any
     * load.
     */
    private Calendar mCalendar;

    private EcgCacheDAL mEcgCacheDal = new EcgCacheDAL();
    /**
     * A single list kept for the whole activity; each load clears and refills it rather than
     * creating a new one.
     */
    private List<EcgCache> mEcgCaches = new ArrayList<>();
    
    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_health_ecg_list);
        ButterKnife.bind(this);
    }

    @Override
    protected void processClick(View v) {
        
    }

    @Override
    public void initData() {
        // The adapter and layout manager are installed before initCalendar and loadLocalEcgData
        // because the load pushes data into the adapter and toggles mEcgList, which must already
        // be bound.
        mAdapter = new HealthEcgAdapter(this);
        mEcgList.setLayoutManager(new LinearLayoutManager(this));
        mEcgList.setAdapter(mAdapter);
        initCalendar();
        loadLocalEcgData();
    }

    private void initCalendar(){
        // Starts from the current time and zeroes hour, minute, second and millisecond, leaving
        // local midnight of today.
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        Log.i("Jxr35", "========== initCalendar... millis: " + mCalendar.getTimeInMillis());
    }

    private void loadLocalEcgData(){
        // The window runs from the selected midnight for 86400000 ms (24 × 60 × 60 × 1000), so a
        // start of 1000 gives an end of 86401000.
        long startTime = mCalendar.getTimeInMillis();
        long endTime = startTime + 86400000L;
        Log.i("Jxr35", "========== loadLocalEcgData.. startTime: " + startTime + ", endTime: " + endTime);
        List<EcgCache> result = mEcgCacheDal.query(startTime, endTime);
        // The shared list is cleared and refilled from the query result, and the adapter gets that
        // same list instance each time.
        mEcgCaches.clear();
        mEcgCaches.addAll(result);
        mAdapter.setData(mEcgCaches);
        Log.i("Jxr35", "========== loadLocalEcgData.. size: " + mEcgCaches.size() + ", mEcgCaches: " + mEcgCaches);
        // An empty result hides the list and shows the empty text; any result swaps them back, so
        // the two views are never visible together.
        if(mEcgCaches == null || mEcgCaches.size() == 0){
            mEcgEmpty.setVisibility(View.VISIBLE);
            mEcgList.setVisibility(View.GONE);
        }else{
            mEcgEmpty.setVisibility(View.GONE);
            mEcgList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        mDateSelectView.setOnDateClickListener(new DateSelectView.SimpleDateClickListener(){
            @Override
            public void onDateLeftClick() {
                Log.i("Jxr35","onDateLeftClick...");
                // The calendar returned by DateUtils replaces mCalendar, and its millis become the
                // start of the next query window.
                mCalendar = DateUtils.getBeforeDay(mCalendar);
                loadLocalEcgData();
            }

            @Override
            public void onDateRightClick() {
                Log.i("Jxr35","onDateRightClick...");
                mCalendar = DateUtils.getAfterDay(mCalendar);
                loadLocalEcgData();
            }

            @Override
            public void onDateTitleClick() {
                Log.i("Jxr35","onDateTitleClick...");

            }

            @Override
            public void onDateTodayClick() {
                Log.i("Jxr35","onDateTodayClick...");
                initCalendar();//回到当天的0点0分
                loadLocalEcgData();
            }
        });
    }

}
