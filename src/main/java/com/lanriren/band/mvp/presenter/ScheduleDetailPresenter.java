/*
 * Saves, deletes and uploads schedule reminders, and builds the value lists for the reminder
 * editor's date, time and repeat pickers. Local changes go through ScheduleCacheDAL first; a
 * reminder that already has a server id then has its server copy deleted over OkHttp.
 * runSaveAndUpload runs the save, delete and upload on an io thread and reports the upload outcome
 * to the view on the main thread, and the server's reply is written back locally marked as synced.
 * The picker helpers return new lists of zero-padded strings, and createDays takes its length from
 * the chosen year and month.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanriren.band.R;
import com.lanriren.band.cache.ScheduleCache;
import com.lanriren.band.db.sqlitedal.ScheduleCacheDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ScheduleDetailPresenter implements BasePresenter {

    private ScheduleCacheDAL mScheduleDal = new ScheduleCacheDAL();
    private Gson mGson = new Gson();
    private ScheduleDetailView mScheduleView;
    private Context mContext;

    public ScheduleDetailPresenter(ScheduleDetailView scheduleView) {
        mScheduleView = scheduleView;
        mContext = scheduleView.getContext();
    }

    @Override
    public void start() {
        
    }

    /**
     * The local row is removed first; the outcome of the server request is only logged, so the
     * view is not told whether it succeeded.
     */
    public void deleteScheduleRemind(ScheduleCache scheduleCache) {
        mScheduleDal.delete(scheduleCache);
        deleteNetworkScheduleCache(scheduleCache);
    }

    /**
     * Steps run in order on an io thread: store the reminder, remove its old server copy if it has
     * a server id, then upload. The view hears success or failure only when the upload callback
     * emits; if the DAL query returns nothing, no upload is made and neither view method is
     * called.
     */
    public void runSaveAndUpload(final ScheduleCache scheduleCache) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                mScheduleDal.insertOrUpdate(scheduleCache);
                deleteNetworkScheduleCache(scheduleCache);
                uploadScheduleCache(e);
            }
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                Log.i("Jxr35", "==========上传日程数据到服务器: " + success);
                if (success) {
                    mScheduleView.uploadScheduleSuccess();
                } else {
                    mScheduleView.uploadScheduleFailure();
                }
            }
        });
    }

    private void deleteNetworkScheduleCache(ScheduleCache scheduleCache) {
        // An empty mServerId means there is no server copy to delete, so no request is made.
        if (TextUtils.isEmpty(scheduleCache.mServerId)) {
            return;
        }
        OkHttpUtils.deleteSchedule(scheduleCache, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Jxr35", "========删除原来的服务器日程 失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.i("Jxr35", "========删除原来的服务器日程 成功");
                // The body is closed to release the connection, since its content is not read.
                response.body().close();
            }
        });
    }

    private void uploadScheduleCache(final ObservableEmitter<Boolean> e) {
        // The rows returned for the argument false are the ones sent; a null or empty result makes
        // no request and emits nothing.
        List<ScheduleCache> caches = mScheduleDal.query(false);
        if (caches == null || caches.size() <= 0) {
            return;
        }
        OkHttpUtils.uploadScheduleList(caches, new Callback() {
            
            @Override
            public void onFailure(Request request, IOException e1) {
                // Called on the OkHttp callback thread; observeOn moves the emitted value to the
                // main thread before accept runs.
                e.onNext(false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any status other than 200 counts as a failed upload, including other 2xx codes.
                if(response.code() != 200) {
                    e.onNext(false);
                    response.body().close();
                } else {
                    ResponseBody body = null;
                    try {
                        body = response.body();
                        if (body != null) {
                            String bodyString = body.string();
                            Log.i("Jxr35", "上传日程数据成功! bodyString: " + bodyString);
                            // The reply is parsed as a JSON array of ScheduleCache; each element
                            // is marked synced and written back with insertOrUpdateAll.
                            List<ScheduleCache> list = mGson.fromJson(bodyString, new TypeToken<ArrayList<ScheduleCache>>() {
                            }.getType());
                            if (list != null) {
                                for(ScheduleCache sc: list) {
                                    sc.mIsSync = true;
                                }
                                mScheduleDal.insertOrUpdateAll(list);
                            }
                            Log.i("Jxr35", "更新日程数据成功! list: " + list);
                            // True is emitted only when a body was present and parsing did not
                            // throw. A parse or database exception is printed and emits
                            // false.
                            e.onNext(true);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        e.onNext(false);
                    } finally {
                        if (body != null) {
                            body.close();
                        }
                    }
                }
            }
        });
    }

    public List<String> createYears() {
        return new ArrayList<String>() {
            {
                // Gives 90 entries, "2010" through "2099".
                for (int i = 2010; i <= 2099; i++) {
                    add(String.valueOf(i));
                }
            }
        };
    }

    public List<String> createMonths() {
        return new ArrayList<String>() {
            {
                for (int i = 1; i <= 12; i++) {
                    // %02d pads to two digits, giving "01" through "12", the same format
                    // createDays uses.
                    add(String.format(Locale.getDefault(), "%02d", i));
                }
            }
        };
    }

    public List<String> createDays(String year, String month) {
        // Both arguments must parse as integers, or parseInt throws NumberFormatException.
        // Example: "2024" and "02" give 29 entries, "01" through "29".
        final int days = getDaysByMonth(Integer.parseInt(year), Integer.parseInt(month));
        return new ArrayList<String>() {
            {
                for (int i = 1; i <= days; i++) {
                    add(String.format(Locale.getDefault(), "%02d", i));
                }
            }
        };
    }

    public List<String> createHours() {
        return new ArrayList<String>() {
            {
                // Gives 24 entries, "00" through "23".
                for (int i = 0; i < 24; i++) {
                    add(String.format(Locale.getDefault(), "%02d", i));
                }
            }
        };
    }

    public List<String> createMinutes() {
        return new ArrayList<String>() {
            {
                // Gives 60 entries, "00" through "59".
                for (int i = 0; i < 60; i++) {
                    add(String.format(Locale.getDefault(), "%02d", i));
                }
            }
        };
    }

    /**
     * Gregorian leap rule: 2000 gives 29 (divisible by 400), 1900 gives 28 (divisible by 100
     * only), 2023 gives 28. Month values outside 1 to 12 fall through to 31.
     */
    private int getDaysByMonth(int year, int month) {
        // 2月的区别对待
        int days;
        if (month == 2) {// 2月有29天和28天的区别
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400) == 0) { // 闰年29天
                days = 29;
            } else { // 不是闰年28天
                days = 28;
            }
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {// 四月,六月，九月,十一月30天
            days = 30;
        } else {
            days = 31;
        }
        return days;
    }

    public List<String> createRepeat() {
        // Five repeat labels come from string resources in this fixed order; without a Context the
        // list is empty.
        if (mContext != null) {
            return new ArrayList<>(Arrays.asList(mContext.getResources().getString(R.string.schedule_remind_repeat_type_1),
                    mContext.getResources().getString(R.string.schedule_remind_repeat_type_2),
                    mContext.getResources().getString(R.string.schedule_remind_repeat_type_3),
                    mContext.getResources().getString(R.string.schedule_remind_repeat_type_4),
                    mContext.getResources().getString(R.string.schedule_remind_repeat_type_5)));
        }
        return new ArrayList<>();
    }

    public interface ScheduleDetailView {
        Context getContext();
        void uploadScheduleSuccess();
        void uploadScheduleFailure();
    }
}
