/*
 * Lets the user edit one profile field (gender, height, weight or birth year and month), chosen by
 * the int extra that showSetInfoActivity puts on the intent. initUI reads that type, binds the
 * views and sets the title, copies the stored profile from AppConfig into a local UserInfo, and
 * then shows only the matching layout and fills its picker. The picker and gender listeners change
 * only that local copy. The setting action writes the copy back to AppConfig and then sends it
 * with OkHttpUtils.updateInfo, closing the screen only on HTTP 200.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.lanriren.hero.utils.MetricChangeUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetInfoActivity extends HomeBaseActivity {

    /**
     * The SET_* values serve both as the intent extra and as indexes into mGroupLayout, so their
     * order must match the layouts listed in findView.
     */
    public static final int SET_SEX = 0;
    public static final int SET_HEIGHT = 1;
    public static final int SET_WEIGHT = 2;
    public static final int SET_BIRTHDAY = 3;

    /**
     * A missing extra makes parseIntent fall back to 0, which opens the gender screen.
     */
    private static final String TYPE_INDEX = "type_index";

    private ImageView mMan;
    private ImageView mWoman;

    private PickerView mHeightPick;
    private PickerView mWeightPick;
    private PickerView mYearPick;
    private PickerView mMonthPick;

    private TextView mHeightUnit;
    private TextView mWeightUnit;
    /**
     * Indexed by the SET_* constants; updateView makes only the entry equal to mCurrentType
     * visible.
     */
    private ViewGroup[] mGroupLayout;

    /**
     * Working copy of the profile; edits stay here until prepareData copies them into AppConfig.
     */
    private UserInfo mUserInfo;

    private int mCurrentType;
    private TitleBar mTitleBar;

    public static void showSetInfoActivity(Context context,int type) {
        Intent intent = new Intent(context, SetInfoActivity.class);
        intent.putExtra(TYPE_INDEX, type);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_set_info);
        // The type must be parsed before findView, which picks the title from mCurrentType.
        if (getIntent() != null) {
            parseIntent(getIntent());
        }

        findView();

        // The copy must exist before updateView, because each update method reads from mUserInfo.
        initUserInfo();

        updateView();
    }

    private void parseIntent(Intent intent) {
        mCurrentType = intent.getIntExtra(TYPE_INDEX, 0);
    }

    private void findView() {
        mMan = (ImageView) findViewById(R.id.sex_man);
        mWoman = (ImageView) findViewById(R.id.sex_woman);
        mHeightPick = (PickerView) findViewById(R.id.height_pick);
        mWeightPick = (PickerView) findViewById(R.id.weight_pick);
        mYearPick = (PickerView) findViewById(R.id.year_pick);
        mMonthPick = (PickerView) findViewById(R.id.month_pick);
        mHeightUnit = (TextView) findViewById(R.id.height_unit);
        mWeightUnit = (TextView) findViewById(R.id.weight_unit);
        mGroupLayout = new ViewGroup[]{
                (ViewGroup) findViewById(R.id.sex_layout),
                (ViewGroup) findViewById(R.id.height_layout),
                (ViewGroup) findViewById(R.id.weight_layout),
                (ViewGroup) findViewById(R.id.birthday_layout),
        };

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        // A type outside 0–3 keeps the layout's default title, and updateView then hides every
        // group.
        switch (mCurrentType){
            case SET_SEX:
                mTitleBar.setTitleText(getString(R.string.setting_gender));
                break;
            case SET_HEIGHT:
                mTitleBar.setTitleText(getString(R.string.setting_height));
                break;
            case SET_WEIGHT:
                mTitleBar.setTitleText(getString(R.string.setting_weight));
                break;
            case SET_BIRTHDAY:
                mTitleBar.setTitleText(getString(R.string.setting_birthday));
                break;
        }

        // Here 0 asks for the weight unit label and 1 asks for the height unit label.
        mWeightUnit.setText(MetricChangeUtil.getCurrentUnit(this, 0));
        mHeightUnit.setText(MetricChangeUtil.getCurrentUnit(this, 1));
    }

    private void initUserInfo() {
        mUserInfo = new UserInfo();
        mUserInfo.setHeight(AppConfig.getHeight());
        mUserInfo.setGender(AppConfig.getGender());
        mUserInfo.setWeight(AppConfig.getWeight());
        mUserInfo.setBirthday(AppConfig.getBirthday());
    }

    @Override
    public void initData() {

    }

    private void updateSexView() {
        // Gender 0 selects the man icon; any other value selects the woman icon.
        if (mUserInfo.getGender() == 0) {
            mMan.setSelected(true);
            mWoman.setSelected(false);
        } else {
            mMan.setSelected(false);
            mWoman.setSelected(true);
        }
    }

    private void updateHeightView(){
        List<String> heightList = new ArrayList<>();
        // System unit 0 offers whole heights from 50 to 250; any other unit offers 20 to 98.
        if(AppConfig.getSystemUnit() == 0) {
            for(int i = 50;i<=250;i++){
                heightList.add(i + "");
            }
        } else {
            for(int i = 20;i<=98;i++){
                heightList.add(i + "");
            }
        }

        // The stored height is converted to the display unit and truncated so that it matches the
        // integer labels; for example, a converted 175.9 selects "175".
        int height = (int) MetricChangeUtil.getHeightValue(Double.valueOf(mUserInfo.getHeight()));
        mHeightPick.setData(heightList);
        mHeightPick.setSelected(height + "");

    }

    private void updateWeightView(){
        List<String> weightList = new ArrayList<>();
        // System unit 0 offers whole weights from 1 to 299; any other unit offers 2 to 659.
        if(AppConfig.getSystemUnit() == 0) {
            for(int i = 1;i<=299;i++){
                weightList.add(i + "");
            }
        } else {
            for(int i = 2;i<=659;i++){
                weightList.add(i + "");
            }
        }

        // Weight is stored at 1000 times its value, so it is divided first; for example, a stored
        // "70500.0" becomes 70.5 before conversion, and the result is then truncated to an int.
        int weight = (int) MetricChangeUtil.getWeightValue(Double.valueOf(mUserInfo.getWeight()) / 1000);
        mWeightPick.setData(weightList);
        mWeightPick.setSelected(weight + "");

    }

    private void updateBirthday(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        List<String> yearList = new ArrayList<>();
        // Years run from 1900 through the current calendar year inclusive.
        for (int i = 1900;i<=year;i++){
            yearList.add("" + i);
        }
        mYearPick.setData(yearList);
        List<String> monthList = new ArrayList<>();
        for (int i = 1;i<=12;i++){
            // Months are zero-padded ("01" to "12") so they match the padded month selected from
            // the stored birthday below.
            monthList.add(getTwoString(i + ""));
        }
        mMonthPick.setData(monthList);

        // The birthday is expected to be '-'-separated with the year first; a value with no '-'
        // gives a single element, and data[1] then throws.
        String[] data = mUserInfo.getBirthday().split("-");
        mYearPick.setSelected(data[0]);
        mMonthPick.setSelected(getTwoString(data[1]));


    }

    /**
     * Pads one-character input to two characters, so "7" becomes "07"; empty or null input gives
     * "00", and longer strings are returned unchanged.
     */
    private String getTwoString(String number){
        if (TextUtils.isEmpty(number)){
            number = "00";
        } else if (number.length() == 1){
            number = "0"+number;
        }
        return number;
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
                // In unit 0 the label is stored as-is; otherwise inches are converted to
                // centimetres and truncated, so a conversion of 177.8 stores "177".
                if (AppConfig.getSystemUnit() == 0){
                    mUserInfo.setHeight(text);
                } else {
                    double height = MetricChangeUtil.inch2Cm(Double.valueOf(text));
                    mUserInfo.setHeight((int) height + "");
                }
            }
        });



        mWeightPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                double weight;
                if (AppConfig.getSystemUnit() == 0){
                    weight = Double.valueOf(text);

                } else {
                    weight = MetricChangeUtil.pound2Kg(Double.valueOf(text));
                }
                // Stores 1000 times the kilogram value as a double string; for example, a pick of
                // "70" in unit 0 stores "70000.0".
                mUserInfo.setWeight(1000 * weight + "");
            }
        });

        mYearPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Replaces only the first part and keeps the second and third; a birthday with no
                // '-' is left unchanged.
                String[] data = mUserInfo.getBirthday().split("-");
                if (data.length > 1){
                    mUserInfo.setBirthday(text+"-"+data[1]+"-"+data[2]);
                }
            }
        });

        mMonthPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                String[] data = mUserInfo.getBirthday().split("-");
                if (data.length > 1){
                    mUserInfo.setBirthday(data[0]+"-"+text+"-"+data[2]);
                }
            }
        });

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                // Going back discards the local edits, because nothing is written to AppConfig.
                finish();
            }
        });

    }

    private void prepareData() {
        // All four fields are copied, not only the edited one; AppConfig therefore changes even if
        // the upload that follows fails.
        AppConfig.setHeight(mUserInfo.getHeight());
        AppConfig.setWeight(mUserInfo.getWeight());
        AppConfig.setGender(mUserInfo.getGender());
        AppConfig.setBirthday(mUserInfo.getBirthday());
    }

    private void uploadPersonInfo(){
        // No values are passed in; the request is built inside OkHttpUtils.updateInfo after
        // prepareData has already updated AppConfig.
        OkHttpUtils.updateInfo(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("更新个人信息失败");
                dismissMyDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int response_code = response.code();
                String body = response.body().string();
                // A non-200 body is parsed as JSON to show its "message"; a body that fails to
                // parse is only logged through printStackTrace.
                if (response_code != 200){
                    try {
                        JSONObject json = new JSONObject(body);
                        showToast(json.optString("message"));
                        LogUtil.log("更新个人信息失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The screen closes only after HTTP 200.
                    finish();
                    LogUtil.log("更新个人信息成功");
                }

            }
        });
    }




    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.sex_man:
                // Gender taps change only the local copy and redraw the selection icons.
                mUserInfo.setGender(0);
                updateView();
                break;
            case R.id.sex_woman:
                mUserInfo.setGender(1);
                updateView();
                break;
            case R.id.reset_action:
                // Relaunches the screen with the same type and closes this one, so the new
                // instance reloads from AppConfig and unsaved picks are dropped.
                showSetInfoActivity(this, mCurrentType);
                finish();
                break;
            case R.id.setting_action:
                // The progress dialog is dismissed in both upload callbacks.
                showMyDialog();
                prepareData();
                uploadPersonInfo();
                break;

        }
    }

    private void updateView() {
        for (int i = 0; i < mGroupLayout.length;i++){
            if (i == mCurrentType){
                mGroupLayout[i].setVisibility(View.VISIBLE);
            }else{
                mGroupLayout[i].setVisibility(View.GONE);
            }
        }

        switch (mCurrentType){
            case SET_SEX:
                updateSexView();
                break;
            case SET_HEIGHT:
                updateHeightView();
                break;
            case SET_WEIGHT:
                updateWeightView();
                break;
            case SET_BIRTHDAY:
                updateBirthday();
                break;

        }
    }
}
