/*
 * Manages weather forecasts and the band's temperature-unit switch for either a full
 * WeatherForecastView or a small WeatherForecastLite, chosen by the constructor. Forecast lists
 * come from the network using the phone's location and language, from AppConfig's cache when the
 * request fails, or from a fixed sample in createWeatherForecast, and all of them land in
 * mWeatherForecasts. sendWeatherForecast pushes that list to the band one entry per command, each
 * success starting the next, at most once per minute. Degree-switch reads and writes share one
 * response handler, which reports only to the full view.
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
import com.lanriren.band.cache.DeviceDegree;
import com.lanriren.band.cache.WeatherForecast;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.mvp.base.BasePresenter;
import com.lanriren.band.mvp.view.WeatherForecastView;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.DegreeSwitchReq;
import com.lanriren.bandapi.req.WeatherForecastReq;
import com.lanriren.bandapi.rsp.DegreeSwitchRsp;
import com.lanriren.bandapi.rsp.WeatherForecastRsp;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 *  天气预报：包括天气预报和温度切换（摄氏度、华氏度）
 *
 */
public class WeatherForecastPresenter implements BasePresenter{
    private static final String TAG = "Jxr35";

    /**
     * Exactly one of these two views is set, depending on the constructor; mIsLite records which
     * one.
     */
    private WeatherForecastView mWeatherView;
    private WeatherForecastLite mLiteView;

    /**
     * Replaced by every load and cleared once all entries have been sent, so the same list is not
     * resent without a reload.
     */
    private List<WeatherForecast> mWeatherForecasts;
    private boolean mIsLite = false;

    /**
     * Position of the next entry to send; it also serves as the day offset for that entry's
     * timestamp.
     */
    private int mCurrWeatherIndex;

    /**
     * Stays 0 until a location fix is found, and is sent to the server as-is if none is found.
     */
    private double mLongitude = 0;  //经度
    private double mLatitude = 0;//纬度
    private String mLanguage;
    private OdmHandle odmHandle;

    public WeatherForecastPresenter(WeatherForecastView view) {
        this.mIsLite = false;
        this.mWeatherView = view;
        // Both constructors get the shared OdmHandle from the view's context.
        odmHandle = OdmHandle.getInstance(view.getContext());
    }

    public WeatherForecastPresenter(WeatherForecastLite lite) {
        this.mIsLite = true;
        this.mLiteView = lite;
        odmHandle = OdmHandle.getInstance(lite.getContext());
    }

    @Override
    public void start() {
    }

    /**
     *  设置天气预报的相关信息
     */
    public void createWeatherForecast() {
        // Five fixed entries for today and the next four days, each timestamped at the current
        // hour of its day; the values do not depend on location.
        mWeatherForecasts = new ArrayList<>();
        mWeatherForecasts.add(new WeatherForecast(0, getStartTimeOfDay(0), 5, 0, 99, 99, false));
        mWeatherForecasts.add(new WeatherForecast(1, getStartTimeOfDay(1), 2, 10, 88, 50, false));
        mWeatherForecasts.add(new WeatherForecast(2, getStartTimeOfDay(2), 3, 8, 76, 86, true));
        mWeatherForecasts.add(new WeatherForecast(3, getStartTimeOfDay(3), 4, 6, 93, 75, false));
        mWeatherForecasts.add(new WeatherForecast(4, getStartTimeOfDay(4), 5, 7, 20, 73, true));
    }

    /**
     * 获取温度切换信息
     */
    public void obtainWeatherSwitchInfo() {
        // A read request; its reply comes back with action 1 and is routed to
        // onGetDegreeSwitchSuccessful.
        odmHandle.executeReqCmd(DegreeSwitchReq.getReadInstance(), mDegreeSwitchResponse);
    }

    /**
     *  设置温度切换信息
     * @param degree
     */
    public void sendWeatherSwitchInfo(DeviceDegree degree) {
        // Writes the enable flag and the Celsius flag from the given DeviceDegree.
        odmHandle.executeReqCmd(DegreeSwitchReq.getWriteInstance(degree.mEnable, degree.mIsCelsius), mDegreeSwitchResponse);
    }

