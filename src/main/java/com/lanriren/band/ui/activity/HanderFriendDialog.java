/*
 * Shows a friend's name, ID and photo from the launching intent, then closes by itself. initUI
 * binds the views and initData fills them. initListener starts a two-second animation whose end
 * calls finish(), so the screen goes away without any user input.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.CircleImageView;

public class HanderFriendDialog extends HomeBaseActivity {

    private RelativeLayout mRel_dialog;
    public CircleImageView userImage;
    private TextView UserName;
    private TextView UserId;
    private Friend mFriend;
    private Context mContext;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.dialog_hander_friend);
        mRel_dialog = (RelativeLayout) findViewById(R.id.rel_dialog);
        userImage = (CircleImageView) findViewById(R.id.iv_user_image);
        UserName = (TextView) findViewById(R.id.tv_user_name);
        UserId = (TextView) findViewById(R.id.tv_user_id);
    }

    @Override
    public void initListener() {
        // Needs mRel_dialog to be bound by initUI first.
        showAnimation(mRel_dialog);
    }

    @Override
    public void initData() {
        mContext = this;
        // The friend is read under the key "friend". Name, ID and photo are filled in only when it
        // is present.
        mFriend = (Friend) getIntent().getSerializableExtra("friend");
        if (mFriend != null) {
            UserName.setText(mFriend.getName());
            // The ID line is the ueser_id string followed directly by the numeric ID.
            UserId.setText(getString(R.string.ueser_id) + mFriend.getId());
            ImageLoader.getInstance().displayImage(mFriend.getPhoto(), userImage, mImageOptions);
        }
    }

    @Override
    protected void processClick(View v) {
    }

    /**
     * 透明动画
     *
     * @param view
     */
    public void showAnimation(View view) {
        // Alpha goes from 1 to 1, so nothing visibly fades; the animation serves only as a 2000 ms
        // timer before finish().
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setDuration(2000);
        view.startAnimation(alphaAnimation);
        // A listener attached right after startAnimation still receives onAnimationEnd, because
        // the animation itself runs on later frames.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                finish();
            }
        });
    }
}
