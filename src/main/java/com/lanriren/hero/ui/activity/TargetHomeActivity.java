/*
 * Shows the current step and weight targets and opens their editors when a row is tapped. Both
 * values are read again in each onResume, so a target changed in an editor shows up on return.
 * Tapping the title bar's left image closes the screen.
 */
package com.lanriren.hero.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.MetricChangeUtil;

/**
 * <p>Description  : 目标设置首页.</p>
 */

public class TargetHomeActivity extends HomeBaseActivity {

    private RelativeLayout mSportLayout;
    private RelativeLayout mWeightLayout;

    private TextView mSportTarget;
    private TextView mWeightTarget;


    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_target_home);
        mSportLayout = (RelativeLayout)this.findViewById(R.id.sport_target);
        mWeightLayout = (RelativeLayout)this.findViewById(R.id.weight_target);

        mSportTarget = (TextView) this.findViewById(R.id.sport_value);
        mWeightTarget = (TextView)this.findViewById(R.id.weight_value);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mSportLayout.setOnClickListener(this);
        mWeightLayout.setOnClickListener(this);

        TitleBar mTitle = (TitleBar)this.findViewById(R.id.title_bar);
        mTitle.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                TargetHomeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindSportView();
        bindWeightView();
    }

    /**
     * The stored target is shown as a whole number followed by the step unit string.
     */
    private void bindSportView() {
        int sportTarget = AppConfig.getSportTarget();
        mSportTarget.setText(String.valueOf(sportTarget) + getString(R.string.step_unit));
    }

    /**
     * Shows the weight target or, if none is stored, the current weight. The stored string is
     * divided by 1000, so "65000" is shown from 65.0.
     */
    private void bindWeightView(){
        double target;
        if(TextUtils.isEmpty(AppConfig.getWeightTarget())){
            target = Double.parseDouble(AppConfig.getWeight()) / 1000;
        }else{
            target = Double.parseDouble(AppConfig.getWeightTarget()) / 1000;
        }
        mWeightTarget.setText(MetricChangeUtil.getCurrentValueString(this, 0, target));
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.sport_target:
                // Opens the step target editor with the argument 1.
                UIHelper.showSportTarget(this, 1);
                break;
            case R.id.weight_target:
                UIHelper.showWeightTarget(this);
                break;
        }
    }
}
