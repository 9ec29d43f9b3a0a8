/*
 * Builds the JSON bodies for the band app's server calls and sends each request, except the two
 * multipart image uploads, through the shared signing method post. initHttp must run first: it
 * creates the one shared OkHttpClient with 10-second timeouts and stores the Context that post
 * later needs for cookies, the app version lookup and the feedback broadcast. Each wrapper fills a
 * JSONObject from its arguments and from AppConfig, serialises it and hands it to post. post signs
 * the request, enqueues it asynchronously and writes a masked copy of the body to the network log.
 * Most wrappers catch every exception and only print it, so a failed build sends nothing and never
 * calls the callback.
 */
package com.lanriren.band.http;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.cache.ScheduleCache;
import com.lanriren.band.cache.SportLocation;
import com.lanriren.band.cache.SportPlusCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.FeedBackBean;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.bean.TimingHeartRate;
import com.lanriren.band.utils.CrashHandler;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.band.utils.PhoneUtil;
import com.lanriren.band.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtils {

    public static final String TAG = "OkHttpUtils";
    public static final String TAG_JXR = "jxr";
    /**
     * Shared by every request method. It stays null until initHttp runs, and any send before that
     * throws a NullPointerException.
     */
    public static OkHttpClient mOkHttpClient;
    /**
     * Set by initHttp. post needs it for the cookie store and the package lookup, and getFeedback
     * needs it to send its broadcast.
     */
    public static Context mContext;
    /**
     * Sent as "app-id" only in the bodies that put it explicitly. Many wrappers, such as the
     * friend, health-data and schedule calls, leave it out.
     */
    private static int APP_ID = 28;
    private static final String JIM_APP_ID = "YOUR_JIM_APP_ID";
    private static final String JIM_APP_SECRET = "YOUR_JIM_APP_SECRET";
    /**
     * Read when each request is built and sent in the accept-language header. It changes only
     * through initHttp or setLanguage, so a change to AppConfig.sLanguage has no effect until one
     * of them runs again.
     */
    public static String language;
    /**
     * The media type for every post body, and also for the file part of the two multipart uploads.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Must be called once before any other method. It replaces the client, so calling it again
     * drops the previous client's settings and builds a new client.
     */
    public static void initHttp(Context context) {
        OkHttpUtils.mContext = context;
        language = AppConfig.sLanguage;
        mOkHttpClient = new OkHttpClient();
        // 10 * 1000 gives 10000 ms, so connect, read and write each time out after 10 seconds.
        mOkHttpClient.setConnectTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        mOkHttpClient.setWriteTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        // A network interceptor sees each request as it goes over the wire, after OkHttp has added
        // its own headers.
        mOkHttpClient.networkInterceptors().add(new StethoInterceptor());
    }

    /**
     * Re-copies the language from AppConfig so that later requests send the new value. Requests
     * already queued keep the header they were built with.
     */
    public static void setLanguage() {
        language = AppConfig.sLanguage;
    }

    /**
     * 异步发送签名后的 JSON 请求。
     *
     * @param url
     * @param json
     * @param callback
     */
    public static void post(String url, String json, Callback callback) throws IOException {
        // Signs every JSON request. timestamp is local epoch millis plus the offset from
        // AppConfig.getTimeDiff(). The sign header is MD5(JIM_APP_SECRET + timestamp), then ",",
        // then timestamp, so the receiver gets both the digest and the time it came from. For
        // example, a local clock of 1000000 ms and an offset of -2500 give timestamp 997500 and a
        // header of "<digest>,997500". Requires initHttp to have run; otherwise mOkHttpClient and
        // mContext are null, and the NullPointerException goes to the caller.
        long timeDiff = AppConfig.getTimeDiff();
        long timestamp = System.currentTimeMillis() + timeDiff;

        String MD5 = MD5Util.MD5(JIM_APP_SECRET + timestamp);
        RequestBody body = RequestBody.create(JSON, json);
        // The client's cookie handler is replaced on every post call. uploadImage and
        // upLoadReportImage never set one, so they use whatever handler the last post left on the
        // shared client, or none if post has not run yet.
        mOkHttpClient.setCookieHandler(new CookieManager(
                new PersistentCookieStore(mContext), CookiePolicy.ACCEPT_ALL));
        try {
            // If the package lookup throws NameNotFoundException, control jumps to the catch
            // below, the request is never built or enqueued, and the caller's callback is never
            // called.
            String versionName = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionName;

            // header() replaces any earlier value of a name, while addHeader() appends another
            // value. The signature header joins the digest and the timestamp with a comma.
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .header("accept-language", language)
                    .addHeader("jim-app-id", JIM_APP_ID)
                    .addHeader("jim-app-sign", MD5 + "," + timestamp)
                    .addHeader("app-version", AppConfig.getVersionCode() + "")
                    .addHeader("app-version", versionName)
                    .build();
            // OkHttp calls this wrapper rather than the caller's callback directly. The wrapper
            // receives both the callback and the shared context.
            OkHttpCallback okHttpCallback = new OkHttpCallback(callback,mContext);
            // enqueue returns at once. The callback later runs on an OkHttp dispatcher thread, not
            // on the caller's thread, so any UI work in it must be posted back to the main thread.
            mOkHttpClient.newCall(request).enqueue(okHttpCallback);
            // keep passwords, tokens and verification codes out of the on-disk network log
            String logJson = json;
            try {
                // Only top-level password, token and verification code keys are masked. A body that is not a JSON object,
                // such as the empty string sent by the parameterless calls, throws JSONException
                // here and is logged unchanged.
                JSONObject logObject = new JSONObject(json);
                // The key names are compared exactly, and only at the top level of the body. A
                // password nested inside "datas" would be logged as it is.
                for (String key : new String[]{"password", "access-token", "user-token",
                        "user-token-secret", "token", "code", "sms-verification-code",
                        "email-verification-code"}) {
                    if (logObject.has(key)) {
                        logObject.put(key, "***");
                        // logJson is rebuilt only when a key matched, so a body with none of these
                        // keys is logged byte for byte as sent. For example,
                        // {"app-id":28,"password":"x"} is logged as
                        // {"app-id":28,"password":"***"}, though JSONObject may change the key
                        // order.
                        logJson = logObject.toString();
                    }
                }
            } catch (JSONException ignored) {
            }
            // This runs after enqueue, so a slow or failing log write cannot stop or delay the
            // request that has already been queued.
            CrashHandler.getInstance().networkLogToSDCard("[url: " + url
                    + ", json: " + logJson + "]");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

    }

    //send phone verify
    public static void sendVerifyCode(String phone,Callback callback) {
        // Every wrapper below follows this shape: build a JSONObject, post it, and catch all
        // exceptions. A NullPointerException from a missing initHttp is also caught here and
        // printed, and the callback is never called.
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            // For example, phone "13800000000" gives the body {"app-id":28,"phone":"13800000000"}.
            para.put("phone", phone);
            post(URLs.SEND_VERIFY_SMS, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //send email verify
    public static void sendVerifyCodeEmail(String email,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            // Same body shape as sendVerifyCode, with "email" in place of "phone", posted to the
            // email endpoint.
            para.put("email", email);
            post(URLs.SEND_VERIFY_EMAIL, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //send phone verify reset
    public static void sendResetVerifyCode(String phone,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            para.put("phone", phone);
            // The body is identical to sendVerifyCode. Only the endpoint chooses reset rather than
            // sign-up.
            post(URLs.RESET_PASSWORD_SMS, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //send email verify reset
    public static void sendResetVerifyEmail(String email,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            para.put("email", email);
            // The body is identical to sendVerifyCodeEmail, posted to the reset endpoint.
            post(URLs.RESET_PASSWORD_EMAIL, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void login(String phone, String email, String pwd, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            // Only the exact empty string skips the field. A null phone still reaches put, and
            // org.json's put(name, null) removes the key, so null also results in no "phone"
            // field.
            if (!"".equals(phone)) {
                para.put("phone", phone);
            }
            if (!"".equals(email)) {
                para.put("email", email);
            }
            para.put("password", pwd);
            post(URLs.LOGIN, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's JSONObject is sent unchanged, without app-id. Only IOException is caught, so a
     * null json throws a NullPointerException back to the caller.
     */
    public static void postDeviceInfo(JSONObject json, Callback callback){
        try {
            post(URLs.SYSTEM_INFO, json.toString(),callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断用户是否存在，分发登录方式
     * @param openId
     * @param refreshToken
     * @param strPlatform
     * @param callback
     */
    public static void isHasUserFromThridPlatfrom(String openId, String refreshToken, String strPlatform,
                                                  Callback callback){
        // The first switch chooses the body key for each platform and the second chooses the
        // endpoint. A platform name must appear in both to be sent. "WhatsApp" and any unlisted
        // name build a body but post nothing, so the callback is never called.
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            // Switching on a null String throws a NullPointerException. The catch below absorbs
            // it, so a null platform also sends nothing.
            switch (strPlatform){
                case "QQ":
                    para.put("open-id",openId);
                    break;
                case "Wechat":
                    para.put("open-id", openId);
                    break;
                case "Facebook":
                    // Facebook and LinkedIn pass openId under "access-token", which post masks in
                    // the log. QQ and Wechat send it as "open-id".
                    para.put("access-token", openId);
                    break;
                case "Twitter":
                    para.put("user-token", openId);
                    // The Twitter secret is added only when refreshToken is non-empty. Otherwise
                    // the body has just "app-id" and "user-token".
                    if(!TextUtils.isEmpty(refreshToken))para.put("user-token-secret", refreshToken);
                    break;
                case "LinkedIn":
                    para.put("access-token", openId);
                    break;
                case "WhatsApp":
                    break;
            }
            switch (strPlatform){
                case "QQ":
                    post(URLs.IS_HAS_QQ_USER, para.toString(), callback);
                    break;
                case "Wechat":
                    post(URLs.IS_HAS_WX_USER, para.toString(), callback);
                    break;
                case "Facebook":
                    post(URLs.IS_HAS_FACEBOOK_USER, para.toString(), callback);
                    break;
                case "Twitter":
                    post(URLs.IS_HAS_TWITTER_USER, para.toString(), callback);
                    break;
                case "LinkedIn":
                    post(URLs.IS_HAS_LINKIN_USER, para.toString(), callback);
                    break;
                case "WhatsApp":
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方登录
     * @param openId
     * @param openIdKey
     * @param callback
     */
    public static void loginThridPlatform(String openId, String openIdKey, Callback callback){
        JSONObject para = new JSONObject();
        // This check comes before the try, so a null or empty platform name returns at once
        // without sending, and the callback is never called.
        if(TextUtils.isEmpty(openIdKey))return;
        try {
            para.put("app-id", APP_ID);
            // Unlike isHasUserFromThridPlatfrom, unknown names and "WhatsApp" still post to LOGIN,
            // with a body holding only "app-id".
            switch (openIdKey) {
                case "QQ":
                    para.put("qq-openid", openId);
                    break;
                case "Wechat":
                    para.put("weixin-openid", openId);
                    break;
                case "Facebook":
                    para.put("facebook-id", openId);
                    break;
                case "Twitter":
                    para.put("twitter-id", openId);
                    break;
                case "LinkedIn":
                    para.put("linkin-id", openId);
                    break;
                case "WhatsApp":
                    break;
                default:
                    break;
            }
            post(URLs.LOGIN, para.toString(), callback);
        } catch(JSONException e){
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册
     * @param openId 第三方平台的id
     * @param openIdKey 第三方平台名称
     * @param callback 回调
     */
    public static void registerThridPlatform(String openId,String openIdKey, Callback callback){
        // There is no empty check here. A null openIdKey throws a NullPointerException in the
        // switch, which is caught, so nothing is posted.
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            // The same platform-to-key table as loginThridPlatform. Any other name posts a body
            // with only "app-id" to REGISTER.
            switch (openIdKey){
                case "QQ":
                    para.put("qq-openid",openId);
                    break;
                case "Wechat":
                    para.put("weixin-openid", openId);
                    break;
                case "Facebook":
                    para.put("facebook-id", openId);
                    break;
                case "Twitter":
                    para.put("twitter-id", openId);
                    break;
                case "LinkedIn":
                    para.put("linkin-id", openId);
                    break;
                case "WhatsApp":
                    break;
                default:
                    break;
            }
            post(URLs.REGISTER, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void register(String phone, String email, String pwd, String code, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            // phone and email follow the same rule as login: each is skipped when it is exactly ""
            // and dropped by put when null. "code" and "password" are always put, and both are
            // masked in the log.
            if (!"".equals(phone)) {
                para.put("phone", phone);
            }
            if (!"".equals(email)) {
                para.put("email", email);
            }
            para.put("code", code);
            para.put("password", pwd);
            post(URLs.REGISTER, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body matches register field for field and differs only in the endpoint.
     */
    public static void resetPwd(String phone, String email, String pwd, String code,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            if (!"".equals(phone)) {
                para.put("phone", phone);
            }
            if (!"".equals(email)) {
                para.put("email", email);
            }
            para.put("code", code);
            para.put("password", pwd);
            post(URLs.RESET_PASSWORD, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateInfo(Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            para.put("users-id", AppConfig.getUserId());
            para.put("nickname", AppConfig.getNickName());
            // Height and weight are stored as text, parsed as doubles and rounded to whole
            // numbers: "170.6" becomes 171, and "65.4" becomes 65. Text that does not parse, or a
            // null value, throws, so nothing is sent.
            para.put("height", Math.round(Double.parseDouble(AppConfig.getHeight())));
            para.put("weight", Math.round(Double.parseDouble(AppConfig.getWeight())));
            para.put("sex", AppConfig.getGender());
            para.put("birthday", AppConfig.getBirthday());
            post(URLs.UPDATE_USER_INFO, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateGoals(Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // The calorie target is multiplied by 1000 before sending. This body carries no
            // "app-id".
            para.put("calorie", AppConfig.getCalorieTarget() * 1000);
            // Both sleep goals are always sent as 0.0, whatever the app stores.
            para.put("deep-sleep", 0.0);
            // The distance target is also multiplied by 1000, so a target of 5 is sent as 5000.
            para.put("mile", AppConfig.getDistanceTarget() * 1000);
            para.put("sleep", 0.0);
            LogUtil.log("sport = " + AppConfig.getSportTarget());
            para.put("steps", AppConfig.getSportTarget());
            para.put("users-id", AppConfig.getUserId());
            // The weight target is used when it is set, and the current weight otherwise. For
            // example, a target of "" with a weight of "70" sends 70.0.
            if (TextUtils.isEmpty(AppConfig.getWeightTarget())) {
                para.put("weight", Double.parseDouble(AppConfig.getWeight()));
            } else {
                para.put("weight", Double.parseDouble(AppConfig.getWeightTarget()));
            }
            post(URLs.GOALS_UPDATE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getGoals(Callback callback) {
        try {
            // The body is the empty string. Only the signed headers and the cookies go with it,
            // and the masking step logs it unchanged.
            post(URLs.GOALS_GET, "",callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 意见反馈  提交用户信息
     *
     * @param content
     * @param contactInfo
     */
    public static void sendFeedback(String content, String contactInfo, Callback callback) {
        // The feedback body has just two fields and no app-id.
        JSONObject para = new JSONObject();
        try {
            para.put("content", content);
            para.put("contact-info",contactInfo);
            post(URLs.FEEDBACK, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 意见反馈  获取用户反馈信息
     */
    public static void doFeedBack() {
        LogUtil.log("请求获取用户反馈");
        Log.i("jxr34", "请求获取用户反馈 -> doFeedBack");
        // The list starts empty, so when the Sugar table is not registered the code below takes
        // the no-history branch.
        List<FeedBackBean> feedbacks = new ArrayList<>();
        if (FeedBackBean.isSugarEntity(FeedBackBean.class)) {
            // Ordered by time, newest first, so element 0 holds the latest saved feedback time.
            feedbacks = FeedBackBean.findWithQuery(FeedBackBean.class,
                    "select * from Feed_Back_Bean ORDER BY time DESC");
        }
        if(feedbacks.size() > 0){
            // Paging starts at page 0 with 5 items per page, from the newest saved time, or from 0
            // when nothing has been saved yet.
            getFeedback(feedbacks.get(0).time,0,5);
        }else {
            getFeedback(0L,0,5);
        }
    }

    /**
     * The anonymous callback is passed straight to post, so it runs on an OkHttp thread. It
     * handles one page and then, if needed, asks for the next one itself.
     */
    public static void getFeedback(Long update_time, int from_page, int page_size) {
        JSONObject para = new JSONObject();
        try {
            para.put("from-update-time", update_time);
            para.put("from-page", from_page);
            para.put("page-size", page_size);
            post(URLs.FEEDBACK_O, para.toString(),new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) {
                    // A non-200 reply is dropped without reading the body, which also ends the
                    // paging.
                    if(response.code() == 200){
                        try {
                            // The body can be read only once. The reply must be a JSON array, and
                            // anything else throws a JSONException, which is caught below.
                            JSONArray array = new JSONArray(response.body().string());
                            boolean hasNote = false;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // An item without an update time gets 0 and is not saved further
                                // down, but its note can still raise the flag.
                                long itemUpdateTime = object.optLong("update-time", 0L);
                                String info = object.optString("contact-info", "");
                                String content = object.optString("content", "");
                                String note = object.optString("note", "");
                                // Any entry with a note raises the red dot. optString yields the
                                // text "null" for a JSON null, so that literal counts as no note.
                                if(!TextUtils.isEmpty(note) && !note.equalsIgnoreCase("null")){
                                    hasNote = true;
                                }
                                if(itemUpdateTime != 0){
                                    // Each item is saved as it is parsed, so items saved before a
                                    // JSONException stay saved even though the rest of the page is
                                    // lost.
                                    FeedBackBean bean = new FeedBackBean(itemUpdateTime,info,content,note);
                                    bean.save();
                                }
                            }
                            // A full page means there may be more to fetch. For example, 12 items
                            // give pages 0, 1 and 2 with sizes 5, 5 and 2, and paging stops at the
                            // short page. 10 items need a third request, which returns 0 items.
                            if(page_size == array.length()){
                                // update_time stays fixed across pages, and only the page number
                                // moves forward.
                                getFeedback(update_time, from_page + 1, page_size);
                            }
                            // The flag is checked separately for each page. So each page that
                            // contains a note sets the flag and sends its own broadcast.
                            if(hasNote){
                                AppConfig.setHasFeedback(true);
                                // This uses the shared context from initHttp, not a context
                                // supplied by the caller.
                                mContext.sendBroadcast(new Intent("show_point"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadStepSeveralDays(List<StepDetails> lists, Callback callback) {
        // The maps are built outside the try. An exception thrown by StringUtils or by a null list
        // therefore reaches the caller, and nothing is posted.
        List<Map<String, Object>> maps = new ArrayList<>();
        for (StepDetails details : lists) {
            Map<String, Object> map = new HashMap<>();
            map.put("date", details.getDate());
            map.put("interval", details.getInterval());
            map.put("total-active-time", details.getTotalActiveTime());


            // Each stored string field is turned into a numeric list. Indices and counts become
            // integers, and distances and calories become floats.
            map.put("indexs", StringUtils.stringToIntegerList(details.getIndex()));
            map.put("counts", StringUtils.stringToIntegerList(details.getCounts()));
            map.put("miles", StringUtils.stringToFloatList(details.getMiles()));
            map.put("calories", StringUtils.stringToFloatList(details.getCalories()));

            maps.add(map);
        }

        JSONObject para = new JSONObject();
        try {
            // Step uploads name the device by its MAC address, and the device type is fixed.
            para.put("device-id", AppConfig.getDeviceMacAddress());
            para.put("device-type", "Hero_BAND");
            // new JSONArray(maps) turns each Map into a JSON object and each list inside it into a
            // JSON array. An empty input list still posts "datas": [].
            para.put("datas", new JSONArray(maps));

            post(URLs.COMMIT_STEP, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadSleep(List<SleepDetails> lists, Callback callback) {
        List<Map<String, Object>> maps = new ArrayList<>();
        // The map building follows the same steps as uploadStepSeveralDays, with quality values in
        // place of counts.
        for (SleepDetails details : lists) {
            Map<String, Object> map = new HashMap<>();
            map.put("date", details.getDate());
            map.put("interval", details.getInterval());
            map.put("indexs", StringUtils.stringToIntegerList(details.getIndex()));
            map.put("qualitys", StringUtils.stringToIntegerList(details.getQualitys()));

            maps.add(map);
        }

        try {
            JSONObject para = new JSONObject();
            // Sleep uploads send getDeviceName() as device-id, while step uploads send the MAC
            // address.
            para.put("device-id", AppConfig.getDeviceName());
            para.put("device-type", "Hero_BAND");
            para.put("datas", new JSONArray(maps));

            post(URLs.COMMIT_SLEEP, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void new_loadStep(long from, int size, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // "from" is the starting point for the server's list, and "size" is the number of
            // records to return.
            para.put("from", from);
            para.put("size", size);

            post(URLs.NEW_LOAD_STEP, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void new_loadSleep(long from, int size, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // The same paging fields as new_loadStep, posted to the sleep endpoint.
            para.put("from", from);
            para.put("size", size);

            post(URLs.NEW_LOAD_SLEEP, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateApp(Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            // The platform is sent as the fixed text "android".
            para.put("type", "android");
            post(URLs.UPLOAD_APP, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getRecentVersion(Callback callback, String hardware_version, String rom_version) {
        Log.i("Jxr35", "================================================请求获取最新的OTA版本");
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            // The user id is sent along with the two version strings.
            para.put("users-id", AppConfig.getUserId());
            para.put("hardware-version", hardware_version);
            para.put("rom-version", rom_version);
            post(URLs.RECENT_OTA_VERSION, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getSpecVersion(Callback callback, String hardware_version, String version) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            para.put("hardware-version", hardware_version);
            // Asks about one given version rather than the latest, and sends no user id.
            para.put("version", version);
            post(URLs.SPEC_OTA_VERSION, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryUsers(String name,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            // The search text is sent as "keyword".
            para.put("keyword", name);
            post(URLs.FRIEND_QUERY_USERS, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void addUser(String email, String friendId, String phone, String friendName, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            if (!"".equals(email)) {
                para.put("friend-email", email);
            }
            if (!"".equals(friendId)) {
                // The friend id arrives as text and is sent as a number, so "123" becomes 123.
                // Text that is not a number throws NumberFormatException, which is caught, and
                // then nothing is posted.
                para.put("friend-id", Long.parseLong(friendId));
            }
            if (!"".equals(phone)) {
                para.put("friend-phone", phone);
            }
            if (!"".equals(friendName)) {
                para.put("friendname", friendName);
            }
            post(URLs.FRIEND_ADD, para.toString(),callback);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void uploadFatigueList(List<Fatigue> fatigues, long lastSyncId,Callback callback) {
        JSONArray jsonArray = new JSONArray();
        for (Fatigue fatigue : fatigues) {
            JSONObject obj = new JSONObject();
            // Each item has its own try, so a failing item is left out and the others are still
            // sent.
            try {
                obj.put("time", fatigue.getTime());
                obj.put("score", fatigue.getValue());
                obj.put("device-type", fatigue.getDeiveType());
                obj.put("device-id", fatigue.getDeviceId());
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject para = new JSONObject();
        try {
            para.put("datas", jsonArray);
            // The sync id passed in goes back to the server next to the batch.
            para.put("last-sync-id", lastSyncId);
            post(URLs.FATIGUE_COMMIT_LIST, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadRealRate(RealRate realRate, Callback callback) {
        JSONArray jsonArray = new JSONArray();
        // The two comma-separated lists are paired by position. For example, times "1000,2000"
        // with values "60,62" give [{"time":1000,"value":60.0},{"time":2000,"value":62.0}].
        String[] values = realRate.getValueString().split(",");
        String[] times = realRate.getTimeString().split(",");
        // The loop runs over the number of times. The inner catch handles only JSONException, so a
        // shorter values list or a field that does not parse as a number throws to the caller
        // before anything is posted.
        for (int i = 0; i < times.length; i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("time", Long.valueOf(times[i]));
                obj.put("value", Double.valueOf(values[i]));
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject para = new JSONObject();
        try {
            para.put("device-type", realRate.getDeiveType());
            para.put("device-id", realRate.getDeviceId());
            para.put("start-time", realRate.getStartTime());
            para.put("end-time", realRate.getEndTime());
            para.put("data", jsonArray);
            para.put("users-id", AppConfig.getUserId());
            post(URLs.REALRATE_COMMIT_LIST, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncFatigueData(long lastSyncId, int size,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("last-sync-id", lastSyncId);
            para.put("size", size);
            // This is the download side of uploadFatigueList. It asks for up to size records after
            // lastSyncId.
            para.put("users-id", AppConfig.getUserId());
            post(URLs.FATIGUE_ASYNC, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getMyFriends(Callback callback) {
        try {
            // Any exception is swallowed without even a stack trace, so a send that never starts
            // leaves no trace.
            post(URLs.FRIEND_LIST, "",callback);
        } catch (Exception e) {

        }
    }

    public static void getRequestFriends(Callback callback) {
        try {
            // Errors are swallowed silently, as in getMyFriends.
            post(URLs.FRIEND_LIST_REQUEST,"",callback);
        } catch (Exception e) {

        }
    }

    public static void getMyRequestFriends(Callback callback) {
        try {
            // Unlike the two calls above, this one prints the exception.
            post(URLs.FRIEND_LIST_MY_REQUEST,"",callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadBloodOxygenList(List<BloodOxygen> bloodOxygens, long lastSyncId,Callback callback) {
        JSONArray jsonArray = new JSONArray();
        // Blood oxygen uses the same per-item try as uploadFatigueList, with the reading sent
        // under "value".
        for (BloodOxygen oxygen : bloodOxygens) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("time", oxygen.getTime());
                obj.put("value", oxygen.getValue());
                obj.put("device-type", oxygen.getDeiveType());
                obj.put("device-id", oxygen.getDeviceId());
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject para = new JSONObject();
        try {
            para.put("datas", jsonArray);
            para.put("last-sync-id", lastSyncId);
            post(URLs.BLOOD_OXYGEN_COMMIT_LIST, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void syncBloodOxygenData(long lastSyncId, int size,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("last-sync-id", lastSyncId);
            // This is the blood oxygen counterpart of syncFatigueData.
            para.put("size", size);
            para.put("users-id", AppConfig.getUserId());
            post(URLs.BLOOD_OXYGEN_ASYNC, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void acceptFriend(int fromUserId, boolean isAccept, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("from-users-id", fromUserId);
            // The boolean goes out as JSON true or false under "pass".
            para.put("pass", isAccept);
            post(URLs.FRIEND_ACCEPT, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFriend(int friendId, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // Friend removal is keyed only by the friend's numeric id.
            para.put("friend-id", friendId);
            post(URLs.FRIEND_DELETE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getFriendInfoStep(int friendId, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // Step information is requested for one friend, by id.
            para.put("friend-id", friendId);
            post(URLs.FRIEND_FRIEND_INFO_STEP, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void uploadBloodPressureList(List<BloodPressure> bloodPressures, long lastSyncId,Callback callback) {
        JSONArray jsonArray = new JSONArray();
        for (BloodPressure pressure : bloodPressures) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("time", pressure.getTime());
                // Each pressure item carries both readings, "dbp" and "sbp", in one object.
                obj.put("dbp", pressure.getDbp());
                obj.put("sbp", pressure.getSbp());
                obj.put("device-type", pressure.getDeiveType());
                obj.put("device-id", pressure.getDeviceId());
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject para = new JSONObject();
        try {
            para.put("datas", jsonArray);
            para.put("last-sync-id", lastSyncId);
            post(URLs.BLOOD_PRESSURE_COMMIT_LIST, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void syncBloodPressureData(long lastSyncId, int size,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("last-sync-id", lastSyncId);
            // This is the blood pressure counterpart of syncFatigueData.
            para.put("size", size);
            para.put("users-id", AppConfig.getUserId());
            post(URLs.BLOOD_PRESSURE_ASYNC, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This builds its own signature exactly like post, but it sets no cookie handler, adds no
     * app-version headers, writes no log and does not wrap the callback. Nothing is caught, so a
     * missing initHttp or a null file throws to the caller.
     */
    public static void uploadImage(File file, Callback callback) {
        long timeDiff = AppConfig.getTimeDiff();
        long timestamp = System.currentTimeMillis() + timeDiff;
        String MD5 = MD5Util.MD5(JIM_APP_SECRET + timestamp);

        // The file is sent as a form-data part named "file" that keeps its own file name. A
        // second, fixed text part goes with it.
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(JSON, file))
                .addFormDataPart("some-field", "some-value")
                .build();
        Request request = new Request.Builder()
                .url(URLs.UPLOAD_IMAGE)
                .post(requestBody)
                .header("accept-language", language)
                .addHeader("jim-app-id", JIM_APP_ID)
                .addHeader("jim-app-sign", MD5 + "," + timestamp)
                .build();
        // The caller's callback goes straight to OkHttp, without the wrapper that post adds.
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    public static void uploadHeartRateList(List<HeartRate> heartRates, long lastSyncId,Callback callback) {
        JSONArray jsonArray = new JSONArray();
        for (HeartRate rate : heartRates) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("time", rate.getTime());
                // The heart rate reading is sent under "value".
                obj.put("value", rate.getValue());
                obj.put("device-type", rate.getDeiveType());
                obj.put("device-id", rate.getDeviceId());
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject para = new JSONObject();
        try {
            para.put("datas", jsonArray);
            para.put("last-sync-id", lastSyncId);
            post(URLs.HEART_RATE_COMMIT_LIST, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void syncHeartRateData(long lastSyncId, int size,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("last-sync-id", lastSyncId);
            para.put("size", size);
            // This is the heart rate counterpart of syncFatigueData.
            para.put("users-id", AppConfig.getUserId());
            post(URLs.HEART_RATE_ASYNC, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定时心率
     *
     * @param heartRate
     */
    public static void uploadTimingHeartRate(TimingHeartRate heartRate,Callback callback) {
        try {
            JSONObject para = new JSONObject();

            JSONArray indexs = new JSONArray();
            JSONArray values = new JSONArray();

            // The two comma-separated lists are paired by position. Each entry is trimmed before
            // parsing, so "1, 2" parses as 1 and 2.
            String[] indexStrings = heartRate.getIndexs().split(",");
            String[] valueStrings = heartRate.getValues().split(",");

            for (int i = 0; i < indexStrings.length; i++) {
                int index = Integer.parseInt(indexStrings[i].trim());
                int value = Integer.parseInt(valueStrings[i].trim());

                // Only positive readings are kept, with their indices. For example, indexs "0,1,2"
                // with values "0,72,75" send indexs [1,2] and values [72,75].
                if (value > 0) {
                    indexs.put(index);
                    values.put(value);
                }

            }
            // If no reading is positive, the method returns without posting, and the callback is
            // never called.
            if (indexs.length() == 0) {
                Log.i("jxr", "----> 因为没有一条有效心率，本次上传结束!");
                return;
            }

            para.put("date", heartRate.getDate());
            para.put("interval", heartRate.getInterval());
            para.put("indexs", indexs);
            para.put("values", values);

            para.put("device-type", heartRate.getDeviceType());
            para.put("device-id", heartRate.getDeviceId());

            JSONArray timesArray = new JSONArray();
            timesArray.put(para);

            // This local is also named post. The call below still reaches the static post method,
            // because Java keeps method names and variable names apart.
            JSONObject post = new JSONObject();
            post.put("datas", timesArray);

            // The single record is wrapped in a one-element "datas" array, so it uses the same
            // endpoint and format as uploadTimingHeartRateList.
            post(URLs.TIMING_HEART_RATE_COMMIT, post.toString(),callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadTimingHeartRateList(List<TimingHeartRate> timingHeartRateList,Callback callback) {
        JSONArray jsonArray = new JSONArray();
        try {
            // The whole loop is inside one try. Text that fails to parse in any record, or a
            // values list shorter than the index list, aborts the whole batch, and nothing is
            // sent.
            for (TimingHeartRate heartRate : timingHeartRateList) {

                JSONObject para = new JSONObject();

                JSONArray indexs = new JSONArray();
                JSONArray values = new JSONArray();

                String[] indexStrings = heartRate.getIndexs().split(",");
                String[] valueStrings = heartRate.getValues().split(",");

                for (int i = 0; i < indexStrings.length; i++) {
                    int index = Integer.parseInt(indexStrings[i].trim());
                    int value = Integer.parseInt(valueStrings[i].trim());

                    if (value > 0) {
                        indexs.put(index);
                        values.put(value);
                    }

                }
                if (indexs.length() == 0) {
                    Log.i("jxr", "----> 因为当天没有一条有效心率，本条记录不上传!");
                    // Days without a positive reading are left out. If every day is left out, an
                    // empty "datas" array is still posted.
                    continue;
                }

                para.put("date", heartRate.getDate());
                para.put("interval", heartRate.getInterval());
                para.put("indexs", indexs);
                para.put("values", values);
                para.put("device-type", heartRate.getDeviceType());
                para.put("device-id", heartRate.getDeviceId());

                jsonArray.put(para);

            }
            JSONObject post = new JSONObject();
            post.put("datas", jsonArray);

            post(URLs.TIMING_HEART_RATE_COMMIT, post.toString(),callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncTimingHeartRate(int from, int size,Callback callback) {
        try {
            JSONObject para = new JSONObject();
            // "from" is an int here. syncTimingHeartRateFromTime posts the same field to the same
            // endpoint as a long time.
            para.put("from", from);
            para.put("size", size);
            post(URLs.TIMING_HEART_RATE_SYNC, para.toString(),callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncTimingHeartRateFromTime(long time, int size,Callback callback) {
        try {
            JSONObject para = new JSONObject();
            // This is the same request as syncTimingHeartRate, but it accepts a long, so a
            // millisecond timestamp fits.
            para.put("from", time);
            para.put("size", size);
            post(URLs.TIMING_HEART_RATE_SYNC, para.toString(),callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //修改手机号 发送验证码
    public static void updatePhoneCode(String phone,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // Only the new phone number is sent to request its code.
            para.put("phone", phone);
            post(URLs.UPDATE_PHONE_CODE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新手机号
    public static void updatePhone(String phone, String verifyCode,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("phone", phone);
            // The code's key is on post's masking list, so it appears as "***" in the network log.
            para.put("sms-verification-code", verifyCode);
            post(URLs.UPDATE_PHONE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //修改邮箱 发送验证码
    public static void updateEmailCode(String email,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // Only the new address is sent to request its code.
            para.put("email", email);
            post(URLs.UPDATE_EMAIL_CODE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateEmail(String email, String verifyCode,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("email", email);
            // The code's key is on post's masking list, so it is masked in the log.
            para.put("email-verification-code", verifyCode);
            post(URLs.UPDATE_EMAIL, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设备 测量报告上传图片
    public static void upLoadReportImage(File file, Callback callback) {
        // This follows the same signing and multipart steps as uploadImage and differs only in the
        // URL. It carries the same limits: no cookie handler, no log, and no wrapper.
        long timeDiff = AppConfig.getTimeDiff();
        long timestamp = System.currentTimeMillis() + timeDiff;
        String MD5 = MD5Util.MD5(JIM_APP_SECRET + timestamp);

        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(JSON, file))
                .addFormDataPart("some-field", "some-value")
                .build();
        Request request = new Request.Builder()
                .url(URLs.REPORT_UPLOAD_IMAGE_URL)
                .post(requestBody)
                .header("accept-language", language)
                .addHeader("jim-app-id", JIM_APP_ID)
                .addHeader("jim-app-sign", MD5 + "," + timestamp)
                .build();

        mOkHttpClient.newCall(request).enqueue(callback);
    }

    //设备 测量报告上传
    public static void upLoadReport(int headid, String title, String content, List<String> attachmentUrls,Callback callback) {
        // The URLs are copied in order. A null list throws here, before the try, and the exception
        // reaches the caller.
        JSONArray jsonArray = new JSONArray();
        for (String url : attachmentUrls) {
            jsonArray.put(url);
        }
        JSONObject para = new JSONObject();
        try {
            para.put("headline-id", headid);
            para.put("title", title);
            para.put("content", content);
            // The report time is the raw local clock. Unlike the signature timestamp, it does not
            // add AppConfig's time difference.
            para.put("time", System.currentTimeMillis());
            // "attachements" is left out entirely when there are no URLs, instead of being sent as
            // an empty array.
            if (attachmentUrls.size() > 0) {
                para.put("attachements", jsonArray);
            }
            post(URLs.REPORT_UPLOAD_URL, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //收藏喜欢的报告上传到服务器
    public static void favoriteHeadline(int headId, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // The report is identified only by its headline id.
            para.put("headline-id", headId);
            post(URLs.FAVORITE_HEADLINE_URL, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新血压区间
    public static void upPressureRange(int sbpFrom, int sbpTo, int dbpFrom, int dbpTo, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // Four integer bounds are sent, a low and a high value for each of the two pressures.
            para.put("sbp-from", sbpFrom);
            para.put("sbp-to", sbpTo);
            para.put("dbp-from", dbpFrom);
            para.put("dbp-to", dbpTo);
            post(URLs.UPDATE_BLOOD_PRESSURE_RANGE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getPressureRange(Callback callback) {
        try {
            // An empty body. The range to return is not given in the request.
            post(URLs.GET_BLOOD_PRESSURE_RANGE, "",callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncRealRateData(long lastSyncTime, int size,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // This sync is keyed by update time, where the fatigue, oxygen, pressure and heart
            // rate syncs use a sync id.
            para.put("from-update-time", lastSyncTime);
            para.put("size", size);
            para.put("users-id", AppConfig.getUserId());
            post(URLs.REALRATE_ASYNC, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取好友ECG历史数据列表
     * <p>
     * friend-id:好友id
     *
     * @param time
     * @param friendId
     */
    public static void loadFriendEcgData(String time, int friendId,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // The friend id and the date text are sent as given. This body shape is shared by the
            // four friend syncs that follow.
            para.put("friend-id", friendId);
            para.put("date", time);
            post(URLs.SYNC_FRIEND_ECG, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncFriendRateData(String date, int friendId,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // Same body as loadFriendEcgData, posted to the friend heart rate endpoint.
            para.put("friend-id", friendId);
            para.put("date", date);
            post(URLs.SYNC_FRIEND_RATE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncFriendFatigueData(String date, int friendId,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // Same body, posted to the friend fatigue endpoint.
            para.put("friend-id", friendId);
            para.put("date", date);
            post(URLs.SYNC_FRIEND_FATIGUE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncFriendOxygenData(String date, int friendId,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // Same body, posted to the friend oxygen endpoint.
            para.put("friend-id", friendId);
            para.put("date", date);
            post(URLs.SYNC_FRIEND_OXYGEN, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncFriendPressureData(String date, int friendId,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // Same body, posted to the friend pressure endpoint.
            para.put("friend-id", friendId);
            para.put("date", date);
            post(URLs.SYNC_FRIEND_PRESSURE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateFriendRemark(String remarkName, int friendId,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("friend-id", friendId);
            // The new name is sent as "remark-name" for the given friend id.
            para.put("remark-name", remarkName);
            post(URLs.UPDATE_REMARK_NAME, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void listDevice(Callback callback) {
        try {
            // An empty body. The device list is requested with only the signed headers and
            // cookies.
            post(URLs.LIST_DEVICE, "" ,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteDevice(String type, String id, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // A device is identified by its type together with its id.
            para.put("device-type", type);
            para.put("device-id", id);
            post(URLs.DELETE_DEVICE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addDevice(String type, String id, String macAddr, String desc, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("device-type", type);
            para.put("device-id", id);
            // The MAC address and the description are sent along with the type and the id.
            para.put("desc", desc);
            para.put("mac-addr", macAddr);
            post(URLs.ADD_DEVICE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addPushToken(Context context, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("app-id", APP_ID);
            // The push token and language are read through the context passed in, not through the
            // one stored by initHttp. The "token" key is masked in the network log.
            para.put("token", PhoneUtil.getPushToken(context));
            para.put("os-type", "android");
            para.put("phone-name", PhoneUtil.getPhoneName());
            para.put("language", AppConfig.getLanguage(context));
            post(URLs.ADD_PUSH_TOKEN, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getPushMessage(Callback callback) {
        try {
            // An empty body, as with the other parameterless reads.
            post(URLs.GET_PUSH_MESSAGE, "",callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getFriendMaxRate(Callback callback) {
        try {
            // Reads the setting that updateFriendMaxRate writes.
            post(URLs.GET_FRIEND_MAX_RATE, "",callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void updateFriendMaxRate(int value, boolean on, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("value", value);
            // The switch is sent as a JSON boolean under "is-on", next to the integer threshold.
            para.put("is-on", on);
            post(URLs.UPDATE_FRIEND_MAX_RATE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getReminderFriends(Callback callback) {
        try {
            // An empty body. The list it returns is keyed by phone number, as
            // deleteReminderFriends and updateReminderFriends show.
            post(URLs.GET_REMINDER_FRIENDS, "",callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void deleteReminderFriends(String phone, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // The entry to delete is chosen by phone number alone.
            para.put("phone", phone);
            post(URLs.DELETE_REMINDER_FRIENDS, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void updateReminderFriends(String phone, String remark, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("phone", phone);
            // The remark argument is sent under "relationship".
            para.put("relationship", remark);
            post(URLs.UPDATE_REMINDER_FRIENDS, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void commitSport(RunDisplay display, Callback callback) {
        JSONArray cordsArray = new JSONArray();
        // Each point is added in its own try, so a point that fails is left out and the rest of
        // the track is still sent.
        for (RunLocation location : display.getLocationList()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("time", location.getSplitTime());
                obj.put("longitude", location.getLongitude());
                obj.put("latitude", location.getLatitude());
                obj.put("speed", location.getSpeed());
                cordsArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject para = new JSONObject();
        try {
            para.put("start-time", display.getStartTime());
            para.put("duration", display.getDuration());
            para.put("distance", display.getDistance());
            para.put("locations", cordsArray);
            // "stepmodels" is always an empty array, and "usable" is always true.
            para.put("stepmodels", new JSONArray());
            para.put("usable", true);
            para.put("movement-mode", display.getType());
            post(URLs.COMMIT_SPROT_RUNNING, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncRunData(long lastSyncTime, int size,Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // This is the time-based sync for runs, like syncRealRateData.
            para.put("from-update-time", lastSyncTime);
            para.put("size", size);
            post(URLs.SYNC_TIME_SPROT_RUNNING, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void deleteRunData(long startTime, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // The run is identified by its start time.
            para.put("start-time", startTime);
            post(URLs.DELETE_SPROT_RUNNING, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncRunDetail(long id, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // One run is fetched by its numeric id, while deleteRunData names a run by its start
            // time.
            para.put("id", id);
            post(URLs.GET_SPROT_RUNNING_DETAIL, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateDevice(String hardwareVersion, String rom, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // The device type is fixed, and device-id comes from getDeviceName, matching
            // uploadSleep rather than the MAC address used by the step upload.
            para.put("device-type", "Hero_BAND");
            para.put("device-id", AppConfig.getDeviceName());
            para.put("hardware-version", hardwareVersion);
            para.put("rom-version", rom);
            post(URLs.UPDATE_DEVICE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //按同步id获取训练记录
    public static void syncSport(long lastSync, int size, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // Posts the same body to the same endpoint as loadSportPlus.
            para.put("last-sync-id", lastSync);
            para.put("size", size);
            post(URLs.SYNC_BAND_SPORT_LIST, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传 训练历史到服务器
    public static void uploadSports(List<BandSport> bandSports, Callback callback) {
        // The list is built outside the try, so an exception from StringUtils reaches the caller,
        // and nothing is posted.
        List<Map<String, Object>> maps = new ArrayList<>();
        for (BandSport sport : bandSports) {
            Map<String, Object> map = new HashMap<>();
            String sportType = "run";
            // Types 0 to 3 map to run, riding, fitness and step. Any other number keeps the "run"
            // default, so type 5 is sent as "run".
            switch (sport.getSportType()) {
                case 0:
                    sportType = "run";
                    break;
                case 1:
                    sportType = "riding";
                    break;
                case 2:
                    sportType = "fitness";
                    break;
                case 3:
                    sportType = "step";
                    break;
            }
            map.put("sport-mode", sportType);
            map.put("start-time", sport.getStartTime());
            map.put("duration", sport.getDuration());
            map.put("distance", sport.getDistance());
            map.put("step", sport.getStepCount());
            map.put("calorie", sport.getCalories());
            List<Integer> rates = StringUtils.stringToIntegerList(sport.getRateValue());
            // The stored heart rate text becomes an integer list and is then wrapped as a JSON
            // array inside the map.
            map.put("heartrates", new JSONArray(rates));
            map.put("usable", true);
            maps.add(map);
        }
        JSONObject para = new JSONObject();
        try {
            // The device is identified by its MAC address, as in uploadStepSeveralDays.
            para.put("device-id", AppConfig.getDeviceMacAddress());
            para.put("device-type", "Hero_BAND");
            para.put("datas", new JSONArray(maps));
            post(URLs.COMMIT_BAND_SPORT_LIST, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getImageCode(Callback callback) {
        try {
            // An empty body. The reply is expected to carry the image code and key that
            // registerWithImage sends back.
            post(URLs.GET_IMAGE_CODE, "",callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void registerWithImage(String email, String pwd, String imageCode, String imageKey, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("email", email);
            para.put("password", pwd);
            // The image code is sent as "vercode" and its key as "key". Neither name is on post's
            // masking list, but "password" is.
            para.put("vercode", imageCode);
            para.put("key", imageKey);
            post(URLs.REGISTER_WITH_IMAGE_CODE, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getDeviceFeatures(String hardwareVersion, String rom, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            para.put("hardware-version", hardwareVersion);
            para.put("rom-version", rom);
            // Any exception is swallowed without a stack trace.
            post(URLs.DEVICE_FEATURES_LIST, para.toString(),callback);
        } catch (Exception e) {

        }
    }

    public static void getWeChatSportQrCode(Callback callback) {
        try {
            JSONObject json = new JSONObject();
            // The MAC address fills both "mac-addr" and "device-id".
            json.put("mac-addr", AppConfig.getDeviceMacAddress());
            json.put("device-id", AppConfig.getDeviceMacAddress());
            json.put("device-type", "Hero_BAND");
            post(URLs.WE_CHAT_SPORT_QR_CODE, json.toString(),callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The language parameter hides the static field of the same name. The body gets the argument,
     * while post still sends the static field in its header.
     */
    public static void getWeatherForecast(double longitude, double latitude, String language, Callback callback){
        try {
            JSONObject json = new JSONObject();

            // The coordinates are sent under the short keys "long" and "lat".
            json.put("long", longitude);
            json.put("lat", latitude);
            json.put("language", language);
            post(URLs.GET_FIVE_DAYS_FORECAST, json.toString(),callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadSportPlus(List<SportPlusCache> needUploadCache, Callback callback) {
        try {
            JSONArray array = new JSONArray();
            for (SportPlusCache spc : needUploadCache) {
                JSONObject sportObject = new JSONObject();
                // "locations" is added only when the cache has a location list. Records without
                // one have no such key at all.
                if (spc.mSportLocations != null) {
                    JSONArray runLocatons = new JSONArray();
                    for (SportLocation rl : spc.mSportLocations) {
                        JSONObject locationObject = new JSONObject();
                        locationObject.put("longitude", rl.mLongitude);
                        locationObject.put("latitude", rl.mLatitude);
                        locationObject.put("real-rate", rl.mRateReal);
                        locationObject.put("real-speed", rl.mSpeedReal);
                        runLocatons.put(locationObject);
                    }
                    sportObject.put("locations", runLocatons);
                }
                String sportType = "run";
                // Types 7 to 10 map to run, step, riding and fitness. Other values fall back to
                // "run", but "raw-type" keeps the original number, so 11 is sent as run with
                // raw-type 11.
                switch (spc.mSportType) {
                    case 7:
                        sportType = "run";
                        break;
                    case 8:
                        sportType = "step";
                        break;
                    case 9:
                        sportType = "riding";
                        break;
                    case 10:
                        sportType = "fitness";
                        break;
                }
                sportObject.put("sport-mode", sportType);
                sportObject.put("raw-type", spc.mSportType);

                sportObject.put("start-time", spc.mStartTime);
                sportObject.put("duration", spc.mDuration);
                sportObject.put("distance", spc.mDistance);
                sportObject.put("calorie", spc.mCalories);
                sportObject.put("speed-avg", spc.mSpeedAvg);
                sportObject.put("speed-max", spc.mSpeedMax);
                sportObject.put("heart-rate-avg", spc.mRateAvg);
                sportObject.put("heart-rate-min", spc.mRateMin);
                sportObject.put("heart-rate-max", spc.mRateMax);
                sportObject.put("elevation-avg", spc.mElevation);
                sportObject.put("up-hill", spc.mUphill);
                sportObject.put("down-hill", spc.mDownhill);
                sportObject.put("step-rate", spc.mStepRate);
                sportObject.put("sport-count", spc.mSportCount);
                List<Integer> rates = StringUtils.stringToIntegerList(spc.mRateValue);
                sportObject.put("heartrates", new JSONArray(rates));
                sportObject.put("device-id", spc.mDeviceId);
                sportObject.put("device-type", spc.mDeviceType);

                // One bad record throws into the outer catch, which drops the whole batch, and
                // nothing is posted.
                array.put(sportObject);
            }
            JSONObject post = new JSONObject();
            post.put("datas", array);
            // Posts to the same endpoint as uploadSports, but each record carries its own device
            // id and type instead of the top-level ones uploadSports sends.
            post(URLs.COMMIT_BAND_SPORT_LIST, post.toString(),callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //按同步id获取训练记录
    public static void loadSportPlus(long lastSyncId, int size, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // The request matches syncSport: same fields, same endpoint.
            para.put("last-sync-id", lastSyncId);
            para.put("size", size);
            post(URLs.SYNC_BAND_SPORT_LIST, para.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadDeviceFiles(List<String> dialIds, Callback callback) {
        try {
            JSONObject post = new JSONObject();
            JSONArray data = new JSONArray();
            // The ids are sent in order as a plain string array under "file-name-list".
            for (String id : dialIds) {
                data.put(id);
            }
            post.put("file-name-list", data);
            post(URLs.GET_DEVICE_FILE_NAME, post.toString(),callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadSchedule(ScheduleCache scheduleCache, Callback callback) {
        try {
            JSONObject post = new JSONObject();
            // The title goes as "activity", and the cache's start time goes as "notice-time".
            post.put("activity", scheduleCache.mTitle);
            post.put("create-time", scheduleCache.mCreateTime);
            post.put("notice-time", scheduleCache.mStartTime);
            post.put("end-time", scheduleCache.mEndTime);
            post.put("repeat-type", scheduleCache.mRepeatType);
            post.put("type-detail", scheduleCache.mDetail);
            post(URLs.SCHEDULE_REMIND_COMMIT, post.toString(),callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadScheduleList(List<ScheduleCache> scheduleCaches, Callback callback) {
        try {
            JSONArray datas = new JSONArray();
            // The inner post variable belongs to the loop body, so declaring another post after
            // the loop is legal. Both are still separate from the static post method.
            for (ScheduleCache cache : scheduleCaches) {
                JSONObject post = new JSONObject();
                post.put("activity", cache.mTitle);
                post.put("create-time", cache.mCreateTime);
                post.put("notice-time", cache.mStartTime);
                post.put("end-time", cache.mEndTime);
                post.put("repeat-type", cache.mRepeatType);
                post.put("type-detail", cache.mDetail);
                datas.put(post);
            }
            JSONObject post = new JSONObject();
            // An empty list still posts "datas": [].
            post.put("datas", datas);
            post(URLs.SCHEDULE_REMIND_COMMIT_LIST, post.toString(),callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteSchedule(ScheduleCache cache, Callback callback) {
        try {
            JSONObject post = new JSONObject();
            // Deletion uses the id that the server assigned, held in mServerId.
            post.put("id", cache.mServerId);
            post(URLs.SCHEDULE_REMIND_DELETE, post.toString(),callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadSchedule(Callback callback) {
        try {
            // An empty body. This is the download side of the schedule uploads.
            post(URLs.SCHEDULE_REMIND_LIST, "",callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadEcgCacheList(List<EcgCache> ecgCaches, Callback callback) {
        try {
            JSONArray array = new JSONArray();
            for (EcgCache cache : ecgCaches) {
                JSONObject obj = new JSONObject();
                obj.put("start-time", cache.mStartTime);
                obj.put("sbp", cache.mSbp);
                obj.put("dbp", cache.mDbp);
                obj.put("rate-avg", cache.mRateAvg);
                obj.put("rate-min", cache.mRateMin);
                obj.put("rate-max", cache.mRateMax);
                // mRates is put as it is, so its JSON form depends on the type EcgCache gives it.
                obj.put("rates", cache.mRates);
                obj.put("spo2", cache.mOxygen);
                obj.put("fatigue", cache.mFatigue);
                // The heart rate variability values are nested under "hrv", while the pressure,
                // rate, oxygen and fatigue values sit at the top level of each record.
                JSONObject hrv = new JSONObject();
                hrv.put("type", cache.mType);
                hrv.put("bmi", cache.mBmi);
                hrv.put("sdnn", cache.mSdnn);
                hrv.put("rmssd", cache.mRmssd);
                hrv.put("sdann", cache.mSdann);
                hrv.put("pnn50", cache.mPnn50);
                obj.put("hrv", hrv);
                array.put(obj);
            }
            JSONObject post = new JSONObject();
            post.put("datas", array);
            post(URLs.ECG_COMMIT_LIST, post.toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadEcgCache(long lastSyncId, int size, Callback callback) {
        JSONObject para = new JSONObject();
        try {
            // Id-based paging for ECG records, shaped like the other last-sync-id downloads.
            para.put("last-sync-id", lastSyncId);
            para.put("size", size);
            post(URLs.ECG_LIST, para.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadDeviceTimeLog(String logs, Callback callback) {
        try {
            JSONObject json = new JSONObject();
            // The log text is sent as one string field, with no parsing or splitting.
            json.put("logs", logs);
            post(URLs.LOGS_COLLECT_COMMIT, json.toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
