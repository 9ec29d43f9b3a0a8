/*
 * Uploads timing heart-rate records, one at a time or as a list, through OkHttpUtils. The server
 * answers with a JSON array of objects carrying update-time. On success each record gets that time
 * and its sync flag set, AppConfig stores the time as the sync marker, and the listener hears the
 * outcome; every other path reports failure.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.TimingHeartRate;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.TimingHeartRateApi;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimingHeartRateApiImpl implements TimingHeartRateApi {

    /**
     * Success needs HTTP 200, a non-empty body and a JSON array with at least one element. Only
     * the first element is read.
     */
    @Override
    public void uploadHeartRate(final TimingHeartRate timingHeartRate, final UploadListener listener) {
        OkHttpUtils.uploadTimingHeartRate(timingHeartRate, new Callback() {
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
                // A 200 response with an empty body, or with an empty array, reports failure.
                if (code == 200 && !body.equals("")) {
                    try {
                        JSONArray jsonArray = new JSONArray(body);
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                            // getLong throws if update-time is missing, so the record is then
                            // not marked synced and the upload is reported as failed.
                            timingHeartRate.setUpdateTime(jsonObj.getLong("update-time"));
                            timingHeartRate.setSync(true);
                            // This is the same update-time that was just stored on the record,
                            // saved as the global sync marker.
                            AppConfig.setSyncTimingHeartRateTime(jsonObj.getLong("update-time"));
                            if (listener != null) {
                                listener.onUploadSuccess(timingHeartRate);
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
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                }
            }
        });
    }

    /**
     * Response element i is applied to list element i, so the code relies on the server answering
     * in the same order as the upload.
     */
    @Override
    public void uploadHeartRateList(final List<TimingHeartRate> list, final UploadListListener listener) {
        OkHttpUtils.uploadTimingHeartRateList(list, new Callback() {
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
                    try {
                        JSONArray jsonArray = new JSONArray(body);
                        // An empty response array touches no records but still reaches
                        // onUploadSuccess. List entries beyond the response length are left
                        // unsynced.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            list.get(i).setUpdateTime(jsonObj.getLong("update-time"));
                            list.get(i).setSync(true);
                            // The marker is overwritten on every pass, so the last element's
                            // update-time is the one kept.
                            AppConfig.setSyncTimingHeartRateTime(jsonObj.getLong("update-time"));
                        }
                        if (listener != null) {
                            listener.onUploadSuccess(list);
                        }
                    } catch (JSONException e) {
                        // A missing update-time partway through leaves the earlier records already
                        // marked synced, yet failure is reported for the whole list.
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
