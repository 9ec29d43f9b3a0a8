/*
 * Screen that sends a list of DeviceFile entries to the band and shows the progress. Callers open
 * it through start(), which puts the files, and optionally an AGPS flag, into the Intent. initData
 * reads them back and hands a non-empty list to DeviceUpdatePresenter.startFileInit. The presenter
 * reports back through the DeviceUpdateView callbacks: progress updates the circle and the text,
 * completion records the AGPS time when flagged and closes the screen, and a BLE disconnect shows
 * a toast and closes it. onDestroy clears the presenter.
 */
package com.lanriren.band.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceFile;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.mvp.presenter.DeviceUpdatePresenter;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.ProgressCircle;
import com.lanriren.band.ui.view.StrokeTextView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.WeakUtils;

import java.util.ArrayList;
import java.util.List;

public class BandFileUpdateActivity extends HomeBaseActivity implements DeviceUpdatePresenter.DeviceUpdateView {

    /**
     * Intent extra keys shared by the two start methods and initData.
     */
    private static final String DEVICE_FILES = "device_files";
    private static final String AGPS_UPDATE = "agps_update";
    private static final String HAS_DOWN_FILE = "has_down_file";

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.circle)
    ProgressCircle mCircle;
    @BindView(R.id.progress)
    StrokeTextView mProgress;

    private List<DeviceFile> mDeviceFiles = new ArrayList<>();
    private DeviceUpdatePresenter mUpdatePresenter;
    private boolean mIsAGPS = false;

    public static void start(Context context, ArrayList<DeviceFile> deviceFiles){
        Intent intent = new Intent(context, BandFileUpdateActivity.class);
        intent.putParcelableArrayListExtra(DEVICE_FILES, deviceFiles);
        context.startActivity(intent);
    }

    /**
     * AGPS variant: the flag changes the title, and a completed send then stores the update time.
     */
    public static void start(Context context, ArrayList<DeviceFile> deviceFiles, boolean isAGPS){
        Intent intent = new Intent(context, BandFileUpdateActivity.class);
        intent.putParcelableArrayListExtra(DEVICE_FILES, deviceFiles);
        intent.putExtra(AGPS_UPDATE, isAGPS);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_band_file_update);
        ButterKnife.bind(this);
        initTitleBar();
    }

    private void initTitleBar() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        WeakUtils.weakPower(this);
        mUpdatePresenter = new DeviceUpdatePresenter(this);
        // Defaults to false when the first start overload was used, because that overload never
        // sets this extra.
        mIsAGPS = getIntent().getBooleanExtra(AGPS_UPDATE, false);
        List<DeviceFile> files = getIntent().getParcelableArrayListExtra(DEVICE_FILES);
        Log.i("Jxr35","============mIsAGPS: " + mIsAGPS + ", files: " + files);
        if (mIsAGPS){
            mTitleBar.setTitleText(getString(R.string.device_common_agps_title));
        }
        // If the extra is missing, the screen stays open and nothing is sent; an empty list closes
        // the screen at once.
        if (files != null) {
            mDeviceFiles.addAll(files);
            if (mDeviceFiles.size() == 0){
                finish();
            } else {
                mUpdatePresenter.startFileInit(mDeviceFiles);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded because mUpdatePresenter is only created in initData.
        if (mUpdatePresenter != null){
            mUpdatePresenter.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onDisconnectBle() {
        showToast(R.string.ble_connect_timeout);
        finish();
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onConnectBle() {

    }

    public void onStartOTA() {

    }

    @Override
    public void onLoadDeviceFileStart(boolean isAGPS) {
        Log.i("Jxr35","onLoadDeviceFileStart... agps: " + isAGPS);

    }

    @Override
    public void onLoadDeviceFileComplete(List<DeviceFile> newList) {
        Log.i("Jxr35","onLoadDeviceFileComplete... deviceFiles: " + newList);

    }

    @Override
    public void onLoadDeviceFileFailure() {
        Log.i("Jxr35","onLoadDeviceFileFailure...");
    }

    @Override
    public void onSendFileProgress(int index, int total, int progress) {
        // progress is drawn as a percentage and index is zero-based, so for the second of three
        // files at 40 the text reads 2/3 - 40%.
        mCircle.setPercentage(progress);
        // Forces the circle to redraw with the new percentage.
        mCircle.invalidate();
        mProgress.setText(String.valueOf(index + 1)+ "/" + total+" - " + progress + "%");
    }

    @Override
    public void onSendFileComplete() {
        if (mIsAGPS){
            // Only AGPS sends record the completion time, in epoch milliseconds, before the screen
            // closes.
            AppConfig.setAGPSUpdateTime(System.currentTimeMillis());
        }
        finish();
    }


    @OnClick(R.id.progress)
    public void onViewClicked() {
    }

    private void showFailureDialog() {
    }

    @Override
    public Context getContext() {
        return this;
    }
}
