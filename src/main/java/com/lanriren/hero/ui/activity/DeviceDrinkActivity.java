/*
 * Lets the user edit the band's drink-water reminders: up to eight rows, each with a time and an
 * on/off toggle, plus one weekday cycle shared by all rows. onResume fills mEntityList from
 * DeviceCache and sends a read request for each key that holds nothing, counting replies down in
 * mGetWaterCount before redrawing. Edits change the cached WaterEntity objects in place, so
 * mHistoryEntityList keeps clones that onBackPressed puts back. Confirm sends one write per entry
 * and counts the acks in mSetWaterCount; the entries are cached and the page closes with RESULT_OK
 * only after the last ack succeeds.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.AlarmEntity;
import com.lanriren.bandapi.req.ReadDrinkAlarmReq;
import com.lanriren.bandapi.rsp.ReadAlarmRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.cache.DeviceCache;
import com.lanriren.hero.cache.WaterEntity;
import com.lanriren.hero.ui.activity.base.DeviceBaseActivity;
import com.lanriren.hero.ui.view.SettingItemView;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.ui.view.WeekView;
import com.lanriren.hero.utils.TimeUtils;
import com.lanriren.nble.base.BleOperateManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceDrinkActivity extends DeviceBaseActivity implements
		SettingItemView.CheckChangeListener,
		SettingItemView.ItemClickListener {
	/**
	 * 喝水设置闹钟
	 */
	private SettingItemView[] mCstmClocks;
	/**
	 * 喝水设置周期
	 */
	private WeekView mCstmWeekView;
	private OdmHandle odmHandle;
	/**
	 * 饮水提醒对象集合
	 */
	private List<WaterEntity> mEntityList = new ArrayList<WaterEntity>();
	/**
	 * 用于保存历史对象
	 */
	private List<WaterEntity> mHistoryEntityList = new ArrayList<WaterEntity>();
	/**
	 * 点击项目的索引
	 */
	private int mClickedItemIndex = 0;
	/**
	 * 设置数据等待响应计数
	 */
	private int mSetWaterCount = 8;
	/**
	 * 获取数据等待响应计数
	 */
	private int mGetWaterCount = 8;

	/**
	 * Status 0 carries an alarm; any other status, or a non-zero action code, counts as a failed
	 * read so that the countdown still reaches zero.
	 */
	private IOdmOpResponse<ReadAlarmRsp> readAlarmRspIOdmOpResponse = new IOdmOpResponse<ReadAlarmRsp>() {
		@Override
		public void onDataResponse(ReadAlarmRsp resultEntity) {
			if (resultEntity.getStatus() == 0){
				onGetDrinkSuccess(resultEntity.getAlarmEntity());
			}else {
				onGetDrinkFailed();
			}
		}

		@Override
		public void onActionResult(int actionCode) {
			if(actionCode!= 0){
				onGetDrinkFailed();
			}
		}
	};

	/**
	 * A non-zero status or action code closes the progress dialog at once; on success the dialog
	 * stays up until onSetDrinkSuccess sees the last ack.
	 */
	private IOdmOpResponse<SimpleStatusRsp> setDrinkOpResponse = new IOdmOpResponse<SimpleStatusRsp>() {
		@Override
		public void onDataResponse(SimpleStatusRsp resultEntity) {
			if (resultEntity.getStatus() == 0){
				onSetDrinkSuccess();
			}else {
				dismissMyDialog();
				onSetDrinkFailed();
			}
		}

		@Override
		public void onActionResult(int actionCode) {
			if(actionCode!= 0){
				dismissMyDialog();
				onSetDrinkFailed();
			}
		}
	};

	@Override
	public void initUI() {
		setContentView(R.layout.activity_drink_water_setting);
		mPageName = this.getClass().getSimpleName();
		// The index order here fixes which row maps to which list entry in updateView, onItemClick
		// and onToggleCheckedChanged.
		mCstmClocks = new SettingItemView[8];
		mCstmClocks[0] = (SettingItemView) findViewById(R.id.custom_drink_setting_item1);
		mCstmClocks[1] = (SettingItemView) findViewById(R.id.custom_drink_setting_item2);
		mCstmClocks[2] = (SettingItemView) findViewById(R.id.custom_drink_setting_item3);
		mCstmClocks[3] = (SettingItemView) findViewById(R.id.custom_drink_setting_item4);
		mCstmClocks[4] = (SettingItemView) findViewById(R.id.custom_drink_setting_item5);
		mCstmClocks[5] = (SettingItemView) findViewById(R.id.custom_drink_setting_item6);
		mCstmClocks[6] = (SettingItemView) findViewById(R.id.custom_drink_setting_item7);
		mCstmClocks[7] = (SettingItemView) findViewById(R.id.custom_drink_setting_item8);
		mCstmWeekView = (WeekView) findViewById(R.id.custom_drink_water_weekview);
	}

	@Override
	public void initData() {
		odmHandle = OdmHandle.getInstance(this);
	}

	/**
	 * Draws one row per loaded entry; rows beyond the list size keep their layout defaults. The
	 * week view follows entry 0 only, because the weekday listener writes each day into every
	 * entry.
	 */
	private void updateView() {
		for (int i = 0; i < mEntityList.size(); i++) {
			mCstmClocks[i].setMiddleText(
					TimeUtils.getTimeFormat(mEntityList.get(i).hour, mEntityList.get(i).minutes));
			mCstmClocks[i].setToggleChecked(mEntityList.get(i).enable);
		}
		if (mEntityList.size() > 0) {
			// cycle index 0 is Sunday, through index 6 for Saturday.
			mCstmWeekView.setSunChecked(mEntityList.get(0).cycle[0]);
			mCstmWeekView.setMonChecked(mEntityList.get(0).cycle[1]);
			mCstmWeekView.setTueChecked(mEntityList.get(0).cycle[2]);
			mCstmWeekView.setWedChecked(mEntityList.get(0).cycle[3]);
			mCstmWeekView.setThuChecked(mEntityList.get(0).cycle[4]);
			mCstmWeekView.setFriChecked(mEntityList.get(0).cycle[5]);
			mCstmWeekView.setSatChecked(mEntityList.get(0).cycle[6]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a band connection nothing can be read or written, so the page closes at once.
		if (!BleOperateManager.getInstance(this).isConnected()) {
			showToast(R.string.request_connect);
			finish();
		} else {
			mGetWaterCount = 8;
			// The earlier clones are copied before the clear, so a repeat onResume keeps the
			// restore points from the earlier load instead of cloning objects that may already be
			// edited.
			List<WaterEntity> oldHistory = new ArrayList<WaterEntity>(mHistoryEntityList);
			mEntityList.clear();
			mHistoryEntityList.clear();
			for (int i = 0;i < DeviceCache.sWaterArray.length;i++){
				Object object = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
				if (object != null && object instanceof WaterEntity){
					mGetWaterCount--;
					mEntityList.add((WaterEntity) object);
					mHistoryEntityList.add(historyOf(oldHistory,(WaterEntity) object));
				}else {
					// The slot index i is also the alarm number asked of the band; the reply
					// arrives on readAlarmRspIOdmOpResponse.
					odmHandle.executeReqCmd(new ReadDrinkAlarmReq(i),readAlarmRspIOdmOpResponse);
				}
			}
			// Zero means every slot came from the cache and no reply is pending, so the view is
			// drawn now.
			if (mGetWaterCount  > 0){
				showMyDialog();
			}else {
				updateView();
			}
		}
	}

	@Override
	public void initListener() {
		for (int i = 0; i < mCstmClocks.length; i++) {
			mCstmClocks[i].setOnItemClickListener(this);
		}
		// Passing true attaches this activity to every row toggle; false would detach them all.
		setCheckChangeListener(true);
		mCstmWeekView.setOnWeekListener(mWeekListener);
		findViewById(R.id.btn_drink_water_setting_confirm).setOnClickListener(this);
		((TitleBar) findViewById(R.id.title_bar))
				.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
					@Override
					public void onLeftImageClick() {
						onBackPressed();
					}
				});
	}

	private void setCheckChangeListener(boolean enable) {
		if (enable) {
			for (int i = 0; i < mCstmClocks.length; i++) {
				mCstmClocks[i].setOnCheckChangeListener(this);
			}
		} else {
			for (int i = 0; i < mCstmClocks.length; i++) {
				mCstmClocks[i].setOnCheckChangeListener(null);
			}
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btn_drink_water_setting_confirm:
			// With nothing loaded there is nothing to send.
			if (mEntityList.isEmpty()) {
				break;
			}
			// Only entry 0's cycle is checked, because the week listener applies each day to all
			// entries. A save with no day selected is refused with a toast.
			boolean hasDayChecked = false;
			for (boolean item : mEntityList.get(0).cycle) {
				if (item) {
					hasDayChecked = true;
				}
			}
			if (hasDayChecked) {
				showMyDialog();
				// The counter is set before any write goes out, so each ack decrements from the
				// full count; 8 entries need 8 successful acks.
				mSetWaterCount = mEntityList.size();
				for (int i = 0;i < mEntityList.size();i++){
					odmHandle.executeReqCmd(mEntityList.get(i).getWaterInput(),setDrinkOpResponse);
				}
			} else {
				Toast.makeText(this, R.string.set_repeat_cycle, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	@Override
	protected void processDatePickClick(String date) {
		// The picked string is parsed back into hour and minutes, and it is also shown unchanged
		// in the clicked row.
		mEntityList.get(mClickedItemIndex).hour = TimeUtils.getHour(date);
		mEntityList.get(mClickedItemIndex).minutes = TimeUtils.getMin(date);
		mCstmClocks[mClickedItemIndex].setMiddleText(date);
	}

	@Override
	public void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.custom_drink_setting_item1:
			mClickedItemIndex = 0;
			break;
		case R.id.custom_drink_setting_item2:
			mClickedItemIndex = 1;
			break;
		case R.id.custom_drink_setting_item3:
			mClickedItemIndex = 2;
			break;
		case R.id.custom_drink_setting_item4:
			mClickedItemIndex = 3;
			break;
		case R.id.custom_drink_setting_item5:
			mClickedItemIndex = 4;
			break;
		case R.id.custom_drink_setting_item6:
			mClickedItemIndex = 5;
			break;
		case R.id.custom_drink_setting_item7:
			mClickedItemIndex = 6;
			break;
		case R.id.custom_drink_setting_item8:
			mClickedItemIndex = 7;
			break;
		}
		// Opens the picker preset with the slot's current hour and minutes as strings; the chosen
		// time comes back through processDatePickClick.
		showDatePick(mEntityList.get(mClickedItemIndex).hour + "",
					 mEntityList.get(mClickedItemIndex).minutes + "",0,0,0,0);
	}

	@Override
	public void onToggleCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Matches on the toggle's own id, not the row's id, so toggle n sets entry n-1.
		switch (buttonView.getId()) {
		case R.id.tgl_drink_setting_item1:
			mEntityList.get(0).enable = isChecked;
			break;
		case R.id.tgl_drink_setting_item2:
			mEntityList.get(1).enable = isChecked;
			break;
		case R.id.tgl_drink_setting_item3:
			mEntityList.get(2).enable = isChecked;
			break;
		case R.id.tgl_drink_setting_item4:
			mEntityList.get(3).enable = isChecked;
			break;
		case R.id.tgl_drink_setting_item5:
			mEntityList.get(4).enable = isChecked;
			break;
		case R.id.tgl_drink_setting_item6:
			mEntityList.get(5).enable = isChecked;
			break;
		case R.id.tgl_drink_setting_item7:
			mEntityList.get(6).enable = isChecked;
			break;
		case R.id.tgl_drink_setting_item8:
			mEntityList.get(7).enable = isChecked;
			break;
		}

	}

	private final WeekView.OnWeekListener mWeekListener = new WeekView.OnWeekListener() {

		@Override
		public void onWeekCheckedChanged(int pos, boolean isChecked) {
			// Writes the day into every loaded slot so the set keeps a single cycle. pos indexes
			// cycle with Sunday at 0, matching updateView.
			for (int i = 0;i < mEntityList.size();i++){
				mEntityList.get(i).cycle[pos] = isChecked;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Restores the cloned originals so unsaved edits are dropped. Each history entry goes
		// back under its own slot key.
		for (int i = 0;i < mHistoryEntityList.size();i++){
			DeviceCache.getInstanse().put(DeviceCache.sWaterArray[mHistoryEntityList.get(i).id],mHistoryEntityList.get(i));
		}
		// RESULT_CANCELED tells the caller that nothing was saved.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onDisconnectBle() {
		finish();
	}

	/**
	 * Earlier acks only count down. The last one caches every entry under its own id's key and
	 * closes the page with RESULT_OK.
	 */
	public void onSetDrinkSuccess(){
		mSetWaterCount--;
		if (mSetWaterCount <= 0){
			for (int i = 0;i < mEntityList.size();i++){
				DeviceCache.getInstanse().put(DeviceCache.sWaterArray[mEntityList.get(i).id],mEntityList.get(i));
			}
			setResult(RESULT_OK);
			dismissMyDialog();
			finish();
		}
	}

	private void onSetDrinkFailed(){

	}

	/**
	 * Returns the earlier clone with the same id if there is one, else a fresh clone, so the
	 * restore point survives repeated onResume calls.
	 */
	private WaterEntity historyOf(List<WaterEntity> oldHistory, WaterEntity entity){
		for (WaterEntity item : oldHistory){
			if (item.id == entity.id){
				return item;
			}
		}
		return WaterEntity.cloneMyself(entity);
	}

	/**
	 * Rebuilds both lists from what the cache holds, with fresh clones as history, then redraws;
	 * onGetDrinkFailed calls it when the read countdown ends on a failure.
	 */
	private void reloadFromCache(){
		mEntityList.clear();
		mHistoryEntityList.clear();
		for (int i = 0;i < DeviceCache.sWaterArray.length;i++){
			Object object = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
			if (object instanceof WaterEntity){
				mEntityList.add((WaterEntity) object);
				mHistoryEntityList.add(WaterEntity.cloneMyself((WaterEntity) object));
			}
		}
		updateView();
	}

	/**
	 * 喝水提醒获取成功
	 * @param entity	喝水提醒对象
	 */
	public void onGetDrinkSuccess(AlarmEntity entity){
		mGetWaterCount--;
		// The reply is converted and cached under its id's key at once, so it stays cached even if
		// other reads fail.
		WaterEntity waterEntity = new WaterEntity(entity);
		DeviceCache.getInstanse().put(DeviceCache.sWaterArray[waterEntity.id],waterEntity);
		if (mGetWaterCount <= 0){
			dismissMyDialog();
			// 重新从缓存完整加载，避免与已缓存的条目重复
			mEntityList.clear();
			mHistoryEntityList.clear();
			for (int i = 0;i < DeviceCache.sWaterArray.length;i++){
				Object object = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
				if (object != null && object instanceof WaterEntity){
					// Entries are appended in slot order, as in onResume, so a missing slot leaves
					// no gap in the lists.
					mEntityList.add((WaterEntity) object);
					mHistoryEntityList.add(WaterEntity.cloneMyself((WaterEntity) object));
				}
			}
			updateView();
		}
	}

	/**
	 * 喝水提醒获取失败
	 */
	public void onGetDrinkFailed(){
		// Failures count toward the same total as successes, so one bad read does not leave the
		// dialog open; slots that failed stay out of the lists.
		mGetWaterCount--;
		if (mGetWaterCount <= 0){
			dismissMyDialog();
			reloadFromCache();
		}
	}
}
