/*
 * Drives a password-reset screen where the user enters a phone number or email, requests a
 * verification code, then submits that code with a new password typed twice. Clicks go through
 * processClick to tryGetCode or tryUpdatePassword, which validate the input locally, show a dialog
 * and pass the request to OkHttpUtils with one of two Callback fields. Those callbacks close the
 * dialog and either show the server's message in the error strip or, on HTTP 200, start the resend
 * countdown or open the login screen. The countdown shares mCount, mHandler and the click
 * listeners of the code views, which are removed while it runs and restored when it ends.
 */
package com.lanriren.hero.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.MD5Util;
import com.lanriren.hero.utils.NetworkUtil;
import com.lanriren.hero.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends HomeBaseActivity {

    private TextView mForgetPass;
    private EditText mPhoneEditor;
    private EditText mCodeEditor;
    private EditText mPasswordEditor;
    private EditText mPasswordAgainEditor;
    private LinearLayout mErrorLayout;
    private TextView mErrorContent;
    private TextView mGetCode;
    private LinearLayout mGetCodeLayout;
    private ImageView mPhoneLogo;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left before another code may be requested; the runnable counts it down and puts it
     * back to 60 when it reaches zero.
     */
    private int mCount = 60;
    /**
     * Ticks once a second on the main looper. Starting from 60, the first run shows 60 and leaves
     * 59; after sixty runs showing 60 down to 1 the count is 0, so the next run re-enables the
     * code views and restores the label, about a minute after the request succeeded.
     */
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            if (mCount > 0) {
                // Each positive tick queues the next one; the chain stops only through the else
                // branch.
                mHandler.postDelayed(mCountDown, 1000);
                String format = String.format(getString(R.string.retry_get_code), "" + mCount);
                mGetCode.setText(format);
                mCount--;
            } else {
                // Resetting here means the next successful request starts a full minute again.
                setListener(true);
                mCount = 60;
                mGetCode.setText(R.string.register_get_ver_code);
            }
        }
    };

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_forgetpass);
        mPhoneEditor = (EditText) findViewById(R.id.phone_editor);
        mCodeEditor = (EditText) findViewById(R.id.code_editor);
        mPasswordEditor = (EditText) findViewById(R.id.password_editor);
        mPasswordAgainEditor = (EditText) findViewById(R.id.password_again_editor);
        mForgetPass = (TextView) findViewById(R.id.tv_forgetpass);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorContent = (TextView) findViewById(R.id.error_content);
        mGetCode = (TextView) findViewById(R.id.get_code);
        mGetCodeLayout = (LinearLayout) findViewById(R.id.get_code_layout);
        mPhoneLogo = (ImageView) findViewById(R.id.phone_logo);
        // Only a Chinese locale that is not the Taiwan variant gets the mobile icon; every other
        // locale gets the other drawable.
        if (AppConfig.isChinese(this)&&!AppConfig.isChineseTw(this)){
            mPhoneLogo.setImageResource(R.drawable.register_ic_mobile);
        }else {
            mPhoneLogo.setImageResource(R.drawable.register_emial_name);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        mForgetPass.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mGetCodeLayout.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * Attaches or detaches the activity as listener on both code views together; passing false is
     * how the countdown blocks repeated requests.
     */
    private void setListener(boolean flag) {
        if (flag) {
            mGetCode.setOnClickListener(this);
            mGetCodeLayout.setOnClickListener(this);
        } else {
            mGetCode.setOnClickListener(null);
            mGetCodeLayout.setOnClickListener(null);
        }
    }


    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            // The label and its surrounding layout share one branch, so a tap on either requests a
            // code. The network check comes before any validation, so an offline user sees a toast
            // rather than a format error.
            case R.id.get_code:
            case R.id.get_code_layout:
                if (NetworkUtil.isNetworkConnected(this)) {
                    tryGetCode(mPhoneEditor.getText().toString());
                } else {
                    showToast(R.string.network_not_connected);

                }
                break;
            case R.id.tv_forgetpass:
                if (NetworkUtil.isNetworkConnected(this)) {
                    tryUpdatePassword(
                            mPhoneEditor.getText().toString(),
                            mCodeEditor.getText().toString(),
                            mPasswordEditor.getText().toString(),
                            mPasswordAgainEditor.getText().toString());
                } else {
                    showToast(R.string.network_not_connected);

                }
                break;
            default:
                break;
        }
    }

    public void tryGetCode(String input) {
        if (TextUtils.isEmpty(input)) {
            showErrorContent(R.string.phone_or_email_null);
        } else {
            if (input.contains("@")) {
                if (!StringUtils.isEmail(input)) {
                    showErrorContent(R.string.incorrect_email_format);
                } else {
                    showMyDialog();
                    OkHttpUtils.sendResetVerifyEmail(input, mGetCodeHandler);
                }
            } else {
                if (!StringUtils.isMobileNum(input)) {
                    showErrorContent(R.string.incorrect_phone_format);
                } else {
                    showMyDialog();
                    OkHttpUtils.sendResetVerifyCode(input, mGetCodeHandler);
                }
            }

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error shows at a
     * time: account format, then code, password, repeat, length and finally equality.
     */
    public void tryUpdatePassword(String input, String regCode, String pass, String repass) {
        if (TextUtils.isEmpty(input)) {
            showErrorContent(R.string.phone_or_email_null);
        } else {
            if (input.contains("@")) {
                if (!StringUtils.isEmail(input)) {
                    showErrorContent(R.string.incorrect_email_format);
                    return;
                }
            } else {
                if (!StringUtils.isMobileNum(input)) {
                    showErrorContent(R.string.incorrect_phone_format);
                    return;
                }
            }
            if (TextUtils.isEmpty(regCode)) {
                showErrorContent(R.string.please_input_code);
            } else if (TextUtils.isEmpty(pass)) {
                showErrorContent(R.string.please_input_password);
            } else if (TextUtils.isEmpty(repass)) {
                showErrorContent(R.string.please_input_password_again);
            } else if (pass.length() < 6 || pass.length() > 20 || repass.length() < 6
                    || repass.length() > 20) {
                // Both entries must be 6 to 20 characters long; a five-character "abc12" or any
                // 21-character entry fails here before the equality check.
                showErrorContent(R.string.incorrect_password_format);
            } else if (!pass.equals(repass)) {
                showErrorContent(R.string.two_password_incorrect);
            } else {
                showMyDialog();
                if (input.contains("@")) {
                    OkHttpUtils.resetPwd("", input, MD5Util.MD5(pass), regCode, mForgetPassHandler);
                } else {
                    OkHttpUtils.resetPwd(input, "", MD5Util.MD5(pass), regCode, mForgetPassHandler);
                }
            }
        }
    }

    // 发送验证码的回调
    private final Callback mGetCodeHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // On a transport failure only the dialog is closed; no message is shown and the code
            // views stay enabled.
            LogUtil.log("发送验证码失败");
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            int code = response.code();
            // The body is read once into res because it is used both for JSON parsing and, if
            // parsing fails, shown as it is.
            String res = response.body().string();
            if (code != 200) {
                try {
                    JSONObject obj = new JSONObject(res);
                    // optString yields an empty string when the body has no message key, so such a
                    // response shows an empty error strip.
                    String error = obj.optString("message");
                    showErrorContent(error);
                    LogUtil.log("发送验证码失败 e = " + error);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorContent(res);
                }
            } else {
                setListener(false);
                // Removing pending ticks first keeps a single countdown chain, so a second success
                // cannot make the count fall two steps per second.
                mHandler.removeCallbacks(mCountDown);
                mHandler.post(mCountDown);
                showToast(R.string.get_code_success);
            }
        }
    };

    // 提交修改密码的回调
    private final Callback mForgetPassHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            dismissMyDialog();
            LogUtil.log("修改密码失败");
            // Unlike the code callback, a transport failure here is reported with the
            // network-not-connected text.
            showErrorContent(R.string.network_not_connected);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            int code = response.code();
            String res = response.body().string();
            if (code != 200) {
                try {
                    JSONObject obj = new JSONObject(res);
                    String error = obj.optString("message");
                    showErrorContent(error);
                    LogUtil.log("修改密码失败 error = " + error);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorContent(res);
                }
            } else {
                showToast(R.string.forget_pass_success);
                // On success the login screen is opened; this activity is not finished here.
                UIHelper.showLogin(ForgetPassActivity.this);
            }
        }
    };


    private void showErrorContent(int stringId) {
        // Resolves the resource and defers to the String overload, so both paths share the same
        // display and fade.
        String error = getString(stringId);
        showErrorContent(error);
    }

    private void showErrorContent(final String error) {
        // Posted to the UI thread so the network callbacks can call this whatever thread they run
        // on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorContent.setText(error);
                showAnimation(mErrorLayout);
            }
        });
    }

    public void showAnimation(View view) {
        // Fades from full to 30% opacity over two seconds.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);       //渐变动画
        animation.setDuration(2000);                                 //动画时长
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end handler hides mErrorLayout itself, not the view passed in, so the error
                // strip disappears after each fade.
                mErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


}
