/*
 * Shows the app's about screen with the version name from the package manager, an update row, an
 * ad toggle row and a feedback marker. The update row is visible only while
 * AppConfig.getNeedUpdate is true, both at start and whenever a type-1 RedPointEvent arrives. The
 * ad row is shown only when AppConfig.isChinese is true and isChineseTw is false. Taps on the
 * about, option and FAQ rows open other screens through UIHelper, while tapping the update row
 * starts UpdateAppService and hides the row. The ad toggle stores 1 or 0 as the ad state, and
 * initUI reads the same value back so the switch starts in its saved position.
 */
package com.lanriren.band.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.event.RedPointEvent;
import com.lanriren.band.service.UpdateAppService;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.ui.view.TitleBar;

public class AboutActivity extends HomeBaseActivity implements SettingItemView.CheckChangeListener {

    private RelativeLayout mAboutLayout;
    private RelativeLayout mOptionLayout;
    private SettingItemView mSwitch;
    private RelativeLayout mIntroductionLayout;
    private ViewGroup mUpdateLayout;
    private ImageView im_has_feed_back;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_about);
        im_has_feed_back = (ImageView) findViewById(R.id.im_has_feed_back);
        mAboutLayout = (RelativeLayout) findViewById(R.id.rel_about);
        mOptionLayout = (RelativeLayout) findViewById(R.id.rel_option);
        mSwitch = (SettingItemView) findViewById(R.id.ad_setting);
        mIntroductionLayout = (RelativeLayout) findViewById(R.id.rel_faq);
        mUpdateLayout = (ViewGroup) findViewById(R.id.update_layout);
        // The same rule is applied again in onEventMainThread, so the two places must stay in
        // step.
        mUpdateLayout.setVisibility(AppConfig.getNeedUpdate() ? View.VISIBLE : View.GONE);
        try {
            // Reads versionName for this app's own package; a NameNotFoundException is only
            // logged, and tv_ver keeps whatever text the layout gave it.
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_ver)).setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Every other combination hides the row, but the switch below is still set from the stored
        // state.
        if (AppConfig.isChinese(this) && !AppConfig.isChineseTw(this)) {
            findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ad_layout).setVisibility(View.GONE);
        }

        // Any stored ad state other than 1, including 0, leaves the switch unchecked.
        boolean checked = (AppConfig.getAdState() == 1);
        mSwitch.setToggleChecked(checked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The marker is checked on each resume rather than once in initUI, so it reflects the flag
        // after returning from another screen.
        if (AppConfig.getHasFeedback()) {
            im_has_feed_back.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row does not shift when
            // it appears.
            im_has_feed_back.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initListener() {
        mAboutLayout.setOnClickListener(this);
        mOptionLayout.setOnClickListener(this);
        mIntroductionLayout.setOnClickListener(this);
        mUpdateLayout.setOnClickListener(this);
        mSwitch.setOnCheckChangeListener(this);

        TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                AboutActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.rel_faq) {
            UIHelper.showIntroduction(this, 1);
        } else if (v.getId() == R.id.rel_about) {
            UIHelper.showAboutDetail(this);
        } else if (v.getId() == R.id.rel_option) {
            UIHelper.showOption(this);
        } else if (v.getId() == R.id.update_layout) {
            // The row is hidden as soon as the service starts, so it cannot be tapped again from
            // this screen until a type-1 event shows it again.
            this.startService(new Intent(this, UpdateAppService.class));
            mUpdateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the ad_switch id is acted on, and any other id reaching this listener is ignored;
        // the value 1 is the one initUI treats as checked.
        if (buttonView.getId() == R.id.ad_switch) {
            if (isChecked) {
                AppConfig.setAdState(1);
            } else {
                AppConfig.setAdState(0);
            }
        }
    }

    public void onEventMainThread(RedPointEvent event) {
        // Only point type 1 affects the update row, and other types are ignored here.
        if (event.mPointType == 1) {
            mUpdateLayout.setVisibility(AppConfig.getNeedUpdate() ? View.VISIBLE : View.GONE);
        }
    }
}
