/*
 * Declares uploading a batch of blood-pressure readings with a last sync time; DataListener
 * reports failure, or success with a BloodPressure list.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.BloodPressure;

import java.util.List;

public interface BloodPressApi {

	/** 上传获取到的血压 */
	void uploadBloodPressure(List<BloodPressure> dataList, long lastSynchTime, DataListener listener);

	interface DataListener {
		/** 上传测量到的血压失败 */
		void onUploadFailed();

		/** 上传测量到的血压成功 */
		void onUploadSuccess(List<BloodPressure> dataList);
	}
}
