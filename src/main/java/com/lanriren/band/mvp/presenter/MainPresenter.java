/*
 * On startup, resumes an unfinished run, or sends a first-time user with no bound band to device
 * binding. trySetupTask runs trySetupQuery on an io thread through an Observable kept in a
 * CompositeDisposable. The query reads the latest RunDisplay from the database and starts the
 * matching activity from the presenter's Context. It emits 1 or 2, which is only logged on the
 * main thread.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.ui.activity.DeviceBindActivity;
import com.lanriren.band.ui.activity.RunningActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MainPresenter implements BasePresenter {

    private Context mContext;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Used on the io thread to fetch the latest run record.
     */
    private RunDisplayDAL mRunDisplayDal = new RunDisplayDAL();

    public MainPresenter(MainView mainView) {
        mContext = mainView.getContext();
    }

    @Override
    public void start() {
        
    }

    /**
     * isFirst gates only the device-binding branch; an unfinished run is resumed on any call.
     */
    public void trySetupTask(final boolean isFirst) {
        mDisposable.add(Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                trySetupQuery(e, isFirst);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        Log.i("Jxr35", "trySetupTask.. count: " + count);
                    }
                }));
    }

    /**
     * Example: if the latest record is in any state other than STOP, this emits 1 and opens
     * RunningActivity with its type and the flag true. If there is no such record, isFirst is true
     * and the stored MAC address is empty, it emits 2 and opens DeviceBindActivity. Otherwise
     * nothing is emitted and nothing starts.
     */
    private void trySetupQuery(ObservableEmitter<Integer> e, boolean isFirst) {
        Log.i("Jxr35", "----------【尝试完成未完成的工作】.. isFirst: " + isFirst);
        RunDisplay runDisplay = mRunDisplayDal.queryLatest();
        if (runDisplay != null && runDisplay.getState() != RunDisplay.STOP) {
            Log.i("Jxr35", "----------MainPresenter.. goRunningActivity");
            e.onNext(1);
            mContext.startActivity(RunningActivity.getRunningActivityIntent(mContext, runDisplay.getType(), true));
        } else if (isFirst && TextUtils.isEmpty(AppConfig.getDeviceMacAddress())) {
            Log.i("Jxr35", "----------MainPresenter.. DeviceBindActivity");
            e.onNext(2);
            mContext.startActivity(new Intent(mContext, DeviceBindActivity.class));
        }
    }

    public interface MainView {
        Context getContext();
    }
}
