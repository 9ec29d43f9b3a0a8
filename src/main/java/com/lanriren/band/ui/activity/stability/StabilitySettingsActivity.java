/*
 * A settings menu screen. Once the layout is bound, the title bar's left image closes the screen.
 * A single click handler routes eight menu rows by view id: the three base rows each open their
 * own activity, and the five optimize rows only show a toast and leave the user on this screen.
 */
package com.lanriren.band.ui.activity.stability;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.DeviceBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

public class StabilitySettingsActivity extends DeviceBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_stability_settings);
        // Binding has to come after setContentView, because the bound fields are looked up in the
        // layout that was just set.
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
                // The screen is closed without setting a result.
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
    }

    /**
     * Each id listed here needs a matching case below. An id with no case matches nothing in the
     * switch, so clicking it does nothing.
     */
    @OnClick({R.id.base1, R.id.base2, R.id.base3, R.id.optimize1, R.id.optimize2, R.id.optimize3, R.id.optimize4, R.id.optimize5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.base1:
                startActivity(new Intent(this, StabilityBase1Activity.class));
                break;
            case R.id.base2:
                startActivity(new Intent(this, StabilityBase2Activity.class));
                break;
            case R.id.base3:
                startActivity(new Intent(this, StabilityBase3Activity.class));
                break;
            // The optimize rows open no screen; they only show a short message.
            case R.id.optimize1:
                showToast("小伙子不要急着，该功能正在加急研发中...");
                break;
            case R.id.optimize2:
                showToast("小姑娘不要急着，该功能正在加急研发中...");
                break;
            case R.id.optimize3:
                showToast("小伙子不要急着，该功能正在加急研发中...");
                break;
            case R.id.optimize4:
                showToast("小姑娘不要急着，该功能正在加急研发中...");
                break;
            case R.id.optimize5:
                showToast("小姑娘不要急着，该功能正在加急研发中...");
                break;
        }
    }
}
