/*
 * Shows and writes one band setting held in a FlipEntity cached under key 4: an enable toggle and
 * a left or right hand choice. onResume uses the cached entity or reads it from the band. Each
 * toggle change or hand click sends the whole entity with getFlipInput. All replies reach one
 * callback, which tells read replies (action 1) from write acks, and mPrevLeft keeps the hand from
 * before a click so that a failed write can put it back.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.PalmScreenReq;
import com.lanriren.bandapi.rsp.PalmScreenRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.cache.FlipEntity;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.SettingItemView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.nble.base.BleOperateManager;

public class DeviceFlipActivity extends DeviceBaseActivity implements
		SettingItemView.CheckChangeListener {
	private SettingItemView mFlipCheck;
	private ImageView mLeftIcon, mRightIcon;
	private RelativeLayout mRightLayout, mLeftLayout;
	private FlipEntity mEntity;
	/**
	 * Non-null only while a hand change waits for its ack; null means there is nothing to roll
	 * back.
	 */
	private Boolean mPrevLeft;
	private OdmHandle odmHandle;
	/**
	 * Action 1 marks a read reply; any other action is a write ack. On a non-zero status or action
	 * code, restoreHand rolls back only a pending hand choice.
	 */
	private IOdmOpResponse<PalmScreenRsp> palmScreenRspIOdmOpResponse = new IOdmOpResponse<PalmScreenRsp>() {
		@Override
		public void onDataResponse(PalmScreenRsp resultEntity) {
			if (resultEntity.getStatus() == 0){
				if (resultEntity.getAction() == 1){
					onGetFanwanSuccess(resultEntity);
				}else {
					onSetFanwanSuccess();
				}
			}else {
				dismissMyDialog();
				restoreHand();
			}
		}

		@Override
		public void onActionResult(int actionCode) {
			if (actionCode != 0){
				dismissMyDialog();
				restoreHand();
			}
		}
	};

	@Override
	public void initUI() {
		setContentView(R.layout.activity_fanwan);
		mPageName = this.getClass().getSimpleName();
		mFlipCheck = (SettingItemView) findViewById(R.id.flip_check);
		mLeftIcon = (ImageView) findViewById(R.id.iv_left_hand);
		mRightIcon = (ImageView) findViewById(R.id.iv_right_hand);
		mRightLayout = (RelativeLayout) findViewById(R.id.right_layout);
		mLeftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		odmHandle = OdmHandle.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!BleOperateManager.getInstance(this).isConnected()) {
			showToast(R.string.request_connect);
			finish();
		} else {
			// Key 4 counts as loaded only when it holds a FlipEntity; anything else there triggers
			// a read.
			Object object = DeviceCache.getInstanse().get(4);
			if (object != null && object instanceof FlipEntity){
				mEntity = (FlipEntity) object;
				updateCheckView();
				updateFlipView();
			}else {
				odmHandle.executeReqCmd(PalmScreenReq.getReadInstance(),palmScreenRspIOdmOpResponse);
				showMyDialog();
			}
		}
	}

	private void updateFlipView() {
		if (mEntity.left) {
			mLeftIcon.setVisibility(View.VISIBLE);
			mRightIcon.setVisibility(View.GONE);
		} else {
			mLeftIcon.setVisibility(View.GONE);
			mRightIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新数据
	 */
	private void updateCheckView() {
		// The listener is detached while the toggle is set, so setting it from code does not reach
		// onToggleCheckedChanged and send another write. The hand rows are hidden while the
		// setting is off.
		setCheckListener(false);
		mFlipCheck.setToggleChecked(mEntity.enable);
		if (mEntity.enable) {
			mRightLayout.setVisibility(View.VISIBLE);
			mLeftLayout.setVisibility(View.VISIBLE);
		} else {
			mRightLayout.setVisibility(View.GONE);
			mLeftLayout.setVisibility(View.GONE);
		}
		setCheckListener(true);
	}

	@Override
	public void initListener() {
		mRightLayout.setOnClickListener(this);
		mLeftLayout.setOnClickListener(this);
		((TitleBar) findViewById(R.id.title_bar))
				.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {

					@Override
					public void onLeftImageClick() {
						finish();
					}
				});
	}

	private void setCheckListener(boolean enable) {
		mFlipCheck.setOnCheckChangeListener(enable ? this : null);
	}

	private void restoreHand() {
		// Null means no hand click is pending, as after a toggle write, so the hand is left as it
		// is.
		if (mPrevLeft != null) {
			mEntity.left = mPrevLeft;
			mPrevLeft = null;
			updateFlipView();
		}
	}

	@Override
	public void initData() {
	}

	@Override
	protected void processClick(View v) {
		// Saved before the change so that restoreHand can undo it.
		mPrevLeft = mEntity.left;
		switch (v.getId()) {
		case R.id.left_layout:
			mEntity.left = true;
			break;
		case R.id.right_layout:
			mEntity.left = false;
			break;
		}
		// The icon changes at once, before the band replies. A rejected or failed write restores
		// the previous hand.
		updateFlipView();
		odmHandle.executeReqCmd(mEntity.getFlipInput(),palmScreenRspIOdmOpResponse);
		showMyDialog();
	}

	@Override
	public void onToggleCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The toggle writes at once; mPrevLeft is not set on this path.
		mEntity.enable = isChecked;
		updateCheckView();
		odmHandle.executeReqCmd(mEntity.getFlipInput(),palmScreenRspIOdmOpResponse);
		showMyDialog();
	}

	public void onSetFanwanSuccess() {
		dismissMyDialog();
		mPrevLeft = null;
		// The entity is cached only after the ack, and onResume reuses this object.
		DeviceCache.getInstanse().put(4,mEntity);
	}

	public void onGetFanwanSuccess(PalmScreenRsp palmScreenRsp) {
		dismissMyDialog();
		// The response object is stored under key 4, and the view is updated only if what the
		// cache then returns for that key is a FlipEntity.
		DeviceCache.getInstanse().put(4,palmScreenRsp);
		Object object = DeviceCache.getInstanse().get(4);
		if (object != null && object instanceof FlipEntity){
			mEntity = (FlipEntity) object;
			updateCheckView();
			updateFlipView();
		}
	}

	@Override
	public void onDisconnectBle() {
		finish();
	}
}
