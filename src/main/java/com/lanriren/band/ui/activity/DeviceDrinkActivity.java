/*
 * Edits a set of drink-reminder alarm slots on a connected band. Each slot has a time and an
 * on/off toggle, and the slots share one weekly repeat cycle. On resume the slots are taken from
 * DeviceCache, and a read request goes out for each slot missing there; mGetWaterCount counts the
 * replies down until the list can be rebuilt from the cache. Edits change mEntityList in place,
 * while mHistoryEntityList keeps the copy as loaded. Confirm sends one write per entry and, once
 * every write has succeeded, stores the edited entries in the cache and finishes with RESULT_OK;
 * back restores the loaded copy to the cache and finishes with RESULT_CANCELED.
 */
package com.lanriren.band.ui.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.WaterEntity;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.ui.view.WeekView;
import com.lanriren.band.utils.TimeUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.AlarmEntity;
import com.lanriren.bandapi.req.ReadDrinkAlarmReq;
import com.lanriren.bandapi.rsp.ReadAlarmRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.nble.base.BleOperateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for toggle changes and row clicks on the eight reminder rows.
 */
public class DeviceDrinkActivity extends DeviceBaseActivity implements
                                                                      SettingItemView.CheckChangeListener,
                                                                      SettingItemView.ItemClickListener {


    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.custom_drink_setting_item1)
    SettingItemView mSettingItem1;
    @BindView(R.id.custom_drink_setting_item2)
    SettingItemView mSettingItem2;
    @BindView(R.id.custom_drink_setting_item3)
    SettingItemView mSettingItem3;
    @BindView(R.id.custom_drink_setting_item4)
    SettingItemView mSettingItem4;
    @BindView(R.id.custom_drink_setting_item5)
    SettingItemView mSettingItem5;
    @BindView(R.id.custom_drink_setting_item6)
    SettingItemView mSettingItem6;
    @BindView(R.id.custom_drink_setting_item7)
    SettingItemView mSettingItem7;
    @BindView(R.id.custom_drink_setting_item8)
    SettingItemView mSettingItem8;
    @BindView(R.id.monday_image)
    ImageView mMonday;
    @BindView(R.id.tuesday_image)
    ImageView mTuesday;
    @BindView(R.id.wednesday_image)
    ImageView mWednesday;
    @BindView(R.id.thursday_image)
    ImageView mThursday;
    @BindView(R.id.friday_image)
    ImageView mFriday;
    @BindView(R.id.saturday_image)
    ImageView mSaturday;
    @BindView(R.id.sunday_image)
    ImageView mSunday;


    /**
     * Band command channel; every read and write request sent by this activity goes through it.
     */
    private OdmHandle odmHandle;

    //星期展示组件
    private ImageView[] mWeeks;
    //喝水提醒项的数组
    private SettingItemView[] mCustomClocks;

    /**
     * Working copies of the loaded slots, edited in place by the time picker, the toggles and the
     * day buttons; list position equals slot index, so row i and entity i refer to the same slot.
     */
    private List<WaterEntity> mEntityList = new ArrayList<>();
    /**
     * Copies taken at load time and not edited afterwards; onBackPressed writes them back to the
     * cache so unconfirmed changes are discarded.
     */
    private List<WaterEntity> mHistoryEntityList = new ArrayList<>();

    /**
     * Row whose time is being picked; set in onItemClick and read back in processDatePickClick.
     */
    private int mClickedItemIndex = 0;
    /**
     * Writes still awaited after confirm; reset to the entry count each time confirm sends.
     */
    private int mSetWaterCount = 8;
    /**
     * Slots still awaited while loading; onResume resets it to 8, and it drops once per slot found
     * in the cache and once per read reply or failure.
     */
    private int mGetWaterCount = 8;


    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_drink_water_setting);
        ButterKnife.bind(this);

        // Sunday comes first so the array index matches the cycle index used by onWeekClick, where
        // Sunday is 0 and Saturday is 6.
        mWeeks = new ImageView[]{mSunday, mMonday, mTuesday, mWednesday, mThursday, mFriday, mSaturday};
        // Row order matches slot order, so mCustomClocks[i] displays mEntityList.get(i).
        mCustomClocks = new SettingItemView[]{mSettingItem1, mSettingItem2, mSettingItem3, mSettingItem4,
                mSettingItem5, mSettingItem6, mSettingItem7, mSettingItem8};

    }

    @Override
    public void initData() {
        // The handle is fetched here once; onResume and the confirm button use it to send
        // requests.
        odmHandle = OdmHandle.getInstance(this);
    }

    /**
     * Fills one row per loaded entry and leaves rows beyond that unchanged; the day icons come
     * from entry 0 only, because day edits are applied to every entry alike.
     */
    private void updateView(){
        for(int i = 0; i < mEntityList.size(); i ++){
            mCustomClocks[i].setMiddleText(TimeUtils.getTimeFormat(mEntityList.get(i).hour,mEntityList.get(i).minutes));
            mCustomClocks[i].setToggleChecked(mEntityList.get(i).enable);
        }
        // With nothing loaded, the day icons keep their previous visibility.
        if(mEntityList.size() > 0) {
            WaterEntity entity = mEntityList.get(0);
            for (int i = 0; i < mWeeks.length; i++) {
                Log.i("Jxr35", "index: " + i + ", visibility: " + entity.cycle[i]);
                mWeeks[i].setVisibility(entity.cycle[i] ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection nothing can be read or written, so the page closes at once.
        if (!BleOperateManager.getInstance(this).isConnected()){
            showToast(R.string.request_connect);
            finish();
        }else{
            try {
                // Starts at the full slot count; each cached slot lowers it now, and each read
                // sent lowers it later when its reply or failure arrives.
                mGetWaterCount = 8;
                mEntityList.clear();
                mHistoryEntityList.clear();
                // Example: if slots 0 to 5 are cached and slots 6 and 7 are missing, the count
                // ends at 2, two reads are in flight, and the dialog stays open until both settle.
                for(int i = 0; i < DeviceCache.sWaterArray.length; i++){
                    Object o = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
                    if(o == null || !(o instanceof  WaterEntity)) {
                        //执行命令
                        odmHandle.executeReqCmd(new ReadDrinkAlarmReq(i), readAlarmRspIOdmOpResponse);
                    }else{
                        mGetWaterCount --;
                        // add(i, ...) keeps the list position equal to the slot index, so a slot is
                        // added only while every earlier slot was also filled.
                        if (mEntityList.size() == i) {
                            mEntityList.add(i, WaterEntity.cloneMyself((WaterEntity) o));
                            mHistoryEntityList.add(i, WaterEntity.cloneMyself((WaterEntity) o));
                        }
                    }
                }
                // A positive count means reads are pending, so the view waits for
                // loadEntitiesFromCache; zero means everything came from the cache and can be
                // shown now.
                if(mGetWaterCount > 0) {
                    showMyDialog();
                }else{
                    updateView();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initListener() {
        for(SettingItemView itemView : mCustomClocks) {
            itemView.setOnItemClickListener(this);
        }
        // Toggle listeners are attached here, after initUI has filled mCustomClocks with the bound
        // rows.
        setCheckChangeListener(true);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
    }


    /**
     * Attaches this activity as the toggle listener on every row, or detaches it from all of them
     * when set is false.
     */
    private void setCheckChangeListener(boolean set) {
        if(set) {
            for(SettingItemView itemView : mCustomClocks) {
                itemView.setOnCheckChangeListener(this);
            }
        }else {
            for (SettingItemView iv : mCustomClocks) {
                iv.setOnCheckChangeListener(null);
            }
        }

    }


    private final WeekView.OnWeekListener mWeekListener = new WeekView.OnWeekListener() {
        @Override
        public void onWeekCheckedChanged(int index, boolean checked) {
            for (int i = 0; i < 8; i++) {
                mEntityList.get(i).cycle[index] = checked;
            }
        }
    };

    /**
     * Flips one day on all loaded entries so they stay identical, then shows the state through
     * entry 0.
     */
    private void onWeekClick(int index) {

        for(int i = 0; i < mEntityList.size(); i++) {
            mEntityList.get(i).cycle[index] = !mEntityList.get(i).cycle[index];
        }
        if (mEntityList.isEmpty()) {
            return;
        }

        mWeeks[index].setVisibility(mEntityList.get(0).cycle[index] ? View.VISIBLE : View.GONE);
    }


    @OnClick({R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday,
            R.id.friday, R.id.saturday, R.id.sunday, R.id.btn_drink_water_setting_confirm})
    public void onViewClicked(View view) {
        // Day buttons map to cycle indices, with Sunday as 0; the confirm branch validates the
        // cycle and then writes.
        switch (view.getId()) {
            case R.id.monday:
                onWeekClick(1);
                break;
            case R.id.tuesday:
                onWeekClick(2);
                break;
            case R.id.wednesday:
                onWeekClick(3);
                break;
            case R.id.thursday:
                onWeekClick(4);
                break;
            case R.id.friday:
                onWeekClick(5);
                break;
            case R.id.saturday:
                onWeekClick(6);
                break;
            case R.id.sunday:
                onWeekClick(0);
                break;
            case R.id.btn_drink_water_setting_confirm:
                boolean hasRepeat = false;
                // An empty list yields no days, so confirm is refused with the same toast as a
                // cycle with no day selected.
                for(boolean week : mEntityList.isEmpty() ? new boolean[0] : mEntityList.get(0).cycle){
                    if(week){
                        hasRepeat = true;
                    }
                }
                if(!hasRepeat){
                    Toast.makeText(this,R.string.set_repeat_cycle,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays up until onSetDrinkSuccess handles the last reply or a failure
                // dismisses it.
                showMyDialog();
                // Counts every write sent below; onSetDrinkSuccess finishes only when this reaches
                // zero. For example, 8 entries send 8 writes and need 8 successful replies.
                mSetWaterCount = mEntityList.size();
                for(int i = 0; i < mEntityList.size(); i++){
                    odmHandle.executeReqCmd(mEntityList.get(i).getWaterInput(), setDrinkOpResponse);
                }
                break;
        }
    }

    @Override
    protected void processDatePickClick(String curTime) {
        // TimeUtils splits the picker's text into hour and minute for the entry of the row last
        // clicked; the row label shows the text unchanged.
        mEntityList.get(mClickedItemIndex).hour = TimeUtils.getHour(curTime);
        mEntityList.get(mClickedItemIndex).minutes = TimeUtils.getMin(curTime);
        mCustomClocks[mClickedItemIndex].setMiddleText(curTime);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onItemClick(View v) {
        switch (v.getId()) {

            case R.id.custom_drink_setting_item1:
                mClickedItemIndex = 0;
                break;
            case R.id.custom_drink_setting_item2:
                mClickedItemIndex = 1;
                break;
            case R.id.custom_drink_setting_item3:
                mClickedItemIndex = 2;
                break;
            case R.id.custom_drink_setting_item4:
                mClickedItemIndex = 3;
                break;
            case R.id.custom_drink_setting_item5:
                mClickedItemIndex = 4;
                break;
            case R.id.custom_drink_setting_item6:
                mClickedItemIndex = 5;
                break;
            case R.id.custom_drink_setting_item7:
                mClickedItemIndex = 6;
                break;
            case R.id.custom_drink_setting_item8:
                mClickedItemIndex = 7;
                break;


        }

        try {
            // Seeds the picker with the entry's current time; for a row without a loaded entry,
            // get throws, the exception is only printed, and no picker opens.
            showDatePick(mEntityList.get(mClickedItemIndex).hour+ "",
                    mEntityList.get(mClickedItemIndex).minutes + "" , 0,0,0,0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Each toggle id maps to its slot index; a toggle on a row with no loaded entry
            // throws, and the catch ignores it.
            switch (buttonView.getId()) {

                case R.id.tgl_drink_setting_item1:
                    mEntityList.get(0).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item2:
                    mEntityList.get(1).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item3:
                    mEntityList.get(2).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item4:
                    mEntityList.get(3).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item5:
                    mEntityList.get(4).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item6:
                    mEntityList.get(5).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item7:
                    mEntityList.get(6).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item8:
                    mEntityList.get(7).enable = isChecked;
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Writes the snapshot back slot by slot; if fewer entries were loaded than slots
            // exist, get throws at the first gap and the earlier slots stay restored.
            for (int i = 0; i < DeviceCache.sWaterArray.length; i++) {
                DeviceCache.getInstanse().put(DeviceCache.sWaterArray[i], mHistoryEntityList.get(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    //读取闹钟
    private IOdmOpResponse<ReadAlarmRsp> readAlarmRspIOdmOpResponse
            = new IOdmOpResponse<ReadAlarmRsp>() {
        @Override
        public void onDataResponse(ReadAlarmRsp readAlarmRsp) {
            // Status 0 is success; any other status counts as a failed read, so the countdown
            // still reaches zero.
            if (readAlarmRsp.getStatus() == 0) {
                onGetDrinkSuccess(readAlarmRsp.getAlarmEntity());
            } else {
                onGetDrinkFailed();
            }
        }

        @Override
        public void onActionResult(int result) {
            // A non-zero action result also counts the read as done and failed.
            if (result != 0) {
                onGetDrinkFailed();
            }
        }
    };

    private IOdmOpResponse<SimpleStatusRsp> setDrinkOpResponse = new IOdmOpResponse<SimpleStatusRsp>() {
        @Override
        public void onDataResponse(SimpleStatusRsp statusRsp) {
            // A non-zero status is handled as a failed write.
            if (statusRsp.getStatus() == 0) {
                onSetDrinkSuccess();
            } else {
                dismissMyDialog();
                onSetDrinkFailed();
            }
        }

        @Override
        public void onActionResult(int result) {
            if (result != 0) {
                // A failed write closes the dialog, and the page stays open with the edits kept in
                // mEntityList.
                dismissMyDialog();
                //ignore
                onSetDrinkFailed();
            }
        }
    };

    public void onSetDrinkSuccess(){
        // The cache is updated and RESULT_OK returned only after all sent writes have succeeded.
        mSetWaterCount --;
        if(mSetWaterCount <= 0){
            // Each entry goes under the cache key at its list position, which equals its slot
            // index.
            for (int i = 0; i < mEntityList.size(); i++) {
                DeviceCache.getInstanse().put(DeviceCache.sWaterArray[i], mEntityList.get(i));
            }
            setResult(Activity.RESULT_OK);
            dismissMyDialog();
            finish();

        }
    }

    private void onSetDrinkFailed(){

    }

    public void onGetDrinkSuccess(AlarmEntity alarmEntity){
        mGetWaterCount --;
        // The reply's own id picks the cache slot, so replies may arrive in any order.
        WaterEntity entity = new WaterEntity(alarmEntity);
        DeviceCache.getInstanse().put(DeviceCache.sWaterArray[entity.id], entity);
        // After the last reply, the list is rebuilt from the cache, including the slots just read.
        if(mGetWaterCount <= 0){
            dismissMyDialog();
            //全部读取成功，开始加载数据
            loadEntitiesFromCache();
        }
    }

    public void onGetDrinkFailed(){
       // A failed read still counts down so loading can finish; its slot stays missing from the
       // cache, so loadEntitiesFromCache loads no slot from that one onward.
       mGetWaterCount --;
        if(mGetWaterCount <= 0){
            dismissMyDialog();
            loadEntitiesFromCache();
        }
    }

    /**
     * Loads cached entries in slot order, stopping at the first missing slot so the list position
     * stays equal to the slot index.
     */
    private void loadEntitiesFromCache(){
        mEntityList.clear();
        mHistoryEntityList.clear();
        for(int i = 0; i < DeviceCache.sWaterArray.length; i++){
            Object object = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
            if(object != null && object instanceof WaterEntity && mEntityList.size() == i){
                mEntityList.add(i, WaterEntity.cloneMyself((WaterEntity) object));
                mHistoryEntityList.add(i, WaterEntity.cloneMyself((WaterEntity) object));
            }
        }
        // Rows and day icons are refreshed from the rebuilt list.
        updateView();
    }

    @Override
    public void onDisconnectBle() {
        //断开链接，返回上一级
        finish();
    }
}
