/*
 * Runs a third-party login as a chain of asynchronous steps. login asks ShareSDK for the
 * platform's user info, and jumpNext picks an identifier and asks the server whether that account
 * exists. mHasRegister then logs in, or registers first, and mLoginHandler hands the server's
 * reply to the LoginActivity listener. mThirdType and mThirdOpenId carry the platform and
 * identifier between these callbacks, so one helper serves one attempt at a time.
 */
package com.lanriren.band.third;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.LoginActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginHelper {
    public static final String TAG = "jxr35";

    /**
     * These values are compared with Platform.getName() in jumpNext; a platform whose name matches
     * none of them starts no server query.
     */
    public static final String QQ = "QQ";
    public static final String WEIXIN = "Wechat";
    public static final String WHATSAPP = "WhatsApp";
    public static final String LINKIN = "LinkedIn";
    public static final String TWITTER = "Twitter";
    public static final String FACEBOOK = "Facebook";
    private final String mPlatformName;
    private final LoginActivity.ThirdLoginListener mLoginListener;
    /**
     * Set in jumpNext, replaced by a non-empty id from the server's existence check, then used for
     * registering, logging in and building the success openId.
     */
    private String mThirdOpenId;
    private String mThirdType;


    public ThirdLoginHelper(Context context, String platfomName, LoginActivity.ThirdLoginListener listener) {
      mPlatformName = platfomName;
      mLoginListener = listener;
    }


    /**
     * Clears any stored account first so the user is asked again. If the platform is unknown or
     * still reports a valid authorisation, it returns without calling the listener.
     */
    public void login() {
        Log.i(TAG, "login()");
        Platform platform = ShareSDK.getPlatform(mPlatformName);
        if(platform == null) {
            return;
        }

        // 先移除已经登录过的第三方信息
        platform.removeAccount(true);
        platform.getDb().removeAccount();

        // 已认证则直接返回
        if (platform.isAuthValid()) {
            return;
        }

        // Facebook passes true to SSOSetting, and every other platform passes false.
        if (mPlatformName.contentEquals(FACEBOOK)) {
            platform.SSOSetting(true);
        }
        else {
            platform.SSOSetting(false);
        }
        // Each callback acts only on ACTION_USER_INFOR, the action started by showUser below;
        // onError still prints the stack trace for any action.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform plat, int action) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Log.i(TAG, "获取第三方信息取消");
                    mLoginListener.onLoginCancel();
                }
            }

            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Log.i(TAG, "获取第三方信息成功");
                    jumpNext(plat, res);
                }
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Log.i(TAG, "获取第三方信息报错" + t.getMessage());
                    mLoginListener.onLoginFailure();
                }
                t.printStackTrace();
            }
        });
        // Starts the user-info request whose outcome arrives in the listener above.
        platform.showUser(null);
    }

    /**
     * QQ and Wechat are identified by the stored user id, and Facebook by its stored token.
     * Twitter sends its token and token secret, and LinkedIn its token, without storing them in
     * mThirdOpenId; WhatsApp records its type but sends no query.
     */
    private void jumpNext(final Platform plat, final HashMap<String, Object> res) {
        switch (plat.getName()) {
            case QQ:
                mThirdType = QQ;
                mThirdOpenId = plat.getDb().getUserId();
                OkHttpUtils.isHasUserFromThridPlatfrom(mThirdOpenId, null, QQ, mHasRegister);
                break;
            case WEIXIN:
                mThirdType = WEIXIN;
                mThirdOpenId = plat.getDb().getUserId();
                OkHttpUtils.isHasUserFromThridPlatfrom(mThirdOpenId, null, WEIXIN, mHasRegister);
                break;
            case WHATSAPP:
                mThirdType = WHATSAPP;
                break;
            case FACEBOOK:
                mThirdType = FACEBOOK;
                mThirdOpenId = plat.getDb().getToken();
                OkHttpUtils.isHasUserFromThridPlatfrom(mThirdOpenId, null, FACEBOOK, mHasRegister);
                break;
            case TWITTER:
                mThirdType = TWITTER;
                OkHttpUtils.isHasUserFromThridPlatfrom(plat.getDb().getToken(),
                        plat.getDb().getTokenSecret(), TWITTER, mHasRegister);
                break;
            case LINKIN:
                mThirdType = LINKIN;
                OkHttpUtils.isHasUserFromThridPlatfrom(plat.getDb().getToken(), null, LINKIN, mHasRegister);
                break;
        }
    }

    /**
     * Handles the server's existence check; a network failure or a non-200 reply ends the attempt
     * with onLoginFailure.
     */
    private final Callback mHasRegister = new Callback() {
        @Override
        public void onFailure(Request pRequest, IOException e) {
          Log.i(TAG, "查询第三方帐号失败");
            mLoginListener.onLoginFailure();
        }

        @Override
        public void onResponse(Response response) throws IOException {
          int code = response.code();
          String content = response.body().string();

          if(code != 200) {
              mLoginListener.onLoginFailure();
              Log.i(TAG, "查询第三方帐号失败");
              return;
          }

          Log.i(TAG, "查询第三方帐号成功");

          if(code == 200) {
              try {
                  JSONObject jsonObject = new JSONObject(content);
                  JSONObject userInfo = null;
                  boolean resultFlag = jsonObject.optBoolean("result");
                  // result is read twice. An integer 1 means a known account and 0 an unregistered
                  // one. A boolean gives -1 here and falls back to resultFlag, so {"result":true}
                  // logs in, while {"result":false} or a missing result registers.
                  int resultCode = jsonObject.optInt("result", -1);

                  if(jsonObject.has("thirdpart-user-info")) {
                      userInfo = jsonObject.optJSONObject("thirdpart-user-info");
                  }

                  // A non-empty thirdpart-user-info id replaces the identifier chosen in jumpNext
                  // for the later calls.
                  if(userInfo != null) {
                      if (userInfo.has("id")) {
                          // 处理不同第三方平台传回的openId
                          if(!TextUtils.isEmpty(userInfo.getString("id"))) {
                              mThirdOpenId = userInfo.getString("id");
                          }
                      }
                  }
                  if(resultCode == 1) {
                      OkHttpUtils.loginThridPlatform(mThirdOpenId, mPlatformName , mLoginHandler);
                  }
                  else if(resultCode == 0){
                      // 表示第三方没有注册过
                      OkHttpUtils.registerThridPlatform(mThirdOpenId, mPlatformName, mRegisterHandler);
                  }
                  else if(resultFlag) {
                      OkHttpUtils.loginThridPlatform(mThirdOpenId, mPlatformName , mLoginHandler);
                  }
                  else {
                      OkHttpUtils.registerThridPlatform(mThirdOpenId, mPlatformName, mRegisterHandler);
                  }


              } catch (JSONException e) {
                  e.printStackTrace();
              }

          }
        }
    };

    /**
     * After a successful registration, a non-empty body marks the account as new in AppConfig,
     * then login runs with the same identifier and platform name.
     */
    private final Callback mRegisterHandler = new Callback() {
        @Override
        public void onFailure(Request pRequest, IOException e) {
          Log.i(TAG, "注册第三方帐号失败");
          mLoginListener.onLoginFailure();
        }


        @Override
        public void onResponse(Response response) throws IOException {
          int code = response.code();
          String content = response.body().string();

          if(code != 200) {
            Log.i(TAG, "注册第三方帐号失败");
              mLoginListener.onLoginFailure();
            return;
          }

          Log.i(TAG, "注册第三方帐号成功");
            if(!TextUtils.isEmpty(content)){
                AppConfig.setNewAccount(true);
            }
            OkHttpUtils.loginThridPlatform(mThirdOpenId, mPlatformName , mLoginHandler);
        }
    };

    /**
     * Final step: a 200 reply with an empty body returns without notifying the listener; otherwise
     * its content is passed on together with the openId.
     */
    private Callback mLoginHandler = new Callback() {
        @Override
        public void onFailure(Request pRequest, IOException e) {
          Log.i(TAG, "登录第三方帐号失败");
            mLoginListener.onLoginFailure();
        }

        @Override
        public void onResponse(Response response) throws IOException {
          int code = response.code();
          String content = response.body().string();

          if (code != 200) {
            Log.i(TAG, "登录第三方帐号失败");
              mLoginListener.onLoginFailure();
            return;
          }

          Log.i(TAG, "登录第三方帐号成功");
            if(TextUtils.isEmpty(content)) {
                return;
            }

            // openId is the type and identifier joined by a colon; for example, type QQ and id
            // 12345 give QQ:12345. It stays null for Wechat or when no identifier was stored.
            String openId = null;
            if(!TextUtils.isEmpty(mThirdOpenId) && !mThirdType.equals(WEIXIN)) {
                openId = mThirdType + ":" + mThirdOpenId;
            }

            mLoginListener.onLoginThirdSuccess(openId, content);
        }
    };
}
