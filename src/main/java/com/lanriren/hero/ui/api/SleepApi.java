/*
 * Contract for uploading sleep details, reporting back through a listener whose success value has
 * a generic type.
 */
package com.lanriren.hero.ui.api;

import com.lanriren.hero.db.bean.SleepDetails;

import java.util.List;

public interface SleepApi {

    void uploadSleeps(List<SleepDetails> bandSportList, DataListener listener);

    /**
     * The type of data is set by T, and uploadSleeps takes the listener without a type argument.
     */
    interface DataListener<T> {
        void onUploadSuccess(T data);
        void onUploadFailed();
    }
}
