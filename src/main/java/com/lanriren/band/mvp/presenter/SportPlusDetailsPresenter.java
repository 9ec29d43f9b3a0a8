/*
 * Syncs sport records between the band, the local database and the server, and offers static
 * helpers for sharing a screenshot. obtainBandSport reads band records one at a time. Each record
 * read triggers the next read, and the record is converted to a SportPlusCache, saved and then
 * uploaded on an IO thread. loadNetworkSportPlusData pages server sport-plus records and phone
 * runs into local tables. For runs, the next page is requested only after every track request of
 * the current page has finished, which mPendingDetailCount tracks. Results and failures reach the
 * screen through SportPlusDetailsView.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.widget.ScrollView;

import com.lanriren.band.cache.SportLocation;
import com.lanriren.band.cache.SportPlusCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.band.db.sqlitedal.BandSportDAL;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.db.sqlitedal.SportLocationDAL;
import com.lanriren.band.db.sqlitedal.SportPlusCacheDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.ui.api.RunApi;
import com.lanriren.band.ui.api.impl.RunApiImpl;
import com.lanriren.band.ui.api.impl.SportPlusApiImpl;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.BleSport;
import com.lanriren.bandapi.req.ReadBandSportReq;
import com.lanriren.bandapi.rsp.ReadSportRsp;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one view reference; band callbacks, network listeners and Rx consumers all report back
 * through it.
 */
public class SportPlusDetailsPresenter implements BasePresenter {
    /**
     * Merged list built by loadSportPlusData; it is replaced by a new list at each load, then band
     * and phone entries are appended to it.
     */
    private List<SportPlusCache> mSportEntities = new ArrayList<>();

    private RunApi mRunApi = new RunApiImpl();
    private SportPlusApiImpl mSportPlusApi = new SportPlusApiImpl();

    private BandSportDAL mBandSportDAL = new BandSportDAL();
    private SportPlusCacheDAL mSportCacheDal = new SportPlusCacheDAL();
    private SportLocationDAL mSportLocationDal = new SportLocationDAL();

    private RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();
    private RunLocationDAL mRunLocationDAL = new RunLocationDAL();

    /**
     * Used only to read the device zone offset when converting band start times.
     */
    private Calendar mCalendar = Calendar.getInstance();

    /**
     * Number of track-detail requests of the current run page still outstanding; tryNext
     * decrements it and starts the next page at zero.
     */
    private AtomicInteger mPendingDetailCount = new AtomicInteger();
    private SportPlusDetailsView mDetailsView;
    private OdmHandle odmHandle;


    public SportPlusDetailsPresenter(SportPlusDetailsView view) {
        mDetailsView = view;
        // Band requests in obtainBandSport go through this handle, which is obtained from the
        // view's context.
        odmHandle = OdmHandle.getInstance(view.getContext());
    }

    @Deprecated
    @Override
    public void start() {
        Log.i("Jxr35", "start..");
    }

    /**
     * 拉取老版本的T95运动+的手环记录数据
     */
    public void obtainBandSport(long time) {
        Log.i("Jxr35", "=================拉取老版本T95手环运动+数据.. time: " + time);
        // Each call asks for the record after the given time; onDataResponse passes it to
        // obtainBandSportSuccess, which calls this method again with that record's start time, so
        // records are pulled one by one until the band sets the end flag.
        odmHandle.executeReqCmd(new ReadBandSportReq(time), new IOdmOpResponse<ReadSportRsp>() {
            @Override
            public void onDataResponse(ReadSportRsp rsp) {
                // A nonzero status is reported as failure; status 0 with the end flag finishes the
                // sync without a record.
                if (rsp.getStatus() == 0) {
                    if (rsp.isEndFlag()) {
                        // 同步结束
                        Log.i("Jxr35", "运动 + 同步结束");
                        mDetailsView.obtainSportPlusComplete();
                        return;
                    }
                    obtainBandSportSuccess(rsp.getBleSport());
                } else {
                    mDetailsView.obtainSportPlusFailure();
                }
            }

            @Override
            public void onActionResult(int result) {
                // Only a nonzero action result is reported here; completion on success is left to
                // onDataResponse.
                if (result != 0) {
                    mDetailsView.obtainSportPlusFailure();
                }
            }
        });
    }

