/*
 * Callback contract for uploading a batch of HeartRate records, with success handing back the
 * uploaded list.
 */
package com.lanriren.hero.ui.api;

import com.lanriren.hero.db.bean.HeartRate;

import java.util.List;

public interface HeartRateApi {

    void uploadHeartRates(List<HeartRate> list, int lastValue, DataListener listener);

    /**
     * On success the listener gets the list that was uploaded, so it can update those records.
     */
    interface DataListener {
        void onUploadSuccess(List<HeartRate> list);
        void onUploadFailed();
    }
}
