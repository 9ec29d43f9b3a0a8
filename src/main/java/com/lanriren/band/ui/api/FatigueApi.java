/*
 * Declares uploading a batch of fatigue readings with a last sync time; DataListener reports
 * failure, or success with a Fatigue list.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.Fatigue;

import java.util.List;

public interface FatigueApi {

	/** 上传获取到的疲劳度 */
	void uploadFatigues(List<Fatigue> dataList, long lastSynchTime, DataListener listener);

	interface DataListener {
		/** 上传测量到的疲劳度失败 */
		void onUploadFailed();

		/** 上传测量到的疲劳度成功 */
		void onUploadSuccess(List<Fatigue> dataList);
	}
}
