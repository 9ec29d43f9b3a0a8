package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanriren.band.cache.ScheduleCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.sqlitedal.ScheduleCacheDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.bandapi.schedule.ScheduleEntity;
import com.lanriren.bandapi.schedule.ScheduleHandle;
import com.lanriren.nble.base.BleOperateManager;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the stored schedules for the reminder list, merges the server copy into the store, and
 * sends the schedules to the band.
 * <br> The list has three groups: schedules next due today, those due on a later day, and those
 * with no time left to come (a past one-off or a repeat past its end). mRepeatType is one-based:
 * 1 once, 2 every day, 3 every week on the weekdays set in mDetail (bit 0 Monday), 4 every month,
 * 5 every year.
 */
public class ScheduleRemindPresenter implements BasePresenter {

    private static final int REPEAT_DAILY = 2;
    private static final int REPEAT_WEEKLY = 3;
    private static final int REPEAT_MONTHLY = 4;
    private static final int REPEAT_YEARLY = 5;

    private ScheduleCacheDAL mScheduleDal = new ScheduleCacheDAL();
    private Gson mGson = new Gson();
    private ScheduleRemindView mScheduleView;
    private Context mContext;

    public ScheduleRemindPresenter(ScheduleRemindView scheduleView) {
        mScheduleView = scheduleView;
        mContext = scheduleView.getContext();
    }

    @Override
    public void start() {

    }

