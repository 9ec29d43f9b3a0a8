/*
 * Shows the signed-in user's email from AppConfig and has a button that opens the email update
 * screen through UIHelper. The email is read in onResume rather than initUI, so the value shown is
 * refreshed after returning from that update screen.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

public class CurrentEmailActivity extends HomeBaseActivity {

    private TextView tv_current_email;
    private TextView tv_update_email;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_current_email);
        // The email view is looked up by the et_update_phone id within activity_current_email.
        tv_current_email = (TextView) findViewById(R.id.et_update_phone);
        tv_update_email = (TextView) findViewById(R.id.tv_update_email);
    }

    @Override
    public void initListener() {
        tv_update_email.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                CurrentEmailActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getUserInfo must return a user here; a null email shows as empty text.
        tv_current_email.setText(AppConfig.getUserInfo().getEmail());
    }

    @Override
    public void initData() {
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.tv_update_email) {
            UIHelper.showUpdateEmial(this);
        }
    }
}
