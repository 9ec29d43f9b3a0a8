/*
 * Changes the account email in two steps: the user requests a verification code for the typed
 * address, then submits the address together with that code. Both requests go through OkHttpUtils
 * with OkHttp callbacks that run off the UI thread and post view changes through runOnUiThread. A
 * successful code request starts a 60-second MyCount countdown that keeps the get-code view
 * unclickable and shows the seconds left, and isClicked prevents overlapping timers. A 200 reply
 * to the update stores the submitted address through AppConfig.setEmail and finishes. Other
 * replies show the server's "message" field, and onDestroy cancels any running countdown.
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
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.LoadingDialog;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.StringUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmailActivity extends HomeBaseActivity {

    private EditText et_update_email, et_update_yzm;
    private TextView tv_update;
    private Context mContext;
    /**
     * True while a countdown runs. It is set on a successful code response and cleared in
     * MyCount.onFinish, which keeps a second timer from starting.
     */
    private boolean isClicked = false;
    private TextView tv_get_code;
    private LoadingDialog mLoadingDialog;
    private MyCount mCount;
    /**
     * Captured when the update request is sent, so the address saved on success is the one
     * submitted even if the field is edited meanwhile.
     */
    private String mSubmittedEmail;


    @Override
    public void initUI() {

        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_update_email);

        et_update_email = (EditText) findViewById(R.id.et_update_email);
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
                finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {

        switch (view.getId()) {
            case R.id.get_code:
                //防抖
                if (CommonUtils.isFastDoubleClick()) return;

                // The get-code view stays disabled until the request resolves. Each rejection
                // below re-enables it, and so do both callback paths of mGetCodeHandler.
                tv_get_code.setClickable(false);
                String email = et_update_email.getText().toString().trim();
                if ("".equals(email)) {
                    tv_get_code.setClickable(true);
                    showToast(R.string.input_email);
                    return;
                }
                if (StringUtils.isEmail(email)) {
                    OkHttpUtils.updateEmailCode(email, mGetCodeHandler);
                } else {
                    tv_get_code.setClickable(true);
                    showToast(R.string.wrong_email_format);
                    return;
                }

                break;

            case R.id.tv_update:
                //防抖
                if (CommonUtils.isFastDoubleClick()) return;

                // This path checks only that both fields are non-empty; it does not check the
                // address format.
                String newEmail = et_update_email.getText().toString().trim();
                String code = et_update_yzm.getText().toString().trim();
                if ("".equals(newEmail)) {
                    showToast(R.string.input_email);
                    return;
                } else {
                    if ("".equals(code)) {
                        showToast(R.string.verify_code);
                    } else {
                        mSubmittedEmail = newEmail;
                        OkHttpUtils.updateEmail(newEmail, code, updateEmailCallback);
                    }
                }
                break;
        }
    }

    /**
     * 获取验证码的回调接口
     */
    com.squareup.okhttp.Callback mGetCodeHandler = new com.squareup.okhttp.Callback() {
        // A network failure only re-enables the get-code view and shows no message.
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_get_code.setClickable(true);
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int code = response.code();
            // The body is read once into a string, since an OkHttp response body can be consumed
            // only once.
            String result = response.body().string();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each countdown tick disables the view again, overriding this re-enable while
                    // the timer runs.
                    tv_get_code.setClickable(true);
                }
            });

            // Non-200 replies are parsed as JSON and their "message" field is shown. optString
            // gives an empty string when the field is absent, and a body that is not JSON is only
            // logged.
            if (code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("返回数据：" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isClicked) {
                            isClicked = true;
                            Toast.makeText(mContext, getString(R.string.get_code_success), Toast.LENGTH_SHORT).show();
                            // Counts 60,000 ms in 1,000 ms steps, and onTick shows the whole
                            // seconds left. For example, 45,000 ms remaining reads as 45 followed
                            // by the code_reset_send text.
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
            mLoadingDialog.dismiss();
            // A failed update request shows the network-timeout toast.
            showToast(R.string.net_timeout_toast);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int code = response.code();
            String result = response.body().string();

            if (code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("" + result);
                AppConfig.setEmail(mSubmittedEmail);
                UpdateEmailActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to the views of a destroyed activity.
        if (mCount != null) {
            mCount.cancel();
        }
        super.onDestroy();
    }

    //定义一个倒计时的内部类
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the get-code view's clickability and label, and clears isClicked so the
            // next successful request can start a new countdown.
            tv_get_code.setClickable(true);
            isClicked = false;
            tv_get_code.setText(mContext.getString(R.string.register_get_ver_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_get_code.setClickable(false);
            tv_get_code.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));
        }
    }

}
