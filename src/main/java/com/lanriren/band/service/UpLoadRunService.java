/*
 * Uploads stored runs one after another on the IntentService worker thread. For each intent it
 * loads the runs returned by query(false) and attaches each run's stored locations. It then starts
 * the upload and blocks on a latch until the callback counts it down. On success the run is marked
 * synced and its row updated. On failure the latch is only released, so the next run is tried.
 */
package com.lanriren.band.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.ui.api.RunApi;
import com.lanriren.band.ui.api.impl.RunApiImpl;
import com.lanriren.band.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 跑步数据上传
 */

public class UpLoadRunService extends IntentService {

    private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();

    private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();

    private final RunApi mRunApi = new RunApiImpl();

    private final AtomicInteger mRunCount = new AtomicInteger();

    /**
     * Volatile because the upload callback may read it from a different thread than the one that
     * replaces it.
     */
    private volatile CountDownLatch mGate = new CountDownLatch(1);

    public UpLoadRunService() {
        super("UpLoadRunService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        List<RunDisplay> runDisplayList = mRunDisplayDAL.query(false);

        if (runDisplayList != null) {
            mRunCount.set(runDisplayList.size());
            for (RunDisplay rd : runDisplayList) {
                List<RunLocation> locationList = mRunLocationDAL.queryList(rd.getId());
                rd.setLocationList(locationList);
                // 每条记录等待各自的上传结果
                mGate = new CountDownLatch(1);
                upLoadData(rd);
                try {
                    // An interrupted wait is ignored and the loop moves on to the next run.
                    mGate.await();
                } catch (Exception ignore) {

                }
            }
        }
    }

    private void upLoadData(RunDisplay runDisplay) {

        if (runDisplay != null) {
            mRunApi.uploadRun(runDisplay, new RunApi.DataListener() {
                @Override
                public void onUploadSuccess(RunDisplay runDisplay) {
                    LogUtil.log("service上传跑步数据成功");
                    updateRunData(runDisplay);
                }

                @Override
                public void onUploadFailed() {
                    mGate.countDown();
                    LogUtil.log("service上传跑步数据失败");
                }
            });
        }
    }

    /**
     * The row is updated before the latch opens, so the worker continues only after the sync flag
     * is written.
     */
    private void updateRunData(RunDisplay runDisplay) {
        runDisplay.setIsSync(true);
        mRunDisplayDAL.update(runDisplay);
        mGate.countDown();
    }

}
