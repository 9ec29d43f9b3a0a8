/*
 * Lets the user view and edit the band's sedentary reminder: a start and end time, a repeat gap of
 * 30, 60 or 90 minutes, and the weekdays it repeats on. On each resume it takes the
 * SedentaryEntity from DeviceCache, or asks the connected band for it and caches the reply, and
 * keeps a copy in mHistory on the first load. Edits from the time picker, the gap radios and the
 * day toggles write straight into mEntity. Confirm sends an enabled copy to the band, and only on
 * success caches mEntity and returns RESULT_OK. Back puts a copy of mHistory into the cache
 * instead, so the cache again holds the values from the first load.
 */
package com.lanriren.band.ui.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.SedentaryEntity;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.ui.view.WeekView;
import com.lanriren.band.utils.TimeUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.bandapi.rsp.ReadSitLongRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.nble.base.BleOperateManager;

/**
 * Also acts as the shared OnCheckedChangeListener for the three gap radio buttons, which
 * initListener registers.
 */
public class DeviceSedentaryActivity extends DeviceBaseActivity implements RadioButton.OnCheckedChangeListener {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_sit_long_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_sit_long_end_time)
    TextView mTvEndTime;
    @BindView(R.id.rbtn_sit_long_30min)
    RadioButton mBtn30min;
    @BindView(R.id.rbtn_sit_long_60min)
    RadioButton mBtn60min;
    @BindView(R.id.rbtn_sit_long_90min)
    RadioButton mBtn90min;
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
     * Sends both the read request in onResume and the write on confirm.
     */
    private OdmHandle odmHandle;

    /**
     * Day markers ordered Sunday first, so index i shows mEntity.cycle[i]; updateWeekView and
     * onWeekClick rely on this order.
     */
    private ImageView[] mWeeks;
    private RadioButton[] mGapRadio;
    /**
     * Settings being edited. It stays null until the cache or the band supplies them, and the time
     * and day handlers skip their work while it is null.
     */
    private SedentaryEntity mEntity;
    /**
     * Snapshot taken once, on the first load, which onBackPressed writes back to the cache.
     */
    private SedentaryEntity mHistory;

    /**
     * 0 when the picker edits the start time and 1 when it edits the end time;
     * processDatePickClick reads it to know where the result goes.
     */
    private int mPickDataIndex = 0;

    private final WeekView.OnWeekListener mWeekListener = new WeekView.OnWeekListener() {
        @Override
        public void onWeekCheckedChanged(int item, boolean checked) {
            mEntity.cycle[item] = checked;
        }
    };

    @Override
    public void initUI() {
        this.mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_sit_long_setting);
        ButterKnife.bind(this);

        this.mWeeks = new ImageView[]{
                mSunday, mMonday, mTuesday, mWednesday,
                mThursday, mFriday, mSaturday
        };

        this.mGapRadio = new RadioButton[]{
                mBtn30min, mBtn60min, mBtn90min
        };

    }

    @Override
    public void initData() {
        odmHandle = OdmHandle.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a connection nothing can be read or sent, so the page closes at once.
        if (!BleOperateManager.getInstance(this).isConnected()) {
            showToast(R.string.request_connect);
            finish();
        } else {
            Object obj = DeviceCache.getInstanse().get(
                    DeviceCache.sSedentary
            );
            // Cache hit. Only the first load sets mHistory, so a later resume keeps the snapshot
            // from before any edits.
            if (obj != null && obj instanceof SedentaryEntity) {
                this.mEntity = (SedentaryEntity) obj;
                if (this.mHistory == null) {
                    this.mHistory = SedentaryEntity.cloneMySelf(mEntity);
                }
                updateTimeView();
                updateGapView();
                updateWeekView();
            } else {
                // Cache miss: read the settings from the band. A reply with status 0 fills mEntity
                // and the cache; any other status only closes the progress dialog.
                odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x26), new IOdmOpResponse<ReadSitLongRsp>() {
                    @Override
                    public void onDataResponse(ReadSitLongRsp result) {
                        if (result.getStatus() == 0) {
                            onGetSitLongRemindTimeSuccess(result);
                        } else {
                            onGetSitLongRemindTimeFailed();
                        }
                    }

                    @Override
                    public void onActionResult(int actionStatus) {
                        // A nonzero action status is handled as a failed read.
                        if (actionStatus != 0) {
                            onGetSitLongRemindTimeFailed();
                        }
                    }
                });
                showMyDialog();
            }
        }
    }


    private void updateTimeView() {
        this.mTvStartTime.setText(
                TimeUtils.getTimeFormat(this.mEntity.startH, this.mEntity.startM)
        );
        this.mTvEndTime.setText(
                TimeUtils.getTimeFormat(this.mEntity.endH, this.mEntity.endM)
        );
    }

    /**
     * Shows a day's image when that day is in the repeat cycle and hides it otherwise; cycle must
     * hold at least seven entries.
     */
    private void updateWeekView() {
        for (int i = 0; i < this.mWeeks.length; i++) {
            Log.i("Jxr35", "index: " + i + ", visibility: " + this.mEntity.cycle[i]);
            this.mWeeks[i].setVisibility(
                    this.mEntity.cycle[i] ? View.VISIBLE : View.GONE
            );
        }
    }

    private void updateGapView() {
        // Gap in minutes maps to the radio buttons 30/60/90 (1-based), at least the first one
        int gap = Math.max(this.mEntity.gap / 30, 1);
        // Worked example: gap 60 gives 2, so only the 60-minute button is checked and drawn white.
        // Gap 120 gives 4, which matches no button, so all three end up unchecked and grey.
        // setChecked fires onCheckedChanged only on a real state change, so the re-entry through
        // that listener settles after one pass.
        for (int i = 0; i < this.mGapRadio.length; i++) {
            if (gap == (i + 1)) {
                this.mGapRadio[i].setChecked(true);
                this.mGapRadio[i].setTextColor(
                        getResources().getColor(R.color.white)
                );
            } else {
                this.mGapRadio[i].setChecked(false);
                this.mGapRadio[i].setTextColor(this.getResources().getColor(R.color.font_grey));
            }
        }
    }

    @Override
    public void initListener() {
        for (RadioButton btn : this.mGapRadio) {
            btn.setOnCheckedChangeListener(this);
        }
        this.mTitleBar.setOnTitleBarClickListener(
                new TitleBar.SimpleTitleBarClickListener() {
                    @Override
                    public void onLeftImageClick() {
                        DeviceSedentaryActivity.this.onBackPressed();
                    }
                }
        );
    }

    @OnClick({R.id.rlyt_sit_long_start_time, R.id.rlyt_sit_long_end_time, R.id.btn_sit_long_confirm,
            R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlyt_sit_long_start_time:
                // Before the settings load there is nothing to edit, so the click is ignored.
                if (this.mEntity == null) {
                    break;
                }
                // Records that the picker's result belongs to the start time; the current start
                // time is passed as strings for the picker to show.
                this.mPickDataIndex = 0;
                showDatePick(
                        "" + this.mEntity.startH,
                        "" + this.mEntity.startM,
                        0, 0,
                        this.mEntity.endH,
                        this.mEntity.endM
                );
                break;

            case R.id.rlyt_sit_long_end_time:
                if (this.mEntity == null) {
                    break;
                }
                // Records that the picker's result belongs to the end time.
                this.mPickDataIndex = 1;
                showDatePick(
                        "" + this.mEntity.endH,
                        "" + this.mEntity.endM,
                        this.mEntity.startH,
                        this.mEntity.startM,
                        0, 0
                );
                break;

            case R.id.btn_sit_long_confirm:
                // Confirm needs at least one repeat day. A null mEntity counts as none and gets
                // the same toast.
                boolean hasRepeatCycle = false;
                if (this.mEntity != null) {
                    for (boolean b : this.mEntity.cycle) {
                        if (b) hasRepeatCycle = true;
                    }
                }
                if (hasRepeatCycle) {
                    // Sends a copy with enable set, so mEntity itself becomes enabled only after
                    // the band accepts the write.
                    SedentaryEntity toSend = SedentaryEntity.cloneMySelf(mEntity);
                    toSend.enable = true;
                    showMyDialog();
                    odmHandle.executeReqCmd(toSend.getSedentaryInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                        @Override
                        public void onDataResponse(SimpleStatusRsp result) {
                            if (result.getStatus() == 0) {
                                onSetSitLongRemindTimeSuccess();
                            } else {
                                onSetSitLongRemindTimeFailed();
                            }
                        }

                        @Override
                        public void onActionResult(int actionStatus) {
                            if (actionStatus != 0) {
                                onSetSitLongRemindTimeFailed();
                            }
                        }
                    });
                } else {
                    showToast(R.string.set_repeat_cycle);
                }
                break;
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
        }
    }


    /**
     * index follows the Sunday-first order of mWeeks: 0 is Sunday and 6 is Saturday. It flips that
     * one day and updates only its image.
     */
    private void onWeekClick(int index) {
        if (this.mEntity != null) {
            this.mEntity.cycle[index] = !this.mEntity.cycle[index];
            this.mWeeks[index].setVisibility(
                    this.mEntity.cycle[index] ? View.VISIBLE : View.GONE
            );
        }
    }

    /**
     * Caches the edited entity, now enabled, so a later open of the page reads it from the cache
     * without asking the band.
     */
    public void onSetSitLongRemindTimeSuccess() {
        dismissMyDialog();
        this.mEntity.enable = true;
        DeviceCache.getInstanse().put(
                DeviceCache.sSedentary, this.mEntity
        );
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void onSetSitLongRemindTimeFailed() {

    }

    /**
     * Builds the entity from the band's reply, caches it and resets the mHistory snapshot to it,
     * then refreshes all three views.
     */
    public void onGetSitLongRemindTimeSuccess(ReadSitLongRsp result) {
        dismissMyDialog();
        SedentaryEntity entity = new SedentaryEntity(result);
        DeviceCache.getInstanse().put(
                DeviceCache.sSedentary, entity
        );
        this.mEntity = entity;
        this.mHistory = SedentaryEntity.cloneMySelf(mEntity);
        updateTimeView();
        updateGapView();
        updateWeekView();
    }

    /**
     * mEntity stays null here. Time clicks are ignored, and confirm only shows the repeat-day
     * toast until a later resume reads again.
     */
    public void onGetSitLongRemindTimeFailed() {
        dismissMyDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        // Only the button being checked stores its gap; the callback for the button being
        // unchecked just redraws. If mEntity is still null, the assignment throws, the exception
        // is printed and nothing is stored.
        try {
            switch (compoundButton.getId()) {
                case R.id.rbtn_sit_long_30min:
                    if (state) {
                        this.mEntity.gap = 30;
                    }
                    break;

                case R.id.rbtn_sit_long_60min:
                    if (state) {
                        this.mEntity.gap = 60;
                    }
                    break;

                case R.id.rbtn_sit_long_90min:
                    if (state) {
                        this.mEntity.gap = 90;
                    }
                    break;

                default:
                    break;
            }
            updateGapView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void processDatePickClick(String dateString) {
        // Writes the picked hour and minute into the start or end fields, chosen by
        // mPickDataIndex, then redraws both times.
        switch (mPickDataIndex) {
            case 0:
                mEntity.startH = TimeUtils.getHour(dateString);
                mEntity.startM = TimeUtils.getMin(dateString);
                break;
            case 1:
                mEntity.endH = TimeUtils.getHour(dateString);
                mEntity.endM = TimeUtils.getMin(dateString);
                break;
        }
        updateTimeView();
    }

    @Override
    public void onBackPressed() {
        // If restoring the snapshot throws, the exception is printed and the page still closes.
        try {
            setResult(Activity.RESULT_CANCELED);
            DeviceCache.getInstanse().put(
                    DeviceCache.sSedentary,
                    SedentaryEntity.cloneMySelf(mHistory)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onDisconnectBle() {
        // Closes on disconnect without the cache restore that onBackPressed performs.
        finish();
    }

}