    private void obtainBandSportSuccess(BleSport bleSport) {
        Log.i("Jxr35", "obtainBandSportSuccess.. startTime: " + bleSport.getStartTime());
        // 1、继续拉取后续的数据
        obtainBandSport(bleSport.getStartTime());

        // 2、保存当前获取到的手环运动数据到本地缓存数据库
        // 注意：手环端返回的时区是0时区的，需要用当前时区转成当地的时间，server需要是0时区的秒
        long zoneOffset = mCalendar.get(Calendar.ZONE_OFFSET) / 1000;
        long startTime = bleSport.getStartTime() - zoneOffset;
        // 网络同步服务器时区0的时间
        AppConfig.setSyncBandSportTime(startTime);

        SportPlusCache sportCache = new SportPlusCache();
        int[] rateValue = bleSport.getRateValue();
        if (rateValue != null && rateValue.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int rate : rateValue) {
                builder.append(rate).append(",");
            }
            // Drops the trailing comma, e.g. rates 80 and 95 build "80,95," and are stored as
            // "80,95".
            sportCache.mRateValue = builder.toString().substring(0, builder.length() - 1);
            Log.i("Jxr35", "BandSport 运动心率 = " + sportCache.mRateValue);
        } else {
            Log.i("Jxr35", "BandSport 运动心率没有");
        }
        // 手环运动模式转换为本地运动类型
        if (bleSport.getSportType() == 0) {
            sportCache.mSportType = 7;
        } else if (bleSport.getSportType() == 1) {
            sportCache.mSportType = 9;
        } else if (bleSport.getSportType() == 2) {
            sportCache.mSportType = 10;
        } else if (bleSport.getSportType() == 3) {
            sportCache.mSportType = 8;
        }
        sportCache.mCalories = bleSport.getCalories();
        sportCache.mDistance = bleSport.getDistance();
        sportCache.mDuration = bleSport.getDuration();
        // The cache keeps milliseconds while the sync time is in seconds, e.g. 971200 is stored as
        // 971200000.
        sportCache.mStartTime = startTime * 1000;
        sportCache.mDeviceId = AppConfig.getDeviceMacAddress();
        sportCache.mDeviceType = "Hero_BAND";
        sportCache.mSportCount = bleSport.getStepCount();
        sportCache.mHasGPS = false;
        // Leaving mIsSync false makes the row appear in uploadBandSport's query(false).
        sportCache.mIsSync = false;

