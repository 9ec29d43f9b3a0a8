/*
 * Lets the user pick a target body weight on a scrolling picker, shows three weight thresholds
 * derived from the stored height, and slides a marker image to the band the chosen weight falls
 * in. initData runs initBMI first so the three level fields hold values, then initPickView seeds
 * mSelectWeight from the stored target or current weight, then updateFlyView places the marker.
 * Each later picker selection updates mSelectWeight and re-runs updateFlyView. The setting button
 * stores the target in AppConfig and, when online, sends it with OkHttpUtils.updateGoals, closing
 * the page on an HTTP 200 reply.
 */
package com.lanriren.hero.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.PickerView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.DimenUtil;
import com.lanriren.hero.utils.MetricChangeUtil;
import com.lanriren.hero.utils.NetworkUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目标体重设定页面
 */

public class TargetWeightActivity extends HomeBaseActivity {

    private PickerView mWeightPick;
    private TextView mTargetOne, mTargetTwo, mTargetThree;
    private ImageView mTargetLine, mTargetBg;
    private TextView mSuggest, mUnit;

    /**
     * The picked weight in the display unit, a whole number from the picker list; it is compared
     * against the three levels and saved on the setting click.
     */
    private int mSelectWeight;
    /**
     * Thresholds in the display unit, computed by initBMI; they stay 0 when no height is stored,
     * and then any positive selected weight lands in the last marker position.
     */
    private int mTargetLevel1, mTargetLevel2, mTargetLevel3;

