/*
 * Shows a looked-up user, passed in the intent extra "friend", and lets the viewer send that user
 * a friend request. initUI finds the views and initData fills them, so the views must exist before
 * the data is set. The add button sends the request with only the friend's id, and an OkHttp
 * callback handles the reply. A non-200 reply shows the server's message. A 200 reply reveals a
 * success overlay, holds it for two seconds and closes the screen, and also posts a
 * RefreshFriendsEvent.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.Friend;
import com.lanriren.hero.event.RefreshFriendsEvent;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.CircleImageView;
import com.lanriren.hero.ui.view.LoadingDialog;
import com.lanriren.hero.utils.NetworkUtil;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

// 该界面被查询到的用户显示介绍界面
public class QueryFriendDialog extends HomeBaseActivity {

	private Context mContext;
	public CircleImageView userImage;
	private TextView UserName;
	private TextView UserId;
	private Button mAddFriend;
	private RelativeLayout rl_success_toast;
	private RelativeLayout rel_friend;
	private LoadingDialog mLoadingDialog;
	private Friend friend;

	@Override
	public void initUI() {
		mPageName = getClass().getSimpleName();
		setContentView(R.layout.dialog_add_friend);
		userImage = (CircleImageView) findViewById(R.id.iv_user_image);
		UserName = (TextView) findViewById(R.id.tv_user_name);
		UserId = (TextView) findViewById(R.id.tv_user_id);
		mAddFriend = (Button) findViewById(R.id.bt_add_friend);
		rl_success_toast = (RelativeLayout) findViewById(R.id.rl_success_toast);
		rel_friend = (RelativeLayout) findViewById(R.id.rel_friend);
	}

	@Override
	public void initData() {
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		// Without this extra the views stay blank and the add button does nothing, because
		// processClick also checks friend for null.
		friend = (Friend) getIntent().getSerializableExtra("friend");
		if (friend != null) {
			UserName.setText(friend.getName());
			UserId.setText(getString(R.string.ueser_id) + friend.getId());
			ImageLoader.getInstance().displayImage(friend.getPhoto(), userImage, mImageOptions);
		}
	}

	@Override
	public void initListener() {

		mAddFriend.setOnClickListener(this);
		rl_success_toast.setOnClickListener(this);
		rel_friend.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// Tapping the backdrop or the success overlay closes the screen.
		case R.id.rel_friend:
		case R.id.rl_success_toast:
			finish();
			break;
		case R.id.bt_add_friend:// 添加好友
			// With no network connection the click is ignored silently: no loading dialog is shown
			// and no request is sent.
			if (friend != null && NetworkUtil.isNetworkConnected(mContext)) {

				// Each branch of mAddAsyncHttpResponseHandler dismisses this dialog again.
				mLoadingDialog.show();

				OkHttpUtils.addUser(
						"", 
						friend.getId() + "", 
						"", 
						"", mAddAsyncHttpResponseHandler);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 返回添加好友响应
	 */
	Callback mAddAsyncHttpResponseHandler = new Callback() {

		@Override
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
		}

		@Override
		public void onResponse(Response response) throws IOException {
			int response_code = response.code();
			// The response body can be read only once, so it is kept as a string for both
			// branches.
			final String respStr = response.body().string();
			if (response_code != 200) {
				mLoadingDialog.dismiss();
				try {
					final JSONObject json = new JSONObject(respStr);
					// OkHttp calls back on a background thread, so the toast and finish are posted
					// to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast(json.optString("message"));
							// Only a message equal to the make_friends_with_myself string closes
							// the screen; any other error leaves it open for another try.
							if (json.optString("message").equals(mContext.getResources().getString(R.string.make_friends_with_myself))) {
								finish();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				KLog.json(""+respStr);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLoadingDialog.dismiss();
						rl_success_toast.setVisibility(View.VISIBLE);
						showAnimation(rl_success_toast);
					}
				});
				// This is posted from the callback thread after the UI update has been queued, so
				// friend lists can reload.
				EventBus.getDefault().post(new RefreshFriendsEvent(true));
			}
		}
	};

	public void showAnimation(View v) {
		// Alpha stays at 1 from start to end, so the animation only holds the overlay on screen
		// for 2000 ms before its end callback closes the screen.
		AlphaAnimation aa = new AlphaAnimation(1, 1);
		aa.setDuration(2000);
		v.startAnimation(aa);
		aa.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}
}
