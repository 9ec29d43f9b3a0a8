/*
 * Edits one user profile field (gender, height, weight or birthday), chosen by an int extra, and
 * shows only that field's layout. initUI reads the extra, binds the views, copies the stored
 * values from AppConfig into a local UserInfo, and then calls updateView to show the matching
 * group and fill its pickers. The gender and picker listeners write edits only into that UserInfo.
 * The setting action writes all four values back to AppConfig and uploads them, and a 200 response
 * closes the screen. The reset action relaunches the activity for the same field and finishes this
 * one.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.Constants;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.MetricChangeUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置单个信息
 */
public class SetInfoActivity extends HomeBaseActivity {

    /**
     * These four type constants also serve as indexes into mGroupLayout, so they must stay
     * distinct values from 0 to 3.
     */
    public static final int     SET_SEX      = 0;                           // sex
    public static final int     SET_HEIGHT   = 1;                           // height
    public static final int     SET_WEIGHT   = 2;                           // weight
    public static final int     SET_BIRTHDAY = 3;                           // birthday
    /**
     * Intent extra key that carries one of the SET_* values.
     */
    private static final String TYPE_INDEX   = "type_index";                // type

    private TitleBar            mTitleBar;
    /**
     * Indexed by the SET_* constants; updateView makes only the entry at mCurrentType visible.
     */
    private ViewGroup[]         mGroupLayout;                               // type layout
    private TextView            mHeightUnit, mWeightUnit;                   // weight_unit
    private PickerView          mHeightPick, mWeightPick, mYearPick,
                                mMonthPick;                                 // view
    private ImageView           mMan, mWoman;                               // sex

    /**
     * Working copy of the profile; edits stay here until prepareData copies them into AppConfig.
     */
    private UserInfo            mUserInfo;
    /**
     * The SET_* field this screen edits; it is SET_SEX when the extra is missing.
     */
    private int                 mCurrentType;

