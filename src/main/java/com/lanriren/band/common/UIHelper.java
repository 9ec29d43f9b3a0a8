/*
 * Collects static helpers that each build an explicit Intent for one screen of the app and pass it
 * to the given context's startActivity. One more helper, enableByTip, asks the system to turn
 * Bluetooth on. No helper keeps state between calls: each builds a fresh Intent, attaches at most
 * one extra under a fixed string key, and returns as soon as the launch is handed to the system.
 * The receiving screens read those extras by the same keys and types, so the keys here form a
 * contract with them. Only enableByTip expects a later reply, which arrives in the activity's
 * onActivityResult under REQUEST_ENABLE_BT.
 */
package com.lanriren.band.common;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.ui.activity.AboutActivity;
import com.lanriren.band.ui.activity.AboutDetailActivity;
import com.lanriren.band.ui.activity.CameraActivity;
import com.lanriren.band.ui.activity.CurrentEmailActivity;
import com.lanriren.band.ui.activity.CurrentPhoneActivity;
import com.lanriren.band.ui.activity.DeviceAlarmRemindActivity;
import com.lanriren.band.ui.activity.DeviceBindActivity;
import com.lanriren.band.ui.activity.DeviceCommonActivity;
import com.lanriren.band.ui.activity.DeviceDisplayActivity;
import com.lanriren.band.ui.activity.DeviceDisturbActivity;
import com.lanriren.band.ui.activity.DeviceFlipActivity;
import com.lanriren.band.ui.activity.DeviceHeartRateMonitorActivity;
import com.lanriren.band.ui.activity.DeviceLocationActivity;
import com.lanriren.band.ui.activity.DevicePressureMonitorActivity;
import com.lanriren.band.ui.activity.DeviceRateAlignActivity;
import com.lanriren.band.ui.activity.DeviceResetActivity;
import com.lanriren.band.ui.activity.DeviceRestoreActivity;
import com.lanriren.band.ui.activity.DeviceTimeActivity;
import com.lanriren.band.ui.activity.FavoriteInfoActivity;
import com.lanriren.band.ui.activity.ForgetPassActivity;
import com.lanriren.band.ui.activity.FriendAddActivity;
import com.lanriren.band.ui.activity.FriendAddReminderActivity;
import com.lanriren.band.ui.activity.FriendCircleActivity;
import com.lanriren.band.ui.activity.FriendHelpActivity;
import com.lanriren.band.ui.activity.FriendRankActivity;
import com.lanriren.band.ui.activity.FriendSettingsActivity;
import com.lanriren.band.ui.activity.FriendSportInfoActivity;
import com.lanriren.band.ui.activity.HanderFriendDialog;
import com.lanriren.band.ui.activity.HanderRequestDialog;
import com.lanriren.band.ui.activity.HealthFatigueListActivity;
import com.lanriren.band.ui.activity.HealthOxygenListActivity;
import com.lanriren.band.ui.activity.HealthPressureListActivity;
import com.lanriren.band.ui.activity.HeartRateListActivity;
import com.lanriren.band.ui.activity.HelpActivity;
import com.lanriren.band.ui.activity.InitInfoActivity;
import com.lanriren.band.ui.activity.IntelligentActivity;
import com.lanriren.band.ui.activity.IntroductionActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.MetricActivity;
import com.lanriren.band.ui.activity.MyCodeActivity;
import com.lanriren.band.ui.activity.OptionActivity;
import com.lanriren.band.ui.activity.PersonalizationSettingActivity;
import com.lanriren.band.ui.activity.ProtocolActivity;
import com.lanriren.band.ui.activity.QueryFriendDialog;
import com.lanriren.band.ui.activity.RateReportActivity;
import com.lanriren.band.ui.activity.RealTimeRateActivity;
import com.lanriren.band.ui.activity.RegisterActivity;
import com.lanriren.band.ui.activity.RunSettingsActivity;
import com.lanriren.band.ui.activity.RunningListActivity;
import com.lanriren.band.ui.activity.SetPressureActivity;
import com.lanriren.band.ui.activity.target.TargetHomeActivity;
import com.lanriren.band.ui.activity.target.TargetSportActivity;
import com.lanriren.band.ui.activity.target.TargetWeightActivity;
import com.lanriren.band.ui.activity.UpdateEmailActivity;
import com.lanriren.band.ui.activity.UpdateEmailDialog;
import com.lanriren.band.ui.activity.UpdatePhoneActivity;
import com.lanriren.band.ui.activity.UpdatePhoneDialog;
import com.lanriren.band.ui.activity.UserInfoActivity;
import com.lanriren.band.ui.activity.common.CommonAGPSActivity;
import com.lanriren.band.ui.activity.common.CommonTimeViewActivity;
import com.lanriren.band.ui.activity.common.FloatBallActivity;
import com.lanriren.band.ui.activity.device.BrightnessSettingsActivity;
import com.lanriren.band.ui.activity.device.DisplayTimeActivity;
import com.lanriren.band.ui.activity.device.MusicCommandActivity;
import com.lanriren.band.ui.activity.device.ScheduleRemindActivity;
import com.lanriren.band.ui.activity.device.WeChatSportActivity;
import com.lanriren.band.ui.activity.device.WeatherForecastActivity;
import com.lanriren.band.ui.activity.health.HealthEcgListActivity;
import com.lanriren.band.ui.activity.stability.StabilitySettingsActivity;
import com.lanriren.band.ui.activity.target.TargetCalorieActivity;
import com.lanriren.band.ui.activity.target.TargetDistanceActivity;

