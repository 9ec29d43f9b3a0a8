/*
 * Edits the band's timed pressure monitoring, which is an on/off switch plus a start and end hour
 * held in a PressureEntity. onResume fills the entity from DeviceCache or from a read of the band.
 * The toggle and the time pickers change only the entity and the views. Pressing back writes the
 * whole entity to the band, and the write acknowledgement caches it and closes the page. One
 * response callback handles both the read reply and the write acknowledgement, told apart by
 * action.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.PressureEntity;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.TimeUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.BpSettingReq;
import com.lanriren.bandapi.rsp.BpSettingRsp;
import com.lanriren.nble.base.BleOperateManager;

public class DevicePressureMonitorActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener {

    private SettingItemView mPressureCheck;
    private TextView mStartTime;
    private TextView mEndTime;
    private ViewGroup mDetailSettings;
    /**
     * Tells the picker result which end to change: 0 for start, 1 for end. processClick sets it
     * before the picker opens, and processDatePickClick reads it.
     */
    private int mSelectTimeIndex = 0;
    /**
     * Null until a cache hit or the read reply sets it; processClick and onBackPressed check for
     * that case.
     */
    private PressureEntity mEntity;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_bp_timing_monitor);
        mPageName = this.getClass().getSimpleName();

        mPressureCheck = (SettingItemView) findViewById(R.id.siv_bp_timing_monitor);
        mStartTime = (TextView) findViewById(R.id.tv_bp_timing_monitor_start_time);
        mEndTime = (TextView) findViewById(R.id.tv_bp_timing_monitor_end_time);
        mDetailSettings = (ViewGroup) findViewById(R.id.detail_settings);
    }

    /**
     * Both times are rebuilt from the entity, so this runs after any change to the start or end.
     */
    private void updateTimeView() {
        mStartTime.setText(TimeUtils.getTimeFormat(mEntity.startH, mEntity.startM));
        mEndTime.setText(TimeUtils.getTimeFormat(mEntity.endH, mEntity.endM));
    }

    private void updateCheckView() {
        // 设置选择状态先不监听
        setCheckListener(false);
        // The start and end rows are hidden while monitoring is off, so the times can be edited
        // only while it is on.
        if (mEntity.enable) {
            mDetailSettings.setVisibility(View.VISIBLE);
        } else {
            mDetailSettings.setVisibility(View.GONE);
        }
        mPressureCheck.setToggleChecked(mEntity.enable);

        setCheckListener(true);
    }

    @Override
    public void initListener() {
        findViewById(R.id.start_layout).setOnClickListener(this);
        findViewById(R.id.end_layout).setOnClickListener(this);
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

    private void setCheckListener(boolean set) {
        mPressureCheck.setOnCheckChangeListener(set ? this : null);

    }

    @Override
    protected void processClick(View view) {
        final int id = view.getId();
        // Taps are ignored until the entity arrives. For the start row the picker gets the current
        // start hour and minute, then 0 and the end hour. For the end row it gets the end hour and
        // minute, then the start hour and 0.
        if (mEntity == null) {
            return;
        }
        if (id == R.id.start_layout) {
            mSelectTimeIndex = 0;
            showHourPick(mEntity.startH + "", mEntity.startM + "", 0, mEntity.endH);
        } else if (id == R.id.end_layout) {
            mSelectTimeIndex = 1;
            showHourPick(mEntity.endH + "", mEntity.endM + "", mEntity.startH, 0);
        }
    }

    @Override
    protected void processDatePickClick(String time) {
        // Only the hour is taken from the picked time, and the minutes are reset to 0. For
        // example, a stored 8:30 start becomes 9:00 when 9 is picked.
        switch (mSelectTimeIndex) {
            case 0:
                mEntity.startH = TimeUtils.getHour(time);
                mEntity.startM = 0;
                break;
            case 1:
                mEntity.endH = TimeUtils.getHour(time);
                mEntity.endM = 0;
                break;
        }

        updateTimeView();
    }

    @Override
    public void onBackPressed() {
        // With no entity there is nothing to write, so the page closes at once. Otherwise finish
        // waits for the write reply or a timeout.
        if (mEntity == null) {
            finish();
            return;
        }
        setPressureMonitor();
    }

    private void setPressureMonitor() {
        OdmHandle.getInstance(this).executeReqCmd(mEntity.getPressureInput(), bpSettingRspIOdmOpResponse);
        showMyDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
        } else {
            mPressureCheck.setClickable(true);
            mPressureCheck.setToggleCheckable(true);
            // sPressure holds the PressureEntity. On a miss the band is read first and the views
            // wait for the reply.
            Object object = DeviceCache.getInstanse().get(DeviceCache.sPressure);
            if (object != null && object instanceof PressureEntity) {
                mEntity = (PressureEntity) object;
                updateCheckView();
                updateTimeView();
            } else {
                OdmHandle.getInstance(this).executeReqCmd(BpSettingReq.getReadInstance(), bpSettingRspIOdmOpResponse);
                showMyDialog();
            }
        }

    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch changes only the entity; the band receives the new value when back is
        // pressed.
        mEntity.enable = isChecked;
        updateCheckView();
    }

    private IOdmOpResponse<BpSettingRsp> bpSettingRspIOdmOpResponse = new IOdmOpResponse<BpSettingRsp>() {
        @Override
        public void onDataResponse(BpSettingRsp bpSettingRsp) {
            // Action 1 is the read reply; any other action with status 0 acknowledges the
            // back-press write. A non-zero status only closes the dialog, and the page stays open.
            if (bpSettingRsp.getStatus() == 0) {
                if (bpSettingRsp.getAction() == 1) {
                    onGetPressureSettings(bpSettingRsp);
                } else {
                    DeviceCache.getInstanse().put(DeviceCache.sPressure, mEntity);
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

    public void onGetPressureSettings(BpSettingRsp rsp) {
        // The read reply is wrapped in a new PressureEntity and cached under sPressure before
        // the views read it back.
        PressureEntity entity = new PressureEntity(rsp);
        DeviceCache.getInstanse().put(DeviceCache.sPressure, entity);
        Object object = DeviceCache.getInstanse().get(DeviceCache.sPressure);
        if (object != null && object instanceof PressureEntity) {
            mEntity = (PressureEntity) object;
            updateCheckView();
            updateTimeView();
        }
    }

    @Override
    public void onTimeOut() {
        // Any timeout closes the page, whether it came from the read or from the write.
        finish();
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }

}