    private TranslateAnimation mAnimation;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_weight_target);
        mWeightPick = (PickerView) findViewById(R.id.weight_target_pick);
        mTargetLine = (ImageView) findViewById(R.id.target_line);
        mTargetBg = (ImageView) findViewById(R.id.target_bg);
        mTargetOne = (TextView) findViewById(R.id.target_one);
        mTargetTwo = (TextView) findViewById(R.id.target_two);
        mTargetThree = (TextView) findViewById(R.id.target_three);
        mSuggest = (TextView) findViewById(R.id.suggest_tip);
        mUnit = (TextView) findViewById(R.id.weight_unit);

        // The alternate background image is used whenever AppConfig.isChinese reports false.
        if (!AppConfig.isChinese(this)) {
            mTargetBg.setBackgroundResource(R.drawable.ic_weight_target_bg_en);
        }
        mUnit.setText(MetricChangeUtil.getCurrentUnit(this, 0));
    }

    /**
     * Fills the picker and selects the current weight. Stored weights are divided by 1000 before
     * conversion, matching the setting click, which writes mSelectWeight * 1000 for unit 0.
     */
    private void initPickView() {

        double weight;
        // The stored target wins; the plain stored weight is only the fallback when no target has
        // been saved yet.
        if (TextUtils.isEmpty(AppConfig.getWeightTarget())) {
            weight = Double.parseDouble(AppConfig.getWeight()) / 1000;
        } else {
            weight = Double.parseDouble(AppConfig.getWeightTarget()) / 1000;
        }

        // The cast truncates the converted value, e.g. 65.8 becomes 65.
        mSelectWeight = (int) MetricChangeUtil.getWeightValue(weight);

        int index = 0;
        List<String> weightList = new ArrayList<>();
        // Unit 0 lists 1 to 299; other units list 2 to 659. The index is the list position of
        // mSelectWeight, so 65 in unit 0 gives index 64 and 150 in the other unit gives 148; a
        // weight outside the range leaves index 0, selecting the first entry.
        if (AppConfig.getSystemUnit() == 0) {
            for (int i = 1; i <= 299; i++) {
                if (i == mSelectWeight) {
                    index = i - 1;
                }
                weightList.add("" + i);
            }
        } else {
            for (int i = 2; i <= 659; i++) {
                if (i == mSelectWeight) {
                    index = i - 2;
                }
                weightList.add("" + i);
            }
        }

        mWeightPick.setData(weightList);
        mWeightPick.setSelected(index);
        mWeightPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Picker entries are plain integer strings, so parseInt never sees a decimal here.
                mSelectWeight = Integer.parseInt(text);
                updateFlyView();
            }
        });
    }

    /**
     * Derives the thresholds from BMI values 18.5, 24 and 28 times height in metres squared,
     * rounded to a whole number by DecimalFormat("0"). Example height "170": 1.7 squared is 2.89,
     * giving 53.465 -> 53, 69.36 -> 69, 80.92 -> 81.
     */
    private void initBMI() {

        // With no height, the labels show fixed 50, 60 and 65 and the level fields are left
        // unassigned.
        if (TextUtils.isEmpty(AppConfig.getUserInfo().getHeight())) {
            mTargetOne.setText(MetricChangeUtil.getCurrentValueString(this, 0, 50.0));
            mTargetTwo.setText(MetricChangeUtil.getCurrentValueString(this, 0, 60.0));
            mTargetThree.setText(MetricChangeUtil.getCurrentValueString(this, 0, 65.0));
        } else {

            // The height string is divided by 100, so it is read as centimetres and turned into
            // metres.
            double hei = Double.parseDouble(AppConfig.getUserInfo().getHeight()) / 100;

            int one = Integer.parseInt(new DecimalFormat("0").format(18.5 * hei * hei));
            int two = Integer.parseInt(new DecimalFormat("0").format(24 * hei * hei));
            int three = Integer.parseInt(new DecimalFormat("0").format(28 * hei * hei));

            // Levels pass through the same getWeightValue conversion as mSelectWeight, so both
            // sides of the comparisons in updateFlyView are in one unit.
            mTargetLevel1 = (int) MetricChangeUtil.getWeightValue(one);
            mTargetLevel2 = (int) MetricChangeUtil.getWeightValue(two);
            mTargetLevel3 = (int) MetricChangeUtil.getWeightValue(three);

            mTargetOne.setText(MetricChangeUtil.getCurrentValueString(this, 0, one));
            mTargetTwo.setText(MetricChangeUtil.getCurrentValueString(this, 0, two));
            mTargetThree.setText(MetricChangeUtil.getCurrentValueString(this, 0, three));
        }
        // The suggestion text takes the first two label texts as the recommended range.
        String toast = String.format(getString(R.string.setting_goal_message_weight), mTargetOne.getText().toString().trim(), mTargetTwo.getText().toString().trim());
        mSuggest.setText(toast);
    }


    @Override
    public void initData() {

        // Order matters: the levels must be set before updateFlyView compares against them, and
        // initPickView must set mSelectWeight before that call.
        initBMI();

        initPickView();

        updateFlyView();
    }


    /**
     * Chooses one of four horizontal end offsets (70, 210, 350, 490 before DimenUtil scaling) from
     * the band of mSelectWeight: below level 1, level 1 to level 2 inclusive, above level 2 up to
     * level 3, above level 3. Each call builds a new animation starting at offset 0, so the marker
     * slides in from the left edge every time.
     */
    private void updateFlyView() {

        if (mSelectWeight < mTargetLevel1) {
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0), DimenUtil.getRealWidth(70), 0, 0);
        } else if (mSelectWeight >= mTargetLevel1 && mSelectWeight <= mTargetLevel2) {
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0), DimenUtil.getRealWidth(210), 0, 0);
        } else if (mSelectWeight > mTargetLevel2 && mSelectWeight <= mTargetLevel3) {
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0), DimenUtil.getRealWidth(350), 0, 0);
        } else if (mSelectWeight > mTargetLevel3) {
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0), DimenUtil.getRealWidth(490), 0, 0);
        }

        // setFillAfter keeps the marker at the end offset after the one-second slide instead of
        // letting it snap back.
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
                finish();
            }

        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.reset_action:

                // Restarting with the same Intent re-runs initialization, so the picker returns to
                // the saved target and the current choice is dropped.
                Intent i = getIntent();
                finish();
                startActivity(i);
                break;

            case R.id.setting_action:

                // The target is written to AppConfig before the network check, so it is kept
                // locally even when offline. Unit 0 stores mSelectWeight * 1000 (65 -> "65000");
                // other units convert through pound2Kg first, and the double product gives a
                // string with a decimal part.
                if (AppConfig.getSystemUnit() == 0) {
                    AppConfig.setWeightTarget("" + mSelectWeight * 1000);
                } else {
                    AppConfig.setWeightTarget("" + MetricChangeUtil.pound2Kg(mSelectWeight) * 1000.0);
                }
                if (NetworkUtil.isNetworkConnected(this)) {
                    showMyDialog();
                    OkHttpUtils.updateGoals(new com.squareup.okhttp.Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            dismissMyDialog();
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            dismissMyDialog();
                            int response_code = response.code();
                            String body = response.body().string();
                            // On a non-200 status the server's JSON "message" field is shown; if
                            // the body is not JSON, the status code and HTTP reason phrase are
                            // shown instead. Only a 200 closes the page.
                            if (response_code != 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    showToast(jsonObject.optString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showToast(response_code + " " + response.message());
                                }
                            } else {
                                finish();
                            }
                        }
                    });
                } else {
                    showToast(getString(R.string.network_not_connected));
                }

                break;
        }
    }
}
