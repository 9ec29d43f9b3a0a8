/*
 * Changes the account email in two steps: the user requests a verification code for the typed
 * address, then submits the address together with the code. The clickability of tv_get_code works
 * as a lock against repeated code requests. It is switched off before the request and back on for
 * invalid input, a network failure or any reply. A successful reply starts a 60-second MyCount
 * that keeps it off and shows the seconds remaining. A 200 reply to the submit stores the
 * submitted address through AppConfig.setEmail and closes the page.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.LoadingDialog;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.CommonUtils;
import com.lanriren.hero.utils.StringUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新邮箱页面
 */
public class UpdateEmailActivity extends HomeBaseActivity {
    private EditText et_update_email;
    private EditText et_update_yzm;
    private TextView tv_get_code;
    private TextView tv_update;
    /**
     * This activity itself, set in initData; the countdown reads its strings through it.
     */
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    /**
     * Set while a countdown runs so that a second successful code reply does not start another
     * timer; MyCount.onFinish clears it.
     */
    private boolean isClicked = false;
    /**
     * Captured at submit time, so the value saved later matches the request even if the field is
     * edited while the request is in flight.
     */
    private String mPendingEmail;


    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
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

        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                // Taps flagged by CommonUtils.isFastDoubleClick are ignored entirely.
                if (!CommonUtils.isFastDoubleClick()) {
                    // Disabled before validation; each path that sends no request turns it back
                    // on, and otherwise the callback does.
                    tv_get_code.setClickable(false);
                    String email = et_update_email.getText().toString().trim();
                    // Empty input is checked before the format check, so the user gets the more
                    // specific prompt.
                    if ("".equals(email)) {
                        tv_get_code.setClickable(true);
                        showToast(R.string.input_email);
                    } else if (StringUtils.isEmail(email)) {

                        OkHttpUtils.updateEmailCode(email, mGetCodeHandler);

                    } else {
                        tv_get_code.setClickable(true);
                        showToast(R.string.wrong_email_format);
                    }
                }
                break;
            case R.id.tv_update:
                if (!CommonUtils.isFastDoubleClick()) {
                    String email = et_update_email.getText().toString().trim();
                    String code = et_update_yzm.getText().toString().trim();
                    // Only emptiness is checked on submit; the address format is not validated
                    // again here.
                    if (!"".equals(email)) {
                        if (!"".equals(code)) {
                            mPendingEmail = email;
                            OkHttpUtils.updateEmail(email, code, updatePhoneCallback);
                        } else {
                            showToast(R.string.verify_code);
                        }
                    } else {
                        showToast(R.string.input_email);
                    }
                }
                break;
        }
    }

    /**
     * Handles the code request reply; the toast and the countdown are created inside runOnUiThread
     * so both run on the main thread.
     */
    com.squareup.okhttp.Callback mGetCodeHandler = new com.squareup.okhttp.Callback() {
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
            int response_code = response.code();
            String body = response.body().string();
            // Re-enabled for any status; on success the countdown's onTick disables it again.
            tv_get_code.setClickable(true);
            if (response_code != 200) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A non-JSON error body is only logged, so in that case the user sees no
                    // message.
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("返回数据：" + body);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isClicked == false) {
                            isClicked = true;
                            Toast.makeText(mContext, getString(R.string.get_code_success), Toast.LENGTH_SHORT).show();
                            // 60000 ms in total with 1000 ms ticks gives about sixty updates of
                            // the button text.
                            MyCount mc = new MyCount(60000, 1000);
                            mc.start();
                        }
                    }
                });
            }
        }
    };

    /**
     * Handles the reply to the submit; a non-200 reply shows the server's "message" field.
     */
    com.squareup.okhttp.Callback updatePhoneCallback = new com.squareup.okhttp.Callback() {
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
                KLog.json("" + body);
                // The address that was sent with the request is saved before closing.
                AppConfig.setEmail(mPendingEmail);
                finish();


            }
        }
    };

    /**
     * An inner class, so it can reach the activity's views and isClicked. onTick writes whole
     * seconds left, e.g. 42300 ms becomes "42" followed by the code_reset_send text; onFinish
     * restores the original label and clears isClicked.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            tv_get_code.setClickable(true);
            isClicked = false;

            tv_get_code.setText(mContext.getString(R.string.register_get_ver_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Disabling on every tick keeps the button off even after the response callback has
            // turned it back on.
            tv_get_code.setClickable(false);
            tv_get_code.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));


        }
    }
}
