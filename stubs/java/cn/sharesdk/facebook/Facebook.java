// Stand-in for ShareSDK's Facebook platform: its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
