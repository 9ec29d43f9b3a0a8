/*
 * Job that, 5 seconds after starting, marks itself finished with a reschedule request and then
 * calls MyApplication.trySetupNotifyService on a new thread. onStartJob parks the JobParameters in
 * a Message on handler, and onStopJob cancels that pending message.
 */
package com.lanriren.band.service;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.lanriren.band.MyApplication;

@RequiresApi(api = 21)
public class MyJobService extends JobService {

    private static final String TAG = "jxr34";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "MyJobService -> onCreate()");
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.i(TAG, "MyJobService -> onStartJob()");

        Message msg = Message.obtain();
        msg.obj = jobParameters;

        // Dropping earlier pending messages means only the latest job's params get finished.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(msg, 5000);
        // True tells the system the job keeps running until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        handler.removeCallbacksAndMessages(null);
        // False: a stopped job does not ask to be rescheduled.
        return false;
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.i(TAG, "MyJobService -> handleMessage()");
            JobParameters params = (JobParameters) msg.obj;
            // True asks the scheduler to run the job again, which keeps the cycle repeating.
            jobFinished(params, true);
            new Thread(){
                @Override
                public void run() {
                    MyApplication.trySetupNotifyService(MyJobService.this);
                }
            }.start();
            return true;
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }
}
