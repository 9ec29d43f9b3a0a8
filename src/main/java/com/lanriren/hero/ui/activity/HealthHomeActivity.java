/*
 * Shows four health pages (heart rate, blood oxygen, blood pressure, fatigue) in a pager, and on
 * start fills the local database before refreshing the visible page. initData starts five paged
 * server downloads, each on its own thread. Each loop calls tryDismissDialog once when it stops,
 * so the fifth call closes the startup phase. If a band is connected, the band then pushes blood
 * pressure records under key 13. Each record goes to SaveBandTask and is then confirmed to the
 * band. When the band reports no more records, readings since the stored sync time are read and
 * saved by SavePressureTask. Every save uploads unsynced rows, marks them synced through
 * UpdateDBTask and refreshes the current page.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.BlePressure;
import com.lanriren.bandapi.entity.BpDataEntity;
import com.lanriren.bandapi.req.BpReadConformReq;
import com.lanriren.bandapi.req.ReadPressureReq;
import com.lanriren.bandapi.req.SimpleKeyReq;
import com.lanriren.bandapi.rsp.BpDataRsp;
import com.lanriren.bandapi.rsp.ReadBlePressureRsp;
import com.lanriren.bandapi.rsp.SimpleStatusRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.thread.Executable;
import com.lanriren.hero.common.thread.ThreadHelper;
import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.db.bean.BloodPressure;
import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.hero.db.sqlitedal.BloodPressureDAL;
import com.lanriren.hero.db.sqlitedal.FatigueDAL;
import com.lanriren.hero.db.sqlitedal.HeartRateDAL;
import com.lanriren.hero.db.sqlitedal.RealRateDAL;
import com.lanriren.hero.third.ShareUtil;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.adapter.ODPagerAdapter;
import com.lanriren.hero.ui.api.BloodPressApi;
import com.lanriren.hero.ui.api.HeyHealthApi;
import com.lanriren.hero.ui.api.impl.BloodPressureApiImpl;
import com.lanriren.hero.ui.api.impl.HeyHealthApiImpl;
import com.lanriren.hero.ui.fragment.HealthFatigueFragment;
import com.lanriren.hero.ui.fragment.HealthOxygenFragment;
import com.lanriren.hero.ui.fragment.HealthPressureFragment;
import com.lanriren.hero.ui.fragment.HealthRateFragment;
import com.lanriren.hero.ui.view.MyViewPager;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.CommonUtils;
import com.lanriren.hero.utils.DateUtils;
import com.lanriren.hero.utils.ImageUtil;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Desc: 健康（心率、血压、血氧、疲劳）首页
 */

@SuppressWarnings("ALL")
public class HealthHomeActivity extends HomeBaseActivity {

    private TitleBar mTitleBar;
    private MyViewPager mViewPager;
    private HealthRateFragment mHealthRateFragment;
    private HealthOxygenFragment mHealthOxygenFragment;
    private HealthPressureFragment mHealthBloodPressureFragment;
    private HealthFatigueFragment mHealthFatigueFragment;
    /**
     * Pages in pager order. Index 0 is heart rate, 1 oxygen, 2 pressure and 3 fatigue.
     * notifyFragments, isMeasuring, the share switch and updateActionbar all rely on this same
     * numbering.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ODPagerAdapter mPagerAdapter;
    private static final String TAG = "jxr";
    /**
     * Index of the visible page. It is set from the launch intent, from onNewIntent and from page
     * swipes, and it chooses which fragment is refreshed, shared or asked whether it is measuring.
     */
    private int mCurrentIndex = 0;

    /**
     * Intent extra carrying the page index. A missing extra falls back to page 0.
     */
    private static final String PAGE_INDEX = "page_index";
    /**
     * The tags let initFragments find fragments the FragmentManager already holds, for example
     * after the activity is recreated, so it reuses them instead of adding a second copy.
     */
    private static final String HEART_RATE_TAG = "heart_rate_fragment_tag";
    private static final String BLOOD_OXYGEN_TAG = "blood_oxygen_fragment_tag";
    private static final String BLOOD_PRESSURE_TAG = "blood_pressure_fragment_tag";
    private static final String FATIGUE_TAG = "fatigue_fragment_tag";

