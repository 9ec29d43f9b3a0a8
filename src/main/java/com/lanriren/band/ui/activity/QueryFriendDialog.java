/*
 * Shows a found user on a dialog-styled screen and lets the user send an add-friend request.
 * initUI binds the views, initData fills them from the Friend passed as the "friend" intent extra,
 * and processClick either starts the request or closes the screen. The OkHttp callback reports the
 * outcome. On HTTP 200 it shows a success banner for two seconds, posts a RefreshFriendsEvent and
 * closes; otherwise it shows the server's message as a toast.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.event.RefreshFriendsEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.CircleImageView;
import com.lanriren.band.ui.view.LoadingDialog;
import com.lanriren.band.utils.NetworkUtil;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryFriendDialog extends HomeBaseActivity {

    public CircleImageView userImage;
    private TextView UserName;
    private TextView UserId;
    private Button mAddFriend;
    private Friend friend;
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout rl_success_toast;
    private RelativeLayout rel_friend;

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
        mContext = QueryFriendDialog.this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        // If the extra is missing the views keep their layout defaults, but the add button still
        // needs friend, because processClick reads its id.
        friend = (Friend) getIntent().getSerializableExtra("friend");
        if (friend != null) {
            UserName.setText(friend.getName());
            String idStr = getString(R.string.ueser_id);
            // The label string is joined directly to the numeric id, with no separator added here.
            UserId.setText(idStr + friend.getId());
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
        int id = v.getId();
        if (id == R.id.bt_add_friend) {
            // With no connection the tap does nothing: no dialog, no request and no message.
            if (NetworkUtil.isNetworkConnected(mContext)) {

                mLoadingDialog.show();
                // Only the friend's id is sent; the other three arguments are empty strings. Each
                // callback path dismisses the loading dialog shown above.
                OkHttpUtils.addUser("", (friend.getId() + ""), "", "", mAddAsyncHttpResponseHandler);
            }
        } else if (id == R.id.rl_success_toast || id == R.id.rel_friend) {
            finish();
        }

    }

    /**
     * OkHttp calls these methods off the main thread, which is why onResponse moves its view
     * changes and toasts into runOnUiThread.
     */
    com.squareup.okhttp.Callback mAddAsyncHttpResponseHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            showToast(R.string.net_timeout_toast);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int statusCode = response.code();
            // The body is read once into a string, then parsed as JSON on error or logged on
            // success.
            String responseBody = response.body().string();
            if (statusCode != 200) {
                mLoadingDialog.dismiss();
                try {
                    final JSONObject json = new JSONObject(responseBody);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(json.optString("message"));
                            String message = json.optString("message");
                            // When the server's message equals the localized
                            // make_friends_with_myself string, the screen closes after the toast;
                            // any other error leaves it open so the user can try again.
                            if (message.equals(mContext.getResources().getString(R.string.make_friends_with_myself))) {
                                finish();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // An error body that is not JSON is only logged, so the user sees no toast.
                    e.printStackTrace();
                }
            } else {
                KLog.json(responseBody + "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        rl_success_toast.setVisibility(View.VISIBLE);
                        showAnimation(rl_success_toast);
                    }
                });
                // Posted from the callback thread once the request succeeds, so subscribers to
                // RefreshFriendsEvent learn that a friend was added.
                EventBus.getDefault().post(new RefreshFriendsEvent(true));
            }
        }
    };

    /**
     * The alpha stays at 1.0 from start to end, so nothing visibly changes. The animation serves
     * only as a two-second timer whose end closes the screen.
     */
    public void showAnimation(View v) {
        AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 1.0f);
        mHiddenAction.setDuration(2000);
        v.startAnimation(mHiddenAction);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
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