/**
 * UI
 */
public class UIHelper {
    /**
     * Request code that enableByTip passes to startActivityForResult. The calling activity's
     * onActivityResult must compare against this value to pick out the Bluetooth prompt's answer.
     * It must stay distinct from every other request code that activity uses.
     */
    public static final int REQUEST_ENABLE_BT = 300;

	/**
	 *登录界面
	 */
	public static void showLogin(Context context) {
		// No intent flags are set, so the context must be an Activity. Android refuses
		// startActivity from a service or application context unless FLAG_ACTIVITY_NEW_TASK is
		// added, as showCamera does. The same holds for every helper here that sets no flag.
		Intent intent = new Intent();
		// setClass builds the component from the caller's package name and this class, so
		// LoginActivity must be declared in the manifest. Otherwise startActivity throws
		// ActivityNotFoundException back into the caller.
		intent.setClass(context, LoginActivity.class);
		// startActivity returns before LoginActivity is created, and the calling screen is not
		// finished here. It therefore stays beneath the login screen in the back stack unless the
		// caller finishes it itself.
		context.startActivity(intent);
	}

    /**
     *服务协议
     */
    public static void showProtocol(Context context) {
        // A bare Intent has no action, data or component. The setClass call below is the only
        // thing that gives the system a target, so without it startActivity would find nothing to
        // open.
        Intent intent = new Intent();
        intent.setClass(context, ProtocolActivity.class);
        context.startActivity(intent);
    }

	/**
	 *根主界面
	 */
	public static void showMain(Context context) {
		Intent intent = new Intent();
		// No launch flags are set. Unless the manifest gives MainActivity a launch mode, calling
		// this from a screen above an existing MainActivity stacks a second instance instead of
		// returning to the first.
		intent.setClass(context, MainActivity.class);
		context.startActivity(intent);
	}

    /**
     *显示目标设置界面
     */
    public static void showSportTarget(Context context, int flag) {
        Intent intent = new Intent();
        // The flag is passed through unchecked. Its meaning belongs to TargetSportActivity, and
        // the "flag" key must match the one that activity looks up.
        intent.putExtra("flag", flag);
        // The int extra must be read with getIntExtra under the same key. A receiver that reads
        // "flag" as another type gets null or its default value instead of this number.
        intent.setClass(context, TargetSportActivity.class);
        context.startActivity(intent);
    }

    /**
     *显示体重目标设置界面
     */
    public static void showWeightTarget(Context context) {
        Intent intent = new Intent();
        // Unlike showSportTarget, no "flag" extra is sent, so TargetWeightActivity receives an
        // intent with no extras at all.
        intent.setClass(context, TargetWeightActivity.class);
        context.startActivity(intent);
    }