    /**
     * Bound to the main looper, so the delayed confirmation in confirmBpRecord runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ShareUtil mShareUtil;
    private HeyHealthApi mHeyHealthApi;
    /**
     * Counts finished server sync loops. Each of the five loops in syncNetData adds one when it
     * stops, whether it succeeded or failed. The counter is never reset.
     */
    private AtomicInteger mInteger = new AtomicInteger(0);
    private HeartRateDAL mHeartRateDAL = null;
    private BloodPressureDAL mBloodPressureDAL;
    private BloodOxygenDAL mBloodOxygenDAL = null;
    private FatigueDAL mFatigueDAL = null;
    private BloodPressApi mBloodPressApi;
    /**
     * Unlike the other DAL objects, this one is created at field initialisation rather than in
     * initData.
     */
    private RealRateDAL mRealRateDAL = new RealRateDAL();
    /**
     * Set in initData. onDestroy dereferences it, so the activity assumes initData ran.
     */
    private OdmHandle odmHandle;
    /**
     * Page size passed to every server sync call. Each request asks for up to 100 entries after
     * the stored cursor.
     */
    private static final int SYNC_SIZE = 100;

    /**
     * Starts the activity directly, opening the page at the given index.
     */
    public static void showHealthActivity(Context context, int index) {

        Intent intent = new Intent(context, HealthHomeActivity.class);
        intent.putExtra(PAGE_INDEX,index);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as showHealthActivity but returns it without starting it, so the
     * caller decides how to launch it.
     */
    public static Intent getHealthActivityIntent(Context context,int index) {

        Intent intent = new Intent(context, HealthHomeActivity.class);
        intent.putExtra(PAGE_INDEX,index);
        return intent;
    }

    @Override
    public void initUI() {
        // Used as the page name by the base activity.
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_health_home);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mViewPager = (MyViewPager) findViewById(R.id.viewpager);
    }

    /**
     * The order matters. parseIntent must set mCurrentIndex before initViewPager selects the page,
     * and the fragments must exist before the adapter gets the list. The DAL objects, the API
     * objects and odmHandle must be ready before syncNetData, because the sync callbacks save
     * through the DALs and the fifth callback may reach syncBandData. The dialog shown here stays
     * open until the sync chain ends.
     */
    @Override
    public void initData() {
        parseIntent();
        initFragments();
        initViewPager();
        mShareUtil = new ShareUtil(this);
        mHeyHealthApi = new HeyHealthApiImpl();
        mBloodPressureDAL = new BloodPressureDAL();
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mFatigueDAL = new FatigueDAL();
        mBloodPressApi = new BloodPressureApiImpl();
        odmHandle = OdmHandle.getInstance(this);
        showMyDialog();
        syncNetData();
    }

    /**
     * Keeps the default 0 when there is no intent or no index extra.
     */
    private void parseIntent() {
        if(getIntent() != null){
            mCurrentIndex = getIntent().getIntExtra(PAGE_INDEX,0);
        }
    }

