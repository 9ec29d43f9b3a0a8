/*
 * Answers which capabilities the connected device reports by checking feature keys stored in
 * AppConfig, and refreshes that store from the server. updateDeviceFeatures fetches a JSON array
 * of feature objects, collects every key into a set, and saves per-feature options: the display
 * time range, home style options and personalized page options. It then stores the set and
 * notifies the listener. The query methods only read AppConfig, so they reflect what the last
 * completed fetch saved, and none of them starts a fetch.
 */
package com.lanriren.band.models;

import android.util.Log;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFeatures {

    private static String TAG = "DeviceFeatures";
    /**
     * 是否支持显示时间
     * @return
     */
    public static boolean isSupportDisplayTime(){
        // Each support check is an exact Set.contains match against the keys saved by
        // updateDeviceFeatures. For example, "sport-plus-v2" alone does not make isSupportSport
        // true.
        return AppConfig.getDeviceFeatures().contains("screen-lighting-time");
    }


    /**
     * Returns the value saved while parsing the screen-lighting-time feature: its options'
     * min-second (0 if that key is absent), or 4 when the feature came without options.
     */
    public static int getDisplayTimeMin(){
        return AppConfig.getDisplayTimeMin();
    }

    /**
     * Counterpart of getDisplayTimeMin: max-second from the options, or 15 when there were none.
     */
    public static int getDisplayTimeMax(){
        return AppConfig.getDisplayTimeMax();
    }
    /**
     * 是否支持时间界面设置
     * @return
     */
    public static boolean isSupportTimeUI(){
        return AppConfig.getDeviceFeatures().contains("time-ui");
    }


    public static boolean isSupportSport(){
        return AppConfig.getDeviceFeatures().contains("sport-plus");
    }

    public static boolean isSupportSportV2(){
        return AppConfig.getDeviceFeatures().contains("sport-plus-v2");
    }

    public static boolean isSupportHeartRatePlus(){
        return AppConfig.getDeviceFeatures().contains("heart-rate-plus");
    }

    /**
     * 是否支持AGPS文件更新
     * @return
     */
    public static boolean isSupportAGPS() {
        return AppConfig.getDeviceFeatures().contains("AGPS-file-update");
    }


    /**
     * 是否支持设备升级
     * @return
     */
    public static boolean isSupportDeviceUpdate() {
        return AppConfig.getDeviceFeatures().contains("device-file-update");
    }

    /**
     * 设备OTA升级是否需要压缩
     * @return
     */
    public static boolean isFileNeedCompression(){
        return AppConfig.getDeviceFeatures().contains("device-file-compression");
    }

    /**
     * 是否支持单页面OTA升级
     */
    public static boolean isSupportSinglePageOta() {
        return AppConfig.getDeviceFeatures().contains("single-page-ota");
    }

    /**
     * 是否支持横竖屏切换
     */
    public static boolean isSupportHorizontalVerticalScreenSwitch() {
        return AppConfig.getDeviceFeatures().contains("horizontal-vertical-screen-switch");
    }

    /**
     * 是否支持DIY个性化页面
     */
    public static boolean isSupportDiyPersonalizedPage() {
        return AppConfig.getDeviceFeatures().contains("diy-personalized-page");
    }

    /**
     * 是否支持首页风格切换
     */
    public static boolean isSupportHomeStyleSwitch() {
        return AppConfig.getDeviceFeatures().contains("home-style-switch");
    }

    /**
     * 获取首页风格切换选项
     * @return
     */
    public static List<HomeStyleSwitchOption> getHomeStyleSwitchOptions() {
        // Each array element yields one option from its type and image. A missing type becomes 0
        // and a missing image an empty string. An element that is not an object is skipped after
        // its stack trace is printed, so the list can be shorter than the array. A null array
        // gives an empty list.
        JSONArray array = AppConfig.getHomeStyleSwitchOptions();
        List<HomeStyleSwitchOption> list = new ArrayList<>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    list.add(new HomeStyleSwitchOption(jsonObject.optInt("type"), jsonObject.optString("image")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * 获取DIY个性化页面的宽
     * @return
     */
    public static int getDiyPersonalizedPageWidth() {
        // Falls back to -1 when the stored options have no numeric width. The same fallback
        // applies to height below.
        return AppConfig.getPersonalizedPageOptions().optInt("width", -1);
    }

    /**
     * 获取DIY个性化页面的高
     * @return
     */
    public static int getDiyPersonalizedPageHeight() {
        return AppConfig.getPersonalizedPageOptions().optInt("height", -1);
    }

    /**
     * 是否支持定时测量血压
     * @return
     */
    public static boolean isSupportRegularlyBloodPressure() {
        return AppConfig.getDeviceFeatures().contains("regularly-blood-pressure");
    }

    /**
     * 是否支持心电图ecg
     * @return
     */
    public static boolean isSupportEcg() {
        return AppConfig.getDeviceFeatures().contains("app-simulation-ecg");
    }

    /**
     * 是否支持血压
     * @return
     */
    public static boolean isSupportBloodPressure() {
        return AppConfig.getDeviceFeatures().contains("blood-pressure");
    }


    /**
     * 是否支持天气预报
     */
    public static boolean isSupportWeatherForecast() {
        return AppConfig.getDeviceFeatures().contains("weather-forecast");
    }

    /**
     * 是否支持音乐控制
     * @return
     */
    public static boolean isSupportMusicCommand() {
        return AppConfig.getDeviceFeatures().contains("music-ctrl");
    }

    /**
     * 是否支持设备日程
     * @return
     */
    public static boolean isSupportSchedule() {
        return AppConfig.getDeviceFeatures().contains("users-schedule");
    }

    public static boolean isSupportDeviceDisplay(){
        return AppConfig.getDeviceFeatures().contains("turn-screen-lighting-clock-ui");
    }

    /**
     * Returns one code from the feature set: 0 when blood-pressure is present, even if spo2 is
     * also present. It returns -1 when only spo2 is present, and -2 when neither is.
     */
    public static int getBloodLevel() {
        Set<String> deviceSet = AppConfig.getDeviceFeatures();

        Log.i(TAG, "getBloodLevel.. deviceSet: " + deviceSet);
        if(deviceSet.contains("blood-pressure")){
            return 0;
        } else if(deviceSet.contains("spo2")){
            return -1;
        }
        else{
            return -2;
        }
    }


    /**
     * 获取设备支持的特性。
     */
    public static void updateDeviceFeatures(String mac,String sn, DeviceFeaturesFechedListener listener) {
        Callback responseCallback = new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                int responseCode = response.code();
                // The whole body is read once, before the status check, so the error log can
                // include it.
                String responseBody = response.body().string();
                // A non-200 reply is logged with a RuntimeException to capture a stack trace.
                // Nothing is stored and the listener is not called.
                if(responseCode != 200) {
                    Log.e(TAG, "OkHttpUtils.getDeviceFeatures failed onResponse: " + responseBody,
                            new RuntimeException("OkHttpUtils.getDeviceFeatures failed onResponse: " + responseBody));
                    return;
                }

                String key;
                JSONObject json;
                // The set starts empty, so a completed fetch replaces the previous features
                // entirely. An empty array stores an empty set and still notifies the listener.
                Set<String> set = new HashSet<>();
                try {
                    JSONArray array = new JSONArray(responseBody);
                    Log.i(TAG, "device-features onResponse: " + responseBody);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            json = array.getJSONObject(i);
                            // getString throws if an element lacks "key", which ends the whole
                            // parse: the set is not stored and the listener is not called. Options
                            // already saved for earlier elements remain in AppConfig.
                            key = json.getString("key");
                            set.add(key);
                            if ("screen-lighting-time".equals(key)) {
                                JSONObject optJson = json.optJSONObject("options");
                                if(optJson != null) {
                                    // optInt yields 0 when min-second or max-second is missing.
                                    AppConfig.setDisplayTimeMin(optJson.optInt("min-second"));
                                    AppConfig.setDisplayTimeMax(optJson.optInt("max-second"));
                                }
                                else{
                                    // 默认屏幕点亮时间
                                    AppConfig.setDisplayTimeMin(4);
                                    AppConfig.setDisplayTimeMax(15);
                                }
                            }

                            if ("home-style-switch".equals(key)) {
                                // optJSONArray yields null when options is absent or not an array.
                                // Storing null makes getHomeStyleSwitchOptions return an empty
                                // list.
                                AppConfig.setHomeStyleSwitchOptions(json.optJSONArray("options"));
                            }

                            if ("diy-personalized-page".equals(key)) {
                                // optJSONObject likewise yields null when options is absent or not
                                // an object, and that null is what gets stored.
                                AppConfig.setDiyPersonalizedPageOptions(json.optJSONObject("options"));
                            }
                        }
                    }
                    // The set is saved only after every element has parsed, and the listener is
                    // called only after that save.
                    AppConfig.setDeviceFeatures(set);
                    listener.onDeviceFeaturesFeched();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // If mac or sn is null, no request is made and the listener is never called.
        if(mac != null && sn!=null)
            OkHttpUtils.getDeviceFeatures(mac,sn, responseCallback);
    }


    /**
     * Called at most once per update, only after a successful fetch and parse.
     */
    public interface DeviceFeaturesFechedListener {
        void onDeviceFeaturesFeched();
    }
}
