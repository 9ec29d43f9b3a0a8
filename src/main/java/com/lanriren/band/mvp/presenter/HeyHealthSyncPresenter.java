/*
 * Downloads ECG cache records and five kinds of health readings (heart rate, blood pressure, blood
 * oxygen, fatigue, real-time rate) from the server into local DAL tables, one page of up to
 * SYNC_SIZE rows at a time. start() spawns a thread that starts six independent chains. Each chain
 * reads its cursor from AppConfig, requests a page, stores it, saves the new cursor and requests
 * again until the server reports no progress. The five listener chains each count once in the
 * shared atomic counter when they stop, whether they succeed or fail, and the view is told when
 * five have ended. The ECG chain never touches that counter.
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
import com.lanriren.band.mvp.base.BaseView;
import com.lanriren.band.ui.api.HeyHealthApi;
import com.lanriren.band.ui.api.impl.HeyHealthApiImpl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步体检数据
 */
@Deprecated
public class HeyHealthSyncPresenter implements BasePresenter {
    private HeyHealthSyncView mHealthView;
    /**
     * Starts at 0 in the constructor and is only ever incremented. Callbacks from different chains
     * may end in any order, so an atomic increment keeps each finish counted exactly once.
     */
    private AtomicInteger mFinishedCount; //控制被同步的体检数据完成个数,用于判定是否5项同步数据是否都完成;
    private HeyHealthApiImpl mHeyHealthApi;
    private EcgCacheDAL mEcgCacheDal;
    private HeartRateDAL mHeartRateDAL;
    private BloodOxygenDAL mBloodOxygenDAL;
    private BloodPressureDAL mBloodPressureDAL;
    private FatigueDAL mFatigueDAL;
    private RealRateDAL mRealRateDAL;

    /**
     * Page size sent with every request. A chain ends when its cursor stops moving, not when a
     * page comes back shorter than this.
     */
    private static final int SYNC_SIZE = 100;

    /**
     * There is one failure callback per listener chain. onLoadHealthDataFinished is reached even
     * when some chains failed, because failures are counted as finished too.
     */
    public interface HeyHealthSyncView<T> extends BaseView {
        void onLoadHeartRateFailed();
        void onLoadBloodPressureFailed();
        void onLoadBloodOxygenFailed();
        void onLoadFatigueFailed();
        void onLoadRealRateFailed();
        void onLoadHealthDataFinished();
    }

    /**
     * Creates its own API client and DAL instances instead of receiving them. Only the view comes
     * from the caller.
     */
    public HeyHealthSyncPresenter(HeyHealthSyncView healthView) {
        mFinishedCount = new AtomicInteger(0);
        mHeyHealthApi = new HeyHealthApiImpl();
        mEcgCacheDal = new EcgCacheDAL();
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
        mFatigueDAL = new FatigueDAL();
        mRealRateDAL = new RealRateDAL();
        this.mHealthView = healthView;
    }

    @Override
    public void start() {
        syncHealthData();
    }

    /**
     * 下载网络数据库的体检数据(心率、血氧、血压、疲劳度、实时心率)到本地
     */
    private void syncHealthData() {
        Log.i("Jxr35", "----> 开始同步[心率、血压、血氧、疲劳度、实时心率]五项数据...");

        // Keeps the six start-up calls off the caller's thread. The chains are started in this
        // order, but completion is tracked by count, so nothing relies on them finishing in it.
        new Thread() {
            @Override
            public void run() {
                loadNetworkEcgCache();
                syncHeartRate();
                syncBloodPressure();
                syncBloodOxygen();
                syncFatigue();
                syncRealRate();
            }
        }.start();
    }

