/*
 * Keeps a local flag mirroring the band's AGPS switch and drives it through CommonAGPSPresenter
 * callbacks. Each resume with a live BLE link shows the stored AGPS update time, then takes the
 * flag from DeviceCache or asks the presenter to read it, with a dialog covering the wait. A
 * toggle marks a write as pending and sends it. A confirmed write stores the flag, and when the
 * flag is on it starts a DeviceUpdateLitePresenter whose AGPS file result opens
 * BandFileUpdateActivity. A failed pending write flips the flag and the toggle back.
 */
package com.lanriren.band.ui.activity.common;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.DeviceFile;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.mvp.presenter.CommonAGPSPresenter;
import com.lanriren.band.mvp.presenter.DeviceUpdateLitePresenter;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.activity.device.BandFileUpdateActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.nble.base.BleOperateManager;

import java.util.ArrayList;

/**
 * Screen for switching the band's AGPS on or off. The state comes from DeviceCache.sAgps, or from
 * the device when nothing is cached there. Turning AGPS on also starts a device file update.
 */
public class CommonAGPSActivity extends DeviceBaseActivity implements CommonAGPSPresenter.CommonAGPSView
        , SettingItemView.CheckChangeListener, DeviceUpdateLitePresenter.DeviceUpdateLite {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.agps_state)
    SettingItemView mAgpsState;

    @BindView(R.id.update)
    TextView mUpdate;

    /**
     * Last known AGPS state. It is set from the cache, from a device read or from the toggle, and
     * flipped back if a pending write fails.
     */
    private boolean mEnable;

    /**
     * True between a toggle-triggered write and its result, so onExecuteCmdFailure reverts the
     * toggle only for a failed write and not for a failed read.
     */
    private boolean mWritePending;

    private CommonAGPSPresenter mPresenter;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_common_agps);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mPresenter = new CommonAGPSPresenter(this);
    }

    @Override
    public void initListener() {
        mAgpsState.setOnCheckChangeListener(this);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a BLE link nothing can be read or written, so the screen closes at once.
        if(BleOperateManager.getInstance(this).isConnected()){
            // Refreshed on every resume from the update time stored in AppConfig.
            mUpdate.setText(getString(R.string.device_common_agps_update_time,
                    DateUtils.getRateFormatTime(AppConfig.getAGPSUpdateTime())));
            Object cached = DeviceCache.getInstanse().get(DeviceCache.sAgps);
            Log.i("BandLog", "CommonAGPSActivity.. cached: "+ cached);
            // Only a Boolean under sAgps counts as cached state. Anything else forces a device
            // read, and the dialog stays up until readAGPSSuccess or onExecuteCmdFailure.
            if(cached != null && cached instanceof Boolean) {
                mEnable = (Boolean) cached;
                updateView();
            }else {
                mPresenter.start();
                showMyDialog();
            }
        }else {
            showToast(R.string.ble_connect_timeout);
            finish();
        }
    }

    /**
     * Pushes mEnable into the toggle; this is the only place the toggle's checked state is set.
     */
    private void updateView(){
        mAgpsState.setToggleChecked(mEnable);
    }

    @Override
    public void onDisconnectBle() {
        showToast(R.string.ble_connect_timeout);
        finish();
    }

    @Override
    public void onLoadAGPSFileComplete(ArrayList<DeviceFile> deviceFiles) {
        Log.i("BandLog", "==========下载文件完成（AGPS）.. deviceFiles: "+ deviceFiles +", mEnable: "+ mEnable);
        // mEnable is read when the files arrive, so if the toggle was turned off before then, no
        // update screen opens.
        if(mEnable) {
            BandFileUpdateActivity.start(getContext(), deviceFiles, true);
        }
    }

    @Override
    public void readAGPSSuccess(boolean enable) {
        Log.i("BandLog", "CommonAGPSActivity .. readAGPSSuccess.. enable: "+ enable);
        dismissMyDialog();
        mEnable = enable;
        updateView();
    }

    @Override
    public void writeAGPSSuccess() {
        Log.i("BandLog", "CommonAGPSActivity .. writeAGPSSuccess..");
        dismissMyDialog();
        mWritePending = false;
        // The cache is written only after the device confirms the write. A failed write leaves sAgps
        // unchanged.
        DeviceCache.getInstanse().put(DeviceCache.sAgps, mEnable);
        // The update only starts after a confirmed write that turned AGPS on; turning it off just
        // updates the cache.
        if(mEnable) {
            // This activity is the presenter's callback target; its result comes back through
            // onLoadAGPSFileComplete or the other DeviceUpdateLite methods below.
            DeviceUpdateLitePresenter presenter = new DeviceUpdateLitePresenter(this);
            presenter.init();
            presenter.start();
        }
    }

    @Override
    public void onExecuteCmdFailure(int status) {
        Log.i("BandLog", "CommonAGPSActivity .. onExecuteCmdFailure.. code: "+ status);
        dismissMyDialog();
        // A failed read only closes the dialog and leaves the toggle as it was.
        if(mWritePending) {
            mWritePending = false;
            mEnable = !mEnable;
            // Detaching the listener keeps the revert from reaching onToggleCheckedChanged and
            // sending a new write.
            mAgpsState.setOnCheckChangeListener(null);
            updateView();
            mAgpsState.setOnCheckChangeListener(this);
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onDeviceNeedFile(boolean needUpdate) {

    }

    @Override
    public void onLoadDeviceFileComplete(ArrayList<DeviceFile> deviceFiles) {

    }

    @Override
    public void onLoadDeviceFileFailure() {

    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Example: switching on sets mEnable and mWritePending to true and sends the write. On
        // success true is cached and the file update starts; on failure both flags are reset and
        // the toggle goes back to off.
        mEnable = isChecked;
        mWritePending = true;
        updateView();
        mPresenter.writeAgps(mEnable);
        showMyDialog();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
