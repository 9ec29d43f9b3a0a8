/*
 * Contract for uploading a list of StepDetails records, reporting back through a listener with a
 * generic success value.
 */
package com.lanriren.hero.ui.api;

import com.lanriren.hero.db.bean.StepDetails;

import java.util.List;

public interface StepApi {

    void uploadSteps(List<StepDetails> list, DataListener listener);

    /**
     * The type of data is set by T, and uploadSteps takes the listener without a type argument.
     */
    interface DataListener<T> {
        void onUploadSuccess(T data);
        void onUploadFailed();
    }
}
