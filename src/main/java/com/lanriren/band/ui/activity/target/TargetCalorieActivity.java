/*
 * Lets the user pick a daily calorie goal in steps of 100 kcal and save it. The picker's choice is
 * kept in mCurrentCalorie. Pressing setting stores it in AppConfig and, when a network is
 * available, sends the goals to the presenter while a dialog is shown. The presenter's update
 * callbacks count down mPendingReplies, which closes the dialog and the screen. Reset relaunches
 * the screen, which drops any unsaved pick.
 */
package com.lanriren.band.ui.activity.target;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.mvp.presenter.TargetSettingPresenter;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TargetCalorieActivity extends HomeBaseActivity implements TargetSettingPresenter.TargetSettingView {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.pick_view)
    PickerView mPickView;
    @BindView(R.id.unit)
    TextView mUnit;

    private TargetSettingPresenter mPresenter;

    /**
     * These three targets are read from AppConfig when the object is built. The step and distance
     * values are sent back unchanged with the new calorie value.
     */
    private int mCurrentStep = AppConfig.getSportTarget();
    private int mCurrentCalorie = AppConfig.getCalorieTarget();
    private int mCurrentDistance = AppConfig.getDistanceTarget();

    /**
     * Counts the update replies still expected. Only updateSuccess and updateFailure decrement it.
     */
    private AtomicInteger mPendingReplies = new AtomicInteger(0);

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_target_calorie);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mPresenter = new TargetSettingPresenter(this);
        initPickView();
    }

    private void initPickView() {
        // picker values are in hundreds of kcal
        List<String> list = new ArrayList<>();
        // This gives 46 entries, "5" to "50", which stand for 500 to 5000 kcal.
        for(int i = 5; i <= 50; i++) {
            list.add(""+i);
        }
        mPickView.setData(list);
        // Integer division selects the entry. A stored target of 2350 selects "23", and 450 gives
        // "4", which is not in the list.
        mPickView.setSelected(String.valueOf(AppConfig.getCalorieTarget() / 100));
        mPickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Picking "25" sets mCurrentCalorie to 2500.
                mCurrentCalorie = Integer.parseInt(text) * 100;
            }
        });
        // The "00" suffix makes a picked "25" read as 2500 kcal.
        mUnit.setText("00 kcal");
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
    protected void processClick(View v) {

    }

    @OnClick({R.id.reset, R.id.setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.reset:
                // The same intent is relaunched after finish, so the screen starts again from the
                // stored target.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            case R.id.setting:
                // The value is saved locally before the connectivity check, so it is kept even
                // when offline, where no dialog appears and nothing is sent.
                AppConfig.setCalorieTarget(mCurrentCalorie);
                if (NetworkUtil.isNetworkConnected(this)) {
                    showMyDialog();
                    // Only one reply is expected, from updateGoals. The write command reports
                    // through writeTargetSuccess and onExecuteCmdFailure, and those only log.
                    mPendingReplies.set(1);
                    mPresenter.updateGoals();
                    mPresenter.writeTargetSetting(mCurrentStep,mCurrentCalorie,mCurrentDistance);
                } else {
                    showToast(getString(R.string.net_timeout_toast));
                }
                break;
        }
    }

    private void tryDismissDialog() {
        // Both success and failure count down, so either result closes the dialog and the screen.
        // The check uses "<= 0", so extra replies still close them instead of waiting.
        mPendingReplies.decrementAndGet();
        if(mPendingReplies.get() <= 0) {
            dismissMyDialog();
            finish();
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
    public void readTargetSuccess(int step, int calories, int distance) {

    }

    @Override
    public void writeTargetSuccess() {
        // This only logs. It neither changes the counter nor closes the screen.
        Log.i("TargetLog", "=====写入目标信息成功");
    }

    @Override
    public void onExecuteCmdFailure(int cmd) {
        Log.i("TargetLog", "=====写入目标信息失败");
    }

    @Override
    public Context getContext() {
        return this;
    }
}