    /**
     *  将天气预报的数据发送到设备端（一分钟内只发送一次）
     */
    public void sendWeatherForecast() {
        // Milliseconds since the last send: for example, 45,000 skips the send and 61,000 sends.
        // The new time is stored before the commands run, so a send whose commands fail still
        // blocks another send for a minute.
        long dTime = System.currentTimeMillis() - AppConfig.getWeatherForecastLastTime();
        Log.i(TAG, "sendWeatherForecast.. dTime: " + dTime);
        if (dTime > 60000L) {
            AppConfig.setWeatherForecastLastTime(System.currentTimeMillis());
            // Each permitted send starts again from the first entry.
            mCurrWeatherIndex = 0;
            executeForecastCmd();  //执行一次发送
        } else {
            Log.i(TAG, "================== 一分钟内已经发送过天气预报，不再重新发送，节约时间，减少通讯异常");
        }
    }

    /**
     *  设置单个天气预报，成功后继续发送下一笔
     */
    private void executeForecastCmd() {
        // The list is captured so that if a load replaces mWeatherForecasts mid-chain, the
        // identity check below stops chaining into the new list.
        final List<WeatherForecast> forecasts = mWeatherForecasts;
        // A null list, or an index past the end, sends nothing.
        if (forecasts != null && mCurrWeatherIndex < forecasts.size()) {
            WeatherForecast forecast = forecasts.get(mCurrWeatherIndex);
            WeatherForecastReq.WeatherForecastBuilder builder = new WeatherForecastReq.WeatherForecastBuilder()
                    .setIndex(mCurrWeatherIndex)
                    .setTimeStamp(getStartTimeOfDay(mCurrWeatherIndex))
                    .setWeatherType(forecast.type)
                    .setMinDegree(forecast.minDegree)
                    .setMaxDegree(forecast.maxDegree)
                    .setHumidity(forecast.humidity)
                    .setTakeUmbrella(forecast.takeUmbrella);
            odmHandle.executeReqCmd(WeatherForecastReq.getWriteInstance(builder), new IOdmOpResponse<WeatherForecastRsp>() {
                @Override
                public void onDataResponse(WeatherForecastRsp odmWrapperRsp) {
                    // A non-zero status stops the chain and leaves the index on the failed entry;
                    // onActionResult is ignored here.
                    if (odmWrapperRsp.getStatus() == 0) {
                        mCurrWeatherIndex += 1;
                        // With five entries, the fifth success brings the index to 5, which equals
                        // the size, so the index resets and the list is emptied.
                        if (mCurrWeatherIndex == forecasts.size()) {
                            mCurrWeatherIndex = 0;
                            forecasts.clear();
                        } else if (forecasts == mWeatherForecasts) {
                            executeForecastCmd();
                        }
                    }
                }

                @Override
                public void onActionResult(int result) {

                }
            });
        }
    }

    /**
     * 获得某天当前整点的时间（秒）
     *
     * @param diffDay 往前或者往后多少天，负数为今天以前，
     */
    private long getStartTimeOfDay(int diffDay) {
        // Only minutes, seconds and milliseconds are zeroed, so the hour is kept. For example, at
        // 14:37:12 with diffDay 2 the result is 14:00:00 two days later, in epoch seconds.
        Calendar todayStart = Calendar.getInstance();
        todayStart.add(Calendar.DAY_OF_MONTH, diffDay);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTimeInMillis() / 1000l;
    }

