/*
 * Pulls sleep, step and band-sport records from the server page by page, turns each JSON page into
 * beans flagged as synced, and gives the gathered list to a listener. Each sync method clears its
 * list, stores the starting cursor in a field, then calls a fetch method. That fetch method's
 * callback adds the page to the list and, if the page was full, fetches again. The parsers raise
 * that same cursor to the highest update-time or id they read and save it through AppConfig, so
 * each repeat request asks for the next page. A short page ends the loop with success, while a
 * network error or a non-200 code ends it with failure.
 */
package com.lanriren.hero.ui.api.impl;

import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.BandSport;
import com.lanriren.hero.db.bean.SleepDetails;
import com.lanriren.hero.db.bean.StepDetails;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.api.MainApi;
import com.lanriren.hero.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainApiImpl implements MainApi {

    /**
     * Per-kind cursors sent with each request; the sync methods set them, and the parse methods
     * raise them while reading a page.
     */
    private long mStartStepTime;
    private long mStartSportId;
    private long mStartSleepTime;

    /**
     * Page size: a page holding exactly this many items starts another request. For example 120
     * records arrive as 50, 50 and 20, and success fires after the third.
     */
    private static final int SYNC_SIZE = 50;

    /**
     * Lists shared across the repeated requests of one sync; the same list object is the one
     * handed to the success callback.
     */
    private List<SleepDetails> mSleepList = new ArrayList<>();
    private List<StepDetails> mStepList = new ArrayList<>();
    private List<BandSport> mSportList = new ArrayList<>();

    @Override
    public void syncSleep(long startTime, SleepDataListener listener) {

        // Cleared first so records from an earlier sleep sync are not reported again.
        mSleepList.clear();

        mStartSleepTime = startTime;

        getSleepFromHttp(listener, mSleepList);
    }

    @Override
    public void syncStep(long startTime, StepDataListener listener) {

        mStepList.clear();

        mStartStepTime = startTime;

        getStepFromHttp(listener, mStepList);

    }

    @Override
    public void syncSport(long id, SportDataListener listener) {
        mSportList.clear();

        mStartSportId = id;
        getSportFromHttp(listener, mSportList);
    }

    private void getSportFromHttp(final SportDataListener listener, final List<BandSport> list) {
        // mStartSportId here is the value parseSportJson raised from the previous page, which is
        // what moves the request forward.
        OkHttpUtils.syncSport(mStartSportId, SYNC_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onLoadSportFailed();
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                // Any code other than 200 reports failure, and the pages gathered so far are not
                // passed on.
                if (response.code() == 200) {

                    String result = response.body().string();
                    List<BandSport> sportList = parseSportJson(result);
                    list.addAll(sportList);

                    // A page smaller than SYNC_SIZE, including an empty one, is taken as the last.
                    // A page of exactly 50 needs one more request, which then returns fewer.
                    if (sportList.size() < SYNC_SIZE) {
                        listener.onLoadSportSuccess(list);
                    } else {
                        getSportFromHttp(listener, list);
                    }
                } else {
                    listener.onLoadSportFailed();
                }
            }
        });
    }

    public void getStepFromHttp(final StepDataListener listener, final List list) {

        // The literal 50 here and in the size check below plays the same role as SYNC_SIZE for
        // steps.
        OkHttpUtils.new_loadStep(mStartStepTime, 50, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onLoadStepFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {

                    String result = response.body().string();
                    List<StepDetails> detailsList = parseStepJson(result);
                    list.addAll(detailsList);

                    // Same end rule as the sport loop: fewer than 50 items means the last page.
                    if (detailsList.size() < 50) {
                        listener.onLoadStepSuccess(list);
                    } else {
                        getStepFromHttp(listener, list);
                    }
                } else {
                    listener.onLoadStepFailed();
                }
            }
        });

    }

    public void getSleepFromHttp(final SleepDataListener listener, final List list) {

        // mStartSleepTime was raised by parseSleepJson on the previous page, so a repeat call asks
        // for newer records.
        OkHttpUtils.new_loadSleep(mStartSleepTime, SYNC_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onLoadSleepFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {

                    String result = response.body().string();
                    List<SleepDetails> sleepDetails = parseSleepJson(result);
                    list.addAll(sleepDetails);

                    if (sleepDetails.size() < SYNC_SIZE) {
                        listener.onLoadSleepSuccess(list);
                    } else {
                        getSleepFromHttp(listener, list);
                    }
                } else {
                    listener.onLoadSleepFailed();
                }
            }
        });

    }

    /**
     * Builds a StepDetails only for entries that have all four arrays: indexs, counts, miles and
     * calories. The arrays are read up to the length of counts. A JSONException thrown part way
     * returns the entries already built.
     */
    public List parseStepJson(String result) {

        List<StepDetails> stepDetailsList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {

                if (jsonArray.optJSONObject(i) != null) {

                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    JSONArray jsonIndexsArray = jsonObject.optJSONArray("indexs");
                    JSONArray jsonCaloriesArray = jsonObject.optJSONArray("calories");
                    JSONArray jsonCountsArray = jsonObject.optJSONArray("counts");
                    JSONArray jsonMilesArray = jsonObject.optJSONArray("miles");
                    // An entry missing device-type, device-id or total-active-time is skipped
                    // below.
                    String deviceType = jsonObject.optString("device-type");
                    String deviceId = jsonObject.optString("device-id");
                    String dateStr = jsonObject.optString("date-str");
                    int interval = jsonObject.optInt("interval");
                    int totalActiveTime = jsonObject.optInt("total-active-time");

                    long updateTime = jsonObject.optLong("update-time", 0L);

                    // The cursor moves before the skip check below, so entries that are skipped
                    // still advance it. For example, update-time 1500 with a cursor of 1000 sets
                    // and saves 1500.
                    if (updateTime > mStartStepTime) {
                        mStartStepTime = updateTime;
                        AppConfig.setSyncNetSportTime(mStartStepTime);
                    }


                    if (jsonIndexsArray == null || jsonCountsArray == null || !jsonObject.has("device-type")
                            || !jsonObject.has("device-id") || !jsonObject.has("total-active-time")) {
                        continue;
                    }

                    int size = jsonCountsArray.length();
                    int[] index = null;
                    int[] counts = null;
                    float[] miles = null;
                    float[] calories = null;

                    // An entry with indexs and counts but no miles or calories gets past the skip
                    // check yet fails here, so no bean is added for it.
                    if (jsonIndexsArray != null && jsonCaloriesArray != null && jsonCountsArray != null && jsonMilesArray != null) {

                        // With an empty counts array the four arrays stay null, and the bean is
                        // still built and added.
                        if (size > 0) {
                            index = new int[size];
                            counts = new int[size];
                            miles = new float[size];
                            calories = new float[size];

                            for (int k = 0; k < size; k++) {
                                // index, miles and calories must hold at least as many items as
                                // counts, or get/getDouble throw and the rest of the page is lost.
                                index[k] = (int) jsonIndexsArray.get(k);
                                counts[k] = (int) jsonCountsArray.get(k);
                                miles[k] = (float) jsonMilesArray.getDouble(k);
                                calories[k] = (float) jsonCaloriesArray.getDouble(k);
                            }
                        }

                        StepDetails details = new StepDetails();
                        details.setDeviceType(deviceType);
                        details.setDeviceId(deviceId);
                        details.setDate(dateStr);
                        details.setInterval(interval);
                        details.setTotalActiveTime(totalActiveTime);

                        //存储int数组到string
                        details.setIndex(StringUtils.intArrayToString(index));
                        details.setCount(StringUtils.intArrayToString(counts));
                        details.setMile(StringUtils.floatArrayToString(miles));
                        details.setCalorie(StringUtils.floatArrayToString(calories));

                        // Beans read from the server are flagged as synced.
                        details.setIsSync(true);
                        stepDetailsList.add(details);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return stepDetailsList;
    }

    /**
     * Every object entry yields a bean, even when its arrays are missing, in which case both index
     * strings come from empty arrays. Device type is fixed and device id comes from AppConfig, not
     * from the JSON.
     */
    public List<SleepDetails> parseSleepJson(String result) {

        List<SleepDetails> detailsList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {

                if (jsonArray.optJSONObject(i) != null) {

                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String date = jsonObject.optString("date");
                    int interval = jsonObject.optInt("interval");
                    JSONArray jsonIndexsArray = jsonObject.optJSONArray("indexs");
                    JSONArray jsonQualitysArray = jsonObject.optJSONArray("qualitys");

                    long updateTime = jsonObject.optLong("update-time", 0L);

                    // Same cursor rule as steps: the highest update-time on the page becomes the
                    // next start and is saved.
                    if (updateTime > mStartSleepTime) {
                        mStartSleepTime = updateTime;
                        AppConfig.setSyncNetSleepTime(mStartSleepTime);
                    }

                    int[] index = new int[0];
                    int[] qualitys = new int[0];

                    // The arrays are sized separately, and the loop runs over the length of
                    // qualitys. A longer indexs leaves its trailing slots unfilled. A shorter
                    // indexs throws, which ends the page.
                    if (jsonIndexsArray != null && jsonQualitysArray != null && jsonQualitysArray.length() > 0) {

                        index = new int[jsonIndexsArray.length()];
                        qualitys = new int[jsonQualitysArray.length()];

                        for (int k = 0; k < jsonQualitysArray.length(); k++) {
                            index[k] = (int) jsonIndexsArray.get(k);
                            qualitys[k] = (int) jsonQualitysArray.get(k);
                        }
                    }

                    SleepDetails details = new SleepDetails();
                    details.setDeviceType("Hero_BAND");
                    details.setDeviceId(AppConfig.getDeviceMacAddress());
                    details.setDate(date);
                    details.setInterval(interval);
                    details.setIndex(StringUtils.intArrayToString(index));
                    details.setQuality(StringUtils.intArrayToString(qualitys));
                    details.setIsSync(true);

                    detailsList.add(details);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return detailsList;
    }


    /**
     * The catch here takes any Exception, so a bad value ends the page with the entries already
     * added. A missing heartrates array gives an empty rate value.
     */
    public List parseSportJson(String result) {

        List<BandSport> sportList = new ArrayList<>();
        try {

            JSONArray sportJsonArray = new JSONArray(result);

            for (int i = 0; i < sportJsonArray.length(); i++) {

                if (sportJsonArray.optJSONObject(i) != null) {

                    JSONObject jsonObject = sportJsonArray.optJSONObject(i);

                    BandSport sport = new BandSport();
                    sport.setStartTime(jsonObject.optLong("start-time"));
                    sport.setDuration(jsonObject.optInt("duration"));
                    long id = jsonObject.optLong("id");

                    // The highest id seen becomes the next start id and is saved, even for entries
                    // whose other fields are bad.
                    if (id > mStartSportId) {
                        mStartSportId = id;
                        AppConfig.setSyncNetSportId(mStartSportId);
                    }

                    String sportType = jsonObject.optString("sport-mode");

                    // Maps the mode text to a code: run 0, riding 1, fitness 2, step 3. Any other
                    // value leaves the type unset on the bean, so it keeps the bean's default.
                    if ("run".equals(sportType)) {
                        sport.setSportType(0);
                    } else if ("riding".equals(sportType)) {
                        sport.setSportType(1);
                    } else if ("fitness".equals(sportType)) {
                        sport.setSportType(2);
                    } else if ("step".equals(sportType)) {
                        sport.setSportType(3);
                    }

                    // optDouble gives NaN for a missing key, so a missing distance or calorie is
                    // stored as NaN.
                    sport.setDistance((float) jsonObject.optDouble("distance"));
                    sport.setCalories((float) jsonObject.optDouble("calorie"));
                    sport.setStepCount(jsonObject.optInt("step"));

                    StringBuilder builder = new StringBuilder();
                    JSONArray rateArray = jsonObject.optJSONArray("heartrates");

                    // Joins the rates with commas and drops the final comma after the loop. For
                    // example [70,72,75] becomes "70,72,75".
                    for (int k = 0; rateArray != null && k < rateArray.length(); k++) {
                        builder.append(rateArray.getInt(k));
                        builder.append(",");
                    }

                    String value = "";

                    if (builder.length() > 0) {
                        value = builder.substring(0, builder.length() - 1);
                    }

                    sport.setRateValue(value);

                    sportList.add(sport);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sportList;

    }

}
