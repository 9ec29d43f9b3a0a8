/*
 * Fetches assisted-GPS data for the phone's current position and hands it to the band over BLE
 * through GpsHandler. After init registers mCallback, the band's AGPS request arrives as
 * onRequestAGPS, which calls start(). start() runs on an RxJava io thread: it reads a position
 * from LocationManager, fills the coordinates into the GPS_URL template, downloads the result to
 * APP_UPDATE + GPS_NAME and emits 100 or -1. On the main thread, a 100 is followed by checkFile
 * and, if that passes, by GpsHandler.start(), which sends the file. The coordinate fields keep
 * their values between runs.
 */
package com.lanriren.band.mvp.presenter;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.utils.FileUtils;
import com.lanriren.bandapi.gps_online.GpsHandler;
import com.lanriren.common.Constant;
import com.lanriren.nble.base.BleOperateManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Locale;

@Deprecated
public class GpsOnlinePresenter implements BasePresenter {

    private Context mContext;
    private GpsHandler mGpsHandler;

    /**
     * Local name the download is saved under, and the path checked before sending.
     */
    private static final String GPS_NAME = "mgaonline.ubx";
    /**
     * Coordinates stay 0 until a location is found, and keep the last values found when a later
     * run finds none.
     */
    private double mLongitude = 0;//经度
    private double mLatitude = 0;//纬度
    private double mAltitude = 0;//海拔
    /**
     * URL template read from the band.agpsUrl system property, with positional slots 1, 2 and 3
     * for latitude, longitude and altitude.
     */
    private String GPS_URL = System.getProperty("band.agpsUrl", "http://online-live1.services.u-blox.com/GetOnlineData.ashx?token=YOUR_UBLOX_TOKEN;gnss=gps;datatype=alm;lat=%1$s;lon=%2$s;alt=%3$s;pacc=999999.000000;latency=0.500000;tacc=0.500000");


    public GpsOnlinePresenter(Context context){
        this.mContext = context;
        mGpsHandler = new GpsHandler(BleOperateManager.getInstance(mContext));
    }

    /**
     * Registers mCallback with the handler; start() is triggered from that callback.
     */
    public void init(){
        mGpsHandler.init(mCallback);
    }

    /**
     * Registers the callback and then asks the handler for its test transfer.
     */
    public void testSend(){
        mGpsHandler.init(mCallback);
        mGpsHandler.testSend();
    }

    @Override
    public void start() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {

                getGpsInfo();//获取经纬度坐标

                // The doubles go in through %s, so latitude 31.2, longitude 121.5 and altitude 0
                // fill the slots as 31.2, 121.5 and 0.0.
                String url_gps = String.format(Locale.getDefault(), GPS_URL, mLatitude, mLongitude, mAltitude);
                Log.i("Jxr35", "url: " + url_gps);
                loadGpsOnline(url_gps, e);
            }
        }).observeOn(AndroidSchedulers.mainThread())//指定订阅者并在主线程中观察事件处理
                .subscribeOn(Schedulers.io())//订阅事件的，也就是被观察者
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        // 100 means the file was written, yet it still passes checkFile before
                        // sending; -1 ends the run with no report.
                        if(result == 100){
                            //准备AGPS文件
                            boolean checkResult = mGpsHandler.checkFile(Constant.APP_UPDATE + GPS_NAME);
                            if(checkResult){
                                //开始算法文件传送
                                mGpsHandler.start();
                            }
                        }else if(result == -1){
                            //加载失败
                        }
                    }
                });
    }


    //获取经纬度-------------------------------------------------------------------------------------------
    private void getGpsInfo(){
        // Prefers the GPS provider's last known fix and falls back to the network provider when
        // GPS is off or has no fix; a missing location service or a permission error leaves the
        // coordinates unchanged.
        try {
            LocationManager lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                // 该provider可用, 则直接获取坐标, 否则尝试网络获取
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) { // GPS定位
                    android.location.Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        mLatitude = location.getLatitude(); //纬度
                        mLongitude = location.getLongitude(); //经度
                        mAltitude = location.getAltitude();
                    } else {
                        getLngAndLatWithNetwork();
                    }
                }else{
                    getLngAndLatWithNetwork();
                }
            }
        } catch (SecurityException e) {
            Log.i("Jxr35", "获取经纬度发生异常: " + e.getMessage());
            e.printStackTrace();
        }catch (Exception e){
            Log.i("Jxr35", "获取经纬度发生异常: " + e.getMessage());
            e.printStackTrace();
        }
    }


    //从网络获取经纬度
    private void getLngAndLatWithNetwork() {
        // Registers a main-looper listener that only logs one network update; the coordinates used
        // come only from the network provider's last known location, read right after.
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        Log.i("Jxr35", "时间：" + location.getTime());
                        Log.i("Jxr35", "经度：" + location.getLongitude());
                        Log.i("Jxr35", "纬度：" + location.getLatitude());
                        Log.i("Jxr35", "海拔：" + location.getAltitude());
                        // Unregisters after the first update so the listener does not keep
                        // receiving fixes every second.
                        locationManager.removeUpdates(this);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                }, Looper.getMainLooper());

                android.location.Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // With no cached network fix, the coordinates stay as they were, which is 0 on a
                // first run.
                if (location != null) {
                    mLatitude = location.getLatitude(); //纬度
                    mLongitude = location.getLongitude(); //经度
                    mAltitude = location.getAltitude();
                }
            }
        }catch (SecurityException e){
            Log.i("Jxr35", "获取经纬度 SecurityException.. " + e.getMessage());
            e.printStackTrace();
        }catch (Exception e){
            Log.i("Jxr35", "获取经纬度 Exception.." + e.getMessage());
            e.printStackTrace();
        }
    }


    //服务器获取AGPS和手机读取文件
    private void loadGpsOnline(String url, ObservableEmitter<Integer> e) {
        // Downloads the given URL into APP_UPDATE + GPS_NAME, creating the directory if needed,
        // and emits one value: 100 once the whole stream is copied, or -1 if anything throws.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            Log.i("Jxr35", "============下载AGPS文件开始");
            //获取AGPS文件
            URL url_ = new URL(url);
            url_.openConnection().connect();
            inputStream = new BufferedInputStream(url_.openStream());
            File fileDir = new File(Constant.APP_UPDATE);
            if (!fileDir.exists()) {
                Log.i("Jxr35", "loadFiles.. mkdirs: " + fileDir.mkdirs());
            }
            File file = new File(Constant.APP_UPDATE + GPS_NAME);
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();//清空缓存
            outputStream.close();
            inputStream.close();
            Log.i("Jxr35", "============下载AGPS文件完成");
            e.onNext(100);//进度100
        } catch (Exception e1) {
            Log.i("Jxr35", "============下载AGPS文件失败: " + e1.getMessage());
            e1.printStackTrace();
            e.onNext(-1);//进度-1，加载失败
        } finally {
            // Closes the streams on the failure path as well, where the explicit close calls above
            // were skipped.
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(inputStream);
        }
    }


    private GpsHandler.HandlerCallback mCallback = new GpsHandler.HandlerCallback() {
        @Override
        public void onRequestAGPS() {
            Log.i("Jxr35", "onRequestAGPS..");
            start();
        }

        @Override
        public void onActionResult(int type, int errCode) {
            // Only logged; the result does not change any state here.
            Log.i("Jxr35", "onActionResult.. type: " + type + ", errCode: " + errCode);
        }
    };


    public void release(){
        // Ends the GpsHandler session set up by init.
        mGpsHandler.endAndRelease();
    }
    
}
