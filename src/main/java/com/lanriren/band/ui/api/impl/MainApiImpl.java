/*
 * Pulls step, sleep, sport and timed heart-rate records from the server in pages of SYNC_SIZE and
 * hands each kind back through its listener. Each sync method sets a cursor field and an
 * accumulator list, then its get...FromHttp method requests one page from that cursor. The
 * matching parse method turns the JSON array into beans and moves the cursor forward, saving it
 * through AppConfig as it goes. When a page yields SYNC_SIZE or more records the getter calls
 * itself for the next page; otherwise it reports the whole accumulated list. A failed request or a
 * non-200 reply on any page reports failure without the records gathered so far.
 */
package com.lanriren.band.ui.api.impl;

import android.util.Log;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.bean.TimingHeartRate;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.MainApi;
import com.lanriren.band.utils.StringUtils;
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
     * Step cursor, sent as the start time of each step page request and raised by parseStepJson to
     * the largest "update-time" it reads.
     */
    private long mStartStepTime;
    /**
     * Collects step records across all pages of one syncStep run; the same list instance is passed
     * to every recursive getStepFromHttp call and finally to the listener, so it is cleared at the
     * start of a run rather than replaced.
     */
    private List<StepDetails> mStepList = new ArrayList<>();

    @Override
    public void syncStep(long startTime, final StepDataListener listener) {
        mStepList.clear();
        mStartStepTime = startTime;

        getStepFromHttp(listener,mStepList);
    }
    /**
     * Requests one page of at most SYNC_SIZE step records starting at mStartStepTime and appends
     * the parsed ones to list. The cursor is read when the request is built, so the recursive call
     * for the next page starts where parseStepJson left it.
     */
    private void getStepFromHttp(final StepDataListener listener, final List<StepDetails> list) {
        OkHttpUtils.new_loadStep(mStartStepTime, SYNC_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure on any page ends the run, and the records already in list are
                // not handed to the listener.
                listener.onLoadStepFailed();
            }
            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                if(code == 200){
                    // string() reads the whole body and closes it, which is why only the non-200
                    // branch closes the body itself.
                    String jsonString = response.body().string();
                    List<StepDetails> stepDetailsList= parseStepJson(jsonString);
                    list.addAll(stepDetailsList);
                    // The test counts parsed records, not raw entries: 50 parsed records ask for
                    // another page, while 49, or 50 entries of which one was dropped by
                    // parseStepJson, end the run. A body that is not a JSON array parses to an
                    // empty list, so it also ends the run with the records gathered so far.
                    if (stepDetailsList.size() < SYNC_SIZE) {
                        listener.onLoadStepSuccess(list);
                    } else {
                        //再次同步
                        getStepFromHttp(listener,list);
                    }
                } else {
                    // The body is never read in this branch, so it is closed here before failure
                    // is reported.
                    response.body().close();
                    listener.onLoadStepFailed();
                }
            }
        });
    }
    /**
     * Sleep cursor, sent as the start time of each sleep page and raised by parseSleepJson to the
     * largest "update-time" it sees.
     */
    private long mStartSleepTime;
    /**
     * Accumulator for one syncSleep run, shared by every page request of that run and cleared when
     * a new run starts.
     */
    private List<SleepDetails> mSleepList = new ArrayList<>();
    @Override
    public void syncSleep(long startTime, final SleepDataListener listener) {
        mSleepList.clear();
        mStartSleepTime = startTime;
        getSleepFromHttp(listener, mSleepList);

    }

    /**
     * Page size sent with every request, and the count a parsed page must reach for another page
     * to be fetched.
     */
    private static final int SYNC_SIZE = 50;
    /**
     * Sport cursor; unlike the other kinds it is an id, raised by parseSportJson to the largest
     * "id" it sees.
     */
    private long mStartSportId;
    private List<BandSport> mSportList = new ArrayList<BandSport>();

    /**
     * Follows the same paging pattern as syncStep, with mSportList as accumulator and
     * mStartSportId as cursor.
     */
    @Deprecated
    public void syncSport(long startId, final SportDataListener listener) {
        mSportList.clear();
        mStartSportId = startId;
        getSportFromHttp(listener,mSportList);
    }

    /**
     * Largest "update-time" read by parseHeartRateJson, used as the start of the follow-up
     * request. syncTimingHeartRate resets it to the requested start time.
     */
    private long mHeartRateTime;
    @Override
    public void syncTimingHeartRate(long startTime,final TimingHeartRateDataListener listener) {
        mHeartRateTime = startTime;
        // A new list per call, so no accumulator field is shared between heart-rate runs as it is
        // for the other kinds.
        getHeartRateFromHttp(listener, new ArrayList<TimingHeartRate>());
    }

    /**
     * Same paging as getStepFromHttp: each page of SYNC_SIZE or more parsed records triggers a
     * request from the updated mHeartRateTime, and a shorter page reports result.
     */
    private void getHeartRateFromHttp(final TimingHeartRateDataListener listener, final List<TimingHeartRate> result) {
        OkHttpUtils.syncTimingHeartRateFromTime(mHeartRateTime, SYNC_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onLoadHeartRateFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    String jsonString = response.body().string();
                    List<TimingHeartRate> list = parseHeartRateJson(jsonString);
                    result.addAll(list);
                    if (list.size() < SYNC_SIZE) {
                        listener.onLoadHeartRateSuccess(result);
                    } else {
                        //再次同步
                        getHeartRateFromHttp(listener, result);
                    }
                } else {
                    listener.onLoadHeartRateFailed();
                }
            }
        });
    }

    /**
     * One page of sport records from mStartSportId; paging ends once a page parses to fewer than
     * SYNC_SIZE records.
     */
    private void getSportFromHttp(final SportDataListener listener, final List<BandSport> list) {
        OkHttpUtils.syncSport(mStartSportId, SYNC_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onLoadSportFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    String jsonString = response.body().string();
                    List<BandSport> bandSports = parseSportJson(jsonString);
                    list.addAll(bandSports);

                    if (bandSports.size() < SYNC_SIZE) {
                        listener.onLoadSportSuccess(list);
                    } else {
                        //再次同步
                        getSportFromHttp(listener,list);
                    }
                } else {
                    listener.onLoadSportFailed();
                }
            }
        });

    }

    /**
     * One page of sleep records from mStartSleepTime. parseSleepJson builds a record for every
     * object entry, so a full page comes up short only through non-object entries or a parse
     * error.
     */
    private void getSleepFromHttp(final SleepDataListener listener, final List<SleepDetails> list) {
        OkHttpUtils.new_loadSleep(mStartSleepTime, SYNC_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onLoadSleepFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                   String jsonString = response.body().string();
                    List<SleepDetails> sleeps = parseSleepJson(jsonString);
                    list.addAll(sleeps);

                    if (sleeps.size() < SYNC_SIZE) {
                        listener.onLoadSleepSuccess(list);
                    } else {
                        //再次同步
                        getSleepFromHttp(listener, list);
                    }
                } else {
                    response.body().close();
                    listener.onLoadSleepFailed();
                }
            }

        });
    }


    /**
     * Turns a JSON array of step records into StepDetails. Non-object entries are skipped. An
     * entry missing any of the four arrays, "device-type", "device-id" or "total-active-time" is
     * dropped, but its "update-time" still moves the cursor.
     */
    private List<StepDetails> parseStepJson(String jsonString) {
        List<StepDetails> stepDetailsList = new ArrayList<>();
        try {
            JSONArray arrayData = new JSONArray(jsonString);
            for (int i = 0; i < arrayData.length(); i++) {
                // Non-object entries, such as numbers or null, are skipped without touching the
                // cursor.
                if (arrayData.optJSONObject(i) == null) {
                    continue;
                }
                JSONObject jsonObject = arrayData.optJSONObject(i);

                JSONArray indexs = jsonObject.optJSONArray("indexs");
                JSONArray calories = jsonObject.optJSONArray("calories");
                JSONArray counts = jsonObject.optJSONArray("counts");
                JSONArray miles = jsonObject.optJSONArray("miles");

                String deviceType = jsonObject.optString("device-type");
                String deviceId = jsonObject.optString("device-id");

                String dateString = jsonObject.optString("date-str");

                int interval = jsonObject.optInt("interval");
                int totalActiveTime = jsonObject.optInt("total-active-time");

                //更新时间
                long updateTime = jsonObject.optLong("update-time", 0);
                // A missing "update-time" reads as 0, which never passes this test, so only newer
                // times move the cursor. Each raise is saved through AppConfig at once, so a later
                // error on the same page does not undo the stored sync time.
                if(updateTime > mStartStepTime){
                    mStartStepTime = updateTime;
                    AppConfig.setSyncNetSportTime(mStartStepTime);
                }

                if (indexs != null && counts != null && calories != null && miles != null && jsonObject.has("device-type")
                        && jsonObject.has("device-id") && jsonObject.has("total-active-time")) {

                    // The length of "counts" sets the size of all four arrays, so the other three
                    // must be at least as long; a shorter one makes get or getDouble throw
                    // JSONException, which ends the whole parse.
                    int dataCount = counts.length();
                    int[] indexArray = null;
                    int[] countArray = null;
                    float[] mileArray = null;
                    float[] calorieArray = null;

                    // With an empty "counts" array the four arrays stay null and are passed to
                    // StringUtils as null.
                    if (dataCount > 0) {
                        indexArray = new int[dataCount];
                        countArray = new int[dataCount];
                        mileArray = new float[dataCount];
                        calorieArray = new float[dataCount];

                        for (int j = 0; j < dataCount; j++) {
                            // get returns an Object, so this cast unboxes it and needs the entry
                            // to be an Integer.
                            indexArray[j] = (int) indexs.get(j);
                            countArray[j] = (int) counts.get(j);
                            mileArray[j] = (float) miles.getDouble(j);
                            calorieArray[j] = (float) calories.getDouble(j);
                        }
                    }

                    StepDetails stepDetails = new StepDetails();
                    stepDetails.setDeviceType(deviceType);
                    stepDetails.setDeviceId(deviceId);
                    stepDetails.setDate(dateString);
                    stepDetails.setInterval(interval);
                    stepDetails.setTotalActiveTime(totalActiveTime);
                    stepDetails.setIndex(StringUtils.intArrayToString(indexArray));
                    stepDetails.setCount(StringUtils.intArrayToString(countArray));
                    stepDetails.setMile(StringUtils.floatArrayToString(mileArray));
                    stepDetails.setCalorie(StringUtils.floatArrayToString(calorieArray));
                    // Marked as synced because the record came from the server.
                    stepDetails.setIsSync(true);

                    stepDetailsList.add(stepDetails);
                }
            }

        } catch (JSONException e) {
            // The catch sits outside the loop, so an error on one entry stops the parse of the
            // rest, and the records built before it are still returned.
            e.printStackTrace();
        }
        return stepDetailsList;
    }

    /**
     * Builds one SleepDetails per object entry from "date", "interval", "indexs" and "qualitys",
     * and moves mStartSleepTime forward the same way parseStepJson moves the step cursor.
     */
    private List<SleepDetails> parseSleepJson(String jsonString) {
        List<SleepDetails> sleeps = new ArrayList<>();
        try {
            JSONArray arrayData = new JSONArray(jsonString);
            for (int i = 0; i < arrayData.length(); i++) {
                if (arrayData.optJSONObject(i) == null) {
                    continue;
                }
                JSONObject jsonObject = arrayData.optJSONObject(i);
                String dateString = jsonObject.optString("date");
                int interval = jsonObject.optInt("interval");
                JSONArray indexsArray = jsonObject.optJSONArray("indexs");
                JSONArray qualitysArray = jsonObject.optJSONArray("qualitys");

                //更新时间
                long updateTime = jsonObject.optLong("update-time", 0);
                if(updateTime > mStartSleepTime){
                    mStartSleepTime = updateTime;
                    AppConfig.setSyncNetSleepTime(mStartSleepTime);
                }

                // Missing arrays leave both fields as empty arrays instead of null.
                int[] indexArray = new int[0];
                int[] qualityArray = new int[0];

                if (indexsArray != null && qualitysArray != null) {
                    int qualityCount = qualitysArray.length();
                    if (qualityCount > 0) {
                        // indexArray takes the length of "indexs", but the loop runs over the
                        // length of "qualitys": with 3 indexes and 2 qualities the third slot
                        // stays 0, and with 2 indexes and 3 qualities get(2) throws and ends the
                        // parse.
                        indexArray = new int[indexsArray.length()];
                        qualityArray = new int[qualitysArray.length()];
                        for (int j = 0; j < qualityCount; j++) {
                            indexArray[j] = (int) indexsArray.get(j);
                            qualityArray[j] = (int) qualitysArray.get(j);
                        }
                    }
                }

                SleepDetails details = new SleepDetails();
                // The device type is a fixed value and the device id is the locally stored MAC
                // address; neither is read from the response.
                details.setDeviceType("Hero_BAND");
                details.setDeviceId(AppConfig.getDeviceMacAddress());
                details.setDate(dateString);
                details.setInterval(interval);
                details.setIndex(StringUtils.intArrayToString(indexArray));
                details.setQuality(StringUtils.intArrayToString(qualityArray));
                details.setIsSync(true);
                sleeps.add(details);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sleeps;
    }

    /**
     * Builds one BandSport per object entry. The cursor here is the largest "id" rather than a
     * time, and it is saved through AppConfig.setSyncNetSportId.
     */
    private List<BandSport> parseSportJson(String jsonString) {
        List<BandSport> sportList = new ArrayList<>();
        try {
            JSONArray arrayData = new JSONArray(jsonString);
            for (int i = 0; i < arrayData.length(); i++) {
                BandSport sport;
                if (arrayData.optJSONObject(i) == null) {
                    continue;
                }
                JSONObject jsonObject = arrayData.optJSONObject(i);

                sport = new BandSport();
                sport.setStartTime(jsonObject.optLong("start-time"));
                sport.setDuration(jsonObject.optInt("duration"));

                //id
                long id = jsonObject.optLong("id");
                if(id > mStartSportId){
                    mStartSportId = id;
                    AppConfig.setSyncNetSportId(mStartSportId);
                }

                String sportMode = jsonObject.optString("sport-mode");
                // Mode names map to type codes run 0, riding 1, fitness 2 and step 3; any other or
                // missing mode leaves setSportType uncalled.
                if ("run".equals(sportMode)) {
                    sport.setSportType(0);
                } else if ("riding".equals(sportMode)) {
                    sport.setSportType(1);
                } else if ("fitness".equals(sportMode)) {
                    sport.setSportType(2);
                } else if ("step".equals(sportMode)) {
                    sport.setSportType(3);
                }

                // optDouble returns NaN for a missing key, so an absent distance or calorie
                // becomes Float.NaN.
                sport.setDistance((float) jsonObject.optDouble("distance"));

                sport.setCalories((float) jsonObject.optDouble("calorie"));

                sport.setStepCount(jsonObject.optInt("step"));
                StringBuilder stringBuilder = new StringBuilder("");
               JSONArray dataArray  = jsonObject.optJSONArray("heartrates");
               if(null != dataArray){
                   for(int index=0;index<dataArray.length();index++){
                       // getInt throws on a non-numeric entry, and the catch below then ends the
                       // whole parse.
                       stringBuilder.append(dataArray.getInt(index)).append(",");
                   }
               }
                /*去掉最后的,*/
                String rateStrings = "";
                // Drops the trailing comma: heartrates [70, 72] build "70,72," and are stored as
                // "70,72"; no heart rates give an empty string.
                if(stringBuilder.length() > 0){
                    rateStrings = stringBuilder.substring(0,stringBuilder.length()-1);
                }
                sport.setRateValue(rateStrings);
                Log.i("Jxr35","=================parseSportJson.. sport.mStartTime: "+sport.getStartTime()+", dataArray: "+dataArray+", jsonObject: "+jsonObject);

                sportList.add(sport);
            }

        } catch (Exception e) {
            // Every Exception is caught, not only JSONException, and the records parsed before the
            // failure are returned.
            e.printStackTrace();
        }
        return sportList;

    }

    private List<TimingHeartRate> parseHeartRateJson(String jsonString){
        List<TimingHeartRate> timingHeartRates = new ArrayList<>();
        try {
            JSONArray arrayData = new JSONArray(jsonString);
            for (int i = 0; i < arrayData.length(); i++) {
                if(arrayData.optJSONObject(i) == null){
                    continue;
                }
                JSONObject jsonObject = arrayData.optJSONObject(i);

                // optLong defaults to 0, so an entry without "update-time" leaves the cursor where
                // it is.
                long updateTime = jsonObject.optLong("update-time");
                if(updateTime > mHeartRateTime){
                    mHeartRateTime = updateTime;
                    AppConfig.setSyncTimingHeartRateTime(mHeartRateTime);
                }
                TimingHeartRate rate = new TimingHeartRate();
                rate.setDate(jsonObject.optString("date"));
                rate.setDeviceId(jsonObject.optString("device-id"));
                rate.setDeviceType(jsonObject.optString("device-type"));
                rate.setUpdateTime(updateTime);
                rate.setSync(true);
                // getJSONObject and getJSONArray throw when "data", "indexs" or "values" is
                // missing. That happens after the cursor has moved, so the entry is not returned
                // while its time is already saved.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray indexArray =  dataObject.getJSONArray("indexs");
                JSONArray rateArray =  dataObject.getJSONArray("values");
                StringBuilder indexBuilder = new StringBuilder();
                StringBuilder rateBuilder = new StringBuilder();
                // Both strings are built over the length of "indexs": indexs [0, 5] with values
                // [60, 62] give "0,5" and "60,62"; a shorter "values" array makes getInt throw.
                for(int j=0;j<indexArray.length();j++){
                    indexBuilder.append(indexArray.getInt(j));
                    indexBuilder.append(",");
                    rateBuilder.append(rateArray.getInt(j));
                    rateBuilder.append(",");
                }
                // Removes the trailing comma from both builders; they always grow together, so one
                // length test serves both.
                if(indexBuilder.length()>0){
                    indexBuilder.deleteCharAt(indexBuilder.length()-1);
                    rateBuilder.deleteCharAt(rateBuilder.length()-1);
                }
                rate.setIndexs(indexBuilder.toString());
                rate.setValues(rateBuilder.toString());
                timingHeartRates.add(rate);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return timingHeartRates;
    }


}
