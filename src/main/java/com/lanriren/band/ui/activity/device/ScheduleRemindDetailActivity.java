/*
 * Edits one schedule reminder: its title, start and end times, repeat type and, for one repeat
 * type, a set of weekdays. start() passes the reminder as a ScheduleCache extra, and initCache
 * either fills the views from it or creates a new cache with default times. Picker dialogs write
 * their choices as text into the time and repeat views, and weekday taps flip bits in
 * mCache.mDetail. confirm() checks that text, copies it back into the cache and hands the cache to
 * the presenter, which reports through uploadScheduleSuccess or uploadScheduleFailure; both close
 * the screen.
 */
package com.lanriren.band.ui.activity.device;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jxr202.colorful_ui.ItemView;
import com.lanriren.band.R;
import com.lanriren.band.cache.ScheduleCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.mvp.presenter.ScheduleDetailPresenter;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ScheduleRemindDetailActivity extends DeviceBaseActivity implements ScheduleDetailPresenter.ScheduleDetailView{

  /**
   * The extra key shared by start() and initCache().
   */
  private static final String SCHEDULE_CACHE = "schedule_cache";

  private List<String> mRepeatType;
  /**
   * The repeat label the repeat picker opens at and confirms with; initCache or the picker
   * replaces this default.
   */
  private String mRepeatValue = "一次";

  /**
   * Zero-padded picker selections held while the date dialog is open; its confirm button joins
   * them into the chosen time view's text.
   */
  private String mYear;
  private String mMonth;
  private String mDay;
  private String mHour;
  private String mMinute;
  /**
   * Index i matches bit i of mCache.mDetail, with Monday at 0 and Sunday at 6; mWeeks below uses
   * the same order.
   */
  private ImageView[] mWeekImages;
  private Dialog mRepeatPick;
  private Dialog mDatePick;
  private ItemView[] mWeeks;
  private ScheduleCache mCache;
  private ScheduleDetailPresenter mPresenter;

  @BindView(R.id.layout) ViewGroup mLayout;
  @BindView(R.id.title_bar) TitleBar mTitleBar;
  @BindView(R.id.title) EditText mTitle;
  @BindView(R.id.repeat) TextView mRepeat;
  @BindView(R.id.monday) ItemView mMonday;
  @BindView(R.id.tuesday) ItemView mTuesday;
  @BindView(R.id.wednesday) ItemView mWednesday;
  @BindView(R.id.thursday) ItemView mThursday;
  @BindView(R.id.friday) ItemView mFriday;
  @BindView(R.id.saturday) ItemView mSaturday;
  @BindView(R.id.sunday) ItemView mSunday;
  @BindView(R.id.monday_image) ImageView mMondayImage;
  @BindView(R.id.tuesday_image) ImageView mTuesdayImage;
  @BindView(R.id.wednesday_image) ImageView mWednesdayImage;
  @BindView(R.id.thursday_image) ImageView mThursdayImage;
  @BindView(R.id.friday_image) ImageView mFridayImage;
  @BindView(R.id.saturday_image) ImageView mSaturdayImage;
  @BindView(R.id.sunday_image) ImageView mSundayImage;
  @BindView(R.id.time) TextView mStartTime;
  @BindView(R.id.end_time) TextView mEndTime;

  /**
   * A null cache is allowed: initCache then builds a new reminder with default times.
   */
  public static void start(Context context, ScheduleCache cache) {
    Intent starter = new Intent(context, ScheduleRemindDetailActivity.class);
    starter.putExtra(SCHEDULE_CACHE, cache);
    context.startActivity(starter);
  }

  @Override
  public void initUI() {
    setContentView(R.layout.activity_schedule_remind_detail);
    ButterKnife.bind(this);
  }

  @Override
  public void initData() {
    mPresenter = new ScheduleDetailPresenter(this);
    mWeeks = new ItemView[]{
        mMonday, mTuesday, mWednesday, mThursday, mFriday, mSaturday, mSunday
    };
    mWeekImages = new ImageView[]{
        mMondayImage, mTuesdayImage, mWednesdayImage, mThursdayImage, mFridayImage, mSaturdayImage, mSundayImage
    };
    // Must be set before initCache, which indexes into this list when restoring the repeat label.
    mRepeatType = mPresenter.createRepeat();
    initCache();
  }

  private void initCache() {
    try {
      mCache = (ScheduleCache) getIntent().getSerializableExtra(SCHEDULE_CACHE);
      Log.i("Jxr35", "initCache.. ScheduleCache: " + mCache);
      if (mCache != null) {
        if (!TextUtils.isEmpty(mCache.mTitle)) {
          mTitle.setText(mCache.mTitle);
        }
        // Stored repeat types are one-based, so type 1 restores mRepeatType.get(0). A stored 0
        // throws IndexOutOfBoundsException, which the catch below swallows, leaving the end time
        // and weekdays unfilled.
        if (mCache.mStartTime != 0) {
          mStartTime.setText(DateUtils.getTimeString(mCache.mStartTime));
          mRepeatValue = mRepeatType.get(mCache.mRepeatType - 1);
          mRepeat.setText(mRepeatValue);
        }
        if (mCache.mEndTime != 0) {
          mEndTime.setText(DateUtils.getTimeString(mCache.mEndTime));
        }
        if (mCache.mDetail != 0) {
          for (int i = 0 ; i < mWeekImages.length; i++) {
            // Example: mDetail 5 (binary 101) shows the Monday and Wednesday images and hides the
            // other five. When mDetail is 0 this loop is skipped and the images keep their layout
            // visibility.
            mWeekImages[i].setVisibility((mCache.mDetail >> i & 1) == 0 ? View.GONE : View.VISIBLE);
          }
        }
      }else {
        mCache = new ScheduleCache();
        // New reminders default to one minute from now, and the end to the same moment one month
        // later.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 1);
        mStartTime.setText(DateUtils.getTimeString(calendar.getTimeInMillis()));
        calendar.add(Calendar.MONTH, 1);
        mEndTime.setText(DateUtils.getTimeString(calendar.getTimeInMillis()));
        mRepeatValue = mRepeatType.get(0);
        mRepeat.setText(mRepeatValue);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void initListener() {
    // The left image leaves without saving; the right image asks whether to delete.
    mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
      @Override
      public void onLeftImageClick() {
        finish();
      }

      @Override
      public void onRightImageClick() {
        showDeleteDialog();
      }
    });
  }

  @Override
  protected void processClick(View v) {
  }

  private void onWeekClick(int position) {
    if (mCache != null) {
      // Each bit of mDetail marks one weekday, Monday first.
      mCache.mDetail = mCache.mDetail ^ (1 << position);
      Log.i("Jxr35", "mCache.mDetail: " + Integer.toBinaryString(mCache.mDetail));
      // The image is flipped in step with the bit instead of being recomputed from it, so both
      // stay in agreement only while they agreed when the screen opened.
      mWeekImages[position].setVisibility(mWeekImages[position].getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }
  }

  @OnClick({R.id.time, R.id.end_time, R.id.repeat, R.id.confirm ,R.id.monday, R.id.tuesday,
      R.id.wednesday, R.id.thursday,R.id.friday, R.id.saturday, R.id.sunday})
  public void onViewClicked(View v) {
    Calendar calendar;
    switch (v.getId()) {
      case R.id.time:
        // Calendar.MONTH is zero-based, hence the +1. The picker always opens at the current
        // moment, not at the time already shown.
        calendar = Calendar.getInstance();
        showTimePick(mStartTime, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        break;
      case R.id.end_time:
        calendar = Calendar.getInstance();
        showTimePick(mEndTime, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        break;
      case R.id.repeat:
        showRepeatPick(mRepeatValue);
        break;
      case R.id.confirm:
        confirm();
        break;
      case R.id.monday:
        onWeekClick(0);
        break;
      case R.id.tuesday:
        onWeekClick(1);
        break;
      case R.id.wednesday:
        onWeekClick(2);
        break;
      case R.id.thursday:
        onWeekClick(3);
        break;
      case R.id.friday:
        onWeekClick(4);
        break;
      case R.id.saturday:
        onWeekClick(5);
        break;
      case R.id.sunday:
        onWeekClick(6);
        break;
    }
  }

  private void confirm() {
    // Checks run in order and only the first failure shows a toast: tip_1 for a missing value,
    // tip_2 when the end is before the start. Equal start and end times pass.
    if (TextUtils.isEmpty(mTitle.getText().toString().trim())) {
      showToast(R.string.schedule_remind_tip_1);
    }else if (TextUtils.isEmpty(mStartTime.getText().toString().trim())) {
      showToast(R.string.schedule_remind_tip_1);
    }else if (TextUtils.isEmpty(mRepeat.getText().toString().trim())) {
      showToast(R.string.schedule_remind_tip_1);
    }else if (DateUtils.getTimeStamp(mEndTime.getText().toString()) < DateUtils.getTimeStamp(mStartTime.getText().toString())) {
      showToast(R.string.schedule_remind_tip_2);
    }else if (mRepeat.getText().toString().equals(getString(R.string.schedule_remind_repeat_type_3)) && mCache.mDetail == 0) {
      showToast(R.string.schedule_remind_tip_1);
    }else {
      AppConfig.setScheduleChanged(true);
      // The creation time is set on the first save only and kept on later edits.
      if (mCache.mCreateTime == 0) {
        mCache.mCreateTime = System.currentTimeMillis();
      }
      mCache.mTitle = mTitle.getText().toString().trim();
      mCache.mStartTime = DateUtils.getTimeStamp(mStartTime.getText().toString());
      mCache.mEndTime = DateUtils.getTimeStamp(mEndTime.getText().toString());
      // Inverse of the mapping in initCache: list index 0 is stored as 1. An unknown label gives
      // indexOf -1, so 0 is stored.
      mCache.mRepeatType = mRepeatType.indexOf(mRepeat.getText().toString()) + 1;
      // Marked unsynced before the presenter saves and uploads it.
      mCache.mIsSync = false;
      mPresenter.runSaveAndUpload(mCache);
      // The progress dialog stays up until one of the upload callbacks dismisses it and closes the
      // screen.
      showMyDialog();
    }
  }

  private void showTimePick(final TextView timeView, int year, int month, int day, int hour, int minute) {
    Log.i("Jxr35", "showTimePick.. year: " + year + ", month: "+ month + ", hour: " + hour + ", minute: " + minute);
    // "%02d" pads to two digits, so 7 becomes "07".
    mYear = String.format(Locale.getDefault(), "%02d", year);
    mMonth = String.format(Locale.getDefault(), "%02d", month);
    mDay = String.format(Locale.getDefault(), "%02d", day);
    mHour = String.format(Locale.getDefault(), "%02d", hour);
    mMinute = String.format(Locale.getDefault(), "%02d", minute);
    mDatePick = new Dialog(this, R.style.TransparenceTheme);
    mDatePick.setContentView(R.layout.dialog_schedule_date_pick);
    final PickerView yearView = mDatePick.findViewById(R.id.year);
    final PickerView monthView = mDatePick.findViewById(R.id.month);
    final PickerView dayView = mDatePick.findViewById(R.id.day);
    final PickerView hourView = mDatePick.findViewById(R.id.hour);
    final PickerView minuteView = mDatePick.findViewById(R.id.minute);

    yearView.setData(mPresenter.createYears());
    monthView.setData(mPresenter.createMonths());
    // The day list depends on both year and month, so it is built from the starting values here
    // and rebuilt by setDaysOfMonth on each change.
    dayView.setData(mPresenter.createDays(mYear, mMonth));
    hourView.setData(mPresenter.createHours());
    minuteView.setData(mPresenter.createMinutes());

    yearView.setSelected(mYear);
    monthView.setSelected(mMonth);
    dayView.setSelected(mDay);
    hourView.setSelected(mHour);
    minuteView.setSelected(mMinute);

    // The listeners are attached after show(), so the initial setSelected calls above do not
    // trigger them.
    mDatePick.show();

    yearView.setOnSelectListener(new PickerView.onSelectListener() {
      @Override
      public void onSelect(String text) {
        mYear = text;
        // A year change can alter the length of February, so the days are rebuilt here as well as
        // on a month change.
        setDaysOfMonth(dayView);
      }
    });
    monthView.setOnSelectListener(new PickerView.onSelectListener() {
      @Override
      public void onSelect(String text) {
        mMonth = text;
        setDaysOfMonth(dayView);
      }
    });
    dayView.setOnSelectListener(new PickerView.onSelectListener() {
      @Override
      public void onSelect(String text) {
        mDay = text;
      }
    });
    hourView.setOnSelectListener(new PickerView.onSelectListener() {
      @Override
      public void onSelect(String text) {
        mHour = text;
      }
    });
    minuteView.setOnSelectListener(new PickerView.onSelectListener() {
      @Override
      public void onSelect(String text) {
        mMinute = text;
      }
    });

    mDatePick.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Produces year/month/day hour:minute text, which confirm() later parses back with
        // DateUtils.getTimeStamp.
        timeView.setText(String.valueOf(mYear + "/" + mMonth + "/" + mDay + " " + mHour + ":" + mMinute));
        mDatePick.dismiss();
      }
    });
  }

  // Lists the picked month's days. A day the month does not have becomes its last day, so April
  // never gets a 31st.
  private void setDaysOfMonth(PickerView dayView) {
    List<String> days = mPresenter.createDays(mYear, mMonth);
    dayView.setData(days);
    if (!days.contains(mDay)) {
      // Taking the last element depends on createDays returning a non-empty list.
      mDay = days.get(days.size() - 1);
    }
    dayView.setSelected(mDay);
  }

  private void showRepeatPick(String repeatValue) {
    Log.i("Jxr35", "showRepeatPick.. repeatValue: " + repeatValue);
    mRepeatPick = new Dialog(this, R.style.TransparenceTheme);
    mRepeatPick.setContentView(R.layout.dialog_schedule_repeat_pick);
    mRepeatPick.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mRepeat.setText(mRepeatValue);
        // The weekday rows are shown only when the confirmed label equals
        // schedule_remind_repeat_type_3 and are hidden for every other type.
        updateWeeks(getString(R.string.schedule_remind_repeat_type_3).equals(mRepeatValue));
        mRepeatPick.dismiss();
      }
    });
    PickerView pickerView = mRepeatPick.findViewById(R.id.repeat);
    pickerView.setData(mPresenter.createRepeat());
    pickerView.setSelected(repeatValue);
    pickerView.setOnSelectListener(new PickerView.onSelectListener() {
      @Override
      public void onSelect(String text) {
        // Updated on every scroll, before the confirm button copies it into the repeat view.
        mRepeatValue = text;
      }
    });
    mRepeatPick.show();
  }

  private void updateWeeks(boolean visible) {
    for (ItemView item : mWeeks) {
      item.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  private void showDeleteDialog() {
    // mLayout supplies layout parameters for the inflated view, but the view is not attached to
    // it.
    final View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_reset, mLayout, false);
    final ImageView confirmView = view.findViewById(R.id.confirm);
    ImageView cancelView = view.findViewById(R.id.cancel);
    TextView tipText = view.findViewById(R.id.title_text);
    tipText.setText(R.string.schedule_remind_tip_3);
    // The final true makes the popup focusable so it receives input ahead of the activity.
    final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(false);
    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_action_button_bg));
    // Restores full opacity however the popup closes, whether by confirm or by cancel.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        setWindowBackground(1f);
      }
    });
    // Dims the whole activity window to half opacity while the popup is shown.
    setWindowBackground(0.5f);
    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0 ,0);
    confirmView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only a cache with an mId is passed to the presenter for deletion; any other cache just
        // closes the screen.
        if (mCache.mId != null) {
          mPresenter.deleteScheduleRemind(mCache);
        }
        // The screen finishes at once, without waiting for the deletion to complete.
        popupWindow.dismiss();
        finish();
      }
    });
    cancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
      }
    });
  }

  private void setWindowBackground(float alpha) {
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    layoutParams.alpha = alpha;
    getWindow().setAttributes(layoutParams);
  }

  @Override
  public void uploadScheduleSuccess() {
    dismissMyDialog();
    finish();
  }

  @Override
  public void uploadScheduleFailure() {
    dismissMyDialog();
    finish();
  }

  @Override
  public Context getContext() {
    return this;
  }
}
