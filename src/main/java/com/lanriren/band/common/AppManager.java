/*
 * Keeps one shared, ordered list of activities in a single instance; currentActivity returns the
 * most recently added one, and both finish methods take activities off the list before finishing
 * them. Every method locks the same instance, so calls from different threads run one at a time.
 */
package com.lanriren.band.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    private final List<Activity> mActivityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return sInstance;
    }

    /**
     * 添加Activity到堆栈
     */
    public synchronized void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * 当前Activity（堆栈中最后压入的），没有时返回 null
     */
    public synchronized Activity currentActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.get(mActivityStack.size() - 1);
    }

    /**
     * 结束指定的Activity并移出堆栈
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            // List.remove drops only the first match, so an activity added twice leaves one copy
            // behind.
            mActivityStack.remove(activity);
            // The isFinishing check skips finish() on an activity that is already closing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public synchronized void finishAllActivity() {
        // Copied first, because finishing an activity may remove it from the stack.
        List<Activity> activities = new ArrayList<>(mActivityStack);
        mActivityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