    /**
     * Handles a new intent delivered to this running instance. The page is switched to the
     * requested index, and the page-change listener updates the title if the page actually
     * changes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mCurrentIndex = intent.getIntExtra(PAGE_INDEX,0);
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the key 13 push listener so band records are no longer delivered to a
        // destroyed activity.
        odmHandle.removeNotifyListener(13, bpDataRspIOdmOpResponse);
        super.onDestroy();
    }

    /**
     * 同步手环数据
     */
    private void syncBandData() {
        // The same callback is registered as the key 13 push listener and passed as the response
        // to the key 13 request. Each record the band pushes therefore arrives in
        // bpDataRspIOdmOpResponse.onDataResponse until an empty entity ends the stream.
        odmHandle.addNotifyListener(13, bpDataRspIOdmOpResponse);
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 13), bpDataRspIOdmOpResponse);
    }

    /**
     * 手环数据同步结束
     */
    private void endSyncMonitorPressure() {
        // Called when the band returns status 0 with no record, meaning no more stored records.
        // The listener is removed, then readings newer than the stored sync time are requested.
        // The dialog closes here even though that read finishes later in readPressureResponse.
        odmHandle.removeNotifyListener(13, bpDataRspIOdmOpResponse);
        obtainBlePressure(AppConfig.getSyncPressureTime());
        dismissMyDialog();
        notifyFragments();
        showToast(R.string.band_success_toast);
    }

    /**
     * The time is in the same units as BlePressure.time, because onGetPressureSuccess stores that
     * raw value as the sync time.
     */
    private void obtainBlePressure(long time) {
        odmHandle.executeReqCmd(new ReadPressureReq(time), readPressureResponse);
    }

    /**
     * Band read failed. Nothing is saved, but the dialog is closed and the current page reloads
     * whatever is already stored.
     */
    private void onGetPressureFailed() {
        LogUtil.log("手环血压 + 同步失败");
        dismissMyDialog();
        notifyFragments();
    }

    /**
     * Each band reading becomes an unsynced BloodPressure row, so the later upLoadData query for
     * unsynced rows picks it up. An empty list leaves the sync time unchanged and still runs
     * SavePressureTask, which triggers upload and refresh.
     */
    private void onGetPressureSuccess(List<BlePressure> valueList) {
        List<BloodPressure> bpList = new ArrayList<>();
        for (BlePressure pressure : valueList) {
            BloodPressure bp = new BloodPressure();
            bp.setDeiveType("Hero_BAND");
            bp.setDeviceId(AppConfig.getDeviceMacAddress());
            // The sync time is overwritten for each element in list order, so after the loop it
            // holds the last element's time. That value is the start point of the next
            // obtainBlePressure call.
            AppConfig.setSyncPressureTime(pressure.time);
            // The band time is multiplied by 1000 for the stored row. For example, a raw value of
            // 90 becomes 90000.
            bp.setTime(pressure.time * 1000L);
            bp.setDbp(pressure.dbp);
            bp.setSbp(pressure.sbp);
            bp.setIsSync(false);
            bpList.add(bp);
            LogUtil.log("pressure time =" + pressure.time);
        }
        new SavePressureTask(this, mBloodPressureDAL, bpList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Downloads heart rates page by page from the stored id. If the returned lastSyncId equals the
     * stored one, nothing new came and the loop ends with one tryDismissDialog call. Otherwise it
     * stores the id, saves the page and starts another thread from the new id. Example: stored 0
     * and a reply with last id 100 stores 100 and requests again from 100; a reply with last id
     * 100 then ends the loop.
     */
    private void syncHeartRate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int startId = AppConfig.getSyncRateId();
                mHeyHealthApi.syncHeartRate(startId, SYNC_SIZE, new HeyHealthApi.HeartRateListener() {

                    @Override
                    public void onLoadHeartRateSuccess(List<HeartRate> list, int lastSyncId) {
                        if (AppConfig.getSyncRateId() == lastSyncId) {
                            tryDismissDialog();
                        } else {
                            // In this loop the new id is stored before the page is saved. The
                            // blood pressure, oxygen and fatigue loops save first and then store
                            // the id.
                            AppConfig.setSyncRateId(lastSyncId);
                            saveHeartRate(list);
                            syncHeartRate();
                        }
                    }

                    @Override
                    public void onLoadHeartRateFailed() {
                        // A failure also counts as a finished loop, so the startup phase can still
                        // complete.
                        showToast(R.string.net_failure_toast);
                        tryDismissDialog();
                    }
                });
            }


        }).start();
    }

    /**
     * Same paged loop as syncHeartRate, using the blood pressure id cursor. Each page is saved
     * before the cursor moves.
     */
    private void syncBloodPressure() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int startId = AppConfig.getSyncBloodPressId();
                mHeyHealthApi.syncBloodPressure(startId, SYNC_SIZE, new HeyHealthApi.BloodPressureListener() {
                    @Override
                    public void onLoadBloodPressureSuccess(List<BloodPressure> list, int lastSyncId) {
                        if (AppConfig.getSyncBloodPressId() == lastSyncId) {
                            tryDismissDialog();
                        } else {
                            saveBloodPressure(list);
                            AppConfig.setSyncBloodPressId(lastSyncId);
                            syncBloodPressure();
                        }
                    }

                    @Override
                    public void onLoadBloodPressureFailed() {
                        showToast(R.string.net_failure_toast);
                        tryDismissDialog();
                    }
                });
            }

        }).start();
    }

    /**
     * Same paged loop for blood oxygen with its own id cursor.
     */
    private void syncBloodOxygen() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int startId = AppConfig.getSyncBloodOxygenId();
                mHeyHealthApi.syncBloodOxygen(startId, SYNC_SIZE, new HeyHealthApi.BloodOxygenListener() {
                    @Override
                    public void onLoadBloodOxygenSuccess(List<BloodOxygen> list, int lastSyncId) {
                        if (AppConfig.getSyncBloodOxygenId() == lastSyncId) {
                            tryDismissDialog();
                        } else {
                            saveBloodOxygen(list);
                            AppConfig.setSyncBloodOxygenId(lastSyncId);
                            syncBloodOxygen();
                        }
                    }

                    @Override
                    public void onLoadBloodOxygenFailed() {
                        showToast(R.string.net_failure_toast);
                        tryDismissDialog();
                    }
                });
            }

        }).start();
    }

    /**
     * Same paged loop for fatigue with its own id cursor.
     */
    private void syncFatigue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int startId = AppConfig.getSyncFatigueId();
                mHeyHealthApi.syncFatigue(startId, SYNC_SIZE, new HeyHealthApi.FatigueListener() {
                    @Override
                    public void onLoadFatigueSuccess(List<Fatigue> list, int lastSyncId) {
                        if (AppConfig.getSyncFatigueId() == lastSyncId) {
                            tryDismissDialog();
                        } else {
                            saveFatigue(list);
                            AppConfig.setSyncFatigueId(lastSyncId);
                            syncFatigue();
                        }
                    }

                    @Override
                    public void onLoadFatigueFailed() {
                        showToast(R.string.net_failure_toast);
                        tryDismissDialog();
                    }
                });
            }

        }).start();
    }

    /**
     * Paged loop keyed by a time instead of an id. It stops when the returned time is not newer
     * than the stored one, so with a stored 500, a reply of 500 or 400 ends the loop and 600 saves
     * the page and continues.
     */
    private void syncRealRate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long syncTime = AppConfig.getSyncRealRateTime();
                mHeyHealthApi.syncRealRate(syncTime, SYNC_SIZE, new HeyHealthApi.RealRateListener() {
                    @Override
                    public void onLoadRealRateSuccess(List<RealRate> list, long lastSyncTime) {
                        if (AppConfig.getSyncRealRateTime() >= lastSyncTime) {
                            tryDismissDialog();
                        } else {
                            saveRealRate(list);
                            AppConfig.setSyncRealRateTime(lastSyncTime);
                            syncRealRate();
                        }
                    }

                    @Override
                    public void onLoadRealRateFailed() {
                        showToast(R.string.net_failure_toast);
                        tryDismissDialog();
                    }
                });
            }

        }).start();
    }

    /**
     * Only the fifth call (or any later one) acts. With a band connected, the dialog stays open
     * and band blood pressure sync begins; endSyncMonitorPressure or the failure path closes it
     * later. Without a band, the dialog closes and the current page refreshes at once.
     */
    private void tryDismissDialog() {
        mInteger.incrementAndGet();
        if (mInteger.get() >= 5) {
            if (checkBleConnected()) {
                syncBandData();
                // dismiss dialog after endSync
            } else {
                dismissMyDialog();
                notifyFragments();
            }
        }
    }

    /**
     * Only the visible page is refreshed. Other pages are not told about new data here. An index
     * outside 0 to 3 refreshes nothing.
     */
    private void notifyFragments() {
        switch (mCurrentIndex) {

            case 0:
                mHealthRateFragment.refresh();
                break;
            case 1:
                mHealthOxygenFragment.refresh();
                break;
            case 2:
                mHealthBloodPressureFragment.refresh();
                break;
            case 3:
                mHealthFatigueFragment.refresh();
                break;
            default:
                break;
        }
    }

    /**
     * All five downloads start at once, each on its own thread. They finish in any order, which is
     * why completion is counted in mInteger rather than sequenced.
     */
    private void syncNetData() {
        syncHeartRate();
        syncBloodPressure();
        syncBloodOxygen();
        syncFatigue();
        syncRealRate();
    }

    /**
     * Each save helper writes one downloaded page through its DAL. They are called from the sync
     * callbacks, not on a thread chosen here.
     */
    private void saveHeartRate(List<HeartRate> list) {
        mHeartRateDAL.insertOrUpdateAll(list);
    }

    private void saveBloodPressure(List<BloodPressure> list) {
        mBloodPressureDAL.insertOrUpdateAll(list);
    }

    private void saveBloodOxygen(List<BloodOxygen> list) {
        mBloodOxygenDAL.insertOrUpdateAll(list);
    }

    private void saveFatigue(List<Fatigue> list) {
        mFatigueDAL.insertOrUpdateAll(list);
    }

    private void saveRealRate(List<RealRate> list) {
        mRealRateDAL.insertOrUpdateAll(list);
    }

    /**
     * For each page, an existing fragment is reused by tag, or a new one is added to the pager
     * container. Its listeners are attached, it is appended to mFragmentList, and it is hidden so
     * the pager decides what shows. The order of the appends defines the page indices.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFragmentList.clear();

        //心率
        mHealthRateFragment = (HealthRateFragment) fragmentManager.findFragmentByTag(HEART_RATE_TAG);
        if (mHealthRateFragment == null) {
            mHealthRateFragment = new HealthRateFragment();
            transaction.add(R.id.viewpager, mHealthRateFragment, HEART_RATE_TAG);
        }
        mHealthRateFragment.setInitListener(mScrollerListener);
        mFragmentList.add(mHealthRateFragment);
        transaction.hide(mHealthRateFragment);

        //血氧
        mHealthOxygenFragment = (HealthOxygenFragment) fragmentManager.findFragmentByTag(BLOOD_OXYGEN_TAG);
        if (mHealthOxygenFragment == null) {
            mHealthOxygenFragment = new HealthOxygenFragment();
            transaction.add(R.id.viewpager, mHealthOxygenFragment, BLOOD_OXYGEN_TAG);
        }
        mHealthOxygenFragment.setInitListener(mScrollerListener);
        mFragmentList.add(mHealthOxygenFragment);
        transaction.hide(mHealthOxygenFragment);

        //血压
        mHealthBloodPressureFragment = (HealthPressureFragment) fragmentManager.findFragmentByTag(BLOOD_PRESSURE_TAG);
        if (mHealthBloodPressureFragment == null) {
            mHealthBloodPressureFragment = new HealthPressureFragment();
            transaction.add(R.id.viewpager, mHealthBloodPressureFragment, BLOOD_PRESSURE_TAG);
        }
        // Only the pressure page also gets mPressureRefresh, which lets it start a band sync
        // itself.
        mHealthBloodPressureFragment.setInitListener(mScrollerListener, mPressureRefresh);
        mFragmentList.add(mHealthBloodPressureFragment);
        transaction.hide(mHealthBloodPressureFragment);

        //疲劳
        mHealthFatigueFragment = (HealthFatigueFragment) fragmentManager.findFragmentByTag(FATIGUE_TAG);
        if (mHealthFatigueFragment == null) {
            mHealthFatigueFragment = new HealthFatigueFragment();
            transaction.add(R.id.viewpager, mHealthFatigueFragment, FATIGUE_TAG);
        }
        mHealthFatigueFragment.setInitListener(mScrollerListener);
        mFragmentList.add(mHealthFatigueFragment);
        transaction.hide(mHealthFatigueFragment);


        // commitAllowingStateLoss avoids the exception a plain commit throws once state is saved.
        // executePendingTransactions runs the adds immediately, so the fragments are attached
        // before initViewPager hands them to the adapter.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Asks the visible page's fragment whether a measurement is running. mCurrentIndex must be
     * between 0 and 3, or the list lookup throws.
     */
    private boolean isMeasuring() {
        HomeBaseFragment fragment = (HomeBaseFragment) mFragmentList.get(mCurrentIndex);
        return fragment.isMeasuring();
    }

    /**
     * Back is refused while a measurement runs. Otherwise it opens MainActivity with argument 2
     * and finishes, without calling super.
     */
    @Override
    public void onBackPressed() {
        if (isMeasuring()) {
            showToast(R.string.measuring_toast);
        } else {
            MainActivity.showHeyFragment(this, 2);
            finish();
        }
    }

    @Override
    public void initListener() {
        // The left icon behaves like Back. The right icon shares only when the network is up, the
        // tap is not a fast double click and no measurement runs. It takes a screenshot, then
        // shares the value AppConfig holds for the visible page.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {

            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }

            @Override
            public void onRightImageClick() {
                if(!NetworkUtil.isNetworkConnected(HealthHomeActivity.this)){
                    showToast(R.string.network_not_connected);
                }else{
                    if (!CommonUtils.isFastDoubleClick() && !isMeasuring()) {
                        switch (mCurrentIndex) {
                            case 0:
                                ImageUtil.snapShotWithoutStatusBar(HealthHomeActivity.this);
                                mShareUtil.shareHR(AppConfig.getLanguage(HealthHomeActivity.this), AppConfig.getHeartRate());
                                break;
                              case 1:
                                ImageUtil.snapShotWithoutStatusBar(HealthHomeActivity.this);
                                mShareUtil.shareOxygen(AppConfig.getLanguage(HealthHomeActivity.this), AppConfig.getBloodOxygen());
                                break;
                            case 2:
                                ImageUtil.snapShotWithoutStatusBar(HealthHomeActivity.this);
                                mShareUtil.shareBloodPressure(AppConfig.getLanguage(HealthHomeActivity.this), AppConfig.getSBP(), AppConfig.getDBP());
                                break;
                            case 3:
                                ImageUtil.snapShotWithoutStatusBar(HealthHomeActivity.this);
                                mShareUtil.shareFatigue(AppConfig.getLanguage(HealthHomeActivity.this), AppConfig.getFatigue());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * The adapter receives the list built by initFragments. The initial page and title both come
     * from mCurrentIndex.
     */
    private void initViewPager() {
        mPagerAdapter = new ODPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.updateData(mFragmentList);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(mCurrentIndex);
        updateActionbar(mCurrentIndex);
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Returns 40 * 1000 = 40000 as the base class's timeout count.
     */
    @Override
    protected int getTimeOutCount() {
        return 40 * 1000;
    }

    /**
     * Keeps mCurrentIndex and the title in step with swipes, so refresh, share and back act on the
     * page the user sees.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mCurrentIndex = position;
            updateActionbar(mCurrentIndex);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Handles both the key 13 request reply and each pushed record. Status 0 with a record saves
     * it, status 0 with no record ends the band stream, and any other status or a non-zero action
     * code takes the failure path.
     */
    private IOdmOpResponse<BpDataRsp> bpDataRspIOdmOpResponse = new IOdmOpResponse<BpDataRsp>() {
        @Override
        public void onDataResponse(BpDataRsp resultEntity) {
            Log.i(TAG, "onDataResponse.. status: " + resultEntity.getStatus() + ", entry: " + resultEntity.getBpDataEntity());
            if (resultEntity.getStatus() == 0) {
                if (resultEntity.getBpDataEntity() == null) {
                    endSyncMonitorPressure();
                } else {
                    onGetBpRecordSuccess(resultEntity.getBpDataEntity());
                }
            } else {
                onGetBpRecordFailed();
            }
        }

        @Override
        public void onActionResult(int actionCode) {
            if (actionCode != 0) {
                onGetBpRecordFailed();
            }
        }
    };

    /**
     * The record is handed to SaveBandTask first. Once it is saved, the confirmation to the band is
     * delayed 800 ms, and until that confirmation goes out the next push on the key 13 listener is
     * not prompted.
     */
    public void onGetBpRecordSuccess(BpDataEntity bpDataEntity) {
        new SaveBandTask(this, mBloodPressureDAL, bpDataEntity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread after an 800 ms delay, then sends the confirmation for the record
     * just saved.
     */
    private void confirmBpRecord() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readNextData();
            }
        }, 800);
    }

    /**
     * Sends BpReadConformReq(true). Both its responses are ignored, so a failed confirmation
     * produces no message here.
     */
    private void readNextData() {
        odmHandle.executeReqCmd(new BpReadConformReq(true), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp resultEntity) {

            }

            @Override
            public void onActionResult(int actionCode) {

            }
        });
    }

    /**
     * Ends band sync on a failure. The listener is removed so no more pushes arrive, the dialog
     * closes, the page reloads stored data and a failure toast is shown.
     */
    private void onGetBpRecordFailed() {
        odmHandle.removeNotifyListener(13, bpDataRspIOdmOpResponse);
        dismissMyDialog();
        notifyFragments();
        showToast(R.string.band_failure_toast);
    }

    /**
     * Runs after each band save, even a failed SaveBandTask. Unsynced rows are uploaded and the
     * visible page is refreshed right away, before the upload finishes.
     */
    private void onSaveComplete() {
        upLoadData();
        notifyFragments();
    }

    /**
     * On a pool thread, loads rows whose sync flag is false and uploads them with the current
     * blood pressure sync id. On success, the returned rows are marked synced. Upload failures and
     * exceptions are only printed, so those rows remain unsynced for the next attempt. A null or
     * empty query result skips the upload.
     */
    private void upLoadData() {
        ThreadHelper.executeInQThreadPool(
                new Executable() {
                    @Override
                    public Object execute() throws Exception {
                        try {
                            List<BloodPressure> bloodLists = mBloodPressureDAL.query(false);
                            if (bloodLists != null && bloodLists.size() > 0) {
                                mBloodPressApi.uploadBloodPressure(bloodLists, AppConfig.getSyncBloodPressId(), new BloodPressApi.DataListener() {
                                    @Override
                                    public void onUploadSuccess(List<BloodPressure> bloodLists) {
                                        startUpdateDBTask(bloodLists);
                                    }

                                    @Override
                                    public void onUploadFailed() {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }, null);
    }

    /**
     * Keeps the latest task in mUpdateDBTask and runs it on the shared pool, so several updates
     * can run at once.
     */
    private void startUpdateDBTask(List<BloodPressure> bloodLists) {
        mUpdateDBTask = new UpdateDBTask(this, mBloodPressureDAL, bloodLists);
        mUpdateDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onUpdateComplete() {
        notifyFragments();
    }

    /**
     * Holds the most recently started update task. It is only assigned, never read.
     */
    private UpdateDBTask mUpdateDBTask;

    /**
     * Marks uploaded rows synced by setting the flag on each row and writing the list back. A
     * WeakReference keeps the task from holding a destroyed activity; onPostExecute refreshes the
     * page only if the activity is still reachable. Despite the constructor parameter name, it
     * receives the activity.
     */
    private static class UpdateDBTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<HealthHomeActivity> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final List<BloodPressure> mData;

        public UpdateDBTask(HealthHomeActivity fragment, BloodPressureDAL model, List<BloodPressure> list) {
            mReference = new WeakReference<>(fragment);
            mBloodPressureDAL = model;
            mData = list;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            for(BloodPressure pressure:mData){
                pressure.setIsSync(true);
            }
            mBloodPressureDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HealthHomeActivity activity = mReference.get();
            if (activity != null) {
                activity.onUpdateComplete();
            }
        }
    }

    /**
     * Turns one band record (a day plus per-minute raw values) into BloodPressure rows. Each raw
     * value goes through PulseAnalyzer with the user's age to get systolic and diastolic values,
     * and the rows are saved unsynced. Any exception, including one before the insert, returns
     * false.
     */
    @SuppressWarnings("ALL")
    private static class SaveBandTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<HealthHomeActivity> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private PulseAnalyzer mPulseAnalyzer;
        private BpDataEntity bpDataEntity;

        public SaveBandTask(HealthHomeActivity fragment, BloodPressureDAL model, BpDataEntity bpDataEntity) {
            mReference = new WeakReference<>(fragment);
            mBloodPressureDAL = model;
            mPulseAnalyzer = new PulseAnalyzer();
            this.bpDataEntity = bpDataEntity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = true;
            try {
                List<BloodPressure> list = new ArrayList<>();
                // Year, month and day are joined with hyphens and no zero padding, then parsed by
                // DateUtils to the day's base time in milliseconds.
                String data = bpDataEntity.getYear() + "-" + bpDataEntity.getMouth() + "-" + bpDataEntity.getDay();
                long measureTime = DateUtils.getLongFromTimeString(data);
                LogUtil.log("从设备同步血压");
                for (BpDataEntity.BpValue bpValue : bpDataEntity.getBpValues()) {
                    BloodPressure bp = new BloodPressure();
                    // Each value is offset from the base time by its minute count. For example,
                    // timeMinute 90 adds 90 * 60 * 1000 = 5,400,000 ms.
                    long time = measureTime + bpValue.getTimeMinute() * 60 * 1000;
                    bp.setTime(time);
                    // The analyzer is replaced by the object pulseBpAlgo returns, and the getters
                    // below read from that result.
                    mPulseAnalyzer = mPulseAnalyzer.pulseBpAlgo(bpValue.getValue(), CommonUtils.getUserAge());
                    bp.setDeiveType("Hero_BAND");
                    bp.setDeviceId(AppConfig.getDeviceMacAddress());
                    bp.setDbp(mPulseAnalyzer.getDbp());
                    bp.setSbp(mPulseAnalyzer.getSbp());
                    bp.setIsSync(false);
                    list.add(bp);
                }
                mBloodPressureDAL.insertOrUpdateAll(list);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        /**
         * onSaveComplete runs whatever the outcome. Success then schedules the band confirmation;
         * failure ends the band sync.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            HealthHomeActivity activity = mReference.get();
            if (activity != null) {
                activity.onSaveComplete();
                if (success) {
                    activity.confirmBpRecord();
                } else {
                    activity.onGetBpRecordFailed();
                }
            }
        }
    }

    /**
     * Saves the readings built in onGetPressureSuccess, then calls onSaveComplete for upload and
     * refresh if the activity is still reachable.
     */
    private static class SavePressureTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<HealthHomeActivity> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private List<BloodPressure> mBlePressureList;

        public SavePressureTask(HealthHomeActivity fragment, BloodPressureDAL model, List<BloodPressure> data) {
            mReference = new WeakReference<>(fragment);
            mBloodPressureDAL = model;
            mBlePressureList = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            mBloodPressureDAL.insertOrUpdateAll(mBlePressureList);
            return null;
        }

        @Override
        protected void onPostExecute(Void success) {
            HealthHomeActivity activity = mReference.get();
            if (activity != null) {
                activity.onSaveComplete();
            }
        }
    }

    /**
     * A status of 0 stores the returned values. Any other status, or a
     * non-zero action code, goes through onGetPressureFailed, which also closes the dialog.
     */
    private IOdmOpResponse<ReadBlePressureRsp> readPressureResponse = new IOdmOpResponse<ReadBlePressureRsp>() {
        @Override
        public void onDataResponse(ReadBlePressureRsp resultEntity) {
            Log.i(TAG, "HealthHomeActivity -> onDataResponse state = " + resultEntity.getStatus());
            if (resultEntity.getStatus() == 0) {
                onGetPressureSuccess(resultEntity.getValueList());
                Log.i(TAG, "手环血压 + 同步结束");
            } else {
                onGetPressureFailed();
            }
        }

        @Override
        public void onActionResult(int actionCode) {
            Log.i(TAG, "HealthHomeActivity -> onActionResult actionCode = " + actionCode);
            if (actionCode != 0) {
                onGetPressureFailed();
            }
        }
    };

    /**
     * Lets the pressure page restart band sync on its own. It goes straight to syncBandData,
     * outside the five-loop startup count.
     */
    private final HealthPressureFragment.ActivityRefreshListener mPressureRefresh = new HealthPressureFragment.ActivityRefreshListener() {
        @Override
        public void refreshBand() {
            syncBandData();
        }
    };

    /**
     * Fragments use this to turn pager swiping on or off, for example while one of their own views
     * scrolls.
     */
    private final ScrollerListener mScrollerListener = new ScrollerListener() {
        @Override
        public void setScroll(boolean can) {
            mViewPager.setCanScroll(can);
        }
    };

    /**
     * Callback type passed to every page fragment so it can control the pager's swiping.
     */
    public interface ScrollerListener {
        void setScroll(boolean can);
    }


    /**
     * 根据index更新actionbar
     *
     * @param index
     */
    private void updateActionbar(int index) {
        // Indices outside 0 to 3 leave the current title unchanged.
        switch (index) {
            case 0:
                mTitleBar.setTitleText(getString(R.string.health_rate_title));
                break;
            case 1:
                mTitleBar.setTitleText(getString(R.string.health_oxygen_title));
                break;

            case 2:
                mTitleBar.setTitleText(getString(R.string.health_pressure_title));
                break;

            case 3:
                mTitleBar.setTitleText(getString(R.string.health_fatigue_title));
                break;
            default:
                break;

        }
    }
}
