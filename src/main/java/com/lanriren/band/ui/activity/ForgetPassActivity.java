/*
 * Runs a password-reset screen where the user enters a phone number or email, requests a
 * verification code, then submits that code with a new password typed twice. Input is checked
 * locally first: an identifier containing "@" is treated as an email, anything else as a mobile
 * number. Requests go through OkHttpUtils with two Callback fields. On a non-200 reply, the
 * server's "message" text is shown in a fading error banner. After a code is sent, the get-code
 * controls are detached and a once-per-second countdown runs on a main-looper Handler until it
 * re-attaches them; onDestroy cancels it.
 */
package com.lanriren.band.ui.activity;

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

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends HomeBaseActivity {

    private EditText mPhoneEditor;     //手机号码
    private EditText mCodeEditor;      //验证码
    private EditText mPasswordEditor;     //密码
    private EditText mPasswordAgainEditor;   //重复密码
    private TextView mForgetPass;    //找回密码
    private LinearLayout mErrorLayout;   //错误布局
    private TextView mErrorContent;   //错误内容
    private TextView mGetCode;       //获取验证码
    private LinearLayout mGetCodeLayout;
    private ImageView mPhoneLogo;

    /**
     * Bound to the main looper so the countdown Runnable runs on the UI thread, even though it is
     * first posted from the OkHttp response callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left before another code may be requested; the countdown decrements it and resets it
     * to 60 once it reaches zero.
     */
    private int mCount = 60; //倒计时
    /**
     * 倒计时60秒
     */
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            // Traced from mCount = 60: the first run shows 60 and leaves 59, and later runs show
            // 59 down to 1. The run after that finds 0, restores the controls and stops, about 60
            // seconds after the first tick. The next tick is scheduled before the label changes,
            // so each run queues the next one.
            if (mCount > 0) {
                mHandler.postDelayed(mCountDown,
                        1000);
                String text = String.format(getString(R.string.retry_get_code),
                        "" + mCount);
                mGetCode.setText(text);
                mCount--;
            } else {
                // Re-attaches the get-code listeners that the successful send removed.
                setListener(true);
                mCount = 60;
                mGetCode.setText(R.string.register_get_ver_code);// 接着获取验证码
            }
        }
    };

    @Override
    public void initUI() {
        this.mPageName = this.getClass().getSimpleName();
        this.setContentView(R.layout.activity_forgetpass);
        mPhoneEditor = (EditText) this.findViewById(R.id.account_editor);
        mCodeEditor = (EditText) this.findViewById(R.id.code_editor);
        mPasswordEditor = (EditText) this.findViewById(R.id.password_editor);
        mPasswordAgainEditor = (EditText) this.findViewById(R.id.password_again_editor);
        mForgetPass = (TextView) this.findViewById(R.id.tv_forgetpass);
        mErrorLayout = (LinearLayout) this.findViewById(R.id.error_layout);
        mErrorContent = (TextView) this.findViewById(R.id.error_content);
        mGetCode = (TextView) this.findViewById(R.id.get_code);
        mGetCodeLayout = (LinearLayout) this.findViewById(R.id.get_code_layout);
        mPhoneLogo = (ImageView) this.findViewById(R.id.phone_logo);
        // Only a Simplified Chinese locale gets the mobile icon; Traditional Chinese (Taiwan) and
        // every other locale get the email icon. Validation still accepts either kind of
        // identifier.
        if (AppConfig.isChinese(this) && !AppConfig.isChineseTw(this)) {
            // 简体中文
            mPhoneLogo.setImageResource(R.mipmap.register_ic_mobile);
        } else {
            mPhoneLogo.setImageResource(R.mipmap.register_ic_email);
        }
    }

    /**
     * The activity itself is passed as the click listener. Both get-code views register here, and
     * setListener later detaches and re-attaches them during the countdown.
     */
    @Override
    public void initListener() {
        //点击找回密码
        mForgetPass.setOnClickListener(this);
        // 获取验证码
        mGetCode.setOnClickListener(this);
        // 获取验证码
        mGetCodeLayout.setOnClickListener(this);
        /**
         * 标题栏返回
         */
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so it cannot touch views after the activity is
        // destroyed.
        mHandler.removeCallbacks(mCountDown);
        super.onDestroy();
    }

    /**
     * 设置获取验证码的点击事件
     *
     * @param state true 启用点击, false 禁用点击
     */
    private void setListener(boolean state) {
        // Taps are disabled by removing the listeners rather than by disabling the views, so
        // during the countdown a tap on either view does nothing.
        if (state) {
            mGetCode.setOnClickListener(this);
            mGetCodeLayout.setOnClickListener(this);
        } else {
            mGetCode.setOnClickListener(null);
            mGetCodeLayout.setOnClickListener(null);
        }
    }

    @Override
    protected void processClick(View v) {
        // The get-code text and its surrounding layout trigger the same request. The network check
        // comes before any field validation, so when offline only the toast appears.
        switch (v.getId()) {
            case R.id.get_code_layout:
            case R.id.get_code:// 获取验证码
                // 网络请求
                if (NetworkUtil.isNetworkConnected(this)) {
                    tryGetCode(mPhoneEditor.getText().toString());
                } else {
                    showToast(R.string.net_timeout_toast);
                }
                break;
            case R.id.tv_forgetpass:// 修改密码
                // 网络请求
                if (NetworkUtil.isNetworkConnected(this)) {
                    tryUpdatePassword(mPhoneEditor.getText().toString(), mCodeEditor.getText().toString(),
                            mPasswordEditor.getText().toString(), mPasswordAgainEditor.getText().toString());
                } else {
                    showToast(R.string.net_timeout_toast);
                }
                break;
        }
    }

    /**
     * 尝试发送验证码
     *
     * @param phone 手机号或邮箱
     */
    public void tryGetCode(String phone) {
        //校验手机号
        if (TextUtils.isEmpty(phone)) {
            showErrorContent(R.string.phone_or_email_null);
            return;
        }
        if (phone.contains("@")) {
            if (!StringUtils.isEmail(phone)) {
                showErrorContent(R.string.incorrect_email_format);
                return;
            }
            // 发送邮箱验证码
            showMyDialog();
            OkHttpUtils.sendResetVerifyEmail(phone, mGetCodeHandler);
        } else {
            if (!StringUtils.isMobileNum(phone)) {
                showErrorContent(R.string.incorrect_phone_format);
                return;
            }
            // 发送短信验证码
            showMyDialog();
            OkHttpUtils.sendResetVerifyCode(phone, mGetCodeHandler);
        }
    }

    /**
     * 获取验证码
     */
    private final Callback mGetCodeHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A transport failure here only logs and closes the dialog, with no toast, unlike the
            // reset callback.
            LogUtil.log("发送验证码失败");
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response)
                throws IOException {
            dismissMyDialog();
            int code = response.code();
            // The body is read once into a string, because a response body can be consumed only
            // once.
            String body = response.body().string();
            // Any status other than 200 counts as failure, and the body is parsed as JSON.
            // optString returns "" when "message" is missing, which would show an empty banner. A
            // non-JSON body falls to the toast instead.
            if (code != 200) {
                try {
                    // 网络响应失败
                    JSONObject object = new JSONObject(body);
                    String error = object.optString("message");
                    // 显示服务器返回的提示文字
                    showErrorContent(error);
                    LogUtil.log("发送验证码失败 e = " + error);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.net_timeout_toast);
                }
            } else {
                // On success, removing any queued tick before posting keeps a single countdown
                // chain; two chains would each decrement mCount, and the label would drop twice
                // per second.
                setListener(false);
                // 倒计时
                mHandler.removeCallbacks(mCountDown);
                mHandler.post(mCountDown);
                // 验证码发送成功
                showToast(R.string.get_code_success);
            }
        }
    };

    /**
     * 尝试直接修改密码
     */
    public void tryUpdatePassword(String phone, String code, String password, String passwordAgain) {
        //校验手机号
        if (TextUtils.isEmpty(phone)) {
            showErrorContent(R.string.phone_or_email_null);
            return;
        }
        if (phone.contains("@")) {
            if (!StringUtils.isEmail(phone)) {
                showErrorContent(R.string.incorrect_email_format);
                return;
            }
        } else {
            if (!StringUtils.isMobileNum(phone)) {
                showErrorContent(R.string.incorrect_phone_format);
                return;
            }
        }
        //检验验证码是否输入
        if (TextUtils.isEmpty(code)) {
            showErrorContent(R.string.please_input_code);
            return;
        }
        //检验密码是否输入
        if (TextUtils.isEmpty(password)) {
            showErrorContent(R.string.please_input_password);
            return;
        }
        //检验重复密码是否输入
        if (TextUtils.isEmpty(passwordAgain)) {
            showErrorContent(R.string.please_input_password_again);
            return;
        }
        // Both passwords must be 6 to 20 characters inclusive: 5 is rejected and 20 accepted. This
        // runs after the emptiness checks so that empty fields get their own messages, and the
        // equality check comes last.
        if (password.length() < 6 || password.length() > 20 || passwordAgain.length() < 6 || passwordAgain.length() > 20) {
            showErrorContent(R.string.incorrect_password_format);
            return;
        }
        if (!password.equals(passwordAgain)) {
            showErrorContent(R.string.two_password_incorrect);
            return;
        }
        showMyDialog();
        // resetPwd takes the phone number as its first argument and the email as its second, and
        // the unused one is passed as "". The password is sent as the MD5Util.MD5 result, not as
        // typed.
        if (phone.contains("@")) {
            OkHttpUtils.resetPwd("", phone,
                    MD5Util.MD5(password), code, mForgetPassHandler);
        } else {
            OkHttpUtils.resetPwd(phone, "",
                    MD5Util.MD5(password), code, mForgetPassHandler);
        }
    }

    /**
     * 修改密码
     */
    private final Callback mForgetPassHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            dismissMyDialog();
            LogUtil.log("修改密码失败");
            // Unlike the get-code callback, a transport failure here also tells the user through a
            // toast.
            showToast(R.string.net_timeout_toast);
        }

        @Override
        public void onResponse(Response response)
                throws IOException {
            dismissMyDialog();
            int code = response.code();
            String body = response.body().string();
            // Errors are handled the same way as in mGetCodeHandler: the server message goes to
            // the banner, and a non-JSON body gives the timeout toast.
            if (code != 200) {
                try {
                    // 网络响应失败
                    JSONObject object = new JSONObject(body);
                    String error = object.optString("message");
                    // 显示服务器返回的提示文字
                    showErrorContent(error);
                    LogUtil.log("修改密码失败 error = " + error);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.net_timeout_toast);
                }
            } else {
                //修改密码成功
                showToast(R.string.forget_pass_success);
                //跳转到登录页
                UIHelper.showLogin(ForgetPassActivity.this);
            }
        }
    };

    /**
     * 在UI线程中绘制提示文字
     */
    private void showErrorContent(final String msg) {
        // The work is posted with runOnUiThread because this is called from OkHttp callbacks as
        // well as from click handling. Each call replaces the previous message and restarts the
        // fade.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorContent.setText(msg);
                // 动画显示出来
                showAnimation(mErrorLayout);
            }
        });
    }

    /**
     * 在UI线程中绘制提示文字
     */
    private void showErrorContent(final int resId) {
        // Resolves the string resource, then uses the String overload so both paths share the
        // banner logic.
        final String msg = getResources().getString(resId);
        showErrorContent(msg);
    }


    /**
     * 透明渐变动画
     */
    public void showAnimation(View view) {
        // Fades from full opacity to 30% over 2000 ms. When it ends, the listener hides
        // mErrorLayout, not the view that was passed in, so the banner disappears about two
        // seconds after each message.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setDuration(2000);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mErrorLayout.setVisibility(View.INVISIBLE);
            }
        });
    }
}
