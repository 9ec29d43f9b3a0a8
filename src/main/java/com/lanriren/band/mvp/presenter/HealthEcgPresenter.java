/*
 * Drives the ECG measurement screen. It asks the band to start measuring, turns the band's
 * heart-rate notifications into readings and interrupt codes for the view, and stops or
 * unregisters on request. It also loads today's locally stored ECG results. After saving a new
 * result, it uploads the stored caches and writes what the server returns back as synced records.
 * Database and network work runs on an RxJava IO thread, and results reach the view on the Android
 * main thread.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.sqlitedal.EcgCacheDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.StartHeartRateReq;
import com.lanriren.bandapi.req.StopHeartRateReq;
import com.lanriren.bandapi.rsp.StartHeartRateRsp;
import com.lanriren.bandapi.rsp.StopHeartRateRsp;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthEcgPresenter implements BasePresenter {

    private Gson mGson = new Gson();
    /**
     * Band handle from OdmHandle.getInstance, used both to send request commands and to register
     * the notify listener.
     */
    private OdmHandle mOdmHandle;
    private HealthEcgView mEcgView;

    private EcgCacheDAL mEcgCacheDal = new EcgCacheDAL();
    /**
     * Today's caches, filled on an IO thread and read on the main thread; the view is given this
     * same list object, so each reload clears and refills what the view already holds.
     */
    private List<EcgCache> mEcgCaches = new ArrayList<>();

    /**
     * Callbacks the presenter drives; getContext is read once, in the constructor, to obtain the
     * band handle.
     */
    public interface HealthEcgView {
        Context getContext();

        /**
         * All three values arrive already masked to the range 0 to 255.
         */
        void onReceivedData(int heartRate, int sbp, int dbp);

        /**
         * @param code error code reported by the band (1 or 2)
         */
        void onMeasureInterrupt(int code);

        void onLoadEcgCacheSuccess(List<EcgCache> ecgCaches);

        void uploadEcgCacheSuccess();

        void uploadEcgCacheFailure();
    }

    /**
     * getContext is called here, so the view must be able to supply a context at construction
     * time.
     */
    public HealthEcgPresenter(HealthEcgView ecgView) {
        mEcgView = ecgView;
        mOdmHandle = OdmHandle.getInstance(ecgView.getContext());
    }

    /**
     * The emitted string only triggers the main-thread callback; the data itself travels in
     * mEcgCaches.
     */
    public void loadLocalEcgData() {
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        // Clearing first stops a repeat call from stacking results onto the
                        // previous load.
                        mEcgCaches.clear();
                        loadLocalEcgCache();
                        emitter.onNext("success");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        mEcgView.onLoadEcgCacheSuccess(mEcgCaches);
                    }
                });
    }

    /**
     * 加载今天的测量心电结果（本地）
     */
    private void loadLocalEcgCache() {
        try {
            final long startTime = DateUtils.getStartTimeOfDaysAgo(0);
            final long endTime = DateUtils.getEndTimeOfDaysAgo(0);
            Log.i("Dev42","loadLocalEcgCache.. startTime: "+startTime+", endTime: "+endTime);
            // Everything the DAL returns between the two bounds is merged into mEcgCaches.
            final List<EcgCache> todayCaches = mEcgCacheDal.query(startTime, endTime);
            for(EcgCache ecgCache : todayCaches) {
                // contains relies on EcgCache equality, so an entry equal to one already added is
                // kept only once.
                if(!mEcgCaches.contains(ecgCache)) {
                    mEcgCaches.add(ecgCache);
                }
            }
            Log.i("Dev42","loadLocalEcgCache.. totalSize: "+(mEcgCaches !=null?mEcgCaches.size():0)+", mEcgCaches: "+mEcgCaches);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the given cache and then uploads; the emitted flag picks uploadEcgCacheSuccess or
     * uploadEcgCacheFailure on the main thread.
     */
    public void runSaveAndUpload(final EcgCache cache) {
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        // Saving before the upload query runs means the new cache is already in
                        // the database when the caches to send are selected.
                        mEcgCacheDal.insertOrUpdate(cache);
                        uploadEcgCache(emitter);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        Log.i("Dev42","==========上传ECG数据到服务器: "+success);
                        if(success) {
                            mEcgView.uploadEcgCacheSuccess();
                        } else {
                            mEcgView.uploadEcgCacheFailure();
                        }
                    }
                });
    }


    /**
     * Sends every cache returned by query(false) in one call and emits one flag from whichever
     * callback runs. When that list is null or empty nothing is emitted, so neither view callback
     * fires.
     */
    private void uploadEcgCache(final ObservableEmitter<Boolean> emitter) {
        final List<EcgCache> ecgCaches = mEcgCacheDal.query(false);
        if(ecgCaches != null && ecgCaches.size()>0) {
            OkHttpUtils.uploadEcgCacheList(ecgCaches, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("Dev42","上传ECG数据.. e: "+e.getMessage());
                    emitter.onNext(false);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.i("Dev42","上传ECG数据.. response: "+response);
                    // Any status other than 200 counts as failure, and the body is not read.
                    if(response.code() != HttpURLConnection.HTTP_OK) {
                        emitter.onNext(false);
                        return;
                    }
                    ResponseBody body = null;
                    try {
                        body = response.body();
                        if(body != null) {
                            final String bodyString = body.string();
                            Log.i("Dev42","上传ECG数据成功! bodyString: "+bodyString);
                            // The body is parsed as a JSON array of records; each becomes an
                            // EcgCache marked as synced.
                            final JSONArray jsonArray = new JSONArray(bodyString);
                            if(jsonArray.length() > 0) {
                                final List<EcgCache> list = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject json = jsonArray.getJSONObject(i);
                                    final EcgCache cache = new EcgCache();
                                    // Missing keys fall back to 0, or an empty string for rates,
                                    // so a record without start-time gets start time 0.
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

                                    // hrv is optional; when it is absent those fields keep the
                                    // values a new EcgCache starts with.
                                    final JSONObject hrvJson = json.optJSONObject("hrv");
                                    if (hrvJson != null) {
                                        cache.mType = hrvJson.optInt("type", 0);
                                        cache.mBmi = (float)hrvJson.optDouble("bmi", 0d);
                                        cache.mSdnn = hrvJson.optInt("sdnn", 0);
                                        cache.mRmssd = hrvJson.optInt("rmssd", 0);
                                        cache.mSdann = hrvJson.optInt("sdann", 0);
                                        cache.mPnn50 = hrvJson.optInt("pnn50", 0);
                                    }

                                    list.add(cache);
                                }
                                // Written in one batch after the whole array parses; a bad element
                                // throws before anything is stored.
                                mEcgCacheDal.insertOrUpdateAll(list);
                            }
                        }
                    } catch (Exception e) {
                        // Parse and database errors are only logged here.
                        e.printStackTrace();
                    } finally {
                        if(body != null) {
                            body.close();
                        }
                    }
                    // Reached whenever the status was 200, so a body that fails to parse still
                    // reports success.
                    emitter.onNext(true);
                }
            });
        }
    }

    @Override
    public void start() {
        // Type 7 here matches the type the notify listener filters on; a nonzero action result or
        // response status is reported as interrupt code 0.
        mOdmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 7), new IOdmOpResponse<StopHeartRateRsp>() {
            @Override
            public void onActionResult(int result) {
                if (result != 0) {
                    mEcgView.onMeasureInterrupt(0);
                }
            }

            @Override
            public void onDataResponse(StopHeartRateRsp rsp) {
                if (rsp.getStatus() != 0) {
                    mEcgView.onMeasureInterrupt(0);
                }
            }
        });
        // Readings arrive through this listener, not through the request callback above; release
        // removes the same instance.
        mOdmHandle.addNotifyListener(105, notifyHeartRateOpResponse);
    }

    /**
     * Sends the ECG stop command for the given type; both callbacks ignore the outcome.
     */
    public void stopMeasure(int type) {
        mOdmHandle.executeReqCmd(StopHeartRateReq.stopEcg(type), new IOdmOpResponse<StopHeartRateRsp>() {
            @Override
            public void onActionResult(int result) {
            }

            @Override
            public void onDataResponse(StopHeartRateRsp rsp) {
            }
        });
    }

    /**
     * Always unregisters the listener; with sendStop it also sends a heart-rate stop built from
     * AppConfig.getHeartRate cast to a byte, with no callback.
     */
    public void release(boolean sendStop) {
        mOdmHandle.removeNotifyListener(105, notifyHeartRateOpResponse);
        if (sendStop) {
            mOdmHandle.executeReqCmd(StopHeartRateReq.stopHeartRate((byte) AppConfig.getHeartRate()), null);
        }
    }

    /**
     * Handles notify id 105; only messages with status 0 and type 7 reach the view.
     */
    private IOdmOpResponse<StartHeartRateRsp> notifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onActionResult(int result) {

        }

        @Override
        public void onDataResponse(StartHeartRateRsp rsp) {
            if (rsp.getStatus() == 0 && rsp.getType() == 7) {
                // Masking with 255 keeps the low eight bits as an unsigned value, so a byte of
                // -126 becomes 130.
                int sbp = rsp.getSbp() & 255;
                int dbp = rsp.getDbp() & 255;
                int value = rsp.getValue() & 255;
                // The reading is delivered before any interrupt, so the view sees the last values
                // even when the band reports error code 1 or 2.
                mEcgView.onReceivedData(value, sbp, dbp);
                if (rsp.getErrCode() == 2) {
                    mEcgView.onMeasureInterrupt(2);
                }
                if (rsp.getErrCode() == 1) {
                    mEcgView.onMeasureInterrupt(1);
                }
            }
        }
    };
}
