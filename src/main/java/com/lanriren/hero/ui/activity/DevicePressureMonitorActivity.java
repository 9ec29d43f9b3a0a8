/*
 * Edits the band's timed blood-pressure monitoring: an on/off toggle plus start and end hours held
 * in a PressureEntity shared through DeviceCache slot 1. onResume takes the cached entity or, if
 * there is none, reads the settings from the band; the reply handler caches them and fills the
 * views. Toggling and hour picks change only mEntity. Pressing back sends it to the band, and the
 * screen closes once a set reply with status 0 arrives, which also writes the entity back to the
 * cache.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.BpSettingReq;
import com.lanriren.bandapi.rsp.BpSettingRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.cache.PressureEntity;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.SettingItemView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.TimeUtils;
import com.lanriren.nble.base.BleOperateManager;

public class DevicePressureMonitorActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener{
    private SettingItemView mPressureCheck;

    private TextView mStartTime, mEndTime;

    /**
     * Selects which endpoint the pending hour pick writes: 0 for the start time, 1 for the end
     * time.
     */
    private int mSelectTimeIndex = 0;

    /**
     * Null until loaded from the cache or the band; processClick and setPressureMinitor check for
     * null before using it.
     */
    private PressureEntity mEntity;

    /**
     * Holds the start and end time rows; visible only while monitoring is enabled.
     */
    private ViewGroup mDetailSettings;
    @Override
    public void initUI() {
        setContentView(R.layout.activity_bp_timing_monitor);
        mPageName = this.getClass().getSimpleName();
        mPressureCheck = (SettingItemView)findViewById(R.id.siv_bp_timing_monitor);
        mStartTime = (TextView)findViewById(R.id.tv_bp_timing_monitor_start_time);
        mEndTime = (TextView)findViewById(R.id.tv_bp_timing_monitor_end_time);
        mDetailSettings = (ViewGroup)findViewById(R.id.detail_settings);
    }

    @Override
    public void initData() {

    }

    private void updateTimeView(){
        mStartTime.setText(TimeUtils.getTimeFormat(mEntity.startH, mEntity.startM));
        mEndTime.setText(TimeUtils.getTimeFormat(mEntity.endH, mEntity.endM));
    }

    private void updateCheckView(){
        // Detaches this listener while setting the toggle; otherwise setToggleChecked would reach
        // onToggleCheckedChanged, which calls back into this method.
        setCheckListener(false);
        if (mEntity.enable){
            mDetailSettings.setVisibility(View.VISIBLE);
        }else {
            mDetailSettings.setVisibility(View.GONE);
        }
        mPressureCheck.setToggleChecked(mEntity.enable);
        setCheckListener(true);
    }

    @Override
    public void initListener() {
        findViewById(R.id.start_layout).setOnClickListener(this);
        findViewById(R.id.end_layout).setOnClickListener(this);
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
    }

    private void setCheckListener(boolean hasListener){
        mPressureCheck.setOnCheckChangeListener(hasListener ? this : null);
    }

    @Override
    protected void processClick(View v) {
        if (mEntity == null){
            return;
        }
        switch (v.getId()) {
            case R.id.start_layout:
                mSelectTimeIndex = 0;
                // The start row passes the current start values plus the end hour; the end row
                // below passes the start hour instead.
                showHourPick(mEntity.startH + "" , mEntity.startM + "", 0, mEntity.endH);
                break;
            case R.id.end_layout:
                mSelectTimeIndex = 1;
                showHourPick(mEntity.endH + "" , mEntity.endM + "", mEntity.startH, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processDatePickClick(String data) {
        // Writes the picked hour into the endpoint chosen by the last row tap and resets its
        // minutes to 0, so both times always fall on the hour.
        switch (mSelectTimeIndex) {
            case 0:
                mEntity.startH = TimeUtils.getHour(data);
                mEntity.startM = 0;
                break;
            case 1:
                mEntity.endH = TimeUtils.getHour(data);
                mEntity.endM = 0;
                break;
            default:
                break;
        }
        updateTimeView();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen at once: the entity is sent to the band, and finishing
        // waits for a successful set reply or for onTimeOut.
        setPressureMinitor();
    }

    private IOdmOpResponse<BpSettingRsp> bpSettingRspIOdmOpResponse = new IOdmOpResponse<BpSettingRsp>() {
        @Override
        public void onDataResponse(BpSettingRsp resultEntity) {
            if (resultEntity.getStatus() == 0){
                // Action 1 marks the reply to the read sent from onResume; any other action is
                // taken as the reply to the set sent on back.
                if (resultEntity.getAction() == 1){ // 获取
                    onGetPressureSettings(resultEntity);
                }else { // 设置
                    DeviceCache.getInstanse().put(1, mEntity);
                    finish();
                }
            }
            // Every data reply closes the dialog, including one with a non-zero status, which
            // leaves the screen open.
            dismissMyDialog();
        }

        @Override
        public void onActionResult(int actionCode) {
            // A non-zero action code also closes the dialog, since onDataResponse is the only
            // other place that closes it.
            if (actionCode != 0){
                dismissMyDialog();
            }
        }
    };

    private void setPressureMinitor(){
        if (mEntity == null){
            finish();
            return;
        }
        OdmHandle.getInstance(this).executeReqCmd(mEntity.getPressureInput(), bpSettingRspIOdmOpResponse);
        showMyDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a link the screen can neither read nor write settings, so it shows a prompt and
        // closes.
        if (!BleOperateManager.getInstance(this).isConnected()){
            showToast(R.string.request_connect);
            finish();
        }else {
            mPressureCheck.setClickable(true);
            mPressureCheck.setToggleCheckable(true);
            Object result = DeviceCache.getInstanse().get(1);
            // An entity cached by an earlier visit or read saves a round trip to the band.
            if (result != null && (result instanceof PressureEntity)){
                mEntity = (PressureEntity) result;
                updateCheckView();
                updateTimeView();
            }else {
                OdmHandle.getInstance(this).executeReqCmd(BpSettingReq.getReadInstance(), bpSettingRspIOdmOpResponse);
                showMyDialog();
            }
        }
    }


    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The toggle changes only the entity and the visibility of the time rows; nothing is sent
        // until back is pressed.
        mEntity.enable = isChecked;
        updateCheckView();
    }

    public void onGetPressureSettings(BpSettingRsp entity){
        // The reply is wrapped in a new PressureEntity, stored in slot 1, then read back through
        // the same check onResume uses before the views are filled.
        PressureEntity entity1 = new PressureEntity(entity);
        DeviceCache.getInstanse().put(1, entity1);
        Object result = DeviceCache.getInstanse().get(1);
        if (result != null && (result instanceof PressureEntity)){
            mEntity = (PressureEntity) result;
            updateCheckView();
            updateTimeView();
        }
    }

    @Override
    public void onTimeOut() {
        // Closes the screen on timeout instead of retrying the pending read or set.
        finish();
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }
}
