/*
 * Declares uploading a list of BandSport records; the raw DataListener parameter makes
 * onUploadSuccess receive an Object.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.BandSport;

import java.util.List;

public interface SportApi {

	/** 上传运动记录 */
	void uploadSport(List<BandSport> dataList, DataListener listener);

	interface DataListener<T> {
		/** 上传测量到的运动数据失败 */
		void onUploadFailed();

		/** 上传测量到的运动数据成功 */
		void onUploadSuccess(T data);
	}
}
