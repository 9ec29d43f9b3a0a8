/*
 * Uploads one real-time heart-rate record. Success needs status 200 and a non-empty body whose
 * is-deleted and update-time are copied onto the same rate object. The update-time is also saved
 * through AppConfig as the sync point. Every listener call is null-checked, so a null listener
 * just drops the result.
 */
package com.lanriren.hero.ui.api.impl;

import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.api.RealRateApi;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealRateApiImpl implements RealRateApi {

    @Override
    public void uploadRealRate(final RealRate rate, final DataListener listener) {

        //上传数据
        OkHttpUtils.uploadRealRate(rate, new Callback() {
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

                // A non-200 code or an empty body both report failure.
                if (code == 200 && !result.equals("")) {

                    try {
                        JSONObject object = new JSONObject(result);

                        // getBoolean/getLong throw JSONException if a key is missing, which sends
                        // control to the failure branch. is-deleted may already have been set on
                        // the rate by then.
                        rate.setIsDeleted(object.getBoolean("is-deleted"));
                        rate.setUpdateTime(object.getLong("update-time"));
                        AppConfig.setSyncRealRateTime(object.getLong("update-time"));

                        if (listener != null) {
                            listener.onUploadSuccess(rate);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onUploadFailed();
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                }
            }
        });
    }
}
