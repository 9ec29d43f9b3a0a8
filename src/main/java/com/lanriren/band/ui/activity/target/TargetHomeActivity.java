/*
 * Shows the current step, weight, calorie and distance goals, each as a row that opens its own
 * editing screen. All four values are read from AppConfig again in onResume, so a goal saved on an
 * editing screen shows once the user comes back here. It sends no goal data of its own.
 */
package com.lanriren.band.ui.activity.target;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.common.Constants;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.MetricChangeUtil;

public class TargetHomeActivity extends HomeBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.target_sport)
    TextView mTargetSport;
    @BindView(R.id.target_weight)
    TextView mTargetWeight;
    @BindView(R.id.target_calorie)
    TextView mTargetCalorie;
    @BindView(R.id.target_distance)
    TextView mTargetDistance;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_target_home);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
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
    protected void onResume() {
        super.onResume();
        // Rebinding in onResume rather than initData is what refreshes the rows after an editing
        // screen finishes.
        bindSportView();
        bindWeightView();
        bindCalorieView();
        bindDistanceView();
    }

    @Override
    protected void processClick(View v) {

    }

    private void bindSportView() {
        // The step goal is shown as a number followed by the step unit string.
        mTargetSport.setText(AppConfig.getSportTarget() + " " + getString(R.string.step_unit));
    }

    private void bindWeightView() {
        // falls back to the current weight when no target weight is set
        double value;
        if(TextUtils.isEmpty(AppConfig.getWeightTarget())) {
            // The stored weight strings are parsed and divided by 1000. With no target and a
            // stored weight of "70500", the value passed on is 70.5. A string that is not a number
            // makes parseDouble throw.
            value = Double.parseDouble(AppConfig.getWeight()) / 1000;
        }else {
            value = Double.parseDouble(AppConfig.getWeightTarget()) / 1000;
        }
        mTargetWeight.setText(MetricChangeUtil.getCurrentValueString(this, Constants.WEIGHT_TYPE, value));
    }

    private void bindCalorieView() {
        // The calorie goal is shown exactly as stored, followed by " kcal".
        mTargetCalorie.setText(AppConfig.getCalorieTarget() + " kcal");
    }

    private void bindDistanceView() {
        // The distance is shown the same way the distance picker selects it, rounded from
        // getDistanceValue, followed by the current unit label.
        mTargetDistance.setText(Math.round(MetricChangeUtil.getDistanceValue(AppConfig.getDistanceTarget())) + " " + MetricChangeUtil.getCurrentUnit(this, Constants.DISTANCE_TYPE));
    }

    @OnClick({R.id.sport, R.id.weight, R.id.calorie, R.id.distance})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sport:
                // The sport row passes 1 to showSportTarget; the other rows pass no extra
                // argument.
                UIHelper.showSportTarget(this, 1);
                break;
            case R.id.weight:
                UIHelper.showWeightTarget(this);
                break;
            case R.id.calorie:
                UIHelper.showCalorieTarget(this);
                break;
            case R.id.distance:
                UIHelper.showDistanceTarget(this);
                break;
        }
    }
}
