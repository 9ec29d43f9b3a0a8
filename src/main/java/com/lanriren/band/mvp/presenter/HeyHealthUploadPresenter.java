/*
 * Pushes locally stored health records to the server and, once an upload succeeds, writes the
 * records back with their sync flag set. The constructor calls start(), which builds one DAL and
 * one API object per record kind, so upload() can be called right after construction. upload()
 * submits five independent jobs to ThreadHelper's pool, for ECG caches, heart rates, blood oxygen,
 * blood pressure and fatigue. Each job reads rows with query(false) and makes a network call only
 * when that list is non-empty. On success the ECG job rebuilds rows from the server's JSON reply,
 * while the other four pass the returned list to a small AsyncTask that flags and saves it;
 * failures are only logged and nothing is written back.
 */
package com.lanriren.band.mvp.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.EcgCacheDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.ui.api.BloodOxygenApi;
import com.lanriren.band.ui.api.BloodPressApi;
import com.lanriren.band.ui.api.FatigueApi;
import com.lanriren.band.ui.api.HeartRateApi;
import com.lanriren.band.ui.api.impl.BloodOxygenApiImpl;
import com.lanriren.band.ui.api.impl.BloodPressureApiImpl;
import com.lanriren.band.ui.api.impl.FatigueApiImpl;
import com.lanriren.band.ui.api.impl.HeartRateApiImpl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeyHealthUploadPresenter implements BasePresenter {

    private HeartRateApi mHeartRateApi;
    private BloodOxygenApi mBloodOxygenApi;
    private BloodPressApi mBloodPressureApi;
    private FatigueApi mFatigueApi;

    private HeartRateDAL mHeartRateDAL;
    private BloodOxygenDAL mBloodOxygenDAL;
    private BloodPressureDAL mBloodPressureDAL;
    private FatigueDAL mFatigueDAL;

    private EcgCacheDAL mEcgCacheDal;

    /**
     * Calling start() here means every DAL and API field is set before any caller can reach
     * upload().
     */
    public HeyHealthUploadPresenter() {
        start();
    }

    /**
     * Calling this again replaces every DAL and API instance with a new one.
     */
    @Override
    public void start() {
        mEcgCacheDal = new EcgCacheDAL();

        mHeartRateDAL = new HeartRateDAL();
        mHeartRateApi = new HeartRateApiImpl();

        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodOxygenApi = new BloodOxygenApiImpl();

        mBloodPressureDAL = new BloodPressureDAL();
        mBloodPressureApi = new BloodPressureApiImpl();

        mFatigueDAL = new FatigueDAL();
        mFatigueApi = new FatigueApiImpl();
    }

    /**
     * The five submitted jobs share no state apart from the DAL and API fields, and nothing orders
     * them relative to each other, so any one may finish first or fail alone.
     */
    public void upload() {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    // A null or empty result skips the HTTP call entirely and the job returns
                    // null.
                    List<EcgCache> caches = mEcgCacheDal.query(false);
                    Log.i("Jxr35", "uploadEcgCache.. size: " + (caches == null ? 0 : caches.size()));
                    if (caches != null && caches.size() > 0) {
                        // The response handler has its own try/catch/finally, so a malformed reply
                        // is printed rather than propagated, and the body is released on every
                        // path.
                        OkHttpUtils.uploadEcgCacheList(caches, new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                Log.i("Jxr35", "uploadEcgCache.. e: " + e.getMessage());
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                Log.i("Jxr35", "uploadEcgCache.. response: " + response);
                                // Only status 200 is parsed; any other code, e.g. 201 or 500, just
                                // closes the body so the connection is released and no rows are
                                // written.
                                if (response.code() == 200) {
                                    ResponseBody body = null;
                                    try {
                                        body = response.body();
                                        if (body != null) {
                                            // string() consumes the whole body, so the same String
                                            // is reused for both the log and the parse.
                                            String bodyString = body.string();
                                            Log.i("Jxr35", "uploadEcgCache! bodyString: " + bodyString);
                                            // The reply must be a JSON array; an object or an
                                            // empty string throws JSONException here, which the
                                            // catch below prints, and nothing is saved.
                                            JSONArray array = new JSONArray(bodyString);
                                            // An empty array "[]" leads to no database write at
                                            // all.
                                            if (array.length() > 0) {
                                                List<EcgCache> erows = new ArrayList<>();
                                                for (int i = 0; i < array.length(); i++) {
                                                    // getJSONObject throws if an element is not an
                                                    // object, and that aborts the whole batch because
                                                    // the write happens only after the loop.
                                                    JSONObject json =array.getJSONObject(i);

                                                    EcgCache ecgCache = new EcgCache();
                                                    // The server's hyphenated keys map to fields;
                                                    // optLong without a default yields 0 when
                                                    // "start-time" is missing or not numeric.
                                                    ecgCache.mStartTime = json.optLong("start-time");
                                                    ecgCache.mSbp = json.optInt("sbp", 0);
                                                    ecgCache.mDbp = json.optInt("dbp", 0);
                                                    ecgCache.mRateAvg = json.optInt("rate-avg", 0);
                                                    ecgCache.mRateMin = json.optInt("rate-min", 0);
                                                    ecgCache.mRateMax = json.optInt("rate-max", 0);
                                                    ecgCache.mOxygen = json.optInt("spo2", 0);
                                                    ecgCache.mFatigue = json.optInt("fatigue", 0);
                                                    ecgCache.mRates = json.optString("rates", "");
                                                    // Every row rebuilt from the reply is marked synced
                                                    // before it is written.
                                                    ecgCache.mIsSync = true;
                                                    // A missing or non-object "hrv" entry is swapped for
                                                    // an empty object, so the six HRV fields below fall
                                                    // back to their defaults (0, or 0.0 for bmi) without
                                                    // a null check on each.
                                                    JSONObject hrvJobject = json.optJSONObject("hrv");
                                                    if (hrvJobject == null) {
                                                        hrvJobject = new JSONObject();
                                                    }
                                                    ecgCache.mType = hrvJobject.optInt("type", 0);
                                                    // The double is narrowed to float, e.g. 22.53
                                                    // becomes 22.53f at float precision.
                                                    ecgCache.mBmi = (float) hrvJobject.optDouble("bmi", 0.0);
                                                    ecgCache.mSdnn = hrvJobject.optInt("sdnn", 0);
                                                    ecgCache.mRmssd = hrvJobject.optInt("rmssd", 0);
                                                    ecgCache.mSdann = hrvJobject.optInt("sdann", 0);
                                                    ecgCache.mPnn50 = hrvJobject.optInt("pnn50", 0);

                                                    erows.add(ecgCache);
                                                }
                                                // One batch write after the loop: if element 3 of 5
                                                // fails to parse, none of the five rows is written.
                                                mEcgCacheDal.insertOrUpdateAll(erows);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Runs even when parsing throws, so the body is always
                                        // closed once it was obtained.
                                        if (body != null) {
                                            body.close();
                                        }
                                    }
                                } else if (response.body() != null) {
                                    response.body().close();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Catches failures from the query or from starting the upload; the job then
                    // returns null just as on the normal path.
                    e.printStackTrace();
                }
                return null;
            }
        }, null);

        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<HeartRate> heartRates = mHeartRateDAL.query(false);
                    Log.i("Jxr35", "uploadHeartRates.. size: " + (heartRates == null ? 0 : heartRates.size()));
                    if (heartRates != null && heartRates.size() > 0) {
                        // The heart-rate upload also sends AppConfig.getSyncRateId(); the listener
                        // receives a list back, and that list, not the queried one, is what gets
                        // flagged and saved.
                        mHeartRateApi.uploadHeartRates(heartRates, AppConfig.getSyncRateId(), new HeartRateApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<HeartRate> heartRates) {
                                Log.i("Jxr35", "uploadHeartRates success.. size: " + (heartRates == null ? 0 : heartRates.size()));
                                // The returned list is written on AsyncTask.THREAD_POOL_EXECUTOR
                                // instead of the default serial executor, so this write can run in
                                // parallel with the other kinds' writes.
                                new UpdateHeartRateTask(mHeartRateDAL, heartRates)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            @Override
                            public void onUploadFailed() {
                                Log.i("Jxr35", "uploadHeartRates failed...");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);

        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<BloodOxygen> oxygens = mBloodOxygenDAL.query(false);
                    Log.i("Jxr35", "uploadBloodOxygen.. size: " + (oxygens == null ? 0 : oxygens.size()));
                    if (oxygens != null && oxygens.size() > 0) {
                        // Same pattern as the heart-rate job, sending
                        // AppConfig.getSyncBloodOxygenId() with the blood oxygen rows.
                        mBloodOxygenApi.uploadBloodOxygen(oxygens, AppConfig.getSyncBloodOxygenId(), new BloodOxygenApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<BloodOxygen> oxygens) {
                                Log.i("Jxr35", "uploadBloodOxygen success.. size: " + (oxygens == null ? 0 : oxygens.size()));
                                new UpdateBloodOxygenTask(mBloodOxygenDAL, oxygens)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            @Override
                            public void onUploadFailed() {
                                Log.i("Jxr35", "uploadBloodOxygen failed...");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);

        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<BloodPressure> pressures = mBloodPressureDAL.query(false);
                    Log.i("Jxr35", "uploadBloodPressure.. size: " + (pressures == null ? 0 : pressures.size()));
                    if (pressures != null && pressures.size() > 0) {
                        // Same pattern, sending AppConfig.getSyncBloodPressId() with the blood
                        // pressure rows.
                        mBloodPressureApi.uploadBloodPressure(pressures, AppConfig.getSyncBloodPressId(), new BloodPressApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<BloodPressure> pressures) {
                                Log.i("Jxr35", "uploadBloodPressure success.. size: " + (pressures == null ? 0 : pressures.size()));
                                new UpdateBloodPressureTask(mBloodPressureDAL, pressures)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            @Override
                            public void onUploadFailed() {
                                Log.i("Jxr35", "uploadBloodPressure failed...");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);

        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<Fatigue> fatigueList = mFatigueDAL.query(false);
                    Log.i("Jxr35", "uploadFatigues.. size: " + (fatigueList == null ? 0 : fatigueList.size()));
                    if (fatigueList != null && fatigueList.size() > 0) {
                        // Same pattern, sending AppConfig.getSyncFatigueId() with the fatigue
                        // rows.
                        mFatigueApi.uploadFatigues(fatigueList, AppConfig.getSyncFatigueId(), new FatigueApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<Fatigue> fatigues) {
                                Log.i("Jxr35", "uploadFatigues success.. size: " + (fatigues == null ? 0 : fatigues.size()));
                                new UpdateFatigueTask(mFatigueDAL, fatigues).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            @Override
                            public void onUploadFailed() {
                                Log.i("Jxr35", "uploadFatigues failed...");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    /**
     * Static nested class, so it keeps only the DAL and the list it is given and holds no
     * reference to the presenter.
     */
    private static class UpdateHeartRateTask extends AsyncTask<Void, Void, Void> {

        private final HeartRateDAL mHeartRateDAL;
        private final List<HeartRate> mData;

        private UpdateHeartRateTask(HeartRateDAL heartRateDAL, List<HeartRate> data) {
            this.mHeartRateDAL = heartRateDAL;
            this.mData = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sets the flag on each object in place, so anyone else holding the same list sees the
            // change too, then saves all of them in one insertOrUpdateAll call.
            for (HeartRate heartRate : mData) {
                heartRate.setIsSync(true);
            }
            mHeartRateDAL.insertOrUpdateAll(mData);
            return null;
        }

        /**
         * Left empty: no result is reported back to any caller or UI.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Same flow as UpdateHeartRateTask for blood oxygen rows.
     */
    private static class UpdateBloodOxygenTask extends AsyncTask<Void, Void, Void> {

        private final BloodOxygenDAL mBloodOxygenDAL;
        private final List<BloodOxygen> mData;

        private UpdateBloodOxygenTask(BloodOxygenDAL bloodOxygenDAL, List<BloodOxygen> data) {
            this.mBloodOxygenDAL = bloodOxygenDAL;
            this.mData = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (BloodOxygen bloodOxygen : mData) {
                bloodOxygen.setIsSync(true);
            }
            mBloodOxygenDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Same flow as UpdateHeartRateTask for blood pressure rows.
     */
    private static class UpdateBloodPressureTask extends AsyncTask<Void, Void, Void> {

        private final BloodPressureDAL mBloodPressureDAL;
        private final List<BloodPressure> mData;

        private UpdateBloodPressureTask(BloodPressureDAL bloodPressureDAL, List<BloodPressure> data) {
            this.mBloodPressureDAL = bloodPressureDAL;
            this.mData = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (BloodPressure bloodPressure : mData) {
                bloodPressure.setIsSync(true);
            }
            mBloodPressureDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Same flow as UpdateHeartRateTask for fatigue rows.
     */
    private static class UpdateFatigueTask extends AsyncTask<Void, Void, Void> {

        private final FatigueDAL mFatigueDAL;
        private final List<Fatigue> mData;

        private UpdateFatigueTask(FatigueDAL fatigueDAL, List<Fatigue> data) {
            this.mFatigueDAL = fatigueDAL;
            this.mData = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (Fatigue fatigue : mData) {
                fatigue.setIsSync(true);
            }
            mFatigueDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
