/*
 * Declares uploading a list of StepDetails; the raw DataListener parameter makes onUploadSuccess
 * receive an Object.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.StepDetails;

import java.util.List;

public interface StepApi {

	/** 上传获取到的步数据 */
	void uploadSteps(List<StepDetails> stepDetailsList, DataListener listener);

	interface DataListener<T> {
		/** 上传测量到的步数据失败 */
		void onUploadFailed();

		/** 上传测量到的步数据成功 */
		void onUploadSuccess(T data);
	}
}
