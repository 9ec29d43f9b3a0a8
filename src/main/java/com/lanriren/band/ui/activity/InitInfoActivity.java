/*
 * Runs a six-step setup wizard that collects gender, height, weight, birth year and month, a daily
 * step goal and blood-pressure ranges into a UserInfo seeded from AppConfig. mStepCount indexes
 * both mGroupLayout, where only that step's panel is visible, and the switch in updateView that
 * refreshes the step's title and picker. Finishing the last step, or tapping the title bar's right
 * text, saves the values to AppConfig, shows a dialog and starts two or three OkHttp uploads.
 * mUploadCount counts the callbacks still pending, and tryDismissDialog, called by each callback,
 * closes the dialog when the count reaches zero. It then checks location services and Bluetooth
 * before opening DeviceBindActivity, and onActivityResult resumes that check when the settings or
 * Bluetooth-enable screen returns.
 */
package com.lanriren.band.ui.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.LogUtil;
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

public class InitInfoActivity extends HomeBaseActivity {

    /**
     * Request code for the system location settings screen; onActivityResult tells it apart from
     * the Bluetooth enable request, which uses the literal 1.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 20;

    /**
     * One panel per step, indexed by mStepCount; findView fills six entries in the order sex,
     * height, weight, birthday, sport, pressure.
     */
    private ViewGroup[] mGroupLayout;

    /**
     * Current step, from 0 to 5; only processClick increases it, and at 5 the next button submits
     * instead of advancing.
     */
    private int mStepCount = 0;

    private TextView mStepTitle;
    private TextView mStepNext;

    private ImageView mMan;
    private ImageView mWoman;

    private PickerView mHeightPick;
    private PickerView mWeightPick;
    private PickerView mYearPick;
    private PickerView mMonthPick;
    private PickerView mStepPick;

    private TextView mSbpRange;
    private TextView mDbpRange;

    /**
     * Working copy that pickers and clicks edit; its values reach AppConfig only through
     * prepareData.
     */
    private UserInfo mUserInfo;

    private TitleBar mTitleBar;

    /**
     * Display strings for the pressure pickers; doPickPressureRange turns the index of the
     * matching entry into numbers, so the array order fixes which range each entry means.
     */
    private String[] mSbpValues;
    private String[] mDbpValues;

    /**
     * Upload callbacks still outstanding; set to 2 or 3 just before the uploads start and
     * decremented once per callback in tryDismissDialog.
     */
    private AtomicInteger mUploadCount = new AtomicInteger(0);
    /**
     * Cleared when location services are off on Android 6 and above, which stops tryDismissDialog
     * from moving on to device binding; only onActivityResult sets it back to true.
     */
    private boolean isCanScan=true;

