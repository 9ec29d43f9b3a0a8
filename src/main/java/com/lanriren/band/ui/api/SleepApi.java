/*
 * Declares uploading a list of SleepDetails; because uploadSleeps takes DataListener as a raw
 * type, onUploadSuccess there receives an Object.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.SleepDetails;

import java.util.List;

public interface SleepApi {

	/** 上传获取到的睡眠数据 */
	void uploadSleeps(List<SleepDetails> sleepDetailsList, DataListener listener);

	interface DataListener<T> {
		/** 上传测量到的睡眠数据失败 */
		void onUploadFailed();

		/** 上传测量到的睡眠数据成功 */
		void onUploadSuccess(T data);
	}
}
