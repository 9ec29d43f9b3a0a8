/*
 * Reads workout ("sport plus") records from a BLE band, stores them locally, uploads the ones not
 * yet synced, and then gives the view one sorted list of stored band workouts and phone-recorded
 * runs. start() passes psOpResult to the handle and requests a summary, and sets a read flag in
 * AppConfig. When details arrive, the flag is cleared and the entities become caches tagged with
 * the device MAC and type. runSaveAndUpload then saves and uploads them on an IO thread. Both
 * upload outcomes call loadLocalSportPlusData, which rebuilds the shared mSportEntities list under
 * the presenter's lock and posts a copy to the view on the main thread.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanriren.band.cache.SportLocation;
import com.lanriren.band.cache.SportPlusCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.db.sqlitedal.SportLocationDAL;
import com.lanriren.band.db.sqlitedal.SportPlusCacheDAL;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.ui.api.impl.SportPlusApiImpl;
import com.lanriren.bandapi.sport.SportPlusEntity;
import com.lanriren.bandapi.sport.SportPlusHandle;
import com.lanriren.nble.base.BleOperateManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 运动加未来
 */
public class SportPlusFuturePresenter implements BasePresenter {

    /**
     * Receives every summary, detail, failure and loaded-list callback from this presenter.
     */
    private SportPlusFutureView mFutureView;
    /**
     * Built over the BLE manager in the constructor, but start() must call init before any command
     * is issued.
     */
    private SportPlusHandle mSportHandle;

    private RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();
    private RunLocationDAL mRunLocationDAL = new RunLocationDAL();
    private SportPlusCacheDAL mSportPlusDAL = new SportPlusCacheDAL();
    private SportLocationDAL mSportLocationDAL = new SportLocationDAL();
    private SportPlusApiImpl mSportPlusApi = new SportPlusApiImpl();

    /**
     * Shared result list that both loaders append to; it is only cleared and filled while
     * loadLocalSportPlusData holds the presenter's lock.
     */
    private List<SportPlusCache> mSportEntities = new ArrayList<>();

    public SportPlusFuturePresenter(SportPlusFutureView view) {
        this.mFutureView = view;
        mSportHandle = new SportPlusHandle(BleOperateManager.getInstance(view.getContext()));
    }

    @Override
    public void start() {
        Log.i("Jxr35", "SportFuture.. start");
        // psOpResult is handed to the handle before cmdSummary, so its callbacks are in place
        // before the band starts answering.
        mSportHandle.init(psOpResult);
        //同步运动+数据
        mSportHandle.cmdSummary(0);
        // Marks a band read as in progress; obtainSportFutureDetails sets it back to false once
        // details arrive.
        AppConfig.setReadSportPlusData(true);
    }

    /**
     * 运动+未来详情
     */
    private SportPlusHandle.IOpResult psOpResult = new SportPlusHandle.IOpResult() {
        @Override
        public void onSummary(List<SportPlusEntity> list) {
            Log.i("Jxr35", "onSummary..");
            mFutureView.obtainSportFutureSummary(list);
        }

        @Override
        public void onDetails(List<SportPlusEntity> sportPlusEntities) {
            Log.i("Jxr35", "onDetails.. size: " + (sportPlusEntities == null ? 0 : sportPlusEntities.size()) + ", sportPlusEntities: " + sportPlusEntities);
            mFutureView.obtainSportFutureDetails(sportPlusEntities);
            // The view sees the raw entities first; the presenter then saves them, or only clears
            // the read flag if the list is null.
            obtainSportFutureDetails(sportPlusEntities);
        }

        @Override
        public void onActionResult(int opType, int i) {
            Log.i("Jxr35", "onActionResult..");
            // Every action result is reported to the view as a failure, whatever opType and code
            // it carries.
            mFutureView.obtainSportFutureFailure();
        }
    };

    /**
     * 运动+同步结束，开始保存和上传运动+到服务器,以及下一步读取本地的运动+数据并更新界面!
     */
    private void obtainSportFutureDetails(List<SportPlusEntity> sportPlusEntities) {
        // The flag is cleared even when the list is null, so a failed detail read does not leave
        // it set.
        AppConfig.setReadSportPlusData(false);

        if (sportPlusEntities != null) {
            List<SportPlusCache> sportCaches = new ArrayList<>();
            for (SportPlusEntity entity : sportPlusEntities) {
                SportPlusCache cache = new SportPlusCache(entity);
                // Each cache is tagged with the MAC currently stored in AppConfig and the fixed
                // device type string before it is saved.
                cache.mDeviceId = AppConfig.getDeviceMacAddress();
                cache.mDeviceType = "Hero_BAND";
                sportCaches.add(cache);
            }
            Log.i("Jxr35", "obtainSportFutureDetails.. size: " + sportCaches.size() + ", sportCaches: " + sportCaches);
            runSaveAndUpload(sportCaches);
        }
    }

