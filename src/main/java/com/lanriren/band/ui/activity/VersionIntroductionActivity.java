/*
 * Shows the version, date and description of one DfuInfo handed over through the launching Intent.
 * start() puts the object into the extras under DFU_INFO. initData reads it back once initUI has
 * bound the three text views, and the title bar's left image closes the page.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.DfuInfo;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

/**
 * 版本介绍页面
 */
public class VersionIntroductionActivity extends HomeBaseActivity {

    /**
     * Extra key shared by start() and initData; both must use the same string, or the page opens
     * with no details filled in.
     */
    private final static String DFU_INFO = "dfu_info";

    private TextView mTvVersion;
    private TextView mTvDate;
    private TextView mTvDesc;

    public static void start(Context context, DfuInfo dfu) {
        Intent intent = new Intent(context, VersionIntroductionActivity.class);
        intent.putExtra(DFU_INFO, dfu);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        // 设置布局
        setContentView(R.layout.activity_version_introduction);

        mTvVersion = (TextView) findViewById(R.id.tv_dfu_version);
        mTvDate = (TextView) findViewById(R.id.tv_dfu_date);
        mTvDesc = (TextView) findViewById(R.id.tv_dfu_desc);
    }

    @Override
    public void initData() {
        // The extra is read as Serializable, so DfuInfo must be Serializable. When the extra is
        // missing, the null check leaves the layout's own text in the three views.
        DfuInfo di = (DfuInfo) getIntent().getSerializableExtra(DFU_INFO);
        if(di != null) {
            mTvDate.setText(di.getDate());
            mTvVersion.setText(di.getVersion());
            mTvDesc.setText(di.getDesc());
        }
    }

    @Override
    public void initListener() {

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
}
