/*
 * Callback contract for uploading a batch of Fatigue records, with success handing back the
 * uploaded list.
 */
package com.lanriren.hero.ui.api;

import com.lanriren.hero.db.bean.Fatigue;

import java.util.List;

public interface FatigueApi {

    void uploadFatigues(List<Fatigue> list, int lastValue, DataListener listener);

    /**
     * On success the listener gets the list that was uploaded, so it can update those records.
     */
    interface DataListener {
        void onUploadSuccess(List<Fatigue> list);
        void onUploadFailed();
    }
}
