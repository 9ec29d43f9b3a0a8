/*
 * Keeps the app's saved settings and cached readings in two SharedPreferences files, both opened
 * by initConfig. initConfig must run before any other accessor, because until then the two static
 * fields are null. Most methods are getter and setter pairs that write one key with apply() and
 * read it back with a fixed default. The first file holds account, device, measurement,
 * sync-cursor and display values, and logout wipes it along with the local database tables. The
 * second file holds values that logout leaves alone: the guide flag, the time difference, the ad
 * state and alarm names. Language helpers derive a language tag from the Context's current locale.
 */
package com.lanriren.band.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanriren.band.cache.WeatherForecast;
import com.lanriren.band.db.bean.FeedBackBean;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.db.sqlitedal.BandSportDAL;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.RealRateDAL;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepTotalDAL;
import com.lanriren.band.event.StopConnectEvent;
import com.lanriren.band.http.OkHttpUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** App所有SharedPreferences配置读写 */
public class AppConfig {

	/**
	 * File name of the preferences store that logout() clears in full, so every key written
	 * through mAppDataSpf reads back as its default after logout.
	 */
	private static final String APP_DATA_PRE = "HeroBand_app_data";
	/**
	 * File name of the preferences store that logout() never touches, so keys written through
	 * mLongTimeSpf survive logout.
	 */
	private static final String LONG_DATA_PRE = "HeroBand_long_time";
	/**
	 * Both stores stay null until initConfig assigns them; any accessor called earlier throws
	 * NullPointerException.
	 */
	private static SharedPreferences mAppDataSpf;
	private static SharedPreferences mLongTimeSpf;
	//语言设置
	public static String sLanguage = "";
	public static boolean sIsAntiLost = false;

	/** 初始化配置数据 */
	public static void initConfig(Context mContext) {
		// Locale.getLanguage() gives only the lowercase language code, for example "zh" for both
		// zh_CN and zh_TW, so the country must be checked separately.
		sLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
		// Only Chinese with country TW or HK becomes "zh-Hant". A zh_CN locale keeps "zh", and
		// en_US keeps "en".
		if (isChinese(mContext) && isChineseTw(mContext)) {
			sLanguage = "zh-Hant";
		}
		// Both files are opened with MODE_PRIVATE; the handles are cached statically and reused by
		// every accessor below.
		mAppDataSpf = mContext.getSharedPreferences(APP_DATA_PRE, Context.MODE_PRIVATE);
		mLongTimeSpf = mContext.getSharedPreferences(LONG_DATA_PRE, Context.MODE_PRIVATE);
	}

	/** 初次安装APP app引导页  true 为第一次安装 反之 */
	public static boolean getInitGuideHelp() {
		// Kept in the long-lived file, so logging out does not reset it; an absent key reads
		// false.
		return mLongTimeSpf.getBoolean("init_guide_help", false);
	}

	public static void setInitGuideHelp(boolean is_init_help) {
		mLongTimeSpf.edit().putBoolean("init_guide_help", is_init_help).apply();
	}

	public static boolean getNewAccount() {
		// Kept in the file logout clears, so it reads false again after logout.
		return mAppDataSpf.getBoolean("register_third_account", false);
	}

	public static void setNewAccount(boolean newAccount) {
		mAppDataSpf.edit().putBoolean("register_third_account", newAccount).apply();
	}

	public static void setLanguage(Context mContext) {
		// Applies the same "zh-Hant" mapping for traditional Chinese as initConfig.
		sLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
		if (isChinese(mContext) && isChineseTw(mContext)) {
			sLanguage = "zh-Hant";
		}
		// sLanguage is assigned before OkHttpUtils.setLanguage() is called, so anything that call
		// reads from sLanguage sees the new value.
		OkHttpUtils.setLanguage();
	}

