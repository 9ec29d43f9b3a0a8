/*
 * Application subclass that stores itself in a static field during attachBaseContext, so
 * getInstance can serve any caller afterwards. onCreate runs init, which starts the app's
 * services, schedules a periodic job and sets up the BLE managers, databases, image loading, HTTP,
 * the map SDK, hot-fix callbacks and crash reporting in a fixed order; it then initialises and
 * shows the floating window. Static helpers detect whether the notification listener service is
 * running and, if not, disable and re-enable its component. onTerminate releases the floating
 * window and the Sugar ORM context.
 */
package com.lanriren.band;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.stetho.Stetho;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.orm.SugarContext;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.service.BandMainService;
import com.lanriren.band.service.BleConnectService;
import com.lanriren.band.service.HandlerNotifyService;
import com.lanriren.band.service.HeroBandNotificationService;
import com.lanriren.band.service.MyJobService;
import com.lanriren.band.service.PushMessageService;
import com.lanriren.band.service.WatchMmsService;
import com.lanriren.band.utils.CrashHandler;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.floatwindow.FloatWindowManager;
import com.lanriren.nble.base.BleOperateManager;
import com.socks.library.KLog;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class MyApplication extends MultiDexApplication {

    /**
     * Shared by every log call in the class, the static helpers included.
     */
    private static final String TAG = "Jxr35";
    public DisplayImageOptions mImageOptions;
    private static MyApplication sInstance;

    public MyApplication() {
    }

    /**
     * Throws instead of returning null, so callers that run before attachBaseContext fail at once
     * rather than later.
     */
    public static MyApplication getInstance() {
        Log.i(TAG, "MyApplication -> getInstance.. sInstance: " + sInstance);
        if (sInstance == null) {
            throw new RuntimeException("Not support calling this, before create app or after terminate app.");
        }
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned here rather than in onCreate because the platform calls attachBaseContext
        // first, before any content provider's onCreate, so getInstance already works during that
        // early phase.
        sInstance = this;
        Log.i(TAG, "MyApplication -> attachBaseContext.. sInstance: " + sInstance);
        // you must install multiDex whatever tinker is installed!
        MultiDex.install(base);
        // 安装tinker
        Beta.installTinker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "MyApplication -> onCreate..");
        init();
        // Runs after init, so the floating window is set up only once the services and SDKs above
        // have been started.
        FloatWindowManager.getInstance().init(this);
        FloatWindowManager.getInstance().showWindow();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i(TAG, "MyApplication -> onLowMemory..");
        // Only requests a garbage collection; no caches held by this class are released here.
        System.gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i(TAG, "Application -> onTerminate..");
        FloatWindowManager.getInstance().release();
        SugarContext.terminate();
    }

    public void initImageLoader(Context context) {
        Log.i(TAG, "MyApplication -> initImageLoader..");
        // Memory cache is 2 * 1024 * 1024 = 2,097,152 bytes with usage-frequency eviction, and the
        // disk cache is 50 MB with MD5-named files. Three threads run at NORM_PRIORITY - 2 = 3.
        // LIFO order means the most recently requested image loads first.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)// 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout 5 s, readTimeout 30 s
                .writeDebugLogs() // Remove for release app
                .build();

        ImageLoader.getInstance().init(imageLoaderConfiguration);

        // Every placeholder case (loading, null or empty URI, failure) shows the default person
        // icon. This public field stays null until initImageLoader has run.
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_default_person).showImageForEmptyUri(R.mipmap.ic_default_person).showImageOnFail(R.mipmap.ic_default_person).cacheInMemory(true).cacheOnDisk(true).build();

    }

    public void init() {
        Log.i(TAG, "MyApplication -> init..");

        //启动各种服务
        startMyService();
        //初始化手表sdk
        initBleManager();
        //初始化数据库
        SugarContext.init(this);
        //StrictMode
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        //初始化全局异常捕捉
        CrashHandler.getInstance();
        //初始化ImageLoader
        initImageLoader(this);
        //屏幕适配
        AutoLayoutConifg.getInstance().useDeviceSize();
        //分享sdk初始化
        MobSDK.init(this);
        //调试工具
        Stetho.initializeWithDefaults(this);
        //初始化数据库
        BaseSQLiteDAL.initDatabase(this);
        AppConfig.initConfig(this);
        KLog.init(true);
        //初始化okhttp
        OkHttpUtils.initHttp(this);
        //初始化百度地图sdk
        initBaiduSDK();
        //tinker
        initHotfix();
        //Bugly
        initBugly();
        // Runs last, so the flag is false on every application start whatever the steps above did.
        AppConfig.setDeviceBindInTop(false);
    }

    /**
     * Patches are downloaded and applied automatically without prompting the user to restart; the
     * listener only logs each stage.
     */
    private void initHotfix() {
        //开启热更新
        Beta.enableHotfix = true;
        //设置是否自动下载补丁
        Beta.canAutoDownloadPatch = true;
        //设置是否自动合成补丁
        Beta.canAutoPatch = true;
        //设置是否提示用户重启
        Beta.canNotifyUserRestart = false;
        //补丁回调接口，可以监听补丁接收、下载、合成的回调
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
                Log.i(TAG, "==========补丁下载地址: " + patchFileUrl);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // The percentage is computed in long and then cast, with 0 used when totalLength
                // is 0 to avoid dividing by zero; for example, 512 of 2048 bytes gives 25 and logs
                // "25%", where "%%" prints the literal percent sign.
                Log.i(TAG, "==========" + String.format(Locale.getDefault(), "%s %d%%", Beta.strNotificationDownloading, (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
            }

            @Override
            public void onDownloadSuccess(String msg) {
                Log.i(TAG, "==========补丁下载成功：" + msg);
            }

            @Override
            public void onDownloadFailure(String msg) {
                Log.i(TAG, "==========补丁下载失败：" + msg);
            }

            @Override
            public void onApplySuccess(String msg) {
                Log.i(TAG, "==========补丁应用成功：" + msg);
            }

            @Override
            public void onApplyFailure(String msg) {
                Log.i(TAG, "==========补丁应用失败，原因为" + msg);
            }

            @Override
            public void onPatchRollback() {
                Log.i(TAG, "==========onPatchRollback");
            }
        };
    }

    private void initBugly() {
        // The third argument turns on the SDK's debug mode.
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true);
    }

    private void initCrashReport(String id, boolean isDebug) {
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // Uploads are enabled only for the main process, whose name equals the package name, or
        // when the name could not be read. For example, a process named "pkg:remote" in package
        // "pkg" gives false.
        strategy.setUploadProcess(processName == null || processName.equals(getPackageName()));
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), id, isDebug, strategy);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. That file separates arguments with NUL
     * characters, and trim strips every leading and trailing character up to U+0020, NUL included.
     * Returns null if reading fails, and also null (from readLine) when the file is empty; the
     * reader is closed in finally on every path.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when reading threw.
        return null;
    }

    /**
     * BaiDuMap
     */
    private void initBaiduSDK() {
        Log.i(TAG, "MyApplication -> initBaiduSDK..");
        SDKInitializer.initialize(this);
        // Must follow initialize; the map SDK then works in BD09 latitude/longitude coordinates.
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    public static void trySetupNotifyService(Context context) {
        Log.i(TAG, "MyApplication -> trySetupNotifyService..");
        // isNotificationServiceRunning returns false on any error, so a failed check also leads to
        // a toggle.
        if (!isNotificationServiceRunning(context)) {
            toggleNotificationService(context);
        }
    }

    /**
     * Disables and re-enables the notification listener component so the system binds it again.
     *
     * @param context context
     */
    private static void toggleNotificationService(Context context) {
        Log.i(TAG, "MyApplication -> toggleNotificationService..");
        PackageManager pm = context.getPackageManager();
        // The order is disable then enable; DONT_KILL_APP keeps this process alive through both
        // state changes.
        pm.setComponentEnabledSetting(new ComponentName(context, HeroBandNotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, HeroBandNotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * check notify service
     *
     * @param context
     * @return true if notify service running
     */
    public static boolean isNotificationServiceRunning(Context context) {
        Log.i(TAG, "MyApplication -> isNotificationServiceRunning..");
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Matches by class name only. From API 26 getRunningServices lists only the caller's
            // own services, which still covers this check because the target is this app's own
            // service.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (HeroBandNotificationService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;

        } catch (Exception e) {
            // Any failure, such as a null ActivityManager, ends in returning false.
            e.printStackTrace();
        }
        return false;
    }

    private void initBleManager() {
        Log.i(TAG, "MyApplication -> initBleManager..");
        // Both singletons are obtained only for their setup; the returned instances are discarded.
        BleOperateManager.getInstance(this);
        OdmHandle.getInstance(this);
    }

    /**
     * 启动要启动的服务
     */
    private void startMyService() {
        Log.i(TAG, "MyApplication -> startMyService..");
        Intent bleService = new Intent(this, BleConnectService.class);
        startService(bleService);

        Intent smsService = new Intent(this, WatchMmsService.class);
        startService(smsService);

        Intent notifyService = new Intent(this, HandlerNotifyService.class);
        startService(notifyService);

        Intent pushMessageService = new Intent(this, PushMessageService.class);
        startService(pushMessageService);

        Intent bandMainServcieIntent = new Intent(this, BandMainService.class);
        startService(bandMainServcieIntent);

        // Below Lollipop, no job is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler js = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Scheduling with a fixed id of 1 replaces any pending job with the same id, so
            // repeated app starts do not stack jobs.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getPackageName(), MyJobService.class.getName()));
            // 30 * 1000 = 30,000 ms. From API 24 the platform raises periods below 15 minutes to
            // that minimum.
            builder.setPeriodic(30 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            js.schedule(builder.build());
        }

    }

    public void initX5WebView() {
        Log.i(TAG, "MyApplication -> initX5WebView..");
    }

    /**
     * Never returns null: on NameNotFoundException it returns an empty new PackageInfo. Flags 0
     * request no optional details.
     */
    public PackageInfo getPackageInfo() {
        Log.i(TAG, "MyApplication -> getPackageInfo..");
        PackageInfo pi = null;

        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);

            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        // pi is always null here, since the success path already returned at the try's end.
        if (pi == null) {
            pi = new PackageInfo();
        }

        return pi;
    }
}
