/*
 * Shows and edits the reminder settings of a connected band: three alarms, a sedentary reminder,
 * water reminders, call and SMS alerts, plus entries to notification and schedule screens. On each
 * resume it reads from the band only the settings missing from DeviceCache, shows a progress
 * dialog, and counts replies until it can close it. Each reply is cached and then drawn into the
 * views. Toggle changes edit the cached entity, send it back through OdmHandle and close the
 * dialog when the reply arrives. Detail edits happen in other activities, whose results make this
 * screen redraw from the cache. Permission and notification-access dialogs gate the call and SMS
 * toggles and the notification screen.
 */
package com.lanriren.band.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jxr202.colorful_ui.ItemView;
import com.lanriren.band.MyApplication;
import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.MessageEntity;
import com.lanriren.band.cache.MyAlarmEntity;
import com.lanriren.band.cache.SedentaryEntity;
import com.lanriren.band.cache.WaterEntity;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.AlarmEntity;
import com.lanriren.bandapi.req.ReadAlarmReq;
import com.lanriren.bandapi.req.ReadDrinkAlarmReq;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.bandapi.rsp.ReadANCSRsp;
import com.lanriren.bandapi.rsp.ReadAlarmRsp;
import com.lanriren.bandapi.rsp.ReadSitLongRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.IBleManagerSrv;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DeviceAlarmRemindActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener, SettingItemView.ItemClickListener {

    /**
     * Request codes for startActivityForResult. onActivityResult sends all three alarm codes to
     * updateAlarmByCache, code 4 to updateWaterByCache and code 5 to updateSedentaryByCache or to
     * the sedentary rollback.
     */
    public static final int REQUEST_CODE_ALARM_CLOCK1 = 1;
    public static final int REQUEST_CODE_ALARM_CLOCK2 = 2;
    public static final int REQUEST_CODE_ALARM_CLOCK3 = 3;
    public static final int REQUEST_CODE_DRINK_WATER_SETTING = 4;
    public static final int REQUEST_CODE_SIT_LONG_SETTING = 5;

    @BindView(R.id.alarm_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.sedentary_switch)
    SettingItemView mSedentary;
    @BindView(R.id.drink_switch)
    SettingItemView mWater;
    @BindView(R.id.tgl_alarm_incoming)
    SettingItemView mPhone;
    @BindView(R.id.tgl_alarm_message_incoming)
    SettingItemView mMsm;

    @BindView(R.id.ll_layout)
    ViewGroup mLayout;

    @BindView(R.id.schedule_label)
    TextView mScheduleLabel;
    @BindView(R.id.schedule_remind)
    ItemView mScheduleRemind;

    /**
     * Alarm rows in slot order. Position i is also the index into DeviceCache.sAlarmArray and the
     * index passed to setAlarmReminder, so the order set in initUI must match.
     */
    private SettingItemView[] mAlarms;
    private IBleManagerSrv iBleManagerSrv;
    private OdmHandle odmHandle;
    /**
     * Replies still expected after a bulk water write. setWaterReminder sets it to the number of
     * writes sent and onSetDrinkSuccess or onSetDrinkFailed lowers it.
     */
    private int mSetWaterCount = 8;
    /**
     * Reads still expected after tryLoadInfo. Every read callback lowers it through
     * tryDismissDialog, and the progress dialog closes once it reaches zero or below.
     */
    private int mGetReminderCount = 13;
    /**
     * Copy of the cached sedentary entity taken before the toggle changes it. It lets a cancelled
     * sedentary settings screen roll the cache back. Clicking the sedentary row sets it to null,
     * so no rollback happens in that case.
     */
    private SedentaryEntity mHistorySedentaryEntity;
    /**
     * Permissions still missing, filled by checkAllPermission and requested when the phone dialog
     * is cancelled.
     */
    private List<String> mRequest = new ArrayList<>();
    private boolean mLeEco = false;
    /**
     * Both dialogs are built the first time they are needed and then reused. onDestroy dismisses
     * them.
     */
    private Dialog mPhoneDialog;
    private Dialog mNoticeDialog;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_alarm_remind);

        ButterKnife.bind(this);

        mPageName = this.getClass().getSimpleName();

        // The toggle IDs in onToggleCheckedChanged differ from these row IDs. Only the row IDs are
        // matched in onItemClick.
        mAlarms = new SettingItemView[]{
                (SettingItemView) findViewById(R.id.flip_check),
                (SettingItemView) findViewById(R.id.custom_alram_clock2),
                (SettingItemView) findViewById(R.id.custom_alram_clock3)
        };

        // The schedule label and row are shown only when the connected device reports schedule
        // support.
        boolean isShowSchedule = DeviceFeatures.isSupportSchedule();
        Log.i("Jxr35", "========【日程提醒】isShowSchedule: " + isShowSchedule);
        if (isShowSchedule) {
            mScheduleLabel.setVisibility(View.VISIBLE);
            mScheduleRemind.setVisibility(View.VISIBLE);
        } else {
            mScheduleLabel.setVisibility(View.GONE);
            mScheduleRemind.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        iBleManagerSrv = BleOperateManager.getInstance(this);
        odmHandle = OdmHandle.getInstance(this);
        // checkAllPermission also fills mRequest, and showPhoneDialog relies on that list being
        // current.
        getPhoneInfo();
        if (!checkAllPermission()) {
            showPhoneDialog();
        }
    }

    @Override
    public void initListener() {
        mSedentary.setOnItemClickListener(this);
        mWater.setOnItemClickListener(this);
        mPhone.setOnItemClickListener(this);
        mMsm.setOnItemClickListener(this);
        for (SettingItemView setting : mAlarms) {
            setting.setOnItemClickListener(this);
        }
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewID = buttonView.getId();
        if (viewID == R.id.tgl_alarm_clock1) {
            updateAlarmView(buttonView, isChecked);
            setAlarmReminder(0, isChecked);
        } else if (viewID == R.id.tgl_alarm_clock2) {
            updateAlarmView(buttonView, isChecked);
            setAlarmReminder(1, isChecked);
        } else if (viewID == R.id.tgl_alarm_clock3) {
            updateAlarmView(buttonView, isChecked);
            setAlarmReminder(2, isChecked);
        } else if (viewID == R.id.tgl_drink_water) {
            setWaterReminder(isChecked);
        } else if (viewID == R.id.tgl_sit_long) {
            setSedentaryReminder(isChecked);
        } else if (viewID == R.id.tgl_alarm_incoming) {
            if (!checkAllPermission()) {
                showPhoneDialog();
            } else {
                setMessageReminder(0, isChecked);
            }
        } else if (viewID == R.id.tgl_alarm_message_incoming) {
            if (!checkAllPermission()) {
                showPhoneDialog();
            } else {
                setMessageReminder(1, isChecked);
            }
        }
    }

    private void onSetSitLongRemindTimeSuccess() {
        dismissMyDialog();
    }

    private void onSetSitLongRemindTimeFailed() {
        dismissMyDialog();
    }

    /**
     * Counts this read in the shared counter, caches the reply as a SedentaryEntity and redraws
     * the sedentary switch.
     */
    private void onGetSitSuccess(ReadSitLongRsp readSitLongRsp) {
        tryDismissDialog();
        SedentaryEntity entity = new SedentaryEntity(readSitLongRsp);
        DeviceCache.getInstanse().put(DeviceCache.sSedentary, entity);
        updateSedentaryByCache();
    }

    private void onGetSitFailed() {
        tryDismissDialog();
    }

    /**
     * Takes the entity from the cache and changes it in place, after cloning it into
     * mHistorySedentaryEntity. Both enable and every cycle flag are set to isChecked. Switching on
     * sends nothing here: it opens the settings screen, where a cancel restores the clone.
     * Switching off writes at once and shows the dialog. Nothing happens if no sedentary entity is
     * cached.
     */
    private void setSedentaryReminder(boolean isChecked) {
        Object obj = DeviceCache.getInstanse().get(DeviceCache.sSedentary);
        if (obj != null && obj instanceof SedentaryEntity) {
            SedentaryEntity sedentaryEntity = (SedentaryEntity) obj;
            mHistorySedentaryEntity = SedentaryEntity.cloneMySelf(sedentaryEntity);
            sedentaryEntity.enable = isChecked;
            for (int i = 0; i < sedentaryEntity.cycle.length; i++) {
                sedentaryEntity.cycle[i] = isChecked;
            }
            DeviceCache.getInstanse().put(DeviceCache.sSedentary, sedentaryEntity);
            if (isChecked) {
                Intent intent = new Intent(this, DeviceSedentaryActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SIT_LONG_SETTING);
            } else {
                // This write is outside the read counter. Either callback closes the dialog
                // directly, on success or on failure.
                odmHandle.executeReqCmd(sedentaryEntity.getSedentaryInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                    @Override
                    public void onDataResponse(SimpleStatusRsp resp) {
                        if (resp.getStatus() == 0) {
                            onSetSitLongRemindTimeSuccess();
                        } else {
                            onSetSitLongRemindTimeFailed();
                        }
                    }

                    @Override
                    public void onActionResult(int actionId) {
                        if (actionId != 0) {
                            onSetSitLongRemindTimeFailed();
                        } else {
                            onSetSitLongRemindTimeSuccess();
                        }
                    }
                });
                showMyDialog();
            }
        }
    }


    /**
     * Changes one flag of the cached MessageEntity (index 0 for calls, 1 for SMS) and writes the
     * whole entity back. Either callback closes the dialog whatever the status. Nothing is sent if
     * no message entity is cached.
     */
    private void setMessageReminder(int index, boolean isChecked) {
        Object obj = DeviceCache.getInstanse().get(DeviceCache.sMessage);
        if (obj != null && obj instanceof MessageEntity) {
            MessageEntity messageEntity = (MessageEntity) obj;
            messageEntity.states[index] = isChecked;
            DeviceCache.getInstanse().put(DeviceCache.sMessage, messageEntity);
            odmHandle.executeReqCmd(messageEntity.getMessageInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp resp) {
                    dismissMyDialog();
                }

                @Override
                public void onActionResult(int actionId) {
                    dismissMyDialog();
                }
            });
            showMyDialog();
        }
    }

    private void onGetMessageSuccess(ReadANCSRsp ancsRsp) {
        tryDismissDialog();
        // The entity is built from the state mask in the reply. updateMessageByCache then sets the
        // call and SMS toggles from it.
        MessageEntity entity = new MessageEntity(ancsRsp.getStateMask());
        DeviceCache.getInstanse().put(DeviceCache.sMessage, entity);
        updateMessageByCache();
    }

    /**
     * Shared by every read callback from tryLoadInfo. The dialog closes only when the last
     * expected read has been counted. The test is <= 0 so that extra callbacks cannot leave it
     * open.
     */
    private void tryDismissDialog() {
        mGetReminderCount--;
        if (mGetReminderCount <= 0) {
            dismissMyDialog();
        }
    }

    private void onGetMessageFailed() {
        tryDismissDialog();
    }

    /**
     * Applies isChecked to every cached water entity: enable and all seven cycle flags. One write
     * is sent per entity through the shared drinkAlarmOpResponse. Example: if two of the water
     * slots are cached, two writes go out, mSetWaterCount becomes 2, and the dialog closes after
     * the second counted reply.
     */
    private void setWaterReminder(boolean isChecked) {
        int sent = 0;
        for (int i = 0; i < DeviceCache.sWaterArray.length; i++) {
            Object obj = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
            if (obj != null && obj instanceof WaterEntity) {
                WaterEntity waterEntity = (WaterEntity) obj;
                waterEntity.enable = isChecked;
                waterEntity.cycle[0] = isChecked;
                waterEntity.cycle[1] = isChecked;
                waterEntity.cycle[2] = isChecked;
                waterEntity.cycle[3] = isChecked;
                waterEntity.cycle[4] = isChecked;
                waterEntity.cycle[5] = isChecked;
                waterEntity.cycle[6] = isChecked;
                DeviceCache.getInstanse().put(DeviceCache.sWaterArray[i], obj);
                odmHandle.executeReqCmd(waterEntity.getWaterInput(), drinkAlarmOpResponse);
                sent++;
            }
        }
        // Reset after the loop has issued its commands. The dialog closes after one counted reply
        // per command sent.
        mSetWaterCount = sent;
        // With no cached water entity nothing is sent, so no dialog is shown that nothing would
        // close.
        if (sent > 0) {
            showMyDialog();
        }
    }

    /**
     * Only the enable flag of the cached alarm in this slot changes. Hour, minutes and the rest
     * are sent back as cached. Missing cache means no write and no dialog.
     */
    private void setAlarmReminder(final int index, boolean isChecked) {
        Object obj = DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[index]);
        if (obj != null && obj instanceof MyAlarmEntity) {
            MyAlarmEntity alarmEntity = (MyAlarmEntity) obj;
            alarmEntity.enable = isChecked;
            DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[index], alarmEntity);
            odmHandle.executeReqCmd(alarmEntity.getAlarmInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp resp) {
                    dismissMyDialog();
                }

                @Override
                public void onActionResult(int actionId) {
                    dismissMyDialog();
                }
            });
            showMyDialog();
        }
    }

    /**
     * Shared by all water writes. A status reply counts once as success or failure. onActionResult
     * counts only a non-zero action result, so an action result of zero does not lower
     * mSetWaterCount.
     */
    private IOdmOpResponse<SimpleStatusRsp> drinkAlarmOpResponse = new IOdmOpResponse<SimpleStatusRsp>() {
        @Override
        public void onDataResponse(SimpleStatusRsp resp) {
            if (resp.getStatus() == 0) {
                onSetDrinkSuccess();
            } else {
                onSetDrinkFailed();
            }
        }

        @Override
        public void onActionResult(int actionId) {
            if (actionId != 0) {
                onSetDrinkFailed();
            }
        }
    };

    private void onSetDrinkSuccess() {
        mSetWaterCount--;
        if (mSetWaterCount <= 0) {
            dismissMyDialog();
        }
    }

    private void onSetDrinkFailed() {
        mSetWaterCount--;
        if (mSetWaterCount <= 0) {
            dismissMyDialog();
        }
    }

    /**
     * The reply is counted before its id is checked. An id outside sWaterArray is logged and
     * dropped, so it still counts toward closing the dialog but never reaches the cache.
     */
    private void onGetDrinkSuccess(AlarmEntity entity) {
        tryDismissDialog();
        WaterEntity drinkEntity = new WaterEntity(entity);
        if (drinkEntity.id >= 0 && drinkEntity.id < DeviceCache.sWaterArray.length) {
            DeviceCache.getInstanse().put(DeviceCache.sWaterArray[drinkEntity.id], drinkEntity);
            updateWaterByCache();
        } else {
            Log.i("jxr","onGetDrinkSuccess.. id: " + drinkEntity.id);
        }
    }

    private void onGetDrinkFailed() {
        tryDismissDialog();
    }

    /**
     * Clicks on the section layouts. The sedentary entry clears mHistorySedentaryEntity first, so
     * cancelling that screen only redraws and does not roll the cache back.
     */
    @OnClick({R.id.sedentary_layout, R.id.drink_layout, R.id.social_layout, R.id.schedule_remind})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.sedentary_layout:
                mHistorySedentaryEntity = null;
                Intent intent = new Intent(this, DeviceSedentaryActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SIT_LONG_SETTING);
                break;
            case R.id.drink_layout:
                Intent drinkIntent = new Intent(this, DeviceDrinkActivity.class);
                startActivityForResult(drinkIntent, REQUEST_CODE_DRINK_WATER_SETTING);
                break;
            case R.id.social_layout:
                // Three outcomes: without listener access the access notice is shown, with access
                // but no running service the service error is shown, and otherwise the
                // notification reminder screen opens.
                boolean enable = isNotificationListenerEnabled();
                boolean isRunning = MyApplication.isNotificationServiceRunning(this);
                Log.i("Jxr35", "Notification.. enabled: " + enable + ", isRunning: " + isRunning);
                if (!enable) {
                    showNoticeDialog(false);
                } else if (!isRunning) {
                    showNoticeDialog(true);
                } else {
                    startActivity(new Intent(this, DeviceRemindActivity.class));
                }
                break;
            case R.id.schedule_remind:
                UIHelper.showScheduleRemind(this);
                break;
        }
    }

    /**
     * Reads the secure setting that lists enabled notification listeners as colon-separated
     * flattened component names. Returns true if any entry's package equals this app's package,
     * which is enough to match. Entries that do not parse are skipped, and an empty or null
     * setting gives false.
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void showNoticeDialog(final boolean enable) {
        Log.i("Jxr35", "showNoticeDialog.. enable: " + enable);
        // A finishing or destroyed activity cannot show a dialog, so the call is skipped then.
        if (!this.isFinishing() && !this.isDestroyed()) {
            // The dialog is built only once. Later calls reuse it, and the message is set again
            // from enable on every call.
            if (mNoticeDialog == null) {
                mNoticeDialog = new AlertDialog.Builder(this) {
                    {
                        View contentView = LayoutInflater.from(DeviceAlarmRemindActivity.this.getApplication()).inflate(R.layout.dialog_tip, mLayout, false);
                        TextView contentText = (TextView) contentView.findViewById(R.id.tip);
                        contentText.setText(enable ? R.string.notification_error : R.string.permission_notice);
                        // The OK button cancels rather than dismisses, so the cancel listener
                        // below runs both from OK and from a back press.
                        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mNoticeDialog != null) {
                                    mNoticeDialog.cancel();
                                }
                            }
                        });
                        setView(contentView);
                        setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Opens the notification access settings screen. If no activity
                                // handles that action the error is logged, and starting the notify
                                // service is still tried.
                                try {
                                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                                } catch (ActivityNotFoundException e) {
                                    Log.i("Jxr35","通知使用权界面不存在.. e: " + e);
                                }
                                MyApplication.trySetupNotifyService(DeviceAlarmRemindActivity.this);
                            }
                        });
                    }
                }.create();
            }
            mNoticeDialog.show();
            ((TextView) mNoticeDialog.findViewById(R.id.tip)).setText(enable ? R.string.notification_error : R.string.permission_notice);
        }
    }

    @Override
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.flip_check:
                if (iBleManagerSrv.isConnected()) {
                    DeviceAlarmActivity.showAlarmActivity(this, REQUEST_CODE_ALARM_CLOCK1, 0);
                }
                break;
            case R.id.custom_alram_clock2:
                if (iBleManagerSrv.isConnected()) {
                    DeviceAlarmActivity.showAlarmActivity(this, REQUEST_CODE_ALARM_CLOCK2, 1);
                }
                break;
            case R.id.custom_alram_clock3:
                if (iBleManagerSrv.isConnected()) {
                    DeviceAlarmActivity.showAlarmActivity(this, REQUEST_CODE_ALARM_CLOCK3, 2);
                }
                break;
            case R.id.sedentary_switch:
                mHistorySedentaryEntity = null;
                Intent intent = new Intent(this, DeviceSedentaryActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SIT_LONG_SETTING);
                break;
            case R.id.drink_switch:
                Intent drinkIntent = new Intent(this, DeviceDrinkActivity.class);
                startActivityForResult(drinkIntent, REQUEST_CODE_DRINK_WATER_SETTING);
                break;
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Jxr35", "DeviceAlarmRemindActivity.. onResume.. isConnected: " + iBleManagerSrv.isConnected());
        // This screen needs a live connection. Without one it shows a toast and closes before any
        // read is sent.
        if (!iBleManagerSrv.isConnected()) {
            showToast(R.string.request_connect);
            finish();
        } else {
            tryLoadInfo();
            // Redraws at once from whatever is cached. Replies from the reads issued above redraw
            // their parts again as they arrive.
            updateAlarmByCache();
            updateWaterByCache();
            updateSedentaryByCache();
            updateMessageByCache();
        }
    }

    /**
     * Starts the counter at 13 and issues a read for each missing setting. Each setting already
     * cached lowers the counter by one instead. Example: if everything is cached except the
     * message setting, the counter ends at 1, the dialog opens, and the message reply closes it.
     * If everything is cached, it ends at 0 and no dialog is shown.
     */
    private void tryLoadInfo() {
        // one pending read per alarm, sedentary, water and message setting
        mGetReminderCount = 13;
        for (int i = 0; i < DeviceCache.sAlarmArray.length; i++) {
            if (DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[i]) == null) {
                obtainAlarmSettings(i);
            } else {
                mGetReminderCount--;
            }
        }

        if (DeviceCache.getInstanse().get(DeviceCache.sSedentary) == null) {
            obtainSedentarySettings();
        } else {
            mGetReminderCount--;
        }

        for (int i = 0; i < DeviceCache.sWaterArray.length; i++) {
            if (DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]) == null) {
                obtainWaterSettings(i);
            } else {
                mGetReminderCount--;
            }
        }

        if (DeviceCache.getInstanse().get(DeviceCache.sMessage) == null) {
            obtainMessageSettings();
        } else {
            mGetReminderCount--;
        }

        if (mGetReminderCount > 0) {
            showMyDialog();
        }
    }

    private void updateMessageByCache() {
        // Check listeners are detached while toggles are set from the cache, so these changes do
        // not go through onToggleCheckedChanged and write back to the band. They are reattached at
        // the end.
        setCheckListener(false);
        Object obj = DeviceCache.getInstanse().get(DeviceCache.sMessage);
        if(obj != null && obj instanceof MessageEntity) {
            // Without all three permissions both toggles show off, whatever the cached states say.
            if (checkAllPermission()) {
                MessageEntity messageEntity = (MessageEntity) obj;
                mPhone.setToggleChecked(messageEntity.states[0]);
                mMsm.setToggleChecked(messageEntity.states[1]);
            } else {
                mPhone.setToggleChecked(false);
                mMsm.setToggleChecked(false);
            }
        }
        setCheckListener(true);
    }

    private void getPhoneInfo() {
        // The brand match ignores case. In the code shown here the flag only shows up in
        // checkAllPermission's log line.
        mLeEco = Build.BRAND.equalsIgnoreCase("LeEco");
        Log.i("Jxr35", "getPhoneInfo.. MODEL: " + Build.MODEL + ", BRAND: " + Build.BRAND);
    }

    /**
     * Returns true only when SMS, call and contacts permissions are all granted. Otherwise it
     * rebuilds mRequest with just the missing ones, in that order, and returns false.
     */
    private boolean checkAllPermission() {
        int sms = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int phone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int contact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        Log.i("Jxr35", "checkAllPermission.. sms: " + sms + ", phone: " + phone + ", contacts: " + contact + ", mLeEco: " + mLeEco);
        if (sms == PackageManager.PERMISSION_GRANTED
                && phone == PackageManager.PERMISSION_GRANTED
                && contact == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        mRequest.clear();
        if (sms != PackageManager.PERMISSION_GRANTED) {
            mRequest.add(Manifest.permission.READ_SMS);
        }
        if (phone != PackageManager.PERMISSION_GRANTED) {
            mRequest.add(Manifest.permission.CALL_PHONE);
        }
        if (contact != PackageManager.PERMISSION_GRANTED) {
            mRequest.add(Manifest.permission.READ_CONTACTS);
        }
        return false;
    }

    private void showPhoneDialog() {
        Log.i("Jxr35", "showPhoneDialog.. ");
        if (!this.isFinishing() && !this.isDestroyed()) {
            if (mPhoneDialog == null) {
                // Built once, as with the notice dialog. OK cancels the dialog, and the cancel
                // listener requests the permissions listed in mRequest with request code 1.
                mPhoneDialog = new AlertDialog.Builder(this) {
                    {
                        View contentView = LayoutInflater.from(DeviceAlarmRemindActivity.this.getApplication()).inflate(R.layout.dialog_tip, mLayout, false);
                        TextView contentText = (TextView) contentView.findViewById(R.id.tip);
                        contentText.setText(R.string.permission_phone);
                        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mPhoneDialog != null) {
                                    mPhoneDialog.cancel();
                                }
                            }
                        });
                        setView(contentView);
                        setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                ActivityCompat.requestPermissions(DeviceAlarmRemindActivity.this, mRequest.toArray(new String[mRequest.size()]), 1);
                            }
                        });
                    }
                }.create();
            }
            mPhoneDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPhoneDialog != null) {
            mPhoneDialog.dismiss();
        }
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
        }
    }

    /**
     * Reflects only the enable flag. The cycle flags are not shown on this screen.
     */
    private void updateSedentaryByCache() {
        setCheckListener(false);
        Object obj = DeviceCache.getInstanse().get(DeviceCache.sSedentary);
        if (obj != null && obj instanceof SedentaryEntity) {
            SedentaryEntity sedentaryEntity = (SedentaryEntity) obj;
            mSedentary.setToggleChecked(sedentaryEntity.enable);

        }
        setCheckListener(true);
    }

    /**
     * The single water switch is on if any cached water entity is enabled. It is off when none is
     * enabled or none is cached.
     */
    private void updateWaterByCache() {
        setCheckListener(false);
        boolean shouldCheck = false;
        for (int i = 0; i < DeviceCache.sWaterArray.length; i++) {
            Object obj = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
            if (obj != null && obj instanceof WaterEntity) {
                WaterEntity waterEntity = (WaterEntity) obj;
                if (waterEntity.enable) {
                    shouldCheck = true;
                }
            }
        }
        mWater.setToggleChecked(shouldCheck);
        setCheckListener(true);
    }

    /**
     * For each cached alarm slot: the name comes from AppConfig, or if that is empty, the alarm
     * string followed by the slot index. The text colour follows enable, the toggle is set, and
     * the time is formatted with two digits per part, so hour 7 and minutes 5 show as "07:05".
     * Slots with nothing cached are left as they are.
     */
    private void updateAlarmByCache() {
        setCheckListener(false);
        DecimalFormat df = new DecimalFormat("00");
        for (int i = 0; i < mAlarms.length; i++) {
            Object obj = DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[i]);
            if (obj != null && obj instanceof MyAlarmEntity) {
                if (TextUtils.isEmpty(AppConfig.getAlarmName(i))) {
                    mAlarms[i].setLeftBelowText(getString(R.string.alarm) + i);
                } else {
                    mAlarms[i].setLeftBelowText(AppConfig.getAlarmName(i));
                }
                MyAlarmEntity alarmEntity = (MyAlarmEntity) obj;
                int color = alarmEntity.enable ? getResources().getColor(R.color.font_clock_time_on) : getResources().getColor(R.color.font_clock_time_off);
                mAlarms[i].setLeftBelowTextColor(color);
                mAlarms[i].setLeftTextColor(color);
                mAlarms[i].setToggleChecked(alarmEntity.enable);
                mAlarms[i].setLeftText(df.format(alarmEntity.hour) + ":" + df.format(alarmEntity.minutes));
            }
        }
        setCheckListener(true);
    }

    /**
     * Reads one alarm slot. A non-zero status or a non-zero action result counts as a failure. An
     * action result of zero is not counted, and counting is left to the data reply.
     */
    private void obtainAlarmSettings(final int index) {
        odmHandle.executeReqCmd(new ReadAlarmReq(index), new IOdmOpResponse<ReadAlarmRsp>() {
            @Override
            public void onDataResponse(ReadAlarmRsp resp) {
                if (resp.getStatus() == 0) {
                    AlarmEntity alarmEntity = resp.getAlarmEntity();
                    onGetAlarmSuccess(alarmEntity);
                } else {
                    onGetAlarmFailed();
                }
            }

            @Override
            public void onActionResult(int actionId) {
                if (actionId != 0) {
                    onGetAlarmFailed();
                }
            }
        });
    }

    /**
     * Caches the alarm under the slot given by the reply's own id, not the requested index, then
     * redraws all alarm rows before counting the read.
     */
    private void onGetAlarmSuccess(AlarmEntity entity) {
        MyAlarmEntity alarmEntity = new MyAlarmEntity(entity);
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[alarmEntity.id], alarmEntity);
        updateAlarmByCache();
        tryDismissDialog();
    }

    private void onGetAlarmFailed() {
        tryDismissDialog();
    }

    /**
     * Reads the sedentary setting with a single-key request. The reply goes to onGetSitSuccess or
     * onGetSitFailed, each of which counts the read.
     */
    private void obtainSedentarySettings() {
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 38), new IOdmOpResponse<ReadSitLongRsp>() {
            @Override
            public void onDataResponse(ReadSitLongRsp resp) {
                if (resp.getStatus() == 0) {
                    onGetSitSuccess(resp);
                } else {
                    onGetSitFailed();
                }
            }

            @Override
            public void onActionResult(int actionId) {
                if (actionId != 0) {
                    onGetSitFailed();
                }
            }
        });
    }

    /**
     * Reads one water slot. The reply is stored by the id it carries, and the counting rules match
     * obtainAlarmSettings.
     */
    private void obtainWaterSettings(int index) {
        odmHandle.executeReqCmd(new ReadDrinkAlarmReq(index), new IOdmOpResponse<ReadAlarmRsp>() {
            @Override
            public void onDataResponse(ReadAlarmRsp ancsRsp) {
                if (ancsRsp.getStatus() == 0) {
                    AlarmEntity alarmEntity = ancsRsp.getAlarmEntity();
                    onGetDrinkSuccess(alarmEntity);
                } else {
                    onGetDrinkFailed();
                }
            }

            @Override
            public void onActionResult(int actionId) {
                if (actionId != 0) {
                    onGetDrinkFailed();
                }
            }
        });
    }

    /**
     * Reads the call and SMS alert mask with a single-key request. Success caches and redraws, and
     * failure is only counted.
     */
    private void obtainMessageSettings() {
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 97), new IOdmOpResponse<ReadANCSRsp>() {
            @Override
            public void onDataResponse(ReadANCSRsp ancsRsp) {
                if (ancsRsp.getStatus() == 0) {
                    onGetMessageSuccess(ancsRsp);
                } else {
                    onGetMessageFailed();
                }
            }

            @Override
            public void onActionResult(int actionId) {
                if (actionId != 0) {
                    onGetMessageFailed();
                }
            }
        });
    }

    /**
     * Attaches this activity as the check listener on every toggle when isSet is true, and clears
     * every listener when it is false. Callers wrap programmatic toggle changes in a false/true
     * pair.
     */
    private void setCheckListener(boolean isSet) {
        if (isSet) {
            mWater.setOnCheckChangeListener(this);
            mSedentary.setOnCheckChangeListener(this);
            mPhone.setOnCheckChangeListener(this);
            mMsm.setOnCheckChangeListener(this);
            for (SettingItemView alarms : mAlarms) {
                alarms.setOnCheckChangeListener(this);
            }
        } else {
            mWater.setOnCheckChangeListener(null);
            mSedentary.setOnCheckChangeListener(null);
            mPhone.setOnCheckChangeListener(null);
            mMsm.setOnCheckChangeListener(null);
            for (SettingItemView alarms : mAlarms) {
                alarms.setOnCheckChangeListener(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Jxr35", "onActivityResult.. requestCode: " + requestCode + ", resultCode: " + resultCode);
        // On OK the detail screen has already changed the cache, so only the matching view is
        // redrawn.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALARM_CLOCK1:
                case REQUEST_CODE_ALARM_CLOCK2:
                case REQUEST_CODE_ALARM_CLOCK3:
                    updateAlarmByCache();
                    break;
                case REQUEST_CODE_DRINK_WATER_SETTING:
                    updateWaterByCache();
                    break;
                case REQUEST_CODE_SIT_LONG_SETTING:
                    updateSedentaryByCache();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // On cancel only the sedentary screen needs rollback, because setSedentaryReminder
            // changed the cache before opening it. A fresh clone is cached so later edits cannot
            // change the saved copy. The switch is redrawn either way.
            if (requestCode == REQUEST_CODE_SIT_LONG_SETTING) {
                if (mHistorySedentaryEntity != null) {
                    DeviceCache.getInstanse().put(DeviceCache.sSedentary, SedentaryEntity.cloneMySelf(mHistorySedentaryEntity));
                }
                updateSedentaryByCache();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDisconnectBle() {
        Log.i("Jxr35", "DeviceAlarmRemindActivity.. onDisconnectBle");
        finish();
    }

    /**
     * Assumes the toggle's direct parent is its SettingItemView row. Only the time text colour
     * changes here, and updateAlarmByCache sets the label colour on the next redraw.
     */
    private void updateAlarmView(CompoundButton buttonView, boolean isChecked) {
        SettingItemView parent = (SettingItemView) buttonView.getParent();
        parent.setLeftTextColor(isChecked ? getResources().getColor(R.color.font_clock_time_on) : getResources().getColor(R.color.font_clock_time_off));
    }

}