	/**
	 * Returns the raw language code without the zh-Hant mapping and leaves sLanguage unchanged; a
	 * zh_TW locale gives "zh" here.
	 */
	public static String getLanguage(Context mContext) {
		return mContext.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Builds a new UserInfo from the stored keys on every call. Absent keys fall back to empty
	 * strings, 0 for gender, user id and register time, "175" for height and "50000" for weight.
	 * Changes to the returned object are not saved until it is passed to setUserInfo.
	 */
	public static UserInfo getUserInfo() {
		UserInfo userinfo = new UserInfo();
		userinfo.setMobile(mAppDataSpf.getString("phone", ""));
		userinfo.setEmail(mAppDataSpf.getString("email", ""));
		userinfo.setNickname(mAppDataSpf.getString("nick_name", ""));
		userinfo.setGender(mAppDataSpf.getInt("gender", 0));
		userinfo.setAvatar(mAppDataSpf.getString("avatar", ""));
		userinfo.setHeight(mAppDataSpf.getString("height", "175"));
		userinfo.setWeight(mAppDataSpf.getString("weight", "50000"));
		userinfo.setUserId(mAppDataSpf.getInt("user_id", 0));
		userinfo.setBirthday(mAppDataSpf.getString("birthday", ""));
		userinfo.setPassword(mAppDataSpf.getString("password", ""));
		userinfo.setOpenId(mAppDataSpf.getString("open_id", ""));
		userinfo.setRegisterTime(mAppDataSpf.getLong("register_time", 0));
		return userinfo;
	}

	public static void setUserInfo(UserInfo userinfo) {
		// All twelve fields go into one editor, so they are written together. After apply() they
		// are readable at once even though the disk write finishes later. A
		// StopConnectEvent(false) is then posted, which differs from the true flag logout posts.
		mAppDataSpf.edit()
				.putInt("user_id", userinfo.getUserId())
				.putInt("gender", userinfo.getGender())
				.putString("phone", userinfo.getMobile())
				.putString("email", userinfo.getEmail())
				.putString("avatar", userinfo.getAvatar())
				.putString("weight", userinfo.getWeight())
				.putString("height", userinfo.getHeight())
				.putString("birthday", userinfo.getBirthday())
				.putString("password", userinfo.getPassword())
				.putString("nick_name", userinfo.getNickname())
				.putString("open_id", userinfo.getOpenId())
				.putLong("register_time", userinfo.getRegisterTime())
				.apply();
		//修改用户信息解绑手环
		EventBus.getDefault().post(new StopConnectEvent(false));
	}

	/**
	 * Uses the same "phone" key that getUserInfo and setUserInfo use, so a value written here
	 * shows up in the next getUserInfo result.
	 */
	public static void setPhone(String phone) {
		mAppDataSpf.edit().putString("phone", phone).apply();
	}

	public static String getPhone() {
		return mAppDataSpf.getString("phone", "");
	}

	public static void setEmail(String email) {
		mAppDataSpf.edit().putString("email", email).apply();
	}

	public static String getEmail() {
		return mAppDataSpf.getString("email", "");
	}

	/**
	 * This class has no single-key setter for user_id; setUserInfo is the only method here that
	 * writes it.
	 */
	public static int getUserId() {
		return mAppDataSpf.getInt("user_id", 0);
	}

	/**
	 * Same key as the register time in getUserInfo and setUserInfo; an absent value reads as 0.
	 */
	public static void setRegisterTime(long time){
		mAppDataSpf.edit().putLong("register_time", time).apply();
	}

	public static long getRegisterTime(){
		return mAppDataSpf.getLong("register_time", 0);
	}

	public static void setAvatar(String avatar) {
		mAppDataSpf.edit().putString("avatar", avatar).apply();
	}

	public static String getAvatar() {
		return mAppDataSpf.getString("avatar", "");
	}

	public static void setNickName(String userName) {
		mAppDataSpf.edit().putString("nick_name", userName).apply();
	}

	public static String getNickName() {
		return mAppDataSpf.getString("nick_name", "");
	}

	public static void setGender(int gender) {
		mAppDataSpf.edit().putInt("gender", gender).apply();
	}

	public static int getGender() {
		return mAppDataSpf.getInt("gender", 0);
	}

	/**统一提供厘米单位*/
	public static void setHeight(String height) {
		mAppDataSpf.edit().putString("height", height).apply();
	}

	/**
	 * Falls back to "160" when nothing was stored; the value is kept as a string, not a number.
	 */
	public static String getHeight() {
		return mAppDataSpf.getString("height", "160");
	}

	/**统一提供克单位*/
	public static void setWeight(String weight) {
		mAppDataSpf.edit().putString("weight", weight).apply();
	}

	/**
	 * The value is kept as a string, and "50000" is returned when nothing was stored.
	 */
	public static String getWeight() {
		return mAppDataSpf.getString("weight", "50000");
	}

	public static void setBirthday(String birthday) {
		mAppDataSpf.edit().putString("birthday", birthday).apply();
	}

	public static String getBirthday() {
		// Falls back to "1999-1-1" here, while getUserInfo reads the same key with an empty-string
		// default.
		return mAppDataSpf.getString("birthday", "1999-1-1");
	}

	public static void setSportTarget(int target) {
		mAppDataSpf.edit().putInt("sport_target", target).apply();
	}

	/**
	 * Returns 5000 until a target is saved; logout clears it back to that default.
	 */
	public static int getSportTarget() {
		return mAppDataSpf.getInt("sport_target", 5000);
	}

	//卡路里目标(kcal)
	public static void setCalorieTarget(int target) {
		mAppDataSpf.edit().putInt("calorie_target", target).apply();
	}

	public static int getCalorieTarget() {
		// Defaults to 500, the smallest value the calorie picker offers.
		return mAppDataSpf.getInt("calorie_target", 500);
	}

	//距离目标(km)
	public static void setDistanceTarget(int distance) {
		mAppDataSpf.edit().putInt("distance_target", distance).apply();
	}

	public static int getDistanceTarget() {
		// Defaults to 5, the smallest value the distance picker offers.
		return mAppDataSpf.getInt("distance_target", 5);
	}

	/**
	 * A string target with an empty-string default, so callers must handle "" before parsing it.
	 */
	public static void setWeightTarget(String weightTarget){mAppDataSpf.edit().putString("weight_target", weightTarget).apply();}

	public static String getWeightTarget(){ return mAppDataSpf.getString("weight_target", "");}

	/**
	 * Runs three steps in order. It clears the whole account file, including login state, device
	 * address, sync ids and times, and targets. It then deletes all rows from eleven DAL tables
	 * plus the feedback records. Finally it posts StopConnectEvent(true). The long-lived file,
	 * with its guide flag, time difference, ad state and alarm names, is kept.
	 */
	public static void logout() {
		// clear() with no puts in the same editor removes every key, so all getters return their
		// defaults afterwards. For example, getSyncRateId() gives 0 and getLogin() gives false.
		mAppDataSpf.edit().clear().apply();
		// Emptying the tables along with the preferences leaves both the stored records and their
		// sync cursors at their starting state.
		new StepDetailsDAL().deleteAll();
		new StepTotalDAL().deleteAll();
		new SleepDetailsDAL().deleteAll();
		new HeartRateDAL().deleteAll();
		new BloodOxygenDAL().deleteAll();
		new BloodPressureDAL().deleteAll();
		new FatigueDAL().deleteAll();
		new RealRateDAL().deleteAll();
		//删除跑步表数据
		new RunDisplayDAL().deleteAll();
		new RunLocationDAL().deleteAll();
		new BandSportDAL().deleteAll();
		//删除反馈记录
		FeedBackBean.deleteAll(FeedBackBean.class);
		//退出登录停止连接
		EventBus.getDefault().post(new StopConnectEvent(true));
	}

	/**
	 * These four intelligent flags are independent booleans, each defaulting to false and each
	 * cleared by logout.
	 */
	public static void setIsIntelligent(boolean isIntelligent) {
		mAppDataSpf.edit().putBoolean("is_intelligent", isIntelligent).apply();
	}

	public static boolean isIntelligent() {
		return mAppDataSpf.getBoolean("is_intelligent", false);
	}

	public static void setIsIntelligentBell(boolean isIntelligent) {
		mAppDataSpf.edit().putBoolean("is_intelligent_bell", isIntelligent).apply();
	}

	public static boolean isIntelligentBell() {
		return mAppDataSpf.getBoolean("is_intelligent_bell", false);
	}

	public static void setIsIntelligentVibration(boolean isIntelligent) {
		mAppDataSpf.edit().putBoolean("is_intelligent_vibration", isIntelligent).apply();
	}

	public static boolean isIntelligentVibration() {
		return mAppDataSpf.getBoolean("is_intelligent_vibration", false);
	}

	public static void setIsIntelligentNotif(boolean isIntelligent) {
		mAppDataSpf.edit().putBoolean("is_intelligent_notif", isIntelligent).apply();
	}

	public static boolean isIntelligentNotif() {
		return mAppDataSpf.getBoolean("is_intelligent_notif", false);
	}

	public static void  setIntelligentNUmber(int number){
		mAppDataSpf.edit().putInt("intelligent_number", number).apply();
	}

	/**
	 * Returns 5 until a number is saved.
	 */
	public static int  getIntelligentNUmber( ){
		return mAppDataSpf.getInt("intelligent_number", 5);
	}

	/**
	 * Sync ids are longs defaulting to 0; logout resets all four of them together with the tables
	 * they track.
	 */
	public static void setSyncBloodPressId(long syncId){
		mAppDataSpf.edit().putLong("sync_pressure_id", syncId).apply();
	}

	public static long getSyncBloodPressId(){
		return mAppDataSpf.getLong("sync_pressure_id", 0);
	}

	public static void setSyncBloodOxygenId(long syncId){
		mAppDataSpf.edit().putLong("sync_oxygen_id", syncId).apply();
	}

	public static long getSyncBloodOxygenId(){
		return mAppDataSpf.getLong("sync_oxygen_id", 0);
	}

	public static void setSyncFatigueId(long syncId){
		mAppDataSpf.edit().putLong("sync_fatigue_id", syncId).apply();
	}

	public static long getSyncFatigueId(){
		return mAppDataSpf.getLong("sync_fatigue_id", 0);
	}

	public static void setSyncRateId(long syncId){
		mAppDataSpf.edit().putLong("sync_rate_id", syncId).apply();
	}

	public static long getSyncRateId(){
		return mAppDataSpf.getLong("sync_rate_id", 0);
	}

	/**
	 * Login history and login state are separate keys in the cleared file, so logout resets both
	 * to false.
	 */
	public static boolean getLoginHistory() {
		return mAppDataSpf.getBoolean("user_login_history", false);
	}

	public static void setLoginHistory(boolean isLogin) {
		mAppDataSpf.edit().putBoolean("user_login_history", isLogin).apply();
	}

	public static boolean getLogin() {
		return mAppDataSpf.getBoolean("user_login_state", false);
	}

	public static void setLogin(boolean isLogin) {
		mAppDataSpf.edit().putBoolean("user_login_state", isLogin).apply();
	}

	public static void setHasFeedback(boolean has) {
		mAppDataSpf.edit().putBoolean("has_feed_back", has).apply();
	}

	public static boolean getHasFeedback() {
		return mAppDataSpf.getBoolean("has_feed_back", false);
	}

	/**
	 * The connected device name and address both default to "" and are cleared by logout.
	 */
	public static String getDeviceName() {
		return mAppDataSpf.getString("connected_device_name", "");
	}

	public static void setDeviceName(String name) {
		mAppDataSpf.edit().putString("connected_device_name", name).apply();
	}

	/**
	 * Clock and power on/off settings are stored as int positions defaulting to 0, so 0 cannot be
	 * told apart from never set.
	 */
	public static void setDeviceClock(int position){
		mAppDataSpf.edit().putInt("device_clock", position).apply();
	}

	public static int getDeviceClock(){
		return mAppDataSpf.getInt("device_clock", 0);
	}

	public static void setDevicePowerOn(int position){
		mAppDataSpf.edit().putInt("device_power_on", position).apply();
	}

	public static int getDevicePowerOn(){
		return mAppDataSpf.getInt("device_power_on", 0);
	}

	public static void setDevicePowerOff(int position){
		mAppDataSpf.edit().putInt("device_power_off", position).apply();
	}

	public static int getDevicePowerOff(){
		return mAppDataSpf.getInt("device_power_off", 0);
	}

	public static  String getDeviceMacAddress() {
		return mAppDataSpf.getString("connected_device_address", "");
	}

	public static void setDeviceMacAddress(String address) {
		mAppDataSpf.edit().putString("connected_device_address", address).apply();
	}
	/*获取蓝牙推送数据*/

	public static  void  setHeartRate(int heartRateValue){
		// The latest readings are ints defaulting to 0, so a stored 0 and a missing value look the
		// same to callers.
		mAppDataSpf.edit().putInt("heart_rate", heartRateValue).apply();
	}

	public static  int  getHeartRate(){
		return mAppDataSpf.getInt("heart_rate", 0);
	}

	public static  void setBloodOxygen(int oxygenValue){
		mAppDataSpf.edit().putInt("blood_oxygen", oxygenValue).apply();
	}

	public static int getBloodOxygen(){
		return mAppDataSpf.getInt("blood_oxygen", 0);
	}

	public static int getSBP() {
		return mAppDataSpf.getInt("sbp", 0);
	}

	public static void setSBP(int sbp) {
		mAppDataSpf.edit().putInt("sbp", sbp).apply();
	}

	public static int getDBP() {
		return mAppDataSpf.getInt("dbp", 0);
	}

	public static void setDBP(int dbp) {
		mAppDataSpf.edit().putInt("dbp", dbp).apply();
	}

	public static void setFatigue(int fatigueScore){
		mAppDataSpf.edit().putInt("fatigue_score", fatigueScore).apply();
	}

	public static int getFatigue(){
		return  mAppDataSpf.getInt("fatigue_score", 0);
	}

	public static void setVersionCode(int versionCode){
		// The stored version code defaults to 0 until one is saved, and logout resets it.
		mAppDataSpf.edit().putInt("versionCode", versionCode).apply();
	}

	public static int getVersionCode(){
		return mAppDataSpf.getInt("versionCode", 0);
	}

	public static String getCurrentLang(Context c) {
		// Gives the same result as getLanguage, with no zh-Hant mapping.
		return c.getResources().getConfiguration().locale.getLanguage();
	}

	public static boolean isChinese(Context c) {
		// A null context counts as Chinese, while isChineseTw(null) returns false. So with no
		// context, getMoreLang gives "zh-CN" and isSimpleChinese gives true.
		if (c == null) return true;
		// The comparison is exact against the lowercase code "zh", which is the form
		// Locale.getLanguage returns.
		return TextUtils.equals(getCurrentLang(c), "zh");
	}

	public static String getMoreLang(Context context) {
		// For example zh_TW and zh_HK give "zh-TW", zh_CN gives "zh-CN", and fr_FR gives "fr".
		return isChinese(context) ? isChineseTw(context) ? "zh-TW" : "zh-CN" : getCurrentLang(context);
	}

	public static boolean isChineseTw(Context c) {
		if (c == null) return false;
		//判断是否是繁体语言
		String country = c.getResources().getConfiguration().locale.getCountry();
		if (isChinese(c)) {
			// The country match ignores case, and only TW and HK count as traditional; zh_MO or
			// zh_SG fall through to false and count as simplified.
			if (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")) {
				return true;
			}
		}
		return false;
	}

	/** 简体中文：中文且不是繁体 */
	public static boolean isSimpleChinese(Context c) {
		return isChinese(c) && !isChineseTw(c);
	}

	public static void setTimeDiff(long diff){
		// Kept in the long-lived file, so it survives logout; it reads 0 until set.
		mLongTimeSpf.edit().putLong("time_diff", diff).apply();
	}

	public static long getTimeDiff(){
		return mLongTimeSpf.getLong("time_diff", 0);
	}

	public static void setCurrentRomVersion(String version){
		// Firmware and hardware version strings default to "" and are cleared on logout.
		mAppDataSpf.edit().putString("current_firmware_version", version).apply();
	}

	public static String getCurrentRomVersion(){
		return mAppDataSpf.getString("current_firmware_version", "");
	}

	public static void setCurrentHVersion(String version){
		mAppDataSpf.edit().putString("current_H_version", version).apply();
	}

	public static String getCurrentHVersion(){
		return mAppDataSpf.getString("current_H_version", "");
	}

	public static String getAppDownloadUrl(){
		return  mAppDataSpf.getString("download_url", "");
	}

	public static void setAppDownloadUrl(String url){
		mAppDataSpf.edit().putString("download_url", url).apply();
	}

	public static void setUpgradeButtonClicked(boolean isClicked){
		// These click flags default to false and are cleared by logout.
		mAppDataSpf.edit().putBoolean("button_upgrade_clicked", isClicked).apply();
	}

	public static boolean getUpgradeButtonClicked(){
		return mAppDataSpf.getBoolean("button_upgrade_clicked", false);
	}

	public static void setLatestDescClicked(boolean isClicked){
		mAppDataSpf.edit().putBoolean("button_latest_version_desc_clicked", isClicked).apply();
	}

	public static boolean getLatestDescClicked(){
		return mAppDataSpf.getBoolean("button_latest_version_desc_clicked", false);
	}

	public static void setSystemUnit(int unitCode){
		mAppDataSpf.edit().putInt("system_unit", unitCode).apply();
	}

	public static int getSystemUnit(){
		// Returns 0 until a unit code is saved.
		return mAppDataSpf.getInt("system_unit", 0);
	}

	public static void setTodayStep(int count){
		// Today's totals are cached as ints defaulting to 0 and are overwritten on every save,
		// with no per-day key.
		mAppDataSpf.edit().putInt("today_step", count).apply();
	}

	public static int getTodayStep(){
		return  mAppDataSpf.getInt("today_step", 0);
	}

	public static void setTodayDistance(int count){
		mAppDataSpf.edit().putInt("today_distance", count).apply();
	}

	public static int getTodayDistance(){
		return  mAppDataSpf.getInt("today_distance", 0);
	}

	public static void setTodayCalorie(int count){
		mAppDataSpf.edit().putInt("today_calorie", count).apply();
	}

	public static int getTodayCalorie(){
		return  mAppDataSpf.getInt("today_calorie", 0);
	}

	public static void setTodayTime(int count){
		mAppDataSpf.edit().putInt("today_time", count).apply();
	}

	public static int getTodayTime(){
		return  mAppDataSpf.getInt("today_time", 0);
	}

	public static void setOneRate(int rate){
		// Each result is a single int overwritten on every save, defaulting to 0.
		mAppDataSpf.edit().putInt("one_rate", rate).apply();
	}

	public static int getOneRate(){
		return  mAppDataSpf.getInt("one_rate", 0);
	}

	public static void setOneOxygen(int oxygen){
		mAppDataSpf.edit().putInt("one_oxygen", oxygen).apply();
	}

	public static int getOneOxygen(){
		return  mAppDataSpf.getInt("one_oxygen", 0);
	}

	public static void setOneSbp(int sbp){
		mAppDataSpf.edit().putInt("one_sbp", sbp).apply();
	}

	public static int getOneSbp(){
		return  mAppDataSpf.getInt("one_sbp", 0);
	}

	public static void setOneDbp(int dbp){
		mAppDataSpf.edit().putInt("one_dbp", dbp).apply();
	}

	public static int getOneDbp(){
		return  mAppDataSpf.getInt("one_dbp", 0);
	}

	public static void setOneFatigue(int fatigue){
		mAppDataSpf.edit().putInt("one_fatigue", fatigue).apply();
	}

	public static int getOneFatigue(){
		return  mAppDataSpf.getInt("one_fatigue", 0);
	}

	public static void setSyncBleSportTime(long time){
		// Sync times are longs defaulting to 0, so after logout every sync timestamp reads back as
		// 0.
		mAppDataSpf.edit().putLong("sync_ble_sport_time", time).apply();
	}

	public static long getSyncBleSportTime(){
		return mAppDataSpf.getLong("sync_ble_sport_time", 0);
	}

	public static void setSyncBleSleepTime(long time){
		mAppDataSpf.edit().putLong("sync_ble_sleep_time", time).apply();
	}

	public static long getSyncBleSleepTime(){
		return mAppDataSpf.getLong("sync_ble_sleep_time", 0);
	}

	public static void setSyncNetSportTime(long time){
		mAppDataSpf.edit().putLong("sync_net_sport_time", time).apply();
	}

	public static long getSyncNetSportTime(){
		return  mAppDataSpf.getLong("sync_net_sport_time", 0);
	}

	public static void setSyncNetSleepTime(long time){
		mAppDataSpf.edit().putLong("sync_net_sleep_time", time).apply();
	}

	public static long getSyncNetSleepTime(){
		return  mAppDataSpf.getLong("sync_net_sleep_time", 0);
	}

	public static void setDeepSleepTime(int time){
		// Sleep values for today are single ints overwritten on each save, defaulting to 0.
		mAppDataSpf.edit().putInt("today_deep_sleep", time).apply();
	}

	public static int getDeepSleepTime(){
		return  mAppDataSpf.getInt("today_deep_sleep", 0);
	}

	public static void setShallowSleepTime(int time){
		mAppDataSpf.edit().putInt("today_shallow_sleep", time).apply();
	}

	public static int getShallowSleepTime(){
		return  mAppDataSpf.getInt("today_shallow_sleep", 0);
	}

	public static void setSleepTime(int time){
		mAppDataSpf.edit().putInt("today_sleep", time).apply();
	}

	public static int getSleepTime(){
		return  mAppDataSpf.getInt("today_sleep", 0);
	}

	public static void setWakeCount(int count){
		mAppDataSpf.edit().putInt("sleep_wake", count).apply();
	}

	public static int getWakeCount(){
		return  mAppDataSpf.getInt("sleep_wake", 0);
	}

	public static void setMeasurePressureTime(long time){
		// Measurement times default to 0 when no measurement was saved.
		mAppDataSpf.edit().putLong("measure_pressure_time", time).apply();
	}

	public static long getMeasurePressureTime(){
		return mAppDataSpf.getLong("measure_pressure_time", 0);
	}

	public static void setMeasureRateTime(long time){
		mAppDataSpf.edit().putLong("measure_rate_time", time).apply();
	}

	public static long getMeasureRateTime(){
		return mAppDataSpf.getLong("measure_rate_time", 0);
	}

	public static void setMeasureOxygenTime(long time){
		mAppDataSpf.edit().putLong("measure_oxygen_time", time).apply();
	}

	public static long getMeasureOxygenTime(){
		return mAppDataSpf.getLong("measure_oxygen_time", 0);
	}

	public static void setMeasureFatigueTime(long time) {
		mAppDataSpf.edit().putLong("measure_fatigue_time", time).apply();
	}

	public static long getMeasureFatigueTime(){
		return mAppDataSpf.getLong("measure_fatigue_time", 0);
	}

	//js设置页面字体
	public static void setJSFont(String font){
		// Stored as strings with an empty default; the value is passed through unchanged.
		mAppDataSpf.edit().putString("js_font_setting", font).apply();
	}

	public static String getJSFont(){
		return  mAppDataSpf.getString("js_font_setting", "");
	}

	//js设置页面是否加粗
	public static void  setJSBold(String bold){
		mAppDataSpf.edit().putString("js_bold_setting", bold).apply();
	}

	public static String getJSBold(){
		return  mAppDataSpf.getString("js_bold_setting", "");
	}

	public static void setSbpFrom(int sbpFrom){
		// Each bound of the blood pressure ranges defaults to 0, and nothing here checks that from
		// ≤ to.
		mAppDataSpf.edit().putInt("sbp_from", sbpFrom).apply();
	}

	public static int getSbpFrom(){
		return  mAppDataSpf.getInt("sbp_from", 0);
	}

	public static void setSbpTo(int sbpTo){
		mAppDataSpf.edit().putInt("sbp_to", sbpTo).apply();
	}

	public static int getSbpTo(){
		return  mAppDataSpf.getInt("sbp_to", 0);
	}

	public static void setDbpFrom(int dbpFrom){
		mAppDataSpf.edit().putInt("dbp_from", dbpFrom).apply();
	}

	public static int getDbpFrom(){
		return  mAppDataSpf.getInt("dbp_from", 0);
	}

	public static void setDbpTo(int dbpTo){
		mAppDataSpf.edit().putInt("dbp_to", dbpTo).apply();
	}

	public static int getDbpTo(){
		return  mAppDataSpf.getInt("dbp_to", 0);
	}

	public static void setSyncRealRateTime(long time) {
		// The time only moves forward. If 1000 is stored, a call with 900 or 1000 writes nothing
		// and a call with 1200 stores 1200. After logout the stored value is 0, so any positive
		// time is accepted.
		if (getSyncRealRateTime() < time) {
			mAppDataSpf.edit().putLong("sync_real_rate_time", time).apply();
		}
	}

	public static long getSyncRealRateTime(){
		return  mAppDataSpf.getLong("sync_real_rate_time", 0);
	}

	public static void setLastVersion(String local, String version){
		// The key is "version" joined directly to local; for example local "en" gives "versionen",
		// so each local value gets its own entry.
		mAppDataSpf.edit().putString("version" + local, version).apply();
	}

	public static String getLastVersion(String local){
		return mAppDataSpf.getString("version" + local, "");
	}

	//第一次进入标志位
	public static void setCookiesLogin(boolean login){
		mAppDataSpf.edit().putBoolean("login_action", login).apply();
	}

	public static boolean getCookiesLogin(){
		return mAppDataSpf.getBoolean("login_action", false);
	}

	//恐吓报警心率值
	public static void setReminderRate(int rateValue){
		mAppDataSpf.edit().putInt("reminder_rate", rateValue).apply();
	}

	public static int getReminderRate(){
		// Returns 160 until a value is saved.
		return mAppDataSpf.getInt("reminder_rate", 160);
	}

	//恐吓报警开关状态
	public static void setReminderRateState(boolean enable){
		mAppDataSpf.edit().putBoolean("reminder_rate_state", enable).apply();
	}

	public static boolean getReminderRateState(){
		return mAppDataSpf.getBoolean("reminder_rate_state", false);
	}

	//保存list
	private static String list2String(List<String> list) throws IOException {
		// 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// 然后将得到的字符数据装载到ObjectOutputStream
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);
		// writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
		objectOutputStream.writeObject(list);
		// 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
		String listString = new String(Base64.encode(
				byteArrayOutputStream.toByteArray(),0));
		// 关闭objectOutputStream
		objectOutputStream.close();
		// The result is the Java-serialized list encoded with Base64 flag 0 (DEFAULT), which can
		// include line breaks. string2List reverses the encoding with the same flag.
		return listString;
	}


