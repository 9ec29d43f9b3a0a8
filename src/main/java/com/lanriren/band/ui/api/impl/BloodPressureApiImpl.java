/*
 * Uploads a batch of blood-pressure readings through OkHttpUtils and turns the HTTP outcome into
 * one callback on the listener, which may be null. A network failure, a status other than 200, or
 * an empty body reports failure. A 200 with a non-empty body reports success and hands back the
 * same list that was passed in.
 */
package com.lanriren.band.ui.api.impl;

import android.util.Log;

import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.BloodPressApi;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class BloodPressureApiImpl implements BloodPressApi {

	private final String TAG = "jxr";

	@Override
	public void uploadBloodPressure(final List<BloodPressure> bloodPressures, long lastSynchTime, final DataListener listener) {
		// Logs the lastSynchTime argument under the label lastSyncId before the request is made.
		Log.i(TAG, "uploadBloodPressure -> lastSyncId: " + lastSynchTime);
		OkHttpUtils.uploadBloodPressureList(bloodPressures, lastSynchTime, new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				if (listener != null){
					listener.onUploadFailed();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				int responseCode = response.code();
				String body = response.body().string();
				Log.i(TAG, "uploadBloodPressure -> body: " + body + ", responseCode: " + responseCode);
				if (responseCode == 200 && !body.equals("")) {
					if (listener != null){
						listener.onUploadSuccess(bloodPressures);
					}
				}else {
					if (listener != null){
						listener.onUploadFailed();
					}
				}
			}
		});
	}
}
