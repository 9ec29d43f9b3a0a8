/*
 * Signs a user in with a phone number or email plus a password, or through a third-party platform
 * picked from a bottom popup. Tapping login first asks the server for its time and stores the
 * offset from the local clock; only after that are the fields checked and the credentials posted
 * with the password MD5-hashed. The password route and the third-party route both end in
 * loginSuccess, which saves the user and opens the next screen. Network callbacks report errors
 * through showErrorContent, which moves onto the UI thread before touching views.
 */
package com.lanriren.hero.ui.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.db.bean.UserInfo;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.http.ParamJson;
import com.lanriren.hero.http.URLs;
import com.lanriren.hero.third.ThirdLoginHelper;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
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

/**
 * 1. 登录成功后的处理。主要处理两种情况
 * [1] 新用户，跳转到初始化信息界面
 * [2] 老用户，未看过引导则跳转到引导页，否则跳转到主页面
 * 2. 登录失败处理。
 */
public class LoginActivity extends HomeBaseActivity {
    private EditText mPhone;
    private EditText mPassWord;
    private TextView mLogin;
    private TextView mRegister;
    private LinearLayout mErrorLayout;
    private TextView mErrorContent;
    private TextView mLoginThird;
    private LinearLayout mForgetLayout;
    /**
     * Built on demand by getPopupWindow and set back to null when its content is touched, so the
     * next open builds a new one.
     */
    private PopupWindow popupWindow;

    @Override
    public void initUI() {

        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_login);
        mPhone = (EditText) findViewById(R.id.phone_editor);
        mPassWord = (EditText) findViewById(R.id.password_editor);
        mLogin = (TextView) findViewById(R.id.tv_login);
        mRegister = (TextView) findViewById(R.id.register_action);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorContent = (TextView) findViewById(R.id.error_content);
        mLoginThird = (TextView) findViewById(R.id.tv_fp_login);
        mForgetLayout = (LinearLayout) findViewById(R.id.forget_password_layout);

        // setFlags replaces all of the paint's flags with underline alone, so anti-aliasing is
        // turned back on by the next line.
        mLoginThird.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLoginThird.getPaint().setAntiAlias(true);

