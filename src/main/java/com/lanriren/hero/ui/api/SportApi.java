/*
 * Contract for uploading a list of BandSport records, reporting back through a listener with a
 * generic success value.
 */
package com.lanriren.hero.ui.api;

import com.lanriren.hero.db.bean.BandSport;

import java.util.List;

public interface SportApi {

    void uploadSport(List<BandSport> list, DataListener listener);

    /**
     * The type of data is set by T, and uploadSport takes the listener without a type argument.
     */
    interface DataListener<T> {
        void onUploadSuccess(T data);
        void onUploadFailed();
    }
}
