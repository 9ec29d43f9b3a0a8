/*
 * Uploads a list of sleep records and tells an optional listener whether the server accepted them,
 * judged by the status code and a boolean in the JSON reply.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.SleepApi;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepApiImpl implements SleepApi {

	public final String TAG = SleepApiImpl.class.getSimpleName();

    /**
     * Success needs a 200 and a "result" of true, and a missing "result" counts as false. A 200
     * with a false result or an unparsable body calls onUploadFailed.
     */
    @Override
    public void uploadSleeps(final List<SleepDetails> list, final DataListener listener) {                         
        OkHttpUtils.uploadSleep(list, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {                
                if(listener != null){
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {                      
                int code = response.code();
                // The body is read once before the status check, so it is consumed for every
                // reply.
                String result = response.body().string();
                if(code == 200){
                	try {
                		// The reply must be a JSON object; an array or plain text throws
                		// JSONException and is reported as a failure.
                		JSONObject json = new JSONObject(result);
                		boolean isSuccess = json.optBoolean("result");
                		KLog.i(TAG, "--->> response:" + isSuccess);
                		// On success the listener receives the same list that was sent, not data
                		// from the reply.
                		if (isSuccess && listener != null) {
    						listener.onUploadSuccess(list);
    					} else if (listener != null) {
    						listener.onUploadFailed();
    					}
					} catch (JSONException e) {
						e.printStackTrace();
						if(listener != null){
							listener.onUploadFailed();
						}
					}                	
                }else{
                    if(listener != null){
                        listener.onUploadFailed();
                    }
                }
            }
        });
    }   

}
