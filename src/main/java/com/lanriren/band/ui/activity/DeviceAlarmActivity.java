/*
 * Shows and edits one alarm slot of a connected band. The slot index arrives as an intent extra,
 * and the alarm comes from DeviceCache or, when it is absent there, from a ReadAlarmReq sent over
 * OdmHandle. Time, name and repeat days are edited in place on mEntity, and the weekday icons in
 * mWeeks are shown or hidden to mirror its cycle array. Confirm sends the entity to the device
 * and, on status 0, saves the name in AppConfig, caches the entity and returns RESULT_OK. Back
 * writes the snapshot in mHistoryEntity into the cache and returns RESULT_CANCELED; onResume
 * relies on mCmdHandle and mAlarmIndex set in initData.
 */
package com.lanriren.band.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.MyAlarmEntity;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.ui.view.WeekView;
import com.lanriren.band.utils.TimeUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.AlarmEntity;
import com.lanriren.bandapi.req.ReadAlarmReq;
import com.lanriren.bandapi.rsp.ReadAlarmRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.nble.base.BleOperateManager;

import java.text.DecimalFormat;

public class DeviceAlarmActivity extends DeviceBaseActivity {

    /**
     * Intent extra key for the alarm slot, which also indexes DeviceCache.sAlarmArray and the
     * alarm names in AppConfig.
     */
    private static final String CLOCK_INDEX = "clock_index";

