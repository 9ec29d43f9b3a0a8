/*
 * Leads a first-run user through six profile steps: gender, height, weight, birth year and month,
 * step target, and blood pressure ranges. One layout is shown at a time, chosen by mStepCount.
 * Edits are kept in mUserInfo, which starts from AppConfig values. Finishing the pressure step, or
 * tapping the title bar's right text (made visible at that step), writes mUserInfo back to
 * AppConfig and starts parallel uploads. mUploadCount counts these uploads down; the last callback
 * checks location services (API 23 and up) and Bluetooth before opening DeviceBindActivity.
 * Location settings and Bluetooth enable screens report back through onActivityResult, which
 * resumes that check.
 */
package com.lanriren.hero.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.UserInfo;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.PickerView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.nble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次进入首页，初始化个人信息资料的界面
 */
public class InitInfoActivity extends HomeBaseActivity {
    private TextView mStepTitle;
    private TextView mStepNext;
    /**
     * Layouts in step order. Index i is shown exactly when mStepCount equals i, so the order must
     * match the cases in updateView.
     */
    private ViewGroup[] mGroupLayout;
    private ImageView mMan;
    private ImageView mWoman;
    private TextView mSbpRange;
    private TextView mDbpRange;
    /**
     * Display strings for the pressure pickers. doPickPressureRange derives the numeric range from
     * an entry's position in the array, not from its text.
     */
    private String[] mSbpValues;
    private String[] mDbpValues;
    private PickerView mHeightPick;
    private PickerView mWeightPick;
    private PickerView mYearPick;
    private PickerView mMonthPick;
    private PickerView mStepPick;
    /**
     * Holds the text of the range currently picked in the pressure dialog. The dialog's listener
     * writes it, and doPickPressureRange reads it on save.
     */
    private String mCurrentPressure;
    private UserInfo mUserInfo;