    /**
     * Shared by both pressure dialogs: it starts as the stored or default "from~to" text and
     * follows the picker until confirm applies it.
     */
    private String mCurrentPressure;//当前选中的血压范围

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_init_info);
        findView();
        // UserInfo must exist before updateView runs, because step 0 reads the gender from it.
        initUserInfo();
        updateView();
    }

    @Override
    public void initData() {

    }

    private void findView() {
        mStepTitle = (TextView) findViewById(R.id.step_title);
        mStepNext = (TextView) findViewById(R.id.step_next);
        mMan = (ImageView) findViewById(R.id.sex_man);
        mWoman = (ImageView) findViewById(R.id.sex_woman);
        mHeightPick = (PickerView) findViewById(R.id.height_pick);
        mWeightPick = (PickerView) findViewById(R.id.weight_pick);
        mYearPick = (PickerView) findViewById(R.id.year_pick);
        mMonthPick = (PickerView) findViewById(R.id.month_pick);
        mStepPick = (PickerView) findViewById(R.id.sport_pick);
        mSbpRange = (TextView) findViewById(R.id.sbp_value);
        mDbpRange = (TextView) findViewById(R.id.dbp_value);
        // The length must match the number of steps, since updateView loops over it and uses
        // mStepCount, at most 5, as the visible index.
        mGroupLayout = new ViewGroup[6];
        mGroupLayout[0] = (ViewGroup) findViewById(R.id.sex_layout);
        mGroupLayout[1] = (ViewGroup) findViewById(R.id.height_layout);
        mGroupLayout[2] = (ViewGroup) findViewById(R.id.weight_layout);
        mGroupLayout[3] = (ViewGroup) findViewById(R.id.birthday_layout);
        mGroupLayout[4] = (ViewGroup) findViewById(R.id.sport_layout);
        mGroupLayout[5] = (ViewGroup) findViewById(R.id.pressure_layout);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mSbpValues = getResources().getStringArray(R.array.sbp_pressure_value);
        mDbpValues = getResources().getStringArray(R.array.dbp_pressure_value);
    }


    /**
     * Seeds the working copy from saved config, so each picker opens on the previously stored
     * value.
     */
    private void initUserInfo() {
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

    /**
     * 更新性别步骤Step
     */
    private void updateSexView() {
        mStepTitle.setText(R.string.setting_gender_hint);
        // Gender 0 selects the man icon and any other value selects the woman icon.
        if (mUserInfo.getGender() == 0) {
            mMan.setSelected(true);
            mWoman.setSelected(false);
        } else {
            mMan.setSelected(false);
            mWoman.setSelected(true);
        }
    }

    /**
     * 更新身高步骤Step
     */
    private void updateHeightView() {
        mStepTitle.setText(R.string.setting_height_hint);
        List<String> data = new ArrayList<>();
        // Heights from 50 to 250 inclusive, listed as strings.
        for (int i = 50; i <= 250; i++) {
            data.add(i + "");
        }
        mHeightPick.setData(data);
        mHeightPick.setSelected(mUserInfo.getHeight());
    }

    /**
     * 更新体重步骤Step
     */
    private void updateWeightView() {
        mStepTitle.setText(R.string.setting_weight_hint);
        List<String> data = new ArrayList<>();
        for (int i = 1; i <= 299; i++) {
            data.add(i + "");
        }
        mWeightPick.setData(data);
        // Weight is stored as the picker value times 1000, so divide and subtract 1 to get the
        // zero-based row, because row 0 is "1": stored "65000.0" gives 65, then index 64, which is
        // row "65".
        int index = (int) (Double.valueOf(mUserInfo.getWeight())/1000);
        mWeightPick.setSelected(index-1);
    }

    /**
     * 更新生日步骤Step
     */
    private void updateBirthday() {
        mStepTitle.setText(R.string.setting_birthday_hint);
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        List<String> year = new ArrayList<>();
        // Years from 1900 through the current year inclusive.
        for (int i = 1900; i <= curYear; i++) {
            year.add(i + "");
        }
        mYearPick.setData(year);
        List<String> moth = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Months are padded to two digits so they match the padded month chosen from the
            // stored birthday below.
            moth.add(getTwoString(i + ""));
        }
        mMonthPick.setData(moth);

        // Expects the birthday as year-month with an optional day, separated by dashes, and needs
        // at least one dash for birth[1]; "1990-5" selects year "1990" and month "05".
        String[] birth = mUserInfo.getBirthday().split("-");
        mYearPick.setSelected(birth[0]);
        mMonthPick.setSelected(getTwoString(birth[1]));
    }

    /**
     * 更新运动目标步骤Step
     */
    private void updateStepView() {
        mStepTitle.setText(R.string.setting_step_hint);
        List<String> datas = new ArrayList<>();
        // Goals run from 1 to 98 thousand steps, and the stored target is divided by 1000 with
        // integer division: 8000 selects "8", and 8500 also selects "8".
        for (int i = 1; i <= 98; i++) {
            datas.add(i + "");
        }
        mStepPick.setData(datas);
        int stepTarget = mUserInfo.getStepTarget();
        String value = stepTarget/1000 + "";
        mStepPick.setSelected(value);
    }

    /**
     * Left-pads a one-character string with "0", returns "00" for null or empty input and returns
     * longer strings unchanged: "7" gives "07", "12" gives "12".
     */
    private String getTwoString(String num) {
        if (TextUtils.isEmpty(num)) {
            return "00";
        } else {
            if (num.length() == 1) {
                return "0" + num;
            } else {
                return num;
            }
        }
    }

    /**
     * 更新压力显示
     */
    private void updatePressureView() {
        mStepTitle.setText(R.string.setting_pressure_hint);
        boolean canEdit = true;
        // A from value of 0 means the range is unset; only the unit is shown and canEdit goes
        // false, so the next button keeps the disabled state updateView gave it on step 5.
        if (mUserInfo.getSbpFrom() != 0) {
            mSbpRange.setText(mUserInfo.getSbpFrom() + "~" + mUserInfo.getSbpTo()+"mmHg");
        } else {
            mSbpRange.setText("mmHg");
            canEdit = false;
        }

        if (mUserInfo.getDbpFrom() != 0) {
            mDbpRange.setText(mUserInfo.getDbpFrom() + "~" + mUserInfo.getDbpTo()+"mmHg");
        } else {
            mDbpRange.setText("mmHg");
            canEdit = false;
        }
        //高压范围必须大于低压范围
        if (canEdit) {
            // Only the lower bounds are compared: systolic 60~69 with diastolic 70~79 shows a
            // toast and dims and detaches the finish button, while equal bounds are accepted.
            if (mUserInfo.getSbpFrom() < mUserInfo.getDbpFrom()) {
                showToast(R.string.pressure_range_not_available);
                mStepNext.setAlpha(0.3f);
                mStepNext.setOnClickListener(null);
            } else {
                mStepNext.setAlpha(1);
                mStepNext.setOnClickListener(this);
            }
        }
    }


    @Override
    public void initListener() {
        findViewById(R.id.sbp_layout).setOnClickListener(this);
        findViewById(R.id.dbp_layout).setOnClickListener(this);
        mMan.setOnClickListener(this);
        mWoman.setOnClickListener(this);
        mStepNext.setOnClickListener(this);
        mHeightPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The picked text is stored as the height unchanged.
                mUserInfo.setHeight(text);
            }
        });

        mWeightPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Stores the picked value times 1000 as text, so "65" becomes "65000.0" because
                // the product is a double.
                mUserInfo.setWeight(""+Double.valueOf(text)*1000);
            }
        });

        mYearPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Only the year is replaced; month and day (if stored) are kept.
                String[] birth = mUserInfo.getBirthday().split("-");
                // A stored birthday without a dash ignores the year pick; the day part is kept
                // only when present.
                if (birth.length > 1) {
                    mUserInfo.setBirthday(text + "-" + birth[1]
                            + (birth.length > 2 ? "-" + birth[2] : ""));
                }
            }
        });

        mMonthPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Mirrors the year listener: it replaces the month part and keeps the year and any
                // day.
                String[] birth = mUserInfo.getBirthday().split("-");
                if (birth.length > 1) {
                    mUserInfo.setBirthday(birth[0] + "-" + text
                            + (birth.length > 2 ? "-" + birth[2] : ""));
                }
            }
        });

        mStepPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The picker row times 1000 becomes the target, so "8" stores 8000 steps.
                mUserInfo.setStepTarget(Integer.valueOf(text)*1000);
            }
        });

        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onRightTextClick() {
                // Saves the profile with all pressure bounds zeroed, and starts only two uploads
                // without the pressure range, so the counter is set to 2 before either callback
                // can decrement it.
                prepareData(false);
                showMyDialog();
                mUploadCount.getAndSet(2);
                uploadPersonInfo();
                uploadGoal();
            }
        });
    }


    /**
     * 是否同步血压范围数据
     * @param uploadPressureToServer 同步到服务器
     */
    private void prepareData(boolean uploadPressureToServer){
        // Writes the working copy to AppConfig; with the flag false the four pressure bounds are
        // stored as 0, the value the screen treats as unset. uploadPressureRange reads these saved
        // values, so this must run before it.
        AppConfig.setHeight(mUserInfo.getHeight());
        AppConfig.setWeight(mUserInfo.getWeight());
        AppConfig.setGender(mUserInfo.getGender());
        AppConfig.setSportTarget(mUserInfo.getStepTarget());
        AppConfig.setBirthday(mUserInfo.getBirthday());
        if(uploadPressureToServer){
            AppConfig.setSbpFrom(mUserInfo.getSbpFrom());
            AppConfig.setSbpTo(mUserInfo.getSbpTo());
            AppConfig.setDbpFrom(mUserInfo.getDbpFrom());
            AppConfig.setDbpTo(mUserInfo.getDbpTo());
        }else{
            AppConfig.setSbpFrom(0);
            AppConfig.setSbpTo(0);
            AppConfig.setDbpFrom(0);
            AppConfig.setDbpTo(0);
        }
    }

    private void tryDismissDialog() {
        // Every upload callback calls this once, and only the call that brings the count to zero
        // runs the follow-up; the "<= 0" test also lets any later extra call through.
        if (mUploadCount.decrementAndGet() <= 0) {
            dismissMyDialog();
          // On API 23 and above with neither the network nor the GPS provider enabled, this shows
          // a notice, blocks binding and opens the location settings; onActivityResult carries on
          // from there.
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&!isLocationEnable(this)){
              showToast(getString(R.string.android6));
              isCanScan=false;
              setLocationService();
          }
            if(isCanScan){
                // With Bluetooth on, opens device binding and closes this screen; otherwise it
                // asks through the dialog, posted to the UI thread.
                if(BleOperateManager.getInstance(this).isBleEnable()){
                    DeviceBindActivity.showDeviceBindActivity(this, true);
                    finish();
                }else{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showBleDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns true when either the network or the GPS location provider is enabled.
     */
    private static final boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 3Ggps两种，有一种开启就行,使用boolean表达式,对或者错
        return networkProvider || gpsProvider;
    }

    private void setLocationService() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result comes back to onActivityResult under REQUEST_CODE_LOCATION_SETTINGS.
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the Bluetooth enable request from showBleDialog; RESULT_OK goes on to binding,
        // while cancel only shows a toast and leaves the user on this screen.
        if(requestCode==1){
            if (resultCode == RESULT_OK) {
                showToast(getString(R.string.ble_show_on));
                DeviceBindActivity.showDeviceBindActivity(this, true);
                finish();
            }else if (resultCode == RESULT_CANCELED) {
                showToast(getString(R.string.ble_show_off));
            }
        }else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // Checks the providers again instead of the result code; with location on it repeats
            // the Bluetooth check from tryDismissDialog, otherwise binding stays blocked.
            if (isLocationEnable(this)) {
                isCanScan = true;
                if(BleOperateManager.getInstance(this).isBleEnable()){
                    DeviceBindActivity.showDeviceBindActivity(this, true);
                    finish();
                }else{
                    showBleDialog();
                }
            } else {
                isCanScan = false;
            }
        }
    }



    /**
     * The confirm button starts the Bluetooth enable request under code 1, which onActivityResult
     * handles; cancel only closes the dialog.
     */
    public void showBleDialog(){
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_ble);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 上传个人信息
     */
    private void uploadPersonInfo() {
        // Both the failure and the response path end in tryDismissDialog, so the pending count
        // falls once per call. On a non-200 status the body is parsed as JSON and its "message" is
        // shown; a body that does not parse is only printed.
        OkHttpUtils.updateInfo(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("初始化个人信息失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String content = response.body().string();
                if (code != 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        showToast(jsonObject.optString("message"));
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
        // Same callback pattern as uploadPersonInfo, for the goal upload.
        OkHttpUtils.updateGoals(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("初始化目标失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String content = response.body().string();
                if (code != 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        showToast(jsonObject.optString("message"));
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

    private void uploadPressureRange(){
        // Reads the ranges from AppConfig rather than mUserInfo, so it relies on prepareData(true)
        // having saved them first, as processClick does.
        int sbpFrom = AppConfig.getSbpFrom();
        int sbpTo = AppConfig.getSbpTo();
        int dbpFrom = AppConfig.getDbpFrom();
        int dbpTo = AppConfig.getDbpTo();

        OkHttpUtils.upPressureRange(sbpFrom, sbpTo, dbpFrom, dbpTo, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog();
                LogUtil.log("初始化血压范围失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String content = response.body().string();
                if (code != 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        showToast(jsonObject.optString("message"));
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
        int id = v.getId();
        if (id == R.id.sex_man) {
            // Gender 0 is man and 1 is woman; updateView redraws the current step so the icon
            // selection refreshes.
            mUserInfo.setGender(0);
            updateView();
        } else if (id == R.id.sex_woman) {
            mUserInfo.setGender(1);
            updateView();
        } else if (id == R.id.step_next) {
            // Reached on the last step only after updatePressureView has reattached the listener;
            // it saves the config including pressure and starts three uploads, so the counter is
            // 3.
            if (mStepCount >= 5) {
                //点完成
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
        } else if (id == R.id.sbp_layout) {
            // The same dialog serves both ranges; true picks systolic and false picks diastolic.
            showPickRangeDialog(true);
        } else if (id == R.id.dbp_layout) {
            showPickRangeDialog(false);
        }
    }

    private void showPickRangeDialog(final boolean sbp) {
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_pressure_range_pick);
        // The options are copied from the resource array, and the starting row is the stored range
        // as "from~to", or "100~109" or "70~79" when unset, so selection depends on the arrays
        // using that same text.
        final List<String> values = new ArrayList<>();
        if (sbp) {
            for (String sbpValue : mSbpValues) {
                values.add(sbpValue);
            }
            if(mUserInfo.getSbpFrom() == 0){
                //默认高压范围
                mCurrentPressure = "100~109";
            }else{
                mCurrentPressure = mUserInfo.getSbpFrom()+"~"+mUserInfo.getSbpTo();
            }

        } else {
            for (String dbpValue : mDbpValues) {
                values.add(dbpValue);
            }
            if(mUserInfo.getDbpFrom() == 0){
                //默认低压范围
                mCurrentPressure = "70~79";
            }else{
                mCurrentPressure = mUserInfo.getDbpFrom()+"~"+mUserInfo.getDbpTo();
            }
        }

        PickerView pickView = (PickerView) dialog.findViewById(R.id.pick_range);
        TextView confirm = (TextView) dialog.findViewById(R.id.setting_confirm);
        pickView.setData(values);

        pickView.setSelected(mCurrentPressure);

        pickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mCurrentPressure = text;
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the pick before closing; a failing dismiss is ignored so the chosen
                // range is still kept.
                doPickPressureRange(sbp);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    //ignore
                }
            }
        });

        dialog.show();
    }


    /**
     * Maps the matching row index to a 10-wide range, starting at 60 for systolic and 30 for
     * diastolic: systolic row 4 gives 100~109 and diastolic row 4 gives 70~79. With no match the
     * values stay as they were, and updatePressureView then checks them again and may enable the
     * finish button.
     */
    private void doPickPressureRange(boolean sbp) {
        if (sbp) {
            for (int i = 0; i < mSbpValues.length; i++) {
                if (mCurrentPressure.equals(mSbpValues[i])) {
                    mUserInfo.setSbpFrom(60 + i * 10);
                    mUserInfo.setSbpTo(60 + i * 10 + 9);
                }
            }
        } else {
            for (int i = 0; i < mDbpValues.length; i++) {
                if (mCurrentPressure.equals(mDbpValues[i])) {
                    mUserInfo.setDbpFrom(30 + i * 10);
                    mUserInfo.setDbpTo(30 + i * 10 + 9);
                }
            }
        }
        updatePressureView();
    }

    private void updateView() {
        // Shows only the panel at mStepCount and hides the rest, then refreshes that step's title
        // and picker.
        for (int i = 0; i < mGroupLayout.length; i++) {
            if (i == mStepCount) {
                mGroupLayout[i].setVisibility(View.VISIBLE);
            } else {
                mGroupLayout[i].setVisibility(View.GONE);
            }
        }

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
            case 5:
                //等压范围选择了再可用完成按钮
                mStepNext.setAlpha(0.3f);
                mStepNext.setOnClickListener(null);
                mTitleBar.setRightTextVisibility(View.VISIBLE);
                updatePressureView();
                break;
            default:
                break;
        }
    }
}
