/*
 * Builds share requests for the ShareSDK one-key share dialog. Most public methods build a page
 * address whose query string carries the values to display, then pass it to share. share fills in
 * the app name, a stored share image and per-platform text, then opens the dialog on the Context
 * given to the constructor. shareRun shares an image with extras for LinkedIn only, and the two
 * deprecated methods send fixed content straight to a single platform and only log the outcome.
 */
package com.lanriren.band.third;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.whatsapp.WhatsApp;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.common.Constant;

import java.util.HashMap;

public class ShareUtil {
    private static final String TAG = "ShareSDK";
    private Context mContext;
    public ShareUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Builds and shows the dialog for one url; the title and site come from the app_name resource,
     * and the image is the file named by Constant.SHARE_IMAGE_NAME under Constant.APP_SHARE.
     */
    private void share(String url) {
        Log.i(TAG, "ShareUtil -> share.. url: " + url);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(mContext.getString(R.string.app_name));

        oks.setImagePath(Constant.APP_SHARE + Constant.SHARE_IMAGE_NAME);

        oks.setUrl(url);
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl(url);

        // Runs for each chosen platform just before sending, so the text and title link can differ
        // by platform.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams pShareParams) {
                Log.i(TAG, "onShare.. name: " + platform.getName());
                // WhatsApp gets no share_text; every other platform gets it alongside the link.
                if(!platform.getName().equals(WhatsApp.NAME)) {
                    pShareParams.setText(mContext.getString(R.string.share_text));
                }

                if(platform.getName().equals(LinkedIn.NAME)) {
                    pShareParams.setTitleUrl(url);
                } else {
                    pShareParams.setTitleUrl(url);
                }

            }
        });
        oks.show(mContext);

        // 显示后清空图片路径
        oks.setImagePath("");
    }
    
    /**
     * Shares the image named by Constant.SHARE_RUN_IMAGE_NAME without a url. Only LinkedIn also
     * receives a title, an invitation comment and the download page as its title link, and any
     * exception while building or showing the dialog is printed instead of thrown.
     */
    public void shareRun() {
        try {
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            oks.setImagePath(Constant.APP_SHARE + Constant.SHARE_RUN_IMAGE_NAME);
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams pShareParams) {
                    Log.i(TAG, "shareRun.. name: " + platform.getName());
                    if(platform.getName().equals(LinkedIn.NAME)) {
                        pShareParams.setTitle(mContext.getString(R.string.share_text));
                        pShareParams.setTitleUrl("http://download.bandvendor.example/apps/heroband/index.html");
                        pShareParams.setComment(mContext.getString(R.string.invitor_content));
                    }
                }
            });

            oks.show(mContext);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shares fixed text to Facebook after dropping the stored account; client validity is only
     * logged and sharing goes ahead either way, with results reaching only the log.
     */
    @Deprecated
    public void shareFacebook() {
        
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText("文本");
        
        Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
        facebook.removeAccount(true);
        
        if(facebook.isClientValid()) {
            Log.i(TAG, "isClientValid..");
        }
        else {
            Log.i(TAG, "isClientNotValid..");
        }
        
        facebook.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Log.i(TAG, "onComplete") ;
            }
            @Override
            public void onError(Platform plat, int action, Throwable t) {
                Log.i(TAG, t.toString());
            }
            
            @Override
            public void onCancel(Platform plat, int action) {
                Log.v(TAG, "onCancel") ;
            }
        });
        
        facebook.share(sp);
        
    }

    /**
     * Shares a fixed sample title, text, image and link to QQ; success, failure and cancel are
     * only logged.
     */
    @Deprecated
    public void shareQQ() {
        Log.d(TAG , "分享到QQ");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("标题");
        sp.setText("我是共用的参数，这几个平台都有text参数要求，提取出来啦");
        sp.setImageUrl("https://static.imagehost.example/api/9.png");
        sp.setTitleUrl("http://sharesdk.cn");  // 标题的超链接
        Platform qzone = ShareSDK.getPlatform (QQ.NAME);
        qzone.setPlatformActionListener (new PlatformActionListener() {
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                Log.d(TAG , "onComplete ---->  分享成功");
            }
            public void onError(Platform plat, int action, Throwable t) {
                Log.d(TAG , "onError ---->  分享失败" + t.getStackTrace().toString());
                Log.d(TAG , "onError ---->  分享失败" + t.getMessage());
                t.getMessage();
                t.printStackTrace();
            }
            public void onCancel(Platform plat, int action) {
                Log.d(TAG , "onCancel ---->  分享取消");
            }
        });
        // 执行图文分享
        qzone.share(sp);
    }
    
    /**
     * Shares the vendor home page with the standard title, image and text.
     */
    public void shareDefault() {
        String url = "http://www.bandvendor.example/";
        share(url);
    }

    /**
     * Shares a url built by the caller, unchanged.
     */
    public void shareCode(String url) {
        share(url);
    }

    /**
     * Appends each value as a query parameter in a fixed order. For example, language "en", 5000
     * steps and 3800 meters give a query that starts language=en&steps=5000&meters=3800, followed
     * by calories, minutes, type, date and unit.
     */
    public void shareStep(String language, int steps, int meters, int calories, int minutes, String type, String date) {
        LogUtil.log("shareStep() date = " + date);

        String url = "http://download.bandvendor.example/apps/heroband/share/step.html?";
        url += ("language=" + language);
        url += ("&steps=" + steps);
        url += ("&meters=" + meters);
        url += ("&calories=" + calories);
        url += ("&minutes=" + minutes);
        url += ("&type=" + type);
        url += ("&date=" + date);
        // 0 表示公制单位
        url += ("&unit=" + (AppConfig.getSystemUnit() == Constant.SYSTEM_METRIC_UNIT ? "metric" : "imperial"));
        share(url);
    }

    /**
     * Builds the sleep page query from total minutes, quality score, type and date, with no unit
     * parameter.
     */
    public void shareSleep(String language, int total, int quality, String type, String date) {
        LogUtil.log("shareSleep() date = " + date);

        String url = "http://download.bandvendor.example/apps/heroband/share/sleep.html?";
        url += ("language=" + language);
        url += ("&total_minutes=" + total);
        url += ("&quality=" + quality);
        url += ("&type=" + type);
        url += ("&date=" + date);

        share(url);
    }

    public void shareHealth(String url) {
        share(url);
    }

    /**
     * The heart-rate page takes only the language and bpm.
     */
    public void shareHR(String language, int hr) {
        String url = "http://download.bandvendor.example/apps/heroband/share/heart_rate.html?";
        url += ("language=" + language);
        url += ("&bpm=" + hr);
        share(url);

    }

    /**
     * The oxygen value is sent under the parameter name soa2.
     */
    public void shareOxygen(String language, int oxygen) {
        String url = "http://download.bandvendor.example/apps/heroband/share/blood_oxygen.html?";
        url += ("language=" + language);
        url += ("&soa2=" + oxygen);
        share(url);
    }

    /**
     * sbp and dbp are passed as parameters with the same names.
     */
    public void shareBloodPressure(String language, int sbp, int dbp) {
        String url = "http://download.bandvendor.example/apps/heroband/share/blood_pressure.html?";
        url += ("language=" + language);
        url += ("&sbp=" + sbp);
        url += ("&dbp=" + dbp);
        share(url);
    }
    /**
     * The fatigue value is sent as score.
     */
    public void shareFatigue(String language, int fatigue) {
        String url = "http://download.bandvendor.example/apps/heroband/share/fatigue.html?";
        url += ("language=" + language);
        url += ("&score=" + fatigue);
        share(url);
    }
}
