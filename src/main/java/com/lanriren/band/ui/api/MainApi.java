/*
 * Declares pulls of the latest step, sleep, sport and timing heart-rate data after a given sync
 * id, each reporting through its own listener. Unlike HeyHealthApi, these calls take no page
 * limit, and their success callbacks return only the list, with no new cursor.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.bean.TimingHeartRate;

import java.util.List;

public interface MainApi {

	/** 同步最新的步数数据 */
	void syncStep(long lastSyncId, StepDataListener listener);

	interface StepDataListener {

		/** 同步步数数据失败 */
		void onLoadStepFailed();

		/** 同步步数数据成功 */
		void onLoadStepSuccess(List<StepDetails> dataList);
	}

	/** 同步最新的睡眠数据 */
	void syncSleep(long lastSyncId, SleepDataListener listener);

	interface SleepDataListener {
		/** 同步睡眠数据失败 */
		void onLoadSleepFailed();

		/** 同步睡眠数据成功 */
		void onLoadSleepSuccess(List<SleepDetails> dataList);
	}

	/** 同步最新的运动数据 */
	void syncSport(long lastSyncId, SportDataListener listener);

	interface SportDataListener {
		/** 同步运动数据失败 */
		void onLoadSportFailed();

		/** 同步运动数据成功 */
		void onLoadSportSuccess(List<BandSport> dataList);
	}

	/** 同步服务器端上传的心率数据 */
	void syncTimingHeartRate(long lastSyncId, TimingHeartRateDataListener listener);

	/**
	 * Its onLoadHeartRateFailed() has the same signature as the one in
	 * HeyHealthApi.HeartRateListener, so a class implementing both interfaces has a single method
	 * for both failures.
	 */
	interface TimingHeartRateDataListener {
		/** 同步心率数据失败 */
		void onLoadHeartRateFailed();

		/** 同步心率数据成功 */
		void onLoadHeartRateSuccess(List<TimingHeartRate> dataList);
	}
}
