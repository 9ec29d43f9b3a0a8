/*
 * Shows the signed-in user's mobile number from AppConfig and has a button that opens the phone
 * update screen through UIHelper. The number is read in onResume rather than initUI, so the value
 * shown is refreshed after returning from that update screen.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

public class CurrentPhoneActivity extends HomeBaseActivity {

    private TextView et_update_phone;
    private TextView tv_update_phone;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_current_phone);
        // Despite its et_ prefix, the field is cast to a TextView, and this screen only displays
        // the number.
        et_update_phone = (TextView) findViewById(R.id.et_update_phone);
        tv_update_phone = (TextView) findViewById(R.id.tv_update_phone);
    }

    @Override
    public void initListener() {
        tv_update_phone.setOnClickListener(this);

        TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                CurrentPhoneActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getUserInfo must return a user here; a null mobile shows as empty text.
        et_update_phone.setText(AppConfig.getUserInfo().getMobile());
    }

    @Override
    public void initData() {
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.tv_update_phone) {
            UIHelper.showUpdatePhone(this);
        }
    }
}
