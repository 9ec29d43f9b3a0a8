/*
 * Downloads a firmware image for a band update and hands control to the view once the file is on
 * disk. setDfuInfo() must be called before startDownloadFile(), which reads the download URL from
 * it and runs DownFileTask on the shared thread pool. The task shows a progress notification,
 * streams the file to a fixed path under Constant.APP_OTA, mirrors percent progress to the view
 * and calls onStartOTA() when it finishes normally. On an exception it removes the notification
 * and calls onDownloadFailure(). clear() cancels the running task and drops the presenter's view
 * reference.
 */
package com.lanriren.band.mvp.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mob.tools.utils.Strings;
import com.lanriren.band.R;
import com.lanriren.band.db.bean.DfuInfo;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.common.Constant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DeviceOTAPresenter implements BasePresenter {

    DeviceOTAView mView;
    private DownFileTask mDownFileTask;
    private DfuInfo mDfuInfo;

    public DeviceOTAPresenter(DeviceOTAView view){
        mView = view;
    }

    @Override
    public void start() {

    }

    public void clear(){
        Log.i(TAG, "DeviceOTAPresenter.. clear");
        // Cancelling makes AsyncTask skip onPostExecute, so onStartOTA() is not reached for a
        // screen that has been cleared; true also interrupts the worker thread.
        if(mDownFileTask != null){
            mDownFileTask.cancel(true);
            mDownFileTask = null;
        }
        mView = null;
    }

    public void startDownloadFile(){
        // Needs mDfuInfo from setDfuInfo(); the target path is APP_OTA followed by a fixed file
        // name.
        mDownFileTask = new DownFileTask(mView, mDfuInfo.getDownloadUrl(), Constant.APP_OTA+"T91_Application.bin", false);
        // THREAD_POOL_EXECUTOR runs the download in parallel with other AsyncTasks rather than in
        // the default serial queue.
        mDownFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setDfuInfo(DfuInfo dfuInfo){
        mDfuInfo = dfuInfo;
    }

    /**
     * A static nested class does not hold a reference to the presenter; it keeps its own reference
     * to the view instead.
     */
    private static class DownFileTask extends AsyncTask<Void, Integer, Void> {

        private final String mURL;
        private final String mFileName;
        private final boolean mDfu;

        private NotificationManager mNotifyManager;
        private Notification.Builder mBuilder;
        private DeviceOTAView mView;

        private DownFileTask(DeviceOTAView view, String downloadUrl, String fileName, boolean dfu){
            mView = view;
            mURL = downloadUrl;
            mFileName = fileName;
            mDfu = dfu;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the notification shows 0% before
            // any bytes are read.
            Context context = mView.getContext();
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new Notification.Builder(context);
            mBuilder.setContentTitle(context.getString(R.string.firmware_download_title))
                    .setContentText(context.getString(R.string.firmware_download_downloading))
                    .setSmallIcon(android.R.drawable.stat_sys_download);
            mBuilder.setProgress(100, 0, false);
            // Notification id 0 is reused by every later update and by both cancel calls, so they
            // all act on this single notification.
            mNotifyManager.notify(0, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.i(TAG, "DeviceOTAPresenter.. onProgressUpdate.. values: " + values[0] + ", isCancelled: " + isCancelled());
            // Skipped once the task is cancelled, so a late progress value cannot re-post a
            // notification that has already been removed.
            if(!isCancelled()){
                mBuilder.setProgress(100, values[0], false);
                mBuilder.setContentText(values[0] + "%");
                mNotifyManager.notify(0, mBuilder.build());
                mView.onUpdate(values[0]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(mURL);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream());

                // Creates the parent directory when it is missing. A name with no '/' returns
                // early without writing a file, and the task then ends like a normal run.
                int index = mFileName.lastIndexOf("/");
                if(index != -1){
                    File parentDir = new File(mFileName.substring(0, index));
                    if(!parentDir.exists()){
                        boolean mkdirs = parentDir.mkdirs();
                        Log.i(TAG, "DownFileTask.. mkdirs: " + mkdirs);
                    }
                }else {
                    return null;
                }
                File file = new File(mFileName);
                // Output stream to write file
                output = new FileOutputStream(file);

                // Copies in 1 KB chunks. total is a long, so total * 100 is computed without int
                // overflow before the division.
                byte data[] = new byte[1024];

                long total = 0;

                int count;
                // Progress is published only when the server reported a length. For example, after
                // 512 KB of 2048 KB it is 512*100/2048 = 25. An unknown length of -1 publishes
                // nothing.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lengthOfFile > 0) publishProgress((int) (total * 100 / lengthOfFile));
                    output.write(data, 0, count);
                }

                output.flush();

                // closing streams
                output.close();
                input.close();

                return null;

            } catch (Exception e) {
                Log.i(TAG, "DeviceOTAPresenter.. doInBackground.. exception: " + e.getMessage());
                // Marking the task cancelled makes AsyncTask call onCancelled instead of
                // onPostExecute, so onStartOTA() is not reached after a failure.
                cancel(true);
                mNotifyManager.cancel(0);
                mView.onDownloadFailure();
            } finally {
                // Closes the streams on the exception path too. Closing an already closed file or
                // buffered stream has no further effect.
                try {
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.i(TAG, "DeviceOTAPresenter.. onPostExecute");
            // When the loop is finished, updates the notification
            mBuilder.setContentText(Strings.getString(R.string.firmware_download_completed));
            // The download notification is removed whenever the task finishes normally.
            mNotifyManager.cancel(0);

            if(!isCancelled()){
                mView.onStartOTA();
            }
        }
    }

    /**
     * T lets the view return its concrete Context type, which the task uses for system services
     * and strings.
     */
    public interface DeviceOTAView<T extends Context>{

        T getContext();

        void onDownloadFailure();

        void onUpdate(int progress);

        void onStartOTA();
    }

}
