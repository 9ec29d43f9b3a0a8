/*
 * Registration screen that takes a phone number or email, a verification code and a password
 * entered twice, checks them locally, and then registers through OkHttpUtils. The device locale
 * decides the verification style. Mainland Chinese shows the code layout, where requesting a code
 * starts a resend countdown. Any other locale shows an image code, whose key is sent with the
 * registration. The OkHttp callbacks chain together: a successful register triggers an automatic
 * login, and the login result decides whether the user goes to the init-info screen or back to the
 * login screen. UI work from those callbacks is routed through runOnUiThread or the main-looper
 * mHandler.
 */
package com.lanriren.hero.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.db.bean.UserInfo;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.http.ParamJson;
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

public class RegisterActivity extends HomeBaseActivity {
    /**
     * Bound to the main looper, so the runnables posted here touch views on the UI thread even
     * when posted from OkHttp callback threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mErrorContent;
    private TextView mGetCode;
    private LinearLayout mErrorLayout;
    private EditText mPhoneEditor;
    private EditText mCodeEditor;
    private EditText mPassWord;
    private EditText mAgainPassword;
    /**
     * Seconds left before a new code may be requested. The countdown counts it down to 0, and it
     * is reset to 60 when the countdown ends.
     */
    private int mCount = 60;
    private TextView mRegister;
    private LinearLayout mGetCodeLayout;
    private ImageView mCodeImage;
    private ViewGroup mCodeLayout;
    private DisplayImageOptions mMyImageOption;
    private TextView mUserPro;
    private ImageView mPhoneLogo;

