/*
 * Uploads a batch of fatigue readings through OkHttpUtils and turns the HTTP outcome into one
 * callback on the listener, which may be null. A network failure, a status other than 200, or an
 * empty body reports failure. A 200 with a non-empty body reports success and hands back the same
 * list that was passed in.
 */
package com.lanriren.band.ui.api.impl;

import android.util.Log;

import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.FatigueApi;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class FatigueApiImpl implements FatigueApi {

	private final String TAG = "jxr";

	@Override
	public void uploadFatigues(final List<Fatigue> fatigues, long lastSynchTime, final DataListener listener) {
		OkHttpUtils.uploadFatigueList(fatigues, lastSynchTime, new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.i(TAG, "uploadFatigues -> onFailure: " + e);
				if (listener != null){
					listener.onUploadFailed();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				int responseCode = response.code();
				String body = response.body().string();
				Log.i(TAG, "uploadFatigues -> body: " + body + ", responseCode: " + responseCode);
				// Only the status and the emptiness of the body decide the outcome; the body
				// content itself is never parsed.
				if (responseCode == 200 && !body.equals("")) {
					if (listener != null){
						listener.onUploadSuccess(fatigues);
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
