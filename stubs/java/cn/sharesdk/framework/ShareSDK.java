// Stand-in for ShareSDK: hands out the sign-in and share platforms by name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, String> CLIENT_PACKAGES = new HashMap<>();
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    static {
        CLIENT_PACKAGES.put("QQ", "com.tencent.mobileqq");
        CLIENT_PACKAGES.put("Wechat", "com.tencent.mm");
        CLIENT_PACKAGES.put("WhatsApp", "com.whatsapp");
        CLIENT_PACKAGES.put("LinkedIn", "com.linkedin.android");
        CLIENT_PACKAGES.put("Twitter", "com.twitter.android");
        CLIENT_PACKAGES.put("Facebook", "com.facebook.katana");
    }

    private ShareSDK() {
    }

    /** The platform of that name, the same object on every call; null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        if (!CLIENT_PACKAGES.containsKey(name)) {
            return null;
        }
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name, CLIENT_PACKAGES.get(name));
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
