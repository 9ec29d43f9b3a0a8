/*
 * Lets the user pick a daily step goal in thousands and shows where it falls against three
 * suggested levels derived from the user's height and weight. The constructor snapshots the saved
 * step, calorie and distance goals. initUI binds views, then initData computes the levels, fills
 * the picker, animates the marker and only then creates the presenter. Each pick updates
 * mCurrentSport and moves the marker. The save button stores the step goal locally, asks the
 * presenter to upload goals and write the setting, and closes the screen on the first upload
 * reply.
 */
package com.lanriren.band.ui.activity.target;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.mvp.presenter.TargetSettingPresenter;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.FitterUtils;
import com.lanriren.band.utils.MovdesUtils;
import com.lanriren.band.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TargetSportActivity extends HomeBaseActivity implements TargetSettingPresenter.TargetSettingView {
    private int mCurrentSport;
    private TextView mTargetOne, mTargetTwo, mTargetThree,mSuggest;
    private int mTargetLevel1, mTargetLevel2, mTargetLevel3;
    private TranslateAnimation mAnimation;
    private PickerView mSportPick;
    private int mCurrentCalorie;
    private int mCurrentDistance;
    private ImageView mTargetLine;
    private ImageView mTargetBg;
    private TargetSettingPresenter mPresenter;
    /**
     * Count of outstanding presenter replies; processClick sets it to 1 and tryDismissDialog
     * counts it down.
     */
    private AtomicInteger mPendingReplies = new AtomicInteger(0);

    public TargetSportActivity() {
        // Calorie and distance are never edited on this screen; they are read once here and passed
        // back unchanged when saving.
        mCurrentSport = AppConfig.getSportTarget();
        mCurrentCalorie = AppConfig.getCalorieTarget();
        mCurrentDistance = AppConfig.getDistanceTarget();
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_target_sport);
        mSportPick = (PickerView) findViewById(R.id.sport_pick);
        mTargetLine = (ImageView) findViewById(R.id.target_line);
        mTargetBg = (ImageView) findViewById(R.id.target_bg);
        mTargetOne = (TextView) findViewById(R.id.target_one);
        mTargetTwo = (TextView) findViewById(R.id.target_two);
        mTargetThree = (TextView) findViewById(R.id.target_three);
        mSuggest = (TextView) findViewById(R.id.suggest_tip);

        if (!AppConfig.isChinese(this)) {
            mTargetBg.setBackgroundResource(R.drawable.ic_sport_target_bg_en);
        }
    }

    /**
     * 更新运动范围
     */
    private void initMoveObj() {
        // With no height the labels show fixed 3000, 6000 and 15000 steps, but the three level
        // fields stay 0, so updateFlyView puts any positive goal in its last position.
        if (TextUtils.isEmpty(AppConfig.getUserInfo().getHeight())) {
            mTargetOne.setText(3000 + getString(R.string.step_unit));
            mTargetTwo.setText(6000 + getString(R.string.step_unit));
            mTargetThree.setText(15000 + getString(R.string.step_unit));

        } else {
            // Height is divided by 100 and weight by 1000 before both are passed to getBMI.
            double height = Double.parseDouble(AppConfig.getUserInfo().getHeight()) / 100;
            double bmi = MovdesUtils.getBMI(Double.parseDouble(AppConfig.getUserInfo().getWeight()) / 1000, height);
            int factor = MovdesUtils.getFactorBybmi(bmi);
            // The levels sit 2000 steps apart around 2000 above the threshold: a threshold of 6000
            // gives 6000, 8000 and 10000, so mTargetLevel1 always equals the threshold.
            int thresholdValue = MovdesUtils.getThresholdValue(factor);
            /**
             * 建议值
             */
            mTargetLevel2 = 2000 + thresholdValue;
            /**
             * 低于建议值
             */
            mTargetLevel1 = mTargetLevel2 - 2000;
            /**
             * 高于建议值
             */
            mTargetLevel3 = mTargetLevel2 + 2000;
            Log.i("Jxr35", "initMoveObj.. factor: " + factor);
            Log.i("Jxr35", "initMoveObj.. mTargetLevel1: " + mTargetLevel1 + ", mTargetLevel2: " + mTargetLevel2 + ", mTargetLevel3: " + mTargetLevel3);
            mTargetOne.setText(mTargetLevel1 + getString(R.string.step_unit));
            mTargetTwo.setText(mTargetLevel2 + getString(R.string.step_unit));
            mTargetThree.setText(mTargetLevel3 + getString(R.string.step_unit));

        }
        // The hint quotes the text just set on the first two labels, so it matches whichever
        // branch ran above.
        mSuggest.setText(String.format(getString(R.string.setting_goal_message_step), mTargetOne.getText().toString().trim(),
                mTargetTwo.getText().toString().trim()));
    }

    @Override
    public void initData() {
        // Order matters: updateFlyView compares against the levels that initMoveObj sets.
        initMoveObj();
        initPickView();
        updateFlyView();
        mPresenter = new TargetSettingPresenter(this);
    }

    /**
     * 初始化数据滚轮
     */
    private void initPickView() {
        List<String> mData = new ArrayList<>();
        // Entries run from 1 to 98, each meaning that many thousand steps.
        for (int i = 1; i <= 98; i++) {
            mData.add(i + "");
        }
        mSportPick.setData(mData);
        // Integer division picks the entry for the saved goal; for example 8500 selects "8".
        mSportPick.setSelected(AppConfig.getSportTarget() / 1000 + "");
        mSportPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                /**
                 * 选择的数字
                 */
                mCurrentSport = Integer.parseInt(text) * 1000;
                // The chosen text times 1000 becomes the goal, so "9" gives 9000 steps, and the
                // marker moves at once.
                updateFlyView();
            }
        });
    }

    /**
     * 更新箭头位置
     */
    private void updateFlyView() {
        // Each band picks its own end offset for the marker (70, 210, 350 or 490 before
        // FitterUtils scaling). Band tops are inclusive, so with levels 6000/8000/10000 a goal of
        // 8000 goes to 210 and 9000 goes to 350.
        if (mCurrentSport <= mTargetLevel1) {
            mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(0), FitterUtils.getRealWidth(70), 0f, 0f);
        } else if (mCurrentSport > mTargetLevel1 && mCurrentSport <= mTargetLevel2) {
            mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(0), FitterUtils.getRealWidth(210), 0f, 0f);
        } else if (mCurrentSport > mTargetLevel2 && mCurrentSport <= mTargetLevel3) {
            mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(0), FitterUtils.getRealWidth(350), 0f, 0f);
        } else if (mCurrentSport > mTargetLevel3) {
            mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(0), FitterUtils.getRealWidth(490), 0f, 0f);
        }
        // Every call animates from offset 0 over one second, and fill-after keeps the marker at
        // the end position afterwards.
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
                TargetSportActivity.this.finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.reset_action:
                // Reset restarts the screen with the same intent, so every field is rebuilt from
                // AppConfig and an unsaved pick is discarded.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            case R.id.setting_action:
                // The goal is saved locally before the network check, so it persists even when the
                // upload is skipped for lack of a connection.
                AppConfig.setSportTarget(mCurrentSport);
                if (NetworkUtil.isNetworkConnected(this)) {
                    showMyDialog();
                    // Set to 1 before the calls, so the first updateSuccess or updateFailure
                    // closes the dialog and the screen.
                    mPendingReplies.set(1);
                    mPresenter.updateGoals();
                    mPresenter.writeTargetSetting(mCurrentSport, mCurrentCalorie, mCurrentDistance);

                } else {
                    showToast(getString(R.string.net_timeout_toast));
                }

                break;
        }
    }

    private void tryDismissDialog() {
        // Extra replies push the count below 0, and the <= 0 test still dismisses and finishes in
        // that case.
        mPendingReplies.decrementAndGet();
        if (mPendingReplies.get() <= 0) {
            dismissMyDialog();
            TargetSportActivity.this.finish();
        }
    }

    @Override
    public void updateSuccess() {
        tryDismissDialog();
    }

    @Override
    public void updateFailure(String msg) {
        tryDismissDialog();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void readTargetSuccess(int step, int calorie, int distance) {

    }

    @Override
    public void writeTargetSuccess() {
        // Write results are only logged and leave the pending count alone, so closing the screen
        // depends only on the update callbacks.
        Log.i("Jxr35", "=====写入目标信息成功");
    }

    @Override
    public void onExecuteCmdFailure(int code) {
        Log.i("Jxr35", "=====写入目标信息失败");
    }

    @Override
    public Context getContext() {
        return TargetSportActivity.this;
    }
}
