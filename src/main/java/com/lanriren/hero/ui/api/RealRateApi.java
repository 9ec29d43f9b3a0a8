/*
 * Contract for uploading a single RealRate record, with success handing the same record back to
 * the listener.
 */
package com.lanriren.hero.ui.api;

import com.lanriren.hero.db.bean.RealRate;

public interface RealRateApi {

    void uploadRealRate(RealRate realRate, DataListener listener);

    interface DataListener {
        void onUploadSuccess(RealRate realRate);
        void onUploadFailed();
    }
}
