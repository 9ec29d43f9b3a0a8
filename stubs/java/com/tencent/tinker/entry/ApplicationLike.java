// Stand-in for Tinker's ApplicationLike (Tinker's runtime is not served): the app as Tinker's patch loader wraps it.
package com.tencent.tinker.entry;

import android.app.Application;

public abstract class ApplicationLike {
    private final Application mApplication;

    protected ApplicationLike(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }
}
