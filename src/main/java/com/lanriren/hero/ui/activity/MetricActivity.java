/*
 * Lets the user choose between metric and imperial units, marking the current choice with one of
 * two check images and saving the selection to AppConfig. initUI reads the stored unit to set the
 * initial mark. initListener wires both rows and the title bar's back image. processClick updates
 * the marks and stores the new unit.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;

public class MetricActivity extends HomeBaseActivity {

    private RelativeLayout    mRlMetric;
    private RelativeLayout    mImperial;
    /**
     * Check images inside the two rows; exactly one of them is visible at a time.
     */
    private ImageView         mMetric_units;
    private ImageView         mImperial_unit;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_metric);
        mMetric_units = (ImageView) findViewById(R.id.im_metric_units);
        mImperial_unit = (ImageView) findViewById(R.id.im_imperial_unit);
        mRlMetric = (RelativeLayout) findViewById(R.id.rl_metric_units);
        mImperial = (RelativeLayout) findViewById(R.id.rl_imperial_unit);

        // Only a stored value of 0 shows the metric mark; any other value is shown as imperial.
        if (AppConfig.getSystemUnit() == 0) {
            mMetric_units.setVisibility(View.VISIBLE);
            mImperial_unit.setVisibility(View.INVISIBLE);
        } else {
            mMetric_units.setVisibility(View.INVISIBLE);
            mImperial_unit.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Both rows use this activity as their click listener and are told apart by id in
        // processClick, so initUI must have assigned these fields first.
        mRlMetric.setOnClickListener(this);
        mImperial.setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {

            @Override
            public void onLeftImageClick() {
                finish();
            }

        });

    }

    /**
     * Each click writes the choice at once, with 0 for metric and 1 for imperial, matching the
     * check made in initUI.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_metric_units: {
                mMetric_units.setVisibility(View.VISIBLE);
                mImperial_unit.setVisibility(View.INVISIBLE);
                AppConfig.setSystemUnit(0);
                break;
            }
            case R.id.rl_imperial_unit: {
                mImperial_unit.setVisibility(View.VISIBLE);
                mMetric_units.setVisibility(View.INVISIBLE);
                AppConfig.setSystemUnit(1);
                break;
            }
            default:
                break;
        }
    }
}
