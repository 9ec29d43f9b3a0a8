/*
 * Edits one alarm slot of a connected band. The slot index comes from the launching intent. The
 * alarm is taken from DeviceCache or read from the device, shown as a time, a name and weekday
 * checks, and written back to the device on confirm. mEntity is the working alarm that the week
 * listener and the time picker change in place. mHistoryEntity is a snapshot from cloneMyself that
 * back puts into the cache again. On a successful write the name goes to AppConfig, the cache is
 * updated and RESULT_OK is returned; back returns RESULT_CANCELED.
 */
package com.lanriren.hero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.AlarmEntity;
import com.lanriren.bandapi.req.ReadAlarmReq;
import com.lanriren.bandapi.rsp.ReadAlarmRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.cache.MyAlarmEntity;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.ui.view.WeekView;
import com.lanriren.hero.utils.TimeUtils;
import com.lanriren.nble.base.BleOperateManager;

import java.text.DecimalFormat;

public class DeviceAlarmActivity extends DeviceBaseActivity {

    private static final String CLOCK_INDEX = "clock_index";

    /**
     * Starts the editor for a result; clockIndex picks the slot and is read in initData, which
     * uses 0 if the extra is missing.
     */
    public static void showAlarmActivity(Activity activity, int requestCode, int clockIndex){
        Intent intent = new Intent(activity, DeviceAlarmActivity.class);
        intent.putExtra(CLOCK_INDEX,clockIndex);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Slot index used for DeviceCache.sAlarmArray, AppConfig alarm names and the read request.
     */
    private int mAlarmIndex = 0;
    private OdmHandle mCmdHandle;

    /**
     * Restored into the cache on back; set on the first cache hit only, or replaced by each
     * successful device read.
     */
    private MyAlarmEntity mHistoryEntity;
    /**
     * Null until the alarm is loaded, so processClick ignores clicks until then.
     */
    private MyAlarmEntity mEntity;

    private TextView mTvAlarmTime;
    private EditText mEtAlarmName;
    private WeekView mCstmWeekView;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_alarm_detail);
        mPageName = this.getClass().getSimpleName();
        mTvAlarmTime = (TextView) findViewById(R.id.tv_time);
        mEtAlarmName = (EditText) findViewById(R.id.et_alarm_name);
        mCstmWeekView = (WeekView) findViewById(R.id.custom_alarm_clock_week);
    }

    @Override
    public void initListener() {
        mCstmWeekView.setOnWeekListener(mWeekListener);
        findViewById(R.id.rel_alarm).setOnClickListener(this);
        findViewById(R.id.btn_alarm_clock_confirm).setOnClickListener(this);
        ((TitleBar)findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        mCmdHandle = OdmHandle.getInstance(this);
        mAlarmIndex = getIntent().getIntExtra(CLOCK_INDEX,0);
    }

    /**
     * Times are padded to two digits, so hour 7 and minute 5 show as "07:05". Without a saved name
     * for this slot, the alarm string plus the entity id is shown. cycle indices 0 to 6 map Sunday
     * through Saturday.
     */
    private void updateView() {
        DecimalFormat deF = new DecimalFormat("00");
        mTvAlarmTime.setText(deF.format(mEntity.hour) + ":" + deF.format(mEntity.minutes));

        if(TextUtils.isEmpty(AppConfig.getAlarmName(mAlarmIndex))){
            mEtAlarmName.setText(getString(R.string.alarm)+mEntity.id);
        }else{
            mEtAlarmName.setText(AppConfig.getAlarmName(mAlarmIndex));
        }

        mCstmWeekView.setSunChecked(mEntity.cycle[0]);
        mCstmWeekView.setMonChecked(mEntity.cycle[1]);
        mCstmWeekView.setTueChecked(mEntity.cycle[2]);
        mCstmWeekView.setWedChecked(mEntity.cycle[3]);
        mCstmWeekView.setThuChecked(mEntity.cycle[4]);
        mCstmWeekView.setFriChecked(mEntity.cycle[5]);
        mCstmWeekView.setSatChecked(mEntity.cycle[6]);
    }

    /**
     * Writes each toggle straight into mEntity.cycle, using the same Sunday-first indices as
     * updateView.
     */
    private final WeekView.OnWeekListener mWeekListener = new WeekView.OnWeekListener() {
        @Override
        public void onWeekCheckedChanged(int index, boolean isChecked) {
            mEntity.cycle[index] = isChecked;
        }
    };

    @Override
    protected void onResume() {
        // Runs on every return to the screen; without a BLE connection the screen closes at once.
        super.onResume();
        if(!BleOperateManager.getInstance(this).isConnected()){
            showToast(R.string.request_connect);
            finish();
            return;
        }

        Object oo = DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[mAlarmIndex]);
        if(oo != null && oo instanceof AlarmEntity){
            mEntity = (MyAlarmEntity) oo;
            // The snapshot is taken only once, so coming back from the time picker does not
            // overwrite the original with edits.
            if (mHistoryEntity == null) {
                mHistoryEntity = MyAlarmEntity.cloneMyself(mEntity);
            }
            updateView();
        }else{
            // No cached alarm, so it is read from the device; the dialog shown below stays until a
            // callback dismisses it.
            mCmdHandle.executeReqCmd(new ReadAlarmReq(mAlarmIndex), new IOdmOpResponse<ReadAlarmRsp>() {
                @Override
                public void onDataResponse(ReadAlarmRsp resultEntity) {
                    // Status 0 means the read worked; any other status or a nonzero action code
                    // only dismisses the dialog, leaving mEntity unset if nothing was loaded
                    // before.
                    if(resultEntity.getStatus() == 0){
                        onGetAlarmSuccess(resultEntity.getAlarmEntity());
                    }else{
                        onGetAlarmFailed();
                    }
                }

                @Override
                public void onActionResult(int actionCode) {
                    if (actionCode != 0) {
                        onGetAlarmFailed();
                    }
                }
            });
            showMyDialog();
        }
    }

    @Override
    protected void processClick(View v) {
        if (mEntity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rel_alarm:
                // Passes the current hour and minute as strings; the picked time comes back
                // through processDatePickClick.
                showDatePick(""+mEntity.hour,""+mEntity.minutes,0,0,0,0);
                break;
            case R.id.btn_alarm_clock_confirm:

                // An empty name blocks the save with a toast; the name is stored only after the
                // device accepts the alarm.
                String nameStr = mEtAlarmName.getText().toString();
                if (TextUtils.isEmpty(nameStr)) {
                    showToast(getString(R.string.no_empty));
                    return;
                }
                postSetAlarm();

                break;
            default:
                break;
        }

    }

    /**
     * Needs at least one weekday: with all seven unchecked it shows a toast and sends nothing.
     * Otherwise it forces enable to true, sends the request from getAlarmInput and shows the
     * dialog. Status 0 leads to onSetAlarmClockSuccess; a failure only dismisses the dialog, so
     * the user can retry.
     */
    private void postSetAlarm() {
        // at least one repeat day must be selected
        boolean checked = false;
        for (boolean b : mEntity.cycle) {
            if (b) {
                checked = true;
                break;
            }
        }
        if (checked) {
            mEntity.enable = true;
            mCmdHandle.executeReqCmd(mEntity.getAlarmInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp resultEntity) {
                    if (resultEntity.getStatus() == 0){
                        onSetAlarmClockSuccess();
                    }else {
                        dismissMyDialog();
                    }
                }

                @Override
                public void onActionResult(int actionCode) {
                    if (actionCode != 0) {
                        dismissMyDialog();
                    }
                }
            });
            showMyDialog();
        } else {
            showToast(R.string.set_repeat_cycle);
        }
    }

    @Override
    protected void processDatePickClick(String timeTarget){
        // TimeUtils parses the hour and minute from the picker string; the label uses the same
        // two-digit format as updateView.
        mEntity.hour = TimeUtils.getHour(timeTarget);
        mEntity.minutes = TimeUtils.getMin(timeTarget);
        DecimalFormat deF = new DecimalFormat("00");
        mTvAlarmTime.setText(deF.format(mEntity.hour) + ":" + deF.format(mEntity.minutes));
    }

    /**
     * Stores the name and the cached alarm before returning RESULT_OK, so the caller can read the
     * new values from the cache.
     */
    public void onSetAlarmClockSuccess() {
        String name = mEtAlarmName.getText().toString();
        AppConfig.setAlarmName(mAlarmIndex,name);
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[mAlarmIndex],mEntity);
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        // Puts the snapshot back, discarding the in-place edits to mEntity; if nothing was loaded,
        // null is stored.
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[mAlarmIndex],mHistoryEntity);
        finish();
    }

    public void onGetAlarmSuccess(AlarmEntity alarmEntity){
        dismissMyDialog();
        // The new alarm is cached, becomes the working alarm, and gets a fresh snapshot.
        MyAlarmEntity myEntity = new MyAlarmEntity(alarmEntity);
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[mAlarmIndex],myEntity);

        mEntity = myEntity;
        mHistoryEntity = MyAlarmEntity.cloneMyself(mEntity);
        updateView();
    }

    public void onGetAlarmFailed(){
        dismissMyDialog();
    }

    /**
     * Closes the editor when the BLE link drops, without restoring the snapshot into the cache.
     */
    @Override
    public void onDisconnectBle(){
        finish();
    }
}
