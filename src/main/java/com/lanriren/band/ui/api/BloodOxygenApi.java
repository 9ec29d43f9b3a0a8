/*
 * Declares uploading a batch of blood-oxygen readings with a last sync time; DataListener reports
 * failure, or success with a BloodOxygen list.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.BloodOxygen;

import java.util.List;

public interface BloodOxygenApi {

	/** 上传获取到的血氧 */
	void uploadBloodOxygen(List<BloodOxygen> dataList, long lastSynchTime, DataListener listener);

	interface DataListener {
		/** 上传测量到的血氧失败 */
		void onUploadFailed();

		/** 上传测量到的血氧成功 */
		void onUploadSuccess(List<BloodOxygen> dataList);
	}
}
