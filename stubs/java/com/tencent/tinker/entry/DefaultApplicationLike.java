// Stand-in for Tinker's DefaultApplicationLike, the base of Bugly's TinkerApplicationLike. It is only made when a Tinker loader application starts the app, which this app does not do.
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Intent;

public class DefaultApplicationLike extends ApplicationLike {
    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime,
                                  Intent tinkerResultIntent) {
        super(application);
    }
}
