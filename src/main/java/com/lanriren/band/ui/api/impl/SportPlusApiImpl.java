/*
 * Sends sport records to the server and pulls them back page by page, using the asynchronous
 * helpers in OkHttpUtils and reporting each outcome through UploadListener or LoadListener. The
 * upload path only checks the HTTP status and that the body is non-empty. The load path parses a
 * JSON array into SportPlusCache objects: it maps numeric fields, derives the sport type, flattens
 * heart rates, builds track points and copies device tags. While loading it also persists the
 * highest sport id seen through AppConfig, so later pages can start from that marker.
 */
package com.lanriren.band.ui.api.impl;

import android.util.Log;

import com.lanriren.band.cache.SportLocation;
import com.lanriren.band.cache.SportPlusCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportPlusApiImpl{

    private static final String TAG="Jxr35";

    /**
     * Success needs HTTP 200 and a non-empty body; the body is only logged, never parsed. The
     * listener gets back the same list it passed in. A null listener is allowed and simply
     * receives nothing.
     */
    public void uploadSportPlus(List<SportPlusCache> sports, UploadListener listener){
        OkHttpUtils.uploadSportPlus(sports, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                if(listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int responseCode = response.code();
                // string() reads the whole body and can only be called once, so it is read once
                // and then used for both the log and the check.
                String body = response.body().string();
                Log.i(TAG, "responseCode: " + responseCode + ", body: " + body);
                // A 200 response with an empty body counts as a failure.
                if(responseCode == 200 && !"".equals(body)){
                    if(listener != null) {
                        listener.onUploadSuccess(sports);
                    }
                }else{
                    if(listener != null){
                        listener.onUploadFailed();
                    }
                }
            }
        });
    }

    /**
     * Asks the server for up to pageSize records after lastSportId. The listener then gets the
     * parsed records and the new marker, which is the highest id seen, or lastSportId if no id is
     * higher.
     */
    public void loadSportPlus(final long lastSportId, int pageSize, final LoadListener listener){
        OkHttpUtils.loadSportPlus(lastSportId, pageSize, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if(listener != null){
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();
                Log.i(TAG, "body: " + body);
                // Starting from the caller's marker means the marker never moves backwards. For
                // example, with lastSportId 40 and ids 41, 43, 42, the result is 43.
                long newLastSportId = lastSportId;
                // This stays null when the array is empty or the body is not a JSON array, so
                // onLoadSuccess can receive null instead of an empty list.
                List<SportPlusCache> sportPlusCaches = null;
                if(code != 200){
                    listener.onLoadFailed();
                }else{
                    try {
                        JSONArray array = new JSONArray(body);
                        Log.i(TAG, "loadSportPlus... length: " + array.length());
                        if(array.length() > 0){
                            sportPlusCaches = new ArrayList<>();
                            for(int i = 0; i < array.length(); i++){
                                JSONObject jsonObject = array.getJSONObject(i);
                                SportPlusCache sportPlusCache = new SportPlusCache();

                                // keep the highest id seen so far as the sync marker
                                long sportId = jsonObject.optLong("id");
                                // The marker is written to AppConfig each time a higher id
                                // appears, not once at the end, so an id is stored even if a later
                                // record fails to parse.
                                if(sportId > newLastSportId) {
                                    newLastSportId = sportId;
                                    AppConfig.setSyncNetSportId(newLastSportId);
                                }
                                int sportType = jsonObject.optInt("raw-type");
                                sportPlusCache.mSportType = sportType;
                                // A raw-type of 0 is replaced by a value taken from sport-mode:
                                // run gives 7, step gives 8, riding gives 9 and fitness gives 10.
                                // Any other mode leaves the type at 0.
                                if(sportType == 0) {
                                    String sportMode = jsonObject.optString("sport-mode");
                                    if("run".equals(sportMode)){
                                        sportPlusCache.mSportType = 7;
                                    }else  if("riding".equals(sportMode)){
                                        sportPlusCache.mSportType = 9;
                                    }else  if("fitness".equals(sportMode)){
                                        sportPlusCache.mSportType = 10;
                                    }else  if("step".equals(sportMode)){
                                        sportPlusCache.mSportType = 8;
                                    }
                                }
                                sportPlusCache.mStartTime = jsonObject.optLong("start-time");
                                sportPlusCache.mDuration = jsonObject.optInt("duration");
                                // With the explicit default, a missing field gives 0 instead of
                                // NaN; optInt already gives 0 when a field is missing.
                                sportPlusCache.mDistance = jsonObject.optDouble("distance", 0);
                                sportPlusCache.mCalories = jsonObject.optDouble("calorie", 0);
                                sportPlusCache.mSpeedAvg = jsonObject.optDouble("speed-avg", 0);
                                sportPlusCache.mSpeedMax = jsonObject.optDouble("speed-max", 0);
                                sportPlusCache.mRateAvg = jsonObject.optInt("heart-rate-avg");
                                sportPlusCache.mRateMin = jsonObject.optInt("heart-rate-min");
                                sportPlusCache.mRateMax = jsonObject.optInt("heart-rate-max");
                                sportPlusCache.mElevation = jsonObject.optDouble("elevation-avg", 0);
                                sportPlusCache.mUphill = jsonObject.optDouble("up-hill", 0);
                                sportPlusCache.mDownhill = jsonObject.optDouble("down-hill", 0);
                                sportPlusCache.mStepRate = jsonObject.optInt("step-rate");
                                sportPlusCache.mSportCount = jsonObject.optInt("sport-count");
                                // Records that come from the server are marked as already synced.
                                sportPlusCache.mIsSync = true;

                                StringBuilder builder = new StringBuilder();
                                JSONArray rateArray = jsonObject.optJSONArray("heartrates");
                                // The heart rates may come as a real array or as a string that
                                // holds one, so both forms are read here.
                                String heartRates = jsonObject.optString("heartrates");
                                // 如果服务器返回的是string类型，就需要转化为数组类型的jsonArray
                                if(rateArray == null && heartRates != null && !heartRates.isEmpty() && !heartRates.equals("null")){
                                    rateArray = new JSONArray(heartRates);
                                }
                                if(rateArray != null) {
                                    for (int j = 0; j < rateArray.length(); j++) {
                                        // The rates are stored twice, as a comma-joined string and
                                        // as a float list. For example, [70,72,75] becomes
                                        // "70,72,75" and 70f, 72f, 75f. getInt throws on a
                                        // non-numeric entry, which ends parsing for the whole
                                        // page.
                                        builder.append(rateArray.getInt(j));
                                        builder.append(",");
                                        sportPlusCache.mRateArrays.add((float) rateArray.optInt(j));
                                    }
                                }
                                // This drops the trailing comma. With no rates, the value is an
                                // empty string.
                                sportPlusCache.mRateValue = builder.length() > 0 ?
                                        builder.substring(0, builder.length() - 1): "";
                                Log.i(TAG, "=================loadSportPlus.. sport.mStartTime: " + sportPlusCache.mStartTime
                                        + ", rateArray: " + rateArray + ", mRateValue: " + sportPlusCache.mRateValue + ", jsonObject: " + jsonObject);


                                // 运动 轨迹
                                JSONArray locationArray = jsonObject.optJSONArray("locations");
                                // The track is only set when at least one location exists;
                                // otherwise mSportLocations keeps whatever the constructor gave
                                // it.
                                if(locationArray != null && locationArray.length() > 0){
                                    List<SportLocation> locations = new ArrayList<>();
                                    for(int j = 0; j < locationArray.length(); j++) {
                                        JSONObject locationObject = locationArray.getJSONObject(j);
                                        SportLocation location = new SportLocation();
                                        // optDouble without a default gives NaN when a coordinate
                                        // is missing.
                                        location.mLongitude = locationObject.optDouble("longitude");
                                        location.mLatitude = locationObject.optDouble("latitude");
                                        location.mRateReal = locationObject.optInt("real-rate");
                                        location.mSpeedReal = locationObject.optDouble("real-speed");
                                        locations.add(location);
                                    }
                                    sportPlusCache.mSportLocations = locations;
                                }

                                // 设备标记
                                sportPlusCache.mDeviceId = jsonObject.optString("device-id");
                                sportPlusCache.mDeviceType = jsonObject.optString("device-type");

                                // A record is added only after all its fields have parsed.
                                sportPlusCaches.add(sportPlusCache);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged. Records already added stay in the list,
                        // and success is still reported below.
                        e.printStackTrace();
                    }

                    // This is outside the try block, so it runs even after a JSONException, with a
                    // partial list or null.
                    listener.onLoadSuccess(sportPlusCaches,newLastSportId);
                }
            }
        });
    }

    /**
     * interface for uploading sport_plus
     */
    public interface UploadListener{
        void onUploadSuccess(List<SportPlusCache> sports);
        void onUploadFailed();
    }

    /**
     * interface for loading sport_plus
     */
    public interface LoadListener{
        /**
         * lastSportId is the highest id from this page, or the requested marker when the page had
         * none higher.
         */
        void onLoadSuccess(List<SportPlusCache> sports,long lastSportId);
        void onLoadFailed();
    }
}