        // On API 21 and above, the translucent flag must be cleared and system-bar backgrounds
        // enabled for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#1889a9"));
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        mRegister.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mForgetLayout.setOnClickListener(this);
        mLoginThird.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.forget_password_layout:
                UIHelper.showForgetPassword(this);
                break;
            case R.id.tv_login:
                // Without a connection only a toast is shown. With one, the server-time request
                // runs first, and its callback starts the real login.
                if (NetworkUtil.isNetworkConnected(this)) {
                    getServiceTime();
                } else {
                    showToast(R.string.network_not_connected);
                }
                break;
            case R.id.register_action:
                UIHelper.showRegister(this);
                break;
            case R.id.tv_fp_login:
                pupLoginPanel();
                break;
        }
    }

    /**
     * 获取登录时服务器时间
     */
    private void getServiceTime() {
        try {
            // The offset is stored before the login request is sent. A 200 body that is not JSON
            // still proceeds to login with the offset unchanged, but a non-200 status stops here
            // with a failure message.
            OkHttpUtils.post(URLs.DOMESTIC_SERVICE_TIME, "", new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtil.log("登录时候获取服务器时间失败");
                    showErrorContent(R.string.login_failure);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    int response_code = response.code();
                    String body = response.body().string();
                    LogUtil.logJson(body);
                    if (response_code == 200) {
                        try {
                            JSONObject jo = new JSONObject(body);
                            long serviceTime = jo.optLong("time");
                            long timeMillis = System.currentTimeMillis();
                            LogUtil.log("timeMillis = " + timeMillis);
                            LogUtil.log("serviceTime = " + serviceTime);
                            // The offset is server time minus local time; for example, a server
                            // time of 1,000,500 and a local time of 1,000,000 store 500. A missing
                            // "time" field makes optLong return 0, which stores minus the local
                            // clock.
                            long timeDiff = serviceTime - timeMillis;
                            AppConfig.setTimeDiff(timeDiff);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        doLoginAction();
                    } else {
                        try {
                            JSONObject jo = new JSONObject(body);
                            LogUtil.log(jo.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showErrorContent(R.string.login_failure);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 处理登录
     */
    private void doLoginAction() {
        // The fields are read on the UI thread because this runs from the network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tryLogin(mPhone.getText().toString(), mPassWord.getText().toString());
            }
        });
    }

    /**
     * The popup shown is either the existing one, dismissed first, or a new one from
     * initPopuptWindow. Its buttons are wired on every open, so a rebuilt view also gets
     * listeners.
     */
    public void pupLoginPanel() {
        getPopupWindow();
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        /** 设置各个点击事件 */
        View contentView = popupWindow.getContentView();
        contentView.findViewById(R.id.login_wechat).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.login_qq).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.login_linkin).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.login_whatsapp).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.login_facebook).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.login_twitter).setOnClickListener(mClickListener);

    }

    /**
     * 第三方登录按钮点击
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        // Each handled platform starts its login and then closes the popup. popupWindow may
        // already be null if a touch dismissed it, hence the null checks.
        @Override
        public void onClick(View clickedView) {
            switch (clickedView.getId()) {
                case R.id.login_wechat:
                    loginThirdPlatform("Wechat");
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    break;
                case R.id.login_qq:
                    loginThirdPlatform("QQ");
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    break;
                case R.id.login_linkin:
                    loginThirdPlatform("LinkedIn");
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    break;
                case R.id.login_facebook:
                    loginThirdPlatform("Facebook");
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    break;
                case R.id.login_twitter:
                    loginThirdPlatform("Twitter");
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * 处理登录
     *
     * @param user_info 手机号码或邮箱
     * @param pass      密码
     */
    public void tryLogin(String user_info, String pass) {
        // Checks run in order: empty account, empty password, then format. The first failure shows
        // its message, and nothing is sent. An account containing "@" is checked as an email and
        // sent in the second slot, otherwise as a phone number in the first; the unused slot gets
        // an empty string.
        if (TextUtils.isEmpty(user_info)) {
            showErrorContent(R.string.login_hint_phone);
        } else if (TextUtils.isEmpty(pass)) {
            showErrorContent(R.string.login_hint_pass);
        } else {
            // 这里来判断是邮箱还是手机号码
            if (user_info.contains("@")) {
                // 邮箱
                if (!StringUtils.isEmail(user_info)) {
                    showErrorContent(R.string.incorrect_email_format);
                } else {
                    // 验证通过
                    // 显示登录的弹框
                    showMyDialog();
                    OkHttpUtils.login("", user_info, MD5Util.MD5(pass), mLoginHandler);
                }
            } else {
                // 手机号码
                if (!StringUtils.isMobileNum(user_info)) {
                    showErrorContent(R.string.incorrect_phone_format);
                } else {
                    // 通过验证
                    showMyDialog();
                    OkHttpUtils.login(user_info, "", MD5Util.MD5(pass), mLoginHandler);
                }
            }
        }
    }

    /**
     * 登录结果的处理结果
     */
    private final Callback mLoginHandler = new Callback() {
        // Both handlers close the progress dialog opened by tryLogin. A transport failure shows
        // the generic login failure message.
        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.log("登录失败 e =" + e.getMessage());
            showErrorContent(R.string.login_failure);
            LoginActivity.this.dismissMyDialog();
        }

        // A non-200 reply shows the server's "message" field; if that body is not JSON, nothing is
        // shown and only the log records it. A 200 reply goes to loginSuccess with no openId.
        @Override
        public void onResponse(Response res) throws IOException {
            LoginActivity.this.dismissMyDialog();
            int code = res.code();
            String body = res.body().string();
            if (code != 200) {
                try {
                    JSONObject jo = new JSONObject(body);
                    showErrorContent(jo.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.log("登录失败 code =" + code);
                LogUtil.log("登录失败 body =" + body);
            } else {
                LogUtil.log("登录成功");
                loginSuccess(null, body);
            }
        }
    };

    /**
     * Shared by password and third-party login. The stored password is the MD5 of the typed
     * password, or of a fixed default when the field is empty, for example on a third-party login
     * with nothing typed. A missing "register-time" is stored as 0, and the openId is kept only
     * when non-empty.
     */
    private void loginSuccess(String openId, String body) {
        UserInfo userInfo = ParamJson.paramJsonUserInfo(body);
        if (!TextUtils.isEmpty(mPassWord.getText().toString())) {
            userInfo.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
        } else {
            userInfo.setPassword(MD5Util.MD5("123456"));
        }

        try {
            JSONObject jo = new JSONObject(body);
            long time = jo.optLong("register-time", 0);
            AppConfig.setRegisterTime(time);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (!TextUtils.isEmpty(openId))
            userInfo.setOpenId(openId);
        // The user is saved before routing. A new account goes to initial info; an existing one
        // sees the introduction with flag 0 until the guide is marked seen, and then goes to main.
        // finish() closes this screen whichever of them opens.
        AppConfig.setLoginHistory(true);
        AppConfig.setUserInfo(userInfo);
        // 判断是否是初始化新用户
        if (AppConfig.getNewAccount()) {
            UIHelper.showInitInfo(LoginActivity.this);
        } else {
            if (!AppConfig.getInitGuideHelp()) {
                UIHelper.showIntroduction(LoginActivity.this, 0);
            } else {
                UIHelper.showMain(LoginActivity.this);
            }
        }
        finish();
    }

    /**
     * 显示错误信息
     */
    public void showErrorContent(int stringId) {
        // Resolves the string resource and hands it to the String overload.
        String str = getString(stringId);
        showErrorContent(str);
    }

    public void showErrorContent(final String errorString) {
        // Posted to the UI thread so network callbacks can call this method. The error layout is
        // shown, then faded and hidden by showAnimation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorContent.setText(errorString);
                showAnimation(mErrorLayout);
            }
        });
    }

    public void showAnimation(View v) {
        // Fades the view from full to 0.3 opacity over 2000 ms. When the fade ends, the handler
        // hides mErrorLayout, whichever view was passed in.
        AlphaAnimation aa = new AlphaAnimation(1, 0.3f);
        aa.setDuration(2000);
        v.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mErrorLayout.setVisibility(View.GONE);
            }
        });
    }

    public interface ThirdLoginListener {
        void onLoginThirdSuccess(String openId, String body);

        void onLoginFailure();

        void onLoginCancel();
    }

    /**
     * Each outcome first closes the progress dialog opened by loginThirdPlatform. A success then
     * follows the same path as a password login, with the openId added.
     */
    private final ThirdLoginListener mThirdLoginListener = new ThirdLoginListener() {
        @Override
        public void onLoginThirdSuccess(String openId, String body) {
            LoginActivity.this.dismissMyDialog();
            loginSuccess(openId, body);
        }

        @Override
        public void onLoginFailure() {
            LoginActivity.this.dismissMyDialog();
            showErrorContent(R.string.error_third_login);
        }

        @Override
        public void onLoginCancel() {
            LoginActivity.this.dismissMyDialog();
            showErrorContent(R.string.cancel_third_login);
        }
    };

    /**
     * @param platformName 第三方平台名称
     */
    private void loginThirdPlatform(String platformName) {
        showMyDialog();
        ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper(LoginActivity.this, platformName, mThirdLoginListener);
        thirdLoginHelper.login();
    }

    protected void initPopuptWindow() {
        // 获取第三方登录弹窗布局的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popup_thrid_login, null, false);
        // The last argument makes the popup focusable. Touching its content dismisses it and
        // clears the field, and returning false leaves the touch event unconsumed.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸弹窗视图时关闭弹窗
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }


    /**
     * If a popup exists, it is dismissed here and shown again by pupLoginPanel; otherwise a new
     * one is built.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

}