        runSaveAndUpload(sportCache);
    }

    /**
     * 保存并上传手环运动+数据到server，然后更新本地数据库
     */
    private void runSaveAndUpload(final SportPlusCache data) {
        // Save and upload run on an IO thread; the onNext value is delivered on the main thread
        // and only logged, and exceptions from saving or uploading reach the error consumer.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                saveBandSport(data);
                emitter.onNext("saveBandSport -> success");
                //  上传手环运动数据到Server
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

    /**
     * 保存数据到缓存数据库中
     */
    private void saveBandSport(SportPlusCache sportCache) {
        mSportCacheDal.insertOrUpdate(sportCache);
    }

    /**
     * 上传未上传的手环运动+缓存数据到服务器
     */
    private void uploadBandSport() {
        // Every unsynced row is fetched, so rows left over from earlier failed uploads are sent
        // again with the new one.
        List<SportPlusCache> list = mSportCacheDal.query(false);
        if (list != null && list.size() > 0) {
            mSportPlusApi.uploadSportPlus(list, new SportPlusApiImpl.UploadListener() {
                @Override
                public void onUploadSuccess(List<SportPlusCache> sportPlusCaches) {
                    Log.i("Jxr35", "===============上传老版本的运动+数据成功");
                    // 更新缓存标识为已上传
                    updateBandSport(sportPlusCaches);
                }

                @Override
                public void onUploadFailed() {
                    Log.i("Jxr35", "===============上传老版本的运动+数据失败");
                }
            });
        }
    }

    /**
     * 更新本地手环缓存的运动+的上传标识
     *
     * @param datas 修改参数datas.mIsSync修改为True
     */
    private void updateBandSport(List<SportPlusCache> datas) {
        // The objects returned by the upload callback are flagged and written back, so their
        // stored mIsSync becomes true.
        for (SportPlusCache sportCache : datas) {
            sportCache.mIsSync = true;
        }
        mSportCacheDal.insertOrUpdateAll(datas);
    }


    /**
     * 同步服务端的网络手环运动+（T95+手环数据）、手机运动+数据
     */
    public void loadNetworkSportPlusData() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Sport-plus records are requested before phone runs; both store their results in
                // listener callbacks.
                loadNetworkSportPlusCache();
                loadNetworkPhoneRunningData();
                emitter.onNext("success");
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                });
    }

    /**
     * 同步服务端的手环数据到本地的运动缓存表（和手环同步类型的运动数据数据）
     */
    private void loadNetworkSportPlusCache() {
        // The page cursor comes from AppConfig, and pages are requested 100 records at a time.
        long lastId = AppConfig.getSyncNetSportId();
        Log.i("Jxr35", "===============同步新版本的运动+数据开始.. lastId: " + lastId);
        mSportPlusApi.loadSportPlus(lastId, 100, new SportPlusApiImpl.LoadListener() {
            @Override
            public void onLoadSuccess(List<SportPlusCache> list, long lastId) {
                try {
                    Log.i("Jxr35", "===============同步新版本的运动+数据成功");
                    Log.i("Jxr35", "size: " + (list == null ? 0 : list.size()) + ", list: " + list);
                    // The whole page is stored first so that queryByTime below can find each row
                    // and its local mId.
                    mSportCacheDal.insertOrUpdateAll(list);
                    if (list != null) {
                        for (SportPlusCache sportPlusCache : list) {
                            Log.i("Jxr35", "===============运动+数据详情: size: " + (sportPlusCache.mSportLocations == null ? 0 : sportPlusCache.mSportLocations.size()) + ", locations: " + sportPlusCache.mSportLocations);
                            if (sportPlusCache.mSportLocations != null) {
                                // Locations are keyed by the local row found through start time;
                                // that row's old locations are deleted first, so a repeated sync
                                // replaces them instead of duplicating them.
                                SportPlusCache cache = mSportCacheDal.queryByTime(sportPlusCache.mStartTime);
                                Log.i("Jxr35", "===============运动+数据详情: cache: " + cache);
                                mSportLocationDal.delete(cache.mId);
                                for (SportLocation location : sportPlusCache.mSportLocations) {
                                    location.mSportPlusId = cache.mId;
                                    mSportLocationDal.insertOrUpdate(location);
                                }
                            }
                        }
                        // 下页应该还有更多的数据
                        if (list.size() == 100) {
                            loadNetworkSportPlusCache();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoadFailed() {
                Log.i("Jxr35", "===============同步新版本的运动+数据失败");
            }
        });
    }

    /**
     * 同步网络手机运动数据
     */
    private void loadNetworkPhoneRunningData() {
        // The run cursor comes from AppConfig, and pages are requested 100 runs at a time.
        long lastSyncRunTime = AppConfig.getSyncRunTime();
        mRunApi.syncRun(lastSyncRunTime, 100, new RunApi.RunListener() {

            @Override
            public void onLoadSuccess(List<RunDisplay> list, long lastSyncRunTime) {
                if(list != null) {
                    for(RunDisplay runDisplay : list) {
                        Log.i("Jxr35", "同步跑步的数据====> startTime: " + runDisplay.getStartTime() + ", duration: " + runDisplay.getDuration() + ", distance: " + runDisplay.getDistance());
                    }
                }
                // The cursor only moves forward; an older value returned by the server leaves the
                // stored one in place.
                if (AppConfig.getSyncRunTime() < lastSyncRunTime) {
                    AppConfig.setSyncRunTime(lastSyncRunTime);
                }
                // 保存跑步
                saveNetworkPhoneRunning(list);
                // 同步跑步的位置信息
                loadNetworkPhoneRunningDetail(list);

            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    /**
     * 保存同步的手机运动数据
     */
    private void saveNetworkPhoneRunning(List<RunDisplay> list) {
        mRunDisplayDAL.insertOrUpdateAll(list);
    }

    /**
     * 同步每一条数据对应的运动轨迹
     */
    private void loadNetworkPhoneRunningDetail(List<RunDisplay> list) {
        Log.i("Jxr35", "同步跑步轨迹数据.. list: " + list);
        // A null page ends the run sync.
        if(list == null) {
            return;
        }
        // The counter is set to the page size before any request starts, so early callbacks cannot
        // reach zero too soon. An empty page sets it to 0 and starts no request, so tryNext is
        // never called and the paging stops.
        mPendingDetailCount.set(list.size());
        for (final RunDisplay display : list) {
            // One request per run by remote id; OkHttp callbacks arrive on background threads,
            // which is why the counter is an AtomicInteger.
            OkHttpUtils.syncRunDetail(display.getRemoteId(), new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("Jxr35", "同步运动详情失败");
                    // 尝试下一条数据
                    tryNext();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    int code = response.code();
                    // The body is read before the status check.
                    String result = response.body().string();

                    // A non-200 response stores nothing for this run but still counts down, so one
                    // failed run cannot stall the paging.
                    if (code != 200) {
                        Log.i("Jxr35", "同步运动详情失败 code = " + code);
                        // 尝试下一条数据
                        tryNext();
                        return;
                    }

                    List<RunLocation> datas = new ArrayList<>();
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray jsonArray = object.optJSONArray("locations");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                RunLocation location = new RunLocation();
                                location.setSpeed(jsonArray.getJSONObject(i).optDouble("speed"));
                                location.setLongitude(jsonArray.getJSONObject(i).optDouble("longitude"));
                                location.setLatitude(jsonArray.getJSONObject(i).optDouble("latitude"));
                                // The server field "time" is stored as the location's split time.
                                location.setSplitTime(jsonArray.getJSONObject(i).optLong("time"));
                                // The local run is looked up again for every location; locations
                                // with no stored run matching the start time are dropped.
                                RunDisplay runDisplay = mRunDisplayDAL.queryByTime(display.getStartTime());
                                if (runDisplay != null) {
                                    location.setDisplayId(runDisplay.getId());
                                    datas.add(location);
                                }
                            }
                        }
                        // Locations are written only after the whole array has been parsed; a
                        // parse error discards this run's track but still counts down below.
                        mRunLocationDAL.insertOrUpdateAll(datas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 尝试下一条数据
                    tryNext();
                }
            });
        }
    }

    /**
     * 一条轨迹请求结束，全部结束后继续同步下一批跑步数据
     */
    private void tryNext() {
        // The last finished request of a page triggers the next page from the cursor saved in
        // onLoadSuccess; with 3 runs the count goes 3, 2, 1, 0 and the third completion calls
        // loadNetworkPhoneRunningData.
        if (mPendingDetailCount.decrementAndGet() <= 0) {
            loadNetworkPhoneRunningData();
        }
    }

    /**
     * 加载本地运动数据
     */
    @Deprecated
    public void loadSportPlusData() {
        // Reads local band sport and phone runs on an IO thread and hands the merged list to the
        // view on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // A new list is started first so repeated loads do not duplicate entries.
                mSportEntities = new ArrayList<>();
                // Band entries are added and sorted, then phone entries are appended and sorted
                // again, so the final list holds both in SportPlusCache's natural order.
                loadBandSport();
                loadPhoneRunning();
                emitter.onNext("success");
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The field is read at delivery, so the view gets the list built by this
                        // load.
                        mDetailsView.onLoadSportPlusSuccess(mSportEntities);
                    }
                });
    }

    /**
     * 从本地数据库加载手环的运动数据
     */
    private void loadBandSport() {
        try {
            List<BandSport> list = mBandSportDAL.queryAll();
            for (BandSport bandSport : list) {
                mSportEntities.add(new SportPlusCache(bandSport));
            }
            Collections.sort(mSportEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载手机跑步数据
     */
    private void loadPhoneRunning() {
        try {
            List<RunDisplay> list = mRunDisplayDAL.queryAll();
            for (RunDisplay display : list) {
                // Each run's locations are attached before it is wrapped, with one query per run.
                List<RunLocation> locations = mRunLocationDAL.queryList(display.getId());
                display.setLocationList(locations);

                mSportEntities.add(new SportPlusCache(display));
            }
            // This second sort orders the band and phone entries together.
            Collections.sort(mSportEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取scrollview截图
     */
    public static Bitmap shootBitmapByScrollView(ScrollView scrollView) {
        // Sums the heights of all children, so the bitmap covers the whole scrollable content, not
        // only the visible part. Setting each child's background stays on the views after the
        // capture.
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#ffffff"));
        }
        // RGB_565 has no alpha channel, so the children get an opaque background before drawing; a
        // total height of 0 makes createBitmap throw IllegalArgumentException.
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // Drawing the ScrollView into the canvas renders all of its children.
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 获取scrollview截图
     */
    public static Bitmap shootBitmapByScrollView(ScrollView scrollView, int color) {
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            // Same capture as the one-argument version, but with the caller's background color.
            scrollView.getChildAt(i).setBackgroundColor(color);
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 压缩分享图片，防止OOM问题
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This full-quality pass only measures the size; the loop starts again from quality 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 100;
        // The target is 100 KB or less. The first pass recompresses at quality 100 again, then
        // drops by 10 each pass, e.g. a 250 KB image tries 100, 90, 80 and so on until it fits
        // or quality 0 has been tried.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            // The stream is reset before each pass so it holds only the latest encoding. The size
            // check uses integer division, so anything below 103,424 bytes (101 KB) passes.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Returns a new bitmap decoded from the JPEG bytes; the input bitmap is left unchanged.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 保存运动分享的截图
     *
     * @param bitmap 需要保存的图片（这里传递的是Scrollview的图片）
     */
    public static void savePic(Bitmap bitmap) {
        // Saved through ImageUtil under a fixed file name.
        ImageUtil.saveMyBitmap(bitmap, "lanriren_run_share.jpg");
    }

    /**
     * 保留两位小数，数据四舍五入
     *
     * @param distance 距离（原始数据）
     * @return 距离（保留两位数）
     */
    public static double getDouble(double distance) {
        // new BigDecimal(double) takes the exact binary value, so 1.005, which is stored slightly
        // below 1.005, rounds to 1.0 and not 1.01.
        return new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 保留两位小数，数据四舍五入
     *
     * @param distance 距离（原始数据）
     * @return 距离（保留两位数）
     */
    public static String getDoubleString(double distance) {
        BigDecimal b = new BigDecimal(distance);
        // The double is converted back to a string, so trailing zeros are lost: 2.5 gives "2.5",
        // not "2.50".
        return String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * 视图
     */
    public interface SportPlusDetailsView {
        /**
         * Called from loadSportPlusData on the main thread with the merged, sorted list.
         */
        void onLoadSportPlusSuccess(List<SportPlusCache> sportEntities);

        void onSyncSportPlusSuccess();

        /**
         * Called when the band sets the end flag on a status-0 response.
         */
        void obtainSportPlusComplete();

        /**
         * Called on a nonzero response status or a nonzero action result.
         */
        void obtainSportPlusFailure();

        /**
         * Used by the constructor to obtain the band handle.
         */
        Context getContext();
    }
}
