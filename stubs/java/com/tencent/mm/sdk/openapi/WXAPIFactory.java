// Stand-in for the old WeChat SDK's WXAPIFactory: a channel to WeChat that finds whether the WeChat app is installed and, without the real SDK, sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            /** Always false: the stand-in cannot talk to WeChat. */
            @Override
            public boolean sendReq(BaseReq req) {
                Log.w("WXAPI", "WeChat request not sent: " + req.getClass().getName());
                return false;
            }
        };
    }
}
