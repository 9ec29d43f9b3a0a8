/*
 * Declares uploading one RealRate record; DataListener reports failure, or success with a
 * RealRate.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.RealRate;

public interface RealRateApi {

	/** 上传获取到的压力 */
	void uploadRealRate(RealRate realRate, DataListener listener);

	interface DataListener {
		/** 上传测量到的压力失败 */
		void onUploadFailed();

		/** 上传测量到的压力成功 */
		void onUploadSuccess(RealRate rate);
	}
}
