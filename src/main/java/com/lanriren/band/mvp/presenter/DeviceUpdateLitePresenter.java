/*
 * Downloads the files a connected band asks for and hands them to the band or to the view. init
 * reads a last known location into the coordinate fields, then registers FileHandle callbacks. An
 * AGPS request from the band starts an online download formatted with those coordinates, which is
 * then sent through cmdFileInit. A list of needed file names starts either the offline AGPS
 * download or a server lookup of download URLs followed by a download of each file. Each download
 * runs in an Observable subscribed on the io scheduler and emits 100 on success or -1 on failure,
 * which a main-thread consumer turns into view callbacks. init must run before start, and clear
 * releases the handle and any location listener.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanriren.band.cache.DeviceFile;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.utils.CrashHandler;
import com.lanriren.band.utils.FileUtils;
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
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceUpdateLitePresenter implements BasePresenter {

    /**
     * Format string with positional arguments 1, 2 and 3 for latitude, longitude and altitude; the
     * default is used unless the system property is set.
     */
    private String GPS_ONLINE_URL = System.getProperty("band.agpsUrl", "http://online-live1.services.u-blox.com/GetOnlineData.ashx?token=YOUR_UBLOX_ONLINE_TOKEN;gnss=gps;datatype=alm;lat=%1$s;lon=%2$s;alt=%3$s;pacc=999999.000000;latency=0.500000;tacc=0.500000");
    /**
     * Used as is, without formatting, by loadAGPS and as the URL of the single AGPS entry in
     * mDeviceFiles.
     */
    private static final String AGPS_URL = System.getProperty("band.agpsOfflineUrl", "http://offline-live1.services.u-blox.com/GetOfflineData.ashx?token=YOUR_UBLOX_OFFLINE_TOKEN;gnss=gps,glo;period=1;resolution=1");
    /**
     * Name the band requests for offline AGPS data, and also the local file name under
     * Constant.APP_UPDATE.
     */
    private static final String AGPS_NAME = "AGPS.bin";
    /**
     * Local file name of the online data, and the name passed to cmdFileInit when it is sent to
     * the band.
     */
    private static final String GPS_ONLINE = "mgaonline.ubx";

    private FileHandle mFileHandle;
    private Context mContext;
    private DeviceUpdateLite mUpdateView;
    /**
     * The three coordinates start at 0 and change only when a last known location is read, so
     * without one the online URL is built with zeros.
     */
    private double mLongitude = 0;
    private double mLatitude = 0;
    private double mAltitude = 0;
    private LocationListener mLocationListener;

    /**
     * Files to deliver: replaced by the single AGPS entry or by the server list, then passed to
     * the view. It is written on background threads and read in main-thread consumers.
     */
    private ArrayList<DeviceFile> mDeviceFiles = new ArrayList<>();

    /**
     * Last formatted online URL, set on the io thread before the download and read by the consumer
     * only to log it.
     */
    private String mUrl = "";

    /**
     * The context comes from the view, so getContext must already return a usable context when
     * init looks up the location service.
     */
    public DeviceUpdateLitePresenter(DeviceUpdateLite updateView){
        mUpdateView = updateView;
        mContext = updateView.getContext();
    }

    /**
     * Location is read before the FileHandle is built, so the coordinates are already set when the
     * band first requests online AGPS.
     */
    public void init() {
        getGpsInfo();
        mFileHandle = new FileHandle(BleOperateManager.getInstance(mContext));
        mFileHandle.init(new FileHandle.SimpleCallback(){
            @Override
            public void onRequestAGPS() {
                Log.i("Jxr35","onRequestAGPS..");
                startGpsOnline();// 手环请求GPS在线数据
            }

            @Override
            public void onFileNames(List<String> fileNames) {
                Log.i("Jxr35","======== onFileNames: " + fileNames);
                // The view is told whether any file is needed; an empty list stops here with no
                // download.
                mUpdateView.onDeviceNeedFile(fileNames.size() > 0);
                if(fileNames.size() > 0){
                    // Only the first name picks the branch: if it is AGPS.bin, any other names are
                    // ignored; otherwise the whole list goes to the server lookup.
                    String needFileName = fileNames.get(0);
                    if(AGPS_NAME.equals(needFileName)){
                        DeviceFile deviceFile = new DeviceFile();
                        deviceFile.mFileName = AGPS_NAME;
                        deviceFile.mUrl = AGPS_URL;
                        // Clearing first leaves exactly one entry for onLoadAGPSFileComplete.
                        mDeviceFiles.clear();
                        mDeviceFiles.add(deviceFile);
                        loadAgpsFile();// 下发离线AGPS
                    } else {
                        loadUpdateFiles(fileNames);// 下发升级文件
                    }
                }
            }
        });
    }

    @Override
    public void start() {
        // mFileHandle is created only in init, so init must run first.
        mFileHandle.start();
    }

    public void testSend(){
        mFileHandle.testSend();
    }

    // 手环请求AGPS在线文件
    private void startGpsOnline(){
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // %s on a Double uses its toString, so latitude 22.5, longitude 113.9 and altitude
                // 0 give lat=22.5;lon=113.9;alt=0.0 whatever the locale.
                String url = String.format(Locale.getDefault(), GPS_ONLINE_URL, mLatitude, mLongitude, mAltitude);
                Log.i("Jxr35","url: " + url);
                mUrl = url;
                loadGpsOnline(url, emitter);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) throws Exception {
                        // Only 100 acts here; a -1 from a failed download sends nothing and tells
                        // the view nothing.
                        if(progress == 100){
                            saveUrlsToSDCard(mUrl);
                            String gpsOnlinePath = Constant.APP_UPDATE + GPS_ONLINE;
                            // The null check covers a download that finishes after clear has set
                            // mFileHandle to null; the file is sent only if checkFile accepts the
                            // saved path.
                            if(mFileHandle != null && mFileHandle.checkFile(gpsOnlinePath)){
                                Log.i("Jxr35","下发在线AGPS给手环");
                                mFileHandle.cmdFileInit(GPS_ONLINE);// 发送AGPS
                            }
                        }
                    }
                });
    }

    /**
     * 下载GPS在线文件
     */
    private void loadGpsOnline(String url, ObservableEmitter<Integer> emitter) {
        // The body is written over APP_UPDATE + mgaonline.ubx, and one value is emitted for the
        // whole download.
        InputStream is = null;
        OutputStream outputStream = null;
        try {
            Log.i("Jxr35","============下载GPS Online文件开始");
            URL onlineUrl = new URL(url);
            URLConnection conn = onlineUrl.openConnection();
            conn.connect();
            is = new BufferedInputStream(onlineUrl.openStream());

            // Missing parent folders are created before the FileOutputStream opens, or it would
            // fail.
            File dirFile = new File(Constant.APP_UPDATE);// 如果文件夹不存在，创建文件夹
            if(!dirFile.exists()){
                Log.i("Jxr35","loadFiles.. mkdirs: " + dirFile.mkdirs());
            }

            File newFile = new File(Constant.APP_UPDATE + GPS_ONLINE);// 文件存放路径
            outputStream = new FileOutputStream(newFile);
            byte data[] = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte body takes writes of
            // 1024, 1024 and 452.
            while ((len = is.read(data)) != -1) {
                outputStream.write(data, 0, len);
            }

            // Closing here on success and again quietly in finally also releases the streams when
            // an exception skips these lines.
            outputStream.flush();
            outputStream.close();
            is.close();

            Log.i("Jxr35","============下载GPS Online文件完成");

            // No onComplete follows, so each subscription ends after this single 100 or -1.
            emitter.onNext(100);
        } catch (Exception e){
            Log.i("Jxr35","============下载GPS Online文件失败: " + e.getMessage());
            e.printStackTrace();
            emitter.onNext(-1);
        } finally {
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(is);
        }
    }

    /**
     * 保存Url到SD卡
     */
    private void saveUrlsToSDCard(String url){
        // Appends the bracketed URL to the GPS log kept by CrashHandler.
        CrashHandler.getInstance().gpsLogToSDCard("[url: " + url + "]");
    }

    /**
     * 下载AGPS文件
     */
    private void loadAgpsFile(){
        // A success hands the view the single AGPS entry set in onFileNames; the view then sends
        // it to the band.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                loadAGPS(emitter);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) throws Exception {
                        if(progress == 100){
                            mUpdateView.onLoadAGPSFileComplete(mDeviceFiles);// 发送AGPS文件到手环
                        } else if(progress == -1){
                            mUpdateView.onLoadDeviceFileFailure();
                        }
                    }
                });
    }

    /**
     * 下载AGPS文件
     */
    private void loadAGPS(ObservableEmitter<Integer> emitter) {
        // Same copy as loadGpsOnline, but from the fixed offline URL into APP_UPDATE + AGPS.bin.
        InputStream is = null;
        OutputStream outputStream = null;
        try {
            Log.i("Jxr35","============下载AGPS文件开始");
            URL url = new URL(AGPS_URL);
            URLConnection conn = url.openConnection();
            conn.connect();
            is = new BufferedInputStream(url.openStream());

            File dirFile = new File(Constant.APP_UPDATE);// 如果文件夹不存在，创建文件夹
            if(!dirFile.exists()){
                Log.i("Jxr35","loadFiles.. mkdirs: " + dirFile.mkdirs());
            }

            File newFile = new File(Constant.APP_UPDATE + AGPS_NAME);// 文件存放路径
            outputStream = new FileOutputStream(newFile);
            byte data[] = new byte[1024];
            int len = 0;
            while ((len = is.read(data)) != -1) {
                outputStream.write(data, 0, len);
            }

            outputStream.flush();
            outputStream.close();
            is.close();

            Log.i("Jxr35","============下载AGPS文件完成");

            emitter.onNext(100);
        } catch (Exception e){
            Log.i("Jxr35","============下载AGPS文件失败: " + e.getMessage());
            e.printStackTrace();
            emitter.onNext(-1);
        } finally {
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(is);
        }
    }

    /**
     * The band's needed names go to the server, and the view hears about the result once loadFiles
     * finishes or the lookup fails.
     */
    private void loadUpdateFiles(List<String> localFileNames){
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // loadFileNames only queues a request and returns; the emitter is called later
                // from the OkHttp callback.
                loadFileNames(localFileNames, emitter);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) throws Exception {
                        if(progress == 100){
                            mUpdateView.onLoadDeviceFileComplete(mDeviceFiles);// 发送升级文件到手环
                        } else if(progress == -1){
                            mUpdateView.onLoadDeviceFileFailure();
                        }
                    }
                });
    }

    // 从服务器下载文件列表
    private void loadFileNames(List<String> localFileNames, ObservableEmitter<Integer> emitter) {
        Log.i("Jxr35","==================开始从服务器读取文件URL");

        // Cleared before the request, so the list holds only entries from this response.
        mDeviceFiles.clear();
        OkHttpUtils.loadDeviceFiles(localFileNames, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.i("Jxr35","============下载设备文件名失败: " + e.getMessage());
                        emitter.onNext(-1);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        int code = response.code();
                        // The body is read before the status check, so error responses are logged
                        // too.
                        String body = response.body().string();
                        Log.i("Jxr35","============服务器文件数据body: " + body);
                        if(code == 200){
                            try {
                                // Parses a JSON array of DeviceFile entries. Gson returns null for
                                // an empty body, so nothing is added, loadFiles loops over nothing
                                // and emits 100, and the view gets an empty list.
                                List<DeviceFile> files = new Gson().fromJson(body, new TypeToken<ArrayList<DeviceFile>>(){}.getType());
                                if(files != null){
                                    mDeviceFiles.addAll(files);
                                }

                                Log.i("Jxr35","============下载设备文件名成功");
                                // The downloads that follow run on the OkHttp callback thread, not
                                // on the io scheduler.
                                Log.i("Jxr35","mDeviceFilesSize: " + mDeviceFiles.size());
                                // 下载缺少的文件
                                loadFiles(emitter);
                            } catch (Exception e){
                                e.printStackTrace();
                                emitter.onNext(-1);
                            }

                        } else {
                            // Any status other than 200 is reported to the view as a failure.
                            emitter.onNext(-1);
                        }
                    }
                });
    }

    /**
     * 下载文件列表
     */
    private void loadFiles(ObservableEmitter<Integer> emitter) {
        // Downloads the entries in list order into APP_UPDATE under each mFileName. The first
        // failure stops the loop and emits -1, and files already written stay on disk.
        URL url;
        InputStream is = null;
        OutputStream outputStream = null;
        try {
            Log.i("Jxr35","============下载手环缺少的文件开始");

            // Each pass reassigns is and outputStream, so finally can close only the streams of
            // the entry that was being handled when an exception struck.
            for(DeviceFile deviceFile : mDeviceFiles){

                url = new URL(deviceFile.mUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                is = new BufferedInputStream(url.openStream());

                File dirFile = new File(Constant.APP_UPDATE);// 如果文件夹不存在，创建文件夹
                if(!dirFile.exists()){
                    Log.i("Jxr35","loadFiles.. mkdirs: " + dirFile.mkdirs());
                }

                // The name from the server is joined straight onto the folder path, so it is
                // checked before any write.
                File newFile = new File(Constant.APP_UPDATE + deviceFile.mFileName);// 文件存放路径
                // A name such as ../x.bin resolves to the parent folder, fails this check and ends
                // the loop with -1.
                if(!isInsideDir(dirFile, newFile)){
                    // The input stream for this entry is already open, and no output stream is
                    // open for it yet, so only the input is closed before throwing.
                    is.close();
                    throw new IOException("Invalid file name: " + deviceFile.mFileName);
                }
                outputStream = new FileOutputStream(newFile);
                byte data[] = new byte[1024];
                int len = 0;
                while ((len = is.read(data)) != -1) {
                    outputStream.write(data, 0, len);
                }

                outputStream.flush();
                outputStream.close();
                is.close();
            }

            Log.i("Jxr35","============下载手环缺少的文件完成");
            emitter.onNext(100);
        } catch (Exception e){
            Log.i("Jxr35","============下载手环缺少的文件失败: " + e.getMessage());
            e.printStackTrace();
            emitter.onNext(-1);
        } finally {
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(is);
        }
    }

    /**
     * Compares canonical paths, which resolve .. and links. The added separator stops a sibling
     * from matching: with base /data/update, the target /data/update2/a.bin fails because it does
     * not start with /data/update/. The folder itself is also rejected.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Requires init to have run. The location listener exists only if the network fallback
     * registered it.
     */
    public void clear(){
        Log.i("Jxr35","DeviceUpdateLitePresenter.. clear");
        mFileHandle.endAndRelease();
        mFileHandle = null;
        if(mLocationListener != null){
            ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        }
    }

    /**
     * Prefers the last GPS fix. It falls back to the network provider when GPS is disabled or has
     * no fix. If the location manager is null, or a permission error is caught, the coordinates
     * keep their previous values.
     */
    private void getGpsInfo(){
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if(locationManager != null){
                if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if(location != null){
                        mLatitude = location.getLatitude();
                        mLongitude = location.getLongitude();
                        mAltitude = location.getAltitude();
                    } else {
                        getLngAndLatWithNetwork();
                    }
                } else {
                    getLngAndLatWithNetwork();
                }
            }
        } catch (SecurityException e){
            Log.i("Jxr35","获取经纬度发生异常: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e){
            Log.i("Jxr35","获取经纬度发生异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从网络获取经纬度
     */
    private void getLngAndLatWithNetwork() {
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if(locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                // Listener kept in a field so clear can unregister it. It logs the first fix and
                // unregisters itself but does not set the coordinates; these come only from the
                // last known network location read below.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        Log.i("Jxr35","时间："+location.getTime());
                        Log.i("Jxr35", "经度："+location.getLongitude());
                        Log.i("Jxr35","纬度："+location.getLatitude());
                        Log.i("Jxr35","海拔："+location.getAltitude());
                        locationManager.removeUpdates(this);
                    }
                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {}

                    @Override
                    public void onProviderEnabled(String s) {}

                    @Override
                    public void onProviderDisabled(String s) {}
                });

                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if(location != null){
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    mAltitude = location.getAltitude();
                }
            }
        } catch (SecurityException e){
            Log.i("Jxr35","获取经纬度 SecurityException.. " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e){
            Log.i("Jxr35","获取经纬度 Exception.." + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Callbacks the presenter drives; the download results arrive on the main thread through
     * observeOn.
     */
    public interface DeviceUpdateLite{
        void onLoadDeviceFileComplete(ArrayList<DeviceFile> deviceFiles);// 下载文件完成
        void onLoadAGPSFileComplete(ArrayList<DeviceFile> deviceFiles);
        void onLoadDeviceFileFailure();
        void onDeviceNeedFile(boolean isNeedFile);// 手表是否需要文件
        Context getContext();
    }
}
