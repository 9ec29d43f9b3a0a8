/*
 * Edits the band's heart-rate monitor switch. onResume takes the Boolean cached under key 22 or
 * reads it from the band, and toggling only changes mEnable locally. Leaving by back or by the
 * title arrow sends one write with mEnable. The page closes only when the band acks that write
 * with status 0, and the new value is cached then.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.HeartRateSettingReq;
import com.lanriren.bandapi.rsp.HeartRateSettingRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.SettingItemView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;

public class DeviceHeartRateMonitorActivity extends DeviceBaseActivity
		implements SettingItemView.CheckChangeListener{
	private SettingItemView mHeartRateCheck;
	private boolean mEnable = false;
	/**
	 * Action 1 marks a read reply; any other action is the write ack. The dialog closes after any
	 * data reply, but a non-zero status neither caches nor finishes, so the user stays on the
	 * page.
	 */
	private IOdmOpResponse<HeartRateSettingRsp> mOdmOpResponse = new IOdmOpResponse<HeartRateSettingRsp>() {
		@Override
		public void onDataResponse(HeartRateSettingRsp resultEntity) {
			if (resultEntity.getStatus() == 0){
				if (resultEntity.getAction() == 1){
					onGetPressureSettings(resultEntity.isEnable());
				}else {
					DeviceCache.getInstanse().put(22,mEnable);
					DeviceHeartRateMonitorActivity.this.finish();
				}
			}
			dismissMyDialog();
		}

		@Override
		public void onActionResult(int actionCode) {
			if (actionCode != 0){
				dismissMyDialog();
			}
		}
	};
	@Override
	public void initUI() {
		setContentView(R.layout.activity_hr_timing_monitor);
		mPageName = this.getClass().getSimpleName();
		mHeartRateCheck=(SettingItemView) findViewById(R.id.siv_hr_timing_monitor);
	}
	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(
				new TitleBar.SimpleTitleBarClickListener() {
					public void onLeftImageClick() {
						onBackPressed();
					}
				});
	}
	@Override
	public void onBackPressed() {
		// super is not called, so back does not close the page by itself; it closes on the write
		// ack, a timeout or a disconnect.
		setPressureMinitor();
	}
	
	/** 心率监测开关保存 */
	private void setPressureMinitor(){
		OdmHandle.getInstance(this).executeReqCmd(HeartRateSettingReq.getWriteInstance(mEnable)
				,mOdmOpResponse);
		showMyDialog();
	}

	public void onGetPressureSettings(boolean enable) {
	    mEnable = enable;
		updateCheckView();
		// Caching the read value lets the next onResume skip the read.
		DeviceCache.getInstanse().put(22,enable);
	}

	@Override
	protected void processClick(View view) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!BleOperateManager.getInstance(this).isConnected()) {
			showToast(R.string.request_connect);
			finish();
		} else {
			mHeartRateCheck.setClickable(true);
			mHeartRateCheck.setToggleCheckable(true);
			Object object = DeviceCache.getInstanse().get(22);
			if (object != null){
			    // The value under this key is taken to be a Boolean.
			    mEnable = (Boolean) object;
				updateCheckView();
			}else {
				OdmHandle.getInstance(this).executeReqCmd(HeartRateSettingReq.getReadInstance(),mOdmOpResponse);
				showMyDialog();
			}
		}
	}

	private void updateCheckView(){
		// Detached around the set from code so that it does not loop back into
		// onToggleCheckedChanged.
		setCheckListener(false);
		mHeartRateCheck.setToggleChecked(mEnable);
		setCheckListener(true);
	}

	private void setCheckListener(boolean enable){
		mHeartRateCheck.setOnCheckChangeListener(enable?this:null);
	}

	@Override
	public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Nothing is sent here; the value is written by setPressureMinitor when the user leaves.
		mEnable = isChecked;
		updateCheckView();
	}
	@Override
	public void onTimeOut() {
		// Closes the page; mEnable is not cached on this path.
		finish();
	}

	@Override
	public void onDisconnectBle() {
		finish();
	}
}