    /**
     * Loads body health item data
     */
    private void loadNetworkEcgCache() {
        //查询上次同步的体检数据id
        long lastSyncId = AppConfig.getSyncEcgId();
        Log.i("Jxr35", "loadNetworkEcgCache.. lastSyncId: " + lastSyncId);
        // The cursor is the largest ECG id saved so far. The server is asked for up to SYNC_SIZE
        // records after it.
        OkHttpUtils.downloadEcgCache(lastSyncId, SYNC_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure only logs. The ECG chain stops here without notifying the view
                // or the finish counter.
                Log.i("Jxr35", "loadNetworkEcgCache -> onFailure -> e: " + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-200 response is not parsed or retried. Its body is just closed below.
                if (response.code() == 200) {
                    ResponseBody body = null;
                    try {
                        body = response.body();
                        if (body != null) {
                            // The whole body must be a JSON array. Anything else throws inside
                            // this try, is printed by the catch, and ends the chain.
                            String bodyString = body.string();
                            Log.i("Jxr35", "loadNetworkEcgCache! bodyString: " + bodyString);
                            //所返回的json数据是一组数据,就需要JSONArray
                            JSONArray jsonArray = new JSONArray(bodyString);
                            // An empty array means there is nothing newer. Nothing is stored, the
                            // cursor stays put, and the recursion stops.
                            if (jsonArray.length() > 0) {
                                // Tracks the largest id in the page, starting from the old cursor
                                // so it can only grow. Example: cursor 200 and a page with ids 201
                                // to 300 gives 300.
                                long newLastSyncId = lastSyncId;
                                List<EcgCache> ecgCacheList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    //循环上面的json数组,获取每一个jsonArray中的jsonObject
                                    JSONObject jsonObject = jsonArray.getJSONObject(i); //JSONObject是解析的基本单位
                                    EcgCache ecgCache = new EcgCache();
                                    // Missing numeric keys fall back to 0 and a missing "rates" to
                                    // an empty string, so a sparse record still yields a row
                                    // rather than an exception.
                                    ecgCache.mStartTime = jsonObject.optLong("start-time");
                                    ecgCache.mSbp = jsonObject.optInt("sbp", 0);
                                    ecgCache.mDbp = jsonObject.optInt("dbp", 0);
                                    ecgCache.mRateAvg = jsonObject.optInt("rate-avg", 0);
                                    ecgCache.mRateMin = jsonObject.optInt("rate-min", 0);
                                    ecgCache.mRateMax = jsonObject.optInt("rate-max", 0);
                                    ecgCache.mOxygen = jsonObject.optInt("spo2", 0);
                                    ecgCache.mFatigue = jsonObject.optInt("fatigue", 0);
                                    ecgCache.mRates = jsonObject.optString("rates", "");
                                    ecgCache.mIsSync = true;

                                    // A record without an id reads as 0, which can never exceed
                                    // the cursor and so never moves it.
                                    long syncId = jsonObject.optLong("id", 0);
                                    if (syncId > newLastSyncId) {
                                        newLastSyncId = syncId;
                                    }

                                    //"hrv"
                                    JSONObject hrvJsonObj = jsonObject.optJSONObject("hrv");
                                    // A missing "hrv" object is replaced with an empty one, so the
                                    // HRV fields below take their defaults instead of causing a
                                    // null dereference.
                                    if (hrvJsonObj == null) {
                                        hrvJsonObj = new JSONObject();
                                    }
                                    ecgCache.mType = hrvJsonObj.optInt("type", 0);
                                    ecgCache.mBmi = (float) hrvJsonObj.optDouble("bmi", 0.0);
                                    ecgCache.mSdnn = hrvJsonObj.optInt("sdnn", 0);
                                    ecgCache.mRmssd = hrvJsonObj.optInt("rmssd", 0);
                                    ecgCache.mSdann = hrvJsonObj.optInt("sdann", 0);
                                    ecgCache.mPnn50 = hrvJsonObj.optInt("pnn50", 0);
                                    //add item for list
                                    ecgCacheList.add(ecgCache);
                                }

                                // The page is written before the cursor is saved. If writing
                                // throws, the catch skips the cursor update, and the same page is
                                // requested again on the next sync.
                                mEcgCacheDal.insertOrUpdateAll(ecgCacheList);

                                // Compared with the saved cursor, not the local copy. If every id
                                // in the page is at or below it (for example cursor 300 and a page
                                // of ids up to 300), the chain ends instead of asking for the same
                                // page forever.
                                if (newLastSyncId != AppConfig.getSyncEcgId()) {
                                    AppConfig.setSyncEcgId(newLastSyncId);
                                    //递归请求
                                    loadNetworkEcgCache();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse and storage errors are only printed. The chain ends without
                        // telling the view.
                        e.printStackTrace();
                    } finally {
                        // Runs on success and on error, so the response body is closed either way.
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

    /**
     * Syncs heart rate data
     */
    private void syncHeartRate() {
        // This chain's cursor is the last heart-rate id saved. It has its own AppConfig key,
        // separate from the other chains.
        long syncRateId = AppConfig.getSyncRateId();
        mHeyHealthApi.syncHeartRate(syncRateId, SYNC_SIZE, new HeyHealthApi.HeartRateListener() {
            @Override
            public void onLoadHeartRateSuccess(List<HeartRate> list, long lastId) {
                //将返回的数据传入的lastId有使用,若应用中拥有的id等于返回的lastId,则说明已经是被同步的数据!
                Log.i("Jxr35", "syncHeartRate -> lastSyncId:" + lastId + ", config: " + AppConfig.getSyncRateId());
                Log.i("Jxr35", "onLoadHeartRateSuccess.. list: " + ((null == list) ? 0 : list.size()));
                // A lastId equal to the saved cursor means the server had nothing newer. The chain
                // ends and counts once. Any other value is taken as a new page and becomes the
                // next cursor.
                if (AppConfig.getSyncRateId() == lastId) {
                    tryLoadHealthDataFinished();
                } else {
                    // The rows are written before the id is saved, as in the other chains.
                    mHeartRateDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncRateId(lastId); //设置为最新的lastSyncId;
                    // The next request reads the cursor just saved, so each page starts where the
                    // previous one ended.
                    syncHeartRate(); //递归了,直到上面执行
                }
            }

            @Override
            public void onLoadHeartRateFailed() {
                Log.i("Jxr35", "syncHeartRate failed...");
                // The view hears of the failure first. Counting afterwards lets the overall finish
                // still fire even if this chain never succeeds.
                mHealthView.onLoadHeartRateFailed();
                tryLoadHealthDataFinished();
            }
        });
    }

    /**
     * 同步血压数据
     */
    private void syncBloodPressure() {
        long syncBloodPressId = AppConfig.getSyncBloodPressId();
        mHeyHealthApi.syncBloodPressure(syncBloodPressId, SYNC_SIZE, new HeyHealthApi.BloodPressureListener() {
            @Override
            public void onLoadBloodPressureSuccess(List<BloodPressure> list, long lastId) {
                Log.i("Jxr35", "syncBloodPressure -> lastSyncId:" + lastId + ", config: " + AppConfig.getSyncBloodPressId());
                // Same stop rule as heart rate, using the blood-pressure cursor.
                if (AppConfig.getSyncBloodPressId() == lastId) {
                    tryLoadHealthDataFinished();
                } else {
                    mBloodPressureDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncBloodPressId(lastId);
                    // Pages repeat until the server returns the same lastId that is already saved.
                    syncBloodPressure(); //递归
                }
            }

            @Override
            public void onLoadBloodPressureFailed() {
                Log.i("Jxr35", "syncBloodPressure failed...");
                mHealthView.onLoadBloodPressureFailed();
                // Failure counts as this chain's one finish.
                tryLoadHealthDataFinished();
            }
        });
    }

    private void syncBloodOxygen() {
        long syncBloodOxygenId = AppConfig.getSyncBloodOxygenId();
        mHeyHealthApi.syncBloodOxygen(syncBloodOxygenId, SYNC_SIZE, new HeyHealthApi.BloodOxygenListener() {
            @Override
            public void onLoadBloodOxygenSuccess(List<BloodOxygen> list, long lastId) {
                Log.i("Jxr35", "syncBloodPressure -> lastSyncId:" + lastId + ", config: " + AppConfig.getSyncBloodPressId());
                // Same stop rule, using the blood-oxygen cursor.
                if (AppConfig.getSyncBloodOxygenId() == lastId) {
                    tryLoadHealthDataFinished();
                } else {
                    mBloodOxygenDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncBloodOxygenId(lastId);
                    // Asks for the next page from the newly saved oxygen id.
                    syncBloodOxygen();
                }
            }

            @Override
            public void onLoadBloodOxygenFailed() {
                Log.i("Jxr35", "syncBloodPressure failed...");
                mHealthView.onLoadBloodOxygenFailed();
                // Failure counts as this chain's one finish.
                tryLoadHealthDataFinished();
            }
        });
    }

    private void syncFatigue() {
        long syncFatigueId = AppConfig.getSyncFatigueId();
        mHeyHealthApi.syncFatigue(syncFatigueId, SYNC_SIZE, new HeyHealthApi.FatigueListener() {
            @Override
            public void onLoadFatigueSuccess(List<Fatigue> list, long lastId) {
                Log.i("Jxr35", "syncBloodPressure -> lastSyncId:" + lastId + ", config: " + AppConfig.getSyncFatigueId());
                // Same stop rule, using the fatigue cursor.
                if (AppConfig.getSyncFatigueId() == lastId) {
                    tryLoadHealthDataFinished();
                } else {
                    mFatigueDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncFatigueId(lastId);
                    // Asks for the next page from the newly saved fatigue id.
                    syncFatigue();
                }
            }

            @Override
            public void onLoadFatigueFailed() {
                Log.i("Jxr35", "syncBloodPressure failed...");
                mHealthView.onLoadFatigueFailed();
                // Failure counts as this chain's one finish.
                tryLoadHealthDataFinished();
            }
        });
    }

    private void syncRealRate() {
        // This chain's cursor is a time rather than an id, saved under its own AppConfig key.
        long syncRealRateTime = AppConfig.getSyncRealRateTime();
        mHeyHealthApi.syncRealRate(syncRealRateTime, SYNC_SIZE, new HeyHealthApi.RealRateListener() {
            @Override
            public void onLoadRealRateSuccess(List<RealRate> list, long lastTime) {
                Log.i("Jxr35", "syncBloodPressure -> lastSyncTime:" + lastTime + ", config: " + AppConfig.getSyncRealRateTime());
                // Uses >= rather than equality, so a returned time that is not later than the
                // saved one ends the chain and the cursor never moves back. Example: saved 1000
                // with 1000 or 900 returned finishes, while 1500 returned stores the page, saves
                // 1500 and asks again.
                if (AppConfig.getSyncRealRateTime() >= lastTime) {
                    tryLoadHealthDataFinished();
                } else {
                    mRealRateDAL.insertOrUpdateAll(list);
                    AppConfig.setSyncRealRateTime(lastTime);
                    syncRealRate();
                }
            }

            @Override
            public void onLoadRealRateFailed() {
                Log.i("Jxr35", "syncBloodPressure failed...");
                mHealthView.onLoadRealRateFailed();
                // Failure counts as this chain's one finish.
                tryLoadHealthDataFinished();
            }
        });
    }

    /**
     * Called once by each listener chain when it stops, through either its success or its failure
     * path.
     */
    private void tryLoadHealthDataFinished() {
        int count = mFinishedCount.incrementAndGet();
        Log.i("Jxr35", "tryLoadHealthDataFinished... count: " + count);
        //表示要同步的五项都完成了
        if (count >= 5) {
            mHealthView.onLoadHealthDataFinished();
        }
    }
}
