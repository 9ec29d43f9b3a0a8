/*
 * Declares uploading one RunDisplay and paging run data down from the server; the pull takes a
 * cursor and a limit, and its success returns the list plus a new cursor.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.RunDisplay;

import java.util.List;

public interface RunApi {

	/** 上传本次跑步数据 */
	void uploadRun(RunDisplay run, DataListener listener);

	interface DataListener {
		/** 上传跑步数据失败 */
		void onUploadFailed();

		/** 上传跑步数据成功 */
		void onUploadSuccess(RunDisplay run);
	}

	/** 同步服务端的数据 */
	void syncRun(long lastSyncId, int limit, RunListener listener);

	interface RunListener {
		/** 获取服务端数据失败 */
		void onLoadFailed();

		/** 获取服务端数据成功 */
		void onLoadSuccess(List<RunDisplay> dataList, long lastSyncId);
	}
}
