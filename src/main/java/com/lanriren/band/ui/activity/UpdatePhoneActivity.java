/*
 * Lets the user replace the account's phone number in two network steps: the get-code button sends
 * the typed number to OkHttpUtils.updatePhoneCode, and the update button sends the number plus a
 * verification code to OkHttpUtils.updatePhone. Both buttons are handled in processClick, which
 * checks connectivity, rapid repeat taps and input before any request goes out. A 200 reply to the
 * code request starts a 60-second MyCount that locks and relabels the get-code button, and
 * isClicked keeps a second countdown from starting; onDestroy cancels the timer. A 200 reply to
 * the update writes mSubmittedPhone to AppConfig and closes the screen.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.LoadingDialog;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.StringUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneActivity extends HomeBaseActivity {

    private TextView tv_get_code;
    private LoadingDialog mLoadingDialog;
    private Context mContext;
    private EditText et_update_phone;
    private EditText et_update_yzm;
    private TextView tv_update;
    /**
     * True from the first successful code reply until MyCount.onFinish, so another 200 reply
     * during the countdown shows no toast and starts no second timer.
     */
    private boolean isClicked = false;
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer mCount;
    /**
     * Written in processClick just before the update request and read in updatePhoneCallback, so
     * edits to the phone field while the request is in flight do not change the number that is
     * saved.
     */
    private String mSubmittedPhone;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_update);

        et_update_phone = (EditText) findViewById(R.id.et_update_phone);
        et_update_yzm = (EditText) findViewById(R.id.et_update_yzm);
        tv_get_code = (TextView) findViewById(R.id.get_code);
        tv_update = (TextView) findViewById(R.id.tv_update);
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }

    @Override
    public void initListener() {
        tv_get_code.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                // The title bar's left image only closes the screen; no request is cancelled.
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.get_code) {
            // The checks run in a fixed order: no connection, then a rapid repeat tap, then an
            // empty number, then a number that StringUtils.isMobileNum rejects. Each failure ends
            // in a toast or a silent return, and no request is sent.
            if (NetworkUtil.isNetworkConnected(mContext)) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                String phonenumber = et_update_phone.getText().toString().trim();
                if (!("".equals(phonenumber))) {
                    if (StringUtils.isMobileNum(phonenumber)) {
                        // The reply arrives in mGetCodeHandler. Nothing here locks the button, so
                        // the countdown starts only once the server answers 200.
                        OkHttpUtils.updatePhoneCode(phonenumber, mGetCodeHandler);
                    } else {
                        showToast(R.string.wrong_tel_number);
                    }
                } else {
                    showToast(R.string.input_tel_number);
                }
            } else {
                showToast(R.string.net_timeout_toast);
            }
        } else if (id == R.id.tv_update) {
            if (NetworkUtil.isNetworkConnected(mContext)) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                final String phone = et_update_phone.getText().toString().trim();
                String code = et_update_yzm.getText().toString().trim();
                if (!("".equals(phone))) {
                    // An empty code is reported before the number's format is checked. A malformed
                    // number with no code therefore gets the code prompt, not the wrong-number
                    // toast.
                    if ("".equals(code)) {
                        showToast(R.string.verify_code);
                    } else if (StringUtils.isMobileNum(phone)) {
                        mSubmittedPhone = phone;
                        OkHttpUtils.updatePhone(phone, code, updatePhoneCallback);
                    } else {
                        showToast(R.string.wrong_tel_number);
                    }
                } else {
                    showToast(R.string.input_tel_number);
                }
            } else {
                showToast(R.string.net_timeout_toast);
            }
        }
    }

    /********************************************************* 网络连接处理 ********************************************************/

    com.squareup.okhttp.Callback mGetCodeHandler = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // A failed code request only dismisses the loading dialog. No toast is shown, and the
            // button stays usable.
            mLoadingDialog.dismiss();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int statusCode = response.code();
            // The body is read once into a string because it serves both the JSON error parse and
            // the log line.
            String responseBody = response.body().string();
            if (statusCode != 200) {
                try {
                    JSONObject jo = new JSONObject(responseBody);
                    // optString returns an empty string when "message" is absent, so this
                    // comparison cannot throw. A match closes every activity through AppManager
                    // and opens the login screen.
                    if (jo.optString("message").equals("未登录")) {
                        showToast(R.string.login_somewhere);
                        AppManager.getAppManager().finishAllActivity();
                        UIHelper.showLogin(mContext);
                    } else {
                        showToast(jo.optString("message"));
                    }
                } catch (JSONException e) {
                    // An error body that is not JSON is only printed, and the user sees nothing.
                    e.printStackTrace();
                }
            } else {
                KLog.json("返回数据：" + responseBody);
                // The flag check, the toast and the timer start are posted to the UI thread, where
                // the button is touched and the CountDownTimer is created.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isClicked) {
                            isClicked = true;
                            Toast.makeText(mContext, getString(R.string.get_code_success), Toast.LENGTH_SHORT).show();
                            // 60000 ms in total with 1000 ms ticks gives roughly one onTick per
                            // second for a minute, then onFinish.
                            mCount = new MyCount(60000, 1000).start();
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops further ticks so they cannot relabel the button of a destroyed activity.
        if (mCount != null) {
            mCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the get-code button through the resend wait: on each tick it is locked and shows the
     * remaining seconds, and at the end it is unlocked and restored.
     */
    class MyCount extends CountDownTimer {//第一个是总时间，第二个参数是时间间隔

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_get_code.setClickable(true);
            // Clearing the flag lets the next successful code reply start a fresh countdown.
            isClicked = false;
            tv_get_code.setText(mContext.getString(R.string.register_get_ver_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setClickable(false);
            // Integer division floors the remaining time. For example, 59400 / 1000 shows 59
            // followed by the resend suffix.
            tv_get_code.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));
        }
    }

    com.squareup.okhttp.Callback updatePhoneCallback = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            // Unlike the code request, a failed update tells the user through the network toast.
            showToast(R.string.net_timeout_toast);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int statusCode = response.code();
            String responseBody = response.body().string();
            // Only status 200 counts as success; any other status falls to the message branch.
            if (statusCode == 200) {
                KLog.json("" + responseBody);
                // Saves the phone value captured at submit time, not the field's current text.
                AppConfig.setPhone(mSubmittedPhone);
                // Reached only after the new number is saved, so the next screen already sees it
                // in AppConfig.
                finish();
            } else {
                try {
                    JSONObject jo = new JSONObject(responseBody);
                    // The server's "message" is shown as it is. optString yields an empty string
                    // if the field is missing.
                    showToast(jo.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
