/*
 * Uploads a list of band sport records and tells an optional listener whether the server accepted
 * them, judged by the status code and a boolean "result" in the reply.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.api.SportApi;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SportApiImpl implements SportApi {
	public static String TAG = "SportApiImpl";

    /**
     * On 200, a "result" that is true reports success. A false or missing "result" reports
     * onUploadFailed, and so does an unparsable body.
     */
    @Override
    public void uploadSport(final List<BandSport> bandSports, final DataListener listener) {
        OkHttpUtils.uploadSports(bandSports, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {                
                if(listener != null){
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {                      
                int code = response.code();
                // Reading the body before the status check consumes it for every reply, including
                // errors.
                String jsonString = response.body().string();
                if(code == 200){

                	try {
                		// A body that is not a JSON object throws here and is reported as a
                		// failure.
                		JSONObject json = new JSONObject(jsonString);
                		boolean isSuccess = json.optBoolean("result");
                		if (isSuccess) {
                			if(listener != null){
                                // The listener gets back the list that was uploaded; nothing from
                                // the reply is copied onto the records.
                                listener.onUploadSuccess(bandSports);
                            } 
						}else{
                            if(listener != null){
                                listener.onUploadFailed();
                            }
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
