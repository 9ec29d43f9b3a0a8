/*
 * Lets a user change their phone number in two steps. processClick checks the network, the
 * fast-double-click guard and the number's format, then asks OkHttpUtils either to send a
 * verification code or to submit the number with that code. After a 200 reply, mGetCodeHandler
 * starts a 60-second MyCount countdown on the code button, and updatePhoneCallback stores the
 * submitted number through AppConfig and closes the screen. The isClicked flag is shared by the
 * code callback and MyCount, so a second success cannot start another countdown while one is
 * running.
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
import com.lanriren.hero.common.AppManager;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.LoadingDialog;
import com.lanriren.hero.ui.view.TitleBar;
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

public class UpdatePhoneActivity extends HomeBaseActivity {

	private EditText et_update_phone, et_update_yzm;
	private TextView tv_get_code, tv_update;

	private Context mContext;
	private LoadingDialog mLoadingDialog;
	/**
	 * Set when a countdown starts and cleared only in MyCount.onFinish.
	 */
	private boolean isClicked = false;
	private MyCount mc;
	/**
	 * Written in processClick just before updatePhone and read in updatePhoneCallback. It is
	 * volatile because OkHttp delivers callbacks on a background thread.
	 */
	private volatile String mSubmittedPhone;

	@Override
	public void initUI() {
		mPageName = getClass().getSimpleName();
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

	/**
	 * The title bar's left image closes the screen without saving anything.
	 */
	@Override
	public void initListener() {
		tv_get_code.setOnClickListener(this);
		tv_update.setOnClickListener(this);
		
		((TitleBar) findViewById(R.id.title_bar))
		.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
					@Override
					public void onLeftImageClick() {
						finish();
					}
				});
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// A code is requested only when the device is connected, the click is not a rapid repeat,
		// and the number is non-empty and passes isMobileNum. Each failed check shows one toast
		// and sends nothing.
		case R.id.get_code:
			if(NetworkUtil.isNetworkConnected(mContext)){
				if(!CommonUtils.isFastDoubleClick()){
				String phone = et_update_phone.getText().toString().trim();
				if ("".equals(phone)) {
					showToast(R.string.input_tel_number);
				} else {
					if (StringUtils.isMobileNum(phone)) {
						OkHttpUtils.updatePhoneCode(phone, mGetCodeHandler);
					} else {
						showToast(R.string.wrong_tel_number);
					}
				}
			}}else{
				showToast(R.string.network_not_connected);
			}
			break;

		// The checks run in order: empty phone, then empty code, then format. A blank phone with a
		// blank code therefore reports only the missing phone.
		case R.id.tv_update:
			if(NetworkUtil.isNetworkConnected(mContext)){
				if(!CommonUtils.isFastDoubleClick()){
				String phone = et_update_phone.getText().toString().trim();
				String yzm = et_update_yzm.getText().toString().trim();
				if (!"".equals(phone)) {
					if ("".equals(yzm)) {
						showToast(R.string.verify_code);
					} else {
						if (StringUtils.isMobileNum(phone)) {
							// Stored before sending, so later edits to the field while the request
							// is pending do not change what gets saved.
							mSubmittedPhone = phone;
							OkHttpUtils.updatePhone(phone, yzm,
									updatePhoneCallback);
						} else {
							showToast(R.string.wrong_tel_number);
						}
					}
				} else {
					showToast(R.string.input_tel_number);
				}
			}}else{
				showToast(R.string.network_not_connected);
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
			// The body can be consumed only once, so it is read into a string before either branch
			// uses it.
			String response_str = response.body().string();
			if (response_code == 200) {
				KLog.json("返回数据：" + response_str);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A second successful reply during a running countdown shows no toast and
						// does not restart the timer.
						if (!isClicked) {
							isClicked = true;
							Toast.makeText(
									mContext,
									getString(R.string.get_code_success),
									Toast.LENGTH_SHORT).show();
							// 60000 ms in total with a tick every 1000 ms, so the button stays
							// disabled for about one minute.
							mc = new MyCount(60000, 1000);
							mc.start();
						}
					}
				});
			} else {
				// An error body is parsed as JSON with a message field. If the message equals the
				// exact text checked here, every activity is finished and the login screen opens;
				// otherwise the message itself is shown. A body that is not JSON is only logged.
				try {
					JSONObject jsonObject = new JSONObject(response_str);
					String message = jsonObject.optString("message");
					if(message.equals("未登录")){
						showToast(R.string.login_somewhere);
						AppManager.getAppManager().finishAllActivity();
						UIHelper.showLogin(mContext);
					}else{
						showToast(jsonObject.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	Callback updatePhoneCallback = new Callback() {
		@Override
		public void onFailure(Request arg0, IOException e) {
			mLoadingDialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The toast is posted to the UI thread because this callback runs on OkHttp's
					// thread.
					showToast(R.string.network_not_connected);
				}
			});
		}

		@Override
		public void onResponse(Response response) throws IOException {
			mLoadingDialog.dismiss();
			int response_code = response.code();
			String response_str = response.body().string();
			if (response_code == 200) {
				KLog.json("" + response_str);
				// The number is taken from the request that was sent, not read from the field
				// again when the response arrives.
				AppConfig.setPhone(mSubmittedPhone);
				finish();
			} else {
				// Any non-200 reply leaves the screen open and shows the server's message.
				try {
					JSONObject jsonObject = new JSONObject(response_str);
					showToast(jsonObject.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling keeps onTick from writing to this screen's views after it is destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Disables the code button while counting, then restores its label and clickability when time
	 * runs out.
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
			// Integer division drops the remainder: 45999 ms left shows 45 followed by the
			// code_reset_send text.
			tv_get_code.setText(millisUntilFinished / 1000
					+ mContext.getString(R.string.code_reset_send));
		}
	}

}
