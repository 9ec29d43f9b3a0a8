/*
 * Edits the band's timed heart-rate monitoring switch and keeps the chosen value in mEnable. On
 * resume the value comes from DeviceCache or from a read of the band. Toggling only changes
 * mEnable, and the value is written to the band when the user leaves with back or the title arrow.
 * The write acknowledgement caches the value and closes the page, so leaving waits for the band to
 * answer.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.HeartRateSettingReq;
import com.lanriren.bandapi.rsp.HeartRateSettingRsp;
import com.lanriren.nble.base.BleOperateManager;

public class DeviceHeartRateMonitorActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener {

    private SettingItemView mHeartRateCheck;
    private boolean mEnable = false;
    /**
     * Set when leaving has started a write, so onTimeOut knows to close the page rather than stay
     * on it.
     */
    private boolean mBackPressed = false;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_hr_timing_monitor);
        mPageName = this.getClass().getSimpleName();
        mHeartRateCheck = (SettingItemView) findViewById(R.id.siv_hr_timing_monitor);
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onBackPressed() {
        // Back does not close the page directly: it writes mEnable, and finish() runs only from
        // the write acknowledgement or from a timeout after this.
        mBackPressed = true;
        setHeartRateMonitor();
    }

    private void setHeartRateMonitor() {
        OdmHandle.getInstance(this).executeReqCmd(HeartRateSettingReq.getWriteInstance(mEnable), mOdmOpResponse);
        showMyDialog();
    }

    private IOdmOpResponse<HeartRateSettingRsp> mOdmOpResponse = new IOdmOpResponse<HeartRateSettingRsp>() {
        @Override
        public void onDataResponse(HeartRateSettingRsp heartRateSettingRsp) {
            // Action 1 answers the read from onResume; any other action with status 0 is the write
            // from setHeartRateMonitor. A non-zero status only closes the dialog and leaves the
            // page open.
            if (heartRateSettingRsp.getStatus() == 0) {
                if (heartRateSettingRsp.getAction() == 1) {
                    onGetHeartRateSettings(heartRateSettingRsp.isEnable());
                } else {
                    DeviceCache.getInstanse().put(DeviceCache.sHeartRateEnable, mEnable);
                    finish();
                }
            }
            dismissMyDialog();
        }

        @Override
        public void onActionResult(int result) {
            if (result != 0) {
                dismissMyDialog();
            }
        }
    };

    public void onGetHeartRateSettings(boolean enable) {
        // Read results are cached as well as shown, so later visits skip the device read.
        mEnable = enable;
        updateCheckView();
        DeviceCache.getInstanse().put(DeviceCache.sHeartRateEnable, mEnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //显示:心率

        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
        } else {

            mHeartRateCheck.setClickable(true);
            mHeartRateCheck.setToggleCheckable(true);
            // sHeartRateEnable holds a boolean, and the cast depends on that.
            Object object = DeviceCache.getInstanse().get(DeviceCache.sHeartRateEnable);
            if (object != null) {
                mEnable = (boolean) object;
                updateCheckView();
            } else {
                OdmHandle.getInstance(this).executeReqCmd(HeartRateSettingReq.getReadInstance(), mOdmOpResponse);
                showMyDialog();
            }
        }
    }

    private void updateCheckView() {
        // 设置选择状态先不监听
        setCheckListener(false);
        mHeartRateCheck.setToggleChecked(mEnable);
        setCheckListener(true);
    }

    private void setCheckListener(boolean set) {
        mHeartRateCheck.setOnCheckChangeListener(set ? this : null);
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The change stays local; nothing is sent to the band until back is pressed.
        mEnable = isChecked;
        updateCheckView();
    }

    @Override
    public void onTimeOut() {
        // A timeout that did not follow a back-press write, such as a timed-out read on resume,
        // leaves the page open.
        if (mBackPressed) {
            mBackPressed = false;
            finish();
        }
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }

}
