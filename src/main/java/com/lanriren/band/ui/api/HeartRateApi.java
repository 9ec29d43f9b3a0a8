/*
 * Declares uploading a batch of heart-rate readings with a last sync time; DataListener reports
 * failure, or success with a HeartRate list.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.HeartRate;

import java.util.List;

public interface HeartRateApi {

	/** 上传获取到的心率 */
	void uploadHeartRates(List<HeartRate> dataList, long lastSynchTime, DataListener listener);

	interface DataListener {
		/** 上传测量到的心率失败 */
		void onUploadFailed();

		/** 上传测量到的心率成功 */
		void onUploadSuccess(List<HeartRate> dataList);
	}
}
