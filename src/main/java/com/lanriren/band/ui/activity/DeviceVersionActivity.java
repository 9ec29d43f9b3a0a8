/*
 * Shows the band's version record from the device cache in four text views. initData writes to the
 * views that initUI looks up, so initUI must run before it. The title bar's back arrow closes the
 * screen.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.VersionEntity;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

/**
 * Shows the connected band's versions as last read from it (DeviceCache.sVersion): hardware,
 * firmware and software, and the latest firmware the server offers. A version not known yet is
 * left empty.
 */
public class DeviceVersionActivity extends HomeBaseActivity {

    private TextView mHwVersion;
    private TextView mFwVersion;
    private TextView mSoftVersion;
    private TextView mLatestVersion;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_device_version);
        mHwVersion = (TextView) findViewById(R.id.hw_version);
        mFwVersion = (TextView) findViewById(R.id.fw_version);
        mSoftVersion = (TextView) findViewById(R.id.soft_version);
        mLatestVersion = (TextView) findViewById(R.id.latest_version);
    }

    @Override
    public void initData() {
        // The cache hands back a plain Object. A missing entry is null and fails the instanceof
        // test, as does an entry of any other type, so none of the four views gets text in either
        // case.
        Object object = DeviceCache.getInstanse().get(DeviceCache.sVersion);
        if (object instanceof VersionEntity) {
            VersionEntity entity = (VersionEntity) object;
            mHwVersion.setText(entity.hwVersion);
            mFwVersion.setText(entity.fwVersion);
            mSoftVersion.setText(entity.softInfo);
            mLatestVersion.setText(entity.latestVersion);
        }
    }

    @Override
    public void initListener() {
        // The title bar is looked up here rather than in initUI. Only its left image is handled,
        // and that click just finishes the activity.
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
