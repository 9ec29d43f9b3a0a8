/*
 * Downloads pages of health records through OkHttpUtils and parses each JSON array reply into
 * database beans, with one method per record kind. Each method passes lastValue and size to
 * OkHttpUtils unchanged. It then answers its listener with the parsed list and an updateTime
 * value, which starts at lastValue and moves to the last record read. A transport error or a
 * non-200 status ends in the failed callback. Every other reply ends in the success callback, even
 * when the array is empty or fails to parse, and each parsed bean is flagged with setIsSync(true).
 */
package com.lanriren.hero.ui.api.impl;

import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.db.bean.BloodPressure;
import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.api.HeyHealthApi;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeyHealthApiImpl implements HeyHealthApi {

    private final String TAG = HeyHealthApiImpl.class.getSimpleName();

    /**
     * lastValue and size go to OkHttpUtils.syncHeartRateData as they are; what range they select
     * is decided there.
     */
    @Override
    public void syncHeartRate(int lastValue, int size, final HeartRateListener listener) {
        OkHttpUtils.syncHeartRateData(lastValue, size, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onLoadHeartRateFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The body is read before the status check, so it is logged whatever the status
                // is.
                String body = response.body().string();

                KLog.i(TAG, "--->> body:" + body);

                // Any status other than 200, including other 2xx codes, is reported as a failure,
                // and nothing is parsed.
                if (code != 200) {
                    listener.onLoadHeartRateFailed();
                    KLog.e("response_code" + code);
                    return;
                }
                KLog.json("" + body);
                // list is created only when the array has at least one element, so an empty page
                // reaches the listener as null, not as an empty list.
                List<HeartRate> list = null;
                // updateTime defaults to the caller's lastValue, so an empty page, or one that
                // fails before the first record, hands the same value back.
                int updateTime = lastValue;
                try {
                    // A body that is not a JSON array throws JSONException here, before any record
                    // is built.
                    JSONArray jsonArr = new JSONArray(body);
                    if (jsonArr.length() > 0) {
                        list = new ArrayList<>();
                        for (int i=0; i<jsonArr.length(); i++) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);

                            HeartRate heartRate = new HeartRate();
                            // optString and optInt/optLong give empty text and 0 for missing keys,
                            // so absent fields become defaults rather than errors.
                            heartRate.setDeiveType(jsonObject.optString("device-type"));
                            heartRate.setDeviceId(jsonObject.optString("device-id"));
                            heartRate.setValue(jsonObject.optInt("value"));
                            heartRate.setTime(jsonObject.optLong("time"));
                            // Each record overwrites updateTime with its id, so the value returned
                            // is the id of the last element. For example, ids 101, 102 and 103
                            // give 103, whatever the server's ordering is.
                            updateTime = jsonObject.optInt("id");
                            heartRate.setIsSync(true);
                            list.add(heartRate);
                        }
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                // This runs for every 200 reply, so list may be null here.
                listener.onLoadHeartRateSuccess(list, updateTime);
            }
        });
    }

    /**
     * lastValue and size go to OkHttpUtils.syncBloodPressureData as they are; the flow follows
     * syncHeartRate.
     */
    @Override
    public void syncBloodPressure(int lastValue, int size, final BloodPressureListener listener) {
        OkHttpUtils.syncBloodPressureData(lastValue, size, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onLoadBloodPressureFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The body is read before the status check, so it is logged whatever the status
                // is.
                String body = response.body().string();

                KLog.i(TAG, "--->> body:" + body);

                // Any status other than 200 is a failure, and nothing is parsed.
                if (code != 200) {
                    listener.onLoadBloodPressureFailed();
                    KLog.e("response_code" + code);
                    return;
                }
                KLog.json("" + body);
                List<BloodPressure> list = null;
                // updateTime stays at lastValue unless at least one record is read.
                int updateTime = lastValue;
                try {
                    JSONArray jsonArr = new JSONArray(body);
                    if (jsonArr.length() > 0) {
                        // list stays null when the array is empty.
                        list = new ArrayList<>();
                        for (int i=0; i<jsonArr.length(); i++) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);

                            BloodPressure bloodPressure = new BloodPressure();
                            bloodPressure.setDeiveType(jsonObject.optString("device-type"));
                            bloodPressure.setDeviceId(jsonObject.optString("device-id"));
                            // optDouble gives NaN when dbp or sbp is missing, so a missing reading
                            // is stored as NaN, not 0.
                            bloodPressure.setDbp(jsonObject.optDouble("dbp"));
                            bloodPressure.setSbp(jsonObject.optDouble("sbp"));
                            bloodPressure.setTime(jsonObject.optLong("time"));
                            // The id of the last record becomes the returned updateTime; for
                            // example, ids 7 and 9 give 9.
                            updateTime = jsonObject.optInt("id");
                            bloodPressure.setIsSync(true);
                            list.add(bloodPressure);
                        }
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                listener.onLoadBloodPressureSuccess(list, updateTime);
            }
        });
    }

    /**
     * lastValue and size go to OkHttpUtils.syncBloodOxygenData as they are; the flow follows
     * syncHeartRate.
     */
    @Override
    public void syncBloodOxygen(int lastValue, int size, final BloodOxygenListener listener) {
        OkHttpUtils.syncBloodOxygenData(lastValue, size, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onLoadBloodOxygenFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();

                KLog.i(TAG, "--->> body:" + body);

                if (code != 200) {
                    listener.onLoadBloodOxygenFailed();
                    KLog.e("response_code" + code);
                    return;
                }
                KLog.json("" + body);
                List<BloodOxygen> list = null;
                int updateTime = lastValue;
                try {
                    JSONArray jsonArr = new JSONArray(body);
                    // list stays null when the array is empty, and updateTime then stays at
                    // lastValue.
                    if (jsonArr.length() > 0) {
                        list = new ArrayList<>();
                        for (int i=0; i<jsonArr.length(); i++) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);

                            BloodOxygen bloodOxygen = new BloodOxygen();
                            bloodOxygen.setDeiveType(jsonObject.optString("device-type"));
                            bloodOxygen.setDeviceId(jsonObject.optString("device-id"));
                            // The double from JSON is narrowed to float, and a missing value
                            // becomes NaN.
                            bloodOxygen.setValue((float) jsonObject.optDouble("value"));
                            bloodOxygen.setTime(jsonObject.optLong("time"));
                            // The id of the last record read becomes the returned updateTime.
                            updateTime = jsonObject.optInt("id");
                            bloodOxygen.setIsSync(true);
                            list.add(bloodOxygen);
                        }
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                listener.onLoadBloodOxygenSuccess(list, updateTime);
            }
        });
    }

    /**
     * lastValue and size go to OkHttpUtils.syncFatigueData as they are; the flow follows
     * syncHeartRate.
     */
    @Override
    public void syncFatigue(int lastValue, int size, final FatigueListener listener) {
        OkHttpUtils.syncFatigueData(lastValue, size, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onLoadFatigueFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();


                KLog.i(TAG, "--->> body:" + body);
                // Only status 200 goes on to parsing; any other status ends in the failed
                // callback.
                if (code != 200) {
                    listener.onLoadFatigueFailed();
                    KLog.e("response_code" + code);
                    return;
                }
                KLog.json("" + body);
                List<Fatigue> list = null;
                int updateTime = lastValue;
                try {
                    JSONArray jsonArr = new JSONArray(body);
                    // list stays null when the array is empty, and updateTime then stays at
                    // lastValue.
                    if (jsonArr.length() > 0) {
                        list = new ArrayList<>();
                        for (int i=0; i<jsonArr.length(); i++) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);

                            Fatigue fatigue = new Fatigue();
                            fatigue.setDeiveType(jsonObject.optString("device-type"));
                            fatigue.setDeviceId(jsonObject.optString("device-id"));
                            // The score field from the server is stored as the bean's value, and
                            // it defaults to 0 when missing.
                            fatigue.setValue(jsonObject.optInt("score"));
                            fatigue.setTime(jsonObject.optLong("time"));
                            // The id of the last record read becomes the returned updateTime.
                            updateTime = jsonObject.optInt("id");
                            fatigue.setIsSync(true);
                            list.add(fatigue);
                        }
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                listener.onLoadFatigueSuccess(list, updateTime);
            }
        });
    }

    /**
     * Unlike the other four methods, the cursor here is a long taken from each record's
     * update-time rather than its id, and the body is not logged.
     */
    @Override
    public void syncRealRate(long lastValue, int size, final RealRateListener listener) {
        OkHttpUtils.syncRealRateData(lastValue, size, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onLoadRealRateFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();

                // Any status other than 200 is a failure, and nothing is parsed.
                if (code != 200) {
                    listener.onLoadRealRateFailed();
                    return;
                }
                // list stays null when the array is empty, and updateTime then stays at lastValue.
                List<RealRate> list = null;
                long updateTime = lastValue;
                try {
                    JSONArray jsonArr = new JSONArray(body);
                    if (jsonArr.length() > 0) {
                        list = new ArrayList<>();
                        for (int i=0; i<jsonArr.length(); i++) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);

                            RealRate realRate = new RealRate();
                            realRate.setDeiveType(jsonObject.optString("device-type"));
                            realRate.setDeviceId(jsonObject.optString("device-id"));
                            // start-time and end-time default to 0 when missing.
                            realRate.setStartTime(jsonObject.optLong("start-time"));
                            realRate.setEndTime(jsonObject.optLong("end-time"));
                            StringBuilder sbValue = new StringBuilder();
                            StringBuilder sbTime = new StringBuilder();
                            // Each record's nested data array is flattened into two parallel
                            // comma-separated strings. For example, data holding value 72 at time
                            // 1000 and value 75 at time 1005 gives the values "72.0,75.0" and the
                            // times "1000,1005"; an element's value and time share the same
                            // position in the two strings.
                            JSONArray jsonArrData = jsonObject.optJSONArray("data");
                            for (int j=0; j<jsonArrData.length(); j++) {
                                JSONObject data = jsonArrData.getJSONObject(j);
                                sbValue.append(data.optDouble("value"));
                                sbValue.append(",");
                                sbTime.append(data.optLong("time"));
                                sbTime.append(",");
                            }
                            // Both strings stay empty when data has no elements, because the
                            // trimming below runs only on a non-empty builder.
                            String allValue = "";
                            String allTime = "";
                            // drop the trailing separator
                            if (sbValue.length() > 0) {
                                allValue = sbValue.substring(0, sbValue.length() - 1);
                            }
                            if (sbTime.length() > 0) {
                                allTime = sbTime.substring(0, sbTime.length() - 1);
                            }
                            realRate.setValueString(allValue);
                            realRate.setTimeString(allTime);
                            // updateTime is overwritten for each record and also stored on the
                            // bean, so the value returned is the update-time of the last element.
                            updateTime = jsonObject.optLong("update-time");
                            realRate.setUpdateTime(updateTime);
                            // optBoolean gives false when is-deleted is missing, so such records
                            // count as not deleted.
                            realRate.setIsDeleted(jsonObject.optBoolean("is-deleted"));
                            realRate.setIsSync(true);
                            list.add(realRate);
                        }
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                // This runs for every 200 reply, so list may be null here.
                listener.onLoadRealRateSuccess(list, updateTime);
            }
        });
    }
}