    /**
     * A type outside 0–3 hides every group and fills no picker.
     */
    public static void showSetInfoActivity(Context context, int type) {
        Intent intent = new Intent(context, SetInfoActivity.class);
        intent.putExtra(TYPE_INDEX, type);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_set_info);
        // parseIntent must run before findView, because the title is chosen from mCurrentType.
        if (getIntent() != null) {
            parseIntent(getIntent());
        }
        findView();
        // initUserInfo must precede updateView, because every update method reads mUserInfo.
        initUserInfo();
        updateView();
    }

    private void parseIntent(Intent intent) {
        mCurrentType = intent.getIntExtra(TYPE_INDEX, SET_SEX);
    }

    private void findView() {
        // sex
        mMan = (ImageView) findViewById(R.id.sex_man);
        mWoman = (ImageView) findViewById(R.id.sex_woman);
        // view
        mHeightPick = (PickerView) findViewById(R.id.height_pick);
        mWeightPick = (PickerView) findViewById(R.id.weight_pick);
        mYearPick = (PickerView) findViewById(R.id.year_pick);
        mMonthPick = (PickerView) findViewById(R.id.month_pick);
        // weight_unit
        mHeightUnit = (TextView) findViewById(R.id.height_unit);
        mWeightUnit = (TextView) findViewById(R.id.weight_unit);
        // layout
        mGroupLayout = new ViewGroup[4];
        mGroupLayout[SET_SEX] = (ViewGroup) findViewById(R.id.sex_layout);
        mGroupLayout[SET_HEIGHT] = (ViewGroup) findViewById(R.id.height_layout);
        mGroupLayout[SET_WEIGHT] = (ViewGroup) findViewById(R.id.weight_layout);
        mGroupLayout[SET_BIRTHDAY] = (ViewGroup) findViewById(R.id.birthday_layout);

        // title
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // An unknown type sets no title.
        switch (mCurrentType) {
            case SET_SEX:
                mTitleBar.setTitleText(getString(R.string.setting_gender));
                break;
            case SET_BIRTHDAY:
                mTitleBar.setTitleText(getString(R.string.setting_birthday));
                break;
            case SET_HEIGHT:
                mTitleBar.setTitleText(getString(R.string.setting_height));
                break;
            case SET_WEIGHT:
                mTitleBar.setTitleText(getString(R.string.setting_weight));
                break;
        }

        // weight_unit
        mWeightUnit.setText(MetricChangeUtil.getCurrentUnit(this, Constants.WEIGHT_TYPE));
        mHeightUnit.setText(MetricChangeUtil.getCurrentUnit(this, Constants.HEIGHT_TYPE));
    }

    private void initUserInfo() {
        mUserInfo = new UserInfo();
        mUserInfo.setHeight(AppConfig.getHeight());
        mUserInfo.setGender(AppConfig.getGender());
        mUserInfo.setWeight(AppConfig.getWeight());
        mUserInfo.setBirthday(AppConfig.getBirthday());
    }

    private void updateSexView() {
        // Gender 0 selects the man image; any other value selects the woman image.
        if (mUserInfo.getGender() == 0) {
            mMan.setSelected(true);
            mWoman.setSelected(false);
        } else {
            mMan.setSelected(false);
            mWoman.setSelected(true);
        }
    }

    private void updateHeightView() {
        List<String> heightRangeList = new ArrayList<String>();
        // System unit 0 lists 50–250, and any other unit lists 20–98. The converted height is cast
        // to int so its text matches one of the integer entries.
        if (AppConfig.getSystemUnit() == 0) {
            for (int i = 50; i <= 250; i++) {
                heightRangeList.add(i + "");
            }
        } else {
            for (int i = 20; i <= 98; i++) {
                heightRangeList.add(i + "");
            }
        }

        // Height is stored as a string, so Double.valueOf throws if it is null or not numeric.
        int height = (int) MetricChangeUtil.getHeightValue(Double.valueOf(mUserInfo.getHeight()));
        mHeightPick.setData(heightRangeList);
        mHeightPick.setSelected(height + "");
    }

    private void updateWeightView() {
        List<String> weightRangeList = new ArrayList<String>();
        // System unit 0 lists 1–299, and any other unit lists 2–659.
        if (AppConfig.getSystemUnit() == 0) {
            for (int i = 1; i <= 299; i++) {
                weightRangeList.add(i + "");
            }
        } else {
            for (int i = 2; i <= 659; i++) {
                weightRangeList.add(i + "");
            }
        }

        // local value
        int weight = (int) MetricChangeUtil.getWeightValue(
                Double.valueOf(mUserInfo.getWeight()) / 1000);
        // Weight is stored in grams, so it was divided by 1000 above before conversion; for
        // example, "65000" is passed in as 65.0.
        mWeightPick.setData(weightRangeList);
        mWeightPick.setSelected(weight + "");
    }

    private void updateBirthday() {
        // The year list runs from 1900 up to and including the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR); // 获取当前年份
        List<String> yearRangeList = new ArrayList<String>();
        for (int i = 1900; i <= year; i++) {
            yearRangeList.add(i + "");
        }
        mYearPick.setData(yearRangeList);

        List<String> monthRangeList = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            // Months are zero-padded ("01" to "12") so they match the padded stored month passed
            // to setSelected.
            monthRangeList.add(getTwoString(i + ""));
        }
        mMonthPick.setData(monthRangeList);

        // The stored birthday must contain at least one "-" in the form year-month[-day];
        // otherwise birthday[1] is out of range.
        String[] birthday = mUserInfo.getBirthday().split("-");
        mYearPick.setSelected(birthday[0]);
        mMonthPick.setSelected(getTwoString(birthday[1]));
    }

    /**
     * Pads a one-character month to two digits ("3" becomes "03"), returns "00" for null or empty
     * input, and returns longer strings unchanged.
     */
    private String getTwoString(String month) {
        if (TextUtils.isEmpty(month)) {
            return "00";
        }
        if (month.length() == 1) {
            return "0" + month;
        }
        return month;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.setting_action).setOnClickListener(this);
        findViewById(R.id.reset_action).setOnClickListener(this);
        mMan.setOnClickListener(this);
        mWoman.setOnClickListener(this);
        mHeightPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Height is always kept in centimetres: a selection in the other unit goes through
                // inch2Cm and is truncated to an int.
                if (AppConfig.getSystemUnit() == 0) {
                    mUserInfo.setHeight(text);// cm
                } else {
                    double height = MetricChangeUtil.inch2Cm(Double.valueOf(text));
                    mUserInfo.setHeight((int) height + "");// cm
                }
            }
        });
        mWeightPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Weight is kept in grams as the text of a double; for example, a metric selection
                // of "65" is stored as "65000.0".
                double weight = AppConfig.getSystemUnit() == 0 ?
                        Double.valueOf(text) :
                        MetricChangeUtil.pound2Kg(Double.valueOf(text));
                mUserInfo.setWeight(weight * 1000 + "");// g
            }
        });
        mYearPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Replaces only the year and keeps the month and any day; a birthday without "-"
                // is left unchanged.
                String[] birthday = mUserInfo.getBirthday().split("-");
                if (birthday.length > 1) {
                    mUserInfo.setBirthday(text + "-" + birthday[1]
                            + (birthday.length > 2 ? "-" + birthday[2] : ""));
                }
            }
        });
        mMonthPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Replaces only the month, which is already two-digit text from the picker list;
                // the year and any day are kept.
                String[] birthday = mUserInfo.getBirthday().split("-");
                if (birthday.length > 1) {
                    mUserInfo.setBirthday(birthday[0] + "-" + text
                            + (birthday.length > 2 ? "-" + birthday[2] : ""));
                }
            }
        });

        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.sex_man:
                // Re-running updateView refreshes the selected state of both gender images.
                mUserInfo.setGender(0);
                updateView();
                break;
            case R.id.sex_woman:
                mUserInfo.setGender(1);
                updateView();
                break;
            case R.id.reset_action:
                // The new instance reloads every value from AppConfig, so edits made here are
                // discarded.
                showSetInfoActivity(SetInfoActivity.this, mCurrentType);
                finish();
                break;
            case R.id.setting_action:
                // Values are written to AppConfig before the request is sent and stay there even
                // if the upload fails. Both callbacks dismiss the dialog.
                showMyDialog();
                prepareData();
                uploadPersonInfo();
                break;
        }
    }

    private void prepareData() {
        // save datas
        AppConfig.setHeight(mUserInfo.getHeight());
        AppConfig.setWeight(mUserInfo.getWeight());
        AppConfig.setGender(mUserInfo.getGender());
        AppConfig.setBirthday(mUserInfo.getBirthday());
    }

    private void uploadPersonInfo() {
        OkHttpUtils.updateInfo(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("更新个人信息失败");
                dismissMyDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int rCode = response.code();
                // The body is read before the status check so that a non-200 response can be
                // parsed for its message.
                String result = response.body().string();
                // Only a 200 response closes the screen. Other codes show the server "message"
                // (empty if the key is absent), and a body that is not JSON only prints the stack
                // trace.
                if (rCode == 200) {
                    finish();
                    LogUtil.log("更新个人信息成功");
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        showToast(json.optString("message"));
                        LogUtil.log("更新个人信息失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void updateView() {
        // Sets the group at mCurrentType to VISIBLE and all others to GONE, then fills only that
        // group's views.
        for (int i = 0; i < mGroupLayout.length; i++) {
            if (i == mCurrentType) {
                mGroupLayout[i].setVisibility(View.VISIBLE);
            } else {
                mGroupLayout[i].setVisibility(View.GONE);
            }
        }
        switch (mCurrentType) {
            case SET_SEX:
                updateSexView();
                break;
            case SET_BIRTHDAY:
                updateBirthday();
                break;
            case SET_HEIGHT:
                updateHeightView();
                break;
            case SET_WEIGHT:
                updateWeightView();
                break;
        }
    }
}
