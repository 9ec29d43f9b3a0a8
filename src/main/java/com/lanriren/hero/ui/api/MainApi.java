/*
 * Contract for downloading sport, step and sleep records, starting from a long lastValue. Each
 * kind has its own listener with a success and a failure callback.
 */
package com.lanriren.hero.ui.api;

import com.lanriren.hero.db.bean.BandSport;
import com.lanriren.hero.db.bean.SleepDetails;
import com.lanriren.hero.db.bean.StepDetails;

import java.util.List;

public interface MainApi {

    /**
     * Success callbacks here receive only the list and no updateTime, unlike those in
     * HeyHealthApi.
     */
    void syncSport(long lastValue, SportDataListener listener);

    interface SportDataListener {
        void onLoadSportSuccess(List<BandSport> list);
        void onLoadSportFailed();
    }

    void syncStep(long lastValue, StepDataListener listener);

    interface StepDataListener {
        void onLoadStepSuccess(List<StepDetails> list);
        void onLoadStepFailed();
    }

    void syncSleep(long lastValue, SleepDataListener listener);

    interface SleepDataListener {
        void onLoadSleepSuccess(List<SleepDetails> list);
        void onLoadSleepFailed();
    }
}