    private void runSaveAndUpload(final List<SportPlusCache> list) {
        // Save, emit and upload run in order on an IO thread, and the log consumer runs on the
        // main thread. An exception in saveBandSport skips the upload and reaches the error
        // consumer.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                saveBandSport(list);
                e.onNext("saveBandSport -> success");
                uploadBandSport();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.i("Jxr35", s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("Jxr35", "runSaveAndUpload failed", throwable);
                    }
                });
    }

    //================================== 保存运动+数据 ===============================================
    private void saveBandSport(List<SportPlusCache> sportCaches) {
        //1.---保存Sport数据（插入数据库）
        mSportPlusDAL.insertOrUpdateAll(sportCaches);
        for (SportPlusCache sportCache : sportCaches) {
            // The bulk insert returns no ids, so each record's row id is looked up afterwards and
            // used as the foreign key for its locations.
            long id = mSportPlusDAL.queryId(sportCache);
            Log.i("Jxr35", "保存运动+数据到数据库后读取ID: " + id + ", sport: " + sportCache);
            //---保存SportLocation数据---
            //2.1首先获取运动数据对应的运动详情
            List<SportLocation> locations = sportCache.mSportLocations;
            //2.2遍历运动数据详情
            for (SportLocation location : locations) {
                //2.3给运动详情设置对应的运动外键!
                location.mSportPlusId = id;
            }
            //2.4保存单次运动对应的运动详情!
            Log.i("Jxr35", "===============保存前运动+数据详情: size: " + locations.size() + ", locations: " + locations);
            // Old location rows for this id are deleted first, so re-syncing the same workout
            // replaces its points instead of adding a second copy.
            mSportLocationDAL.delete(id);
            mSportLocationDAL.insertOrUpdateAll(locations);
            List<SportLocation> locationAfter = mSportLocationDAL.queryList(id);
            Log.i("Jxr35", "===============保存后运动+数据详情: size: " + (locationAfter == null ? 0 : locationAfter.size()) + ", locationAfter: " + locationAfter);
        }
    }

    //================================== 上传运动数据 ===============================================
    private void uploadBandSport() {
        //1.---获取本地保存的数据(集合数据(未同步的数据))
        List<SportPlusCache> sportCaches = mSportPlusDAL.query(false);
        // When the query gives null or an empty list, nothing is uploaded and this path does not
        // reload the view.
        if (sportCaches != null && sportCaches.size() > 0) {
            //2.1给每个运动数据添加详情数据
            for (SportPlusCache sportCache : sportCaches) {
                // Locations are joined to their workout through the stored row id mId.
                List<SportLocation> locations = mSportLocationDAL.queryList(sportCache.mId);
                if (locations != null) {
                    sportCache.mSportLocations.addAll(locations);
                }
            }
            try {
                Log.i("Jxr35", "===============添加了子数据的新版本的运动+数据: " + sportCaches);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //2.上传数据
            mSportPlusApi.uploadSportPlus(sportCaches, new SportPlusApiImpl.UploadListener() {
                @Override
                public void onUploadSuccess(List<SportPlusCache> list) {
                    Log.i("Jxr35", "===============上传新版本的运动+数据成功");
                    // Only the records the API hands back are marked as synced. The view is
                    // reloaded after both success and failure.
                    updateBandSport(list);
                    //3.读取本地并更新界面!
                    loadLocalSportPlusData();
                }

                @Override
                public void onUploadFailed() {
                    Log.i("Jxr35", "===============上传新版本的运动+数据失败");
                    //3.读取本地并更新界面!
                    loadLocalSportPlusData();
                }
            });
        }
    }

    //================================== 上传成功，更新数据库 ===============================================
    private void updateBandSport(List<SportPlusCache> sportCaches) {
        for (SportPlusCache bean : sportCaches) {
            // Each record is flagged as synced and written back, so the next query(false) leaves
            // it out.
            bean.mIsSync = true;
        }
        mSportPlusDAL.insertOrUpdateAll(sportCaches);
    }

    //================================== 读取本地运动+数据并更新界面 ================================
    public void loadLocalSportPlusData() {
        // The lock covers the clear, both loaders and the copy, so two overlapping loads cannot
        // interleave entries. The view gets a snapshot that later loads will not change.
        Observable.create(new ObservableOnSubscribe<List<SportPlusCache>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SportPlusCache>> e) throws Exception {
                List<SportPlusCache> result;
                synchronized (SportPlusFuturePresenter.this) {
                    // The shared list is cleared so that repeated loads do not pile up. The view
                    // receives a copy of it.
                    mSportEntities.clear();
                    loadLocalSportPlusCache();
                    loadLocalPhoneRunningData();
                    result = new ArrayList<>(mSportEntities);
                }
                e.onNext(result);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<SportPlusCache>>() {
                    @Override
                    public void accept(List<SportPlusCache> list) throws Exception {
                        mFutureView.onLoadSportFutureSuccess(list);
                    }
                });
    }

    @Deprecated
    public void loadBandSport() {
    }

    /**
     * 加载本地的运动+手环数据
     */
    private void loadLocalSportPlusCache() {
        try {
            Log.i("Jxr35", "loadLocalSportPlusCache.. start..");
            // Loads every stored band workout, synced or not.
            List<SportPlusCache> sportCaches = mSportPlusDAL.queryAll();
            for (SportPlusCache cache : sportCaches) {
                //解析心率字符串格式
                if (cache.mRateValue != null) {
                    // The comma-separated rate string becomes floats. For example, "72,80,,x,85"
                    // yields 72.0, 80.0 and 85.0: empty parts are skipped, and a part that fails
                    // to parse is skipped alone.
                    String[] rates = cache.mRateValue.split(",");
                    for (String rate : rates) {
                        try {
                            if (!TextUtils.isEmpty(rate)) {
                                cache.mRateArrays.add(Float.valueOf(rate));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                cache.mSportLocations = mSportLocationDAL.queryList(cache.mId);
                Log.i("Jxr35", "===============加载本地的运动+数据: size: " + (cache.mSportLocations == null ? 0 : cache.mSportLocations.size()) + ", locations: " + cache.mSportLocations);
                // GPS is only marked for sport types 1, 2, 3, 12, 13 and 14.
                cache.mHasGPS = cache.mSportType == 1 ||
                        cache.mSportType == 2 ||
                        cache.mSportType == 3 ||
                        cache.mSportType == 12 ||
                        cache.mSportType == 13 ||
                        cache.mSportType == 14;

                // Duplicates are judged by SportPlusCache.equals and skipped.
                if (!mSportEntities.contains(cache)) {
                    mSportEntities.add(cache);
                }
            }
            Collections.sort(mSportEntities);
            Log.i("Jxr35", "loadLocalSportPlusCache.. totalSize: " + (mSportEntities != null ? mSportEntities.size() : 0) + ", mSportEntities: " + mSportEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载本地APP运行的数据
     */
    private void loadLocalPhoneRunningData() {
        try {
            Log.i("Jxr35", "loadLocalPhoneRunningData.. start..");
            List<RunDisplay> runDisplays = mRunDisplayDAL.queryAll();
            for (RunDisplay runDisplay : runDisplays) {
                // Each run's locations are attached by its id before the run is turned into a
                // cache.
                runDisplay.setLocationList(mRunLocationDAL.queryList(runDisplay.getId()));
                SportPlusCache cache = new SportPlusCache(runDisplay);
                if (!mSportEntities.contains(cache)) {
                    mSportEntities.add(cache);
                }
            }
            // Sorted again because phone runs are appended after the band workouts were already
            // sorted.
            Collections.sort(mSportEntities);
            Log.i("Jxr35", "loadLocalPhoneRunningData.. totalSize: " + (mSportEntities == null ? 0 : mSportEntities.size()) + ", mSportEntities: " + mSportEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity or fragment implements this interface; getContext supplies the context for the
     * BLE manager in the constructor.
     */
    public interface SportPlusFutureView {
        void obtainSportFutureSummary(List<SportPlusEntity> list);

        void obtainSportFutureDetails(List<SportPlusEntity> sportPlusEntities);

        void obtainSportFutureFailure();

        void onLoadSportFutureSuccess(List<SportPlusCache> list);

        Context getContext();
    }


}
