/*
 * Lets the user edit a reminder setting made of a start and end time, a 30/60/90 minute gap and
 * the weekdays it repeats, then writes it to the band. onResume closes the screen if BLE is down.
 * Otherwise it takes the SedentaryEntity cached under key 9, or reads one from the band with key
 * 0x26, and fills the views. Clicks, radio changes and picker and week callbacks all mutate
 * mEntity in place. Confirm sends mEntity.getSedentaryInput() and caches it on success, while back
 * puts a copy of the mHistory snapshot under key 9.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.bandapi.rsp.ReadSitLongRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.cache.SedentaryEntity;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.ui.view.WeekView;
import com.lanriren.hero.utils.TimeUtils;
import com.lanriren.nble.base.BleOperateManager;

/**
 * 久坐页面
 */
public class DeviceSedentaryActivity extends DeviceBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    private WeekView mCstmWeekView;
    private TextView mTvStartTime, mTvEndTime;
    private RadioButton[] mGapRadio;


    private OdmHandle odmHandle;
    private int mPickDataIndex = 0;// 标识时间是作为哪一个控件的输出
    /**
     * When taken from the cache this is the very object stored under key 9, so every edit changes
     * the cache entry at once; onBackPressed relies on mHistory to undo that.
     */
    private SedentaryEntity mEntity;// 存储Activity返回时数据
    private SedentaryEntity mHistory;// 保存进入Activity时的历史数据

    @Override
    public void initUI() {
        setContentView(R.layout.activity_sit_long_setting);
        mPageName = getClass().getSimpleName();
        mContext = DeviceSedentaryActivity.this;
        mCstmWeekView = (WeekView) findViewById(R.id.custom_sit_long_weekview);
        mTvStartTime = (TextView) findViewById(R.id.tv_sit_long_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_sit_long_end_time);
        mGapRadio = new RadioButton[]{(RadioButton) findViewById(R.id.rbtn_sit_long_30min),
                (RadioButton) findViewById(R.id.rbtn_sit_long_60min),
                (RadioButton) findViewById(R.id.rbtn_sit_long_90min)};
    }

    @Override
    public void initData() {
        odmHandle = OdmHandle.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //step1: 先判断设备是否连接
        if (!BleOperateManager.getInstance(this).isConnected()) {
            // Without a link nothing can be read or written, so the screen closes at once.
            showToast(R.string.request_connect);
            finish();
        } else {
            //step2: 获读取设备。
            Object oo = DeviceCache.getInstanse().get(9);
            //如果缓存有数据
            if (oo != null && oo instanceof SedentaryEntity) {
                // The cached entry is used directly, not copied.
                mEntity = (SedentaryEntity) oo;
                //搞一个新的数据用来保存读取到的数据。
                if (mHistory == null) {
                    // The snapshot is taken only on the first resume; a later resume would
                    // otherwise copy an entity that already carries unsaved edits.
                    mHistory = SedentaryEntity.cloneMySelf(mEntity);
                }
                updateTimeView();
                updateGapView();
                updateWeekView();
            } else {
                //没有缓存，先主动读取一次。
                odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x26), new IOdmOpResponse<ReadSitLongRsp>() {

                    @Override
                    public void onDataResponse(ReadSitLongRsp resultEntity) {
                        // Only status 0x00 counts as a good read; any other status takes the
                        // failure path.
                        if (resultEntity.getStatus() == 0x00) {
                            onGetSitLongRemindTimeSuccess(resultEntity);
                        } else {
                            onGetSitLongRemindTimeFailed();
                        }
                    }

                    @Override
                    public void onActionResult(int actionCode) {
                        // A zero action code is ignored here, leaving success to onDataResponse.
                        if (actionCode != 0x00) {
                            onGetSitLongRemindTimeFailed();
                        }
                    }
                });

                // The progress dialog opens after the request is issued and is closed by either
                // the success or the failure handler.
                showMyDialog();
            }
        }
    }

    /**
     * 刷新Time view
     */
    private void updateTimeView() {
        mTvStartTime.setText(TimeUtils.getTimeFormat(mEntity.startH, mEntity.startM));
        mTvEndTime.setText(TimeUtils.getTimeFormat(mEntity.endH, mEntity.endM));
    }

    /**
     * 刷新Week View
     */
    private void updateWeekView() {
        // Uses the same 0 = Sunday … 6 = Saturday order that mItemClickListener writes, so a
        // toggled day lands in the slot it is read back from.
        mCstmWeekView.setSunChecked(mEntity.cycle[0]);
        mCstmWeekView.setMonChecked(mEntity.cycle[1]);
        mCstmWeekView.setTueChecked(mEntity.cycle[2]);
        mCstmWeekView.setWedChecked(mEntity.cycle[3]);
        mCstmWeekView.setThuChecked(mEntity.cycle[4]);
        mCstmWeekView.setFriChecked(mEntity.cycle[5]);
        mCstmWeekView.setSatChecked(mEntity.cycle[6]);
    }

    /**
     * 刷新Gap view
     */
    private void updateGapView() {
        // Maps gap to a 1-based button position: 30→1, 60→2, 90→3; gap 0 or anything under 60
        // gives 1 (the 30 min button) through max and integer division, while 120 or more gives 4
        // and leaves every button unchecked.
        int index = Math.max(mEntity.gap / 30, 1);
        for (int i = 0; i < mGapRadio.length; i++) {
            // setChecked notifies onCheckedChanged only when a button's state actually changes,
            // and that callback calls this method again; the second pass finds every button
            // already set, so no further callbacks follow.
            if (index == i + 1) {
                mGapRadio[i].setChecked(true);
                mGapRadio[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                mGapRadio[i].setChecked(false);
                mGapRadio[i].setTextColor(getResources().getColor(R.color.font_grey));
            }
        }
    }

    @Override
    public void initListener() {
        mCstmWeekView.setOnWeekListener(mItemClickListener);
        findViewById(R.id.rlyt_sit_long_start_time).setOnClickListener(this);
        findViewById(R.id.rlyt_sit_long_end_time).setOnClickListener(this);
        findViewById(R.id.btn_sit_long_confirm).setOnClickListener(this);
        for (RadioButton rad : mGapRadio) {
            rad.setOnCheckedChangeListener(this);
        }
        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
			@Override
			public void onLeftImageClick() {
				onBackPressed();
			}
		});
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.rlyt_sit_long_start_time:
                mPickDataIndex = 0;
                // The two pickers mirror each other: the start picker gets the current start as
                // strings, then 0,0 and the end time; the end picker gets the end, then the start
                // time and 0,0.
                showDatePick(mEntity.startH + "", mEntity.startM + "", 0, 0, mEntity.endH, mEntity.endM);
                break;
            case R.id.rlyt_sit_long_end_time:
                mPickDataIndex = 1;
                showDatePick(mEntity.endH + "", mEntity.endM + "", mEntity.startH, mEntity.startM, 0, 0);
                break;
            // Sending is refused with a toast when no weekday is selected, for example when all
            // seven cycle flags are false.
            case R.id.btn_sit_long_confirm:
                boolean hasDay = false;
                for (boolean flag: mEntity.cycle) {
					if (flag) {
						hasDay = true;
						break;
					}
				}
                if (!hasDay) {
					showToast(R.string.set_repeat_cycle);
					break;
				}
                // Saving always switches the reminder on, whatever enable held before.
                mEntity.enable = true;
                showMyDialog();
                odmHandle.executeReqCmd(mEntity.getSedentaryInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                    @Override
                    public void onDataResponse(SimpleStatusRsp resultEntity) {
                        // Status 0x00 is success; onSetSitLongRemindTimeSuccess then updates the
                        // cache and the result.
                        if (resultEntity.getStatus() == 0x00) {
                            onSetSitLongRemindTimeSuccess();
                        } else {
                            onSetSitLongRemindTimeFailed();
                        }
                    }

                    @Override
                    public void onActionResult(int actionCode) {
                        if (actionCode != 0x00) {
                            onSetSitLongRemindTimeFailed();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rbtn_sit_long_30min:
                // Only the button that became checked changes gap; the matching uncheck events
                // leave it alone.
                if (isChecked) {
                    mEntity.gap = 30;
                }
                break;
            case R.id.rbtn_sit_long_60min:
                if (isChecked) {
                    mEntity.gap = 60;
                }
                break;
            case R.id.rbtn_sit_long_90min:
                if (isChecked) {
                    mEntity.gap = 90;
                }
                break;
            default:
                break;
        }
        // Re-syncs every button's checked state and text colour from gap; this re-enters once
        // through the buttons it unchecks.
        updateGapView();
    }


    /**
     * 日期选择器点击回调接口
     */
    @Override
    protected void processDatePickClick(String time) {
        // mPickDataIndex, set by processClick before the picker opened, decides whether the picked
        // time becomes the start (0) or the end (1); any other value only refreshes the labels.
        switch (mPickDataIndex) {
            case 0: {
                int startHour = TimeUtils.getHour(time);
                int startMin = TimeUtils.getMin(time);
                mEntity.startH = startHour;
                mEntity.startM = startMin;
                break;
            }
            case 1: {
                int endHour = TimeUtils.getHour(time);
                int endMin = TimeUtils.getMin(time);
                mEntity.endH = endHour;
                mEntity.endM = endMin;
                break;
            }
        }
        updateTimeView();
    }

    /**
     * 日历选择Weekview 回调
     * <p/>
     * 0 -> 6 分别表示周日到周六
     */
    private final WeekView.OnWeekListener mItemClickListener = new WeekView.OnWeekListener() {

        @Override
        public void onWeekCheckedChanged(int day, boolean isChecked) {
            mEntity.cycle[day] = isChecked;
        }
    };

    @Override
    public void onBackPressed() {
        // Discards edits: a copy of the snapshot replaces the in-place-edited entity under cache
        // key 9, and the caller gets RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        DeviceCache.getInstanse().put(9, SedentaryEntity.cloneMySelf(mHistory));
        finish();
    }


    /********************* 回调处理 ************************/

    /**
     * 设置久坐提醒成功
     **/
    public void onSetSitLongRemindTimeSuccess() {
        dismissMyDialog();
        // Stores the sent entity under key 9 so the next visit starts from what the band answered
        // with status 0.
        DeviceCache.getInstanse().put(9, mEntity);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 设置久坐提醒失败
     **/
    public void onSetSitLongRemindTimeFailed() {
        //此处可以处理失败的消息
    }

    /**
     * 读取设备久坐
     **/
    public void onGetSitLongRemindTimeSuccess(ReadSitLongRsp entity) {
        dismissMyDialog();
        SedentaryEntity sit = new SedentaryEntity(entity);
        DeviceCache.getInstanse().put(9, sit);
        // Fresh device data replaces the working entity and, just below, always replaces the
        // snapshot, unlike the cached path in onResume.
        mEntity = sit;
        //搞一个新的数据用来保存读取到的数据。
        mHistory = SedentaryEntity.cloneMySelf(mEntity);
        updateTimeView();
        updateGapView();
        updateWeekView();
    }

    /**
     * 读取设备久坐
     *
     **/
    public void onGetSitLongRemindTimeFailed() {
        dismissMyDialog();
        //提示也可以自己处理。
        if (mEntity == null) {
            // If an entity from an earlier load is still held, the screen stays usable; with none
            // there is nothing to edit, so it closes.
            finish();
        }
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }
}
