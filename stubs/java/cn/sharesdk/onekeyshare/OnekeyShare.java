// Stand-in for ShareSDK's OnekeyShare: the share sheet; with no ShareSDK behind it no platform is chosen and the share is cancelled.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {
    private String mTitle;
    private String mUrl;
    private String mSite;
    private String mSiteUrl;
    private String mImagePath;
    private boolean mSsoDisabled;
    private ShareContentCustomizeCallback mCustomizeCallback;

    /** Sign-in goes through the web page instead of the platform's app. */
    public void disableSSOWhenAuthorize() {
        mSsoDisabled = true;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setSiteUrl(String siteUrl) {
        mSiteUrl = siteUrl;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    /** Called for the platform the user picks, to adjust the shared content. */
    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCustomizeCallback = callback;
    }

    /** Offers the share; no platform is available, so it ends cancelled. */
    public void show(Context context) {
        Log.i("ShareSDK", "share cancelled: no platform (title=" + mTitle + " url=" + mUrl + " site=" + mSite
                + " siteUrl=" + mSiteUrl + " image=" + mImagePath + " sso=" + !mSsoDisabled
                + " customized=" + (mCustomizeCallback != null) + ")");
    }
}
