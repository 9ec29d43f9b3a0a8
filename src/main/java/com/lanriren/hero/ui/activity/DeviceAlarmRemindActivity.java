/*
 * Shows and edits a band's reminder settings: three alarms, a drink-water reminder, a sitting
 * reminder, and call and SMS notification switches. On resume it checks the BLE link, asks the
 * band through OdmHandle for each setting not yet held in DeviceCache, and fills the toggles from
 * that cache. A toggle change updates the cached entity in place and writes it back to the band.
 * Row taps open detail screens, and their results make this screen read the cache again. Two
 * counters, one for pending reads and one for pending water writes, decide when the shared
 * progress dialog closes. While views are filled from the cache, setCheckListener takes the toggle
 * listeners off.
 */
package com.lanriren.hero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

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
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.cache.MessageEntity;
import com.lanriren.hero.cache.MyAlarmEntity;
import com.lanriren.hero.cache.SedentaryEntity;
import com.lanriren.hero.cache.WaterEntity;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.SettingItemView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.IBleManagerSrv;

import java.text.DecimalFormat;

/**
 * Listens both for toggle changes (onToggleCheckedChanged) and for taps on the setting rows
 * (onItemClick).
 */
public class DeviceAlarmRemindActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener
,SettingItemView.ItemClickListener
{

    /**
     * Position i is alarm i: it pairs with the cache key DeviceCache.sAlarmArray[i], the index
     * sent in band requests and the index passed to DeviceAlarmActivity.
     */
    private SettingItemView[] mAlarms;
    private SettingItemView mWater;
    private SettingItemView mSedentary;
    private SettingItemView mPhone;
    private SettingItemView mMsm;

    /**
     * A copy of the sitting-reminder settings taken just before a toggle change. onActivityResult
     * puts it back into the cache if the detail screen is cancelled; null means there is nothing
     * to restore.
     */
    private SedentaryEntity mHistorySedentaryEntity;

    /**
     * Request codes for startActivityForResult. onActivityResult uses them to pick which cached
     * setting to read back into the views.
     */
    public static final int REQUEST_CODE_ALARM_CLOCK1 = 1;
    public static final int REQUEST_CODE_ALARM_CLOCK2 = 2;
    public static final int REQUEST_CODE_ALARM_CLOCK3 = 3;
    public static final int REQUEST_CODE_DRINK_WATER_SETTING = 4;
    public static final int REQUEST_CODE_SIT_LONG_SETTING = 5;

    private IBleManagerSrv iBleManagerSrv;

    private OdmHandle odmHandle;
    /**
     * Number of water writes still waiting for a reply. setWaterReminder sets it back to 0 before
     * counting, so the starting value of 8 is never read.
     */
    private int mSetWaterCount = 8;

    /**
     * Number of reads still pending from tryLoadInfo. Each cached entry found and each read reply
     * takes one off, and the dialog closes when it reaches zero.
     */
    private int mGetReminderCount = 13;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_alarm_remind);

        mPageName = this.getClass().getSimpleName();

        // The order here sets the alarm index used everywhere else: flip_check is alarm 0,
        // custom_alram_clock2 is 1 and custom_alram_clock3 is 2.
        mAlarms = new SettingItemView[] {
                (SettingItemView)findViewById(R.id.flip_check),
                (SettingItemView)findViewById(R.id.custom_alram_clock2),
                (SettingItemView)findViewById(R.id.custom_alram_clock3)
        };

        mWater = (SettingItemView)findViewById(R.id.drink_switch);

        mSedentary = (SettingItemView)findViewById(R.id.sedentary_switch);

        mPhone = (SettingItemView)findViewById(R.id.phone_switch);

        mMsm = (SettingItemView)findViewById(R.id.msm_switch);


    }

    @Override
    public void initData() {
        // iBleManagerSrv is used only for connection checks. Every band read and write goes
        // through odmHandle.
        iBleManagerSrv = BleOperateManager.getInstance(this);
        odmHandle = OdmHandle.getInstance(this);
    }

    @Override
    public void initListener() {

        // The three layout rows are handled by processClick. The switch rows registered below are
        // handled by onItemClick.
        findViewById(R.id.sedentary_layout).setOnClickListener(this);
        findViewById(R.id.drink_layout).setOnClickListener(this);
        findViewById(R.id.social_layout).setOnClickListener(this);

        mSedentary.setOnItemClickListener(this);
        mWater.setOnItemClickListener(this);
        for(SettingItemView settingItemView:mAlarms) {
            settingItemView.setOnItemClickListener(this);
        }

        mPhone.setOnItemClickListener(this);
        mMsm.setOnItemClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The left title image closes the screen without any writes.
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                DeviceAlarmRemindActivity.this.finish();
            }
        });
    }

    /**
     * Called with false before toggles are set from the cache and with true afterwards. A check
     * change raised while the views are filled then does not reach onToggleCheckedChanged, which
     * would write the setting back to the band.
     */
    private void setCheckListener(boolean isWork)
    {
        if(isWork) {
            mWater.setOnCheckChangeListener(this);
            mSedentary.setOnCheckChangeListener(this);
            mPhone.setOnCheckChangeListener(this);
            mMsm.setOnCheckChangeListener(this);
            for(SettingItemView item : mAlarms)
            {
                item.setOnCheckChangeListener(this);
            }
        }
        else
        {
            mWater.setOnCheckChangeListener(null);
            mSedentary.setOnCheckChangeListener(null);
            mPhone.setOnCheckChangeListener(null);
            mMsm.setOnCheckChangeListener(null);
            for(SettingItemView item : mAlarms)
            {
                item.setOnCheckChangeListener(null);
            }
        }
    }

    @Override
    protected void processClick(View v) {

        switch (v.getId()) {

            case R.id.sedentary_layout:{
                // Clears the snapshot. If the detail screen opened from this row is cancelled, the
                // toggle is only refreshed and no old values are restored.
                mHistorySedentaryEntity = null;
                startActivityForResult(new Intent(this, DeviceSedentaryActivity.class), REQUEST_CODE_SIT_LONG_SETTING);
                break;
            }
            case R.id.drink_layout:{
                startActivityForResult(new Intent(this, DeviceDrinkActivity.class), REQUEST_CODE_DRINK_WATER_SETTING);
                break;
            }
            case R.id.social_layout:{
                // Opened without a request code. When the user comes back, onResume refreshes the
                // call and SMS toggles from the cache.
                startActivity(new Intent(this, DeviceRemindActivity.class));
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no connection, no reads are sent and the screen closes after the toast.
        if(!iBleManagerSrv.isConnected())
        {
            showToast(R.string.request_connect);
            finish();
        }
        else {
            // The reads started by tryLoadInfo reply later. The update calls below first show
            // whatever is already cached, and each reply refreshes its own views when it arrives.
            tryLoadInfo();
            updateAlarmByCache();
            updateWaterByCache();
            updateSedentaryByCache();
            updateMessageByCache();
        }
    }

    /**
     * Sends a read request for each reminder setting missing from DeviceCache and counts off the
     * ones already present. The progress dialog is shown only if replies are still pending. Each
     * reply, success or failure, goes through tryDismissDialog.
     */
    private void tryLoadInfo()
    {
        int i=0;

        // Reset on every resume, so counts from an earlier visit do not carry over.
        mGetReminderCount = 13;

        for(i=0;i< DeviceCache.sAlarmArray.length;i++)
        {
            if(DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[i]) == null)
            {
                obtainAlarmSettings(i);
            }
            else
            {
                mGetReminderCount--;
            }
        }

        // Cache key 9 holds the SedentaryEntity used throughout this screen.
        if(DeviceCache.getInstanse().get(9) == null)
        {
            obtainSedentarySettings();
        }
        else
        {
            mGetReminderCount--;
        }

        for(i=0;i< DeviceCache.sWaterArray.length;i++)
        {
            if(DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]) == null)
            {
                obtainWaterSettings(i);
            }
            else
            {
                mGetReminderCount--;
            }
        }

        // Cache key 18 holds the MessageEntity behind the call and SMS toggles.
        if(DeviceCache.getInstanse().get(18) == null)
        {
            obtainMessageSettings();
        }
        else
        {
            mGetReminderCount--;
        }

        // If the slots checked above total 13 and three reads were sent, the count is 3 here. The
        // third reply then brings it to zero and closes the dialog. If every slot is cached, no
        // dialog is shown.
        if(mGetReminderCount > 0)
        {
            showMyDialog();
        }

    }

    private void updateMessageByCache()
    {
        setCheckListener(false);

        // A missing or wrongly typed entry leaves both toggles unchanged.
        Object messageEntity = DeviceCache.getInstanse().get(18);
        if(messageEntity != null && messageEntity instanceof MessageEntity)
        {
            // Index 0 of states drives the call toggle and index 1 the SMS toggle, the same
            // msgType values that setMessageReminder receives.
            mPhone.setToggleChecked(((MessageEntity) messageEntity).states[0]);
            mMsm.setToggleChecked(((MessageEntity) messageEntity).states[1]);
        }

        setCheckListener(true);
    }

    private void updateSedentaryByCache()
    {
        setCheckListener(false);

        Object sedentary = DeviceCache.getInstanse().get(9);
        if(sedentary != null && sedentary instanceof SedentaryEntity)
        {
            mSedentary.setToggleChecked(((SedentaryEntity) sedentary).enable);
        }

        setCheckListener(true);
    }

    private void updateAlarmByCache()
    {
        setCheckListener(false);

        // The "00" pattern pads to two digits, so hour 7 and minute 5 are shown as "07:05".
        DecimalFormat deF = new DecimalFormat("00");
        for(int i=0;i< mAlarms.length;i++)
        {
            Object alarmEntity = DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[i]);
            if(alarmEntity != null && alarmEntity instanceof MyAlarmEntity)
            {
                // The time text color follows the enabled flag, the same rule updateAlarmView
                // applies when the user flips the toggle.
                int color = ((MyAlarmEntity) alarmEntity).enable?getResources().getColor(R.color.font_clock_time_on):getResources().getColor(R.color.font_clock_time_off);
                mAlarms[i].setLeftTextColor(color);
                mAlarms[i].setToggleChecked(((MyAlarmEntity) alarmEntity).enable);
                mAlarms[i].setLeftText(deF.format(((MyAlarmEntity) alarmEntity).hour)+":"+deF.format(((MyAlarmEntity) alarmEntity).minutes));
            }
        }

        setCheckListener(true);
    }

    private void obtainAlarmSettings(final int nAlarmId)
    {
        // A status of 0 caches the alarm. Any other status, or an action result other than 0,
        // counts as a failure. Both paths take one off the read counter.
        odmHandle.executeReqCmd(new ReadAlarmReq(nAlarmId), new IOdmOpResponse<ReadAlarmRsp>()
        {
            @Override
            public void onDataResponse(ReadAlarmRsp resultEntity) {
                        if(resultEntity.getStatus() == 0)
                        {
                            onGetAlarmSuccess(resultEntity.getAlarmEntity());
                        }
                        else
                        {
                            onGetAlarmFailed();
                        }
            }

            @Override
            public void onActionResult(int actionResult) {
                if(actionResult != 0)
                {
                    onGetAlarmFailed();
                }
            }
        });
    }

    private void obtainSedentarySettings()
    {
        // Reads the sitting reminder with a single-key request. The replies are handled the same
        // way as in obtainAlarmSettings.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 38), new IOdmOpResponse<ReadSitLongRsp>()
        {
            @Override
            public void onDataResponse(ReadSitLongRsp resultEntity) {
                if(resultEntity.getStatus() == 0)
                {
                    onGetSitSuccess(resultEntity);
                }
                else
                {
                    onGetSitFailed();
                }
            }

            @Override
            public void onActionResult(int actionResult) {
                if(actionResult != 0)
                {
                    onGetSitFailed();
                }
            }
        });
    }

    private void obtainWaterSettings(int index)
    {
        // The water reminder slot index goes into the request. The reply's entity id later picks
        // the cache key.
        odmHandle.executeReqCmd(new ReadDrinkAlarmReq(index), new IOdmOpResponse<ReadAlarmRsp>()
        {
            @Override
            public void onDataResponse(ReadAlarmRsp resultEntity) {
                if(resultEntity.getStatus() == 0)
                {
                    onGetDrinkSuccess(resultEntity.getAlarmEntity());
                }
                else
                {
                    onGetDrinkFailed();
                }
            }

            @Override
            public void onActionResult(int actionResult) {
                if(actionResult != 0)
                {
                    onGetDrinkFailed();
                }
            }
        });
    }

    private void obtainMessageSettings()
    {
        // Reads the notification state mask through a single-key request and caches it as a
        // MessageEntity.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 97), new IOdmOpResponse<ReadANCSRsp>()
        {
            @Override
            public void onDataResponse(ReadANCSRsp resultEntity) {
                if(resultEntity.getStatus() == 0)
                {
                    onGetMessageSuccess(resultEntity);
                }
                else
                {
                    onGetMessageFailed();
                }
            }

            @Override
            public void onActionResult(int actionResult) {
                if(actionResult != 0)
                {
                    onGetMessageFailed();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // OK results re-read only the setting the closed screen deals with. The cache is the only
        // channel between the two screens here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALARM_CLOCK1:
                case REQUEST_CODE_ALARM_CLOCK2:
                case REQUEST_CODE_ALARM_CLOCK3: {
                    updateAlarmByCache();
                    break;
                }
                case REQUEST_CODE_DRINK_WATER_SETTING: {
                    updateWaterByCache();
                    break;
                }
                case REQUEST_CODE_SIT_LONG_SETTING: {
                    updateSedentaryByCache();
                    break;
                }

            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Only the sitting-reminder screen has cancel handling. A cancelled alarm or water
            // screen leaves the views as they are.
            switch (requestCode) {
                case REQUEST_CODE_SIT_LONG_SETTING: {
                    if (mHistorySedentaryEntity != null) {
                        // restore the settings saved before the toggle change
                        DeviceCache.getInstanse().put(9, SedentaryEntity.cloneMySelf(mHistorySedentaryEntity));
                    }
                    // update UI view
                    updateSedentaryByCache();
                    break;
                }
            }
        }

        // The base class gets the result after this screen has updated its views.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The ids checked here are those of the inner toggle buttons, not of the SettingItemView
        // rows registered in initUI.
        switch (buttonView.getId())
        {
            case R.id.tgl_alarm_clock1:
            {
                // The time color is updated first, then the cached alarm is changed and sent to
                // the band.
                updateAlarmView(buttonView, isChecked);
                setAlarmReminder(0, isChecked);
                break;
            }
            case R.id.tgl_alarm_clock2:
            {
                updateAlarmView(buttonView, isChecked);
                setAlarmReminder(1, isChecked);
                break;
            }
            case R.id.tgl_alarm_clock3:
            {
                updateAlarmView(buttonView, isChecked);
                setAlarmReminder(2, isChecked);
                break;
            }
            case R.id.tgl_sit_long:
            {
                setSedentaryReminder(isChecked);
                break;
            }
            case R.id.tgl_drink_water:
            {
                setWaterReminder(isChecked);
                break;
            }
            case R.id.tgl_alarm_incoming:
            {
                setMessageReminder(0, isChecked);
                break;
            }
            case R.id.tgl_alarm_message_incoming:
            {
                setMessageReminder(1, isChecked);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Has no effect if the alarm is not cached yet. The cached object is changed in place and the
     * whole entity is written, so its stored time and other fields are sent along with the new
     * enabled flag.
     */
    private void setAlarmReminder(int index, boolean isEnable)
    {
        Object alarmEntity = DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[index]);
        if(alarmEntity != null && alarmEntity instanceof MyAlarmEntity)
        {

            ((MyAlarmEntity) alarmEntity).enable = isEnable;

            DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[index], alarmEntity);
            // Both callbacks close the dialog whatever the reply status, and the cache keeps the
            // new value even if the write fails.
            odmHandle.executeReqCmd(((MyAlarmEntity) alarmEntity).getAlarmInput(), new IOdmOpResponse<SimpleStatusRsp>()
            {
                @Override
                public void onDataResponse(SimpleStatusRsp resultEntity) {
                    dismissMyDialog();
                }

                @Override
                public void onActionResult(int actionResult) {
                    dismissMyDialog();
                }
            });

            // The dialog is shown after the request is queued and stays up until the reply
            // arrives.
            showMyDialog();


        }
    }

    @Override
    public void onItemClick(View v) {
        switch (v.getId()){
            case R.id.flip_check:{
                // Without a connection the tap is ignored and no screen opens.
                if(iBleManagerSrv.isConnected())
                {
                    DeviceAlarmActivity.showAlarmActivity(this, REQUEST_CODE_ALARM_CLOCK1, 0);
                }
                break;
            }
            case R.id.custom_alram_clock2:{
                if(iBleManagerSrv.isConnected())
                {
                    DeviceAlarmActivity.showAlarmActivity(this, REQUEST_CODE_ALARM_CLOCK2, 1);
                }
                break;
            }
            case R.id.custom_alram_clock3:{
                if(iBleManagerSrv.isConnected())
                {
                    DeviceAlarmActivity.showAlarmActivity(this, REQUEST_CODE_ALARM_CLOCK3, 2);
                }
                break;
            }
            case R.id.sedentary_switch:{
                // Clears the snapshot for the same reason as in processClick.
                mHistorySedentaryEntity = null;
                startActivityForResult(new Intent(this, DeviceSedentaryActivity.class), REQUEST_CODE_SIT_LONG_SETTING);
                break;
            }
            case R.id.drink_switch:{
                startActivityForResult(new Intent(this, DeviceDrinkActivity.class), REQUEST_CODE_DRINK_WATER_SETTING);
                break;

            }

            default:
                break;
        }
    }

    /**
     * Relies on the toggle's direct parent being the SettingItemView row. Any other parent makes
     * the cast throw.
     */
    private void updateAlarmView(CompoundButton buttonView, boolean isChecked)
    {
        SettingItemView settingItemView = (SettingItemView)buttonView.getParent();
        int color = isChecked?getResources().getColor(R.color.font_clock_time_on):getResources().getColor(R.color.font_clock_time_off);
        settingItemView.setLeftTextColor(color);
    }

    /**
     * Turns every cached water reminder on or off and sends one write per entry. All writes share
     * drinkAlarmOpResponse, which counts the replies.
     */
    private void setWaterReminder(boolean isEnable)
    {
        int i =0;
        // Reset before counting, so replies left over from an earlier call cannot skew this round.
        mSetWaterCount = 0;
        for(i=0; i< DeviceCache.sWaterArray.length;i++) {
            Object waterEntity = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
            // Only cached entries are changed and written. Each one gets its enabled flag and all
            // seven cycle flags, cycle[0] to cycle[6], set to the toggle value.
            if (waterEntity != null && waterEntity instanceof WaterEntity) {

                ((WaterEntity) waterEntity).enable = isEnable;
                ((WaterEntity) waterEntity).cycle[0] = isEnable;
                ((WaterEntity) waterEntity).cycle[1] = isEnable;
                ((WaterEntity) waterEntity).cycle[2] = isEnable;
                ((WaterEntity) waterEntity).cycle[3] = isEnable;
                ((WaterEntity) waterEntity).cycle[4] = isEnable;
                ((WaterEntity) waterEntity).cycle[5] = isEnable;
                ((WaterEntity) waterEntity).cycle[6] = isEnable;

                DeviceCache.getInstanse().put(DeviceCache.sWaterArray[i], waterEntity);
                mSetWaterCount++;
                // The write is sent right after the count goes up, so the count never falls behind
                // the number of requests in flight.
                odmHandle.executeReqCmd(((WaterEntity) waterEntity).getWaterInput(), drinkAlarmOpResponse);
            }
        }

        // Counted as the writes are queued. Each water write reply, success or failure, takes one
        // off, and the dialog closes at zero. The count matches the number of water entries written
        // above.
        if(mSetWaterCount > 0) {
            showMyDialog();
        }
    }

    /**
     * Takes a copy of the current settings, then sets enable and every cycle day to the toggle
     * value in the cache. Turning it on opens the detail screen, where a cancel restores the copy.
     * Turning it off writes straight to the band.
     */
    private void setSedentaryReminder(boolean isEnable)
    {

        final Object sedentary = DeviceCache.getInstanse().get(9);
        if(sedentary != null && sedentary instanceof SedentaryEntity)
        {
            SedentaryEntity sedentraryEntity = (SedentaryEntity)sedentary;

            // The copy is taken before any field changes. Without it, a cancelled detail screen
            // would leave the cache in the toggled state.
            mHistorySedentaryEntity = SedentaryEntity.cloneMySelf(sedentraryEntity);
            sedentraryEntity.enable = isEnable;
            for(int i = 0;i< sedentraryEntity.cycle.length;i++)
            {
                sedentraryEntity.cycle[i] = isEnable;
            }

            DeviceCache.getInstanse().put(9, sedentraryEntity);
            // No write is sent when turning on. The settings only reach the band if the detail
            // screen sends them.
            if(isEnable)
            {
                startActivityForResult(new Intent(this, DeviceSedentaryActivity.class), REQUEST_CODE_SIT_LONG_SETTING);
            }
            else
            {
                odmHandle.executeReqCmd(sedentraryEntity.getSedentaryInput(), new IOdmOpResponse<SimpleStatusRsp>()
                {
                    @Override
                    public void onDataResponse(SimpleStatusRsp resultEntity) {
                        if(resultEntity.getStatus() == 0)
                        {
                            onSetSitLongRemindTimeSuccess();
                        }
                        else
                        {
                            onSetSitLongRemindTimeFailed();
                        }
                    }

                    @Override
                    public void onActionResult(int actionResult) {
                        // Unlike the read callbacks, an action result of 0 also counts as success
                        // here, so either callback can close the dialog.
                        if(actionResult != 0)
                        {
                            onSetSitLongRemindTimeFailed();
                        }
                        else
                        {
                            onSetSitLongRemindTimeSuccess();
                        }
                    }
                });

                showMyDialog();
            }
        }
    }

    private void onSetSitLongRemindTimeSuccess()
    {
        dismissMyDialog();
    }

    private void onSetSitLongRemindTimeFailed()
    {
        dismissMyDialog();
    }

    /**
     * msgType 0 is the call switch and 1 is the SMS switch. The cached entity is changed in place
     * and written whole, so the other switch's current state is sent with it.
     */
    private void setMessageReminder(int msgType, boolean isEnable)
    {
        final Object value = DeviceCache.getInstanse().get(18);
        if(value != null && value instanceof MessageEntity) {
            ((MessageEntity) value).states[msgType] = isEnable;
            DeviceCache.getInstanse().put(18, value);
            // As with alarms, the reply status is ignored and the dialog simply closes.
            odmHandle.executeReqCmd(((MessageEntity) value).getMessageInput(), new IOdmOpResponse<SimpleStatusRsp>()
            {
                @Override
                public void onDataResponse(SimpleStatusRsp resultEntity) {
                    dismissMyDialog();
                }

                @Override
                public void onActionResult(int actionResult) {
                    dismissMyDialog();
                }
            });

            showMyDialog();
        }
    }

    /**
     * The id in the reply picks the cache slot, so it has to be a valid index into
     * DeviceCache.sAlarmArray. The entry is stored before the views are refreshed from it.
     */
    private void onGetAlarmSuccess(AlarmEntity alarmEntity)
    {
        MyAlarmEntity newAlarmEntity = new MyAlarmEntity(alarmEntity);

        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[newAlarmEntity.id], newAlarmEntity);
        updateAlarmByCache();

        tryDismissDialog();
    }

    private void onGetAlarmFailed()
    {

        tryDismissDialog();
    }

    /**
     * Shared by every write in setWaterReminder. Created with the activity, so it is ready before
     * the first toggle change.
     */
    private IOdmOpResponse<SimpleStatusRsp> drinkAlarmOpResponse = new IOdmOpResponse<SimpleStatusRsp>() {
        @Override
        public void onDataResponse(SimpleStatusRsp resultEntity) {
                    if(resultEntity.getStatus() == 0)
                    {
                        onSetDrinkSuccess();
                    }
                    else
                    {
                        onSetDrinkFailed();
                    }
        }

        @Override
        public void onActionResult(int actionResult) {
            // An action result of 0 is not counted. That write is counted off only when its data
            // reply arrives.
            if(actionResult != 0)
            {
                onSetDrinkFailed();
            }

        }
    };

    /**
     * Three writes start the count at 3. Two successes and one failure bring it to 0, and the
     * dialog closes. The <= test also catches replies that arrive after the count is already zero.
     */
    private void onSetDrinkSuccess()
    {
        mSetWaterCount--;
        if(mSetWaterCount<=0) {
            dismissMyDialog();
        }
    }

    private void onSetDrinkFailed()
    {
        mSetWaterCount--;
        if(mSetWaterCount<=0) {
            dismissMyDialog();
        }
    }

    /**
     * The read is counted off before the entity is built, so the dialog counter moves even if the
     * cache update that follows throws.
     */
    private void onGetDrinkSuccess(AlarmEntity alarmEntity) {

        tryDismissDialog();

        WaterEntity water = new WaterEntity(alarmEntity);

        // The reply's id is used as the index into DeviceCache.sWaterArray, just as alarm replies
        // index sAlarmArray.
        DeviceCache.getInstanse().put(DeviceCache.sWaterArray[water.id], water);
        updateWaterByCache();
    }

    private void onGetDrinkFailed() {

        tryDismissDialog();
    }

    /**
     * One toggle stands for all water slots. It is on if any cached entry is enabled: entries set
     * off, on, off show as on. With no cached entries it shows off.
     */
    private void updateWaterByCache()
    {
        setCheckListener(false);

        boolean isEnable = false;
        int i=0;
        for(i =0;i< DeviceCache.sWaterArray.length;i++)
        {
            Object waterEntity = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);

            if(waterEntity != null && waterEntity instanceof WaterEntity)
            {
                if(((WaterEntity) waterEntity).enable) {
                    isEnable = true;
                }
            }
        }

        mWater.setToggleChecked(isEnable);

        setCheckListener(true);
    }

    private void onGetSitSuccess(ReadSitLongRsp readSitLongRsp)
    {
        tryDismissDialog();
        // The reply replaces any cached sitting settings, including ones changed on this screen
        // but not yet sent.
        DeviceCache.getInstanse().put(9, new SedentaryEntity(readSitLongRsp));
        updateSedentaryByCache();
    }

    private void onGetSitFailed()
    {
        tryDismissDialog();
    }

    private void onGetMessageSuccess(ReadANCSRsp readANCSRsp)
    {
        tryDismissDialog();
        // The state mask becomes the states flags that the call and SMS toggles read.
        MessageEntity messageEntity = new MessageEntity(readANCSRsp.getStateMask());
        DeviceCache.getInstanse().put(18, messageEntity);

        updateMessageByCache();
    }

    /**
     * Shared by all four read paths. It only closes the dialog once the count from tryLoadInfo
     * reaches zero or below.
     */
    private void tryDismissDialog()
    {
        mGetReminderCount--;
        if(mGetReminderCount<=0) {
            dismissMyDialog();
        }
    }
    private void onGetMessageFailed()
    {
        tryDismissDialog();
    }

    /**
     * Losing the BLE link closes the screen, as does finding no connection in onResume.
     */
    @Override
    public void onDisconnectBle() {
        finish();
    }
}
