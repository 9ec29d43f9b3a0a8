/*
 * Screen built from the dialog_update_email layout for changing the account email: the user
 * requests a verification code for the typed address, then confirms the address with that code.
 * Each request is sent only after a network check and a fast-click guard, through OkHttpUtils with
 * OkHttp callbacks that post view changes back with runOnUiThread. A successful code request
 * starts a 60-second MyCount countdown that disables both the get-code view and its enclosing
 * layout, and isClicked prevents overlapping timers. A 200 reply to the update stores the
 * submitted address through AppConfig.setEmail and finishes. Other replies show the server's
 * "message" field, and cancel finishes at once.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.ChildClickableLinearLayout;
import com.lanriren.band.ui.view.LoadingDialog;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.StringUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmailDialog extends HomeBaseActivity {


    private static final String TAG = "jxr";
    private EditText etUpdateEmailDialog;
    private EditText etUpdateVericationCodeDialog;
    private TextView tvGetCode;
    private Button btnUpdateCanleDialog, btnUpdateOkDialog;
    private Context mContext;
    /**
     * Layout around the get-code view; the countdown toggles it through setChildClickable
     * alongside the view itself.
     */
    private ChildClickableLinearLayout mLlGetCode;
    private RelativeLayout relUpdateDialog;
    private LoadingDialog mLoadingDialog;

    /**
     * True while a countdown runs; it is set on a successful code response and cleared in
     * MyCount.onFinish.
     */
    private boolean isClicked = false;
    private MyCount mCount;
    /**
     * Address as sent with the update request; this is the value saved on success.
     */
    private String mSubmittedEmail;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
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
    protected void onDestroy() {
        // Cancelling stops ticks from touching views after the activity is destroyed.
        if (mCount != null) {
            mCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void processClick(View view) {

        switch (view.getId()) {
            case R.id.update_canle_dialog:
                finish();
                break;

            // Taps on the container land in this empty case, so unlike the cancel button they
            // leave the screen open.
            case R.id.rel_update_dialog:
                break;

            case R.id.get_code:
                // Requests are sent only when NetworkUtil reports a connection; otherwise the
                // network-timeout toast is shown and nothing is sent.
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    //防止快速多次点击
                    if (CommonUtils.isFastDoubleClick()) return;

                    // Unlike the update path, this path does not disable the get-code view before
                    // sending, so its rejections need no re-enable.
                    String email = etUpdateEmailDialog.getText().toString().trim();
                    if ("".equals(email)) {
                        showToast(getString(R.string.input_email));
                        return;
                    }
                    if (StringUtils.isEmail(email)) {
                        Log.i(TAG, "updateEmailCode.. email: " + email);
                        OkHttpUtils.updateEmailCode(email, mGetCodeHandler);
                    } else {
                        showToast(R.string.wrong_email_format);
                        return;
                    }


                } else {
                    showToast(getString(R.string.net_timeout_toast));
                }
                break;

            case R.id.update_ok_dialog:
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    //防止快速多次点击
                    if (CommonUtils.isFastDoubleClick()) return;

                    // The get-code view stays disabled while the update is validated and sent.
                    // Each rejection re-enables it, and so do both updateEmailCallback paths.
                    tvGetCode.setClickable(false);
                    String email = etUpdateEmailDialog.getText().toString().trim();
                    String code = etUpdateVericationCodeDialog.getText().toString().trim();
                    if ("".equals(email)) {
                        tvGetCode.setClickable(true);
                        showToast(getString(R.string.input_email));
                    } else {
                        if ("".equals(code)) {
                            tvGetCode.setClickable(true);
                            showToast(R.string.verify_code);
                        } else {
                            // The format is checked only after both fields are non-empty, so an
                            // empty field gets its own message first.
                            if (!StringUtils.isEmail(email)) {
                                tvGetCode.setClickable(true);
                                showToast(R.string.wrong_email_format);
                                return;
                            }
                            mSubmittedEmail = email;
                            OkHttpUtils.updateEmail(email, code, updateEmailCallback);
                        }
                    }
                } else {
                    showToast(getString(R.string.net_timeout_toast));
                }
                break;

        }
    }

    /**
     * 获取验证码的回调接口
     */
    com.squareup.okhttp.Callback mGetCodeHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike the UpdateEmailActivity version, a failed code request here shows the
                    // timeout toast.
                    showToast(getString(R.string.net_timeout_toast));
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int code = response.code();
            String result = response.body().string();

            // Non-200 replies show the JSON "message" field, which is an empty string when absent;
            // a body that is not JSON is only logged.
            if (code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "返回数据：" + result + ", isClicked: " + isClicked);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag stops a success that arrives during a running countdown from
                        // starting another timer.
                        if (!isClicked) {
                            isClicked = true;
                            showToast(getString(R.string.get_code_success));
                            // Counts 60,000 ms in 1,000 ms steps. For example, 30,000 ms left
                            // shows 30 followed by the code_reset_send text.
                            mCount = new MyCount(60 * 1000, 1000);
                            mCount.start();
                        }
                    }
                });
            }
        }
    };

    /**
     * 更新邮箱回调接口
     */
    com.squareup.okhttp.Callback updateEmailCallback = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A failed update only re-enables the get-code view and shows no message.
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
            int code = response.code();
            String result = response.body().string();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvGetCode.setClickable(true);
                }
            });

            if (code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "" + result);
                Log.i(TAG, "emial == " + etUpdateEmailDialog.getText().toString().trim());
                // Saves the address that was submitted, not the field's current text logged just
                // above, then closes the screen.
                AppConfig.setEmail(mSubmittedEmail);
                UpdateEmailDialog.this.finish();
            }
        }
    };

    //定义一个倒计时的内部类
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores both clickability settings and the label, and clears isClicked so a later
            // successful request can start a new countdown.
            tvGetCode.setClickable(true);
            mLlGetCode.setChildClickable(true);
            tvGetCode.setText(getString(R.string.register_get_ver_code));
            isClicked = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick disables the view and its layout again, overriding any re-enable done by
            // the callbacks while the timer runs.
            tvGetCode.setClickable(false);
            mLlGetCode.setChildClickable(false);
            tvGetCode.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));
        }
    }

}
