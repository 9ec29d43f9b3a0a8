/*
 * Runs account sign-up: it checks a phone number or email, a verification code and a password
 * entered twice, registers through OkHttpUtils, then logs in with the saved account and opens the
 * info setup screen. The locale decides where the code comes from. Simplified-Chinese users
 * request a code, after which a 60-second countdown blocks resending. Other locales get a server
 * image captcha whose key goes with an email registration. Network results arrive on OkHttp
 * callback threads, and view work goes through runOnUiThread or the main-looper mHandler. Register
 * success leads into mRegisterHandler and then mLoginHandler, and each one closes the progress
 * dialog before acting.
 */
package com.lanriren.band.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.http.URLs;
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
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends HomeBaseActivity {

    private EditText mPhoneEditor;
    private EditText mCodeEditor;
    private EditText mPassWord;
    private EditText mAgainPassword;
    private TextView mRegister;
    private TextView mGetCode;
    private LinearLayout mErrorLayout;
    private TextView mErrorContent;
    private LinearLayout mGetCodeLayout;
    private TextView mUserPro;
    /**
     * Image captcha, visible only outside simplified Chinese; tapping it reloads a new one while
     * mCanRefresh allows.
     */
    private ImageView mCodeImage;
    /**
     * Holds the send-code controls; hidden whenever the image captcha is used instead.
     */
    private ViewGroup mCodeLayout;
    private ImageView mPhoneLogo;

    /**
     * Built at the end of initUI; loading, empty URI and failure all show the same placeholder,
     * and images are cached in memory and on disk.
     */
    private DisplayImageOptions mMyImageOption;

    /**
     * Bound to the main looper, so runnables posted from OkHttp callback threads still run on the
     * UI thread and may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Seconds left before send-code may be tapped again; mCountDown puts it back to 60 when the
     * countdown ends.
     */
    private int mCount = 60;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both pending runnables so neither runs after destruction and touches the views
        // of a dead activity.
        mHandler.removeCallbacks(mTooFastRunnable);
        mHandler.removeCallbacks(mCountDown);
    }

    /**
     * Each run shows mCount, decrements it and schedules itself one second later. Starting at 60,
     * the label shows 60 down to 1. The 61st run, about 60 seconds after start, finds 0, turns the
     * send-code listeners back on, restores 60 and the original label.
     */
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            if (mCount > 0) {
                // Reposting only in this branch is what ends the loop: the else branch does not
                // reschedule.
                mHandler.postDelayed(this, 1000);
                String retry = String.format(getString(R.string.retry_get_code), mCount + "");
                mGetCode.setText(retry);
                mCount--;
            } else {
                setListener(true);
                mCount = 60;
                mGetCode.setText(R.string.register_get_ver_code);
            }
        }
    };

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_register);
        mPhoneEditor = (EditText) findViewById(R.id.account_editor);
        mCodeEditor = (EditText) findViewById(R.id.code_editor);
        mPassWord = (EditText) findViewById(R.id.password_editor);
        mAgainPassword = (EditText) findViewById(R.id.password_again_editor);
        mRegister = (TextView) findViewById(R.id.register_action);
        mGetCode = (TextView) findViewById(R.id.get_code);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorContent = (TextView) findViewById(R.id.error_content);
        mUserPro = (TextView) findViewById(R.id.user_pro_action);
        mGetCodeLayout = (LinearLayout) findViewById(R.id.get_code_layout);

        mCodeLayout = (ViewGroup) findViewById(R.id.code_layout);
        mCodeImage = (ImageView) findViewById(R.id.get_image);
        mPhoneLogo = (ImageView) findViewById(R.id.phone_logo);
        // Non-Chinese or Taiwan Chinese locales get the image captcha and an email icon; only the
        // remaining simplified-Chinese case shows the code layout and a mobile icon.
        if (!AppConfig.isChinese(this) || AppConfig.isChineseTw(this)) {
            mCodeLayout.setVisibility(View.GONE);
            mCodeImage.setVisibility(View.VISIBLE);
            loadNetImage();
            mPhoneLogo.setImageResource(R.mipmap.register_ic_email);
        } else {
            mCodeImage.setVisibility(View.GONE);
            mCodeLayout.setVisibility(View.VISIBLE);
            mPhoneLogo.setImageResource(R.mipmap.register_ic_mobile);
        }
        mMyImageOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_get_image_code)
                .showImageForEmptyUri(R.mipmap.ic_get_image_code)
                .showImageOnFail(R.mipmap.ic_get_image_code)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Clears mCanRefresh so captcha taps are refused until mTooFastRunnable runs. That happens at
     * once on any failure, and one second after a successful bind.
     */
    private void loadNetImage() {
        LogUtil.log("尝试加载验证码图片");
        mCanRefresh = false;
        showMyDialog();
        OkHttpUtils.getImageCode(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                LogUtil.log("获取图片验证码错误");
                mHandler.post(mTooFastRunnable);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                dismissMyDialog();
                final int code = response.code();
                // The body is read once here, because string() consumes it; both branches below
                // use this copy.
                String json = response.body().string();
                // Refresh is unlocked first, so a body that is not JSON still leaves the captcha
                // tappable; the server's "message" is shown when it parses.
                if (code != 200) {
                    mHandler.post(mTooFastRunnable);
                    try {
                        JSONObject object = new JSONObject(json);
                        String msg = object.optString("message");
                        showErrorContent(msg);
                        LogUtil.log("获取图片验证码错误 e = " + msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.log("获取图片验证码成功");
                    LogUtil.logJson(json);
                    try {
                        final JSONObject object = new JSONObject(json);
                        // optString gives an empty string for a missing field. An empty key makes
                        // tryRegister fall back to the plain register call.
                        final String key = object.optString("key");
                        final String url = object.optString("verifycode-url");
                        // Binding changes views, so it is moved from the OkHttp thread to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindCodeImage(key, url);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.post(mTooFastRunnable);
                    }
                }
            }
        });
    }

    private void bindCodeImage(String key, String url) {
        // Cancels any pending unlock and starts the one-second refresh lock again from now.
        mHandler.removeCallbacks(mTooFastRunnable);
        mHandler.postDelayed(mTooFastRunnable, 1000);
        mKey = key;
        // URI.resolve joins a relative url onto ROOT_URL; an absolute url comes back unchanged.
        ImageLoader.getInstance().displayImage(URI.create(URLs.ROOT_URL).resolve(url).toString(), mCodeImage, mMyImageOption);
    }

    @Override
    public void initListener() {
        mRegister.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mUserPro.setOnClickListener(this);
        mGetCodeLayout.setOnClickListener(this);
        ((TitleBar)findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
        mCodeImage.setOnClickListener(this);
    }

    /**
     * Both the label and its enclosing layout lead to the same send-code branch, so both must be
     * switched together to block resending.
     */
    private void setListener(boolean enable) {
        if (enable) {
            mGetCode.setOnClickListener(this);
            mGetCodeLayout.setOnClickListener(this);
        } else {
            mGetCode.setOnClickListener(null);
            mGetCodeLayout.setOnClickListener(null);
        }
    }

    /**
     * Every action first checks connectivity and shows the network timeout toast when offline.
     */
    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.get_code_layout || id == R.id.get_code) {
            if (NetworkUtil.isNetworkConnected(this)) {
                tryGetCode(mPhoneEditor.getText().toString());
            } else {
                showToast(R.string.net_timeout_toast);
            }
        } else if (id == R.id.register_action) {
            if (NetworkUtil.isNetworkConnected(this)) {
                tryRegister(mPhoneEditor.getText().toString(),
                        mCodeEditor.getText().toString(),
                        mPassWord.getText().toString(),
                        mAgainPassword.getText().toString());
            } else {
                showToast(R.string.net_timeout_toast);
            }
        } else if (id == R.id.user_pro_action) {
            if (NetworkUtil.isNetworkConnected(this)) {
                UIHelper.showProtocol(this);
            } else {
                showToast(R.string.net_timeout_toast);
            }
        } else if (id == R.id.get_image) {
            if (NetworkUtil.isNetworkConnected(this)) {
                // False while a captcha is loading or within one second of the last bind, which
                // gives the too-fast toast instead of a new request.
                if (mCanRefresh) {
                    loadNetImage();
                } else {
                    showToast(R.string.too_fast_toast);
                }
            } else {
                showToast(R.string.net_timeout_toast);
            }
        }
    }

    private String mKey = null;

    /**
     * Starts true so the first captcha tap works before any load has run.
     */
    private boolean mCanRefresh = true;

    private final Runnable mTooFastRunnable = new Runnable() {
        @Override
        public void run() {
            mCanRefresh = true;
        }
    };

    public void tryGetCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showErrorContent(R.string.phone_or_email_null);
            return;
        }
        if (phone.contains("@") || !AppConfig.isChinese(this) || AppConfig.isChineseTw(this)) {
            if (!StringUtils.isEmail(phone)) {
                showErrorContent(R.string.incorrect_email_format);
                return;
            }
            showMyDialog();
            OkHttpUtils.sendVerifyCodeEmail(phone, mGetCodeHandler);
        } else {
            if (!StringUtils.isMobileNum(phone)) {
                showErrorContent(R.string.incorrect_phone_format);
                return;
            }
            showMyDialog();
            OkHttpUtils.sendVerifyCode(phone, mGetCodeHandler);
        }
    }

    /**
     * Checks run in a fixed order: account, code, both passwords, length, then equality. The first
     * failure shows its message and returns before any request is sent.
     */
    public void tryRegister(String phone, String code, String password, String passwordAgain) {
        if (TextUtils.isEmpty(phone)) {
            showErrorContent(R.string.phone_or_email_null);
            return;
        }
        // Same routing as tryGetCode, negated: only input without "@" in simplified Chinese is
        // checked as a mobile number, and everything else must pass the email check.
        if (!phone.contains("@") && AppConfig.isChinese(this) && !AppConfig.isChineseTw(this)) {
            if (!StringUtils.isMobileNum(phone)) {
                showErrorContent(R.string.incorrect_phone_format);
                return;
            }
        } else {
            if (!StringUtils.isEmail(phone)) {
                showErrorContent(R.string.incorrect_email_format);
                return;
            }
        }

        if (TextUtils.isEmpty(code)) {
            showErrorContent(R.string.please_input_code);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorContent(R.string.please_input_password);
            return;
        }
        if (TextUtils.isEmpty(passwordAgain)) {
            showErrorContent(R.string.please_input_password_again);
            return;
        }
        // Both entries must be 6 to 20 characters inclusive; a 5-character password is rejected
        // here. Length is checked before equality, so a short mismatched pair reports a format
        // error.
        if (password.length() < 6 || password.length() > 20 || passwordAgain.length() < 6 || passwordAgain.length() > 20) {
            showErrorContent(R.string.incorrect_password_format);
            return;
        }
        if (!password.equals(passwordAgain)) {
            showErrorContent(R.string.two_password_incorrect);
            return;
        }
        showMyDialog();
        // Input with "@" registers as email, with the captcha key when one was bound. Any other
        // input goes in the mobile field. The password is always sent as its MD5Util hash.
        if (phone.contains("@")) {
            if (TextUtils.isEmpty(mKey)) {
                OkHttpUtils.register("", phone, MD5Util.MD5(password), code, mRegisterHandler);
            } else {
                LogUtil.log("图片注册");
                OkHttpUtils.registerWithImage(phone, MD5Util.MD5(password), code, mKey, mRegisterHandler);
            }
        } else {
            OkHttpUtils.register(phone, "", MD5Util.MD5(password), code, mRegisterHandler);
        }
    }

    /**
     * On 200 it disables send-code taps and starts the countdown. Removing mCountDown first keeps
     * a second success from running two loops that would each decrement mCount.
     */
    private final Callback mGetCodeHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.log("发送验证码失败");
            dismissMyDialog();
        }

        @Override
        public void onResponse(final Response response) throws IOException {
            dismissMyDialog();
            final int code = response.code();
            String json = response.body().string();
            if (code != 200) {
                try {
                    JSONObject object = new JSONObject(json);
                    String msg = object.optString("message");
                    showErrorContent(msg);
                    LogUtil.log("发送验证码失败 e = " + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An error body that is not JSON is reported with the network timeout toast.
                    showToast(R.string.net_timeout_toast);
                }
            } else {
                setListener(false);
                mHandler.removeCallbacks(mCountDown);
                mHandler.post(mCountDown);
                showToast(R.string.get_code_success);
            }
        }
    };

    /**
     * On success it parses the user, stores the MD5 of the password field's current text and saves
     * the user with AppConfig. It then logs in with the saved email if it has one, otherwise with
     * the saved mobile.
     */
    private final Callback mRegisterHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.log("注册失败");
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            final int code = response.code();
            String json = response.body().string();
            if (code != 200) {
                try {
                    JSONObject object = new JSONObject(json);
                    String msg = object.optString("message");
                    showErrorContent(msg);
                    LogUtil.log("注册失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.net_timeout_toast);
                }
            } else {
                LogUtil.log("注册成功");
                UserInfo info = ParamJson.paramJsonUserInfo(json);
                info.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
                AppConfig.setUserInfo(info);
                // Login is a separate request, so the dialog is shown again; mLoginHandler
                // dismisses it.
                showMyDialog();
                if (TextUtils.isEmpty(AppConfig.getUserInfo().getEmail())) {
                    OkHttpUtils.login(AppConfig.getUserInfo().getMobile(), "",
                            AppConfig.getUserInfo().getPassword(), mLoginHandler);
                } else {
                    OkHttpUtils.login("", AppConfig.getUserInfo().getEmail(),
                            AppConfig.getUserInfo().getPassword(), mLoginHandler);
                }
            }
        }
    };

    /**
     * A non-200 login shows the server message, opens the login screen and finishes. Success
     * stores register-time (0 when absent), marks login history and opens the info setup screen.
     * onFailure only closes the dialog and stays on this screen.
     */
    private final Callback mLoginHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.log("注册后登录失败");
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            int code = response.code();
            String json = response.body().string();
            if (code != 200) {
                try {
                    JSONObject object = new JSONObject(json);
                    String msg = object.optString("message");
                    showToast(msg);
                    LogUtil.log("注册后登录失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not the error body parsed, so a failed auto-login always ends
                // here with manual login.
                UIHelper.showLogin(RegisterActivity.this);
                finish();
            } else {
                LogUtil.log("注册后登录成功");
                try {
                    JSONObject object = new JSONObject(json);
                    AppConfig.setRegisterTime(object.optLong("register-time", 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppConfig.setLoginHistory(true);
                UIHelper.showInitInfo(RegisterActivity.this);
                finish();
            }
        }
    };

    @Override
    public void initData() {

    }

    /**
     * Safe to call from callback threads: the view updates are posted to the UI thread.
     */
    public void showErrorContent(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorContent.setText(msg);
                showAnimation(mErrorLayout);
            }
        });
    }

    public void showErrorContent(int resId) {
        showErrorContent(getString(resId));
    }

    /**
     * Fades the view from full to 30% opacity over two seconds. When the fade ends, the listener
     * hides mErrorLayout whatever view was passed in; the only caller passes mErrorLayout itself.
     */
    public void showAnimation(View view) {
        AlphaAnimation alpha = new AlphaAnimation(1, 0.3f);
        alpha.setDuration(2000);
        view.startAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {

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
}
