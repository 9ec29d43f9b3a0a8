/*
 * Uploads step records for several days in one request and reports the outcome. Only status 200
 * with a JSON result of true counts as success, and the same list is then passed back to the
 * listener. Every other outcome reports failure, and each listener call is null-checked.
 */
package com.lanriren.hero.ui.api.impl;

import com.lanriren.hero.db.bean.StepDetails;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.api.StepApi;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StepApiImpl implements StepApi{

    public static String TAG = StepApiImpl.class.getSimpleName();

    @Override
    public void uploadSteps(final List<StepDetails> list, final DataListener listener) {

        OkHttpUtils.uploadStepSeveralDays(list, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {

                int code = response.code();
                String result = response.body().string();

                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing or non-boolean result reads as false and so reports failure.
                        boolean resultVal = jsonObject.optBoolean("result");

                        if (resultVal) {
                            if (listener != null) {
                                listener.onUploadSuccess(list);
                            }
                        } else if (listener != null) {
                            listener.onUploadFailed();
                        }
                    } catch (JSONException e) {
                        // An unparseable body is logged and reported as failure.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onUploadFailed();
                        }
                    }
                }else {
                    if (listener != null) {
                        // Any non-200 status reports failure without inspecting the body.
                        listener.onUploadFailed();
                    }
                }
            }
        });

    }
}
