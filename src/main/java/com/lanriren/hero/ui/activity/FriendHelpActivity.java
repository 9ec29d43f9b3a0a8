/*
 * Shows a static page explaining how to add friends, with no data loading or click handling of its
 * own.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;

import com.lanriren.hero.R;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;

/**
 * 如何添加亲友
 *
 */
public class FriendHelpActivity extends HomeBaseActivity {

    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend_help);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The title bar's left image only finishes this activity, returning to the screen that
        // opened it.
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                FriendHelpActivity.this.finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }
}
