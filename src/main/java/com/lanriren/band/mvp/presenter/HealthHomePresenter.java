/*
 * Pulls ECG records newer than the last synced id from the server, stores them locally as synced
 * caches and advances the saved sync id. The id is read from AppConfig and passed to
 * OkHttpUtils.downloadEcgCache. It is written back only after a successful batch insert. Transport
 * errors, non-200 responses and parse or database errors all go to loadNetworkEcgCacheFailure.
 */
package com.lanriren.band.mvp.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.sqlitedal.EcgCacheDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthHomePresenter implements BasePresenter {

    private Gson mGson = new Gson();
    private HealthHomeView mHealthView;
    /**
     * Local ECG store that receives the downloaded records.
     */
    private EcgCacheDAL mEcgCacheDal = new EcgCacheDAL();

    public interface HealthHomeView {
        void loadNetworkEcgCacheSuccess();

        void loadNetworkEcgCacheFailure();
    }

    public HealthHomePresenter(HealthHomeView healthView) {
        mHealthView = healthView;
    }

    @Override
    public void start() {

    }


    /**
     * Each call re-reads the sync id, so a call made after a stored batch asks only for newer
     * records.
     */
    public void loadNetworkEcgCache() {
        long lastSyncId = AppConfig.getSyncEcgId();
        Log.i("Dev42","loadNetworkEcgCache.. lastSyncId: "+lastSyncId);
        OkHttpUtils.downloadEcgCache(lastSyncId, 100, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Dev42","downloadEcgCache -> onFailure -> e: "+e);
                mHealthView.loadNetworkEcgCacheFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final int responseCode = response.code();
                // The body is closed before returning because it is not read on this path.
                if(responseCode != HttpURLConnection.HTTP_OK) {
                    mHealthView.loadNetworkEcgCacheFailure();
                    Log.i("Dev42","downloadEcgCache -> onFailure -> responseCode: "+responseCode);
                    if(response.body() != null) {
                        response.body().close();
                    }
                    return;
                }

                ResponseBody body = null;
                try {
                    body = response.body();
                    if(body != null) {
                        final String bodyString = body.string();
                        Log.i("Dev42","downloadEcgCache! bodyString: "+bodyString);
                        // An empty array stores nothing and leaves the sync id unchanged.
                        final JSONArray jsonArray = new JSONArray(bodyString);
                        if(jsonArray.length() > 0) {
                            // Tracks the highest id seen, starting from the stored one: with a
                            // stored id of 40 and records 41, 45 and 43, the new value is 45.
                            long lastId = lastSyncId;
                            final List<EcgCache> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject json = jsonArray.getJSONObject(i);
                                final EcgCache cache = new EcgCache();
                                cache.mStartTime = json.optLong("start-time");
                                cache.mSbp = json.optInt("sbp", 0);
                                cache.mDbp = json.optInt("dbp", 0);
                                cache.mRateAvg = json.optInt("rate-avg", 0);
                                cache.mRateMin = json.optInt("rate-min", 0);
                                cache.mRateMax = json.optInt("rate-max", 0);
                                cache.mOxygen = json.optInt("spo2", 0);
                                cache.mFatigue = json.optInt("fatigue", 0);
                                cache.mRates = json.optString("rates", "");
                                cache.mIsSync = true;
                                // A record without an id reads as 0 and never moves the sync id.
                                final long id = json.optLong("id", 0l);
                                if(id > lastId) {
                                    lastId = id;
                                }

                                // hrv is optional; when it is absent those fields keep the values
                                // a new EcgCache starts with.
                                final JSONObject hrvJson = json.optJSONObject("hrv");
                                if(hrvJson != null) {
                                    cache.mType = hrvJson.optInt("type", 0);
                                    cache.mBmi = (float)hrvJson.optDouble("bmi", 0d);
                                    cache.mSdnn = hrvJson.optInt("sdnn", 0);
                                    cache.mRmssd = hrvJson.optInt("rmssd", 0);
                                    cache.mSdann = hrvJson.optInt("sdann", 0);
                                    cache.mPnn50 = hrvJson.optInt("pnn50", 0);
                                }

                                list.add(cache);
                            }
                            // The sync id is saved only after the insert returns, so if parsing or
                            // the insert throws, the same range is requested next time.
                            mEcgCacheDal.insertOrUpdateAll(list);
                            AppConfig.setSyncEcgId(lastId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse and database errors count as failure too, not only transport and
                    // status errors.
                    mHealthView.loadNetworkEcgCacheFailure();
                } finally {
                    // Closed on every read path, including after an exception.
                    if(body != null) {
                        body.close();
                    }
                }
            }
        });
    }

}
