/*
 * Does the same phone-number change as a dialog-styled activity with cancel and confirm buttons.
 * The get-code button requests a code through OkHttpUtils.updatePhoneCode, and confirm sends the
 * number and code through OkHttpUtils.updatePhone. A 200 reply to the code request starts a
 * 60-second MyCount that locks the get-code button, guarded by isClicked. A 200 reply to the
 * update stores mSubmittedPhone in AppConfig and finishes. Unlike the full-screen variant, an
 * error reply to the code request is always shown as a toast, with no session check.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.LoadingDialog;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.StringUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneDialog extends HomeBaseActivity {

    private TextView tv_get_code;
    private EditText et_update_phone_dialog;
    private EditText et_update_yzm_dialog;
    private Button update_canle_dialog, update_ok_dialog;
    private Context mContext;
    private RelativeLayout rel_update_dialog;
    private LoadingDialog mLoadingDialog;
    /**
     * Set on the first successful code reply and cleared in MyCount.onFinish, so overlapping
     * replies start at most one countdown.
     */
    private boolean isClicked = false;
    /**
     * Held so onDestroy can cancel it.
     */
    private MyCount mCount;
    /**
     * Written on the main thread in processClick and read in updatePhoneCallback. volatile makes
     * the latest write visible to whichever thread runs that callback.
     */
    private volatile String mSubmittedPhone;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.dialog_update_phone);

        et_update_phone_dialog = (EditText) findViewById(R.id.et_update_phone_dialog);
        et_update_yzm_dialog = (EditText) findViewById(R.id.et_update_yzm_dialog);
        tv_get_code = (TextView) findViewById(R.id.get_code);
        update_canle_dialog = (Button) findViewById(R.id.update_canle_dialog);
        update_ok_dialog = (Button) findViewById(R.id.update_ok_dialog);
        rel_update_dialog = (RelativeLayout) findViewById(R.id.rel_update_dialog);
    }

    @Override
    public void initListener() {
        tv_get_code.setOnClickListener(this);
        // The dialog body gets its own listener, so taps on it go to processClick and are ignored
        // there.
        rel_update_dialog.setOnClickListener(this);
        update_canle_dialog.setOnClickListener(this);
        update_ok_dialog.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from writing to views of a destroyed activity.
        if (mCount != null) {
            mCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.get_code) {
            // Order of checks: connectivity, then a rapid repeat tap, then an empty number, then a
            // number StringUtils.isMobileNum rejects. A request goes out only when all of them
            // pass.
            if (NetworkUtil.isNetworkConnected(mContext)) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                String phonenumber = et_update_phone_dialog.getText().toString().trim();
                if (!("".equals(phonenumber))) {
                    if (StringUtils.isMobileNum(phonenumber)) {
                        OkHttpUtils.updatePhoneCode(phonenumber, mGetCodeHandler);
                    } else {
                        showToast(R.string.wrong_tel_number);
                    }
                } else {
                    showToast(R.string.login_hint_phone);
                }
            } else {
                showToast(getString(R.string.net_timeout_toast));
            }
        } else if (id == R.id.rel_update_dialog) {
            // clicks on the dialog body are consumed and ignored
        } else if (id == R.id.update_canle_dialog) {
            // Cancel only closes the dialog, even if a code request or countdown is in progress;
            // onDestroy then stops the timer.
            finish();
        } else if (id == R.id.update_ok_dialog) {
            if (NetworkUtil.isNetworkConnected(mContext)) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                final String phone = et_update_phone_dialog.getText().toString().trim();
                String code = et_update_yzm_dialog.getText().toString().trim();
                if (!("".equals(phone))) {
                    // The code's emptiness is checked before the number's format, so a bad number
                    // with an empty code gets the code prompt first.
                    if ("".equals(code)) {
                        showToast(R.string.please_input_code);
                    } else if (StringUtils.isMobileNum(phone)) {
                        // Captured before the request so the value that was validated is the one
                        // saved.
                        mSubmittedPhone = phone;
                        OkHttpUtils.updatePhone(phone, code, updatePhoneCallback);
                    } else {
                        showToast(R.string.wrong_tel_number);
                    }
                } else {
                    showToast(R.string.login_hint_phone);
                }
            } else {
                showToast(getString(R.string.net_timeout_toast));
            }
        }
    }

    /********************************************************* 网络连接处理 ********************************************************/

    com.squareup.okhttp.Callback mGetCodeHandler = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // A failed code request only dismisses the loading dialog and shows no toast.
            mLoadingDialog.dismiss();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int statusCode = response.code();
            // The body can be read only once, so it is kept as a string for both the error parse
            // and the log.
            String responseBody = response.body().string();
            if (statusCode != 200) {
                try {
                    JSONObject jo = new JSONObject(responseBody);
                    // Every non-200 reply shows the server's "message" text, or an empty string
                    // when it is absent.
                    showToast(jo.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("返回数据：" + responseBody);
                // The guard, toast and timer start run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isClicked) {
                            isClicked = true;
                            Toast.makeText(mContext, getString(R.string.get_code_success), Toast.LENGTH_SHORT).show();
                            // 60000 ms total with a 1000 ms interval: about one tick per second
                            // for a minute.
                            mCount = new MyCount(60000, 1000);
                            mCount.start();
                        }
                    }
                });
            }
        }
    };


    /**
     * Locks the get-code button and shows the seconds left while waiting to resend, then unlocks
     * it and restores its label.
     */
    class MyCount extends CountDownTimer {//第一个是总时间，第二个参数是时间间隔

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_get_code.setClickable(true);
            // Resetting the flag allows the next code reply to start a new countdown.
            isClicked = false;
            tv_get_code.setText(mContext.getString(R.string.register_get_ver_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setClickable(false);
            // The remaining time is floored to whole seconds, e.g. 12800 ms shows 12 before the
            // suffix.
            tv_get_code.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));
        }
    }

    com.squareup.okhttp.Callback updatePhoneCallback = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            // A failed update shows the network toast and leaves the dialog open for a retry.
            showToast(R.string.net_timeout_toast);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int statusCode = response.code();
            String responseBody = response.body().string();
            if (statusCode == 200) {
                KLog.json("" + responseBody);
                // Stores the phone string that was validated and submitted.
                AppConfig.setPhone(mSubmittedPhone);
                // Closes the dialog only after the new number has been saved.
                finish();
            } else {
                try {
                    JSONObject jo = new JSONObject(responseBody);
                    // A non-200 reply keeps the dialog open and shows the server's message. A
                    // non-JSON body is only printed.
                    showToast(jo.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
