/*
 * Lists the fatigue records stored on the device. initData queries FatigueDAL for everything from
 * time 0 up to now and then shows either the list or an empty-state layout. Item clicks are
 * registered but do nothing, and the title bar's back icon closes the screen.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.FatigueAdapter;
import com.lanriren.band.ui.view.TitleBar;

import java.util.List;

public class HealthFatigueListActivity extends HomeBaseActivity implements AdapterView.OnItemClickListener {

    private ListView mLvFatigue;
    private Context mContext;
    private FatigueAdapter mFatigueAdapter;
    private RelativeLayout mRlytToastNull;
    private FatigueDAL mFatigueDAL;
    private List<Fatigue> mList;


    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_health_fatigue_list);
        mLvFatigue = (ListView) findViewById(R.id.lv_blood_fatigue_list);
        mRlytToastNull = (RelativeLayout) findViewById(R.id.rel_toast_fatigue_null);
    }

    @Override
    public void initData() {
        mContext = this;
        mFatigueDAL = new FatigueDAL();
        mFatigueAdapter = new FatigueAdapter(mContext);
        mLvFatigue.setAdapter(mFatigueAdapter);
        // The range covers every record whose timestamp lies between 0 and the current time in
        // milliseconds.
        mList = mFatigueDAL.query(0L, System.currentTimeMillis());
        // A null or empty result hides the list and shows the empty-state layout; any other result
        // does the reverse.
        if (mList == null || mList.size() == 0) {
            mRlytToastNull.setVisibility(View.VISIBLE);
            mLvFatigue.setVisibility(View.GONE);
        } else {
            mRlytToastNull.setVisibility(View.GONE);
            mLvFatigue.setVisibility(View.VISIBLE);
        }

        // The list is handed to the adapter even when it is null or empty; in that case the
        // ListView is already hidden.
        mFatigueAdapter.setData(mList);
    }

    @Override
    public void initListener() {

        mLvFatigue.setOnItemClickListener(this);

        // The back icon in the title bar finishes the activity.
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
