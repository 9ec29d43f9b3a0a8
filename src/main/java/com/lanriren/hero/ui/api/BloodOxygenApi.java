/*
 * Callback contract for uploading a batch of BloodOxygen records, with success handing back the
 * uploaded list.
 */
package com.lanriren.hero.ui.api;

import com.lanriren.hero.db.bean.BloodOxygen;

import java.util.List;

public interface BloodOxygenApi {

    void uploadBloodOxygen(List<BloodOxygen> list, int lastValue, DataListener listener);

    /**
     * On success the listener gets the list that was uploaded, so it can update those records.
     */
    interface DataListener {
        void onUploadSuccess(List<BloodOxygen> list);
        void onUploadFailed();
    }
}
