/*
 * Shows the signed-in user's email from AppConfig and opens the update-email screen through
 * UIHelper when its update link is tapped. The title bar's left image closes the screen.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;

public class CurrentEmailActivity extends HomeBaseActivity {
    /**
     * Shows the current email address, filled in onResume.
     */
    private TextView et_update_phone;
    private TextView tv_update_email;

    @Override
    public void initUI() {
        mPageName = CurrentEmailActivity.this.getClass()
                .getSimpleName();
        setContentView(R.layout.activity_current_email);
        et_update_phone = (TextView) findViewById(R.id.et_update_phone);
        tv_update_email = (TextView) findViewById(R.id.tv_update_email);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tv_update_email.setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Filled in onResume rather than initUI, so returning from the update screen shows the new
        // address. AppConfig.getUserInfo must return a non-null user here.
        et_update_phone.setText(AppConfig.getUserInfo().getEmail());
    }

    @Override
    protected void processClick(View v) {
        // Only the update link is registered in initListener, so every other id falls to the empty
        // default.
        switch (v.getId()) {
            case R.id.tv_update_email:
                UIHelper.showUpdateEmial(this);
                break;
            default:
                break;
        }

    }
}
