/*
 * Uploads a batch of heart-rate readings through OkHttpUtils and turns the HTTP outcome into one
 * callback on the listener, which may be null. A network failure, a status other than 200, or an
 * empty body reports failure. A 200 with a non-empty body reports success and hands back the same
 * list that was passed in.
 */
package com.lanriren.band.ui.api.impl;

import android.util.Log;

import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.HeartRateApi;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class HeartRateApiImpl implements HeartRateApi {

	private final String TAG = "jxr";

	@Override
	public void uploadHeartRates(final List<HeartRate> heartRates, long lastSynchTime, final DataListener listener) {
		OkHttpUtils.uploadHeartRateList(heartRates, lastSynchTime, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.i(TAG, "uploadHeartRates -> onFailure: " + e);
				if (listener != null){
					listener.onUploadFailed();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				int responseCode = response.code();
				String body = response.body().string();
				Log.i(TAG, "uploadHeartRates -> body: " + body + ", responseCode: " + responseCode);
				// The body is read into a local once, because string() consumes the stream; only
				// the status and emptiness decide the outcome.
				if (responseCode == 200 && !body.equals("")) {
					if (listener != null){
						listener.onUploadSuccess(heartRates);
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
