/*
 * Fetches update files for the band over HTTP and then pushes them to the device over BLE,
 * reporting each stage to a DeviceUpdateView. start() asks the FileHandle for the file names the
 * device wants. onFileNames then picks either the single AGPS download or a server lookup of URLs
 * for the named files; both run on an RxJava io thread and report 100 or -1 to the main thread.
 * Later the view calls startFileInit, and sendFile, onProgress and onComplete step mSendFileIndex
 * through mDeviceFiles one file at a time. mDeviceFiles is shared by the download and send stages,
 * so sending works on the list the download stage left.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanriren.band.cache.DeviceFile;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.bandapi.file.FileHandle;
import com.lanriren.common.Constant;
import com.lanriren.nble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DeviceUpdatePresenter implements BasePresenter {

    /**
     * Device file name that selects the AGPS path; it is also the local name the download is saved
     * under.
     */
    private static final String AGPS_NAME = "AGPS.bin";
    /**
     * Download address for the AGPS data, which the band.agpsOfflineUrl system property can
     * override; it is read once when the class loads.
     */
    private static final String AGPS_URL = System.getProperty("band.agpsOfflineUrl", "http://offline-live1.services.u-blox.com/GetOfflineData.ashx?token=YOUR_UBLOX_TOKEN;gnss=gps,glo;period=1;resolution=1");
    
    private DeviceUpdateView mUpdateView;
    private FileHandle mFileHandle;
    /**
     * Files to download and later send, in send order; onFileNames or loadFileNames fill it, and
     * startFileInit(List) appends to it.
     */
    private List<DeviceFile> mDeviceFiles = new ArrayList<>();
    /**
     * Position in mDeviceFiles of the file being sent; startFileInit resets it to 0 and onComplete
     * advances it.
     */
    private int mSendFileIndex = 0;

    public DeviceUpdatePresenter(DeviceUpdateView updateView){
        this.mUpdateView = updateView;

        // mCallback is a field initializer, so it is already set here even though it is declared
        // below the constructor; every FileHandle event reaches this presenter through it.
        mFileHandle = new FileHandle(BleOperateManager.getInstance(mUpdateView.getContext()));
        mFileHandle.init(mCallback);
    }

    @Override
    public void start() {
        // Starts the device session; results come back asynchronously through mCallback, beginning
        // with onFileNames.
        mFileHandle.start();
    }
    
    private FileHandle.HandlerCallback mCallback = new FileHandle.SimpleCallback() {
        @Override
        public void onFileNames(List<String> deviceFileNames) {
            Log.i("Jxr35", "======== onFileNames: " + deviceFileNames);

            // An empty list does nothing, so the view gets no start, complete or failure call.
            // Only the first name is tested: when it is AGPS_NAME, any further names are dropped
            // and a one-entry list is built for the AGPS download.
            if(deviceFileNames.size() > 0){
                if(AGPS_NAME.equals(deviceFileNames.get(0))){
                    mUpdateView.onLoadDeviceFileStart(true);
                    DeviceFile file = new DeviceFile();
                    file.mFileName = AGPS_NAME;
                    file.mUrl = AGPS_URL;
                    mDeviceFiles.clear();
                    mDeviceFiles.add(file);
                    loadAgpsFile(AGPS_NAME);
                }else {
                    mUpdateView.onLoadDeviceFileStart(false);
                    loadUpdateFiles(deviceFileNames);
                }
            }
        }

        @Override
        public void onProgress(int percent) {
            Log.i("Jxr35", "onProgress.. percent: " + percent);
            // Reports the zero-based index of the current file with the total; for example, 40
            // percent on the second of three files gives (1, 3, 40).
            mUpdateView.onSendFileProgress(mSendFileIndex, mDeviceFiles.size(), percent);
        }

        @Override
        public void onComplete() {
            // Moves to the next file after the device confirms one; with 3 files, the third
            // completion makes the index 3 and ends the run instead of calling sendFile again.
            mSendFileIndex++;

            if(mSendFileIndex >= mDeviceFiles.size()){
                mUpdateView.onSendFileComplete();
            }else{
                sendFile();
            }
        }

        @Override
        public void onActionResult(int type, int errCode) {
        }
    };
    
    
    /**
     * Runs loadAGPS on an io thread and handles its value on the main thread: 100 hands the
     * one-entry mDeviceFiles to the view, -1 reports failure, and any other value is ignored.
     */
    private void loadAgpsFile(String fileName){
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                loadAGPS(fileName, e);
            }
        }).observeOn(AndroidSchedulers.mainThread())//指定订阅者并在主线程中观察事件处理
                .subscribeOn(Schedulers.io())//订阅事件的，也就是被观察者
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) throws Exception {
                        Log.i("Jxr35", "" + progress);
                        if (progress == 100) {
                            mUpdateView.onLoadDeviceFileComplete(mDeviceFiles);
                        } else if (progress == -1) {
                            //加载失败
                            mUpdateView.onLoadDeviceFileFailure();
                        }
                    }
                });
    }


    /**
     * Downloads AGPS_URL into APP_UPDATE + fileName, creating the directory first if needed, and
     * emits one value: 100 after the stream is fully copied, or -1 if any step throws.
     */
    private void loadAGPS(String fileName, ObservableEmitter<Integer> e) {
        try {
            //获取AGPS文件
            URL url = new URL(AGPS_URL);
            url.openConnection().connect();
            try (InputStream inputStream = new BufferedInputStream(url.openStream())) {
                File fileDir = new File(Constant.APP_UPDATE);
                if (!fileDir.exists()) {
                    Log.i("Jxr35", "loadFiles.. mkdirs: " + fileDir.mkdirs());
                }
                File file = new File(Constant.APP_UPDATE + fileName);
                try (OutputStream outputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();//清空缓存
                }
            }
            Log.i("Jxr35", "============下载文件完成");
            e.onNext(100);//进度100
        } catch (Exception e1) {
            Log.i("Jxr35", "============下载文件失败: " + e1.getMessage());
            e1.printStackTrace();
            e.onNext(-1);//进度-1，加载失败
        }
    }
    
 
    
    
    /**
     * Same threading and result handling as loadAgpsFile, but the work is the server lookup and
     * the downloads in loadFileNames.
     */
    private void loadUpdateFiles(final List<String> fileNames){
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                loadFileNames(fileNames, e);
            }
        }).observeOn(AndroidSchedulers.mainThread())//指定订阅者并在主线程中观察事件处理
                .subscribeOn(Schedulers.io())//订阅事件的，也就是被观察者
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) throws Exception {
                        Log.i("Jxr35", "" + progress);
                        if (progress == 100) {
                            mUpdateView.onLoadDeviceFileComplete(mDeviceFiles);
                        } else if (progress == -1) {
                            //加载失败
                            mUpdateView.onLoadDeviceFileFailure();
                        }
                    }
                });
    }


    /**
     * Clears mDeviceFiles, asks the server for the download entries of the given names, and on a
     * 200 response parses the body as a JSON array of DeviceFile, appends it and downloads every
     * entry via loadFiles. A transport failure, a non-200 status or unparsable JSON emits -1
     * instead.
     */
    private void loadFileNames(final List<String> fileNames, final ObservableEmitter<Integer> e){
        Log.i("Jxr35", "==================开始从服务器读取文件URL");
        mDeviceFiles.clear();
        final ObservableEmitter<Integer> emitter = e;
        OkHttpUtils.loadDeviceFiles(fileNames, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Jxr35", "============下载设备文件名失败: " + e.getMessage());
                emitter.onNext(-1);//进度-1，加载失败
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int status = response.code();
                // The body is read before the status check so it can be logged in both cases.
                String body = response.body().string();
                Log.i("Jxr35", "============服务器文件数据body: " + body);

                if (status == 200) {
                    try {
                        Gson gson = new Gson();
                        List<DeviceFile> list = gson.fromJson(body, new TypeToken<ArrayList<DeviceFile>>() {}.getType());
                        // A body that parses to null, such as the literal null, adds nothing;
                        // loadFiles then loops over an empty list and emits 100, so the view is
                        // told of success with no files.
                        if (list != null) {
                            mDeviceFiles.addAll(list);
                        }
                        Log.i("Jxr35", "============下载设备文件名成功");
                        Log.i("Jxr35", "mDeviceFilesSize: " + mDeviceFiles.size());
                        // Runs inside the HTTP response callback, so the file downloads happen on
                        // the thread that delivers that response.
                        loadFiles(e);//开始下载文件

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        emitter.onNext(-1);//进度-1，加载失败
                    }
                } else {
                    emitter.onNext(-1);//进度-1，加载失败
                }
            }
        });
    }


    /**
     * Downloads each entry of mDeviceFiles in list order, one at a time. The first failure,
     * including a name rejected by resolveUpdateFile, stops the loop and emits -1, and files
     * written before it stay on disk. Emits 100 once every entry is written.
     */
    private void loadFiles(ObservableEmitter<Integer> e){
        try {
            Log.i("Jxr35", "============下载文件开始");
            for (DeviceFile deviceFile : mDeviceFiles) {
                // The target path is checked before any network access, so a rejected name costs
                // no download.
                File file = resolveUpdateFile(deviceFile.mFileName);
                URL url = new URL(deviceFile.mUrl);
                url.openConnection().connect();
                try (InputStream inputStream = new BufferedInputStream(url.openStream())) {
                    File fileDir = new File(Constant.APP_UPDATE);
                    if (!fileDir.exists()) {
                        Log.i("Jxr35", "loadFiles.. mkdirs: " + fileDir.mkdirs());
                    }
                    try (OutputStream outputStream = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        outputStream.flush();//清空缓存
                    }
                }
            }
            Log.i("Jxr35", "============下载文件完成");
            e.onNext(100);//进度100
        } catch (Exception e1) {
            Log.i("Jxr35", "============下载文件失败: " + e1.getMessage());
            e1.printStackTrace();
            e.onNext(-1);//进度-1，加载失败
        }
    }



    /**
     * Maps a server-supplied name to a file under APP_UPDATE and throws if its canonical form
     * lands outside it. It walks up from the canonical parent until it meets the canonical base
     * directory, and reaching the root first counts as escaping. If APP_UPDATE is /data/up/, the
     * name a/b.bin gives parent /data/up/a and then /data/up, so it is accepted; ../x.bin gives
     * /data, then /, then null, so it is rejected.
     */
    private static File resolveUpdateFile(String fileName) throws IOException {
        File baseDir = new File(Constant.APP_UPDATE).getCanonicalFile();
        File file = new File(Constant.APP_UPDATE + fileName);
        File parent = file.getCanonicalFile().getParentFile();
        while (parent != null && !parent.equals(baseDir)) {
            parent = parent.getParentFile();
        }
        if (parent == null) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }



    /**
     * Starts the transfer of entry mSendFileIndex from APP_UPDATE and does nothing when the index
     * is past the end. If checkFile rejects the file or a call throws, no cmdFileInit is issued,
     * so nothing here moves on to the next file.
     */
    private void sendFile() {
        try {
            if (mSendFileIndex < mDeviceFiles.size()) {
                DeviceFile deviceFile = mDeviceFiles.get(mSendFileIndex);
                File file = new File(Constant.APP_UPDATE, deviceFile.mFileName);
                if (mFileHandle.checkFile(file.getAbsolutePath())) {
                    mFileHandle.cmdFileInit(deviceFile.mFileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Sends the files already in mDeviceFiles, starting again from the first.
     */
    public void startFileInit() {
        mSendFileIndex = 0;
        sendFile();
    }

    /**
     * Appends the given files to whatever mDeviceFiles already holds, so entries left from the
     * download stage are sent as well, then starts from index 0.
     */
    public void startFileInit(List<DeviceFile> files) {
        if(files != null){
            mDeviceFiles.addAll(files);
        }
        mSendFileIndex = 0;
        sendFile();
    }
    
    
    public void clear(){
        Log.i("Jxr35", "DeviceUpdatePresenter.. clear");
        // Counterpart of the init call in the constructor; ends the FileHandle session.
        mFileHandle.endAndRelease();
    }
    
    
    /**
     * onLoadDeviceFileComplete and onLoadDeviceFileFailure arrive on the main thread through
     * observeOn; the other callbacks run on whatever thread FileHandle uses for its own callbacks.
     */
    public interface DeviceUpdateView {

        /**
         * Used only in the constructor, to look up the BLE manager singleton.
         */
        Context getContext();

        // 加载更新文件开始
        void onLoadDeviceFileStart(boolean isAgps);
        
        // 加载完成
        void onLoadDeviceFileComplete(List<DeviceFile> deviceFiles);

        // 加载失败
        void onLoadDeviceFileFailure();

        // 传送文件进度
        void onSendFileProgress(int fileIndex, int fileCount, int currProgress);

        // 传送文件完成
        void onSendFileComplete();
    }
}
