/*
 * Uploads one finished run and fetches one page of runs from the server, reporting both through
 * optional listeners. uploadRun only checks for a 200 reply with a non-empty body. syncRun parses
 * the reply array into RunDisplay objects, turns older durations from milliseconds into seconds,
 * keeps the entries flagged usable and returns them together with the largest update time seen.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.RunApi;
import com.lanriren.band.utils.LogUtil;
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
    public void uploadRun(final RunDisplay runSport, final DataListener listener) {
        // The reply content is not parsed; on success the listener gets back the same runSport
        // that was sent.
        OkHttpUtils.commitSport(runSport, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String jsonString = response.body().string();
                if (code == 200 && !jsonString.equals("")) {
                    if (listener != null) {
                        listener.onUploadSuccess(runSport);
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
    public void syncRun(final long lastSyncTime, final int size, final RunListener listener) {
        // Makes a single request for size entries; unlike MainApiImpl there is no follow-up page,
        // so paging is left to the caller.
        OkHttpUtils.syncRunData(lastSyncTime, size, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                List<RunDisplay> dataList = null;
                int code = response.code();
                String jsonString = response.body().string();
                // Starts from the time passed in, so an empty page reports lastSyncTime unchanged.
                long newSyncTime = lastSyncTime;
                if (code != 200) {
                    LogUtil.log("code = " + code);
                    listener.onLoadFailed();
                } else {
                    try {
                        LogUtil.logJson(jsonString);
                        JSONArray jsonArray = new JSONArray(jsonString);
                        // dataList stays null for an empty array, so onLoadSuccess can receive
                        // null rather than an empty list.
                        if (jsonArray.length() > 0) {
                            dataList = new ArrayList<RunDisplay>();
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                // getJSONObject throws on a non-object entry, which fails the
                                // whole load.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                RunDisplay runDisplay = new RunDisplay();
                                runDisplay.setStartTime(jsonObject.optLong("start-time"));
                                runDisplay.setType(jsonObject.optInt("movement-mode"));
                                // A duration is divided by 1000 only when the start time is at or
                                // before the cut-off and the value is a whole multiple of 1000 and
                                // at least 1000: 60000 becomes 60, while 60500 and 600 stay as
                                // they are. Durations of later runs are never converted.
                                long duration = jsonObject.optLong("duration");
                                /*同步网络数据, 时长有两种数据，以前的是毫秒，2017-12-01之后为秒*/
                                if(runDisplay.getStartTime() <= 1512057600000l && duration >= 1000 && (duration%1000 == 0)){
                                    /*以前的是毫秒*/
                                    runDisplay.setDuration(duration/1000);
                                }else{
                                    runDisplay.setDuration(duration);
                                }

                                runDisplay.setDistance(jsonObject.optDouble("distance"));
                                runDisplay.setRemoteId(jsonObject.optLong("id"));
                                // The largest time in the page is returned, even when its entry is
                                // not usable.
                                newSyncTime = Math.max(jsonObject.optLong("update-time"), newSyncTime);
                                runDisplay.setIsSync(true);
                                runDisplay.setState(RunDisplay.STOP);
                                // A missing "usable" reads as false, so such an entry is left out
                                // of dataList.
                                if(jsonObject.optBoolean("usable")){
                                    /*usable为true的，才保存到本地*/
                                    dataList.add(runDisplay);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error discards the whole page and reports failure without a sync
                        // time.
                        e.printStackTrace();
                        listener.onLoadFailed();
                        return;
                    }
                    listener.onLoadSuccess(dataList, newSyncTime);
                }


            }
        });
    }

}
