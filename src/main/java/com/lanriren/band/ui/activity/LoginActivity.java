/*
 * Signs a user in with either a phone number or an email plus password, or through a third-party
 * platform picked from a bottom popup. A password login first fetches the server time and stores
 * the server-minus-local clock offset; only then does it check the fields and send the login
 * request with an MD5 hash of the password. Both kinds of login end in loginSuccess, which parses
 * and stores the user, marks the session as logged in and opens the next screen. Errors appear in
 * a fading banner that is posted to the UI thread, so network callbacks can raise them.
 */
package com.lanriren.band.ui.activity;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.http.URLs;
import com.lanriren.band.third.ThirdLoginHelper;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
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

public class LoginActivity extends HomeBaseActivity {


    private EditText mPhone;
    private EditText mPassWord;
    private TextView mLogin;
    private TextView mRegister;

    private LinearLayout mErrorLayout;
    private TextView mErrorContent;
    private LinearLayout mForgetLayout;
    private TextView mLoginThird;
    private PopupWindow popupWindow;

    @Override
    public void initUI() {
        try {

            mPageName = getClass().getSimpleName();
            setContentView(R.layout.activity_login);

            mPhone = (EditText) findViewById(R.id.account_editor);
            mPassWord = (EditText) findViewById(R.id.password_editor);
            mLogin = (TextView) findViewById(R.id.tv_login);
            mRegister = (TextView) findViewById(R.id.register_action);
            mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
            mErrorContent = (TextView) findViewById(R.id.error_content);
            mForgetLayout = (LinearLayout) findViewById(R.id.forget_password_layout);
            mLoginThird = (TextView) findViewById(R.id.tv_fp_login);
            mLoginThird.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            mLoginThird.getPaint().setAntiAlias(true);//抗锯齿

            ImageView iv_login_logo = (ImageView) findViewById(R.id.phone_logo);

            // Only a Chinese locale that is not the Taiwan variant shows the mobile icon; every
            // other locale shows the email icon. The icon is just a hint, since tryLogin accepts
            // either form in any locale.
            if (AppConfig.isChinese(this) && !AppConfig.isChineseTw(this)) {
                iv_login_logo.setBackgroundResource(R.mipmap.register_ic_mobile);
            } else {
                iv_login_logo.setBackgroundResource(R.mipmap.register_ic_email);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {


    }

    @Override
    public void initListener() {
        try {
            if (mRegister!=null){
                mRegister.setOnClickListener(this);
            }
            mLogin.setOnClickListener(this);
            mForgetLayout.setOnClickListener(this);
            mLoginThird.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by view id. Login first checks connectivity and then starts with the server-time
     * request; the other ids open registration, password reset or the third-party panel.
     */
    @Override
    protected void processClick(View v) {

        if (v.getId() == R.id.tv_login) {
            if (NetworkUtil.isNetworkConnected(this))
                getServiceTime();
            else
                showToast(R.string.net_timeout_toast);
        } else if (v.getId() == R.id.register_action) {
            UIHelper.showRegister(this);
        } else if (v.getId() == R.id.forget_password_layout) {
            UIHelper.showForgetPassword(this);
        } else if (v.getId() == R.id.tv_fp_login) {
            pupLoginPanel();
        }

    }

    /**
     * 获取服务器时间
     */
    private void getServiceTime() {
        // The login request is chained behind this call. On HTTP 200 the offset is saved and
        // doLoginAction runs even if the body fails to parse; on any other code, or on failure,
        // only an error is shown and no login is sent.
        try {

            OkHttpUtils.post(URLs.DOMESTIC_SERVICE_TIME, "", new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtil.log("登录时候获取服务器时间失败");
                    showErrorContent(R.string.login_failure);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    int code = response.code();
                    // A response body can be read only once, so it is kept in a string for both
                    // logging and parsing.
                    String body = response.body().string();
                    LogUtil.logJson(body);
                    if (code == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // A missing "time" field reads as 0. For example, a server time of
                            // 1,000,500 ms and a local time of 1,000,000 ms store a diff of 500;
                            // with the field absent, the diff would be minus the local clock.
                            long serviceTime = jsonObject.optLong("time");
                            long timeMillis = System.currentTimeMillis();
                            LogUtil.log("timeMillis = " + timeMillis);
                            LogUtil.log("serviceTime = " + serviceTime);
                            AppConfig.setTimeDiff(serviceTime - timeMillis);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        doLoginAction();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            String error = jsonObject.optString("message");
                            LogUtil.log(error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showErrorContent(R.string.login_failure);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field values are read on the UI thread, because this runs from the network callback.
     */
    private void doLoginAction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tryLogin(mPhone.getText().toString(), mPassWord.getText().toString());
            }
        });
    }

    /**
     * The Wechat, QQ, LinkedIn, Facebook and Twitter buttons map their id to a platform name,
     * start that login and close the panel.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.login_wechat) {
                loginThirdPlatform("Wechat");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if (id == R.id.login_qq) {
                loginThirdPlatform("QQ");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if (id == R.id.login_linkin) {
                loginThirdPlatform("LinkedIn");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if (id == R.id.login_whatsapp) {

            } else if (id == R.id.login_facebook) {
                loginThirdPlatform("Facebook");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if (id == R.id.login_twitter) {
                loginThirdPlatform("Twitter");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        }
    };

    /**
     * getPopupWindow either builds the window or dismisses the previous one before it is shown
     * again here. The button listeners are bound on every call, and rebinding simply replaces the
     * earlier ones.
     */
    public void pupLoginPanel() {
        getPopupWindow();
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        View parent = popupWindow.getContentView();
        View v_wechat = parent.findViewById(R.id.login_wechat);
        v_wechat.setOnClickListener(mClickListener);
        View v_QQ = parent.findViewById(R.id.login_qq);
        v_QQ.setOnClickListener(mClickListener);
        View v_linkin = parent.findViewById(R.id.login_linkin);
        v_linkin.setOnClickListener(mClickListener);

        View v_whatsapp = parent.findViewById(R.id.login_whatsapp);
        v_whatsapp.setOnClickListener(mClickListener);

        View v_facebook = parent.findViewById(R.id.login_facebook);
        v_facebook.setOnClickListener(mClickListener);

        View v_twitter = parent.findViewById(R.id.login_twitter);
        v_twitter.setOnClickListener(mClickListener);
    }

    /**
     * Checks run in order: empty account, then empty password, then format. An account containing
     * "@" must pass the email check and is sent as the email argument with an empty phone. Any
     * other account must be a mobile number and is sent as the phone argument with an empty email.
     * Only the password's MD5 hash is sent, and any failed check shows an error and sends nothing.
     */
    public void tryLogin(final String account, String password) {

        if (TextUtils.isEmpty(account)) {
            showErrorContent(R.string.login_hint_phone);
            return;
        } else if (TextUtils.isEmpty(password)) {
            showErrorContent(R.string.login_hint_pass);
        } else if (account.contains("@")) {
            if (!StringUtils.isEmail(account)) {
                showErrorContent(R.string.incorrect_email_format);
                return;
            }
            showMyDialog();
            OkHttpUtils.login("", account, MD5Util.MD5(password), mLoginHandler);
        } else {
            if (!StringUtils.isMobileNum(account)) {
                showErrorContent(R.string.incorrect_phone_format);
                return;
            }
            showMyDialog();
            OkHttpUtils.login(account, "", MD5Util.MD5(password), mLoginHandler);
        }

    }

    /**
     * Closes the wait dialog first on both paths. A non-200 reply shows the server's "message"
     * text, which is empty if the field is missing; a body that is not JSON is only logged and
     * shows no banner. HTTP 200 passes the raw body to loginSuccess with no open id.
     */
    private final Callback mLoginHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.log("登录失败 e =" + e.getMessage());
            showErrorContent(R.string.login_failure);
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            int code = response.code();
            String body = response.body().string();

            if (code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String error = jsonObject.optString("message");
                    showErrorContent(error);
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
     * Receives ThirdLoginHelper's results. A success carries the platform user id and the server
     * body, and loginSuccess handles them as it does a password login.
     */
    private final ThirdLoginListener mThirdLoginListener = new ThirdLoginListener() {

        @Override
        public void onLoginThirdSuccess(String id, String body) {
            dismissMyDialog();
            loginSuccess(id, body);
        }

        @Override
        public void onLoginFailure() {
            dismissMyDialog();
            showErrorContent(R.string.error_third_login);
        }

        @Override
        public void onLoginCancel() {
            dismissMyDialog();
            showErrorContent(R.string.cancel_third_login);
        }
    };

    /**
     * The id is null for password logins and the platform id for third-party ones. Any text still
     * in the password box when this runs is hashed and stored as the password. "register-time"
     * falls back to 0 when absent. A new account goes to the initial-info screen; otherwise the
     * user goes to the introduction if the guide has not been seen, or else to main. finish then
     * removes the login screen.
     */
    private void loginSuccess(String id, String body) {

        UserInfo userInfo = ParamJson.paramJsonUserInfo(body);

        if (!TextUtils.isEmpty(mPassWord.getText().toString()))
            userInfo.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
        else {  //第三方登录初始密码123456
            userInfo.setPassword(MD5Util.MD5("123456"));
        }

        try {
            JSONObject jsonObject = new JSONObject(body);
            long registerTime = jsonObject.optLong("register-time", 0);
            AppConfig.setRegisterTime(registerTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a non-empty id is stored as the open id, so password logins keep whatever ParamJson
        // produced.
        if (!TextUtils.isEmpty(id))
            userInfo.setOpenId(id);

        // These flags and the user record are saved before any screen opens, so the next screen
        // already sees the logged-in state.
        AppConfig.setLoginHistory(true);
        AppConfig.setCookiesLogin(true);
        AppConfig.setUserInfo(userInfo);

        if (AppConfig.getNewAccount()) {
            UIHelper.showInitInfo(this);
        } else {
            if (!AppConfig.getInitGuideHelp()) {
                UIHelper.showIntroduction(this, 0);
            } else {
                UIHelper.showMain(this);
            }
        }

        finish();
    }

    public void showErrorContent(int resId) {
        showErrorContent(getString(resId));
    }

    /**
     * Posts to the UI thread so that network callbacks can call it; each call replaces the text
     * and restarts the fade.
     */
    public void showErrorContent(final String errorString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorContent.setText(errorString);
                showAnimation(mErrorLayout);
            }
        });
    }

    /**
     * Fades the view from full to 30% opacity over 2 seconds. The animation does not keep its end
     * state, and when it ends mErrorLayout is hidden, whichever view was animated.
     */
    public void showAnimation(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
        alphaAnimation.setDuration(2000);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mErrorLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * A new helper is made for each attempt, and every mThirdLoginListener callback closes the
     * wait dialog shown here.
     */
    private void loginThirdPlatform(String name) {
        showMyDialog();
        ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper(this, name, mThirdLoginListener);
        thirdLoginHelper.login();

    }

    /**
     * The popup is focusable and fills the width at its content's height. A touch on the content
     * view that no button consumes closes it and drops the reference, so the next open builds a
     * new window.
     */
    protected void initPopuptWindow() {
        View popupView = getLayoutInflater().inflate(com.lanriren.band.R.layout.popup_thrid_login, null, false);
        // 创建一个PopupWindow实例，并设置它的平常宽度和高度
        popupWindow = new PopupWindow(popupView,
                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, true);
        popupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Ensures popupWindow is non-null for pupLoginPanel: an existing window is dismissed so it can
     * be shown again, and a missing one is built.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    /**
     * Implemented by mThirdLoginListener. Each method closes the wait dialog, and only success
     * goes on to loginSuccess.
     */
    public interface ThirdLoginListener {
        void onLoginThirdSuccess(String id, String body);

        void onLoginFailure();

        void onLoginCancel();
    }
}
