/*
 * Lets the user accept or decline a friend request for the Friend passed in the intent's "friend"
 * extra. Both buttons call OkHttpUtils.acceptFriend with the friend's ID and a true or false flag,
 * and they share one callback, mHanderRequest. A loading dialog is shown before each request and
 * dismissed at the start of both callback methods. Only a 200 response closes the screen. Any
 * other status toasts the server's message and leaves the buttons available for another try.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.CircleImageView;
import com.lanriren.band.ui.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HanderRequestDialog extends HomeBaseActivity {
    private Button mBtnOK;
    private Button mBtnCanle;
    public CircleImageView userImage;
    private TextView UserName;
    private TextView UserId;
    private Friend mFriend;
    private Context mContext;
    /**
     * Created in initData. processClick and the callback both use it, so initData must run before
     * any click.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.dialog_hander_request);
        userImage = (CircleImageView) findViewById(R.id.iv_user_image);
        UserName = (TextView) findViewById(R.id.tv_user_name);
        UserId = (TextView) findViewById(R.id.tv_user_id);
        mBtnOK = (Button) findViewById(R.id.btn_ok);
        mBtnCanle = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        mFriend = (Friend) getIntent().getSerializableExtra("friend");
        if (mFriend != null) {
            UserName.setText(mFriend.getName());
            UserId.setText(getString(R.string.ueser_id) + mFriend.getId());
            ImageLoader.getInstance().displayImage(mFriend.getPhoto(), userImage, mImageOptions);
        }
    }

    @Override
    public void initListener() {
        // The activity itself is the click listener for both buttons, and processClick tells them
        // apart by view id.
        mBtnOK.setOnClickListener(this);
        mBtnCanle.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // Decline sends false; accept (btn_ok) sends true. Both pass the same callback.
            case R.id.btn_cancel:
                mLoadingDialog.show();
                OkHttpUtils.acceptFriend(mFriend.getId(), false, mHanderRequest);
                break;
            case R.id.btn_ok:
                mLoadingDialog.show();
                OkHttpUtils.acceptFriend(mFriend.getId(), true, mHanderRequest);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by both buttons, so accept and decline get identical outcome handling.
     */
    com.squareup.okhttp.Callback mHanderRequest = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {

            // A network failure only closes the loading dialog and logs the request body; the
            // screen stays open and no message is shown.
            mLoadingDialog.dismiss();

            String requestStr = request.body().toString();
            KLog.e(requestStr);
        }

        @Override
        public void onResponse(Response response) throws IOException {

            mLoadingDialog.dismiss();

            int response_code = response.code();
            String response_result = response.body().string();
            // The error body is parsed as JSON and its "message" is shown. If parsing fails, a
            // timeout toast is shown instead.
            if (response_code != 200) {
                //提示添加好友失败
                JSONObject json = null;
                try {
                    json = new JSONObject(response_result);
                    showToast(json.optString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.net_timeout_toast);
                }

            } else {
                // A 200 response closes the request screen whether the user accepted or declined.
                finish();
            }
        }
    };

}
