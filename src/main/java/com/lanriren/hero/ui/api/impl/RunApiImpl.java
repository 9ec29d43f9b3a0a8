/*
 * Uploads a finished run and pulls one page of run records. uploadRun counts any non-empty 200
 * body as success without reading it. syncRun turns the JSON array into RunDisplay beans in the
 * stopped state, keeps only entries marked usable, and reports them with the update-time of the
 * last entry read as the new sync point.
 */
package com.lanriren.hero.ui.api.impl;

import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.api.RunApi;
import com.lanriren.hero.utils.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunApiImpl implements RunApi {

    @Override
    public void uploadRun(final RunDisplay display, final DataListener listener) {

        OkHttpUtils.commitSport(display, new Callback() {


            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                int code = response.code();
                String result = response.body().string();

                if (code == 200 && !result.equals("")) {

                    if (listener != null) {
                        listener.onUploadSuccess(display);
                    }

                } else {
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                }

            }
        });
    }

    @Override
    public void syncRun(final long lastSyncTime, int pageSize, final RunListener listener) {

        OkHttpUtils.syncRunData(lastSyncTime, pageSize, new Callback() {


            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                int code = response.code();
                String result = response.body().string();

                if (code != 200) {
                    LogUtil.log("code = " + code);
                    listener.onLoadFailed();
                    return;
                }

                // The list stays null when the array is empty, and the listener then gets null
                // rather than an empty list. syncTime starts at lastSyncTime so an empty page
                // returns the same cursor.
                List<RunDisplay> list = null;
                long syncTime = lastSyncTime;

                try {

                    LogUtil.logJson(result);

                    JSONArray jsonArray = new JSONArray(result);

                    if (jsonArray.length() > 0) {

                        list = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // getJSONObject throws for a non-object entry, ending the loop with
                            // the entries read so far.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            RunDisplay display = new RunDisplay();
                            display.setStartTime(jsonObject.optLong("start-time"));
                            display.setType(jsonObject.optInt("movement-mode"));

                            long duration = jsonObject.optLong("duration");

                            // values that look like whole milliseconds are scaled down by 1000
                            if (duration > 1000 && duration % 1000 == 0) {
                                // For example 5000 becomes 5, 1500 stays 1500, and 1000 stays 1000
                                // because the check is strictly greater.
                                display.setDuration(duration / 1000);
                            } else {
                                display.setDuration(duration);
                            }

                            display.setDistance(jsonObject.optDouble("distance"));
                            display.setRemoteId(jsonObject.optLong("id"));
                            // Overwritten for each entry in array order, so the last entry's
                            // update-time wins, and a missing key gives 0.
                            syncTime = jsonObject.optLong("update-time");

                            display.setIsSync(true);
                            display.setState(RunDisplay.STOP);

                            // Entries not marked usable are dropped here but have already moved
                            // syncTime.
                            if (jsonObject.optBoolean("usable")) {
                                list.add(display);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // After a parse error the partial list and the last syncTime are still
                    // reported as success below.
                    e.printStackTrace();
                }

                listener.onLoadSuccess(list, syncTime);
            }
        });
    }
}
