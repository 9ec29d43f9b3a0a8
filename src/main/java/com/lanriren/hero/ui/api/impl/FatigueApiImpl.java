/*
 * Uploads fatigue records through OkHttpUtils and turns the HTTP result into exactly one listener
 * call. A transport error, a non-200 status or an empty body each end in onUploadFailed. Otherwise
 * onUploadSuccess gets back the same list the caller passed in, so the caller knows which records
 * were accepted.
 */
package com.lanriren.hero.ui.api.impl;

import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.api.FatigueApi;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class FatigueApiImpl implements  FatigueApi{

    private final String TAG = FatigueApiImpl.class.getSimpleName();

    @Override
    public void uploadFatigues(final List<Fatigue> list, int lastValue, final FatigueApi.DataListener listener) {
        OkHttpUtils.uploadFatigueList(list, lastValue, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The listener may be null; the result is then simply dropped.
                if (listener != null)
                    listener.onUploadFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // string() reads the whole body in one go, and it can be called only once per
                // response.
                String body = response.body().string();
                // Success needs both a 200 status and a non-empty body; a 200 with an empty body
                // is treated as a failure.
                if (code == 200 && !body.equals("")) {
                    if (listener != null) {
                        listener.onUploadSuccess(list);
                    }
                } else {
                    if (listener != null)
                        listener.onUploadFailed();
                }
            }
        });
    }
}
