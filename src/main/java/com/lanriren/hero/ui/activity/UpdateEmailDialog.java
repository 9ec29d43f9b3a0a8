/*
 * A dialog-styled screen for changing the account email, with two steps: request a verification
 * code for the typed address, then submit address and code. Both buttons check the network first
 * and ignore taps that CommonUtils.isFastDoubleClick flags. The OK button disables tvGetCode while
 * validating and sending, and every path that sends nothing, a network failure or a reply
 * re-enables it. A successful code reply starts a 60-second MyCount that disables both tvGetCode
 * and the mLlGetCode container. A 200 reply to the submit saves the submitted address and closes
 * the screen.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.ChildClickableLinearLayout;
import com.lanriren.hero.ui.view.LoadingDialog;
import com.lanriren.hero.utils.CommonUtils;
import com.lanriren.hero.utils.NetworkUtil;
import com.lanriren.hero.utils.StringUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改邮箱对话框
 */

public class UpdateEmailDialog extends HomeBaseActivity {
    private EditText etUpdateEmailDialog;
    private EditText etUpdateVericationCodeDialog;
    private TextView tvGetCode;
    private Button btnUpdateCanleDialog;
    private Button btnUpdateOkDialog;
    /**
     * The container of the code button; the countdown toggles its child clickability together with
     * tvGetCode.
     */
    private ChildClickableLinearLayout mLlGetCode;
    private RelativeLayout relUpdateDialog;
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    /**
     * True while a countdown runs, so repeated successful code replies start only one timer.
     */
    private boolean isClicked = false;
    /**
     * Captured when the request is sent; this value, not the current field text, is what gets
     * saved.
     */
    private String mSubmittedEmail;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.dialog_update_email);
        etUpdateEmailDialog = (EditText) findViewById(R.id.et_update_email_dialog);
        etUpdateVericationCodeDialog = (EditText) findViewById(R.id.et_update_yzm_dialog);
        tvGetCode = (TextView) findViewById(R.id.get_code);
        btnUpdateCanleDialog = (Button) findViewById(R.id.update_canle_dialog);
        btnUpdateOkDialog = (Button) findViewById(R.id.update_ok_dialog);
        relUpdateDialog = (RelativeLayout) findViewById(R.id.rel_update_dialog);
        mLlGetCode = (ChildClickableLinearLayout) findViewById(R.id.forget_password_layout);
    }

    @Override
    public void initListener() {
        tvGetCode.setOnClickListener(this);
        relUpdateDialog.setOnClickListener(this);
        btnUpdateCanleDialog.setOnClickListener(this);
        btnUpdateOkDialog.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                // The network check comes before the double-tap filter, so an offline tap shows
                // the message even when it counts as a fast double click.
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    if (!CommonUtils.isFastDoubleClick()) {

                        String email = etUpdateEmailDialog.getText().toString().trim();

                        // This path leaves tvGetCode clickable while the request is pending; the
                        // countdown disables it only after a successful reply.
                        if ("".equals(email)) {
                            showToast(getString(R.string.input_email));
                        } else if (StringUtils.isEmail(email)) {

                            OkHttpUtils.updateEmailCode(email, mGetCodeHandler);
                        } else {
                            showToast(R.string.wrong_email_format);
                        }

                    }
                } else {
                    showToast(getString(R.string.network_not_connected));
                }
                break;

            // Cancel just closes the screen and saves nothing.
            case R.id.update_canle_dialog:
                finish();
                break;
            case R.id.update_ok_dialog:

                if (NetworkUtil.isNetworkConnected(mContext)) {

                    if (!CommonUtils.isFastDoubleClick()) {
                        // Locked before validation; each failed check below unlocks it, and
                        // updateEmailCallback unlocks it once the request ends.
                        tvGetCode.setClickable(false);
                        String email = etUpdateEmailDialog.getText().toString().trim();
                        String code = etUpdateVericationCodeDialog.getText().toString().trim();
                        if (!"".equals(email)) {
                            if (!"".equals(code)) {

                                // Emptiness of both fields is checked first and the format last,
                                // so an empty code is reported before a malformed address.
                                if (StringUtils.isEmail(email)) {
                                    mSubmittedEmail = email;
                                    OkHttpUtils.updateEmail(email, code, updateEmailCallback);
                                } else {
                                    tvGetCode.setClickable(true);
                                    showToast(R.string.wrong_email_format);
                                }
                            } else {
                                tvGetCode.setClickable(true);
                                showToast(R.string.verify_code);
                            }
                        } else {
                            tvGetCode.setClickable(true);
                            showToast(getString(R.string.input_email));
                        }
                    }

                } else {
                    showToast(getString(R.string.network_not_connected));
                }
                break;
        }
    }

    /**
     * A non-200 reply shows the server's "message", and a body that is not JSON is only logged. On
     * success the toast and the timer are started on the main thread.
     */
    com.squareup.okhttp.Callback mGetCodeHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();

        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            String body = response.body().string();
            if (response_code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("返回数据：" + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Because of the isClicked guard, a second successful reply during a
                        // countdown neither shows the toast nor restarts the timer.
                        if (isClicked == false) {
                            isClicked = true;
                            showToast(getString(R.string.get_code_success));
                            MyCount mc = new MyCount(60000, 1000);
                            mc.start();
                        }
                    }
                });
            }
        }
    };


    /**
     * A failure re-enables the button on the main thread; a reply re-enables it directly before
     * the status is handled.
     */
    com.squareup.okhttp.Callback updateEmailCallback = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvGetCode.setClickable(true);
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            String body = response.body().string();
            tvGetCode.setClickable(true);
            if (response_code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                KLog.json("" + body);
                // Logs the field's current text, which may differ from mSubmittedEmail if the user
                // edited it meanwhile.
                KLog.e("emial == " + etUpdateEmailDialog.getText().toString().trim());
                // Saves the address that was submitted with the request, then closes.
                AppConfig.setEmail(mSubmittedEmail);
                finish();
            }
        }
    };

    /**
     * Each tick shows whole seconds left, e.g. 15800 ms gives "15" followed by the code_reset_send
     * text, and keeps the button and its container disabled. onFinish restores the label,
     * re-enables both and clears isClicked so that another code can be requested.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);


        }

        @Override
        public void onFinish() {
            tvGetCode.setClickable(true);
            mLlGetCode.setChildClickable(true);
            tvGetCode.setText(getString(R.string.register_get_ver_code));
            isClicked = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            tvGetCode.setClickable(false);
            mLlGetCode.setChildClickable(false);
            tvGetCode.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));


        }
    }
}
