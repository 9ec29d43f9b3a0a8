/*
 * Builds and sends the app's requests to its backend through one shared OkHttp 2 client, mostly as
 * JSON and, for the two image uploads, as multipart forms. initHttp must run first: it stores the
 * context, copies the header language, sets the timeouts and adds a Stetho network interceptor,
 * and every other method relies on the client and context it leaves behind. Most endpoint methods
 * pack their arguments or AppConfig values into a JSONObject and pass its text to post. post adds
 * a time-adjusted MD5 signature, language and version headers and a persistent cookie store, then
 * enqueues the call. Results reach callers only through the supplied Callback, except in
 * getFeedback, which reads its own replies, saves them and requests further pages.
 */
package com.lanriren.hero.http;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.BandSport;
import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.db.bean.BloodPressure;
import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.db.bean.FeedBackBean;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.db.bean.RunLocation;
import com.lanriren.hero.db.bean.SleepDetails;
import com.lanriren.hero.db.bean.StepDetails;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.MD5Util;
import com.lanriren.hero.utils.PhoneUtil;
import com.lanriren.hero.utils.StringUtils;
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

    public static final String TAG = OkHttpUtils.class.getSimpleName();

    /**
     * Fixed app identifier written as "app-id" into the body of the account, verification,
     * version, friend-search and push requests. It is not part of the signed headers, and the
     * device, sync and friend-data requests do not include it.
     */
    private static int APP_ID = 28;
    /**
     * Sent unchanged in the "jim-app-id" header of every request built by post, uploadImage and
     * upLoadReportImage.
     */
    private static final String JIM_APP_ID = "YOUR_JIM_APP_ID";
    /**
     * Never sent as is. post and the two image uploads append the adjusted timestamp to it and
     * send only the MD5 of the combined string, together with that same timestamp.
     */
    private static final String JIM_APP_SECRET = "YOUR_JIM_APP_SECRET";

    /**
     * Content type of every body built by post. The two image uploads also give it to their file
     * part.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by every request and null until initHttp runs, so a request method called before then
     * throws a NullPointerException. post installs a new cookie handler on it each time it is
     * called, and the multipart uploads, which set none themselves, use whatever handler the
     * client holds at that moment.
     */
    public static OkHttpClient mOkHttpClient;
    /**
     * Needed by post for package info and the cookie store, and by getFeedback for its broadcast.
     * initHttp is the only place that sets it.
     */
    public static Context mContext;

    public static void initHttp(Context context) {
        // Has to be set before any request goes out, because post reads the package manager and
        // builds the cookie store from this context.
        mContext = context;

        // The header language is copied once here. Later changes to AppConfig.sLanguage take
        // effect only after setLanguage is called.
        language = AppConfig.sLanguage;


        //得到OkHTTPClient对象
        mOkHttpClient = new OkHttpClient();

        // Connect, read and write each get their own 10 second limit. A slow connect, a stalled
        // read or a slow upload each fail the call on its own, and the failure arrives through the
        // callback as an IOException.
        mOkHttpClient.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(10000, TimeUnit.MILLISECONDS);
        mOkHttpClient.setWriteTimeout(10000, TimeUnit.MILLISECONDS);
        // Registered as a network interceptor, so it sees each request as it goes over the wire,
        // after OkHttp has added its own headers.
        mOkHttpClient.networkInterceptors().add(new StethoInterceptor());
    }

    /**
     * Value of the accept-language header on every request. It is a plain copy of
     * AppConfig.sLanguage, refreshed only by initHttp and setLanguage.
     */
    public static String language;

    /**
     * Call this after the app language changes. Until then, requests keep the value copied in
     * initHttp.
     */
    public static void setLanguage() {
        language = AppConfig.sLanguage;
    }

    /**
     * Sends one JSON POST and returns at once. The caller's callback is wrapped in an
     * OkHttpCallback, which receives the response or the failure. The signature timestamp is the
     * device clock shifted by AppConfig.getTimeDiff rather than the raw clock. No retry is
     * attempted here.
     */
    public static void post(String url, String json, Callback callback) throws IOException {

        long diff = AppConfig.getTimeDiff();

        // Shifts the device clock by the stored difference. With a diff of 1500 and a clock
        // reading of 1000000, the signed time is 1001500.
        long currentTimeMillis = diff + System.currentTimeMillis();
        // The hashed string is the secret followed directly by the decimal timestamp. The sign
        // header below carries the hash and the same timestamp joined by a comma, for example the
        // hash then ",1001500".
        String md5 = JIM_APP_SECRET + currentTimeMillis;
        String smd = MD5Util.MD5(md5);
        // When json is the empty string, as passed by getGoals and the other getters without
        // arguments, the POST still goes out with an empty body labelled as JSON.
        RequestBody body = RequestBody.create(JSON, json);

        // Each call puts a fresh CookieManager over the persistent store, so cookies live in the
        // store rather than in the manager. The shared client keeps whichever handler the latest
        // post installed.
        mOkHttpClient.setCookieHandler(new CookieManager(new PersistentCookieStore(mContext), CookiePolicy.ACCEPT_ALL));

        try {
            // The installed versionName of this app is looked up for every request. If the lookup
            // throws NameNotFoundException, the catch below prints it, no request is sent and the
            // callback is never called.
            String VersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;

            // header sets accept-language and replaces any earlier value. addHeader appends, so
            // the two app-version entries go out as separate headers: the numeric version code
            // first, then the version name.
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .header("accept-language", language)
                    .addHeader("jim-app-id", JIM_APP_ID)
                    .addHeader("jim-app-sign", smd + "," + currentTimeMillis)
                    .addHeader("app-version", AppConfig.getVersionCode() + "")
                    .addHeader("app-version", VersionName)
                    .build();

            // Every callback passed to post is wrapped together with the context here. The
            // multipart uploads further down hand their callbacks straight to OkHttp instead.
            OkHttpCallback okHttpCallback = new OkHttpCallback(callback, mContext);

            // Asynchronous: the wrapper is invoked later on an OkHttp worker thread, not on the
            // thread that called post.
            mOkHttpClient.newCall(request).enqueue(okHttpCallback);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送验证码请求
     *
     * @param mobile
     * @param responseHandler
     */
    public static void sendVerifyCode(final String mobile, final Callback responseHandler) {
        // The body is app-id plus phone. A null mobile leaves out the phone key, because org.json
        // removes a key that is put with a null value.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("phone", mobile);
            post(URLs.SEND_VERIFY_SMS, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // This broad catch also takes runtime errors thrown inside post, such as the
            // NullPointerException when initHttp has not run. The callback is then never called.
            // The other endpoint methods repeat this same two-catch pattern.
            e.printStackTrace();
        }
    }

    /**
     * 发送邮件验证码
     *
     * @param email
     * @param responseHandler
     */
    public static void sendVerifyCodeEmail(final String email, final Callback responseHandler) {
        // Same body shape as sendVerifyCode, but keyed by email and posted to the e-mail
        // verification endpoint.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("email", email);
            post(URLs.SEND_VERIFY_EMAIL, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送重置密码验证码
     *
     * @param phone
     * @param responseHandler
     */
    public static void sendResetVerifyCode(final String phone, final Callback responseHandler) {
        // Same app-id plus phone body as sendVerifyCode, but posted to the reset-password SMS
        // endpoint rather than the registration one.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("phone", phone);
            post(URLs.RESET_PASSWORD_SMS, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送重置密码邮箱验证码
     *
     * @param email
     * @param responseHandler
     */
    public static void sendResetVerifyEmail(final String email, final Callback responseHandler) {
        // E-mail counterpart of sendResetVerifyCode, with the address under "email".
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("email", email);
            post(URLs.RESET_PASSWORD_EMAIL, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户登录
     *
     * @param phone
     * @param pwd
     * @param responseHandler
     */
    public static void login(String phone, String email, String pwd, final Callback responseHandler) {
        // The body holds app-id, whichever of phone and email is not "", and the password. Only
        // the empty string is checked: "" leaves the key out, null also ends without it because
        // org.json drops keys put with null, and passing both values sends both. For example,
        // phone "" with an e-mail value gives the keys app-id, email and password.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            if (!"".equals(phone)) {
                jsonParams.put("phone", phone);
            }
            if (!"".equals(email)) {
                jsonParams.put("email", email);
            }
            jsonParams.put("password", pwd);
            post(URLs.LOGIN, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a body built by the caller, unchanged; no app-id or user id is added here. Only
     * IOException is caught, so a null jsonParams or an uninitialised client throws straight to
     * the caller.
     */
    public static void postDeviceInfo(JSONObject jsonParams, final Callback responseHandler) {
        try {
            post(URLs.SYSTEM_INFO, jsonParams.toString(), responseHandler);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether a third-party account already exists. The first switch picks the body key for
     * each platform and the second picks the endpoint. QQ and Wechat send open-id, Facebook and
     * LinkedIn send access-token, and Twitter sends user-token plus user-token-secret. WhatsApp
     * and any unlisted value match no posting case, so no request is made and the callback never
     * fires. A null platform throws in the switch and is caught below.
     */
    public static void isHasUserFromThridPlatfrom(String openId, String userToeknSecret, String platfrom, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            switch (platfrom) {
                case "QQ":
                    jsonParams.put("open-id", openId);
                    break;
                case "Wechat":
                    jsonParams.put("open-id", openId);
                    break;
                case "Facebook":
                    jsonParams.put("access-token", openId);
                    break;
                case "LinkedIn":
                    jsonParams.put("access-token", openId);
                    break;
                case "Twitter":
                    jsonParams.put("user-token", openId);
                    // The secret is added only when it is non-empty. With an empty secret, the
                    // Twitter body holds just app-id and user-token.
                    if (!TextUtils.isEmpty(userToeknSecret)) {
                        jsonParams.put("user-token-secret", userToeknSecret);
                    }
                    break;
                case "WhatsApp":
                    break;
            }

            switch (platfrom) {
                case "QQ":
                    post(URLs.IS_HAS_QQ_USER, jsonParams.toString(), responseHandler);
                    break;
                case "Wechat":
                    post(URLs.IS_HAS_WX_USER, jsonParams.toString(), responseHandler);
                    break;
                case "Facebook":
                    post(URLs.IS_HAS_FACEBOOK_USER, jsonParams.toString(), responseHandler);
                    break;
                case "LinkedIn":
                    post(URLs.IS_HAS_LINKIN_USER, jsonParams.toString(), responseHandler);
                    break;
                case "Twitter":
                    post(URLs.IS_HAS_TWITTER_USER, jsonParams.toString(), responseHandler);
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
     * Logs in with a third-party id. Each platform writes its own key: qq-openid, weixin-openid,
     * facebook-id, twitter-id or linkin-id. All of them go to the same LOGIN endpoint that the
     * password login uses.
     */
    public static void loginThridPlatform(String openId, String platfrom, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        // An empty or null platform returns without sending anything. Any other unmatched value,
        // WhatsApp included, still posts a body that holds only app-id.
        if (!TextUtils.isEmpty(platfrom)) {
            try {
                jsonParams.put("app-id", APP_ID);
                switch (platfrom) {
                    case "QQ":
                        jsonParams.put("qq-openid", openId);
                        break;
                    case "Wechat":
                        jsonParams.put("weixin-openid", openId);
                        break;
                    case "Facebook":
                        jsonParams.put("facebook-id", openId);
                        break;
                    case "Twitter":
                        jsonParams.put("twitter-id", openId);
                        break;
                    case "LinkedIn":
                        jsonParams.put("linkin-id", openId);
                        break;
                    case "WhatsApp":
                        break;
                }
                post(URLs.LOGIN, jsonParams.toString(), responseHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Registration counterpart of loginThridPlatform, with the same per-platform keys, sent to
     * REGISTER. There is no empty check here. A null platform throws a NullPointerException in the
     * switch, which is caught below. An empty or unmatched platform posts only app-id.
     */
    public static void registerThridPlatform(String openId, String platfrom, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            switch (platfrom) {
                case "QQ":
                    jsonParams.put("qq-openid", openId);
                    break;
                case "Wechat":
                    jsonParams.put("weixin-openid", openId);
                    break;
                case "LinkedIn":
                    jsonParams.put("linkin-id", openId);
                    break;
                case "Twitter":
                    jsonParams.put("twitter-id", openId);
                    break;
                case "Facebook":
                    jsonParams.put("facebook-id", openId);
                    break;
                case "WhatsApp":
                    break;
            }
            post(URLs.REGISTER, jsonParams.toString(), responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户注册
     *
     * @param phone
     * @param pwd
     * @param responseHandler
     */
    public static void register(String phone, String email, String pwd, String vcode, final Callback responseHandler) {
        // Uses the same optional phone and email rule as login. The verification code goes
        // unchanged under "code", next to the password.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            if (!"".equals(phone)) {
                jsonParams.put("phone", phone);
            }
            if (!"".equals(email)) {
                jsonParams.put("email", email);
            }
            jsonParams.put("code", vcode);
            jsonParams.put("password", pwd);
            post(URLs.REGISTER, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置密码
     *
     * @param phone
     * @param pwd
     * @param responseHandler
     */
    public static void resetPwd(String phone, String email, String pwd, String vcode, final Callback responseHandler) {
        // Builds the same body as register, but posts it to RESET_PASSWORD, with the new password
        // under "password".
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            if (!"".equals(phone)) {
                jsonParams.put("phone", phone);
            }
            if (!"".equals(email)) {
                jsonParams.put("email", email);
            }
            jsonParams.put("code", vcode);
            jsonParams.put("password", pwd);
            post(URLs.RESET_PASSWORD, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新个人信息
     *
     * @param responseHandler
     */
    public static void updateInfo(final Callback responseHandler) {
        // Builds the profile entirely from AppConfig rather than from arguments, so the settings
        // must be saved there before this call.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("users-id", AppConfig.getUserId());
            jsonParams.put("nickname", AppConfig.getNickName());
            // Height and weight are kept as strings and sent rounded to whole numbers: "172.6"
            // becomes 173 and "65.4" becomes 65. A null or non-numeric value throws here. The
            // generic catch prints it, and no update is sent.
            jsonParams.put("height", Math.round(Double.parseDouble(AppConfig.getHeight())));
            jsonParams.put("weight", Math.round(Double.parseDouble(AppConfig.getWeight())));
            jsonParams.put("sex", AppConfig.getGender());
            jsonParams.put("birthday", AppConfig.getBirthday());
            post(URLs.UPDATE_USER_INFO, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新目标
     *
     * @param responseHandler
     */
    public static void updateGoals(final Callback responseHandler) {
        // Only the step goal and the weight come from settings. The calorie, deep-sleep, mile and
        // sleep goals always go out as 0.0.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("calorie", 0.0);
            jsonParams.put("deep-sleep", 0.0);
            jsonParams.put("mile", 0.0);
            jsonParams.put("sleep", 0.0);
            LogUtil.log("sport = " + AppConfig.getSportTarget());
            jsonParams.put("steps", AppConfig.getSportTarget());
            jsonParams.put("users-id", AppConfig.getUserId());
            // An empty weight target falls back to the current weight, so every request that goes
            // out carries a weight. For example, with no target and a weight of "60", the body has
            // 60.0.
            if (TextUtils.isEmpty(AppConfig.getWeightTarget())) {
                jsonParams.put("weight", Double.parseDouble(AppConfig.getWeight()));
            } else {
                jsonParams.put("weight", Double.parseDouble(AppConfig.getWeightTarget()));
            }
            post(URLs.GOALS_UPDATE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取目标
     *
     * @param responseHandler
     */
    public static void getGoals(final Callback responseHandler) {
        try {
            // Sends no body fields. The request is identified only by the signed headers and the
            // cookies from post's store.
            post(URLs.GOALS_GET, "", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传用户反馈信息
     *
     * @param content
     * @param contact
     * @param responseHandler
     */
    public static void sendFeedback(String content, String contact, final Callback responseHandler) {
        // Neither app-id nor a user id is added. The body is just the feedback text and the
        // contact info.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("content", content);
            jsonParams.put("contact-info", contact);
            post(URLs.FEEDBACK, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户反馈信息
     */
    public static void doFeedBack() {

        // Chooses the starting update time for getFeedback from the newest locally saved
        // FeedBackBean.
        LogUtil.log("请求获取用户反馈");
        List<FeedBackBean> beans = new ArrayList<>();
        // The raw query runs only when FeedBackBean is a Sugar entity. Otherwise beans stays empty
        // and fetching starts from time 0.
        if (FeedBackBean.isSugarEntity(FeedBackBean.class)) {
            // Sorted newest first, so element 0 holds the largest saved time.
            beans = FeedBackBean.findWithQuery(FeedBackBean.class, "select * from Feed_Back_Bean ORDER BY time DESC");
        }
        if (beans.size() > 0) {
            // Always starts at page 0 with pages of 5, using the newest saved time as
            // from-update-time. When nothing is saved, the fallback below starts from 0.
            getFeedback(beans.get(0).time, 0, 5);
        } else {
            getFeedback(0l, 0, 5);
        }
    }

    /**
     * 获取用户反馈信息
     *
     * @param update_time
     * @param from_page
     * @param page_size
     */
    public static void getFeedback(final Long update_time, final int from_page, final int page_size) {
        // Fetches one page of feedback and handles the reply itself instead of returning it. The
        // callback passed to post is the anonymous one built here, so nothing is reported to any
        // caller.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("from-update-time", update_time);
            jsonParams.put("from-page", from_page);
            jsonParams.put("page-size", page_size);
            // Only a 200 reply is processed. Any other code, or a transport failure, ends the
            // paging without storing anything.
            post(URLs.FEEDBACK_O, jsonParams.toString(), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) {
                    if (response.code() == 200) {
                        try {
                            // The whole body has to be a JSON array of feedback items. Any other
                            // shape throws JSONException, and this page and all later pages are
                            // dropped.
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            String note = "";
                            boolean hasReply = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                // An item without update-time reads as 0 and is not saved. It
                                // still counts toward the page length checked below.
                                Long time = itemObject.optLong("update-time", 0);
                                String contact = itemObject.optString("contact-info", "");
                                String content = itemObject.optString("content", "");
                                // note is overwritten on each item, so only hasReply carries the
                                // result across the loop.
                                note = itemObject.optString("note", "");
                                if (!TextUtils.isEmpty(note) && !note.equalsIgnoreCase("null")) {
                                    hasReply = true;
                                }
                                if (time != 0) {
                                    FeedBackBean bean = new FeedBackBean(time, contact, content, note);
                                    // Saved through Sugar. doFeedBack later reads these rows to
                                    // find the newest time.
                                    bean.save();
                                }

                            }
                            // 整页返回时继续拉取下一页
                            if (page_size == jsonArray.length()) {
                                // Keeps the same start time and moves to the next page. With pages
                                // of 5 and 12 matching items, pages 0, 1 and 2 return 5, 5 and 2,
                                // and the short page stops the chain. With exactly 10, paging
                                // stops only after page 2 comes back with fewer than 5.
                                getFeedback(update_time, from_page + 1, page_size);
                            }
                            // The badge is raised when any note on the page has text, and the
                            // literal "null" in any case counts as no note.
                            if (hasReply) {
                                // Sets the stored unread flag and broadcasts "show_point" on the
                                // context from initHttp. It runs on the response thread, once for
                                // each page that has a reply.
                                AppConfig.setHasFeedback(true);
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

    /**
     * 提交步数数据
     */
    public static void uploadStepSeveralDays(List<StepDetails> stepList, final Callback responseHandler) {
        // Turns each stored day into a map. Its series strings are expanded by StringUtils: index
        // and counts into integer lists, miles and calories into float lists.
        List<Map> jsonList = new ArrayList();
        for (StepDetails memModel : stepList) {
            Map jsonMap = new HashMap<String, Object>();
            jsonMap.put("date", memModel.getDate());
            jsonMap.put("interval", memModel.getInterval());
            jsonMap.put("total-active-time", memModel.getTotalActiveTime());
            List indexList = StringUtils.stringToIntegerList(memModel.getIndex());
            jsonMap.put("indexs", indexList);
            List countList = StringUtils.stringToIntegerList(memModel.getCounts());
            jsonMap.put("counts", countList);
            List mileList = StringUtils.stringToFloatList(memModel.getMiles());
            jsonMap.put("miles", mileList);
            List calorList = StringUtils.stringToFloatList(memModel.getCalories());
            jsonMap.put("calories", calorList);


            jsonList.add(jsonMap);
        }
        JSONObject jsonParams = new JSONObject();


        try {
            // The band is identified by the MAC address from AppConfig, and the device type is the
            // fixed "Hero_BAND".
            jsonParams.put("device-id", AppConfig.getDeviceMacAddress());
            jsonParams.put("device-type", "Hero_BAND");
            // The JSONArray constructor wraps each map, and the lists inside it, into JSON objects
            // and arrays. datas therefore nests as an array of day objects, each holding its
            // series arrays.
            JSONArray jsonArray = new JSONArray(jsonList);
            jsonParams.put("datas", jsonArray);
            post(URLs.COMMIT_STEP, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交睡眠数据
     */
    public static void uploadSleep(List<SleepDetails> stepList, final Callback responseHandler) {
        // Same shape as uploadStepSeveralDays, but each day carries only the index and qualitys
        // series.
        List<Map> jsonList = new ArrayList();
        for (SleepDetails memModel : stepList) {
            Map jsonMap = new HashMap<String, Object>();
            jsonMap.put("date", memModel.getDate());
            jsonMap.put("interval", memModel.getInterval());
            List indexList = StringUtils.stringToIntegerList(memModel.getIndex());
            jsonMap.put("indexs", indexList);
            List qualityList = StringUtils.stringToIntegerList(memModel.getQualitys());
            jsonMap.put("qualitys", qualityList);
            jsonList.add(jsonMap);
        }
        try {
            JSONObject jsonParams = new JSONObject();
            // Here device-id comes from AppConfig.getDeviceName, whereas the step and band-sport
            // uploads use the MAC address.
            jsonParams.put("device-id", AppConfig.getDeviceName());
            jsonParams.put("device-type", "Hero_BAND");
            JSONArray jsonArray = new JSONArray(jsonList);
            jsonParams.put("datas", jsonArray);
            post(URLs.COMMIT_SLEEP, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从最后一条数据开始加载步数数据
     */
    public static void new_loadStep(long time, int size, final Callback responseHandler) {
        // Paged download: from is the start point and size the number of records requested. The
        // reply goes straight to the caller's callback.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("from", time);
            jsonParams.put("size", size);
            post(URLs.NEW_LOAD_STEP, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从最后一条数据开始加载睡眠数据
     */
    public static void new_loadSleep(long time, int size, final Callback responseHandler) {
        // Sleep counterpart of new_loadStep, with the same from and size fields.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("from", time);
            jsonParams.put("size", size);
            post(URLs.NEW_LOAD_SLEEP, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求获取服务器最新的app版本
     *
     * @param responseHandler
     */
    public static void updateApp(final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // The body pairs the app id with the fixed type "android"; no user id is sent.
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("type", "android");
            post(URLs.UPLOAD_APP, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求获取服务器最新的OTA升级版本
     *
     * @param responseHandler
     */
    public static void getRecentVersion(final Callback responseHandler, String hVersion, String rVersion) {
        // Unlike getSpecVersion, this one also sends the user id and names the firmware field
        // rom-version.
        LogUtil.log("请求获取最新的OTA版本");
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("users-id", AppConfig.getUserId());
            jsonParams.put("hardware-version", hVersion);
            jsonParams.put("rom-version", rVersion);
            post(URLs.RECENT_OTA_VERSION, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求检查当前设备与服务器版本号要不要升级
     *
     * @param responseHandler
     */
    public static void getSpecVersion(final Callback responseHandler, String hVersion, String rVersion) {
        // Sends the firmware version under "version" rather than "rom-version", and includes no
        // user id.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("hardware-version", hVersion);
            jsonParams.put("version", rVersion);
            post(URLs.SPEC_OTA_VERSION, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关键字搜索好友
     *
     * @param keyword
     * @param responseHandler
     */
    public static void queryUsers(final String keyword, final Callback responseHandler) {
        // keyword is sent as given; an empty string is sent, not skipped.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("keyword", keyword);
            post(URLs.FRIEND_QUERY_USERS, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加好友
     *
     * @param friendEmail
     * @param friendId
     * @param friendPhone
     * @param friendName
     * @param responseHandler
     */
    public static void addUser(String friendEmail, String friendId, String friendPhone, String friendName, final Callback responseHandler) {
        // Each of the four friend fields is sent only when it is not "". friend-id is parsed to a
        // long first, so "42" goes out as the number 42. A non-numeric id throws
        // NumberFormatException; the generic catch prints it and nothing is sent.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            if (!"".equals(friendEmail)) {
                jsonParams.put("friend-email", friendEmail);
            }
            if (!"".equals(friendId)) {
                jsonParams.put("friend-id", Long.parseLong(friendId));
            }
            if (!"".equals(friendPhone)) {
                jsonParams.put("friend-phone", friendPhone);
            }
            if (!"".equals(friendName)) {
                jsonParams.put("friendname", friendName);
            }
            post(URLs.FRIEND_ADD, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交疲劳度数据
     */
    public static void uploadFatigueList(List<Fatigue> fatigueList, int lastSyncId, final Callback responseHandler) {
        // Each reading becomes an object with time, score, device-type and device-id. A reading
        // whose put throws JSONException is left out, and the rest of the list is still sent.
        JSONArray jsonArray = new JSONArray();
        for (Fatigue memModel : fatigueList) {
            JSONObject itemObject = new JSONObject();
            try {
                itemObject.put("time", memModel.getTime());
                itemObject.put("score", memModel.getValue());
                itemObject.put("device-type", memModel.getDeiveType());
                itemObject.put("device-id", memModel.getDeviceId());
                jsonArray.put(itemObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("datas", jsonArray);
            // lastSyncId is copied as given. Nothing here derives it from the list being uploaded.
            jsonParams.put("last-sync-id", lastSyncId);
            post(URLs.FATIGUE_COMMIT_LIST, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交实时心率数据
     */
    public static void uploadRealRate(RealRate realRate, final Callback responseHandler) {
        // Rebuilds the reading pairs from two comma-separated strings held by RealRate, matching
        // the i-th time with the i-th value.
        JSONArray jsonArray = new JSONArray();
        String[] values = realRate.getValueString().split(",");
        String[] times = realRate.getTimeString().split(",");
        // The loop runs over times. With times "1000,2000" and values "72,75", data becomes time
        // 1000 with value 72.0 and time 2000 with value 75.0. Only JSONException is caught inside,
        // so a non-numeric entry, or fewer values than times, throws out of this method before any
        // request.
        for (int i = 0; i < times.length; i++) {
            JSONObject itemObject = new JSONObject();
            try {
                itemObject.put("time", Long.valueOf(times[i]));
                itemObject.put("value", Double.valueOf(values[i]));
                jsonArray.put(itemObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("device-type", realRate.getDeiveType());
            jsonParams.put("device-id", realRate.getDeviceId());
            jsonParams.put("start-time", realRate.getStartTime());
            jsonParams.put("end-time", realRate.getEndTime());
            jsonParams.put("data", jsonArray);
            // Unlike the list uploads that send last-sync-id, this one names the user and gives
            // the start and end times of the span.
            jsonParams.put("users-id", AppConfig.getUserId());
            post(URLs.REALRATE_COMMIT_LIST, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步疲劳度数据
     *
     * @param last_sync_id
     * @param size
     * @param responseHandler
     */
    public static void syncFatigueData(int last_sync_id, int size, final Callback responseHandler) {
        // Asks for fatigue records by last sync id and page size for the current user. The blood
        // oxygen, blood pressure and heart rate syncs send the same three fields to their own
        // endpoints.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("last-sync-id", last_sync_id);
            jsonParams.put("size", size);
            jsonParams.put("users-id", AppConfig.getUserId());
            post(URLs.FATIGUE_ASYNC, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取朋友列表
     *
     * @param responseHandler
     */
    public static void getMyFriends(final Callback responseHandler) {
        try {
            // Sends no body fields; only the signed headers and stored cookies go with the
            // request.
            post(URLs.FRIEND_LIST, "", responseHandler);
        } catch (Exception e) {
        }
    }

    /**
     * 获取请求列表
     *
     * @param responseHandler
     */
    public static void getRequestFriends(final Callback responseHandler) {
        try {
            // Same empty-body form as getMyFriends, posted to the friend request list endpoint.
            post(URLs.FRIEND_LIST_REQUEST, "", responseHandler);
        } catch (Exception e) {
        }
    }

    /**
     * 我的请求列表
     *
     * @param responseHandler
     */
    public static void getMyRequestFriends(final Callback responseHandler) {
        try {
            // Same empty-body form, posted to the endpoint for requests made by this user.
            post(URLs.FRIEND_LIST_MY_REQUEST, "", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交血氧数据
     */
    public static void uploadBloodOxygenList(List<BloodOxygen> bloodOxygenList, int lastSyncId, final Callback responseHandler) {
        // Same per-reading pattern as uploadFatigueList, with the reading under "value" instead of
        // "score".
        JSONArray jsonArray = new JSONArray();
        for (BloodOxygen memModel : bloodOxygenList) {
            JSONObject itemObject = new JSONObject();
            try {
                itemObject.put("time", memModel.getTime());
                itemObject.put("value", memModel.getValue());
                itemObject.put("device-type", memModel.getDeiveType());
                itemObject.put("device-id", memModel.getDeviceId());
                jsonArray.put(itemObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("datas", jsonArray);
            jsonParams.put("last-sync-id", lastSyncId);
            post(URLs.BLOOD_OXYGEN_COMMIT_LIST, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步血氧数据
     *
     * @param last_sync_id
     * @param size
     * @param responseHandler
     */
    public static void syncBloodOxygenData(int last_sync_id, int size, final Callback responseHandler) {
        // Blood oxygen counterpart of syncFatigueData, using the same last-sync-id, size and
        // users-id fields.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("last-sync-id", last_sync_id);
            jsonParams.put("size", size);
            jsonParams.put("users-id", AppConfig.getUserId());
            post(URLs.BLOOD_OXYGEN_ASYNC, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 朋友确认
     *
     * @param friendId        request中的id
     * @param isPass          true：同意 false：拒绝
     * @param responseHandler
     */
    public static void acceptFriend(int friendId, boolean isPass, final Callback responseHandler) {
        // friendId goes out under from-users-id, not under friend-id as in deleteFriend. pass is
        // sent as a JSON boolean.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("from-users-id", friendId);
            jsonParams.put("pass", isPass);
            post(URLs.FRIEND_ACCEPT, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除好友
     *
     * @param friendId        request中的id
     * @param responseHandler
     */
    public static void deleteFriend(int friendId, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // The body holds only friend-id; the user making the request is not named in it.
            jsonParams.put("friend-id", friendId);
            post(URLs.FRIEND_DELETE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得朋友的身体信息
     *
     * @param friendId        request中的id
     * @param responseHandler
     */
    public static void getFriendInfoStep(int friendId, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Same friend-id-only body as deleteFriend, posted to the friend info step endpoint.
            jsonParams.put("friend-id", friendId);
            post(URLs.FRIEND_FRIEND_INFO_STEP, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交血压数据
     */
    public static void uploadBloodPressureList(List<BloodPressure> bloodPressureList, int lastSyncId, final Callback responseHandler) {
        JSONArray jsonArray = new JSONArray();
        // Each reading carries dbp and sbp together with time and device fields. As in the other
        // batch uploads, a reading whose put fails is left out while the rest go.
        for (BloodPressure memModel : bloodPressureList) {
            JSONObject itemObject = new JSONObject();
            try {
                itemObject.put("time", memModel.getTime());
                itemObject.put("dbp", memModel.getDbp());
                itemObject.put("sbp", memModel.getSbp());
                itemObject.put("device-type", memModel.getDeiveType());
                itemObject.put("device-id", memModel.getDeviceId());
                jsonArray.put(itemObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("datas", jsonArray);
            jsonParams.put("last-sync-id", lastSyncId);
            post(URLs.BLOOD_PRESSURE_COMMIT_LIST, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步血压数据
     *
     * @param last_sync_id
     * @param size
     * @param responseHandler
     */
    public static void syncBloodPressureData(int last_sync_id, int size, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Blood pressure counterpart of syncFatigueData, with the same three fields.
            jsonParams.put("last-sync-id", last_sync_id);
            jsonParams.put("size", size);
            jsonParams.put("users-id", AppConfig.getUserId());
            post(URLs.BLOOD_PRESSURE_ASYNC, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传头像
     *
     * @param file
     * @param responseHandler
     */
    public static void uploadImage(File file, final Callback responseHandler) {
        // Signs exactly as post does, but builds a multipart form instead of a JSON body and adds
        // no app-version headers.
        long diff = AppConfig.getTimeDiff();
        long currentTimeMillis = diff + System.currentTimeMillis();
        String md5 = JIM_APP_SECRET + currentTimeMillis;
        String smd = MD5Util.MD5(md5);

        // The file part takes the file's own name as its filename and is labelled with the JSON
        // media type. A second, fixed text field is sent alongside it.
        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(JSON, file))
                .addFormDataPart("some-field", "some-value")
                .build();


        Request request = new Request.Builder()
                .url(URLs.UPLOAD_IMAGE)
                .post(requestBody)
                .header("accept-language", language)
                .addHeader("jim-app-id", JIM_APP_ID)
                .addHeader("jim-app-sign", smd + "," + currentTimeMillis)
                .build();

        // The caller's callback is enqueued directly, not wrapped in OkHttpCallback. No cookie
        // handler is installed here, so the client uses whichever one the last post set.
        mOkHttpClient.newCall(request).enqueue(responseHandler);
    }

    /**
     * 提交心率数据
     */
    public static void uploadHeartRateList(List<HeartRate> heartRateList, int lastSyncId, final Callback responseHandler) {
        JSONArray jsonArray = new JSONArray();
        // Same per-reading shape as uploadBloodOxygenList, posted to the heart rate list endpoint.
        for (HeartRate memModel : heartRateList) {
            JSONObject itemObject = new JSONObject();
            try {
                itemObject.put("time", memModel.getTime());
                itemObject.put("value", memModel.getValue());
                itemObject.put("device-type", memModel.getDeiveType());
                itemObject.put("device-id", memModel.getDeviceId());
                jsonArray.put(itemObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("datas", jsonArray);
            jsonParams.put("last-sync-id", lastSyncId);
            post(URLs.HEART_RATE_COMMIT_LIST, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步心率数据
     *
     * @param last_sync_id
     * @param size
     * @param responseHandler
     */
    public static void syncHeartRateData(int last_sync_id, int size, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Heart rate counterpart of syncFatigueData, with the same three fields.
            jsonParams.put("last-sync-id", last_sync_id);
            jsonParams.put("size", size);
            jsonParams.put("users-id", AppConfig.getUserId());
            post(URLs.HEART_RATE_ASYNC, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求发送修改手机号短信验证码
     *
     * @param phone
     * @param responseHandler
     */
    public static void updatePhoneCode(final String phone, final Callback responseHandler) {

        JSONObject jsonParams = new JSONObject();
        try {
            // Neither a user id nor app-id is added; the body holds only the new phone.
            jsonParams.put("phone", phone);
            post(URLs.UPDATE_PHONE_CODE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改绑定手机号码
     */
    public static void updatePhone(final String phone, final String vcode, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // The SMS code goes under sms-verification-code, while register and resetPwd use
            // "code".
            jsonParams.put("phone", phone);
            jsonParams.put("sms-verification-code", vcode);
            post(URLs.UPDATE_PHONE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求发送修改邮箱验证码
     *
     * @param email
     * @param responseHandler
     */
    public static void updateEmailCode(final String email, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // E-mail counterpart of updatePhoneCode; the body holds only the address.
            jsonParams.put("email", email);
            post(URLs.UPDATE_EMAIL_CODE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改绑定邮箱
     *
     * @param email
     * @param vcode
     * @param responseHandler
     */
    public static void updateEmail(final String email, final String vcode, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // The code goes under email-verification-code, next to the new address.
            jsonParams.put("email", email);
            jsonParams.put("email-verification-code", vcode);
            post(URLs.UPDATE_EMAIL, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传报告图片，返回图片地址
     *
     * @param file
     * @param responseHandler
     */
    public static void upLoadReportImage(File file, final Callback responseHandler) {
        // Same signing and multipart form as uploadImage, posted to the report image endpoint. The
        // caller's callback, not wrapped, receives the reply.
        long diff = AppConfig.getTimeDiff();
        long currentTimeMillis = diff + System.currentTimeMillis();
        String md5 = JIM_APP_SECRET + currentTimeMillis;
        String smd = MD5Util.MD5(md5);

        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(JSON, file))
                .addFormDataPart("some-field", "some-value")
                .build();

        Request request = new Request.Builder()
                .url(URLs.REPORT_UPLOAD_IMAGE_URL)
                .post(requestBody)
                .header("accept-language", language)
                .addHeader("jim-app-id", JIM_APP_ID)
                .addHeader("jim-app-sign", smd + "," + currentTimeMillis)
                .build();

        mOkHttpClient.newCall(request).enqueue(responseHandler);
    }

    /**
     * 上传报告
     *
     * @param headlin_id
     * @param title
     * @param content
     * @param responseHandler
     */
    public static void upLoadReport(int headlin_id, String title, String content, List<String> attachements, final Callback responseHandler) {
        // Built before the try block, so a null attachements list throws a NullPointerException
        // out of this method rather than being caught below.
        JSONArray jsonArray = new JSONArray();
        for (String attachement : attachements) {
            jsonArray.put(attachement);
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("headline-id", headlin_id);
            jsonParams.put("title", title);
            jsonParams.put("content", content);
            // Uses the raw device clock, not the time-diff-adjusted value that post uses for
            // signing.
            jsonParams.put("time", System.currentTimeMillis());
            // An empty list leaves the attachements key out entirely instead of sending an empty
            // array.
            if (attachements.size() > 0) {
                jsonParams.put("attachements", jsonArray);
            }
            post(URLs.REPORT_UPLOAD_URL, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收藏报道
     *
     * @param headlin_id
     * @param responseHandler
     */
    public static void favoriteHeadline(int headlin_id, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // The body is just headline-id; the same id field that upLoadReport sends.
            jsonParams.put("headline-id", headlin_id);
            post(URLs.FAVORITE_HEADLINE_URL, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传血压正常范围
     *
     * @param sbpForm
     * @param sbpTo
     * @param dbpForm
     * @param dbpTo
     * @param responseHandler
     */
    public static void upPressureRange(int sbpForm, int sbpTo, int dbpForm, int dbpTo, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Each bound is copied to its own key. For example, sbp 90 to 140 gives sbp-from 90
            // and sbp-to 140.
            jsonParams.put("sbp-from", sbpForm);
            jsonParams.put("sbp-to", sbpTo);
            jsonParams.put("dbp-from", dbpForm);
            jsonParams.put("dbp-to", dbpTo);
            post(URLs.UPDATE_BLOOD_PRESSURE_RANGE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取血压正常范围
     *
     * @param responseHandler
     */
    public static void getPressureRange(final Callback responseHandler) {
        try {
            post(URLs.GET_BLOOD_PRESSURE_RANGE, "", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步实时心率数据
     *
     * @param last_sync_update
     * @param size
     * @param responseHandler
     */
    public static void syncRealRateData(long last_sync_update, int size, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Unlike the syncs that page by id, this one pages by update time under
            // from-update-time.
            jsonParams.put("from-update-time", last_sync_update);
            jsonParams.put("size", size);
            jsonParams.put("users-id", AppConfig.getUserId());
            post(URLs.REALRATE_ASYNC, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步朋友心率数据
     *
     * @param date
     * @param friendId
     * @param responseHandler
     */
    public static void syncFriendRateData(String date, int friendId, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // One of four friend data syncs that share the body of friend-id and date; only the
            // endpoint differs.
            jsonParams.put("friend-id", friendId);
            jsonParams.put("date", date);
            post(URLs.SYNC_FRIEND_RATE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步朋友疲劳度数据
     *
     * @param date
     * @param friendId
     * @param responseHandler
     */
    public static void syncFriendFatigueData(String date, int friendId, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Fatigue variant of the friend-id and date body used by syncFriendRateData.
            jsonParams.put("friend-id", friendId);
            jsonParams.put("date", date);
            post(URLs.SYNC_FRIEND_FATIGUE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步朋友血氧数据
     *
     * @param date
     * @param friendId
     * @param responseHandler
     */
    public static void syncFriendOxygenData(String date, int friendId, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Blood oxygen variant of the same friend-id and date body.
            jsonParams.put("friend-id", friendId);
            jsonParams.put("date", date);
            post(URLs.SYNC_FRIEND_OXYGEN, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步朋友血压数据
     *
     * @param date
     * @param friendId
     * @param responseHandler
     */
    public static void syncFriendPressureData(String date, int friendId, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Blood pressure variant of the same friend-id and date body.
            jsonParams.put("friend-id", friendId);
            jsonParams.put("date", date);
            post(URLs.SYNC_FRIEND_PRESSURE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改朋友备注
     *
     * @param name
     * @param friendId
     * @param responseHandler
     */
    public static void updateFriendRemark(String name, int friendId, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // The new display name goes under remark-name, next to the friend's id.
            jsonParams.put("friend-id", friendId);
            jsonParams.put("remark-name", name);
            post(URLs.UPDATE_REMARK_NAME, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询绑定设备列表
     *
     * @param responseHandler
     */
    public static void listDevice(final Callback responseHandler) {
        try {
            // Empty-body request; the bound devices are identified only by the signed headers and
            // cookies.
            post(URLs.LIST_DEVICE, "", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除设备
     *
     * @param deviceType
     * @param deviceId
     */
    public static void deleteDevice(String deviceType, String deviceId, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Identifies the device by type and id only, with no MAC address.
            jsonParams.put("device-type", deviceType);
            jsonParams.put("device-id", deviceId);
            post(URLs.DELETE_DEVICE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加设备
     *
     * @param deviceType
     * @param deviceId
     */
    public static void addDevice(String deviceType, String deviceId, String mac, String description, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Adds desc and mac-addr to the type and id pair used by deleteDevice.
            jsonParams.put("device-type", deviceType);
            jsonParams.put("device-id", deviceId);
            jsonParams.put("desc", description);
            jsonParams.put("mac-addr", mac);
            post(URLs.ADD_DEVICE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定推送Token
     *
     * @param context
     */
    public static void addPushToken(Context context, final Callback responseHandler) {
        // Registers this phone for push: the token from PhoneUtil, the phone name and the
        // language, with os-type fixed to android. Here the language comes from
        // AppConfig.getLanguage(context), not from the cached field used for the header.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("app-id", APP_ID);
            jsonParams.put("token", PhoneUtil.getPushToken(context));
            jsonParams.put("os-type", "android");
            jsonParams.put("phone-name", PhoneUtil.getPhoneName());
            jsonParams.put("language", AppConfig.getLanguage(context));
            post(URLs.ADD_PUSH_TOKEN, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取推送消息列表
     *
     * @param responseHandler
     */
    public static void getPushMessage(final Callback responseHandler) {
        try {
            // Empty-body request for the push message list.
            post(URLs.GET_PUSH_MESSAGE, "", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取朋友提醒心率值
     *
     * @param responseHandler
     */
    public static void getFriendMaxRate(final Callback responseHandler) {
        try {
            // Empty-body request for the stored friend heart rate reminder setting.
            post(URLs.GET_FRIEND_MAX_RATE, "", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新朋友提醒心率值
     *
     * @param value
     * @param isOn
     * @param responseHandler
     */
    public static void updateFriendMaxRate(int value, boolean isOn, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // value and is-on always travel together, so turning the reminder off still sends a
            // value.
            jsonParams.put("value", value);
            jsonParams.put("is-on", isOn);
            post(URLs.UPDATE_FRIEND_MAX_RATE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取提醒朋友列表
     *
     * @param responseHandler
     */
    public static void getReminderFriends(final Callback responseHandler) {
        try {
            // Empty-body request for the reminder friend list.
            post(URLs.GET_REMINDER_FRIENDS, "", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除提醒朋友
     *
     * @param phone
     * @param responseHandler
     */
    public static void deleteReminderFriends(String phone, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // The reminder friend is identified by phone only.
            jsonParams.put("phone", phone);
            post(URLs.DELETE_REMINDER_FRIENDS, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新提醒朋友
     *
     * @param phone
     * @param relationship
     * @param responseHandler
     */
    public static void updateReminderFriends(String phone, String relationship, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Keeps the phone as the key and sends the new relationship next to it.
            jsonParams.put("phone", phone);
            jsonParams.put("relationship", relationship);
            post(URLs.UPDATE_REMINDER_FRIENDS, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交运动数据
     *
     * @param runDisplay
     * @param responseHandler
     */
    public static void commitSport(RunDisplay runDisplay, final Callback responseHandler) {
        // Each location point becomes an object with time, longitude, latitude and speed, using
        // the split time. A point whose put fails is left out and the rest are kept.
        JSONArray jsonArray = new JSONArray();
        for (RunLocation memModel : runDisplay.getLocationList()) {
            JSONObject itemObject = new JSONObject();
            try {
                itemObject.put("time", memModel.getSplitTime());
                itemObject.put("longitude", memModel.getLongitude());
                itemObject.put("latitude", memModel.getLatitude());
                itemObject.put("speed", memModel.getSpeed());
                jsonArray.put(itemObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("start-time", runDisplay.getStartTime());
            jsonParams.put("duration", runDisplay.getDuration());
            jsonParams.put("distance", runDisplay.getDistance());
            jsonParams.put("locations", jsonArray);
            // stepmodels is always an empty array and usable always true. Only the summary fields,
            // the movement mode and the location track vary.
            jsonParams.put("stepmodels", new JSONArray());
            jsonParams.put("usable", true);
            jsonParams.put("movement-mode", runDisplay.getType());
            post(URLs.COMMIT_SPROT_RUNNING, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步跑步记录
     *
     * @param last_sync_update
     * @param size
     * @param responseHandler
     */
    public static void syncRunData(long last_sync_update, int size, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Running record counterpart of syncRealRateData, paging by from-update-time and size,
            // without a user id.
            jsonParams.put("from-update-time", last_sync_update);
            jsonParams.put("size", size);
            post(URLs.SYNC_TIME_SPROT_RUNNING, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除跑步记录
     *
     * @param time
     * @param responseHandler
     */
    public static void deleteRunData(long time, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // The record to delete is identified by its start time, not by an id.
            jsonParams.put("start-time", time);
            post(URLs.DELETE_SPROT_RUNNING, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步运动详细信息
     *
     * @param id
     * @param responseHandler
     */
    public static void syncRunDetail(long id, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Unlike deleteRunData, the detail request names the record by its id.
            jsonParams.put("id", id);
            post(URLs.GET_SPROT_RUNNING_DETAIL, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新设备版本
     */
    public static void updateDevice(String hVersion, String rVersion, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Reports firmware versions for the band named by AppConfig.getDeviceName, with the
            // fixed device type.
            jsonParams.put("device-type", "Hero_BAND");
            jsonParams.put("device-id", AppConfig.getDeviceName());
            jsonParams.put("hardware-version", hVersion);
            jsonParams.put("rom-version", rVersion);
            post(URLs.UPDATE_DEVICE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步运动数据
     *
     * @param lastSyncId
     * @param size
     * @param responseHandler
     */
    public static void syncSport(long lastSyncId, int size, final Callback responseHandler) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Pages band sport records by last-sync-id and size. Unlike the health syncs, it sends
            // no user id.
            jsonParams.put("last-sync-id", lastSyncId);
            jsonParams.put("size", size);
            post(URLs.SYNC_BAND_SPORT_LIST, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交运动数据
     */
    public static void uploadSports(List<BandSport> bandSportList, final Callback responseHandler) {
        // Converts each band sport session into a map. heartrates is the stored rate string
        // expanded into an integer list by StringUtils.
        List<Map> jsonList = new ArrayList();
        for (BandSport bandSport : bandSportList) {

            Map jsonMap = new HashMap<String, Object>();

            String sportType = "run";
            // Maps the numeric sport type to a mode name: 0 run, 1 riding, 2 fitness, 3 step. Any
            // other value keeps the default "run", so a type of 7 is uploaded as run.
            switch (bandSport.getSportType()) {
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
            jsonMap.put("sport-mode", sportType);
            jsonMap.put("start-time", bandSport.getStartTime());
            jsonMap.put("duration", bandSport.getDuration());
            jsonMap.put("distance", bandSport.getDistance());
            jsonMap.put("step", bandSport.getStepCount());
            jsonMap.put("calorie", bandSport.getCalories());
            List rateList = StringUtils.stringToIntegerList(bandSport.getRateValue());
            jsonMap.put("heartrates", rateList);
            jsonMap.put("usable", true);


            jsonList.add(jsonMap);
        }
        JSONObject jsonParams = new JSONObject();

        try {
            // device-id is the MAC address, as in uploadStepSeveralDays.
            jsonParams.put("device-id", AppConfig.getDeviceMacAddress());
            jsonParams.put("device-type", "Hero_BAND");
            JSONArray jsonArray = new JSONArray(jsonList);
            jsonParams.put("datas", jsonArray);
            post(URLs.COMMIT_BAND_SPORT_LIST, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求获取图形验证码
     *
     * @param responseHandler
     */
    public static void getImageCode(final Callback responseHandler) {
        try {
            // Empty-body request; the caller's callback reads whatever the image code endpoint
            // returns.
            post(URLs.GET_IMAGE_CODE, "", responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求图形验证注册
     *
     * @param email
     * @param password
     * @param vercode
     * @param key
     * @param responseHandler
     */
    public static void registerWithImage(String email, String password, String vercode, String key, final Callback responseHandler) {
        // The key and the typed vercode travel with the e-mail and password. Unlike register,
        // neither app-id nor a phone is included.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("email", email);
            jsonParams.put("password", password);
            jsonParams.put("vercode", vercode);
            jsonParams.put("key", key);
            post(URLs.REGISTER_WITH_IMAGE_CODE, jsonParams.toString(), responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
