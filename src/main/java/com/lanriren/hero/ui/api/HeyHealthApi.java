/*
 * Contract for paged downloads of five kinds of health record from the server. Each sync method
 * takes a starting value and a page size. It reports through its own listener, and success
 * delivers both the records and an updateTime value that a later call can start from.
 */
package com.lanriren.hero.ui.api;

import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.db.bean.BloodPressure;
import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.bean.RealRate;

import java.util.List;

public interface HeyHealthApi {

    /**
     * lastValue and size are handed to the implementation unchanged; HeyHealthApiImpl passes them
     * to OkHttpUtils.
     */
    void syncHeartRate(int lastValue, int size, HeartRateListener listener);

    interface HeartRateListener {
        /**
         * In HeyHealthApiImpl, updateTime is the id of the last record parsed, or lastValue if
         * none were parsed, and list may be null.
         */
        void onLoadHeartRateSuccess(List<HeartRate> list, int updateTime);
        void onLoadHeartRateFailed();
    }

    void syncBloodPressure(int lastValue, int size, BloodPressureListener listener);

    interface BloodPressureListener {
        void onLoadBloodPressureSuccess(List<BloodPressure> list, int updateTime);
        void onLoadBloodPressureFailed();
    }

    void syncBloodOxygen(int lastValue, int size, BloodOxygenListener listener);

    interface BloodOxygenListener {
        void onLoadBloodOxygenSuccess(List<BloodOxygen> list, int updateTime);
        void onLoadBloodOxygenFailed();
    }

    void syncFatigue(int lastValue, int size, FatigueListener listener);

    interface FatigueListener {
        void onLoadFatigueSuccess(List<Fatigue> list, int updateTime);
        void onLoadFatigueFailed();
    }

    /**
     * The real-rate variant uses a long for both the starting value and the returned updateTime,
     * where the other four use int.
     */
    void syncRealRate(long lastValue, int size, RealRateListener listener);

    interface RealRateListener {
        void onLoadRealRateSuccess(List<RealRate> list, long updateTime);
        void onLoadRealRateFailed();
    }
}
