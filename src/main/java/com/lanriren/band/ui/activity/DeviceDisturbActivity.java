/*
 * Edits the band's do-not-disturb setting: an on/off switch plus start and end times. onResume
 * loads a DisturbEntity from DeviceCache or reads it from the band. Switch and time picks change
 * mEntity only locally, and the value is written when the user goes back. A successful write
 * caches the entity and closes the page, while one listener, dndRspIOdmOpResponse, handles both
 * read and write replies.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.DisturbEntity;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.TimeUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.DndReq;
import com.lanriren.bandapi.rsp.DndRsp;
import com.lanriren.nble.base.BleOperateManager;

public class DeviceDisturbActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener {

    private SettingItemView mDisturbCheck;

    private ViewGroup mStartGroup, mEndGroup;
    private TextView mStartTime, mEndTime;
    private DisturbEntity mEntity;

    /**
     * Which time the picker edits: 0 for start, 1 for end. It is set in processClick before the
     * picker opens and read in processDatePickClick.
     */
    private int mCurrentIndex = 0;


    @Override
    public void initUI() {
        setContentView(R.layout.activity_mute);
        mPageName = getClass().getSimpleName();
        mDisturbCheck = findViewById(R.id.flip_check);

        mStartTime = findViewById(R.id.mute_tx_starttime);
        mEndTime = findViewById(R.id.mute_tx_endtime);
        mStartGroup = findViewById(R.id.left_layout);
        mEndGroup = findViewById(R.id.right_layout);
    }

    @Override
    public void initData() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Without a BLE connection the page closes and nothing is read.
        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
        } else {
            // sDisturb holds the DisturbEntity; on a miss the band is read and the fields stay
            // empty until the reply.
            Object object = DeviceCache.getInstanse().get(DeviceCache.sDisturb);
            if (object != null && object instanceof DisturbEntity) {
                mEntity = (DisturbEntity) object;
                updateCheckView();
                updateTimeView();
            } else {
                OdmHandle.getInstance(this).executeReqCmd(DndReq.getReadInstance(), dndRspIOdmOpResponse);
                showMyDialog();
            }
        }
    }

    @Override
    public void initListener() {

        findViewById(R.id.left_layout).setOnClickListener(this);
        findViewById(R.id.right_layout).setOnClickListener(this);

        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                // Routes the title bar arrow through onBackPressed so it also writes the settings
                // before closing.
                onBackPressed();
            }

        });
    }

    /********************** UI更新 **********************/
    private void setCheckListener(boolean enable) {
        if (enable) {
            mDisturbCheck.setOnCheckChangeListener(this);
        } else {
            mDisturbCheck.setOnCheckChangeListener(null);
        }
    }

    /**
     * Both branches format the end time the same way, so the shown text does not depend on
     * isNextDay.
     */
    private void updateTimeView() {
        mStartTime.setText(TimeUtils.getTimeFormat(mEntity.startH, mEntity.startM));
        if (isNextDay()) {
            mEndTime.setText(TimeUtils.getTimeFormat(mEntity.endH, mEntity.endM));
        } else {
            mEndTime.setText( TimeUtils.getTimeFormat(mEntity.endH, mEntity.endM));
        }
    }

    /**
     * The listener is detached while the toggle is set, so the change does not re-enter
     * onToggleCheckedChanged. The time rows are visible only while the mode is enabled.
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


    /********************** 按钮监听 **********************/
    @Override
    protected void processClick(View v) {
        // Time rows do nothing until an entity has been loaded.
        if (mEntity == null) return;
        int id = v.getId();
        if (id == R.id.left_layout) {
            mCurrentIndex = 0;
            // Current hour and minute go to the picker as strings; the picked value comes back
            // through processDatePickClick.
            showDatePick(mEntity.startH + "", mEntity.startM + "", 0, 0, 0, 0);
        } else if (id == R.id.right_layout) {
            mCurrentIndex = 1;
            showDatePick(mEntity.endH + "", mEntity.endM + "", 0, 0, 0, 0);
        }
    }

    /**
     * Back never calls super: it sends the settings, and the page closes only in onSetMuteSuccess.
     * With no entity loaded back just closes the page, and a failed write leaves the page open.
     */
    @Override
    public void onBackPressed() {
        setDisturbMode();
    }

     @Override
    protected void processDatePickClick(String time) {
        // Updates only the endpoint chosen by mCurrentIndex; the change reaches the band only on
        // back.
        switch (mCurrentIndex) {
            case 0:
                mEntity.startH = TimeUtils.getHour(time);
                mEntity.startM = TimeUtils.getMin(time);
                break;
            case 1:
                mEntity.endH = TimeUtils.getHour(time);
                mEntity.endM = TimeUtils.getMin(time);
                break;
        }
        updateTimeView();
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes the local entity and refreshes the rows; nothing is sent until back.
        mEntity.enable = isChecked;
        updateCheckView();
    }


    /********************** 蓝牙命令 **********************/
    private void setDisturbMode() {
        // Sends the whole entity as one write; with no entity there is nothing to send, so the
        // page closes.
        if (mEntity != null) {
            OdmHandle.getInstance(this).executeReqCmd(mEntity.getDisturbInput(), dndRspIOdmOpResponse);
            showMyDialog();
        } else {
            finish();
        }
    }

    private IOdmOpResponse<DndRsp> dndRspIOdmOpResponse = new IOdmOpResponse<DndRsp>() {
        @Override
        public void onDataResponse(DndRsp dndRsp) {
            // A non-zero status only closes the dialog, so a rejected write leaves the page open.
            if (dndRsp.getStatus() == 0) {
                if (dndRsp.getAction() == 1) {
                    onGetMuteSuccess(dndRsp);
                } else {
                    onSetMuteSuccess();
                }
            }
            dismissMyDialog();
        }

        @Override
        public void onActionResult(int result) {
            // A failed send closes the dialog, while a result of 0 waits for the data reply.
            if (result != 0) {//响应失败
                dismissMyDialog();
            }
        }
    };

    /**
     * The write is confirmed, so the edited entity becomes the cached value and the page closes.
     */
    public void onSetMuteSuccess() {
        dismissMyDialog();
        DeviceCache.getInstanse().put(DeviceCache.sDisturb, mEntity);
        finish();
    }

    /**
     * The parsed entity is read back from the cache so mEntity and the cache share one object for
     * later edits.
     */
    public void onGetMuteSuccess(DndRsp data) {
        dismissMyDialog();
        DeviceCache.getInstanse().put(DeviceCache.sDisturb, new DisturbEntity(data));
        Object object = DeviceCache.getInstanse().get(DeviceCache.sDisturb);

        if (object != null && object instanceof DisturbEntity) {
            mEntity = (DisturbEntity) object;
            updateCheckView();
            updateTimeView();
        }
    }


    /**
     * True when the end is not strictly after the start, so the window crosses midnight. Examples:
     * 22:00 to 07:00 is true, 08:00 to 08:00 is true, and 08:00 to 08:30 is false.
     */
    private boolean isNextDay() {
        return !(mEntity.endH > mEntity.startH || (mEntity.endH == mEntity.startH && mEntity.endM > mEntity.startM));
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }
}
