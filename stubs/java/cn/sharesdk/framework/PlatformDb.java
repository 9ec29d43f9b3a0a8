// Stand-in for ShareSDK's PlatformDb: the account a platform signed in with (none in the stand-in, so all empty).
package cn.sharesdk.framework;

public class PlatformDb {
    private String mToken = "";
    private String mTokenSecret = "";
    private String mUserId = "";

    public String getToken() {
        return mToken;
    }

    public String getTokenSecret() {
        return mTokenSecret;
    }

    public String getUserId() {
        return mUserId;
    }

    /** Forgets the account. */
    public void removeAccount() {
        mToken = "";
        mTokenSecret = "";
        mUserId = "";
    }
}
