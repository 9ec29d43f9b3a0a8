/*
 * Pulls pages of health records from the server through OkHttpUtils and converts each JSON reply
 * into bean lists for the HeyHealthApi listeners. Every method follows the same path: a network
 * failure or a non-200 status reports failure; otherwise the body is parsed as a JSON array, each
 * element becomes a bean flagged as synced, and success delivers the list with an advanced cursor.
 * Four methods advance the cursor by record id, while syncRealRate advances it by update-time and
 * also flattens each record's nested samples into strings.
 */
package com.lanriren.band.ui.api.impl;

import android.util.Log;

import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.HeyHealthApi;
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

	private static final String TAG = "jxr";

	/**
	 * lastSyncId is final so the anonymous callback can capture it as the starting cursor.
	 */
	@Override
	public void syncHeartRate(final long lastSyncId, int limit, final HeartRateListener listener) {
		OkHttpUtils.syncHeartRateData(lastSyncId, limit, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.i(TAG, "syncHeartRate -> onFailure -> e: " + e);
				if (listener != null){
					listener.onLoadHeartRateFailed();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				int responseCode = response.code();
				String body = response.body().string();
				// Unlike onFailure, this path calls the listener without a null check, so callers
				// must pass a listener.
				if (responseCode != 200) {
					listener.onLoadHeartRateFailed();
					Log.i(TAG, "syncHeartRate -> onFailure -> responseCode: " + responseCode);
					return;
				}
				List<HeartRate> heartRates = new ArrayList<>();
				// The cursor starts at the caller's value, so an empty page hands the same cursor
				// back.
				long maxSyncId = lastSyncId;
				try {
					JSONArray array = new JSONArray(body);
					if (array.length() > 0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							HeartRate heartRate = new HeartRate();
							// optString returns "" and optInt/optLong return 0 for a missing key,
							// so absent fields become empty or zero instead of failing the page.
							heartRate.setDeiveType(obj.optString("device-type"));
							heartRate.setDeviceId(obj.optString("device-id"));
							heartRate.setValue(obj.optInt("value"));
							heartRate.setTime(obj.optLong("time"));

							// For example, with lastSyncId 40 and ids 41, 45 and 43, the cursor
							// ends at 45; a missing id reads as 0 and never raises it.
							maxSyncId = Math.max(obj.optLong("id"), maxSyncId);
							// Every record built from the server reply is flagged as synced.
							heartRate.setIsSync(true);
							heartRates.add(heartRate);
						}
					}
				} catch (JSONException e) {
					// A body that is not a JSON array, such as an object, lands here; the records
					// built so far are dropped and only failure is reported.
					e.printStackTrace();
					listener.onLoadHeartRateFailed();
					return;
				}
				// Reached only after the whole array has parsed, so each response yields exactly
				// one outcome; a reply of [] gives an empty list and the unchanged cursor.
				listener.onLoadHeartRateSuccess(heartRates, maxSyncId);
			}
		});
	}

	@Override
	public void syncBloodPressure(final long lastSyncId, int limit, final BloodPressureListener listener) {
		OkHttpUtils.syncBloodPressureData(lastSyncId, limit, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.i(TAG, "syncBloodPressure -> onFailure -> e: " + e);
				if (listener != null){
					listener.onLoadBloodPressureFailed();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				int responseCode = response.code();
				String body = response.body().string();
				// Same order as syncHeartRate: the body is read first, then a non-200 status
				// reports failure without parsing.
				if (responseCode != 200) {
					listener.onLoadBloodPressureFailed();
					Log.i(TAG, "syncBloodPressure -> onFailure -> responseCode: " + responseCode);
					return;
				}
				List<BloodPressure> bloodPressures = new ArrayList<>();
				long maxSyncId = lastSyncId;
				try {
					JSONArray array = new JSONArray(body);
					if (array.length() > 0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							BloodPressure data = new BloodPressure();
							data.setDeiveType(obj.optString("device-type"));
							data.setDeviceId(obj.optString("device-id"));
							// optDouble yields NaN, not 0, when dbp or sbp is missing from an
							// element.
							data.setDbp(obj.optDouble("dbp"));
							data.setSbp(obj.optDouble("sbp"));
							data.setTime(obj.optLong("time"));

							// Same cursor rule as syncHeartRate: the highest id seen wins over the
							// caller's lastSyncId.
							maxSyncId = Math.max(obj.optLong("id"), maxSyncId);
							data.setIsSync(true);
							bloodPressures.add(data);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body discards any partial list, and only failure is reported.
					listener.onLoadBloodPressureFailed();
					return;
				}
				listener.onLoadBloodPressureSuccess(bloodPressures, maxSyncId);
			}
		});
	}

	@Override
	public void syncBloodOxygen(final long lastSyncId, int limit, final BloodOxygenListener listener) {
		OkHttpUtils.syncBloodOxygenData(lastSyncId, limit, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.i(TAG, "syncBloodOxygen -> onFailure -> e: " + e);
				if (listener != null){
					listener.onLoadBloodOxygenFailed();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				int responseCode = response.code();
				String body = response.body().string();
				if (responseCode != 200) {
					listener.onLoadBloodOxygenFailed();
					Log.i(TAG, "syncBloodOxygen -> onFailure -> responseCode: " + responseCode);
					return;
				}
				List<BloodOxygen> bloodOxygens = new ArrayList<>();
				long maxSyncId = lastSyncId;
				try {
					JSONArray array = new JSONArray(body);
					if (array.length() > 0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							BloodOxygen data = new BloodOxygen();
							data.setDeiveType(obj.optString("device-type"));
							data.setDeviceId(obj.optString("device-id"));
							// The value is read as a double and narrowed to float; a missing value
							// becomes NaN.
							data.setValue((float)obj.optDouble("value"));
							data.setTime(obj.optLong("time"));

							// The cursor keeps the highest id, so an empty array returns
							// lastSyncId unchanged.
							maxSyncId = Math.max(obj.optLong("id"), maxSyncId);
							data.setIsSync(true);
							bloodOxygens.add(data);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onLoadBloodOxygenFailed();
					return;
				}
				listener.onLoadBloodOxygenSuccess(bloodOxygens, maxSyncId);
			}
		});
	}

	@Override
	public void syncFatigue(final long lastSyncId, int limit, final FatigueListener listener) {
		OkHttpUtils.syncFatigueData(lastSyncId, limit, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.i(TAG, "syncFatigue -> onFailure -> e: " + e);
				if (listener != null){
					listener.onLoadFatigueFailed();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				int responseCode = response.code();
				String body = response.body().string();
				if (responseCode != 200) {
					listener.onLoadFatigueFailed();
					Log.i(TAG, "syncFatigue -> onFailure -> responseCode: " + responseCode);
					return;
				}
				List<Fatigue> fatigues = new ArrayList<>();
				long maxSyncId = lastSyncId;
				try {
					JSONArray array = new JSONArray(body);
					if (array.length() > 0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Fatigue data = new Fatigue();
							data.setDeiveType(obj.optString("device-type"));
							data.setDeviceId(obj.optString("device-id"));
							// The server's score field is stored as the bean's value; a missing
							// score gives 0.
							data.setValue(obj.optInt("score"));
							data.setTime(obj.optLong("time"));

							// Same max-id cursor rule as the other id-based syncs.
							maxSyncId = Math.max(obj.optLong("id"), maxSyncId);
							data.setIsSync(true);
							fatigues.add(data);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onLoadFatigueFailed();
					return;
				}
				listener.onLoadFatigueSuccess(fatigues, maxSyncId);
			}
		});
	}

	@Override
	public void syncRealRate(final long lastSyncTime, int limit, final RealRateListener listener) {
		// Here the cursor is a time: it is sent as is and replaced by the highest update-time in
		// the reply.
		OkHttpUtils.syncRealRateData(lastSyncTime, limit, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				if (listener != null){
					listener.onLoadRealRateFailed();
					Log.i(TAG, "syncRealRate -> onFailure -> e: " + e);
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				int responseCode = response.code();
				String body = response.body().string();
				if (responseCode != 200) {
					// This path calls the listener without a null check, so a listener is
					// required.
					listener.onLoadRealRateFailed();
					Log.i(TAG, "syncRealRate -> onFailure -> responseCode: " + responseCode);
					return;
				}
				// The list stays null for an empty array, so onLoadRealRateSuccess then receives
				// null, not an empty list as the other sync methods deliver.
				List<RealRate> realRates = null;
				// Falls back to lastSyncTime for an empty page; otherwise it ends as the
				// largest update-time in the array.
				long updateTime = lastSyncTime;
				try {
					JSONArray jsonArray = new JSONArray(body);
					if (jsonArray.length() > 0){
						realRates = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							RealRate data = new RealRate();
							data.setDeiveType(obj.optString("device-type"));
							data.setDeviceId(obj.optString("device-id"));
							data.setStartTime(obj.optLong("start-time"));
							data.setEndTime(obj.optLong("end-time"));

							// Each record's nested data samples are flattened into two parallel
							// comma-separated strings, values and times in the same order.
							StringBuilder valueBuilder = new StringBuilder();
							StringBuilder timeBuilder = new StringBuilder();
							JSONArray dataArray = obj.optJSONArray("data");
							for (int j = 0; j < dataArray.length(); j++) {
								JSONObject jsonObject = dataArray.getJSONObject(j);
								// optDouble appends a double, so a sample value of 72 is written
								// as "72.0", and a missing value as "NaN".
								valueBuilder.append(jsonObject.optDouble("value"));
								valueBuilder.append(",");

								timeBuilder.append(jsonObject.optLong("time"));
								timeBuilder.append(",");
							}
							String valueString = "";
							// Drops the trailing comma: samples (1.5, t 10) and (2.0, t 20) give
							// "1.5,2.0" and "10,20"; an empty data array leaves both strings "".
							if (valueBuilder.length() > 0) {
								valueString = valueBuilder.substring(0, valueBuilder.length() - 1);
							}
							String timeString = "";
							if (timeBuilder.length() > 0) {
								timeString = timeBuilder.substring(0, timeBuilder.length() - 1);
							}
							data.setValueString(valueString);
							data.setTimeString(timeString);

							// Each record keeps its own update-time, while the cursor below keeps
							// only the largest across the page.
							data.setUpdateTime(obj.optLong("update-time"));
							updateTime = Math.max(obj.optLong("update-time"), updateTime);
							// optBoolean gives false when is-deleted is missing, so such records
							// count as not deleted.
							data.setIsDeleted(obj.optBoolean("is-deleted"));

							data.setIsSync(true);
							realRates.add(data);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onLoadRealRateFailed();
					return;
				}
				// Called once per response after the full array has parsed, with the list, or
				// null, and the advanced update-time cursor.
				listener.onLoadRealRateSuccess(realRates, updateTime);
			}
		});
	}
}
