/*
 * Uploads a single real-time heart-rate record and reports the outcome to an optional listener,
 * copying the server's deletion flag and update time onto the uploaded object.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.RealRateApi;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealRateApiImpl implements RealRateApi {

    /**
     * Uploads one RealRate. On 200 with a non-empty body, the server's "is-deleted" and
     * "update-time" are written onto the same object and that time is saved as the real-rate sync
     * point before success is reported. A body missing either key calls onUploadFailed.
     */
    @Override
    public void uploadRealRate(final RealRate rate, final DataListener listener) {
        OkHttpUtils.uploadRealRate(rate, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if(listener != null){
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The body is read before the status check, so it is consumed on every reply,
                // including errors.
                String jsonString = response.body().string();
                // An empty body counts as a failure even with a 200 status.
                if(code == 200 && !jsonString.equals("")){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonString);
                        // getBoolean accepts a boolean or the strings "true" and "false"; anything
                        // else throws. If getLong then fails, the deletion flag is already written
                        // on rate when onUploadFailed is called.
                        rate.setIsDeleted(jsonObject.getBoolean("is-deleted"));
                        rate.setUpdateTime(jsonObject.getLong("update-time"));
                        AppConfig.setSyncRealRateTime(jsonObject.getLong("update-time"));
                        if(listener != null){
                            listener.onUploadSuccess(rate);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(listener != null){
                            listener.onUploadFailed();
                        }
                    }
                }else{
                    if(listener != null){
                        listener.onUploadFailed();
                    }
                }
            }
        });
    }
}
