/*
 * Runs the same change-number flow in a dialog-styled screen with cancel and confirm buttons.
 * processClick validates input and calls OkHttpUtils to request a code or to submit the number
 * with it. A 200 reply to the code request starts a 60-second MyCount countdown, guarded by
 * isClicked. A 200 reply to the submit saves the number sent through AppConfig and closes the
 * screen. Error replies show the server's message field, and onDestroy cancels any countdown.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.LoadingDialog;
import com.lanriren.hero.utils.CommonUtils;
import com.lanriren.hero.utils.NetworkUtil;
import com.lanriren.hero.utils.StringUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneDialog extends HomeBaseActivity {

	private EditText et_update_phone_dialog, et_update_yzm_dialog;
	private TextView tv_get_code;
	private Button update_canle_dialog, update_ok_dialog;

	private Context mContext;
	private LoadingDialog mLoadingDialog;
	private RelativeLayout rel_update_dialog;
	/**
	 * Set when a countdown starts and cleared in MyCount.onFinish. While it is set, further
	 * successful code replies are ignored.
	 */
	private boolean isClicked = false;
	private MyCount mc;
	/**
	 * Holds the number exactly as sent with updatePhone, so the success callback saves that value
	 * and not the field's current text.
	 */
	private String mUpdatingPhone;

	@Override
	public void initUI() {
		mPageName = getClass().getSimpleName();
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
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// The request goes out only after the connectivity check, the rapid-click guard, a
		// non-empty check and isMobileNum pass. Each failing check shows a single toast.
		case R.id.get_code:
			if (NetworkUtil.isNetworkConnected(mContext)) {
				if (!CommonUtils.isFastDoubleClick()) {
					String phone = et_update_phone_dialog.getText().toString()
							.trim();
					if ("".equals(phone)) {
						showToast(R.string.login_hint_phone);
					} else {
						if (StringUtils.isMobileNum(phone)) {
							OkHttpUtils.updatePhoneCode(phone, mGetCodeHandler);
						} else {
							showToast(R.string.wrong_tel_number);
						}
					}
				}
			} else {
				showToast(getString(R.string.network_not_connected));
			}
			break;

		// Cancel closes the screen without contacting the server or saving anything.
		case R.id.update_canle_dialog:
			finish();

			break;

		case R.id.update_ok_dialog:
			if (NetworkUtil.isNetworkConnected(mContext)) {
				if (!CommonUtils.isFastDoubleClick()) {
					String phone = et_update_phone_dialog.getText().toString()
							.trim();
					String code = et_update_yzm_dialog.getText().toString()
							.trim();
					// The phone is checked first, then the code, then the number's format, so only
					// the first problem found is reported.
					if ("".equals(phone)) {
						showToast(R.string.login_hint_phone);
					} else {
						if ("".equals(code)) {
							showToast(R.string.please_input_code);
						} else {
							if (StringUtils.isMobileNum(phone)) {
								mUpdatingPhone = phone;
								OkHttpUtils.updatePhone(phone, code,
										updatePhoneCallback);
							} else {
								showToast(R.string.wrong_tel_number);
							}
						}
					}
				}
			} else {
				showToast(getString(R.string.network_not_connected));
			}
			break;
		}
	}

	Callback mGetCodeHandler = new Callback() {
		@Override
		public void onFailure(Request arg0, IOException arg1) {
			mLoadingDialog.dismiss();
		}

		@Override
		public void onResponse(Response response) throws IOException {
			mLoadingDialog.dismiss();
			int response_code = response.code();
			// The response body is read once into a string, because it cannot be read a second
			// time.
			String response_str = response.body().string();
			if (response_code == 200) {
				KLog.json("返回数据：" + response_str);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the first successful reply in a countdown period shows the toast
						// and starts the timer.
						if (!isClicked) {
							isClicked = true;
							Toast.makeText(
									mContext,
									getString(R.string.get_code_success),
									Toast.LENGTH_SHORT).show();
							// 60000 ms total with 1000 ms ticks gives about one minute before a
							// new code can be requested.
							mc = new MyCount(60000, 1000);
							mc.start();
						}
					}
				});
			} else {
				// Error bodies are parsed as JSON and their message field is shown. Unparsable
				// bodies are only logged.
				try {
					JSONObject jsonObject = new JSONObject(response_str);
					showToast(jsonObject.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	Callback updatePhoneCallback = new Callback() {
		@Override
		public void onFailure(Request arg0, IOException e) {
			// A network failure on submit only dismisses the loading dialog. No message is shown
			// and the screen stays open.
			mLoadingDialog.dismiss();
		}

		@Override
		public void onResponse(Response response) throws IOException {
			mLoadingDialog.dismiss();
			int response_code = response.code();
			String response_str = response.body().string();
			if (response_code == 200) {
				KLog.json("" + response_str);
				// Saves the number that was sent with the request, then closes the
				// screen.
				AppConfig.setPhone(mUpdatingPhone);
				finish();
			} else {
				// On any non-200 status the screen stays open, so the user can correct the input
				// and try again.
				try {
					JSONObject jsonObject = new JSONObject(response_str);
					showToast(jsonObject.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Locks the code button and shows the seconds left, then unlocks it and restores the original
	 * label when the countdown ends.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_get_code.setClickable(true);
			isClicked = false;
			tv_get_code.setText(mContext
					.getString(R.string.register_get_ver_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_get_code.setClickable(false);
			// Whole seconds come from integer division: 30500 ms left displays 30 followed by the
			// code_reset_send text.
			tv_get_code.setText(millisUntilFinished / 1000
					+ mContext.getString(R.string.code_reset_send));
		}
	}

}
