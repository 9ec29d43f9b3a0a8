// Stand-in for ShareSDK's Platform: a sign-in and share target; with no SDK behind it every sign-in and share reports cancelled.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mob.MobSDK;

/**
 * Stands in for a ShareSDK platform without the SDK behind it. Both showUser and share end in
 * onCancel, posted to the main looper when a listener is set, unlike ShareSDK, which signs in or
 * shares and reports onComplete on success. Its PlatformDb is never filled, so isAuthValid stays
 * false.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private final String mClientPackage;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;
    private boolean mSsoDisabled;

    Platform(String name, String clientPackage) {
        mName = name;
        mClientPackage = clientPackage;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    /** True while signed in with a token. */
    public boolean isAuthValid() {
        return mDb.getToken().length() > 0;
    }

    /** True when the platform's own app is installed. */
    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        if (context == null || mClientPackage == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(mClientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether sign-in goes through the web page instead of the platform's app. */
    public void SSOSetting(boolean disable) {
        mSsoDisabled = disable;
    }

    /**
     * removeCookie is ignored in this stub, unlike ShareSDK, which also clears the sign-in web
     * cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        mDb.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Signs in and reads the user; reported cancelled. */
    public void showUser(String account) {
        cancel(ACTION_USER_INFOR);
    }

    /** Shares; reported cancelled. */
    public void share(ShareParams params) {
        cancel(ACTION_SHARE);
    }

    private void cancel(final int action) {
        Log.i("ShareSDK", mName + ": action " + action + " cancelled (no ShareSDK, "
                + (mSsoDisabled ? "web" : "app") + " sign-in)");
        final PlatformActionListener listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(Platform.this, action);
                }
            });
        }
    }

    /** What is shared. */
    public static class ShareParams {
        private String mText;
        private String mTitle;
        private String mTitleUrl;
        private String mImageUrl;
        private String mComment;

        public void setText(String text) {
            mText = text;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setComment(String comment) {
            mComment = comment;
        }

        @Override
        public String toString() {
            return "title=" + mTitle + " text=" + mText + " titleUrl=" + mTitleUrl + " imageUrl=" + mImageUrl
                    + " comment=" + mComment;
        }
    }
}
