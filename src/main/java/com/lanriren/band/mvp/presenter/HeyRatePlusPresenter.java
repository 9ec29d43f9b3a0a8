/*
 * Moves timed heart-rate records between the band, the local database and the server, and reports
 * progress to a HeyRatePlusView. loadNetworkHeartRateData asks the server for records using the
 * stored sync time, saves the result and posts a HasHeartRateDataEvent that says whether any
 * records arrived. obtainHeartRate sends a ReadHeartRateReq to the band through OdmHandle. A
 * response with status 0 and no end flag is turned into one day's TimingHeartRate row, after which
 * every row from query(false) is uploaded. A response carrying the end flag tells the view the
 * read is complete.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.TimingHeartRate;
import com.lanriren.band.db.sqlitedal.TimingHeartRateDAL;
import com.lanriren.band.event.HasHeartRateDataEvent;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.ui.api.MainApi;
import com.lanriren.band.ui.api.TimingHeartRateApi;
import com.lanriren.band.ui.api.impl.MainApiImpl;
import com.lanriren.band.ui.api.impl.TimingHeartRateApiImpl;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.ReadHeartRateReq;
import com.lanriren.bandapi.rsp.ReadHeartRateRsp;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HeyRatePlusPresenter implements BasePresenter {
    private HeyRatePlusView mRateView;

    private MainApi mMainApi;
    private TimingHeartRateDAL mHeartRateDAL;
    private TimingHeartRateApi mHeartRateApi;

    private OdmHandle odmHandle;

    public HeyRatePlusPresenter(HeyRatePlusView rateView) {
        this.mMainApi = new MainApiImpl();
        this.mHeartRateDAL = new TimingHeartRateDAL();
        this.mHeartRateApi = new TimingHeartRateApiImpl();
        this.mRateView = rateView;

        // getContext() is called during construction, so the view must already be able to return a
        // Context when it is passed in.
        odmHandle = OdmHandle.getInstance(mRateView.getContext());
    }

    // 从服务器同步心率+定时测量记录并存储
    public void loadNetworkHeartRateData() {
        // subscribeOn(Schedulers.io()) runs this body off the caller's thread; nothing is ever
        // emitted and the consumer is empty, so the Observable only serves to move the work onto
        // another thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                long timingHeartRateTime = AppConfig.getSyncTimingHeartRateTime();
                mMainApi.syncTimingHeartRate(timingHeartRateTime, new MainApi.TimingHeartRateDataListener() {
                    @Override
                    public void onLoadHeartRateSuccess(List<TimingHeartRate> data) {
                        Log.i("Jxr35", "loadNetworkHeartRateData 同步心率+数据成功 size = "+  data.size());
                        // Received rows are saved before the event is posted, so listeners that
                        // react to it can already read them; an empty list still posts the event,
                        // with false.
                        mHeartRateDAL.insertOrUpdateAll(data);
                        EventBus.getDefault().post(new HasHeartRateDataEvent(data.size() > 0));
                    }

                    @Override
                    public void onLoadHeartRateFailed() {
                        Log.i("Jxr35", "loadNetworkHeartRateData 同步心率+数据失败");
                    }
                });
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
     * The band answers through onDataResponse for data and onActionResult for the command outcome;
     * the view is told of failure from either path.
     */
    public void obtainHeartRate(long utcTime) {
        odmHandle.executeReqCmd(new ReadHeartRateReq(utcTime), new IOdmOpResponse<ReadHeartRateRsp>() {
            @Override
            public void onDataResponse(ReadHeartRateRsp heartRateRsp) {
                Log.i("Jxr35", "onDataResponse.. getStatus: " + heartRateRsp.getStatus());
                // Any non-zero status is treated as failure, with no retry.
                if (heartRateRsp.getStatus() == 0) {
                    Log.i("Jxr35", "onDataResponse.. isEndFlag: " + heartRateRsp.isEndFlag());
                    // The end-flag response carries no data to save; it only tells the view that
                    // the read is finished.
                    if (heartRateRsp.isEndFlag()) {
                        Log.i("Jxr35", "心率 + 同步结束");
                        mRateView.obtainHeartRateComplete();
                    } else {
                        obtainHeartRateSuccess(heartRateRsp);
                    }
                } else {
                    mRateView.obtainHeartRateFailure();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                Log.i("Jxr35", "onActionResult.. actionCode: " + actionCode);
                // An action code of 0 is ignored here because the data itself arrives through
                // onDataResponse.
                if (actionCode != 0) {
                    mRateView.obtainHeartRateFailure();
                }
            }
        });
    }

    /**
     * The save, the query and the upload run in this order on the io scheduler, so the row just
     * saved with its flag false is part of the list read by query(false).
     */
    private void obtainHeartRateSuccess(final ReadHeartRateRsp heartRateRsp) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                saveHeartRate(heartRateRsp);
                List<TimingHeartRate> unSyncList = mHeartRateDAL.query(false);
                if (unSyncList != null && unSyncList.size() > 0) {
                    mHeartRateApi.uploadHeartRateList(unSyncList, new TimingHeartRateApi.UploadListListener() {
                        @Override
                        public void onUploadSuccess(List<TimingHeartRate> data) {
                            Log.i("Jxr35", "上传定时心率数据成功");
                            e.onNext("success");
                            // Writes back the list the API returned; onNext has already fired, but
                            // the empty consumer makes that order harmless.
                            mHeartRateDAL.insertOrUpdateAll(data);
                        }

                        @Override
                        public void onUploadFailed() {
                            Log.i("Jxr35", "上传心率数据失败");
                        }
                    });
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

            }
        });
    }


    /**
     * Scales the band's time in seconds to the milliseconds Date expects, e.g. 1700000000 becomes
     * 1700000000000.
     */
    private static final int HEART_RATE_READ_VALUE = 1000;

    private void saveHeartRate(ReadHeartRateRsp heartRateRsp) {
        long heartRateTime = heartRateRsp.getmUtcTime();

        Calendar c = Calendar.getInstance();
        // The string round-trip through Long.valueOf gives back the same long value; the hour,
        // minute, second and millisecond fields are then cleared so the row is keyed by the local
        // calendar day.
        c.setTime(new Date(Long.valueOf(heartRateTime + "") * HEART_RATE_READ_VALUE));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        Log.i("Jxr35", "heartRateLocalTime: " + heartRateTime);

        TimingHeartRate heartRate = new TimingHeartRate();
        heartRate.setDate(DateUtils.dateToString(c.getTime(), "yyyy-MM-dd"));
        heartRate.setDeviceId(AppConfig.getDeviceMacAddress());
        heartRate.setDeviceType("Hero_BAND");
        // Stored as not synced, which is what lets the following query(false) pick it up for
        // upload.
        heartRate.setSync(false);

        StringBuilder indexs = new StringBuilder();
        StringBuilder values = new StringBuilder();
        byte[] rateArray = heartRateRsp.getmHeartRateArray();
        // Each byte is read unsigned, e.g. {72, -56, 65} becomes indexs "0,1,2" and values
        // "72,200,65".
        for (int i = 0; i < rateArray.length; i++) {
            indexs.append(i).append(",");
            values.append(rateArray[i] & 0xFF).append(",");
        }
        // Removes the trailing comma from both strings; they always hold the same number of
        // entries, and for an empty array both stay empty and are left alone.
        if (indexs.length() > 0) {
            indexs.deleteCharAt(indexs.length() - 1);
            values.deleteCharAt(values.length() - 1);
        }

        heartRate.setIndexs(indexs.toString());
        heartRate.setValues(values.toString());
        mHeartRateDAL.insertOrUpdate(heartRate);
    }

    /**
     * Empty; all setup happens in the constructor.
     */
    @Override
    public void start() {

    }

    /**
     * The two callbacks are called from the OdmHandle response handler in obtainHeartRate;
     * getContext is used only once, when the presenter is built.
     */
    public interface HeyRatePlusView {
        Context getContext();
        void obtainHeartRateComplete();
        void obtainHeartRateFailure();
    }
}