    /**
     *  从网络同步天气预报
     */
    public void loadWeatherForecast() {
        //获取手机经纬度、语言信息
        getLanguage();
        // Location is filled synchronously from last-known fixes; if none is found, the previous
        // values are kept.
        getLongitudeAndLatitude();
        Log.i(TAG, "loadWeatherForecast.. mLongitude: " + mLongitude
                + ", mLatitude： " + mLatitude
                + ", mLanguage: " + mLanguage);
        OkHttpUtils.getWeatherForecast(mLongitude, mLatitude, mLanguage, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure the cached list becomes current, but the view is still told the sync
                // failed.
                mWeatherForecasts = AppConfig.getWeatherForecast();
                Log.i(TAG, "获取天气预报失败，从缓存中读取数据! mWeatherForecasts: " + mWeatherForecasts);
                mWeatherView.syncWeatherForecastFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.i(TAG, "loadWeatherForecast.. response: " + response);
                Gson gson = new Gson();
                ResponseBody responseBody = null;
                try {
                    responseBody = response.body();
                    if (responseBody != null) {
                        String result = responseBody.string();
                        Log.i(TAG, "获取天气预报成功! body: " + result);
                        // Gson reads a JSON array of forecasts; a body of JSON null yields null,
                        // which skips caching but is still reported as success.
                        mWeatherForecasts = gson.fromJson(result, new TypeToken<ArrayList<WeatherForecast>>(){}.getType());
                        if (mWeatherForecasts != null) {
                            for (int i = 0; i < mWeatherForecasts.size(); i++) {
                                WeatherForecast forecast = mWeatherForecasts.get(i);
                                // Index and timestamp are overwritten by position, with position 0
                                // being today, whatever the server sent.
                                forecast.index = i;
                                forecast.timeStamp = getStartTimeOfDay(i);
                            }
                            // The cache and its time are updated only when parsing produced a
                            // list.
                            AppConfig.setWeatherForecast(mWeatherForecasts);
                            AppConfig.setWeatherForecastTime(System.currentTimeMillis());
                        }
                        Log.i(TAG, "解析天气预报成功! mWeatherForecasts: " + mWeatherForecasts);
                        // A null body reaches neither the success nor the failure callback.
                        mWeatherView.syncWeatherForecastSuccessful();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mWeatherView.syncWeatherForecastFailure();
                } finally {
                    if (responseBody != null) {
                        responseBody.close();
                    }
                }
            }
        });
    }

    /**
     *  从网络同步天气预报，结果回调给精简界面
     */
    public void loadWeatherForecastLite() {
        //获取手机经纬度、语言信息
        getLanguage();
        getLongitudeAndLatitude();
        Log.i(TAG, "loadWeatherForecastLite.. mLongitude: " + mLongitude
                + ", mLatitude： " + mLatitude
                + ", mLanguage: " + mLanguage);
        // Same flow as loadWeatherForecast, but results go to mLiteView.
        OkHttpUtils.getWeatherForecast(mLongitude, mLatitude, mLanguage, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mWeatherForecasts = AppConfig.getWeatherForecast();
                Log.i(TAG, "获取天气预报失败，从缓存中读取数据! mWeatherForecasts: " + mWeatherForecasts);
                mLiteView.syncWeatherForecastFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Gson gson = new Gson();
                ResponseBody responseBody = null;
                try {
                    responseBody = response.body();
                    if (responseBody != null) {
                        String result = responseBody.string();
                        Log.i(TAG, "获取天气预报成功! body: " + result);
                        mWeatherForecasts = gson.fromJson(result, new TypeToken<ArrayList<WeatherForecast>>(){}.getType());
                        if (mWeatherForecasts != null) {
                            for (int i = 0; i < mWeatherForecasts.size(); i++) {
                                WeatherForecast forecast = mWeatherForecasts.get(i);
                                forecast.index = i;
                                forecast.timeStamp = getStartTimeOfDay(i);
                            }
                            AppConfig.setWeatherForecast(mWeatherForecasts);
                            AppConfig.setWeatherForecastTime(System.currentTimeMillis());
                        }
                        Log.i(TAG, "解析天气预报成功! mWeatherForecasts: " + mWeatherForecasts);
                        mLiteView.syncWeatherForecastSuccessful();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mLiteView.syncWeatherForecastFailure();
                } finally {
                    if (responseBody != null) {
                        responseBody.close();
                    }
                }
            }
        });
    }

    /**
     * Uses the last known GPS fix when GPS is enabled and has one; otherwise it falls back to the
     * network provider.
     */
    private void getLongitudeAndLatitude() { //获取经纬度
        Location location = null;
        try {
            // The context comes from whichever view this presenter was built with.
            LocationManager locationManager = (LocationManager) (mIsLite ? mLiteView.getContext().getSystemService(Context.LOCATION_SERVICE)
                    : mWeatherView.getContext().getSystemService(Context.LOCATION_SERVICE));
            if (locationManager != null) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {     // 判断GPS是否正常启动
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        mLatitude = location.getLatitude(); // 纬度
                        mLongitude = location.getLongitude(); // 经度
                    } else {
                        getLngAndLatWithNetwork();
                    }
                } else {
                    getLngAndLatWithNetwork();
                }
            }
        } catch (SecurityException se) {
            // Without location permission the lookup throws SecurityException, which lands here
            // and leaves the coordinates unchanged.
            Log.i(TAG, "获取经纬度发生异常: " + se.getMessage());
            se.printStackTrace();
        } catch (Exception e) {
            Log.i(TAG, "获取经纬度发生异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only logs; updates are registered just long enough to read the last known network location,
     * and reported positions are ignored.
     */
    private LocationListener mListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i(TAG, "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(TAG, "onProviderEnabled.. provider: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i(TAG, "onProviderDisabled.. provider: " + provider);
        }

        @Override
        public void onLocationChanged(Location location) {
        }
    };

    private void getLngAndLatWithNetwork() {  // 从网络获取经纬度
        try {
            LocationManager locationManager = (LocationManager) (mIsLite ? mLiteView.getContext().getSystemService(Context.LOCATION_SERVICE)
                    : mWeatherView.getContext().getSystemService(Context.LOCATION_SERVICE));
            if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Updates are requested and removed around getLastKnownLocation, so the result is
                // whatever fix the provider already holds, not a fresh one.
                locationManager.requestLocationUpdates(locationManager.NETWORK_PROVIDER, 1000, 0, mListener);      //从基站读取数据
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                locationManager.removeUpdates(mListener);
                if (location != null) {
                    mLatitude = location.getLatitude(); // 纬度
                    mLongitude = location.getLongitude(); // 经度
                }
            }
        } catch (SecurityException se) {
            Log.i(TAG, "获取经纬度 SecurityException.. " + se.getMessage());
            se.printStackTrace();
        } catch (Exception e) {
            Log.i(TAG, "获取经纬度 Exception.." + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     *  获取手机系统的语言
     */
    private void getLanguage() {
        Locale locale = Locale.getDefault();
        // An ISO language code such as "zh" or "en", sent with the forecast request.
        mLanguage = locale.getLanguage();  //获取语种信息（中文zh、英文en）
    }

    /**
     * 温度切换
     */
    private IOdmOpResponse<DegreeSwitchRsp> mDegreeSwitchResponse = new IOdmOpResponse<DegreeSwitchRsp>() {
        @Override
        public void onDataResponse(DegreeSwitchRsp odmWrapperRsp) {
            // Status 0 with action 1 is a read reply and any other action a write acknowledgement;
            // a non-zero status goes to onDegreeSwitchOther.
            if (odmWrapperRsp.getStatus() == 0) {
                if (odmWrapperRsp.getAction() == 1) {
                    mWeatherView.onGetDegreeSwitchSuccessful(odmWrapperRsp);
                } else {
                    mWeatherView.onSetDegreeSwitchSuccessful();
                }
            } else {
                mWeatherView.onDegreeSwitchOther();
            }
        }

        @Override
        public void onActionResult(int result) {
            // A non-zero action result is also reported as onDegreeSwitchOther.
            if (result != 0) {
                mWeatherView.onDegreeSwitchOther();
            }
        }
    };

    /**
     * Minimal callbacks for the compact screen; getContext supplies the location service and the
     * OdmHandle.
     */
    public interface WeatherForecastLite {
        Context getContext();
        void syncWeatherForecastSuccessful();
        void syncWeatherForecastFailure();
    }
}
