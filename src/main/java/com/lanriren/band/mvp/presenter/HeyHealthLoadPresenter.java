/*
 * Downloads six kinds of health records from the server page by page, stores each page in the
 * local database, and tells the view once every kind has finished. loadNetworkHealthData starts
 * all six loaders inside one Observable, and they run independently. Each loader reads its sync
 * cursor (a record id, or a time for real-rate data) from AppConfig, requests LOAD_SIZE records
 * after it, saves them, moves the cursor forward and calls itself again. When the cursor stops
 * moving or a request fails, it increments the shared mFinishedCount and emits the new value. The
 * main-thread subscriber calls the view once that value reaches 6, and release drops the
 * subscription.
 */
package com.lanriren.band.mvp.presenter;

import android.util.Log;

import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.EcgCacheDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.RealRateDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.ui.api.HeyHealthApi;
import com.lanriren.band.ui.api.impl.HeyHealthApiImpl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeyHealthLoadPresenter implements BasePresenter {

    /**
     * Callback for the view, run on the Android main thread because of observeOn in
     * loadNetworkHealthData.
     */
    public interface HeyHealthLoadView {
        void onLoadNetworkHealthDataSuccess();
    }

    /**
     * Page size sent with every request, so a backlog of 250 records arrives as pages of 100, 100
     * and 50.
     */
    private final static int LOAD_SIZE = 100;
    /**
     * Holds the subscription made by loadNetworkHealthData so release can dispose it.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private HeyHealthLoadView mLoadView;
    /**
     * Shared across all six loader chains. Each chain adds exactly one when it ends, so the
     * emitted value counts how many data types have finished.
     */
    private AtomicInteger mFinishedCount = new AtomicInteger(0);
    private HeyHealthApiImpl mHeyHealthApi = new HeyHealthApiImpl();

    private EcgCacheDAL mEcgCacheDal = new EcgCacheDAL();
    private HeartRateDAL mHeartRateDAL = new HeartRateDAL();
    private BloodOxygenDAL mBloodOxygenDAL = new BloodOxygenDAL();
    private BloodPressureDAL mBloodPressureDAL = new BloodPressureDAL();
    private FatigueDAL mFatigueDAL = new FatigueDAL();
    private RealRateDAL mRealRateDAL = new RealRateDAL();

    @Override
    public void start() {
    }

    /**
     * The view is kept for the whole life of the presenter and is called back when loading
     * completes.
     */
    public HeyHealthLoadPresenter(HeyHealthLoadView loadView) {
        mLoadView = loadView;
    }

    /**
     * Each call builds a new Observable and adds its subscription to mDisposable. The loaders only
     * start their requests here and return, so completion arrives later through their callbacks.
     */
    public void loadNetworkHealthData() {
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                // Resets the counter before the chains start, so a second load counts again from 1
                // to 6 instead of continuing from 6.
                mFinishedCount.set(0);
                // Loader callbacks can arrive on several threads, and serializing makes their
                // onNext calls reach the subscriber one at a time.
                emitter = emitter.serialize();
                loadNetworkEcgCache(emitter);
                loadNetworkHeartRateData(emitter);
                loadNetworkBloodPressureData(emitter);
                loadNetworkBloodOxygenData(emitter);
                loadNetworkFatigueData(emitter);
                loadNetworkRealRateData(emitter);
            }
        });
        // subscribeOn puts the loader start-up on an io thread, and observeOn delivers the counts
        // on the main thread. The relative order of these two calls does not change where each
        // part runs.
        mDisposable.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) {
                        Log.i("Jxr35", "loadNetworkHealthData.. count: " + count);
                        // each of the six data types reports once when it has finished
                        if (count >= 6) {
                            // Called at most once per load in practice, when the count first
                            // reaches 6. Nothing after that load increments the counter further.
                            mLoadView.onLoadNetworkHealthDataSuccess();
                        }
                    }
                }));
    }

    private void loadNetworkEcgCache(final ObservableEmitter<Integer> emitter) {
        // Captured once for this page. It is the starting value for maxId and is passed as the
        // start id of the request.
        final long lastSyncId = AppConfig.getSyncEcgId();
        Log.i("Jxr35", "loadNetworkEcgCache.. lastSyncId: " + lastSyncId);
        OkHttpUtils.downloadEcgCache(lastSyncId, LOAD_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Jxr35", "loadNetworkEcgCache -> onFailure -> e: " + e);
                // A network failure still counts this chain as finished, so the view is notified
                // even if ECG data could not be loaded.
                emitter.onNext(mFinishedCount.incrementAndGet());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody body = null;
                    try {
                        body = response.body();
                        if (body != null) {
                            String bodyString = body.string();
                            Log.i("Jxr35", "loadNetworkEcgCache! bodyString: " + bodyString);
                            JSONArray jsonArray = new JSONArray(bodyString);
                            if (jsonArray.length() > 0) {
                                // maxId becomes the largest "id" in the page. For example, with
                                // cursor 500 and ids 501 to 600 it ends at 600. A record without
                                // an id reads as 0 and never raises it.
                                long maxId = lastSyncId;
                                List<EcgCache> ecgCaches = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    EcgCache ecgCache = new EcgCache();
                                    ecgCache.mStartTime = object.optLong("start-time");
                                    ecgCache.mSbp = object.optInt("sbp", 0);
                                    ecgCache.mDbp = object.optInt("dbp", 0);
                                    ecgCache.mRateAvg = object.optInt("rate-avg", 0);
                                    ecgCache.mRateMin = object.optInt("rate-min", 0);
                                    ecgCache.mRateMax = object.optInt("rate-max", 0);
                                    ecgCache.mOxygen = object.optInt("spo2", 0);
                                    ecgCache.mFatigue = object.optInt("fatigue", 0);
                                    ecgCache.mRates = object.optString("rates", "");
                                    // Every downloaded record is marked as synced before it is
                                    // saved locally.
                                    ecgCache.mIsSync = true;
                                    long id = object.optLong("id", 0L);
                                    if (id > maxId) {
                                        maxId = id;
                                    }
                                    JSONObject hrv = object.optJSONObject("hrv");
                                    // A record without an "hrv" object gets an empty one, so the
                                    // following reads fall back to their defaults of 0 instead of
                                    // failing.
                                    if (hrv == null) hrv = new JSONObject();
                                    ecgCache.mType = hrv.optInt("type", 0);
                                    ecgCache.mBmi = (float) hrv.optDouble("bmi", 0.0);
                                    ecgCache.mSdnn = hrv.optInt("sdnn", 0);
                                    ecgCache.mRmssd = hrv.optInt("rmssd", 0);
                                    ecgCache.mSdann = hrv.optInt("sdann", 0);
                                    ecgCache.mPnn50 = hrv.optInt("pnn50", 0);
                                    ecgCaches.add(ecgCache);
                                }
                                // The whole page is written before the cursor moves, so a crash
                                // between these steps fetches the same page again rather than
                                // skipping it.
                                mEcgCacheDal.insertOrUpdateAll(ecgCaches);
                                // more pages may follow; the next call reports completion
                                if (maxId != AppConfig.getSyncEcgId()) {
                                    AppConfig.setSyncEcgId(maxId);
                                    loadNetworkEcgCache(emitter);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Bad JSON or a failed body read is only printed. The finally block closes
                        // the body, and the code after it still counts the chain as finished.
                        e.printStackTrace();
                    } finally {
                        if (body != null) {
                            body.close();
                        }
                    }
                } else if (response.body() != null) {
                    // Non-200 responses release their body and then count as finished through the
                    // emit below.
                    response.body().close();
                }
                // Reached on every path that did not start another page, so each ECG chain emits
                // exactly once.
                emitter.onNext(mFinishedCount.incrementAndGet());
            }
        });
    }

    private void loadNetworkHeartRateData(final ObservableEmitter<Integer> emitter) {
        long startId = AppConfig.getSyncRateId();
        Log.i("Jxr35", "loadNetworkHeartRateData.. startId: " + startId);
        mHeyHealthApi.syncHeartRate(startId, LOAD_SIZE, new HeyHealthApi.HeartRateListener() {

            @Override
            public void onLoadHeartRateSuccess(List<HeartRate> list, long lastSyncId) {
                Log.i("Jxr35", "loadNetworkHeartRateData.. lastSyncId:" + lastSyncId + ", config: " + AppConfig.getSyncRateId());
                Log.i("Jxr35", "loadNetworkHeartRateData.. list: " + (list == null ? 0 : list.size()));
                // The listener reports the cursor for the next request. If it equals the saved
                // one, no newer records exist and the chain is done.
                if (AppConfig.getSyncRateId() == lastSyncId) {
                    emitter.onNext(mFinishedCount.incrementAndGet());
                } else {
                    // Saves the page and advances the cursor before requesting again. For example,
                    // cursor 0 and reported 100 leads to saving, storing 100 and asking for
                    // records after 100.
                    mHeartRateDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncRateId(lastSyncId);
                    loadNetworkHeartRateData(emitter);
                }
            }

            @Override
            public void onLoadHeartRateFailed() {
                Log.i("Jxr35", "loadNetworkHeartRateData failed...");
                // A failed page ends the chain with pages saved so far kept. The next load resumes
                // from the last stored cursor.
                emitter.onNext(mFinishedCount.incrementAndGet());
            }
        });
    }

    private void loadNetworkBloodPressureData(final ObservableEmitter<Integer> emitter) {
        long startId = AppConfig.getSyncBloodPressId();
        Log.i("Jxr35", "loadNetworkBloodPressureData.. startId: " + startId);
        mHeyHealthApi.syncBloodPressure(startId, LOAD_SIZE, new HeyHealthApi.BloodPressureListener() {

            @Override
            public void onLoadBloodPressureSuccess(List<BloodPressure> list, long lastSyncId) {
                Log.i("Jxr35", "loadNetworkBloodPressureData -> lastSyncId:" + lastSyncId + ", config: " + AppConfig.getSyncBloodPressId());
                // Same paging rule as heart rate: an unchanged cursor means done, otherwise save
                // the page, advance and recurse.
                if (AppConfig.getSyncBloodPressId() == lastSyncId) {
                    emitter.onNext(mFinishedCount.incrementAndGet());
                } else {
                    mBloodPressureDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncBloodPressId(lastSyncId);
                    loadNetworkBloodPressureData(emitter);
                }
            }

            @Override
            public void onLoadBloodPressureFailed() {
                Log.i("Jxr35", "loadNetworkBloodPressureData failed...");
                // Failure counts as finished so the overall count can still reach 6.
                emitter.onNext(mFinishedCount.incrementAndGet());
            }
        });
    }

    private void loadNetworkBloodOxygenData(final ObservableEmitter<Integer> emitter) {
        long startId = AppConfig.getSyncBloodOxygenId();
        Log.i("Jxr35", "loadNetworkBloodOxygenData.. startId: " + startId);
        mHeyHealthApi.syncBloodOxygen(startId, LOAD_SIZE, new HeyHealthApi.BloodOxygenListener() {

            @Override
            public void onLoadBloodOxygenSuccess(List<BloodOxygen> list, long lastSyncId) {
                Log.i("Jxr35", "loadNetworkBloodOxygenData -> lastSyncId:" + lastSyncId + ", config: " + AppConfig.getSyncBloodOxygenId());
                // Stops when the reported id matches the stored blood-oxygen cursor. Otherwise the
                // page is saved and fetching continues after the new id.
                if (AppConfig.getSyncBloodOxygenId() == lastSyncId) {
                    emitter.onNext(mFinishedCount.incrementAndGet());
                } else {
                    mBloodOxygenDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncBloodOxygenId(lastSyncId);
                    loadNetworkBloodOxygenData(emitter);
                }
            }

            @Override
            public void onLoadBloodOxygenFailed() {
                Log.i("Jxr35", "loadNetworkBloodOxygenData failed...");
                // Ends the blood-oxygen chain on failure, keeping the cursor at the last saved
                // page.
                emitter.onNext(mFinishedCount.incrementAndGet());
            }
        });
    }

    private void loadNetworkFatigueData(final ObservableEmitter<Integer> emitter) {
        long startId = AppConfig.getSyncFatigueId();
        Log.i("Jxr35", "loadNetworkFatigueData.. startId: " + startId);
        mHeyHealthApi.syncFatigue(startId, LOAD_SIZE, new HeyHealthApi.FatigueListener() {

            @Override
            public void onLoadFatigueSuccess(List<Fatigue> list, long lastSyncId) {
                Log.i("Jxr35", "loadNetworkFatigueData -> lastSyncId:" + lastSyncId + ", config: " + AppConfig.getSyncFatigueId());
                // Stops when the reported id matches the stored fatigue cursor. Otherwise the page
                // is saved and fetching continues after the new id.
                if (AppConfig.getSyncFatigueId() == lastSyncId) {
                    emitter.onNext(mFinishedCount.incrementAndGet());
                } else {
                    mFatigueDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncFatigueId(lastSyncId);
                    loadNetworkFatigueData(emitter);
                }
            }

            @Override
            public void onLoadFatigueFailed() {
                Log.i("Jxr35", "loadNetworkFatigueData failed...");
                // Ends the fatigue chain on failure, keeping the cursor at the last saved page.
                emitter.onNext(mFinishedCount.incrementAndGet());
            }
        });
    }

    private void loadNetworkRealRateData(final ObservableEmitter<Integer> emitter) {
        // Real-rate data pages by time rather than by record id.
        long syncTime = AppConfig.getSyncRealRateTime();
        Log.i("Jxr35", "loadNetworkRealRateData.. syncTime: " + syncTime);
        mHeyHealthApi.syncRealRate(syncTime, LOAD_SIZE, new HeyHealthApi.RealRateListener() {

            @Override
            public void onLoadRealRateSuccess(List<RealRate> list, long lastSyncTime) {
                Log.i("Jxr35", "loadNetworkRealRateData -> lastSyncTime:" + lastSyncTime + ", config: " + AppConfig.getSyncRealRateTime());
                // Uses >= rather than equality, so a reported time that is equal to or older than
                // the stored one ends the chain. For example, stored 1000 with reported 900 or
                // 1000 stops, while reported 1200 saves the page and continues from 1200.
                if (AppConfig.getSyncRealRateTime() >= lastSyncTime) {
                    emitter.onNext(mFinishedCount.incrementAndGet());
                } else {
                    mRealRateDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncRealRateTime(lastSyncTime);
                    loadNetworkRealRateData(emitter);
                }
            }

            @Override
            public void onLoadRealRateFailed() {
                Log.i("Jxr35", "loadNetworkRealRateData failed...");
                // Ends the real-rate chain on failure, keeping the stored time at the last saved
                // page.
                emitter.onNext(mFinishedCount.incrementAndGet());
            }
        });
    }

    public void release() {
        // clear disposes the current subscription but leaves the container usable, so a later
        // loadNetworkHealthData can still add a new subscription.
        mDisposable.clear();
    }
}
