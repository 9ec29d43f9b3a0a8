/*
 * Callback contract for uploading a batch of BloodPressure records, with success handing back the
 * uploaded list.
 */
package com.lanriren.hero.ui.api;

import com.lanriren.hero.db.bean.BloodPressure;

import java.util.List;

public interface BloodPressApi {

    void uploadBloodPressure(List<BloodPressure> list, int lastValue, DataListener listener);

    /**
     * On success the listener gets the list that was uploaded, so it can update those records.
     */
    interface DataListener {
        void onUploadSuccess(List<BloodPressure> list);
        void onUploadFailed();
    }
}