    /**
     * Reads the store on an io thread and hands the three groups to the view on the main thread.
     */
    public void loadLocalScheduleData() {
        Observable.create(new ObservableOnSubscribe<List<List<ScheduleCache>>>() {
            @Override
            public void subscribe(ObservableEmitter<List<List<ScheduleCache>>> e) throws Exception {
                e.onNext(groupSchedules(mScheduleDal.queryAll(), System.currentTimeMillis()));
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<List<ScheduleCache>>>() {
            @Override
            public void accept(List<List<ScheduleCache>> lists) throws Exception {
                mScheduleView.onLoadLocalScheduleSuccess(lists.get(0), lists.get(1), lists.get(2));
            }
        });
    }

    /**
     * Stores the server's schedules as synced and reloads the list. A local schedule not yet
     * uploaded keeps its local version. A failed request only logs.
     */
    public void loadNetworkScheduleData() {
        OkHttpUtils.downloadSchedule(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG, "下载日程数据失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() != 200) {
                    Log.i(TAG, "下载日程数据失败 code = " + response.code());
                    response.body().close();
                    return;
                }
                ResponseBody body = response.body();
                try {
                    // The reply is read as a schedule list, as the upload reply is.
                    List<ScheduleCache> list = mGson.fromJson(body.string(), new TypeToken<ArrayList<ScheduleCache>>() {
                    }.getType());
                    if (list != null) {
                        List<ScheduleCache> synced = new ArrayList<>();
                        for (ScheduleCache sc : list) {
                            ScheduleCache local = mScheduleDal.queryByTime(sc.mCreateTime);
                            if (local == null || local.mIsSync) {
                                sc.mIsSync = true;
                                synced.add(sc);
                            }
                        }
                        mScheduleDal.insertOrUpdateAll(synced);
                    }
                    loadLocalScheduleData();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    body.close();
                }
            }
        });
    }

    /**
     * Sends the schedules to the band. Once the band has taken every packet the pending change
     * flag is cleared; on a failure it stays set, so the screen still offers to send.
     */
    public void sendScheduleReminds(List<ScheduleCache> caches) {
        final List<ScheduleEntity> entities = new ArrayList<>();
        for (ScheduleCache cache : caches) {
            ScheduleEntity entity = new ScheduleEntity();
            entity.mTitle = cache.mTitle == null ? "" : cache.mTitle;
            entity.mRepeatType = cache.mRepeatType;
            // The band counts in seconds.
            entity.mStartTime = (int) (cache.mStartTime / 1000);
            entity.mEndTime = (int) (cache.mEndTime / 1000);
            entity.mDetail = cache.mDetail;
            entities.add(entity);
        }
        final ScheduleHandle handle = new ScheduleHandle(BleOperateManager.getInstance(mContext));
        handle.init(new ScheduleHandle.SimpleCallback() {
            @Override
            public void onComplete() {
                Log.i(TAG, "日程发送完成");
                AppConfig.setScheduleChanged(false);
                handle.endAndRelease();
            }

            @Override
            public void onActionResult(int cmdType, int subType) {
                if (subType != 0) {
                    Log.i(TAG, "日程发送失败: " + subType);
                    handle.endAndRelease();
                }
            }
        });
        if (handle.checkData(entities.size(), entities)) {
            handle.start();
        } else {
            handle.endAndRelease();
        }
    }

    /**
     * Splits the schedules into today, later and past, each with mNextTime and mSubTitle set.
     * Today and later are ordered by their next time.
     */
    private static List<List<ScheduleCache>> groupSchedules(List<ScheduleCache> caches, long now) {
        List<ScheduleCache> today = new ArrayList<>();
        List<ScheduleCache> later = new ArrayList<>();
        List<ScheduleCache> past = new ArrayList<>();
        if (caches != null) {
            for (ScheduleCache cache : caches) {
                cache.mNextTime = getNextTime(cache, now);
                cache.mSubTitle = DateUtils.getTimeString(cache.mNextTime != 0 ? cache.mNextTime : cache.mStartTime);
                if (cache.mNextTime == 0) {
                    past.add(cache);
                } else if (DateUtils.isOneDay(cache.mNextTime, now)) {
                    today.add(cache);
                } else {
                    later.add(cache);
                }
            }
        }
        Comparator<ScheduleCache> byNextTime = new Comparator<ScheduleCache>() {
            @Override
            public int compare(ScheduleCache o1, ScheduleCache o2) {
                return Long.compare(o1.mNextTime, o2.mNextTime);
            }
        };
        Collections.sort(today, byNextTime);
        Collections.sort(later, byNextTime);
        List<List<ScheduleCache>> groups = new ArrayList<>();
        groups.add(today);
        groups.add(later);
        groups.add(past);
        return groups;
    }

    /**
     * The first time the schedule is due at or after now, or 0 when it is due no more. An end
     * time of 0 means no end.
     */
    private static long getNextTime(ScheduleCache cache, long now) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(cache.mStartTime);
        Calendar next = (Calendar) start.clone();
        switch (cache.mRepeatType) {
            case REPEAT_DAILY:
                while (next.getTimeInMillis() < now) {
                    next.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            case REPEAT_WEEKLY:
                if ((cache.mDetail & 0x7f) == 0) {
                    return 0;
                }
                while (next.getTimeInMillis() < now || !isWeekdaySet(cache.mDetail, next)) {
                    next.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            case REPEAT_MONTHLY:
            case REPEAT_YEARLY:
                // Counted from the start each time, so a start on the 31st falls on the last day
                // of shorter months without drifting.
                int field = cache.mRepeatType == REPEAT_MONTHLY ? Calendar.MONTH : Calendar.YEAR;
                for (int i = 1; next.getTimeInMillis() < now; i++) {
                    next = (Calendar) start.clone();
                    next.add(field, i);
                }
                break;
            default:
                if (cache.mStartTime < now) {
                    return 0;
                }
                break;
        }
        long nextTime = next.getTimeInMillis();
        if (cache.mEndTime != 0 && nextTime > cache.mEndTime) {
            return 0;
        }
        return nextTime;
    }

    /**
     * Bit 0 of detail is Monday and bit 6 Sunday.
     */
    private static boolean isWeekdaySet(int detail, Calendar day) {
        int index = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return (detail >> index & 1) != 0;
    }

    public interface ScheduleRemindView {
        Context getContext();

        void onLoadLocalScheduleSuccess(List<ScheduleCache> today, List<ScheduleCache> later, List<ScheduleCache> past);
    }
}
