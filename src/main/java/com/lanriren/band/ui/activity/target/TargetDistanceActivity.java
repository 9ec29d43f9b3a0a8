/*
 * Lets the user pick a distance goal in whole kilometres or miles, depending on AppConfig's unit
 * setting, and save it. The picker's choice is converted when picked and kept in mCurrentDistance.
 * Pressing setting stores it and, when online, sends all three targets to the presenter under a
 * dialog. The presenter's update callbacks decrement mPendingReplies until the dialog and screen
 * close. Reset restarts the screen without saving.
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
import com.lanriren.band.common.Constants;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.mvp.presenter.TargetSettingPresenter;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TargetDistanceActivity extends HomeBaseActivity implements TargetSettingPresenter.TargetSettingView {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.pick_view)
    PickerView mPickView;
    @BindView(R.id.unit)
    TextView mUnit;

    private TargetSettingPresenter mPresenter;

    /**
     * These targets are read once when the object is built. The step and calorie values go back
     * out unchanged with the new distance.
     */
    private int mCurrentStep = AppConfig.getSportTarget();
    private int mCurrentCalorie = AppConfig.getCalorieTarget();
    private int mCurrentDistance = AppConfig.getDistanceTarget();

    /**
     * Only the update callbacks count down these replies; the write callbacks only log.
     */
    private AtomicInteger mPendingReplies = new AtomicInteger(0);

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_target_distance);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mPresenter = new TargetSettingPresenter(this);
        initPickView();
    }

    private void initPickView() {
        List<String> list = new ArrayList<>();
        // Unit setting 0 gives 5 to 50. Any other value gives 3 to 31, which is the range used for
        // miles.
        if (AppConfig.getSystemUnit() == 0) {
            for (int i = 5; i <= 50; i++) {
                list.add(String.valueOf(i));
            }
        } else {
            for (int i = 3; i <= 31; i++) {
                list.add(String.valueOf(i));
            }
        }
        mPickView.setData(list);
        // The starting entry is the stored target run through getDistanceValue and rounded. If
        // that rounded value is not in the list, no entry matches.
        mPickView.setSelected(String.valueOf(Math.round(MetricChangeUtil.getDistanceValue(AppConfig.getDistanceTarget()))));
        mPickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // the target is stored in km, imperial picks are in miles
                if(AppConfig.getSystemUnit() == 0) {
                    mCurrentDistance = Integer.parseInt(text);
                }else {
                    // The miles figure is converted and rounded to a whole number for storage. If
                    // mile2Km returned 16.09 for a pick of 10, the stored distance would be 16.
                    mCurrentDistance = (int)Math.round(MetricChangeUtil.mile2Km(Integer.parseInt(text)));
                }
                Log.i("TargetLog","onSelect.. mCurrentDistance: "+mCurrentDistance);
            }
        });
        // The leading space separates the unit label from the picker digits.
        mUnit.setText(" " + MetricChangeUtil.getCurrentUnit(this, Constants.DISTANCE_TYPE));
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
                // Relaunching the same intent rebuilds the picker from the stored target, so an
                // unsaved pick is discarded.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            case R.id.setting:
                // The target is written locally before the connectivity check, so it is kept even
                // without a network, where only a toast appears.
                AppConfig.setDistanceTarget(mCurrentDistance);
                if (NetworkUtil.isNetworkConnected(this)) {
                    showMyDialog();
                    // A single expected reply matches the single updateGoals call.
                    // writeTargetSetting does not add to this count.
                    mPendingReplies.set(1);
                    mPresenter.updateGoals();
                    mPresenter.writeTargetSetting(mCurrentStep, mCurrentCalorie, mCurrentDistance);
                } else {
                    showToast(getString(R.string.net_timeout_toast));
                }
                break;
        }
    }

    private void tryDismissDialog() {
        // The "<= 0" test lets either an update success or a failure close the dialog and finish
        // the screen.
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
        // This only logs. The screen is closed by the update callbacks, not by this one.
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