    @BindView(R.id.sunday_image)
    ImageView mSunday;
    @BindView(R.id.saturday_image)
    ImageView mSaturday;
    @BindView(R.id.tv_time)
    TextView mTvAlarmTime;
    @BindView(R.id.et_alarm_name)
    EditText mEtAlarmName;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.thursday_image)
    ImageView mThursday;
    @BindView(R.id.friday_image)
    ImageView mFriday;
    @BindView(R.id.wednesday_image)
    ImageView mWednesday;
    @BindView(R.id.tuesday_image)
    ImageView mTuesday;
    @BindView(R.id.monday_image)
    ImageView mMonday;
    /**
     * Slot being edited; it stays 0 when the extra is missing.
     */
    private int mAlarmIndex = 0;
    /**
     * Alarm being edited; it is null until the cache or a device read supplies one, so click
     * handlers check it before use.
     */
    private MyAlarmEntity mEntity;
    private OdmHandle mCmdHandle;
    /**
     * Copy of the alarm as first loaded, put back into the cache on back so unsaved edits are
     * dropped.
     */
    private MyAlarmEntity mHistoryEntity;
    private ImageView[] mWeeks;

    private final WeekView.OnWeekListener mWeekListener = new WeekView.OnWeekListener() {
        @Override
        public void onWeekCheckedChanged(int index, boolean isChecked) {
            Log.i("AlarmLog", "onWeekCheckedChanged.. index: " + index + ", isChecked: " + isChecked);
            if (mEntity != null) {
                mEntity.cycle[index] = isChecked;
            }
        }
    };

    /**
     * Opens the editor for slot index under requestCode; the caller gets RESULT_OK after a
     * successful save, or RESULT_CANCELED on back.
     */
    public static void showAlarmActivity(Activity activity, int requestCode, int index) {
        Intent intent = new Intent(activity, DeviceAlarmActivity.class);
        intent.putExtra(DeviceAlarmActivity.CLOCK_INDEX, index);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_alarm_detail);
        ButterKnife.bind(this);
        // Indexed like the alarm cycle: 0 is Sunday
        mWeeks = new ImageView[] {
                mSunday,
                mMonday,
                mTuesday,
                mWednesday,
                mThursday,
                mFriday,
                mSaturday
        };
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        mCmdHandle = OdmHandle.getInstance(this);
        mAlarmIndex = getIntent().getIntExtra(CLOCK_INDEX, 0);
    }

    private void updateView() {
        // "00" pads each part to two digits, so hour 7 and minute 5 show as 07:05.
        DecimalFormat df = new DecimalFormat("00");
        mTvAlarmTime.setText(df.format(mEntity.hour) + ":" + df.format(mEntity.minutes));
        // With no stored name for this slot, the field shows the alarm string followed by the
        // entity id.
        if (TextUtils.isEmpty(AppConfig.getAlarmName(mAlarmIndex))) {
            mEtAlarmName.setText(getString(R.string.alarm) + mEntity.id);
        } else {
            mEtAlarmName.setText(AppConfig.getAlarmName(mAlarmIndex));
        }
        // Relies on mWeeks and cycle sharing the Sunday-first order, so cycle needs at least seven
        // entries.
        for (int i = 0; i < mWeeks.length; i++) {
            mWeeks[i].setVisibility(mEntity.cycle[i] ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a link neither the read nor the save can reach the band, so the screen closes at
        // once.
        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
            return;
        }
        Object object = DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[mAlarmIndex]);
        // Cache miss, or an entry of another type: ask the band for this slot and show the busy
        // dialog; the callbacks then fill mEntity and redraw.
        if (object == null || !(object instanceof AlarmEntity)) {
            mCmdHandle.executeReqCmd(new ReadAlarmReq(mAlarmIndex), new IOdmOpResponse<ReadAlarmRsp>() {
                @Override
                public void onDataResponse(ReadAlarmRsp entity) {
                    if (entity.getStatus() == 0) {
                        onGetAlarmSuccess(entity.getAlarmEntity());
                    } else {
                        onGetAlarmFailed();
                    }
                }

                // Only a non-zero action result counts as failure here; on zero the outcome
                // arrives through onDataResponse.
                @Override
                public void onActionResult(int result) {
                    if (result != 0) {
                        onGetAlarmFailed();
                    }
                }
            });
            showMyDialog();
            return;
        }
        mEntity = (MyAlarmEntity) object;
        // The snapshot is taken only once, so later resumes, for example after the time picker,
        // don't overwrite it with values already edited.
        if (mHistoryEntity == null) {
            mHistoryEntity = MyAlarmEntity.cloneMyself(mEntity);
        }

        updateView();
    }

    /**
     * Flips one repeat day and its icon together; it does nothing while no alarm is loaded.
     */
    private void onWeekClick(int index) {
        if (mEntity != null) {
            mEntity.cycle[index] = !mEntity.cycle[index];
            mWeeks[index].setVisibility(mEntity.cycle[index] ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @OnClick({
            R.id.saturday,
            R.id.tuesday,
            R.id.thursday,
            R.id.wednesday,
            R.id.friday,
            R.id.monday,
            R.id.sunday,
            R.id.rel_alarm,
            R.id.btn_alarm_clock_confirm
    })
    public void onViewClicked(View view) {
        int id = view.getId();
        // Day ids map to cycle indices 1 to 6 for Monday to Saturday and 0 for Sunday, matching
        // the order of mWeeks.
        if (id == R.id.monday) {
            onWeekClick(1);
        } else if (id == R.id.tuesday) {
            onWeekClick(2);
        } else if (id == R.id.wednesday) {
            onWeekClick(3);
        } else if (id == R.id.thursday) {
            onWeekClick(4);
        } else if (id == R.id.friday) {
            onWeekClick(5);
        } else if (id == R.id.saturday) {
            onWeekClick(6);
        } else if (id == R.id.sunday) {
            onWeekClick(0);
        } else if (id == R.id.rel_alarm) {
            if (mEntity != null) {
                // Opens the picker preset to the current hour and minute; the chosen value comes
                // back in processDatePickClick.
                showDatePick(mEntity.hour + "", mEntity.minutes + "", 0, 0, 0, 0);
            }
        } else if (id == R.id.btn_alarm_clock_confirm) {
            if (TextUtils.isEmpty(mEtAlarmName.getText().toString())) {
                showToast(getString(R.string.no_empty));
                return;
            }
            // At least one repeat day must be set; with none, or with no alarm loaded, the user is
            // asked for a cycle and nothing is sent.
            boolean hasRepeat = false;
            if (mEntity != null) {
                for (boolean week : mEntity.cycle) {
                    if (week) {
                        hasRepeat = true;
                        break;
                    }
                }
            }
            if (!hasRepeat) {
                showToast(R.string.set_repeat_cycle);
            } else {
                // Saving always turns the alarm on.
                mEntity.enable = true;
                mCmdHandle.executeReqCmd(mEntity.getAlarmInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                    @Override
                    public void onDataResponse(SimpleStatusRsp statusRsp) {
                        // Status 0 means the band accepted the alarm; any other status, or a
                        // non-zero action result, only closes the dialog and leaves the screen
                        // open for another try.
                        if (statusRsp.getStatus() == 0) {
                            onSetAlarmClockSuccess();
                        } else {
                            dismissMyDialog();
                        }
                    }

                    @Override
                    public void onActionResult(int result) {
                        if (result != 0) {
                            dismissMyDialog();
                        }
                    }
                });
                showMyDialog();
            }
        }
    }


    @Override
    protected void processDatePickClick(String data) {
        // TimeUtils extracts hour and minute from the picker string; the label uses the same
        // two-digit format as updateView.
        mEntity.hour = TimeUtils.getHour(data);
        mEntity.minutes = TimeUtils.getMin(data);
        DecimalFormat df = new DecimalFormat("00");
        mTvAlarmTime.setText(df.format(mEntity.hour) + ":" + df.format(mEntity.minutes));
    }

    public void onSetAlarmClockSuccess() {
        String name = mEtAlarmName.getText().toString();
        // The name is stored only after the band confirmed, so a failed write leaves the stored
        // name and the cache unchanged.
        AppConfig.setAlarmName(mAlarmIndex, name);
        Log.i("AlarmLog", "onSetAlarmClockSuccess.. mAlarmIndex: " + mAlarmIndex + ", name: " + name);
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[mAlarmIndex], mEntity);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        // Puts the first-loaded snapshot back under this slot so edits made to mEntity don't
        // outlive leaving without saving.
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[mAlarmIndex], mHistoryEntity);
        finish();
    }

    public void onGetAlarmSuccess(AlarmEntity entity) {
        dismissMyDialog();
        // Wraps the device alarm and caches it under this slot so the next resume skips the read,
        // then snapshots it for back.
        final MyAlarmEntity alarmEntity = new MyAlarmEntity(entity);
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[mAlarmIndex], alarmEntity);
        mEntity = alarmEntity;
        mHistoryEntity = MyAlarmEntity.cloneMyself(mEntity);
        updateView();
    }

    public void onGetAlarmFailed() {
        dismissMyDialog();
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }
}
