/*
 * Uploads the runs returned by query(false) one at a time on the IntentService worker thread. Each
 * run gets its stored locations and goes to RunApi.uploadRun; on success it is marked synced and
 * updated in the database. A CountDownLatch created per run holds the loop until the success or
 * failure callback counts it down.
 */
package com.lanriren.hero.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.db.sqlitedal.RunDisplayDAL;
import com.lanriren.hero.db.sqlitedal.RunLocationDAL;
import com.lanriren.hero.ui.api.RunApi;
import com.lanriren.hero.ui.api.impl.RunApiImpl;
import com.lanriren.hero.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class UpLoadRunService extends IntentService {

    private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();
    private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();
    private final RunApi mRunApi = new RunApiImpl();
    private final AtomicInteger mInteger = new AtomicInteger();

    /**
     * Volatile so a callback on another thread sees the latch made for the current run.
     */
    private volatile CountDownLatch mGate = new CountDownLatch(1);

    public UpLoadRunService() {
        super("UpLoadRunService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        List<RunDisplay> runList = mRunDisplayDAL.query(false);
        if (runList != null) {
            mInteger.set(runList.size());
            for (RunDisplay item : runList) {
                item.setLocationList(mRunLocationDAL.queryList(item.getId()));
                // wait for each upload to finish before starting the next one
                mGate = new CountDownLatch(1);
                upLoadData(item);
                try {
                    // An interrupt also ends the wait; the exception is ignored and the loop moves
                    // on.
                    mGate.await();
                } catch (Exception e) {
                }
            }
        }
    }

    private void upLoadData(RunDisplay runDisplay) {
        if (runDisplay == null) {
            return;
        }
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

    /**
     * The latch is counted down only after the synced flag is saved, so the next upload begins
     * after this write.
     */
    private void updateRunData(RunDisplay displayClone) {
        displayClone.setIsSync(true);
        mRunDisplayDAL.update(displayClone);
        mGate.countDown();
    }
}
