/*
 * Lists the stored blood oxygen records from time 0 up to the current time in a ListView, and
 * shows a placeholder layout instead when there are none. initUI finds the views, initData queries
 * BloodOxygenDAL and fills BloodOxygenAdapter, and initListener closes the screen from the title
 * bar's left button.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.BloodOxygenAdapter;
import com.lanriren.band.ui.view.TitleBar;

import java.util.List;

public class HealthOxygenListActivity extends HomeBaseActivity implements AdapterView.OnItemClickListener {
    private ListView mLvBloodOxygen;
    private RelativeLayout mRlytToastNull;
    private Context mContext;
    private BloodOxygenDAL mBloodOxygenDAL;
    private List<BloodOxygen> mList;
    private BloodOxygenAdapter mBloodOxygenAdapter;
    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_health_blood_oxygen_list);
        mLvBloodOxygen = findViewById(R.id.lv_blood_oxygen_list);
        mRlytToastNull = findViewById(R.id.rel_toast_oxygen_null);
    }

    @Override
    public void initData() {
        mContext = this;
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodOxygenAdapter = new BloodOxygenAdapter(mContext);
        mLvBloodOxygen.setAdapter(mBloodOxygenAdapter);
        // The query window runs from 0 to now, so every record up to this moment is requested.
        mList = mBloodOxygenDAL.query(0L,System.currentTimeMillis());
        // A null or empty result hides the list and shows the empty placeholder; any other result
        // does the reverse.
        if (mList==null||mList.size()==0){
            mRlytToastNull.setVisibility(View.VISIBLE);
            mLvBloodOxygen.setVisibility(View.GONE);
        }else {
            mRlytToastNull.setVisibility(View.GONE);
            mLvBloodOxygen.setVisibility(View.VISIBLE);
        }
        // The adapter receives the result even when it is null or empty.
        mBloodOxygenAdapter.setData(mList);
    }

    @Override
    public void initListener() {
        mLvBloodOxygen.setOnItemClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
