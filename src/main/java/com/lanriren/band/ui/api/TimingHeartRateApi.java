/*
 * Declares uploading timing heart-rate readings either one at a time or as a list, each form with
 * its own listener, whose success carries a single TimingHeartRate or a list.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.TimingHeartRate;

import java.util.List;

public interface TimingHeartRateApi {

	/** 上传获取到的心率 */
	void uploadHeartRate(TimingHeartRate heartRate, UploadListener listener);

	interface UploadListener {
		/** 上传测量到的心率失败 */
		void onUploadFailed();

		/** 上传测量到的心率成功 */
		void onUploadSuccess(TimingHeartRate heartRate);
	}

	/** 上传获取到的心率 */
	void uploadHeartRateList(List<TimingHeartRate> dataList, UploadListListener listener);

	interface UploadListListener {
		/** 上传测量到的心率失败 */
		void onUploadFailed();

		/** 上传测量到的心率成功 */
		void onUploadSuccess(List<TimingHeartRate> dataList);
	}
}
