/*
 * Builds an about screen that shows the installed version name, an ad row whose visibility depends
 * on the locale and which has a toggle, and a feedback marker. Taps on its rows open other screens
 * through UIHelper. initUI binds the views and reads their starting state from AppConfig, and
 * initListener wires the rows and the toggle to this activity. processClick and
 * onToggleCheckedChanged react to those events, and onResume re-reads the feedback flag each time
 * the screen returns to the front.
 */
package com.lanriren.hero.ui.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.SettingItemView;
import com.lanriren.hero.ui.view.TitleBar;

public class AboutActivity extends HomeBaseActivity implements SettingItemView.CheckChangeListener {
    private RelativeLayout mAboutLayout;
    private RelativeLayout mOptionLayout;
    private ViewGroup mAdLayout;
    private RelativeLayout mIntroductionLayout;
    private TextView mVersion;
    private SettingItemView mSwitch;
    private ImageView im_has_feed_back;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_about);
        im_has_feed_back = (ImageView) findViewById(R.id.im_has_feed_back);
        mAboutLayout = (RelativeLayout) findViewById(R.id.rel_about);
        mOptionLayout = (RelativeLayout) findViewById(R.id.rel_option);
        mAdLayout = (ViewGroup) findViewById(R.id.ad_layout);
        mSwitch = (SettingItemView) findViewById(R.id.ad_setting);
        mIntroductionLayout = (RelativeLayout) findViewById(R.id.rel_faq);
        mVersion = (TextView) findViewById(R.id.tv_ver);
        try {
            // Flag 0 asks for no extra package details. If the package can't be found, the stack
            // trace is printed and the text view keeps its layout text.
            String version = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
            mVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // The ad row shows only when AppConfig.isChinese is true and AppConfig.isChineseTw is
        // false. Every other case hides it with GONE, so it takes no space.
        if (AppConfig.isChinese(this) && !AppConfig.isChineseTw(this)) {
            mAdLayout.setVisibility(View.VISIBLE);
        } else {
            mAdLayout.setVisibility(View.GONE);
        }
        // The toggle starts checked only for ad state 1; any other stored value shows it off.
        mSwitch.setToggleChecked(AppConfig.getAdState() == 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked in onResume rather than initUI so the marker updates after returning
        // from another screen. INVISIBLE keeps the marker's space, so the row layout doesn't
        // shift.
        if (AppConfig.getHasFeedback()) {
            im_has_feed_back.setVisibility(View.VISIBLE);
        } else {
            im_has_feed_back.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        mAboutLayout.setOnClickListener(this);
        mOptionLayout.setOnClickListener(this);
        mIntroductionLayout.setOnClickListener(this);
        mSwitch.setOnCheckChangeListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.rel_faq:
                UIHelper.showIntroduction(this, 1);
                break;
            case R.id.rel_about:
                UIHelper.showAboutDetail(this);
                break;
            case R.id.rel_option:
                UIHelper.showOption(this);
                break;
        }

    }

    @Override
    public void onToggleCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only a button with id ad_switch writes the state, storing 1 when checked and 0
        // otherwise. Events from any other id are ignored.
        switch (compoundButton.getId()) {
            case R.id.ad_switch:
                if (isChecked) {
                    AppConfig.setAdState(1);
                } else {
                    AppConfig.setAdState(0);
                }
                break;
        }
    }

}