    /**
     *卡路里目标设置
     */
    public static void showCalorieTarget(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TargetCalorieActivity.class);
        context.startActivity(intent);
    }

    /**
     *距离目标设置
     */
    public static void showDistanceTarget(Context context) {
        Intent intent = new Intent();
        // Like the calorie and weight helpers, this passes no extras, so TargetDistanceActivity
        // gets no value from its caller.
        intent.setClass(context, TargetDistanceActivity.class);
        context.startActivity(intent);
    }

	/**
	 *我的二维码
	 */
	public static void showMyCode(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MyCodeActivity.class);
		context.startActivity(intent);
	}

	/**
	 *目标
	 */
	public static void showTargetHome(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, TargetHomeActivity.class);
		// TargetHomeActivity is opened with no extras. Each call starts a new instance unless its
		// manifest entry sets a launch mode.
		context.startActivity(intent);
	}

    /**
     *用户个人主页
     */
    public static void showUserInfo(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     *关于
     */
    public static void showAbout(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        context.startActivity(intent);
    }

	/**
	 *常见问题帮助
	 */
	public static void showFAQHelp(Context context) {
		Intent intent = new Intent();
		// The screen started is HelpActivity, so callers that want the help screen use
		// showFAQHelp.
		intent.setClass(context, HelpActivity.class);
		context.startActivity(intent);
	}

    /**
     *常用信息设置
     */
    public static void showFavoriteInfo(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FavoriteInfoActivity.class);
        context.startActivity(intent);
    }
    /**
     *显示介绍界面
     */
    public static void showIntroduction(Context context, int flag) {
        Intent intent = new Intent();
        // Same "flag" key convention as showSportTarget. The values are interpreted by
        // IntroductionActivity.
        intent.putExtra("flag", flag);
        // Nothing here checks whether IntroductionActivity is already showing. Two calls, even
        // with the same flag, start two instances under the default launch mode.
        intent.setClass(context, IntroductionActivity.class);
        context.startActivity(intent);
    }

    /**
     *显示设备绑定界面
     */
    public static void showDeviceList(Context context, int flag) {
        Intent intent = new Intent();
        // Same "flag" key convention. The values are interpreted by DeviceBindActivity, not here.
        intent.putExtra("flag", flag);
        // The flag goes only to DeviceBindActivity, which is the screen showDeviceList opens.
        // Callers that want the binding screen must call this method and supply a flag.
        intent.setClass(context, DeviceBindActivity.class);
        context.startActivity(intent);
    }

    /**
     *显示朋友圈界面
     */
    public static void showFriends(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FriendCircleActivity.class);
        context.startActivity(intent);
    }



    /**
     *添加朋友
     */
    public static void showFriendAdd(Context context)
    {
        // The two-argument constructor sets the same explicit component that setClass sets in the
        // other helpers, so the two styles give identical intents.
        Intent intent = new Intent(context, FriendAddActivity.class);
        context.startActivity(intent);
    }

    /**
     *朋友模式设置
     */
    public static void showFriendSettings(Context context)
    {
        Intent intent = new Intent(context, FriendSettingsActivity.class);
        context.startActivity(intent);
    }


    /**
     *好友排名
     */
    public static void showFriendRank(Context context)
    {
        // FriendRankActivity receives no extras, so it gets no Friend or user from the caller.
        Intent intent = new Intent(context, FriendRankActivity.class);
        context.startActivity(intent);
    }

    /**
     *好友帮助
     */
    public static void showFriendHelp(Context context)
    {
        Intent intent = new Intent(context, FriendHelpActivity.class);
        context.startActivity(intent);
    }

    /**
     *添加关注
     */
    public static void showAddFriendReminder(Context context)
    {
        // Unlike the Friend helpers further down, FriendAddReminderActivity is started with no
        // extras.
        Intent intent = new Intent(context, FriendAddReminderActivity.class);
        context.startActivity(intent);
    }

    /**
     *关于详情
     */
    public static void showAboutDetail(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, AboutDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     *显示设置界面
     */
    public static void showOption(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OptionActivity.class);
        context.startActivity(intent);
    }

    /**
     *好友请求
     */
    public static void showHanderRequest(Context context, Friend friend)
    {
        Intent intent = new Intent();
        // The Bundle only carries the value. putExtras copies its entries into the intent's own
        // extras, so the result is the same as calling intent.putExtra("friend", friend) directly.
        Bundle bundle = new Bundle();
        // putSerializable only accepts a Serializable, so Friend must stay Serializable for this
        // to compile. A null friend is stored as-is, so the dialog has to cope with a missing
        // value. The "friend" key is shared by all four Friend helpers; renaming it means changing
        // every receiving screen.
        bundle.putSerializable("friend",friend);
        intent.putExtras(bundle);
        intent.setClass(context, HanderRequestDialog.class);
        // Extras are marshalled through the system, so HanderRequestDialog reads a deserialized
        // Friend rather than the caller's instance. Changes it makes to that object are not seen
        // by the caller.
        context.startActivity(intent);
    }

    /**
     *好友处理
     */
    public static void showHanderFriend(Context context, Friend friend)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Same "friend" key as showHanderRequest. It must match what HanderFriendDialog looks up,
        // and null is passed through unchanged.
        bundle.putSerializable("friend",friend);
        intent.putExtras(bundle);
        intent.setClass(context, HanderFriendDialog.class);
        // HanderFriendDialog is launched through startActivity, which only starts activities.
        // Despite its name, it must therefore be declared in the manifest as an activity.
        context.startActivity(intent);
    }

    /**
     *查询好友
     */
    public static void showQueryFriend(Context context, Friend friend)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Same "friend" key. It must match what QueryFriendDialog looks up.
        bundle.putSerializable("friend",friend);
        intent.putExtras(bundle);
        intent.setClass(context, QueryFriendDialog.class);
        // Passing one Friend to both showHanderFriend and showQueryFriend yields two independent
        // deserialized copies, one for each launch.
        context.startActivity(intent);
    }

    /**
     *好友运动详情
     */
    public static void showFriendInfo(Context context, Friend friend) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Same "friend" key. It must match what FriendSportInfoActivity looks up.
        bundle.putSerializable("friend", friend);
        intent.putExtras(bundle);
        // FriendSportInfoActivity gets the Friend object whole. Any field it needs must already be
        // filled in before this call, because this method loads nothing.
        intent.setClass(context, FriendSportInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     *闹钟设置
     */
    public static void showAlarmClock(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceAlarmRemindActivity.class);
        context.startActivity(intent);
    }

    /**
     *个性化设置
     */
    public static void showPersonalizationPage(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, PersonalizationSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     *个性化照相
     */
    public static void showCamera(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, CameraActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context as well. Drop it
        // only if every caller passes an Activity.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        // When called from an Activity, FLAG_ACTIVITY_NEW_TASK places CameraActivity in the task
        // that matches its affinity. With the default affinity, that is the caller's own task.
        context.startActivity(intent);
    }

    /**
     *个性照相
     */
    public static void showCameraAndPicture(Context context)
    {
        Intent intent = new Intent();
        // The "Camera" key must match what CameraActivity looks up. showCamera leaves it unset, so
        // the two entry points differ only in this value.
        intent.putExtra("Camera",true);
        intent.setClass(context, CameraActivity.class);
        // The same flag as in showCamera is kept, so both camera entry points accept the same
        // kinds of context.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity(intent);
    }

    /**
     *防丢器
     */
    public static void showAntiLost(Context context)
    {
        Intent intent = new Intent();
        // The screen started is DeviceLocationActivity; the class set here, not the method name
        // showAntiLost, decides what appears.
        intent.setClass(context, DeviceLocationActivity.class);
        context.startActivity(intent);
    }

    /**
     *智能设置
     */
    public static void showIntelligent(Context context)
    {
        Intent intent = new Intent();
        // IntelligentActivity is opened with no extras, so it must gather whatever it shows by
        // itself.
        intent.setClass(context, IntelligentActivity.class);
        context.startActivity(intent);
    }

    /**
     *心率表
     */
    public static void showHeartList(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, HeartRateListActivity.class);
        context.startActivity(intent);
    }

    /**
     *实时心率
     */
    public static void showRealTimeHeartRate(Context context)
    {
        Intent intent = new Intent();
        // RealTimeRateActivity receives no extras, so this method identifies neither a device nor
        // a stored record.
        intent.setClass(context, RealTimeRateActivity.class);
        context.startActivity(intent);
    }

    /**
     *健康血压表
     */
    public static void showHealthBloodPressureList(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, HealthPressureListActivity.class);
        context.startActivity(intent);
    }

    /**
     *健康血氧表
     */
    public static void showHealthBloodOxygenList(Context context)
    {
        Intent intent = new Intent();
        // Like the other health list helpers, this passes nothing to HealthOxygenListActivity, so
        // it must decide on its own which records to list.
        intent.setClass(context, HealthOxygenListActivity.class);
        context.startActivity(intent);
    }

    /**
     *心电列表
     */
    public static void showEcgList(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HealthEcgListActivity.class);
        context.startActivity(intent);
    }

    /**
     *健康疲劳表
     */
    public static void showHealthFatigueList(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, HealthFatigueListActivity.class);
        context.startActivity(intent);
    }

    /**
     *心率报告
     */
    public static void showHeartReport(Context context, HeartRate hr)
    {
        Intent intent = new Intent();
        // This follows the same Bundle route as the Friend helpers. putExtras copies the "heart"
        // entry into the intent, so the Bundle is not needed after the next line.
        Bundle bundle = new Bundle();
        // Uses the key "heart", not "friend". A null hr is stored as-is, and HeartRate must stay
        // Serializable for putSerializable to accept it.
        bundle.putSerializable("heart",hr);
        intent.putExtras(bundle);
        intent.setClass(context, RateReportActivity.class);
        // RateReportActivity reads a deserialized HeartRate copy. Changes it makes do not reach
        // the object the caller holds.
        context.startActivity(intent);
    }

    /**
     *修改手机
     */
    public static void showUpdatePhone(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, UpdatePhoneActivity.class);
        context.startActivity(intent);
    }

    /**
     *修改手机填写对话框
     */
    public static void showUpdatePhoneDialog(Context context)
    {
        Intent intent = new Intent();
        // UpdatePhoneDialog is started through startActivity, so it is an activity with its own
        // manifest entry, like every other target here.
        intent.setClass(context, UpdatePhoneDialog.class);
        context.startActivity(intent);
    }

    /**
     *修改邮箱
     */
    public static void showUpdateEmial(Context context)
    {
        Intent intent = new Intent();
        // showUpdateEmial starts UpdateEmailActivity. Its dialog counterpart,
        // showUpdateEmailDialog below, starts UpdateEmailDialog instead.
        intent.setClass(context, UpdateEmailActivity.class);
        context.startActivity(intent);
    }

    /**
     *修改邮箱填写对话框
     */
    public static void showUpdateEmailDialog(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, UpdateEmailDialog.class);
        context.startActivity(intent);
    }

    /**
     *当前手机
     */
    public static void showCurrentPhone(Context context)
    {
        Intent intent = new Intent();
        // CurrentPhoneActivity gets no phone number from here; whatever number it shows comes from
        // elsewhere.
        intent.setClass(context, CurrentPhoneActivity.class);
        context.startActivity(intent);
    }

    /**
     *当前邮箱
     */
    public static void showCurrentEmail(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, CurrentEmailActivity.class);
        context.startActivity(intent);
    }

    /**
     *反腕设置
     */
    public static void showFanWan(Context mContext) {
        Intent intent = new Intent();
        // showFanWan opens DeviceFlipActivity. The mContext parameter is an ordinary argument, not
        // a stored field, so nothing is kept once the call returns.
        intent.setClass(mContext, DeviceFlipActivity.class);
        mContext.startActivity(intent);
    }

    /**
     *勿扰设置
     */
    public static void showMute(Context mContext) {
        Intent intent = new Intent();
        // showMute opens DeviceDisturbActivity and sends nothing to the band itself.
        intent.setClass(mContext, DeviceDisturbActivity.class);
        mContext.startActivity(intent);
    }

    /**
     *重启手环
     */
    public static void showReboot(Context mContext) {
        Intent intent = new Intent();
        // showReboot only opens DeviceResetActivity; no reboot command is sent from this method.
        // Any device action happens inside that screen.
        intent.setClass(mContext, DeviceResetActivity.class);
        mContext.startActivity(intent);
    }

    /**
     *恢复出厂设置
     */
    public static void showRestore(Context mContext) {
        Intent intent = new Intent();
        // Likewise, showRestore only navigates. The factory restore is not started by this method.
        intent.setClass(mContext, DeviceRestoreActivity.class);
        mContext.startActivity(intent);
    }

    /**
     *时间设置
     */
    public static void showTimeSetting(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, DeviceTimeActivity.class);
        mContext.startActivity(intent);
    }

    /**
     *测量校准
     */
    public static void showRateAlignSetting(Context mContext) {
        Intent intent = new Intent();
        // DeviceRateAlignActivity is started with no extras, so no calibration values travel with
        // the intent.
        intent.setClass(mContext, DeviceRateAlignActivity.class);
        mContext.startActivity(intent);
    }

    /**
     *单位设置
     */
    public static void showMetric(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MetricActivity.class);
        context.startActivity(intent);
    }

    /**
     *定时测血压
     */
    public static void showBpTimingMonitor(Context context) {
        Intent intent = new Intent();
        // showBpTimingMonitor and showHrTimingMonitor differ only in the target class; neither
        // passes any monitoring setting.
        intent.setClass(context, DevicePressureMonitorActivity.class);
        context.startActivity(intent);
    }

    /**
     *定时测心率
     */
    public static void showHrTimingMonitor(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceHeartRateMonitorActivity.class);
        context.startActivity(intent);
    }

    /**
     *通用设置
     */
    public static void showCommonSettings(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceCommonActivity.class);
        context.startActivity(intent);
    }

    /**
     *显示设置
     */
    public static void showOrientation(Context context) {
        Intent intent = new Intent();
        // showOrientation starts DeviceDisplayActivity, so callers that want that display screen
        // use this method.
        intent.setClass(context, DeviceDisplayActivity.class);
        context.startActivity(intent);
    }

    /**
     *微信运动
     */
    public static void showWeChatSport(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WeChatSportActivity.class);
        context.startActivity(intent);
    }

    /**
     *天气预报
     */
    public static void showWeatherForecast(Context context) {
        Intent intent = new Intent();
        // WeatherForecastActivity is opened with no extras, so no location or forecast data is
        // passed from here.
        intent.setClass(context, WeatherForecastActivity.class);
        context.startActivity(intent);
    }

    /**
     *音乐控制
     */
    public static void showMusicCommand(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MusicCommandActivity.class);
        context.startActivity(intent);
    }

    /**
     *亮屏时间
     */
    public static void showDisplayTime(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DisplayTimeActivity.class);
        context.startActivity(intent);
    }

    /**
     *亮度设置
     */
    public static void showBrightnessSettings(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BrightnessSettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     *时间界面设置
     */
    public static void showCommonTimeView(Context context) {
        Intent intent = new Intent();
        // CommonTimeViewActivity takes no extras, the same as the other screens in the common
        // package here.
        intent.setClass(context, CommonTimeViewActivity.class);
        context.startActivity(intent);
    }

    /**
     *AGPS设置
     */
    public static void showAGPS(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CommonAGPSActivity.class);
        context.startActivity(intent);
    }

    /**
     *悬浮球
     */
    public static void showFloatBall(Context context) {
        Intent intent = new Intent();
        // FloatBallActivity is started like any other screen. This method does not draw anything
        // over other apps itself.
        intent.setClass(context, FloatBallActivity.class);
        context.startActivity(intent);
    }

    /**
     *日程提醒
     */
    public static void showScheduleRemind(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ScheduleRemindActivity.class);
        context.startActivity(intent);
    }

    /**
     *稳定性设置
     */
    public static void showStabilitySettings(Context context) {
        Intent intent = new Intent();
        // StabilitySettingsActivity receives no extras from this helper.
        intent.setClass(context, StabilitySettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 注册
     * @param context
     */
    public static void showRegister(Context context) {
        Intent intent = new Intent();
        // The registration and password screens take no extras, so any phone number or email typed
        // on a previous screen is not carried over by these helpers.
        intent.setClass(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 忘记密码
     * @param context
     */
    public static void showForgetPassword(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ForgetPassActivity.class);
        context.startActivity(intent);
    }

    /**
     *蓝牙提醒
     */
    public static void enableByTip(Activity activity) {
        // Takes an Activity rather than a Context because only an Activity can start another for a
        // result. The system shows its own prompt asking the user to turn Bluetooth on. The answer
        // arrives later, in onActivityResult with REQUEST_ENABLE_BT, as RESULT_OK or
        // RESULT_CANCELED. Nothing here can tell whether Bluetooth ended up enabled.
        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The request code 300 is non-negative, which startActivityForResult needs in order to
        // return a result at all. If the activity is a FragmentActivity, 300 also fits within the
        // lower 16 bits it allows. On recent Android releases this intent also needs the
        // BLUETOOTH_CONNECT permission to be granted.
        activity.startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
    }

    /**
     *智能压力
     */
    public static void showSetPressure(Context context) {
        // The constructor form gives the same explicit intent as setClass. SetPressureActivity is
        // reached with no extras.
        Intent intent = new Intent(context, SetPressureActivity.class);
        context.startActivity(intent);
    }

    /**
     *初始化信息
     */
    public static void showInitInfo(Context context) {
        // The back stack is not cleared here, so the caller remains beneath InitInfoActivity
        // unless it finishes itself.
        Intent intent = new Intent(context, InitInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     *跑步设置
     */
    public static void showRunSettingActivity(Context context) {
        Intent intent = new Intent(context, RunSettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     *运动列表
     */
    public static void showRunListActivity(Context context) {
        Intent intent = new Intent(context, RunningListActivity.class);
        // RunningListActivity is opened with no extras. As with every helper that sets no flag,
        // the context passed in must be an Activity.
        context.startActivity(intent);
    }



}
