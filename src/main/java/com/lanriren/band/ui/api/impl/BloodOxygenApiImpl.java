/*
 * Uploads a batch of blood-oxygen readings through OkHttpUtils and turns the HTTP outcome into one
 * callback on the listener, which may be null. A network failure, any status other than 200, or an
 * empty body reports failure. A 200 with a non-empty body reports success and hands back the same
 * list that was passed in.
 */
package com.lanriren.band.ui.api.impl;

import android.util.Log;

import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.BloodOxygenApi;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class BloodOxygenApiImpl implements BloodOxygenApi {

	private final String TAG = "jxr";

	@Override
	public void uploadBloodOxygen(final List<BloodOxygen> bloodOxygens, long lastSynchTime, final DataListener listener) {
		OkHttpUtils.uploadBloodOxygenList(bloodOxygens, lastSynchTime, new com.squareup.okhttp.Callback() {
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
				Log.i(TAG, "uploadBloodOxygen -> body: " + body + ", responseCode: " + responseCode);
				// The body text is not parsed: a 200 with "" fails, and a 200 with any other text
				// succeeds.
				if (responseCode == 200 && !body.equals("")) {
					if (listener != null){
						listener.onUploadSuccess(bloodOxygens);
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
