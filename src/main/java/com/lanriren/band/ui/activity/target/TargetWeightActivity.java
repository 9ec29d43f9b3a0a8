/*
 * Lets the user pick a target body weight in the current unit system and shows where it falls
 * against three weights derived from height at BMI 18.5, 24 and 28. initData runs initBMI to set
 * the levels and labels, then initPickView to fill the picker around the saved target, then
 * updateFlyView to animate the marker. Each pick runs updateFlyView again. Saving writes the
 * target to AppConfig, sends goals via OkHttpUtils.updateGoals, and closes the screen only when
 * the reply is HTTP 200.
 */
package com.lanriren.band.ui.activity.target;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.Constants;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.FitterUtils;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetWeightActivity extends HomeBaseActivity {
    /**
     * Whole weight in the display unit. initPickView sets it from the stored value, and each pick
     * replaces it.
     */
    private int mSelectWeight;
    private PickerView mWeightPick;
    private TextView mTargetOne, mTargetTwo, mTargetThree, mSuggest, mUnit;
    /**
     * Band edges in the display unit; they stay 0 when no height is stored.
     */
    private int mTargetLevel1, mTargetLevel2, mTargetLevel3;
    private TranslateAnimation mAnimation;
    private ImageView mTargetLine;
    private ImageView mTargetBg;


    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_target_weight);
        mWeightPick = (PickerView) findViewById(R.id.weight_target_pick);
        mTargetLine = (ImageView) findViewById(R.id.target_line);
        mTargetBg = (ImageView) findViewById(R.id.target_bg);
        mTargetOne = (TextView) findViewById(R.id.target_one);
        mTargetTwo = (TextView) findViewById(R.id.target_two);
        mTargetThree = (TextView) findViewById(R.id.target_three);
        mSuggest = (TextView) findViewById(R.id.suggest_tip);
        mUnit = (TextView) findViewById(R.id.weight_unit);
        if (!AppConfig.isChinese(this)) {
            mTargetBg.setBackgroundResource(R.drawable.ic_weight_target_bg_en);
        }
        // The unit label comes from the same helper that formats the range labels, so both follow
        // the current unit setting.
        mUnit.setText(MetricChangeUtil.getCurrentUnit(this, Constants.WEIGHT_TYPE));
    }

    /**
     * 初始化数据滚轮
     */
    private void initPickView() {
        // Index into the picker list. It stays 0, the first entry, when the weight is outside the
        // list.
        int selectedIndex = 0;
        double weight;
        // A saved target wins; with none, the current body weight becomes the starting pick.
        // Either stored value is divided by 1000 before conversion.
        if (TextUtils.isEmpty(AppConfig.getWeightTarget())) {
            weight = (Double.parseDouble(AppConfig.getWeight()) / 1000);
        } else {
            weight = Double.parseDouble(AppConfig.getWeightTarget()) / 1000;
        }
        // The converted value is truncated, so 70.9 selects 70.
        mSelectWeight = (int) MetricChangeUtil.getWeightValue(weight);
        List<String> mData = new ArrayList<>();
        int currentUnit = AppConfig.getSystemUnit();
        // Unit 0 lists 1 to 299 and other units list 2 to 659. The index is the value minus the
        // first entry, so 70 in unit 0 is index 69.
        if (currentUnit == 0) {
            for (int i = 1; i <= 299; i++) {
                if (i == mSelectWeight) {
                    selectedIndex = i - 1;
                }
                mData.add(i + "");
            }
        } else {
            for (int i = 2; i <= 659; i++) {
                if (i == mSelectWeight) {
                    selectedIndex = i - 2;
                }
                mData.add(i + "");
            }
        }

        mWeightPick.setData(mData);
        mWeightPick.setSelected(selectedIndex);
        mWeightPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                /**
                 * 选择的数字
                 */
                mSelectWeight = Integer.parseInt(text);
                updateFlyView();
            }
        });
    }

    /**
     * 更新体重范围
     */
    private void initBMI() {
        // Without a height the labels show 50, 60 and 65, yet the edges stay 0, so any positive
        // pick goes to the last marker position.
        if (TextUtils.isEmpty(AppConfig.getUserInfo().getHeight())) {
            mTargetOne.setText(MetricChangeUtil.getCurrentValueString(this, Constants.WEIGHT_TYPE, 50.0));
            mTargetTwo.setText(MetricChangeUtil.getCurrentValueString(this, Constants.WEIGHT_TYPE, 60.0));
            mTargetThree.setText(MetricChangeUtil.getCurrentValueString(this, Constants.WEIGHT_TYPE, 65.0));

        } else {
            // Each edge is height squared times a BMI, rounded to a whole number by
            // DecimalFormat("0"). For 1.70 m: 53.465 gives 53, 69.36 gives 69 and 80.92 gives 81.
            double height = Double.parseDouble(AppConfig.getUserInfo().getHeight()) / 100;
            int lightWeight = Integer.parseInt(new DecimalFormat("0").format(height * height * 18.5));
            int idealWeight = Integer.parseInt(new DecimalFormat("0").format(height * height * 24.0));
            int hughWeight = Integer.parseInt(new DecimalFormat("0").format(height * height * 28.0));
            // The edges are converted to the display unit and truncated for comparison, while the
            // labels format the unconverted values.
            mTargetLevel1 = (int) MetricChangeUtil.getWeightValue(lightWeight);
            mTargetLevel2 = (int) MetricChangeUtil.getWeightValue(idealWeight);
            mTargetLevel3 = (int) MetricChangeUtil.getWeightValue(hughWeight);
            mTargetOne.setText(MetricChangeUtil.getCurrentValueString(this, Constants.WEIGHT_TYPE, lightWeight));
            mTargetTwo.setText(MetricChangeUtil.getCurrentValueString(this, Constants.WEIGHT_TYPE, idealWeight));
            mTargetThree.setText(MetricChangeUtil.getCurrentValueString(this, Constants.WEIGHT_TYPE, hughWeight));
        }
        // The hint quotes the first two labels as the suggested range.
        mSuggest.setText(String.format(getString(R.string.setting_goal_message_weight), mTargetOne.getText().toString().trim(), mTargetTwo.getText().toString().trim()));
    }

    @Override
    public void initData() {
        // initBMI must run before updateFlyView, which reads the edges it sets.
        initBMI();
        initPickView();
        updateFlyView();
    }

    /**
     * 更新箭头位置
     */
    private void updateFlyView() {
        // The lowest band is strict and the second is inclusive at both ends. With edges 53/69/81,
        // 52 gives offset 70, 53 and 69 give 210, 75 gives 350 and 90 gives 490.
        if (mSelectWeight < mTargetLevel1) {
            mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(0), FitterUtils.getRealWidth(70), 0f, 0f);
        } else if (mSelectWeight >= mTargetLevel1 && mSelectWeight <= mTargetLevel2) {
            mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(0), FitterUtils.getRealWidth(210), 0f, 0f);
        } else if (mSelectWeight > mTargetLevel2 && mSelectWeight <= mTargetLevel3) {
            mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(0), FitterUtils.getRealWidth(350), 0f, 0f);
        } else if (mSelectWeight > mTargetLevel3) {
            mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(0), FitterUtils.getRealWidth(490), 0f, 0f);
        }
        // Each call restarts from offset 0 over one second, and fill-after leaves the marker at
        // the end position.
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(1000);
        mTargetLine.startAnimation(mAnimation);
    }

    @Override
    public void initListener() {
        findViewById(R.id.reset_action).setOnClickListener(this);
        findViewById(R.id.setting_action).setOnClickListener(this);
        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                TargetWeightActivity.this.finish();
            }
        });

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.reset_action:
                // Restarting with the same intent rebuilds the screen from AppConfig and discards
                // an unsaved pick.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            case R.id.setting_action:

                // Unit 0 stores the pick times 1000 as an integer string, so 70 becomes "70000".
                // Otherwise the pound value goes through pound2Kg and is stored as a double's
                // string, which may carry a fraction. initPickView reads both forms with
                // Double.parseDouble.
                if (AppConfig.getSystemUnit() == 0) {
                    AppConfig.setWeightTarget(mSelectWeight * 1000 + "");
                } else {
                    double kg = MetricChangeUtil.pound2Kg(mSelectWeight) * 1000;
                    AppConfig.setWeightTarget(kg + "");
                }
                // The target is saved before this check, so it changes locally even when nothing
                // is sent.
                if (NetworkUtil.isNetworkConnected(TargetWeightActivity.this)) {
                    showMyDialog();
                    OkHttpUtils.updateGoals(new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            // A transport failure only closes the dialog; the screen stays open
                            // and no message is shown.
                            TargetWeightActivity.this.dismissMyDialog();
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            // The dialog is closed before the status is checked, so it closes on
                            // every HTTP response.
                            TargetWeightActivity.this.dismissMyDialog();
                            int code = response.code();
                            // body().string() reads the whole body and may be called only once.
                            // Only a 200 response closes the screen. Otherwise the server's
                            // "message" field is shown (empty if absent), and a non-JSON body
                            // shows the timeout toast.
                            String respStr = response.body().string();
                            if (code != 200) {
                                try {
                                    JSONObject jsonObj = new JSONObject(respStr);
                                    String message = jsonObj.optString("message");
                                    TargetWeightActivity.this.showToast(message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    TargetWeightActivity.this.showToast(getString(R.string.net_timeout_toast));
                                }

                            } else {
                                TargetWeightActivity.this.finish();
                            }
                        }
                    });
                } else {
                    showToast(getString(R.string.net_timeout_toast));
                }

                break;
        }
    }
}