    /**
     * Current step, from 0 (gender) to 5 (pressure). The next button raises it, and at 5 it
     * triggers the uploads instead.
     */
    private int mStepCount = 0;
    /**
     * Number of uploads still pending. It is set to 2 or 3 just before the requests start, and
     * each callback decrements it through tryDismissDialog. Being atomic, it lets exactly one
     * callback see zero even if the callbacks run on different threads.
     */
    private AtomicInteger mUploadCount = new AtomicInteger(0);
    private TitleBar mTitleBar;
    /**
     * Request code used to recognise the return from the location settings screen in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 20;
    /**
     * Gates moving on to Bluetooth and device binding after the uploads. It is cleared when
     * location services are off, and set again only when the settings screen returns with location
     * enabled.
     */
    private boolean isCanScan = true;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_init_info);
        // findView must come first, because initUserInfo and updateView use the views and pressure
        // arrays it loads.
        findView();
        initUserInfo();
        updateView();
    }

    private void findView() {
        mStepTitle = (TextView) findViewById(R.id.step_title);
        mStepNext = (TextView) findViewById(R.id.step_next);
        //sex dialog
        mMan = (ImageView) findViewById(R.id.sex_man);
        mWoman = (ImageView) findViewById(R.id.sex_woman);
        //height dialog
        mHeightPick = (PickerView) findViewById(R.id.height_pick);
        //weight dialog
        mWeightPick = (PickerView) findViewById(R.id.weight_pick);
        //birthday dialog
        mYearPick = (PickerView) findViewById(R.id.year_pick);
        mMonthPick = (PickerView) findViewById(R.id.month_pick);
        //step dialog
        mStepPick = (PickerView) findViewById(R.id.sport_pick);
        //sel pressure dialog
        mSbpRange = (TextView) findViewById(R.id.sbp_value);
        mDbpRange = (TextView) findViewById(R.id.dbp_value);
        //share layout
        mGroupLayout = new ViewGroup[]{
                (ViewGroup) findViewById(R.id.sex_layout),
                (ViewGroup) findViewById(R.id.height_layout),
                (ViewGroup) findViewById(R.id.weight_layout),
                (ViewGroup) findViewById(R.id.birthday_layout),
                (ViewGroup) findViewById(R.id.sport_layout),
                (ViewGroup) findViewById(R.id.pressure_layout)
        };
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        //array
        mSbpValues = getResources().getStringArray(R.array.sbp_pressure_value);
        mDbpValues = getResources().getStringArray(R.array.dbp_pressure_value);
    }

    private void initUserInfo() {
        // mUserInfo is a working copy of the stored profile. The pickers change only this copy,
        // and nothing reaches AppConfig until prepareData runs.
        mUserInfo = new UserInfo();
        mUserInfo.setHeight(AppConfig.getHeight());
        mUserInfo.setGender(AppConfig.getGender());
        mUserInfo.setWeight(AppConfig.getWeight());
        mUserInfo.setBirthday(AppConfig.getBirthday());
        mUserInfo.setStepTarget(AppConfig.getSportTarget());
        mUserInfo.setSbpFrom(AppConfig.getSbpFrom());
        mUserInfo.setSbpTo(AppConfig.getSbpTo());
        mUserInfo.setDbpFrom(AppConfig.getDbpFrom());
        mUserInfo.setDbpTo(AppConfig.getDbpTo());
    }

    private void updateSexView() {
        mStepTitle.setText(R.string.setting_gender_hint);
        // Gender 0 selects the man icon; any other value selects the woman icon.
        if (mUserInfo.getGender() == 0) {
            mMan.setSelected(true);
            mWoman.setSelected(false);
        } else {
            mMan.setSelected(false);
            mWoman.setSelected(true);
        }
    }

    private void updateHeightView() {
        mStepTitle.setText(R.string.setting_height_hint);
        List<String> heightList = new ArrayList<>();
        // Height choices run from 50 to 250 inclusive, and the stored height selects the matching
        // entry.
        for (int i = 50; i <= 250; i++) {
            heightList.add("" + i);
        }
        mHeightPick.setData(heightList);
        mHeightPick.setSelected(mUserInfo.getHeight());
    }

    private void updateWeightView() {
        mStepTitle.setText(R.string.setting_weight_hint);
        List<String> weightList = new ArrayList<>();
        for (int i = 1; i <= 299; i++) {
            weightList.add("" + i);
        }
        mWeightPick.setData(weightList);
        // Weight is kept at 1000 times the picker value and selected by index. A stored "70000.0"
        // gives 70, and index 69 holds "70" because the list starts at 1.
        int weight = (int) (Double.valueOf(mUserInfo.getWeight()) / 1000);
        mWeightPick.setSelected(weight - 1);
    }

    private void updateBirthday() {
        mStepTitle.setText(R.string.setting_birthday_hint);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        List<String> yearList = new ArrayList<>();
        // Birth years run from 1900 up to the device's current year.
        for (int i = 1900; i <= year; i++) {
            yearList.add("" + i);
        }
        mYearPick.setData(yearList);
        List<String> monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Months are zero-padded to match how the birthday's month part is compared, so 3
            // becomes "03".
            monthList.add(getTwoString("" + i));
        }
        mMonthPick.setData(monthList);

        // The birthday is split on "-". Part 0 selects the year and part 1, padded, selects the
        // month.
        String[] data = mUserInfo.getBirthday().split("-");
        mYearPick.setSelected(data[0]);
        mMonthPick.setSelected(getTwoString(data[1]));
    }

    private void updateStepView() {
        mStepTitle.setText(R.string.setting_step_hint);
        List<String> stepList = new ArrayList<>();
        for (int i = 1; i <= 98; i++) {
            stepList.add("" + i);
        }
        mStepPick.setData(stepList);
        // The step target is shown in thousands: 8000 selects "8". The choices run from 1 to 98.
        String step = (mUserInfo.getStepTarget() / 1000) + "";
        mStepPick.setSelected(step);
    }

    /**
     * Pads a value to at least two characters: empty gives "00", "7" gives "07", and longer values
     * are returned unchanged.
     */
    private String getTwoString(String value) {
        String s;
        if (TextUtils.isEmpty(value)) {
            s = "00";
        } else if (value.length() == 1) {
            s = "0" + value;
        } else {
            s = value;
        }
        return s;
    }

    private void updatePressureView() {
        mStepTitle.setText(R.string.setting_pressure_hint);
        boolean isCanNext = true;
        // A from value of 0 means that range has not been picked yet. Only the unit is then shown,
        // and the next button is left as it is.
        if (mUserInfo.getSbpFrom() != 0) {
            mSbpRange.setText(
                    mUserInfo.getSbpFrom() + "~" + mUserInfo.getSbpTo() + "mmHg");
        } else {
            isCanNext = false;
            mSbpRange.setText("mmHg");
        }
        if (mUserInfo.getDbpFrom() != 0) {
            mDbpRange.setText(
                    mUserInfo.getDbpFrom() + "~" + mUserInfo.getDbpTo() + "mmHg");
        } else {
            isCanNext = false;
            mDbpRange.setText("mmHg");
        }
        if (isCanNext) {
            // Once both ranges are set, the next button is enabled only when the systolic start is
            // not below the diastolic start. Otherwise it is dimmed to 0.3 alpha and loses its
            // listener.
            if (mUserInfo.getSbpFrom() < mUserInfo.getDbpFrom()) {
                showToast(R.string.pressure_range_not_available);
                mStepNext.setAlpha(0.3f);
                mStepNext.setOnClickListener(null);
            } else {
                mStepNext.setAlpha(1f);
                mStepNext.setOnClickListener(this);
            }
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Uses views found in initUI, so it needs initUI to have run first.
     */
    @Override
    public void initListener() {
        //pressure
        findViewById(R.id.sbp_layout).setOnClickListener(this);
        findViewById(R.id.dbp_layout).setOnClickListener(this);
        //sex dialog
        mMan.setOnClickListener(this);
        mWoman.setOnClickListener(this);
        //点击下一步
        mStepNext.setOnClickListener(this);
        // Each picker listener writes straight into mUserInfo, so the value survives moving to
        // other steps.
        mHeightPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mUserInfo.setHeight(text);
            }
        });

        mWeightPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Stores the chosen weight times 1000 as text: picking "70" stores "70000.0".
                mUserInfo.setWeight((Double.valueOf(text) * 1000) + "");
            }
        });

        mYearPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Rebuilds the birthday with the new year and keeps the stored month and day
                // parts.
                String[] data = mUserInfo.getBirthday().split("-");
                if (data.length > 1) {
                    mUserInfo.setBirthday(text + "-" + data[1] + "-" + data[2]);
                }
            }
        });

        mMonthPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                String[] data = mUserInfo.getBirthday().split("-");
                if (data.length > 1) {
                    // Rebuilds the birthday with the new month text and keeps the year and day
                    // parts.
                    mUserInfo.setBirthday(data[0] + "-" + text + "-" + data[2]);
                }
            }
        });

        mStepPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Picking "8" stores a step target of 8000.
                mUserInfo.setStepTarget(Integer.valueOf(text) * 1000);
            }
        });

        // The right-text path saves the profile without blood pressure ranges and uploads only two
        // requests, person info and goal. The counter is set to 2 before the requests start, so a
        // callback that finishes quickly decrements the right value.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onRightTextClick() {
                prepareData(false);
                showMyDialog();
                mUploadCount.getAndSet(2);
                uploadPersonInfo();
                uploadGoal();
            }
        });
    }

    /**
     * Copies mUserInfo into AppConfig. With isUploadPressure false, the four pressure bounds are
     * stored as 0, the same value that marks a range as unset. uploadPressureRange reads its
     * values back from AppConfig, so this must run before it.
     */
    private void prepareData(boolean isUploadPressure) {
        AppConfig.setHeight(mUserInfo.getHeight());
        AppConfig.setWeight(mUserInfo.getWeight());
        AppConfig.setGender(mUserInfo.getGender());
        AppConfig.setSportTarget(mUserInfo.getStepTarget());
        AppConfig.setBirthday(mUserInfo.getBirthday());
        if (isUploadPressure) {
            AppConfig.setSbpFrom(mUserInfo.getSbpFrom());
            AppConfig.setSbpTo(mUserInfo.getSbpTo());
            AppConfig.setDbpFrom(mUserInfo.getDbpFrom());
            AppConfig.setDbpTo(mUserInfo.getDbpTo());
        } else {
            AppConfig.setSbpFrom(0);
            AppConfig.setSbpTo(0);
            AppConfig.setDbpFrom(0);
            AppConfig.setDbpTo(0);
        }
    }

    private void tryDismissDialog() {
        // Only the call that brings the pending count to 0 goes on. Earlier completions just
        // decrement.
        if (mUploadCount.decrementAndGet() == 0) {
            dismissMyDialog();
            // On API 23 and up, location services are checked. If both providers are off, the
            // settings screen is opened and scanning is blocked until onActivityResult sees
            // location on.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!isLocationEnable(this)) {
                    showToast(getString(R.string.android6));
                    isCanScan = false;
                    setLocationService();
                }
            }
            // With Bluetooth on, the app goes straight to DeviceBindActivity and finishes.
            // Otherwise the enable dialog is posted to the UI thread, because this can run from an
            // upload callback.
            if (isCanScan) {
                if (BleOperateManager.getInstance(this).isBleEnable()) {
                    DeviceBindActivity.showDeviceBindActivity(this, true);
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBleDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Location counts as enabled if either the network provider or the GPS provider is on.
     */
    private static final boolean isLocationEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    /**
     * 跳转GPS设置
     */
    private void setLocationService() {
        // The result comes back to onActivityResult under REQUEST_CODE_LOCATION_SETTINGS.
        Intent locationIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the Bluetooth enable request from showBleDialog. RESULT_OK goes to
        // device binding; a cancel only shows a toast and stays here.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {// 表示开启蓝牙
                showToast(getString(R.string.ble_show_on));
                DeviceBindActivity.showDeviceBindActivity(this, true);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showToast(getString(R.string.ble_show_off));
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // After the settings screen, the location check is redone. If location is on, this
            // repeats the Bluetooth branch of tryDismissDialog.
            if (isLocationEnable(this)) {
                isCanScan = true;
                if (BleOperateManager.getInstance(this).isBleEnable()) {
                    DeviceBindActivity.showDeviceBindActivity(this, true);
                    finish();
                } else {
                    showBleDialog();
                }
            } else {
                isCanScan = false;
            }
        }
    }

    public void showBleDialog() {
        final Dialog dialog = new Dialog(InitInfoActivity.this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_ble);
        dialog.show();
        // The confirm button asks the system to enable Bluetooth with request code 1, which
        // onActivityResult handles.
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(mIntent, 1);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void uploadPersonInfo() {
        // Whatever the outcome — transport failure, non-200 or success — tryDismissDialog is
        // called, so the countdown and the flow always continue.
        OkHttpUtils.updateInfo(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("初始化个人信息失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();//得到服务器响应码
                // The body is read before the status check. A non-200 body is parsed as JSON, and
                // its "message" field is shown to the user.
                String body = response.body().string();

                if (response_code != 200) {
                    JSONObject json;
                    try {
                        json = new JSONObject(body);
                        showToast(json.optString("message"));
                        LogUtil.log("初始化个人信息失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.log("初始化个人信息成功");
                }
                tryDismissDialog();
            }
        });
    }

    private void uploadGoal() {
        // Same handling as uploadPersonInfo: log and toast on error, then count down in every
        // case.
        OkHttpUtils.updateGoals(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("初始化目标失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();//得到服务器响应码
                String body = response.body().string();

                if (response_code != 200) {
                    JSONObject json;
                    try {
                        json = new JSONObject(body);
                        showToast(json.optString("message"));
                        LogUtil.log("初始化目标失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.log("初始化目标成功");
                }
                tryDismissDialog();
            }
        });
    }

    private void uploadPressureRange() {
        // Sends the four bounds stored in AppConfig, so on this path they reflect the ranges
        // prepareData just saved.
        OkHttpUtils.upPressureRange(
                AppConfig.getSbpFrom(),
                AppConfig.getSbpTo(),
                AppConfig.getDbpFrom(),
                AppConfig.getDbpTo(),
                new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        tryDismissDialog();
                        LogUtil.log("初始化血压范围失败");
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        int code = response.code();
                        String body = response.body().string();
                        if (code != 200) {
                            JSONObject json;
                            try {
                                json = new JSONObject(body);
                                showToast(json.optString("message"));
                                LogUtil.log("初始化血压范围失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.log("初始化血压范围成功");
                        }
                        tryDismissDialog();
                    }
                });
    }

    @Override
    protected void processClick(View v) {
        // Switches on the clicked view's id. Gender taps redraw the step so the selected icon
        // updates.
        switch (v.getId()) {
            case R.id.sex_man:
                mUserInfo.setGender(0);
                updateView();
                break;
            case R.id.sex_woman:
                mUserInfo.setGender(1);
                updateView();
                break;
            case R.id.sbp_layout:
                showPickRangeDialog(true);
                break;
            case R.id.dbp_layout:
                showPickRangeDialog(false);
                break;
            case R.id.step_next:
                // At step 5, the next button saves every field, pressure included, and starts
                // three uploads, counted with 3. Before that, it advances one step and redraws.
                if (mStepCount >= 5) {
                    showMyDialog();
                    prepareData(true);
                    mUploadCount.getAndSet(3);
                    uploadPersonInfo();
                    uploadGoal();
                    uploadPressureRange();
                } else {
                    mStepCount++;
                    updateView();
                }
                break;
        }
    }

    /**
     * Fills a picker dialog with the systolic or diastolic strings. It preselects the stored range
     * as "from~to", or a fixed default when none is set.
     */
    private void showPickRangeDialog(final boolean isSbp) {
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_pressure_range_pick);
        List<String> values = new ArrayList<>();
        if (isSbp) {
            for (String value : mSbpValues) {
                values.add(value);
            }

            if (mUserInfo.getSbpFrom() == 0) {
                mCurrentPressure = "100~109";
            } else {
                mCurrentPressure = mUserInfo.getSbpFrom() + "~" + mUserInfo.getSbpTo();
            }

        } else {
            for (String value : mDbpValues) {
                values.add(value);
            }

            if (mUserInfo.getDbpFrom() == 0) {
                mCurrentPressure = "70~79";
            } else {
                mCurrentPressure = mUserInfo.getDbpFrom() + "~" + mUserInfo.getDbpTo();
            }
        }
        PickerView range = (PickerView) dialog.findViewById(R.id.pick_range);
        TextView save = (TextView) dialog.findViewById(R.id.setting_confirm);

        range.setData(values);
        range.setSelected(mCurrentPressure);
        range.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mCurrentPressure = text;
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked range is applied before the dialog closes, and any exception from
                // dismiss is ignored.
                doPickPressureRange(isSbp);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        dialog.show();
    }

    /**
     * Maps the picked entry's index to a 10-wide range. For systolic, from = 60 + 10i and to =
     * from + 9, so i=4 gives 100~109. For diastolic the base is 30, so i=4 gives 70~79. If no
     * entry matches, the range is unchanged.
     */
    private void doPickPressureRange(boolean isSbp) {
        if (isSbp) {
            for (int i = 0; i < mSbpValues.length; i++) {
                if (mCurrentPressure.equals(mSbpValues[i])) {
                    mUserInfo.setSbpFrom(i * 10 + 60);
                    mUserInfo.setSbpTo(i * 10 + 60 + 9);
                }
            }
        } else {
            for (int i = 0; i < mDbpValues.length; i++) {
                if (mCurrentPressure.equals(mDbpValues[i])) {
                    mUserInfo.setDbpFrom(i * 10 + 30);
                    mUserInfo.setDbpTo(i * 10 + 30 + 9);
                }
            }
        }
        // Redraws the pressure step, which also re-evaluates whether the next button is enabled.
        updatePressureView();
    }

    private void updateView() {
        // Shows only the layout for the current step and hides the others with GONE.
        for (int i = 0; i < mGroupLayout.length; i++) {
            if (i == mStepCount) {
                mGroupLayout[i].setVisibility(View.VISIBLE);
            } else {
                mGroupLayout[i].setVisibility(View.GONE);
            }
        }
        //navigation title
        switch (mStepCount) {
            case 0:
                updateSexView();
                break;
            case 1:
                updateHeightView();
                break;
            case 2:
                updateWeightView();
                break;
            case 3:
                updateBirthday();
                break;
            case 4:
                updateStepView();
                break;
            // Entering the pressure step first disables the next button and shows the title bar's
            // right text. updatePressureView re-enables next only once both ranges are valid.
            case 5:
                mStepNext.setAlpha(0.3f);
                mStepNext.setOnClickListener(null);
                mTitleBar.setRightTextVisibility(View.VISIBLE);
                updatePressureView();
                break;
        }
    }
}
