/*
 * Shows a static help layout whose title bar back icon closes the screen; it loads no data and
 * handles no other clicks.
 */
package com.lanriren.band.ui.activity;

import android.view.View;

import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;

public class FriendHelpActivity extends HomeBaseActivity {

    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend_help);
    }

    /**
     * All content comes from the layout, so there is nothing to load.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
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

    }

}
