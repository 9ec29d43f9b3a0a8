/*
 * Declares paged pulls from the server for heart rate, blood pressure, blood oxygen, fatigue and
 * the RealRate series, each answered through its own listener. Every sync call takes a cursor and
 * a page limit and reports either failure, or the records plus a new cursor that the caller passes
 * into the next call. HeyHealthApiImpl sets that cursor to the larger of the old one and the
 * highest record id.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.RealRate;

import java.util.List;

public interface HeyHealthApi {

	/** 同步心率 */
	void syncHeartRate(long lastSyncId, int limit, HeartRateListener listener);

	interface HeartRateListener {
		/** 同步失败 */
		void onLoadHeartRateFailed();

		/** 同步成功 */
		void onLoadHeartRateSuccess(List<HeartRate> dataList, long lastSyncId);
	}

	/** 同步血压 */
	void syncBloodPressure(long lastSyncId, int limit, BloodPressureListener listener);

	interface BloodPressureListener {
		/** 同步失败 */
		void onLoadBloodPressureFailed();

		/** 同步成功 */
		void onLoadBloodPressureSuccess(List<BloodPressure> dataList, long lastSyncId);
	}

	/** 同步血氧 */
	void syncBloodOxygen(long lastSyncId, int limit, BloodOxygenListener listener);

	interface BloodOxygenListener {
		/** 同步失败 */
		void onLoadBloodOxygenFailed();

		/** 同步成功 */
		void onLoadBloodOxygenSuccess(List<BloodOxygen> dataList, long lastSyncId);
	}

	/** 同步疲劳度 */
	void syncFatigue(long lastSyncId, int limit, FatigueListener listener);

	interface FatigueListener {
		/** 同步失败 */
		void onLoadFatigueFailed();

		/** 同步成功 */
		void onLoadFatigueSuccess(List<Fatigue> dataList, long lastSyncId);
	}

	/** 同步压力 */
	void syncRealRate(long lastSyncTime, int limit, RealRateListener listener);

	interface RealRateListener {
		/** 同步失败 */
		void onLoadRealRateFailed();

		/** 同步成功 */
		void onLoadRealRateSuccess(List<RealRate> dataList, long lastSyncTime);
	}
}
