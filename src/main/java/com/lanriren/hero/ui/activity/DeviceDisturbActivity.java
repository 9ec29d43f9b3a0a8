/*
 * Shows and edits the band's do-not-disturb schedule: an on/off switch plus start and end times,
 * kept in DeviceCache under key 0. onResume fills the page from the cache or reads the schedule
 * from the band. Switch and time edits change only the local DisturbEntity. Leaving the page, by
 * system back or the title bar, sends the whole entity in one write, and only a successful write
 * caches it and closes the page.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.DndReq;
import com.lanriren.bandapi.rsp.DndRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.cache.DisturbEntity;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.SettingItemView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.TimeUtils;
import com.lanriren.nble.base.BleOperateManager;

public class DeviceDisturbActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener {

    /**
     * Records which time the open picker is editing. processClick sets it before showing the
     * picker, and processDatePickClick reads it.
     */
    private static final int START = 0;
    private static final int END = 1;
    private SettingItemView mDisturbCheck;
    private TextView mStartTime, mEndTime;
    private ViewGroup mEndGroup, mStartGroup;
    /**
     * Prefixes for the time labels; the end label uses mPreEnd only when isNextDay holds.
     */
    private String mPreEnd, mPreStart;
    private int mCurrentIndex = START;

    /**
     * Null until a cache hit or a read answer; clicks and back handling check for null first.
     */
    private DisturbEntity mEntity;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_mute);
        mPageName = getClass().getSimpleName();
        mDisturbCheck = (SettingItemView) findViewById(R.id.flip_check);
        mStartTime = (TextView) findViewById(R.id.mute_tx_starttime);
        mEndTime = (TextView) findViewById(R.id.mute_tx_endtime);
        mStartGroup = (ViewGroup) findViewById(R.id.left_layout);
        mEndGroup = (ViewGroup) findViewById(R.id.right_layout);
        mPreStart = getString(R.string.first_day);
        mPreEnd = getString(R.string.after_day);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BleOperateManager.getInstance(this).isConnected()) {
            Object cacheData = DeviceCache.getInstanse().get(0);
            if (cacheData != null && cacheData instanceof DisturbEntity) {
                mEntity =  (DisturbEntity) cacheData;
                updateCheckView();
                updateTimeView();
            } else {
                // The dialog stays until dndRspIOdmOpResponse answers.
                OdmHandle.getInstance(this).executeReqCmd(DndReq.getReadInstance(), dndRspIOdmOpResponse);
                showMyDialog();
            }
        } else {
            showToast(R.string.request_connect);
            finish();
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.left_layout).setOnClickListener(this);
        findViewById(R.id.right_layout).setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                // Routed through onBackPressed so the title bar also saves before leaving.
                onBackPressed();
            }
        });
    }

    private void setCheckListener(boolean set) {
        mDisturbCheck.setOnCheckChangeListener(set ? this : null);
    }

    @Override
    public void initData() {

    }

    private void updateTimeView() {
        mStartTime.setText(mPreStart + TimeUtils.getTimeFormat(mEntity.startH, mEntity.startM));
        if (isNextDay()) {
            mEndTime.setText(mPreEnd + TimeUtils.getTimeFormat(mEntity.endH, mEntity.endM));
        } else {
            mEndTime.setText(mPreStart + TimeUtils.getTimeFormat(mEntity.endH, mEntity.endM));
        }
    }

    /**
     * The listener is detached while the switch is set from the entity, so this call does not
     * re-enter onToggleCheckedChanged. The time rows are shown only while the schedule is enabled.
     */
    private void updateCheckView() {
        setCheckListener(false);
        mDisturbCheck.setToggleChecked(mEntity.enable);
        if (mEntity.enable) {
            mStartGroup.setVisibility(View.VISIBLE);
            mEndGroup.setVisibility(View.VISIBLE);
        } else {
            mStartGroup.setVisibility(View.GONE);
            mEndGroup.setVisibility(View.GONE);
        }
        setCheckListener(true);
    }

    @Override
    protected void processClick(View view) {
        // Before the schedule is loaded there are no times to edit.
        if (mEntity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.left_layout:
                mCurrentIndex = START;
                showDatePick(mEntity.startH + "", mEntity.startM + "", 0, 0, 0, 0);
                break;

            case R.id.right_layout:
                mCurrentIndex = END;
                showDatePick(mEntity.endH + "", mEntity.endM + "", 0, 0, 0, 0);
                break;
        }
    }

    /**
     * Back does not leave directly: setDisturbMode writes first, and onSetMuteSuccess finishes the
     * page.
     */
    @Override
    public void onBackPressed() {
        setDisturbMode();
    }

    /**
     * Applies the picked time to the endpoint chosen by mCurrentIndex, locally only.
     */
    @Override
    protected void processDatePickClick(String time) {
        switch (mCurrentIndex) {
            case START:
                mEntity.startH = TimeUtils.getHour(time);
                mEntity.startM = TimeUtils.getMin(time);
                break;

            case END:
                mEntity.endH = TimeUtils.getHour(time);
                mEntity.endM = TimeUtils.getMin(time);
                break;
        }
        updateTimeView();
    }

    /**
     * Changes only the local entity and the visible rows; the band receives the change on back.
     */
    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mEntity.enable = isChecked;
        updateCheckView();
    }

    /**
     * Status 0 with action 1 is a read answer, and status 0 with another action confirms a write.
     * Any other status only closes the dialog, so a failed save leaves the page open. A non-zero
     * action result also closes it.
     */
    private IOdmOpResponse<DndRsp> dndRspIOdmOpResponse = new IOdmOpResponse<DndRsp>() {
        @Override
        public void onDataResponse(DndRsp resultEntity) {
            if (resultEntity.getStatus() == 0) {
                if (resultEntity.getAction() == 1) {
                    onGetMuteSuccess(resultEntity);
                } else {
                    onSetMuteSuccess();
                }
            }
            dismissMyDialog();
        }

        @Override
        public void onActionResult(int resultStatus) {
            if (resultStatus != 0) {
                dismissMyDialog();
            }
        }

    };

    /**
     * With nothing loaded there is nothing to send, so the page just closes.
     */
    private void setDisturbMode() {
        if (mEntity == null) {
            finish();
            return;
        }
        OdmHandle.getInstance(this).executeReqCmd(mEntity.getDisturbInput(), dndRspIOdmOpResponse);
        showMyDialog();
    }

    public void onSetMuteSuccess() {
        dismissMyDialog();
        DeviceCache.getInstanse().put(0, mEntity);
        finish();
    }

    /**
     * Builds the entity from the answer, caches it, and reloads it from the cache before
     * redrawing.
     */
    public void onGetMuteSuccess(DndRsp rsp) {
        dismissMyDialog();
        DeviceCache.getInstanse().put(0, new DisturbEntity(rsp));
        Object cacheData = DeviceCache.getInstanse().get(0);
        if (cacheData != null && cacheData instanceof DisturbEntity) {
            mEntity = (DisturbEntity) cacheData;
            updateCheckView();
            updateTimeView();
        }
    }

    // The end time falls on the next day when it is not after the start time
    private boolean isNextDay() {
        // Examples: start 22:00 and end 07:00 give 7 <= 22 and 7 != 22, so true. Start and end
        // both 08:30 give equal hours and 30 <= 30, so true. Start 08:00 and end 09:00 fail 9 <=
        // 8, so false.
        return mEntity.endH <= mEntity.startH && (mEntity.endH != mEntity.startH || mEntity.endM <= mEntity.startM);
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }
}
