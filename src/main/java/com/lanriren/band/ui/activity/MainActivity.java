/*
 * Main tabbed screen: six fragments sit in a pager whose swiping is off, so a page changes only
 * through a bottom bar tab click or an incoming intent. mCurrentIndex is both the selected tab and
 * the pager item, and index 1 is the info tab. At start initData opens a dialog and runs several
 * server syncs in parallel. Each finished request counts mPendingSyncs down, and when it reaches
 * zero the dialog closes, the hey fragment refreshes and the latest running record is checked to
 * reopen the running screen. The bottom bar slides away while the info fragment has history to go
 * back through, and onResume prompts for notification listener access.
 */
package com.lanriren.band.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.band.MyApplication;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.Constants;
import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.SleepDetails;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.sqlitedal.BandSportDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.http.UpdateAppHelper;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.ODPagerAdapter;
import com.lanriren.band.ui.api.HeyHealthApi;
import com.lanriren.band.ui.api.MainApi;
import com.lanriren.band.ui.api.impl.HeyHealthApiImpl;
import com.lanriren.band.ui.api.impl.MainApiImpl;
import com.lanriren.band.ui.fragment.MainAssistantFragment;
import com.lanriren.band.ui.fragment.MainDeviceFragment;
import com.lanriren.band.ui.fragment.MainDoctorFragment;
import com.lanriren.band.ui.fragment.MainHeyFragment;
import com.lanriren.band.ui.fragment.MainInfoFragment;
import com.lanriren.band.ui.fragment.MainPersonalFragment;
import com.lanriren.band.ui.view.MyViewPager;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.NetWorkUtils;
import com.lanriren.band.utils.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends HomeBaseActivity {

    /**
     * Tags let initFragments find fragments the manager already holds, for example after the
     * activity is recreated, instead of adding them twice.
     */
    private static final String HEY_FRAGMENT_TAG = "hey_fragment_tag";
    private static final String INFO_FRAGMENT_TAG = "info_fragment_tag";
    private static final String DOCTOR_FRAGMENT_TAG = "doctor_fragment_tag";
    private static final String DEVICE_FRAGMENT_TAG = "device_fragment_tag";
    private static final String PERSONAL_FRAGMENT_TAG = "personal_fragment_tag";
    private static final String ASSISTANT_FRAGMENT_TAG = "assistant_fragment_tag";

    /**
     * Extra keys: INDEX_PAGE is the pager index (0 to 5), HEY_INDEX_PAGE a page inside the hey
     * fragment, and HEALTH_HEADLINE a headline id for the info fragment. An absent extra reads as
     * 0, 0 and -1.
     */
    private static final String INDEX_PAGE = "index_page";
    private static final String HEY_INDEX_PAGE = "hey_index_page";
    private static final String HEALTH_HEADLINE = "health_headline";

    private int mCurrentIndex = 0;
    private int mCurrentHeyIndex = 0;
    /**
     * -1 means no headline was asked for, and then the info fragment is not re-initialised in
     * onNewIntent.
     */
    private int mHeadLineIndex = -1;
    private TextView[] mPages;
    private MyViewPager mViewPager;
    private ODPagerAdapter mAdapter;
    private LinearLayout mBottomBar;

    /**
     * The add order in initFragments is the pager index.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private MainHeyFragment mMainHeyFragment;
    private MainInfoFragment mMainInfoFragment;
    private MainPersonalFragment mMainPersonalFragment;
    private MainDeviceFragment mMainDeviceFragment;
    private MainDoctorFragment mMainDoctorFragment;
    private MainAssistantFragment mMainAssistantFragment;

    /**
     * Bound to the main looper, so the delayed feedback post in initData runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BandSportDAL mBandSportDAL = new BandSportDAL();
    /**
     * The step and sleep DAL fields are created in initData, before the syncs that use them start.
     */
    private StepDetailsDAL mStepDetailsDAL;
    private SleepDetailsDAL mSleepDetailsDAL;
    // number of pending sync requests; the loading dialog closes when it reaches zero
    private AtomicInteger mPendingSyncs = new AtomicInteger(0);
    private final HeyHealthApi mHeyHealthApi = new HeyHealthApiImpl();
    private final HeartRateDAL mHeartRateDAL = new HeartRateDAL();

    /**
     * Element i here and in mUnSelectRes is the icon for mPages[i].
     */
    private final int[] mSelectRes = new int[]{
            R.mipmap.ic_main_hey_select,
            R.mipmap.ic_main_info_select,
            R.mipmap.ic_main_doctor_select,
            R.mipmap.ic_main_device_select,
            R.mipmap.ic_main_personal_select,
            R.mipmap.ic_main_assistant_select
    };

    private final int[] mUnSelectRes = new int[]{
            R.mipmap.ic_main_hey_unselect,
            R.mipmap.ic_main_info_unselect,
            R.mipmap.ic_main_doctor_unselect,
            R.mipmap.ic_main_device_unselect,
            R.mipmap.ic_main_personal_unselect,
            R.mipmap.ic_main_assistant_unselect
    };

    /**
     * Given to the hey fragment in initFragments. onUnEnable stops its scrolling and detaches
     * every tab's click listener, so the page cannot change; onEnable restores both.
     */
    private final RequestListener mSyncBleListener = new RequestListener() {
        @Override
        public void onUnEnable() {
            mMainHeyFragment.setCanScroll(false);
            setPageClickListener(false);
        }

        @Override
        public void onEnable() {
            mMainHeyFragment.setCanScroll(true);
            setPageClickListener(true);
        }
    };

    private MainApi mMainApi;

    /**
     * The static helpers below put only the extras they name. On arrival, each missing extra takes
     * its default.
     */
    public static void showMainActivity(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INDEX_PAGE, index);
        context.startActivity(intent);
    }

    public static Intent getMainActivityIntent(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INDEX_PAGE, index);
        return intent;
    }

    public static Intent getHeyFragmentIntent(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(HEY_INDEX_PAGE, index);
        return intent;
    }

    /**
     * Also passes a headline id, which onNewIntent hands to the info fragment when it is not -1.
     */
    public static Intent getMainActivityIntent(Context context, int index, int healthId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(INDEX_PAGE, index);
        intent.putExtra(HEALTH_HEADLINE, healthId);
        return intent;
    }

    public static void showHeyFragment(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(HEY_INDEX_PAGE, index);
        context.startActivity(intent);
    }

    /**
     * The tabs are read in pager order, so mPages[i] is tab i.
     */
    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        initWindow();
        setContentView(R.layout.activity_main_page);
        mPages = new TextView[]{
                (TextView) findViewById(R.id.hey_page),
                (TextView) findViewById(R.id.info_page),
                (TextView) findViewById(R.id.doctor_page),
                (TextView) findViewById(R.id.device_page),
                (TextView) findViewById(R.id.personal_page),
                (TextView) findViewById(R.id.assistant_page)
        };
        mViewPager = (MyViewPager) findViewById(R.id.fragment_container);
        mBottomBar = (LinearLayout) findViewById(R.id.bottom_bar);

        // The condition reduces to "not Chinese, or Chinese Taiwan". Then the info and doctor tabs
        // are only hidden: their fragments stay in the pager at indexes 1 and 2.
        if (!AppConfig.isChinese(this) || (AppConfig.isChinese(this) && AppConfig.isChineseTw(this))) {
            mPages[1].setVisibility(View.GONE);
            mPages[2].setVisibility(View.GONE);
        }
    }

    /**
     * Build.VERSION.SDK is a string, so it is parsed first. If parsing fails the exception is
     * swallowed and the hardware acceleration flag is not set.
     */
    private void initWindow() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            int version = Integer.parseInt(Build.VERSION.SDK);
            if (version >= 11) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    /**
     * parseIntent must run before initFragments, which passes mCurrentHeyIndex and mHeadLineIndex
     * to the fragments. initFragments must run before initViewPager, which hands mFragments to the
     * adapter.
     */
    @Override
    public void initData() {
        LogUtil.log("initData()");
        mMainApi = new MainApiImpl();
        mStepDetailsDAL = new StepDetailsDAL();
        mSleepDetailsDAL = new SleepDetailsDAL();
        if (getIntent() != null) {
            parseIntent(getIntent());
        }
        clearVersionInfo();
        initFragments();
        initViewPager();
        checkAppUpdate();
        postDeviceInfo();

        grantPermissions();
        // Posted 2000 ms later on the main looper.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.doFeedBack();
            }
        }, 2000);
        syncNetData();
        initScreenData();
    }

    /**
     * Writes the real screen size over the defaults in Constants.
     */
    private void initScreenData() {
        Constants.PHONE_SCREEN_HEIGHT = ImageUtil.getScreenHeight(this);
        Constants.PHONE_SCREEN_WIDTH = ImageUtil.getScreenWidth(this);
    }

    /**
     * THREAD_POOL_EXECUTOR lets the query run alongside other AsyncTasks rather than wait behind
     * them on the serial executor.
     */
    private void trySetupRunningService() {
        LogUtil.log("trySetupRunningService()");
        new TrySetupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reopens the running screen, with the recorded type, for any latest record whose state is not
     * STOP.
     */
    private void setupRunning(RunDisplay runDisplay) {
        LogUtil.log("setupRunning()  state = " + runDisplay.getState());
        if (runDisplay.getState() != RunDisplay.STOP) {
            startActivity(RunningActivity.getRunningActivityIntent(this, runDisplay.getType(), true));
        }
    }

    /**
     * Holds the activity weakly, so a query still running does not keep a finished activity alive.
     * With no activity, it returns null and nothing is started.
     */
    private static class TrySetupTask extends AsyncTask<Void, Void, RunDisplay> {

        private final WeakReference<MainActivity> mReference;

        public TrySetupTask(MainActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        protected RunDisplay doInBackground(Void... params) {
            MainActivity activity = mReference.get();
            RunDisplay display;
            if (activity != null) {
                RunDisplayDAL runDal = new RunDisplayDAL();
                display = runDal.queryLatest();
            } else {
                display = null;
            }
            return display;
        }

        @Override
        protected void onPostExecute(RunDisplay runDisplay) {
            MainActivity activity = mReference.get();
            if (activity != null && runDisplay != null) {
                activity.setupRunning(runDisplay);
            }
        }
    }

    /**
     * When a current ROM version is stored, it resets the stored last version to the current H
     * version with an empty second value.
     */
    private void clearVersionInfo() {
        if (!TextUtils.isEmpty(AppConfig.getCurrentRomVersion())) {
            AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), "");
        }
    }

    /**
     * Unlike parseIntent, this applies the extras at once, and any missing extra resets to its
     * default. So an intent carrying only HEY_INDEX_PAGE also returns the pager to tab 0. It also
     * checks the running record again on each new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mCurrentIndex = intent.getIntExtra(INDEX_PAGE, 0);
        mCurrentHeyIndex = intent.getIntExtra(HEY_INDEX_PAGE, 0);
        mHeadLineIndex = intent.getIntExtra(HEALTH_HEADLINE, -1);
        mViewPager.setCurrentItem(mCurrentIndex);
        if (mCurrentIndex == 0) {
            mMainHeyFragment.setCurrentIndex(mCurrentHeyIndex);
        }
        if (mHeadLineIndex != -1) {
            mMainInfoFragment.setInitListener(mScreenListener, mHeadLineIndex);
        }
        updateBottomBar();
        updateAnimator();
        trySetupRunningService();
    }

    private void parseIntent(Intent intent) {
        mCurrentIndex = intent.getIntExtra(INDEX_PAGE, 0);
        mCurrentHeyIndex = intent.getIntExtra(HEY_INDEX_PAGE, 0);
        mHeadLineIndex = intent.getIntExtra(HEALTH_HEADLINE, -1);
    }

    /**
     * The update helper is only built when a version code was read; -1 marks a failed lookup.
     * Offline, only a toast is shown.
     */
    private void checkAppUpdate() {
        if (NetworkUtil.isNetworkConnected(this)) {
            int mCurrentVersion = -1;
            try {
                mCurrentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (mCurrentVersion != -1) {
                new UpdateAppHelper(this, mCurrentVersion);
            }
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * The counter is set to the number of requests before any starts, so an early reply cannot
     * bring it to zero while others are still to be sent: 7 normally, 1 under cookie login, when
     * only friends are synced. A sync added to either branch needs its count raised to match.
     */
    private void syncNetData() {
        if (!AppConfig.getCookiesLogin()) {
            mPendingSyncs.set(7);
            syncNetStep();
            syncNetSleep();
            syncTarget();
            syncPressureRange();
            syncNetFriends();
            syncHeartRate();
            syncNetSport();
        } else {
            mPendingSyncs.set(1);
            syncNetFriends();
        }
        showMyDialog();
    }

    /**
     * Fetches heart rate in pages of 100, starting after the stored sync id, on a new thread for
     * each page.
     */
    private void syncHeartRate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startId = AppConfig.getSyncRateId();
                mHeyHealthApi.syncHeartRate(startId, 100, new HeyHealthApi.HeartRateListener() {
                    @Override
                    public void onLoadHeartRateSuccess(List<HeartRate> list, long lastSyncId) {
                        // A returned id equal to the stored one means no newer page, so the chain
                        // stops and counts down once.
                        if (AppConfig.getSyncRateId() == lastSyncId) {
                            tryDismissDialog();
                        } else {
                            // Save the page, then store the new id, so the next page starts
                            // after this one. The recursive call does not touch the
                            // counter, so the whole chain counts as one request.
                            saveHeartRate(list);
                            AppConfig.setSyncRateId(lastSyncId);
                            syncHeartRate();
                        }
                    }

                    @Override
                    public void onLoadHeartRateFailed() {
                        showToast(R.string.net_failure_toast);
                        tryDismissDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Stores one page of heart rate records through the DAL, inserting or updating each.
     */
    private void saveHeartRate(List<HeartRate> list) {
        mHeartRateDAL.insertOrUpdateAll(list);
    }

    /**
     * OkHttp runs these callbacks off the main thread. The counter goes down right after the body
     * is read, before it is parsed, so the dialog can close before the friend list is stored.
     */
    private void syncNetFriends() {
        OkHttpUtils.getRequestFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取好友申请列表失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                String body = response.body().string();
                tryDismissDialog();
                if (response_code != 200) {
                    LogUtil.log("获取好友申请列表失败 code = " + response_code);
                } else {
                    // Ids are stored as strings; then the personal fragment refreshes its add
                    // notice.
                    List<Friend> friends = ParamJson.paramAcceptFriends(body);
                    List<String> friendList = new ArrayList<>();
                    for (Friend friend : friends) {
                        LogUtil.log("id = " + friend.getId());
                        friendList.add(friend.getId() + "");
                    }
                    AppConfig.setNewAcceptFriendList(friendList);
                    updateAddToast();
                }
            }
        });
    }

    /**
     * Moved to the UI thread because it is called from an OkHttp callback.
     */
    private void updateAddToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainPersonalFragment.updateAddToast();
            }
        });
    }

    /**
     * Loads the step and weight goals. A missing or zero "weight" (optInt gives 0) falls back to
     * the user's own weight. Any parse exception is swallowed, leaving the old targets.
     */
    private void syncTarget() {
        OkHttpUtils.getGoals(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取目标失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                String body = response.body().string();
                tryDismissDialog();
                if (response_code != 200) {
                    LogUtil.log("获取目标失败 code = " + response_code);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // optDouble gives NaN for a missing key, and casting NaN to int gives 0.
                        AppConfig.setSportTarget((int) jsonObject.optDouble("steps"));
                        String weight = String.valueOf(jsonObject.optInt("weight"));
                        if ("0".equals(weight)) {
                            AppConfig.setWeightTarget(AppConfig.getWeight());
                        } else {
                            AppConfig.setWeightTarget(weight);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * getDouble throws on a missing key, so the values are set in order until the first missing
     * one. If "dbp-from" is absent, for example, both sbp values are saved and neither dbp value
     * is.
     */
    private void syncPressureRange() {
        OkHttpUtils.getPressureRange(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取血压范围失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();
                tryDismissDialog();
                if (code != 200) {
                    LogUtil.log("获取血压范围失败 code = " + code);
                } else {
                    if (!TextUtils.isEmpty(body)) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            AppConfig.setSbpFrom((int) jsonObject.getDouble("sbp-from"));
                            AppConfig.setSbpTo((int) jsonObject.getDouble("sbp-to"));
                            AppConfig.setDbpFrom((int) jsonObject.getDouble("dbp-from"));
                            AppConfig.setDbpTo((int) jsonObject.getDouble("dbp-to"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

    }

    /**
     * Syncs steps from the last sync time. A time of 0 means never synced, and then the user's
     * register time is used.
     */
    private void syncNetStep() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long lastDBTime = AppConfig.getSyncNetSportTime();
                if (lastDBTime == 0l) {
                    lastDBTime = AppConfig.getUserInfo().getRegisterTime();
                }
                mMainApi.syncStep(lastDBTime, new MainApi.StepDataListener() {
                    @Override
                    public void onLoadStepSuccess(List<StepDetails> list) {
                        mStepDetailsDAL.insertOrUpdateAll(list);
                        tryDismissDialog();
                    }

                    @Override
                    public void onLoadStepFailed() {
                        showToast(R.string.net_failure_toast);
                        tryDismissDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Syncs sport records after the stored id, with no fallback.
     */
    private void syncNetSport() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long lastDBId = AppConfig.getSyncNetSportId();
                mMainApi.syncSport(lastDBId, new MainApi.SportDataListener() {
                    @Override
                    public void onLoadSportSuccess(List<BandSport> list) {
                        LogUtil.log("同步运动+数据成功 size = " + list.size());
                        mBandSportDAL.insertOrUpdateAll(list);
                        tryDismissDialog();
                    }

                    @Override
                    public void onLoadSportFailed() {
                        LogUtil.log("同步运动+数据失败");
                        showToast(R.string.net_failure_toast);
                        tryDismissDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Same as the step sync, but a failure here counts down without a toast.
     */
    private void syncNetSleep() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long lastDBTime = AppConfig.getSyncNetSleepTime();
                if (lastDBTime == 0l) {
                    lastDBTime = AppConfig.getUserInfo().getRegisterTime();
                }
                mMainApi.syncSleep(lastDBTime, new MainApi.SleepDataListener() {
                    @Override
                    public void onLoadSleepSuccess(List<SleepDetails> list) {
                        mSleepDetailsDAL.insertOrUpdateAll(list);
                        tryDismissDialog();
                    }

                    @Override
                    public void onLoadSleepFailed() {
                        tryDismissDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * When the last pending request counts down, it checks the running record, shows the success
     * toast, closes the dialog and refreshes the hey fragment. Failures count down too, so the
     * toast follows them as well. Because the test is <= 0, any call after zero repeats these
     * steps.
     */
    private void tryDismissDialog() {
        if (mPendingSyncs.decrementAndGet() <= 0) {
            trySetupRunningService();
            showToast(R.string.net_success_toast);
            dismissMyDialog();
            notifyFragments();
        }
    }

    /**
     * Only the hey tab is refreshed, and only while it is selected.
     */
    private void notifyFragments() {
        if (mCurrentIndex == 0) {
            mMainHeyFragment.notifyFragments();
        }
    }

    /**
     * With swiping off, the page changes only through setCurrentItem in updateBottomBar and
     * onNewIntent.
     */
    private void initViewPager() {
        mViewPager.setCanScroll(false);
        mAdapter = new ODPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mAdapter.updateData(mFragments);
        updateBottomBar();
    }

    /**
     * The bar itself also goes to processClick. An id outside the six tabs leaves mCurrentIndex as
     * it was, and only the bar and animator are redrawn.
     */
    @Override
    public void initListener() {
        setPageClickListener(true);
        mBottomBar.setOnClickListener(this);
    }

    /**
     * Passing null detaches the listener, so a tab tap does nothing.
     */
    private void setPageClickListener(boolean enable) {
        for (TextView page : mPages) {
            page.setOnClickListener(enable ? this : null);
        }
    }

    /**
     * The exit check reads mCurrentIndex before it is changed, so leaving the info tab tells its
     * fragment which tab comes next. For example, info to device calls exitInfoPage(3). Tapping
     * info again calls entryInfoPage again.
     */
    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.hey_page:
                if (mCurrentIndex == 1) {
                    exitInfoPage(0);
                }
                mCurrentIndex = 0;
                break;
            case R.id.info_page:
                mCurrentIndex = 1;
                entryInfoPage();
                break;
            case R.id.doctor_page:
                if (mCurrentIndex == 1) {
                    exitInfoPage(2);
                }
                mCurrentIndex = 2;
                break;
            case R.id.device_page:
                if (mCurrentIndex == 1) {
                    exitInfoPage(3);
                }
                mCurrentIndex = 3;
                break;
            case R.id.personal_page:
                if (mCurrentIndex == 1) {
                    exitInfoPage(4);
                }
                mCurrentIndex = 4;
                break;
            case R.id.assistant_page:
                if (mCurrentIndex == 1) {
                    exitInfoPage(5);
                }
                mCurrentIndex = 5;
                break;
        }
        updateBottomBar();
        updateAnimator();
    }

    private void entryInfoPage() {
        if (mMainInfoFragment != null) {
            mMainInfoFragment.entryInfoPage();
        }
    }

    private void exitInfoPage(int index) {
        if (mMainInfoFragment != null) {
            mMainInfoFragment.exitInfoPage(index);
        }
    }


    /**
     * Selects the pager page and recolors all six tabs. Index i of mPages, mSelectRes and
     * mUnSelectRes must refer to the same tab.
     */
    private void updateBottomBar() {
        mViewPager.setCurrentItem(mCurrentIndex);
        for (int i = 0; i < mPages.length; i++) {
            if (mCurrentIndex == i) {
                mPages[i].setTextColor(getResources().getColor(R.color.page_select_on));
                Drawable icon = getResources().getDrawable(mSelectRes[i]);
                // setCompoundDrawables draws with the bounds as given, so the bounds are set to
                // the icon's minimum size first.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                mPages[i].setCompoundDrawables(null, icon, null, null);
            } else {
                mPages[i].setTextColor(getResources().getColor(R.color.page_select_off));
                Drawable icon = getResources().getDrawable(mUnSelectRes[i]);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                mPages[i].setCompoundDrawables(null, icon, null, null);
            }
        }
    }

    /**
     * Fragments already in the manager are found again by tag, for example after the activity is
     * recreated, instead of adding duplicates. The order added to mFragments (hey, info, doctor,
     * device, personal, assistant) is the pager index. It must match mPages, mSelectRes and
     * mUnSelectRes.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFragments.clear();
        mMainHeyFragment = (MainHeyFragment) fragmentManager.findFragmentByTag(HEY_FRAGMENT_TAG);
        if (mMainHeyFragment == null) {
            mMainHeyFragment = new MainHeyFragment();
            transaction.add(R.id.fragment_container, mMainHeyFragment, HEY_FRAGMENT_TAG);
        }
        mMainHeyFragment.setInitListener(mCurrentHeyIndex, mSyncBleListener);
        mFragments.add(mMainHeyFragment);
        // Each fragment is hidden here as it is added or found again.
        transaction.hide(mMainHeyFragment);

        mMainInfoFragment = (MainInfoFragment) fragmentManager.findFragmentByTag(INFO_FRAGMENT_TAG);
        if (mMainInfoFragment == null) {
            mMainInfoFragment = new MainInfoFragment();
            transaction.add(R.id.fragment_container, mMainInfoFragment, INFO_FRAGMENT_TAG);
        }
        mMainInfoFragment.setInitListener(mScreenListener, mHeadLineIndex);
        mFragments.add(mMainInfoFragment);
        transaction.hide(mMainInfoFragment);

        mMainDoctorFragment = (MainDoctorFragment) fragmentManager.findFragmentByTag(DOCTOR_FRAGMENT_TAG);
        if (mMainDoctorFragment == null) {
            mMainDoctorFragment = new MainDoctorFragment();
            transaction.add(R.id.fragment_container, mMainDoctorFragment, DOCTOR_FRAGMENT_TAG);
        }
        mMainDoctorFragment.setInitListener(mScreenListener);
        mFragments.add(mMainDoctorFragment);
        transaction.hide(mMainDoctorFragment);

        mMainDeviceFragment = (MainDeviceFragment) fragmentManager.findFragmentByTag(DEVICE_FRAGMENT_TAG);
        if (mMainDeviceFragment == null) {
            mMainDeviceFragment = new MainDeviceFragment();
            transaction.add(R.id.fragment_container, mMainDeviceFragment, DEVICE_FRAGMENT_TAG);
        }

        mFragments.add(mMainDeviceFragment);
        transaction.hide(mMainDeviceFragment);

        mMainPersonalFragment = (MainPersonalFragment) fragmentManager.findFragmentByTag(PERSONAL_FRAGMENT_TAG);
        if (mMainPersonalFragment == null) {
            mMainPersonalFragment = new MainPersonalFragment();
            transaction.add(R.id.fragment_container, mMainPersonalFragment, PERSONAL_FRAGMENT_TAG);
        }

        mFragments.add(mMainPersonalFragment);
        transaction.hide(mMainPersonalFragment);

        mMainAssistantFragment = (MainAssistantFragment) fragmentManager.findFragmentByTag(ASSISTANT_FRAGMENT_TAG);
        if (mMainAssistantFragment == null) {
            mMainAssistantFragment = new MainAssistantFragment();
            transaction.add(R.id.fragment_container, mMainAssistantFragment, ASSISTANT_FRAGMENT_TAG);
        }
        mMainAssistantFragment.setInitListener(mScreenListener);
        mFragments.add(mMainAssistantFragment);
        transaction.hide(mMainAssistantFragment);
        // commitAllowingStateLoss does not throw when state has already been saved.
        // executePendingTransactions applies the changes now, so the fragments are attached before
        // initViewPager gives them to the adapter.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * On the info or doctor tab, back first steps through that fragment's own history, and only
     * then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentIndex == 1 && mMainInfoFragment.canGoBack()) {
            mMainInfoFragment.onBackPressed();
        } else if (mCurrentIndex == 2 && mMainDoctorFragment.canGoBack()) {
            mMainDoctorFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Built at most once per activity. Because the field stays set, later resumes do not prompt
     * again even when access is still off.
     */
    private AlertDialog mShowOpenDialog = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Not cancelable, so the user closes it through the one button, which opens the
        // notification listener settings.
        if (!isNotificationListenerEnabled() && mShowOpenDialog == null) {
            mShowOpenDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.open_hero_band_msg_reminder)).setCancelable(false).
                    setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                        }
                    }).create();
            mShowOpenDialog.show();
        }
        // Runs on every resume, whatever the prompt shows.
        MyApplication.trySetupNotifyService(this);
    }

    /**
     * The setting holds flattened component names joined by ":", such as
     * "pkg.a/.SvcA:pkg.b/.SvcB". A match on package alone counts, so any listener of this app is
     * enough.
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Gathers every permission not yet granted and asks for them all in one request, code 1.
     * Nothing is asked before API 23 or when the list is empty.
     */
    private void grantPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionList = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECEIVE_SMS);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // 相机
            if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }

            // 拨打电话
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CALL_PHONE);
            }
            if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }

            // 读取手机
            if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }

            // 读取通讯录
            if (checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_CONTACTS);
            }

            if (permissionList.size() > 0) {
                String[] strings = new String[permissionList.size()];
                permissionList.toArray(strings);
                requestPermissions(strings,
                        1);
            }
        }
    }

    /**
     * The "dpi" field carries the screen size in pixels, such as "1080x1920". Network codes 0 and
     * 5 become "unknow"; a code outside 0 to 5 leaves an empty string. The reply is only closed,
     * and a failure is ignored.
     */
    private void postDeviceInfo() {
        String terminal = android.os.Build.MODEL;
        String os = "API:" + android.os.Build.VERSION.SDK_INT;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        String dpi = width + "x" + height;
        String networkState = "";
        switch (NetWorkUtils.getNetworkState(this)) {
            case 2:
                networkState = "2G";
                break;
            case 3:
                networkState = "3G";
                break;
            case 4:
                networkState = "4G";
                break;
            case 1:
                networkState = "wifi";
                break;
            case 5:
                networkState = "unknow";
                break;
            case 0:
                networkState = "unknow";
                break;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            jsonObject.put("terminal-type", terminal);
            jsonObject.put("os", os);
            jsonObject.put("dpi", dpi);
            jsonObject.put("network-type", networkState);
            payload.put("system-info", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postDeviceInfo(payload, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                response.body().close();
            }
        });
    }


    /**
     * Fragments may call these from any thread, so the animator work is posted to the UI thread.
     */
    private final ScreenListener mScreenListener = new ScreenListener() {
        @Override
        public void onEntry() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateAnimator();
                }
            });
        }

        @Override
        public void onExit() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateAnimator();
                }
            });
        }
    };

    /**
     * True while the bottom bar is at rest. It keeps each slide from running twice in a row.
     */
    private boolean mNormal = true;

    /**
     * On the info tab with history, the bar slides away. On another tab while info still has
     * history, info steps back once and the bar returns. Otherwise the bar returns.
     */
    private void updateAnimator() {
        if (mCurrentIndex == 1 && mMainInfoFragment.canGoBack()) {
            entryAnimator();
        } else {
            if (mCurrentIndex != 1 && mMainInfoFragment != null && mMainInfoFragment.canGoBack()) {
                mMainInfoFragment.onBackPressed();
                exitAnimator();
            } else {
                exitAnimator();
            }
        }
    }

    /**
     * Slides the bar down by its own height over 200 ms. Before layout the height is 0, so the bar
     * does not move, though mNormal still flips.
     */
    private void entryAnimator() {
        if (mNormal) {
            mNormal = false;
            ObjectAnimator translation = ObjectAnimator.ofFloat(mBottomBar, View.TRANSLATION_Y, 0f, mBottomBar.getHeight());
            translation.setStartDelay(0);
            translation.setDuration(200);
            translation.start();
        }
    }

    /**
     * Reverses entryAnimator, sliding the bar from its height back to 0.
     */
    private void exitAnimator() {
        if (!mNormal) {
            mNormal = true;
            ObjectAnimator translation = ObjectAnimator.ofFloat(mBottomBar, View.TRANSLATION_Y, mBottomBar.getHeight(), 0f);
            translation.setStartDelay(0);
            translation.setDuration(200);
            translation.start();
        }
    }

    /**
     * Implemented by mSyncBleListener, which the hey fragment calls to lock and unlock page
     * changes.
     */
    public interface RequestListener {
        void onUnEnable();

        void onEnable();
    }

    /**
     * Implemented by mScreenListener. The info, doctor and assistant fragments receive it and call
     * it to redraw the bottom bar animator.
     */
    public interface ScreenListener {
        void onEntry();

        void onExit();
    }
}
