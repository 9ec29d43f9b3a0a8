package com.lanriren.band.db.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.ui.activity.FriendCircleActivity;
import com.lanriren.band.ui.activity.HealthHistoryActivity;
import com.lanriren.band.ui.activity.HealthHomeActivity;
import com.lanriren.band.ui.activity.HelpActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.SleepHistoryActivity;
import com.lanriren.band.ui.activity.StepHistoryActivity;

/**
 * 推送消息
 */
public class PushMessage {
    public static final String TAG = "Jxr35";

    /*
     *首页 心率
     * */
    public static final String HEALTH = "app://health";
    /*
     *睡眠
     * */
    public static final String SLEEP = "app://sleep";
    /*
     * 运动
     * */
    public static final String SPORT = "app://sport";
    /*
     * 养生讲堂
     * */
    public static final String HEADLINE = "app://health-headline";
    /*
     * 家庭医生
     * */
    public static final String DOCTOR = "app://family-doctor";
    /*
     * 设备管理
     * */
    public static final String MANAGER = "app://device-manage";
    /*
     * 个人中心
     * */
    public static final String PERSONAL = "app://personal-center";
    /**
     * 个人中心的好友圈
     */
    public static final String PERSONAL_FRIENDS = "app://personal-center/friends";
    /**
     * 个人中心的帮助
     */
    public static final String PERSONAL_HELP = "app://personal-center/help";

    /*
    * 心率
    * */
    public static final String HEALTH_RATE = "app://health/heart-rate";
    /*
     * 血压
     * */
    public static final String HEALTH_PRESSURE = "app://health/blood-pressure";
    /*
     * 血氧
     * */
    public static final String HEALTH_OXYGEN = "app://health/spo2";
    /*
    * 疲劳度
    * */
    public static final String HEALTH_FATIGUE = "app://health/fatigue-analyze";
    /*
     健康详情
     * */
    public static final String HEALTH_HISTORY = "app://health/history";
    /***
     * 计步详情
     */
    public static final String SPORT_HISTORY = "app://sport/history";
    /**
     * 睡眠详情
     */
    public static final String SLEEP_HISTORY = "app://sleep/history";
    /**
     * 运动 跑步
     */
    public static final String SPORT_RUN = "app://sport/run";

    /**
     * 根据推送消息的路径生成跳转的Intent
     */
    public static Intent getIntent(Context context, PushMessage message) {
        // Without a cookie login the user gets the login screen whatever the path, and the path is
        // not passed on to it.
        if (!AppConfig.getCookiesLogin()) {
            return new Intent(context, LoginActivity.class);
        }
        // path must be non-null from here on, since startsWith is called on it directly.
        Log.i(TAG, "path = " + message.path);
        // Any path starting with http, which includes https, opens as a URI with ACTION_VIEW for
        // the system to choose a handler.
        if (message.path.startsWith("http") || message.path.startsWith("https")) {
            Uri uri = Uri.parse(message.path);
            return new Intent(Intent.ACTION_VIEW, uri);
        } else if (PushMessage.SPORT.equalsIgnoreCase(message.path)) {
            return MainActivity.getHeyFragmentIntent(context, 0);
        } else if (PushMessage.SLEEP.equalsIgnoreCase(message.path)) {
            return MainActivity.getHeyFragmentIntent(context, 1);
        } else if (PushMessage.HEALTH.equalsIgnoreCase(message.path) || (message.lessMode
                && (PushMessage.HEALTH_RATE.equalsIgnoreCase(message.path)
                || PushMessage.HEALTH_OXYGEN.equalsIgnoreCase(message.path)
                || PushMessage.HEALTH_PRESSURE.equalsIgnoreCase(message.path)
                || PushMessage.HEALTH_FATIGUE.equalsIgnoreCase(message.path)
                || PushMessage.HEALTH_HISTORY.equalsIgnoreCase(message.path)))) {
            // With lessMode set, the heart rate, oxygen, pressure, fatigue and health history
            // paths all open the main health tab (index 2) instead of their own screens. This
            // combined check must stay ahead of the HEALTH_RATE and later branches, which would
            // otherwise catch those paths first.
            return MainActivity.getHeyFragmentIntent(context, 2);
        } else if (PushMessage.HEALTH_RATE.equalsIgnoreCase(message.path)) {
            return HealthHomeActivity.getHealthActivityIntent(context, 0);
        } else if (PushMessage.HEALTH_OXYGEN.equalsIgnoreCase(message.path)) {
            return HealthHomeActivity.getHealthActivityIntent(context, 1);
        } else if (PushMessage.HEALTH_PRESSURE.equalsIgnoreCase(message.path)) {
            return HealthHomeActivity.getHealthActivityIntent(context, 2);
        } else if (PushMessage.HEALTH_FATIGUE.equalsIgnoreCase(message.path)) {
            return HealthHomeActivity.getHealthActivityIntent(context, 3);
        } else if (PushMessage.SPORT_HISTORY.equalsIgnoreCase(message.path)) {
            return new Intent(context, StepHistoryActivity.class);
        } else if (PushMessage.SLEEP_HISTORY.equalsIgnoreCase(message.path)) {
            return new Intent(context, SleepHistoryActivity.class);
        } else if (PushMessage.HEALTH_HISTORY.equalsIgnoreCase(message.path)) {
            return new Intent(context, HealthHistoryActivity.class);
        } else if (message.path.startsWith(HEADLINE)) {
            // The prefix test above is case-sensitive, unlike the other comparisons, and matches
            // both the bare headline path and any suffix; the bare path opens tab 1 with no id.
            if (PushMessage.HEADLINE.equalsIgnoreCase(message.path)) {
                return MainActivity.getMainActivityIntent(context, 1);
            }
            try {
                int healthId = Integer.parseInt(message.path.replace(HEADLINE + "/", ""));
                return MainActivity.getMainActivityIntent(context, 1, healthId);
            } catch (Exception e) {
                return MainActivity.getMainActivityIntent(context, 1);
            }
        } else if (PushMessage.DOCTOR.equalsIgnoreCase(message.path)) {
            // Doctor, device management and personal center open main screen tabs 2, 3 and 4;
            // headline uses tab 1.
            return MainActivity.getMainActivityIntent(context, 2);
        } else if (PushMessage.MANAGER.equalsIgnoreCase(message.path)) {
            return MainActivity.getMainActivityIntent(context, 3);
        } else if (PushMessage.PERSONAL.equalsIgnoreCase(message.path)) {
            return MainActivity.getMainActivityIntent(context, 4);
        } else if (PushMessage.PERSONAL_FRIENDS.equalsIgnoreCase(message.path)) {
            return new Intent(context, FriendCircleActivity.class);
        } else if (PushMessage.PERSONAL_HELP.equalsIgnoreCase(message.path)) {
            return new Intent(context, HelpActivity.class);
        }
        return MainActivity.getHeyFragmentIntent(context, 0);
    }

    public String title;
    public String content;
    /**
     * When set, the health detail paths are rerouted to the main health tab; see getIntent.
     */
    public boolean lessMode;

    public String path;
}