    /**
     * 倒计时
     */
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            // Each tick reschedules itself one second later. Starting from 60, the label shows 60,
            // 59 … 1 over 60 ticks. The 61st run, about 60 seconds after the start, sees 0,
            // re-enables the get-code buttons and resets the counter for the next request.
            if (mCount > 0) {
                mHandler.postDelayed(mCountDown, 1000);
                String toast = String.format(getString(R.string.retry_get_code), mCount + "");
                mGetCode.setText(toast);
                mCount--;
            } else {
                setListener(true);
                mCount = 60;
                mGetCode.setText(R.string.register_get_ver_code);
            }
        }
    };
    /**
     * Key of the current image code, set only by bindCodeImage. tryRegister uses it to choose
     * image-code registration for email addresses.
     */
    private String mKey = null;
    /**
     * Gate for refreshing the image code. loadNetImage clears it, and mTooFastRunnable sets it
     * again, so taps during a load or just after one are rejected with a toast.
     */
    private boolean mCanRefresh = true;
    /**
     * 防止重复点击
     */
    private final Runnable mTooFastRunnable = new Runnable() {
        @Override
        public void run() {
            mCanRefresh = true;
        }
    };

    /**
     * 发送验证码的回调
     */
    private final Callback mGetCodeHandler = new Callback() {
        @Override
        public void onFailure(final Request request, IOException e) {
            LogUtil.log("发送验证码失败");
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The dialog is dismissed first so that it closes whatever the status code turns out
            // to be.
            dismissMyDialog();
            // 得到服务器返回的jsonString
            int response_code = response.code();
            final String body = response.body().string();
            // A non-200 reply is expected to carry a JSON "message", which is shown in the error
            // bar. If the body is not JSON, only the stack trace is printed and the user sees no
            // error.
            if (response_code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    final String error = jsonObject.optString("message");
                    showErrorContent(error);
                    LogUtil.log("发送验证码失败 e = " + error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Disabling the buttons and starting the countdown blocks new code requests until
                // mCountDown re-enables them.
                setListener(false);
                // Removing any pending tick before posting keeps only one countdown chain running,
                // so a second success cannot make the counter drop twice per second.
                mHandler.removeCallbacks(mCountDown);
                mHandler.post(mCountDown);
                showToast(R.string.get_code_success);
            }
        }
    };

    /**
     * 注册回调
     */
    private final Callback mRegisterHandler = new Callback() {
        @Override
        public void onFailure(final Request request, IOException e) {
            LogUtil.log("注册失败");
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            // 得到服务器返回的jsonString
            int response_code = response.code();
            final String body = response.body().string();
            // On failure the server message is shown. If the body cannot be parsed, the HTTP code
            // and reason phrase are shown instead, for example "500 Internal Server Error".
            if (response_code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // 注册失败
                    showErrorContent(jsonObject.optString("message"));
                    LogUtil.log("注册失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorContent(response_code + " " + response.message());
                }
            } else {
                // 注册成功准备登陆
                LogUtil.log("注册成功");
                // The parsed user gets the MD5 of the typed password, because the follow-up login
                // sends the stored password from AppConfig rather than the plain text.
                UserInfo userInfo = ParamJson.paramJsonUserInfo(body);
                userInfo.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
                AppConfig.setUserInfo(userInfo);
                showMyDialog();
                // Logs in by mobile number when the registered account has no email, and otherwise
                // by email. The field not used is passed as an empty string.
                if (TextUtils.isEmpty(AppConfig.getUserInfo().getEmail())) {
                    OkHttpUtils.login(AppConfig.getUserInfo().getMobile(), "", AppConfig.getUserInfo().getPassword(), mLoginHandler);
                } else {
                    OkHttpUtils.login("", AppConfig.getUserInfo().getEmail(), AppConfig.getUserInfo().getPassword(), mLoginHandler);
                }
            }
        }
    };

    /**
     * 登陆回调
     */
    private final Callback mLoginHandler = new Callback() {
        @Override
        public void onFailure(final Request request, IOException e) {
            LogUtil.log("注册后登录失败");
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            // 得到服务器返回的jsonString
            int response_code = response.code();
            final String body = response.body().string();
            // If the automatic login fails, the account already exists, so the user is sent to the
            // normal login screen and this screen closes. A transport failure in onFailure only
            // dismisses the dialog and leaves the user here.
            if (response_code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // 登录失败
                    showToast(jsonObject.optString("message"));
                    LogUtil.log("注册后登录失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UIHelper.showLogin(RegisterActivity.this);
                finish();
            } else {
                // 登录成功
                LogUtil.log("注册后登录成功");
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // "register-time" falls back to 0 when the field is missing. If the body is
                    // not valid JSON, the registration time is not stored, but login still counts
                    // as successful.
                    long registerTime = jsonObject.optLong("register-time", 0);
                    AppConfig.setRegisterTime(registerTime);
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
    protected void onDestroy() {
        super.onDestroy();
        // Both runnables reschedule or touch views, so they are removed here to keep them from
        // running after the activity is gone.
        mHandler.removeCallbacks(mTooFastRunnable);
        mHandler.removeCallbacks(mCountDown);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_register);
        mPhoneEditor = (EditText) findViewById(R.id.phone_editor);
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
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#1889a9"));
        }
        // Only a mainland Chinese locale (Chinese but not Taiwan) uses the code layout with the
        // phone icon. Every other locale hides it, shows the image code with the email icon, and
        // starts fetching an image at once.
        if (AppConfig.isChinese(this) && !AppConfig.isChineseTw(this)) {
            mCodeImage.setVisibility(View.GONE);
            mCodeLayout.setVisibility(View.VISIBLE);
            mPhoneLogo.setImageResource(R.drawable.register_ic_mobile);
        } else {
            mCodeLayout.setVisibility(View.GONE);
            mCodeImage.setVisibility(View.VISIBLE);
            loadNetImage();
            mPhoneLogo.setImageResource(R.drawable.register_emial_name);
        }
        // A placeholder image is used while loading, for an empty URI and on failure, so the code
        // image view never shows blank.
        mMyImageOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_get_image_code)
                .showImageForEmptyUri(R.mipmap.ic_get_image_code)
                .showImageOnFail(R.mipmap.ic_get_image_code)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 加载验证码图片
     */
    private void loadNetImage() {
        LogUtil.log("尝试加载验证码图片");
        // The refresh gate is closed before the request. Each outcome below reopens it:
        // immediately on failure or a bad status, and one second after a successful bind.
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
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                // 得到服务器返回的jsonString
                int response_code = response.code();
                final String body = response.body().string();
                if (response_code != 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // 错误
                        final String error = jsonObject.optString("message");
                        showErrorContent(error);
                        LogUtil.log("获取图片验证码错误 e = " + error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.post(mTooFastRunnable);
                } else {
                    LogUtil.log("获取图片验证码成功");
                    LogUtil.logJson(body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // "key" identifies this image code for the server, and "verifycode-url" is
                        // a path that bindCodeImage joins to a fixed base URL.
                        final String key = jsonObject.optString("key");
                        final String url = jsonObject.optString("verifycode-url");
                        // Binding touches the ImageView, so it is moved off the OkHttp thread onto
                        // the UI thread.
                        RegisterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindCodeImage(key, url);
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.log("获取图片验证码错误 e = " + e);
                        mHandler.post(mTooFastRunnable);
                    }
                }
            }
        });
    }

    /**
     * 绑定验证码图片
     */
    private void bindCodeImage(String key, String url) {
        // The pending unlock is replaced with one that fires a second later. As a result, refresh
        // taps are refused for one second after each new image is bound.
        mHandler.removeCallbacks(mTooFastRunnable);
        mHandler.postDelayed(mTooFastRunnable, 1000);
        // Any earlier key is overwritten, so registration always sends the key of the image
        // currently on screen.
        this.mKey = key;
        ImageLoader.getInstance().displayImage("https://api.service.example" + url, mCodeImage, mMyImageOption);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        mRegister.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mUserPro.setOnClickListener(this);
        mGetCodeLayout.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
        mCodeImage.setOnClickListener(this);
    }

    /**
     * 设置按钮是否可用(主要是获取验证码)
     *
     * @param enable true 可用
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

    @Override
    protected void processClick(View v) {
        // Every action first checks the network and shows the not-connected toast without doing
        // anything else when offline.
        switch (v.getId()) {
            case R.id.get_code_layout:
            case R.id.get_code:
                if (NetworkUtil.isNetworkConnected(this)) {
                    tryGetCode(mPhoneEditor.getText().toString());
                } else {
                    showToast(R.string.network_not_connected);
                }
                break;
            case R.id.register_action:
                if (NetworkUtil.isNetworkConnected(this)) {
                    tryRegister(mPhoneEditor.getText().toString(),
                            mCodeEditor.getText().toString(),
                            mPassWord.getText().toString(),
                            mAgainPassword.getText().toString());
                } else {
                    showToast(R.string.network_not_connected);
                }
                break;
            case R.id.get_image:
                if (NetworkUtil.isNetworkConnected(this)) {
                    // When the gate is closed, a tap while an image is loading or within one
                    // second of the last bind shows the too-fast toast instead of requesting
                    // again.
                    if (mCanRefresh) {
                        loadNetImage();
                    } else {
                        showToast(R.string.too_fast_toast);
                    }
                } else {
                    showToast(R.string.network_not_connected);
                }
                break;
            case R.id.user_pro_action:
                if (NetworkUtil.isNetworkConnected(this)) {
                    UIHelper.showProtocol(this);
                } else {
                    showToast(R.string.network_not_connected);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 尝试发送验证码
     */
    public void tryGetCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showErrorContent(R.string.phone_or_email_null);
            return;
        }
        if (phone.contains("@") || !AppConfig.isChinese(this) || AppConfig.isChineseTw(this)) {
            if (!StringUtils.isEmail(phone)) {
                showErrorContent(R.string.incorrect_email_format);
            } else {
                // The dialog is shown only once validation passes, and mGetCodeHandler dismisses
                // it.
                showMyDialog();
                OkHttpUtils.sendVerifyCodeEmail(phone, mGetCodeHandler);
            }
        } else {
            if (!StringUtils.isMobileNum(phone)) {
                showErrorContent(R.string.incorrect_phone_format);
            } else {
                showMyDialog();
                OkHttpUtils.sendVerifyCode(phone, mGetCodeHandler);
            }
        }
    }

    /**
     * 尝试注册
     */
    public void tryRegister(String phone, String code, String password, String passwordAgain) {
        if (TextUtils.isEmpty(phone)) {
            showErrorContent(R.string.phone_or_email_null);
            return;
        }
        // Uses the same email-or-phone choice as tryGetCode, so an entry accepted here is in the
        // format that the code request used.
        if (phone.contains("@") || !AppConfig.isChinese(this) || AppConfig.isChineseTw(this)) {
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
        // Both entries must be 6 to 20 characters inclusive. For example, a length of 6 passes,
        // while 5 or 21 shows the format error. Length is checked before equality, so two matching
        // 5-character passwords still get the format error.
        if (password.length() < 6 || password.length() > 20 || passwordAgain.length() < 6 || passwordAgain.length() > 20) {
            showErrorContent(R.string.incorrect_password_format);
            return;
        }
        if (!password.equals(passwordAgain)) {
            showErrorContent(R.string.two_password_incorrect);
            return;
        }
        // Here the branch depends only on "@", not on locale. This is consistent because an entry
        // without "@" can only get this far under a mainland Chinese locale, where it has passed
        // the phone check.
        showMyDialog();
        if (phone.contains("@")) {
            // Email sign-up with no image key uses the emailed code, while a loaded image key
            // switches to image-code registration with the same code field. Passwords are always
            // sent as MD5.
            if (TextUtils.isEmpty(mKey)) {
                OkHttpUtils.register("", phone, MD5Util.MD5(password), code, mRegisterHandler);
            } else {
                LogUtil.log("图片注册");
                // 用图片验证码注册
                OkHttpUtils.registerWithImage(phone, MD5Util.MD5(password), code, mKey, mRegisterHandler);
            }
        } else {
            OkHttpUtils.register(phone, "", MD5Util.MD5(password), code, mRegisterHandler);
        }
    }

    /**
     * 显示错误提示
     *
     * @param msg 提示语
     */
    public void showErrorContent(final String msg) {
        // Posted to the UI thread so that OkHttp callbacks can report errors directly. The bar is
        // made visible before the fade starts.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorContent.setText(msg);
                showAnimation(mErrorLayout);
            }
        });
    }

    /**
     * Resolves the string resource and shows it through the same path as server messages.
     */
    public void showErrorContent(int resId) {
        String errorString = getString(resId);
        showErrorContent(errorString);
    }

    public void showAnimation(View view) {
        // Fades the view from full to 30% opacity over two seconds. When the fade ends, the
        // listener hides mErrorLayout whatever view was passed, so each error stays on screen for
        // about two seconds.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.3f);
        aa.setDuration(2000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mErrorLayout.setVisibility(View.GONE);
            }
        });
    }
}
