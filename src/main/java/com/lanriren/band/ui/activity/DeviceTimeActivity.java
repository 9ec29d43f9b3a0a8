/*
 * Runs the screen that shows and changes a connected band's clock settings: 12- or 24-hour
 * display, and automatic versus manual time. The hour format is held in m12Format. It comes from
 * DeviceCache or from a device query through DeviceTimePresenter, whose callbacks close the
 * progress dialog the activity opened. The auto/manual choice and the manual offset in seconds
 * live in AppConfig, and updateTimeType renders the current time shifted by that offset. Manual
 * mode opens a picker whose selections build up in the mYear..mMinute strings; on confirm they
 * become an offset from now, which is stored, sent to the presenter and uploaded as a log line.
 * mPresenter is created in initData and used by onResume and the click handler, so it must exist
 * before either runs.
 */
package com.lanriren.band.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.presenter.DeviceTimePresenter;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.TimeUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class DeviceTimeActivity extends DeviceBaseActivity implements DeviceTimePresenter.DeviceTimeView {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.layout_12)
    ViewGroup mLayout12;
    @BindView(R.id.layout_24)
    ViewGroup mLayout24;
    @BindView(R.id.icon_12)
    ImageView mIcon12;
    @BindView(R.id.icon_24)
    ImageView mIcon24;
    @BindView(R.id.layout_auto)
    ViewGroup mLayoutAuto;
    @BindView(R.id.layout_manual)
    ViewGroup mLayoutManual;
    @BindView(R.id.icon_auto)
    ImageView mIconAuto;
    @BindView(R.id.icon_manual)
    ImageView mIconManual;
    @BindView(R.id.update_time)
    TextView mUpdateTime;

    /**
     * Two-digit strings holding the picker selection, with a 1-based month such as "03" for March.
     * showTimePickDialog seeds them from the current time, each picker listener updates them, and
     * keepDayInMonth and updateTimeManual parse them back to ints.
     */
    private String mYear, mMonth, mDay, mHour, mMinute;
    private DeviceTimePresenter mPresenter;
    /**
     * A new picker dialog is built each time manual mode is chosen.
     */
    private Dialog mDatePick;

    /**
     * True means 12-hour display; it stays true until the cache or the device reply sets it.
     */
    private boolean m12Format = true;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_timemode);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a band connection nothing can be read or set, so the screen shows a prompt and
        // closes.
        if (BleOperateManager.getInstance(this).isConnected()) {
            // sTimeformat holds the 12-hour format flag
            Object cache = DeviceCache.getInstanse().get(DeviceCache.sTimeformat);
            // No usable cached format: ask the device, and keep the dialog up until
            // onGetTimeModeSuccess or onExecuteCmdFailure dismisses it. The auto or manual
            // setting comes from AppConfig, so it is shown at once.
            if (cache == null || !(cache instanceof Boolean)) {
                updateTimeType();
                showMyDialog();
                mPresenter.start();
            } else {
                m12Format = (boolean) cache;
                updateTimeFormat();
                updateTimeType();
            }
        } else {
            showToast(R.string.request_connect);
            finish();
        }
    }

    /**
     * Shows exactly one of the two check icons to match m12Format; it changes only views, not the
     * device or the cache.
     */
    private void updateTimeFormat() {
        if (m12Format) {
            mIcon12.setVisibility(View.VISIBLE);
            mIcon24.setVisibility(View.GONE);
        } else {
            mIcon12.setVisibility(View.GONE);
            mIcon24.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks auto or manual and shows the band's clock as the app models it: the phone's current
     * time, plus AppConfig's offset in seconds only in manual mode. For example, an offset of 3600
     * shows now plus one hour.
     */
    private void updateTimeType() {
        Calendar calendar = Calendar.getInstance();
        if (AppConfig.getBandTimeAuto()) {
            mIconAuto.setVisibility(View.VISIBLE);
            mIconManual.setVisibility(View.GONE);
            mUpdateTime.setText(DateUtils.getTimeString(calendar.getTimeInMillis()));
        } else {
            mIconAuto.setVisibility(View.GONE);
            mIconManual.setVisibility(View.VISIBLE);
            calendar.add(Calendar.SECOND, AppConfig.getBandTimeOffset());
            mUpdateTime.setText(DateUtils.getTimeString(calendar.getTimeInMillis()));
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        mPresenter = new DeviceTimePresenter(this);
    }

    @Override
    protected void processClick(View v) {

    }


    /**
     * Format taps update the icon first, send the new format, and keep the dialog up until a
     * presenter callback closes it. Auto clears the saved offset before telling the presenter.
     * Manual only flags manual mode and opens the picker; the offset is stored later, on confirm.
     */
    @OnClick({R.id.layout_12, R.id.layout_24, R.id.layout_auto, R.id.layout_manual})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_12:
                m12Format = true;
                updateTimeFormat();
                mPresenter.setTimeFormat(m12Format);
                showMyDialog();
                break;
            case R.id.layout_24:
                m12Format = false;
                updateTimeFormat();
                mPresenter.setTimeFormat(m12Format);
                showMyDialog();
                break;
            case R.id.layout_auto:
                AppConfig.setBandTimeAuto(true);
                AppConfig.setBandTimeOffset(0);
                mPresenter.setTimeAuto();
                updateTimeType();
                break;
            case R.id.layout_manual:
                AppConfig.setBandTimeAuto(false);
                showTimePickDialog();
                // Runs as soon as the picker opens, so it shows manual mode with the offset saved
                // so far; updateTimeManual replaces the text when a pick is confirmed.
                updateTimeType();
                break;
        }
    }

    private void showTimePickDialog() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; %02d pads each field to two digits, such as
        // "05", while the year keeps four.
        mYear = String.format(Locale.getDefault(), "%02d", cal.get(Calendar.YEAR));
        mMonth = String.format(Locale.getDefault(), "%02d", cal.get(Calendar.MONTH) + 1);
        mDay = String.format(Locale.getDefault(), "%02d", cal.get(Calendar.DAY_OF_MONTH));
        mHour = String.format(Locale.getDefault(), "%02d", cal.get(Calendar.HOUR_OF_DAY));
        mMinute = String.format(Locale.getDefault(), "%02d", cal.get(Calendar.MINUTE));

        Log.i("Jxr35", "showTimePickDialog.. mYear: " + mYear + ", mMonth: " + mMonth + ", mDay: "
                + mDay + ", mHour: " + mHour + ", mMinute: " + mMinute);

        mDatePick = new Dialog(this, R.style.TransparenceTheme);
        mDatePick.setContentView(R.layout.dialog_schedule_date_pick);

        final PickerView year = (PickerView) mDatePick.findViewById(R.id.year);
        final PickerView month = (PickerView) mDatePick.findViewById(R.id.month);
        final PickerView hour = (PickerView) mDatePick.findViewById(R.id.hour);
        final PickerView minute = (PickerView) mDatePick.findViewById(R.id.minute);
        final PickerView day = (PickerView) mDatePick.findViewById(R.id.day);

        year.setData(TimeUtils.createYears());
        month.setData(TimeUtils.createMonths());
        // The day list depends on year and month, so it is built from the current ones here and
        // rebuilt by the year and month listeners.
        day.setData(TimeUtils.createDays(mYear, mMonth));
        hour.setData(TimeUtils.createHours());
        minute.setData(TimeUtils.createMinutes());

        year.setSelected(mYear);
        month.setSelected(mMonth);
        day.setSelected(mDay);
        hour.setSelected(mHour);
        minute.setSelected(mMinute);

        // Listeners are attached after show. Until a picker fires, the fields keep the time the
        // dialog opened with.
        mDatePick.show();

        year.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mYear = text;
                // The month length may change with the year (February in leap years), so the day
                // list is rebuilt and the chosen day is clamped.
                day.setData(TimeUtils.createDays(mYear, mMonth));
                keepDayInMonth(day);
            }
        });
        month.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mMonth = text;
                // A new month can be shorter than the chosen day, so the list is rebuilt and
                // keepDayInMonth pulls the day back in range.
                day.setData(TimeUtils.createDays(mYear, mMonth));
                keepDayInMonth(day);
            }
        });

        day.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mDay = text;
            }
        });
        hour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mHour = text;
            }
        });
        minute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mMinute = text;
            }
        });

        mDatePick.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTimeManual();
                mDatePick.dismiss();
            }
        });
    }

    /**
     * Clamps mDay to the length of the selected month and reselects it. Example: with mDay "31",
     * choosing month "02" in 2023 gives max 28, so mDay becomes "28". clear() resets the time
     * fields so only year, month and day count, and the -1 converts to Calendar's zero-based
     * month.
     */
    private void keepDayInMonth(PickerView day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.valueOf(mYear), Integer.valueOf(mMonth) - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (Integer.valueOf(mDay) > max) {
            mDay = String.format(Locale.getDefault(), "%02d", max);
        }
        day.setSelected(mDay);
    }

    private void updateTimeManual() {
        mUpdateTime.setText(mYear + "/" + mMonth + "/" + mDay + " " + mHour + ":" + mMinute);

        Calendar calendar = Calendar.getInstance();
        // Now, in seconds since the epoch, is read before the same Calendar is overwritten with
        // the picked fields and read again as end.
        int start = (int) (calendar.getTimeInMillis() / 1000);

        calendar.set(Calendar.YEAR, Integer.valueOf(mYear));
        calendar.set(Calendar.MONTH, Integer.valueOf(mMonth) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(mDay));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mHour));
        calendar.set(Calendar.MINUTE, Integer.valueOf(mMinute));
        // Seconds are zeroed, so the picked time falls at the start of its minute. At 10:15:37,
        // picking 11:15 gives 3600 - 37 = 3563; confirming without touching any picker in that
        // same minute gives -37.
        calendar.set(Calendar.SECOND, 0);
        int end = (int) (calendar.getTimeInMillis() / 1000);
        // offset in seconds between the picked time and now
        int offSet = end - start;
        Log.i("Jxr35", "updateTimeManual.. start: " + start + ", end: " + end + ", offset: " + offSet);
        // The offset is saved before the command is sent, whatever the device later replies, so
        // updateTimeType shows it on later visits.
        AppConfig.setBandTimeOffset(offSet);
        mPresenter.setTimeManual(offSet);

        // Sends the start, end and offset to a remote log; the result is only logged locally.
        uploadLog("startTime: " + start + ", end: " + end + ", offset: " + offSet);
    }

    /**
     * Closes the screen when the connection drops, the same rule onResume applies.
     */
    @Override
    public void onDisconnectBle() {
        finish();
    }

    /**
     * mode is assigned to m12Format, so true means 12-hour display.
     */
    @Override
    public void onGetTimeModeSuccess(boolean mode) {
        dismissMyDialog();

        // Written to sTimeformat so that later onResume calls take the cached branch and skip the
        // device query.
        DeviceCache.getInstanse().put(DeviceCache.sTimeformat, mode);

        // Reads back the value just stored; only a Boolean in the cache updates the flag and the
        // icons.
        Object cache = DeviceCache.getInstanse().get(DeviceCache.sTimeformat);
        if (cache != null && cache instanceof Boolean) {
            m12Format = (boolean) cache;
            updateTimeFormat();
        }
    }

    @Override
    public void onSetTimeModeSuccess() {
        dismissMyDialog();

        // Caches the format the user just picked, not a value read from the device, so later
        // onResume calls use it without a query.
        DeviceCache.getInstanse().put(DeviceCache.sTimeformat, m12Format);
    }

    @Override
    public void onExecuteCmdFailure() {
        // Only closes the dialog; the icon keeps the tapped format and the cache is left
        // unchanged.
        dismissMyDialog();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Uploads the message without waiting; both callbacks only log the outcome.
     */
    private void uploadLog(String message) {
        OkHttpUtils.uploadDeviceTimeLog(message, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Jxr35", "----------【上传LOG信息】..失败.. e: " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                Log.i("Jxr35", "----------【上传LOG信息】..成功.. response: " + response);
                try {
                    // Closing the response body releases the HTTP connection. A failure while
                    // closing is only logged.
                    response.body().close();
                } catch (Exception e) {
                    Log.i("Jxr35", "close: " + e.getMessage());
                }
            }
        });
    }
}
