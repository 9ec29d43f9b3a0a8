/*
 * Uploads several days of step details through OkHttpUtils and reports the result to a
 * DataListener. Success requires HTTP 200 and a JSON object whose result field is true.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.StepApi;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StepApiImpl implements StepApi {
    static public String TAG = "StepApiImpl";
    /**
     * The listener gets back the same list on success. A transport error, a non-200 code, a body
     * that is not a JSON object, or a false or missing result each report failure.
     */
    @Override
    public void uploadSteps(final List<StepDetails> steps, final DataListener listener) {
        OkHttpUtils.uploadStepSeveralDays(steps, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();
                if (code == 200) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(body);
                        // optBoolean returns false when result is absent, so a 200 response
                        // without that field counts as a failure.
                        boolean result = object.optBoolean("result");
                        if (result) {
                            if (listener != null) {
                                listener.onUploadSuccess(steps);
                            }
                        } else if (listener != null) {
                            listener.onUploadFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onUploadFailed();
                        }
                    }

                } else {
                    // A non-200 code or a network error also reports failure; the listener
                    // may be null.
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                }
            }
        });
    }

}