	/**
	 * The input must be text produced by list2String. An empty string decodes to zero bytes, and
	 * the ObjectInputStream constructor then throws EOFException when reading its header. The
	 * friend-list getters rely on that exception to return an empty list.
	 */
	private static List<String> string2List(String listString)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		// 对Base64格式的字符串进行解码
		byte[] bytes = Base64.decode(listString.getBytes(), 0);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				bytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		// 从中得到List<String>对象
		List<String> list = (List<String>) objectInputStream
				.readObject();
		objectInputStream.close();
		return list;
	}


	/**获取本地好友列表**/
	public static List<String> getAcceptFriendList() {
		// A missing key ("") or any decode or deserialize error is swallowed and leaves the new
		// empty ArrayList as the result.
		String listString = mAppDataSpf.getString("friend_list", "");
		List<String> list = new ArrayList<>();
		try {
			list = string2List(listString);
		} catch (Exception ignored) {}
		return list;
	}

	/**设置本地好友列表**/
	public static void setAcceptFriendList(List<String> friendList) {
		// If serialization throws, "" is still written, replacing the old list; it then reads back
		// as an empty list.
		String listString = "";
		try {
			listString = list2String(friendList);
		} catch (Exception ignored) {}
		mAppDataSpf.edit().putString("friend_list", listString).apply();
	}

	/**获取本地新的好友列表**/
	public static List<String> getNewAcceptFriendList() {
		// Works the same way as getAcceptFriendList, but under its own key, so the two lists never
		// overwrite each other.
		String listString = mAppDataSpf.getString("new_friend_list", "");
		List<String> list = new ArrayList<>();
		try {
			list = string2List(listString);
		} catch (Exception ignored) {}
		return list;
	}

	/**设置本地新的好友列表**/
	public static void setNewAcceptFriendList(List<String> friendList) {
		String listString = "";
		try {
			listString = list2String(friendList);
		} catch (Exception ignored) {}
		mAppDataSpf.edit().putString("new_friend_list", listString).apply();
	}

	//配置项目状态
	public static void setCountdown(String type, int time){
		// The key is the type string followed by "countdown"; for a type "run" it is
		// "runcountdown". The getter defaults to 3.
		mAppDataSpf.edit().putInt(type + "countdown", time).apply();
	}

	public static int getCountdown(String type){
		return mAppDataSpf.getInt(type + "countdown", 3);
	}

	public static void setTimeTarget(String type, int time){
		mAppDataSpf.edit().putInt(type + "target_time", time).apply();
	}

	public static int getTimeTarget(String type){
		// Defaults to 5 per type when no time target was saved.
		return mAppDataSpf.getInt(type + "target_time", 5);
	}

	/**
	 * This overload writes type + "target_distance" as a float, separate from the int
	 * "distance_target" key used by setDistanceTarget(int), so the two never affect each other.
	 */
	public static void setDistanceTarget(String type, float distance){
		mAppDataSpf.edit().putFloat(type + "target_distance", distance).apply();
	}

	public static float getDistanceTarget(String type){
		// Defaults to 0.5f per type when no distance was saved.
		return mAppDataSpf.getFloat(type + "target_distance", 0.5f);
	}

	public static void setTargetState(String type, int target){
		mAppDataSpf.edit().putInt(type + "target_state", target).apply();
	}

	public static int getTargetState(String type){
		// Defaults to 0 per type when no state was saved.
		return mAppDataSpf.getInt(type + "target_state", 0);
	}

	//保存上一次的GPS信号
	public static void setPreLocation(String value){
		mAppDataSpf.edit().putString("pre_location", value).apply();
	}

	public static String getPreLocation(){
		// Defaults to null rather than "", so callers must null-check before parsing.
		return  mAppDataSpf.getString("pre_location", null);
	}

	public static void setSyncRunTime(long time){
		mAppDataSpf.edit().putLong("sync_run_time", time).apply();
	}

	public static long getSyncRunTime(){
		return mAppDataSpf.getLong("sync_run_time", 0);
	}

	//关闭广告列表
	public static void setAdState(int state){
		// Kept in the long-lived file with a default of 1, so the ad state survives logout.
		mLongTimeSpf.edit().putInt("ad_enable", state).apply();
	}

	public static int getAdState(){
		return mLongTimeSpf.getInt("ad_enable", 1);
	}

	//设置闹钟名字
	public static void setAlarmName(int index, String name){
		// The key is the index followed by "alarm_name", for example index 2 gives "2alarm_name".
		// It lives in the long-lived file and reads null when unset.
		mLongTimeSpf.edit().putString(index + "alarm_name", name).apply();
	}

	public static String getAlarmName(int index){
		return mLongTimeSpf.getString(index + "alarm_name", null);
	}

	public static void setSyncNetSportId(long id){
		mAppDataSpf.edit().putLong("sync_net_sport_id", id).apply();
	}

	public static long getSyncNetSportId(){
		return mAppDataSpf.getLong("sync_net_sport_id", 0);
	}

	public static void setSyncBandSportTime(long time){
		mAppDataSpf.edit().putLong("sync_band_sport_time", time).apply();
	}

	public static long getSyncBandSportTime(){
		return mAppDataSpf.getLong("sync_band_sport_time", 0);
	}

	//跑步目标开启
	public static void setRunReminder(boolean flag){
		// Defaults to false and is cleared by logout.
		mAppDataSpf.edit().putBoolean("run_goal_reminder", flag).apply();
	}

	public static boolean getRunReminder(){
		return mAppDataSpf.getBoolean("run_goal_reminder", false);
	}

	//推送token上传标志位
	public static void setUploadToken(boolean flag){
		// Cleared by logout, so it reads false afterwards until set again.
		mAppDataSpf.edit().putBoolean("upload_push_token", flag).apply();
	}

	public static boolean getUploadToken(){
		return mAppDataSpf.getBoolean("upload_push_token", false);
	}

	//血压同步时间
	public static void setSyncPressureTime(long time){
		mAppDataSpf.edit().putLong("sync_band_pressure_time", time).apply();
	}

	public static long getSyncPressureTime(){
		return mAppDataSpf.getLong("sync_band_pressure_time", 0);
	}

	//手环时间：自动同步手机时间，或手动设置的偏移(秒)
	public static void setBandTimeAuto(boolean auto){
		mAppDataSpf.edit().putBoolean("band_time_auto", auto).apply();
	}

	public static boolean getBandTimeAuto(){
		// Defaults to true, so band time follows the phone until set to false; the offset below
		// then applies.
		return mAppDataSpf.getBoolean("band_time_auto", true);
	}

	public static void setBandTimeOffset(int offset){
		mAppDataSpf.edit().putInt("band_time_offset", offset).apply();
	}

	public static int getBandTimeOffset(){
		return mAppDataSpf.getInt("band_time_offset", 0);
	}

	//设备支持的特性
	public static void setDeviceFeatures(Set<String> features){
		// The stored set is replaced as a whole on every call; callers should copy any set
		// returned by getDeviceFeatures before changing it, since SharedPreferences may return its
		// own stored instance.
		mAppDataSpf.edit().putStringSet("device_features", features).apply();
	}

	public static Set<String> getDeviceFeatures(){
		// An empty set until features are fetched, so every support check reads false.
		return mAppDataSpf.getStringSet("device_features", new HashSet<String>());
	}

	//屏幕点亮时间范围(秒)
	public static void setDisplayTimeMin(int second){
		// Both bounds of the display range default to 0 until set.
		mAppDataSpf.edit().putInt("display_time_min", second).apply();
	}

	public static int getDisplayTimeMin(){
		return mAppDataSpf.getInt("display_time_min", 0);
	}

	public static void setDisplayTimeMax(int second){
		mAppDataSpf.edit().putInt("display_time_max", second).apply();
	}

	public static int getDisplayTimeMax(){
		return mAppDataSpf.getInt("display_time_max", 0);
	}

	//首页风格切换选项
	public static void setHomeStyleSwitchOptions(JSONArray options){
		// A null array is stored as "". The getter's new JSONArray("") then throws, so null reads
		// back as null, the same as never set.
		mAppDataSpf.edit().putString("home_style_switch_options", options == null ? "" : options.toString()).apply();
	}

	public static JSONArray getHomeStyleSwitchOptions(){
		// Returns null when no options were stored.
		try {
			return new JSONArray(mAppDataSpf.getString("home_style_switch_options", ""));
		} catch (JSONException e) {
			return null;
		}
	}

	//DIY个性化页面选项
	public static void setDiyPersonalizedPageOptions(JSONObject options){
		// A null object is stored as "". getPersonalizedPageOptions reads the same key and turns
		// "" into an empty JSONObject.
		mAppDataSpf.edit().putString("diy_personalized_page_options", options == null ? "" : options.toString()).apply();
	}

	public static JSONObject getPersonalizedPageOptions(){
		// Never null: with no options stored an empty object is returned.
		try {
			return new JSONObject(mAppDataSpf.getString("diy_personalized_page_options", ""));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	//悬浮球开关
	public static void setFloatBallSwitch(boolean enable){
		mAppDataSpf.edit().putBoolean("float_ball_switch", enable).apply();
	}

	public static boolean getFloatBallSwitch(){
		return mAppDataSpf.getBoolean("float_ball_switch", false);
	}

	//设备绑定界面是否在前台
	public static void setDeviceBindInTop(boolean inTop){
		mAppDataSpf.edit().putBoolean("device_bind_in_top", inTop).apply();
	}

	//APP是否有新版本
	public static void setNeedUpdate(boolean needUpdate){
		mAppDataSpf.edit().putBoolean("need_update", needUpdate).apply();
	}

	public static boolean getNeedUpdate(){
		return mAppDataSpf.getBoolean("need_update", false);
	}

	//正在读取运动+数据
	public static void setReadSportPlusData(boolean reading){
		// Persisted rather than kept in memory, so a true value stays until it is set to false or
		// logout clears it.
		mAppDataSpf.edit().putBoolean("read_sport_plus_data", reading).apply();
	}

	public static boolean getReadSportPlusData(){
		return mAppDataSpf.getBoolean("read_sport_plus_data", false);
	}

	//日程有未发送到手环的修改
	public static void setScheduleChanged(boolean changed){
		// Persisted, so the flag stays set across restarts until it is written false or cleared by
		// logout.
		mAppDataSpf.edit().putBoolean("schedule_changed", changed).apply();
	}

	public static boolean getScheduleChanged(){
		return mAppDataSpf.getBoolean("schedule_changed", false);
	}

	//一键体检
	public static void setOneTime(long time){
		// Stores a long time that defaults to 0 and is cleared on logout.
		mAppDataSpf.edit().putLong("one_time", time).apply();
	}

	public static long getOneTime(){
		return mAppDataSpf.getLong("one_time", 0);
	}

	public static void setOneEcg(int type){
		mAppDataSpf.edit().putInt("one_ecg", type).apply();
	}

	public static int getOneEcg(){
		// -1 means no ECG result.
		return mAppDataSpf.getInt("one_ecg", -1);
	}

	//心电测量结果和时间
	public static void setEcgData(int type){
		mAppDataSpf.edit().putInt("ecg_data", type).apply();
	}

	public static void setMeasureEcgTime(long time){
		// Defaults to 0 until an ECG measurement time is saved.
		mAppDataSpf.edit().putLong("measure_ecg_time", time).apply();
	}

	public static long getMeasureEcgTime(){
		return mAppDataSpf.getLong("measure_ecg_time", 0);
	}

	public static void setSyncEcgId(long syncId){
		// Defaults to 0 and is reset by logout like the other sync ids.
		mAppDataSpf.edit().putLong("sync_ecg_id", syncId).apply();
	}

	public static long getSyncEcgId(){
		return mAppDataSpf.getLong("sync_ecg_id", 0);
	}

	//定时心率同步时间
	public static void setSyncTimingHeartRateTime(long time){
		mAppDataSpf.edit().putLong("sync_timing_heart_rate_time", time).apply();
	}

	public static long getSyncTimingHeartRateTime(){
		return mAppDataSpf.getLong("sync_timing_heart_rate_time", 0);
	}

	//AGPS文件更新时间
	public static void setAGPSUpdateTime(long time){
		// Defaults to 0, which is earlier than any real update time.
		mAppDataSpf.edit().putLong("agps_update_time", time).apply();
	}

	public static long getAGPSUpdateTime(){
		return mAppDataSpf.getLong("agps_update_time", 0);
	}

	//天气预报缓存
	public static void setWeatherForecast(List<WeatherForecast> forecasts){
		// Gson writes the list as a JSON array; passing null stores the text "null", which reads
		// back as null.
		mAppDataSpf.edit().putString("weather_forecast", new Gson().toJson(forecasts)).apply();
	}

	/**
	 * The anonymous TypeToken subclass keeps the ArrayList<WeatherForecast> element type, so Gson
	 * builds WeatherForecast objects instead of generic maps.
	 */
	public static List<WeatherForecast> getWeatherForecast(){
		// Returns null when nothing was cached.
		return new Gson().fromJson(mAppDataSpf.getString("weather_forecast", null),
				new TypeToken<ArrayList<WeatherForecast>>(){}.getType());
	}

	//天气预报获取时间
	public static void setWeatherForecastTime(long time){
		// Defaults to 0 until a fetch time is saved.
		mAppDataSpf.edit().putLong("weather_forecast_time", time).apply();
	}

	public static long getWeatherForecastTime(){
		return mAppDataSpf.getLong("weather_forecast_time", 0);
	}

	//天气预报最后发送到手环的时间
	public static void setWeatherForecastLastTime(long time){
		// Kept apart from the fetch time above; both default to 0 and are cleared by logout.
		mAppDataSpf.edit().putLong("weather_forecast_last_time", time).apply();
	}

	public static long getWeatherForecastLastTime(){
		return mAppDataSpf.getLong("weather_forecast_last_time", 0);
	}
}
