/*
 * Shows the band's health pages and keeps their local data current. On start it shows a dialog and
 * runs five paged network syncs on their own threads, each advancing a cursor kept in AppConfig
 * and writing pages through a DAL, while mFinishedSyncs counts the chains that end. After the
 * fifth ends, it closes the dialog or, if the band is connected, pulls blood-pressure records from
 * the band one by one and then reads stored band pressure values. Saved rows are uploaded, marked
 * synced on success, and each stage refreshes only the fragment at mCurrentIndex, which indexes
 * four parallel page lists.
 */
package com.lanriren.band.ui.activity;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.RealRateDAL;
import com.lanriren.band.mvp.presenter.HealthHomePresenter;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.adapter.ODPagerAdapter;
import com.lanriren.band.ui.api.BloodPressApi;
import com.lanriren.band.ui.api.HeyHealthApi;
import com.lanriren.band.ui.api.impl.BloodPressureApiImpl;
import com.lanriren.band.ui.api.impl.HeyHealthApiImpl;
import com.lanriren.band.ui.fragment.HealthBaseFragment;
import com.lanriren.band.ui.fragment.HealthEcgFragment;
import com.lanriren.band.ui.fragment.HealthFatigueFragment;
import com.lanriren.band.ui.fragment.HealthOxygenFragment;
import com.lanriren.band.ui.fragment.HealthPressureFragment;
import com.lanriren.band.ui.fragment.HealthRateFragment;
import com.lanriren.band.ui.view.MyViewPager;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.NetworkUtil;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 健康数据
 */

public class HealthHomeActivity extends HomeBaseActivity implements HealthHomePresenter.HealthHomeView {

    /**
     * Page size passed to every network sync call; a chain keeps asking for pages of up to this
     * many rows until its cursor stops moving.
     */
    private static final int SYNC_SIZE = 100;
    private static final String PAGE_INDEX = "page_index";
    private static final String SUPPORT_ECG = "support_ecg";
    private static final String SUPPORT_PRESSURE = "support_pressure";

    /**
     * Holds the most recently started upload-marking task; startUpdateDBTask replaces it on each
     * successful upload.
     */
    private UpdateDBTask mUpdateDBTask;
    private int mTotalPage = 3;
    /**
     * mFragmentUrl, mFragmentName, mFragmentList and mBaseFragments are filled together in
     * initFragments, so one index picks the same page's share URL, title and fragment in all four.
     */
    private List<String> mFragmentUrl = new ArrayList<>();
    private List<String> mFragmentName = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<HealthBaseFragment> mBaseFragments = new ArrayList<>();
    /**
     * Shared page index: set from the intent, then by page swipes, and read by notifyFragments,
     * isMeasuring and the share click to pick the page's entry in each list.
     */
    private int mCurrentIndex = 0;
    private boolean mSupportEcg = true;
    private boolean mSupportPressure = true;

    private HealthHomePresenter mHealthPresenter;

    private ODPagerAdapter mPagerAdapter;
    @BindView(R.id.title_healthhome)
    TitleBar mTitleBar;
    @BindView(R.id.viewpager)
    MyViewPager mViewPager;
    private HeyHealthApi mHeyHealthApi;
    private BloodPressureDAL mBloodPressureDAL;
    private BloodPressApi mBloodPressApi;

    /**
     * Bound to the main looper so the delayed confirm in confirmBpRecord runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts network sync chains that have ended; it is atomic because the chains finish on
     * separate threads, and tryDismissDialog acts once the count reaches five.
     */
    private AtomicInteger mFinishedSyncs = new AtomicInteger(0);

    private OdmHandle odmHandle;
    private HeartRateDAL mHeartRateDAL = null;
    private BloodOxygenDAL mBloodOxygenDAL = null;
    private FatigueDAL mFatigueDAL = null;
    /**
     * Created at field init, unlike the other DALs, which initData creates.
     */
    private RealRateDAL mRealRateDAL = new RealRateDAL();
    private static final String TAG_ECG = "fragment_tag_ecg";
    private static final String TAG_RATE = "fragment_tag_rate";
    private static final String TAG_PRESSURE = "fragment_tag_pressure";
    private static final String TAG_OXYGEN = "fragment_tag_oxygen";
    private static final String TAG_FATIGUE = "fragment_tag_fatigue";

    private ShareUtil mShareUtil;

    /**
     * Handles both the reply to the read request and the records the band pushes afterwards.
     * Status 0 with no entity ends the band sync. Status 0 with an entity saves it and asks for
     * the next one. Any other status goes to onGetBpRecordFailed, which ends the band sync.
     */
    private IOdmOpResponse<BpDataRsp> bpDataRspIOdmOpResponse = new IOdmOpResponse<BpDataRsp>() {
        // A status of 0 with an entity continues the band sync; the log line shows both values for
        // each reply.
        @Override
        public void onDataResponse(BpDataRsp response) {
            Log.i("Jxr35", "onDataResponse.. status: " + response.getStatus()
                    + ", entry: " + response.getBpDataEntity());

            if (response.getStatus() == 0) {
                if (response.getBpDataEntity() == null) {
                    endSyncMonitorPressure();
                } else {
                    onGetBpRecordSuccess(response.getBpDataEntity());
                }
            } else {
                onGetBpRecordFailed();
            }
        }

        @Override
        public void onActionResult(int result) {
            // Only a non-zero action code is treated as failure here; a zero code leaves the
            // outcome to onDataResponse.
            if (result != 0) {
                onGetBpRecordFailed();
            }
        }
    };

    /**
     * Receives the reply to the stored-pressure read that endSyncMonitorPressure sends after the
     * record sync ends; it is the last step of the band sync.
     */
    private IOdmOpResponse<ReadBlePressureRsp> readPressureResponse = new IOdmOpResponse<ReadBlePressureRsp>() {

        @Override
        public void onDataResponse(ReadBlePressureRsp response) {
            Log.i("Jxr35", "HealthHomeActivity -> onDataResponse state = " + response.getStatus());
            // On status 0 the rows are handed to a background save, and the dialog is closed and
            // the page refreshed at once; onSaveComplete refreshes again after the save lands.
            if (response.getStatus() == 0) {
                onGetPressureSuccess(response.getValueList());
                Log.i("Jxr35", "手环血压 + 同步结束");
                dismissMyDialog();
                notifyFragments();
                showToast(R.string.band_success_toast);
            } else {
                onGetPressureFailed();
            }
        }

        @Override
        public void onActionResult(int value) {
            Log.i("Jxr35", "HealthHomeActivity -> onActionResult actionCode = " + value);
            if (value != 0) {
                onGetPressureFailed();
            }
        }
    };

    /**
     * Lets the pressure fragment start a band sync directly, without the network sync or dialog
     * that initData runs first.
     */
    private final HealthPressureFragment.ActivityRefreshListener
            mPressureRefresh = new HealthPressureFragment.ActivityRefreshListener() {
        @Override
        public void refreshBand() {
            syncBandData();
        }
    };

    /**
     * Passed to every fragment so a fragment can lock or unlock page swiping on the ViewPager.
     */
    private final ScrollerListener mScrollerListener = new ScrollerListener() {
        @Override
        public void setScroll(boolean scroll) {
            mViewPager.setCanScroll(scroll);
        }
    };

    /**
     * The index picks a page in the order ECG, rate, oxygen, pressure, fatigue, with ECG and
     * pressure left out when their flag is false. With ecg false and pressure true, index 2 is
     * pressure; with both true it is oxygen.
     */
    public static void showHealthActivity(Context context, int index, boolean ecg, boolean pressure) {
        Intent intent = new Intent(context, HealthHomeActivity.class);
        intent.putExtra(PAGE_INDEX, index);
        intent.putExtra(SUPPORT_ECG, ecg);
        intent.putExtra(SUPPORT_PRESSURE, pressure);
        context.startActivity(intent);
    }

    /**
     * Carries no support flags, so parseIntent falls back to true for both and all five pages are
     * built.
     */
    public static Intent getHealthActivityIntent(Context context, int index) {
        Intent intent = new Intent(context, HealthHomeActivity.class);
        intent.putExtra(PAGE_INDEX, index);
        return intent;
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initUI() {
        // The view binding must run before initData, since initViewPager and initListener use the
        // bound title bar and pager.
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_health_home);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // Order matters: parseIntent sets the support flags that initFragments reads, and
        // initFragments fills the lists initViewPager hands to the adapter and indexes by
        // mCurrentIndex.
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
        mHealthPresenter = new HealthHomePresenter(this);
        odmHandle = OdmHandle.getInstance(this);

        // The dialog stays up until tryDismissDialog or the band sync closes it.
        showMyDialog(); //同步网络数据...
        syncNetData();
    }

    private void parseIntent() {
        if (getIntent() != null) {
            // A missing extra gives page 0; the two flags default to true, so a plain intent shows
            // every page.
            mCurrentIndex = getIntent().getIntExtra(PAGE_INDEX, 0);
            mSupportEcg = getIntent().getBooleanExtra(SUPPORT_ECG, true);
            mSupportPressure = getIntent().getBooleanExtra(SUPPORT_PRESSURE, true);
            if (mSupportEcg) {
                mTotalPage += 1;
            }
            if (mSupportPressure) {
                mTotalPage += 1;
            }
        }
    }

    /**
     * Builds the page set in fixed order: ECG if supported, heart rate, blood oxygen, blood
     * pressure if supported, fatigue, so three to five pages in all.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trx = fragmentManager.beginTransaction();

        // Clearing first keeps the four lists aligned if this runs again.
        mFragmentUrl.clear();
        mFragmentName.clear();
        mFragmentList.clear();
        mBaseFragments.clear();
        if (mSupportEcg) {
            // A fragment already held under its tag, as after a restore, is reused instead of
            // added twice; only a new one is added to the container.
            HealthEcgFragment healthEcgFragment = (HealthEcgFragment) fragmentManager.findFragmentByTag(TAG_ECG);
            if (healthEcgFragment == null) {
                healthEcgFragment = new HealthEcgFragment();
                trx.add(R.id.viewpager, healthEcgFragment, TAG_ECG);
            }
            healthEcgFragment.setInitListener(mScrollerListener);
            mFragmentList.add(healthEcgFragment);
            mBaseFragments.add(healthEcgFragment);
            mFragmentName.add(getString(R.string.health_ecg_title));
            mFragmentUrl.add("http://download.example/apps/band/share/heart_rate.html?language=" + AppConfig.getLanguage(this));
            trx.hide(healthEcgFragment);
        }

        HealthRateFragment healthRateFragment = (HealthRateFragment) fragmentManager.findFragmentByTag(TAG_RATE);
        if (healthRateFragment == null) {
            healthRateFragment = new HealthRateFragment();
            trx.add(R.id.viewpager, healthRateFragment, TAG_RATE);
        }
        healthRateFragment.setInitListener(mScrollerListener);
        mFragmentList.add(healthRateFragment);
        mBaseFragments.add(healthRateFragment);
        mFragmentName.add(getString(R.string.health_rate_title));
        mFragmentUrl.add("http://download.example/apps/band/share/heart_rate.html?language=" + AppConfig.getLanguage(this));
        trx.hide(healthRateFragment);

        HealthOxygenFragment healthOxygenFragment = (HealthOxygenFragment) fragmentManager.findFragmentByTag(TAG_OXYGEN);
        if (healthOxygenFragment == null) {
            healthOxygenFragment = new HealthOxygenFragment();
            trx.add(R.id.viewpager, healthOxygenFragment, TAG_OXYGEN);
        }
        healthOxygenFragment.setInitListener(mScrollerListener);
        mFragmentList.add(healthOxygenFragment);
        mBaseFragments.add(healthOxygenFragment);
        mFragmentName.add(getString(R.string.health_oxygen_title));
        mFragmentUrl.add("http://download.example/apps/band/share/blood_oxygen.html?language=" + AppConfig.getLanguage(this));
        trx.hide(healthOxygenFragment);

        // Only the pressure page gets mPressureRefresh as well, so it can start the band sync
        // itself.
        if (mSupportPressure) {
            HealthPressureFragment healthPressureFragment = (HealthPressureFragment) fragmentManager.findFragmentByTag(TAG_PRESSURE);
            if (healthPressureFragment == null) {
                healthPressureFragment = new HealthPressureFragment();
                trx.add(R.id.viewpager, healthPressureFragment, TAG_PRESSURE);
            }
            healthPressureFragment.setInitListener(mScrollerListener, mPressureRefresh);
            mFragmentList.add(healthPressureFragment);
            mBaseFragments.add(healthPressureFragment);
            mFragmentName.add(getString(R.string.health_pressure_title));
            mFragmentUrl.add("http://download.example/apps/band/share/blood_pressure.html?language=" + AppConfig.getLanguage(this));
            trx.hide(healthPressureFragment);
        }

        HealthFatigueFragment healthFatigueFragment = (HealthFatigueFragment) fragmentManager.findFragmentByTag(TAG_FATIGUE);
        if (healthFatigueFragment == null) {
            healthFatigueFragment = new HealthFatigueFragment();
            trx.add(R.id.viewpager, healthFatigueFragment, TAG_FATIGUE);
        }
        healthFatigueFragment.setInitListener(mScrollerListener);
        mFragmentList.add(healthFatigueFragment);
        mBaseFragments.add(healthFatigueFragment);
        mFragmentName.add(getString(R.string.health_fatigue_title));
        mFragmentUrl.add("http://download.example/apps/band/share/fatigue.html?language=" + AppConfig.getLanguage(this));
        trx.hide(healthFatigueFragment);
        // All adds and hides go in one commit; commitAllowingStateLoss does not throw if state was
        // already saved.
        trx.commitAllowingStateLoss();
        // Runs the commit now, so the fragments are attached before initViewPager passes
        // mFragmentList to the adapter.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Implemented by mScrollerListener, which fragments call to switch pager swiping on or off.
     */
    public interface ScrollerListener {
        void setScroll(boolean scroll);
    }

    private void initViewPager() {
        mPagerAdapter = new ODPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.updateData(mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // mCurrentIndex must be below the page count: the title lookup below throws for an
        // out-of-range index and, unlike updateActionbar, is not caught.
        mViewPager.setCurrentItem(mCurrentIndex);
        updateActionbar(mCurrentIndex);
        // The ECG page is found by its title string; on that page the right image, which starts
        // sharing, is hidden.
        if (mFragmentName.get(mCurrentIndex).equals(getString(R.string.health_ecg_title))) {
            mTitleBar.setRightImageVisibility(View.GONE);
        } else {
            mTitleBar.setRightImageVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the shown page moves; the fragment lists built in initFragments are kept as they
        // are.
        mCurrentIndex = intent.getIntExtra(PAGE_INDEX, 0);
        mSupportEcg = intent.getBooleanExtra(SUPPORT_ECG, true);
        mSupportPressure = intent.getBooleanExtra(SUPPORT_PRESSURE, true);
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // mCurrentIndex is set before updateActionbar, which reads it for the ECG check while
            // it takes the title from position.
            mCurrentIndex = position;
            updateActionbar(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Sets the title for position and hides the share image on the ECG page. Any exception, such
     * as an index past the list, is logged and the title bar is left as it was.
     */
    private void updateActionbar(int position) {
        try {
            mTitleBar.setTitleText(mFragmentName.get(position));
            if (mFragmentName.get(mCurrentIndex).equals(getString(R.string.health_ecg_title))) {
                mTitleBar.setRightImageVisibility(View.GONE);
            } else {
                mTitleBar.setRightImageVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    同步手环数据
     */

    private void syncBandData() {
        // The listener is registered under key 13 before the request is sent, so records the band
        // pushes after the request reach bpDataRspIOdmOpResponse.
        odmHandle.addNotifyListener(13, bpDataRspIOdmOpResponse);
        // The same response object takes the direct reply, so the first record or the end-of-data
        // reply is handled in one place.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 13), bpDataRspIOdmOpResponse);
    }

    /*
    停止同步手环数据
     */
    private void endSyncMonitorPressure() {
        // Dropping the listener first means later pushes on key 13 no longer reach the record
        // handler once the record phase is over.
        odmHandle.removeNotifyListener(13, bpDataRspIOdmOpResponse);
        // Reads band pressure values newer than the time saved by onGetPressureSuccess, so each
        // read starts where the last one ended.
        obtainBlePressure(AppConfig.getSyncPressureTime());
    }

    private void obtainBlePressure(long syncTime) {
        ReadPressureReq req = new ReadPressureReq(syncTime);
        odmHandle.executeReqCmd(req, readPressureResponse);
    }

    private void onGetPressureFailed() {
        Log.i("Jxr35", "手环血压 + 同步失败");
        dismissMyDialog();
        notifyFragments();
    }

    /**
     * Turns band pressure readings into local rows flagged unsynced and saves them off the main
     * thread; upload follows in onSaveComplete.
     */
    private void onGetPressureSuccess(List<BlePressure> valueList) {
        List<BloodPressure> bloodPressureList = new ArrayList<>();
        for (BlePressure blePressure : valueList) {
            BloodPressure bloodPressure = new BloodPressure();
            bloodPressure.setDeiveType("Hero_BAND");
            bloodPressure.setDeviceId(AppConfig.getDeviceMacAddress());
            // Runs for every reading, so after the loop the stored sync time is that of the last
            // item in the list.
            AppConfig.setSyncPressureTime(blePressure.time);  //需要将时间戳保存下来
            // Band times are multiplied by 1000 to give milliseconds, and the 1000L literal makes
            // the product a long: time 100 becomes 100000.
            bloodPressure.setTime(blePressure.time * 1000L);
            bloodPressure.setDbp(blePressure.dbp);
            bloodPressure.setSbp(blePressure.sbp);
            bloodPressure.setIsSync(false);
            bloodPressureList.add(bloodPressure);
            Log.i("Jxr35", "pressure time = " + blePressure.time);
        }
        new SavePressureTask(HealthHomeActivity.this, mBloodPressureDAL, bloodPressureList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 同步数据
     */

    private void syncHeartRate() {
        // Each page request runs on a new thread, and a page that moves the cursor calls
        // syncHeartRate again, which starts another thread for the next page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long heartRateId = AppConfig.getSyncRateId();
                mHeyHealthApi.syncHeartRate(heartRateId, SYNC_SIZE, new HeyHealthApi.HeartRateListener() {
                    @Override
                    public void onLoadHeartRateSuccess(List<HeartRate> list, long nextId) {
                        Log.i("Jxr35", "syncHeartRate -> lastSyncId:" + nextId + ", config: " + AppConfig.getSyncRateId());
                        // The chain ends when the server returns the same id that is stored, and
                        // the page from that reply is not saved. Example: stored 0, reply 100, so
                        // the page is saved and the next request starts at 100; a reply of 100
                        // then ends the chain.
                        if (AppConfig.getSyncRateId() == nextId) {
                            tryDismissDialog();
                        } else {
                            saveHeartRate(list);
                            // The id is stored only after the page is written, so the next request
                            // starts past rows already saved.
                            AppConfig.setSyncRateId(nextId);
                            syncHeartRate();
                        }
                    }

                    @Override
                    public void onLoadHeartRateFailed() {
                        Log.i("Jxr35", "syncHeartRate failed...");
                        // A failed request still counts as an ended chain; otherwise the dialog
                        // would wait for a fifth end that never comes.
                        tryDismissDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Same paging pattern as syncHeartRate, with AppConfig's blood-pressure sync id as the cursor.
     */
    private void syncBloodPressure() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                long lastUpdateId = AppConfig.getSyncBloodPressId();

                mHeyHealthApi.syncBloodPressure(lastUpdateId, SYNC_SIZE, new HeyHealthApi.BloodPressureListener() {
                    @Override
                    public void onLoadBloodPressureSuccess(List<BloodPressure> list, long nextId) {
                        Log.i("Jxr35", "syncBloodPressure -> lastSyncId:" + nextId + ", config: " + AppConfig.getSyncBloodPressId());
                        if (AppConfig.getSyncBloodPressId() == nextId) {
                            tryDismissDialog();
                        } else {
                            saveBloodPressure(list);
                            AppConfig.setSyncBloodPressId(nextId);
                            syncBloodPressure();
                        }
                    }

                    @Override
                    public void onLoadBloodPressureFailed() {
                        Log.i("Jxr35", "syncBloodPressure failed...");
                        tryDismissDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Same paging pattern as syncHeartRate, with AppConfig's blood-oxygen sync id as the cursor.
     */
    private void syncBloodOxygen() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long bloodOxygenId = AppConfig.getSyncBloodOxygenId();
                mHeyHealthApi.syncBloodOxygen(bloodOxygenId, SYNC_SIZE, new HeyHealthApi.BloodOxygenListener() {
                    @Override
                    public void onLoadBloodOxygenSuccess(List<BloodOxygen> list, long nextId) {
                        Log.i("Jxr35", "syncBloodPressure -> lastSyncId:" + nextId + ", config: " + AppConfig.getSyncBloodPressId());
                        if (AppConfig.getSyncBloodOxygenId() == nextId) {
                            tryDismissDialog();
                        } else {
                            saveBloodOxygen(list);
                            AppConfig.setSyncBloodOxygenId(nextId);
                            syncBloodOxygen();
                        }
                    }

                    @Override
                    public void onLoadBloodOxygenFailed() {
                        Log.i("Jxr35", "syncBloodPressure failed...");
                        tryDismissDialog();
                    }
                });

            }
        }).start();
    }

    /**
     * Same paging pattern as syncHeartRate, with AppConfig's fatigue sync id as the cursor.
     */
    private void syncFatigue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long fatigueId = AppConfig.getSyncFatigueId();
                mHeyHealthApi.syncFatigue(fatigueId, SYNC_SIZE, new HeyHealthApi.FatigueListener() {
                    @Override
                    public void onLoadFatigueSuccess(List<Fatigue> list, long nextId) {
                        Log.i("Jxr35", "syncBloodPressure -> lastSyncId:" + nextId + ", config: " + AppConfig.getSyncFatigueId());
                        if (AppConfig.getSyncFatigueId() == nextId) {
                            tryDismissDialog();
                        } else {
                            saveFatigue(list);
                            AppConfig.setSyncFatigueId(nextId);
                            syncFatigue();
                        }

                    }

                    @Override
                    public void onLoadFatigueFailed() {
                        Log.i("Jxr35", "syncBloodPressure failed...");
                        tryDismissDialog();
                    }
                });

            }
        }).start();
    }

    /**
     * Same paging pattern, but the cursor is AppConfig's real-rate sync time.
     */
    private void syncRealRate() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                long lastSyncId = AppConfig.getSyncRealRateTime();
                mHeyHealthApi.syncRealRate(lastSyncId, SYNC_SIZE, new HeyHealthApi.RealRateListener() {
                    @Override
                    public void onLoadRealRateSuccess(List<RealRate> list, long nextId) {
                        Log.i("Jxr35", "syncBloodPressure -> lastSyncTime:" + nextId + ", config: " + AppConfig.getSyncRealRateTime());
                        // Unlike the id-based chains, this one also stops when the returned value
                        // is below the stored one. Stored 500 and reply 400 ends it, where an
                        // equality test would keep paging.
                        if (AppConfig.getSyncRealRateTime() >= nextId) {
                            tryDismissDialog();
                        } else {
                            saveRealRate(list);
                            AppConfig.setSyncRealRateTime(nextId);
                            syncRealRate();
                        }
                    }

                    @Override
                    public void onLoadRealRateFailed() {
                        Log.i("Jxr35", "syncBloodPressure failed...");
                        tryDismissDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Called once by each of the five chains started in syncNetData when it ends, by success or
     * failure.
     */
    private void tryDismissDialog() {
        // Only the fifth call, after all chains have ended, goes on; nothing in this class resets
        // the counter, so this path starts the band sync at most once.
        if (mFinishedSyncs.incrementAndGet() >= 5) {
            // With a connected band the dialog stays up, and the band sync closes it when it
            // succeeds or fails.
            if (checkBleConnected()) {
                syncBandData();
            } else {
                dismissMyDialog();
                notifyFragments();
            }
        }
    }

    /**
     * Refreshes only the page being shown; the other pages are not refreshed here.
     */
    private void notifyFragments() {
        Log.i("Jxr35", "notifyFragments.. mCurrentIndex: " + mCurrentIndex);
        // mBaseFragments follows the page order, so mCurrentIndex selects the shown fragment.
        HealthBaseFragment healthBaseFragment = mBaseFragments.get(mCurrentIndex);
        if (healthBaseFragment != null) {
            healthBaseFragment.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while the current page reports a measurement in progress.
        if (isMeasuring()) {
            showToast(R.string.measuring_toast);
        } else {
            // Opens the main screen on its fragment 2 and finishes this activity.
            MainActivity.showHeyFragment(this, 2);
            finish();
        }
    }

    /**
     * The ECG cache load is not counted by mFinishedSyncs; only the five chains below are, which
     * matches the threshold in tryDismissDialog.
     */
    private void syncNetData() {
        mHealthPresenter.loadNetworkEcgCache();
        syncHeartRate();
        syncBloodOxygen();
        syncBloodPressure();
        syncFatigue();
        syncRealRate();
    }

    /**
     * Each save helper writes one page through its DAL on the chain's own thread and returns
     * before the cursor is stored.
     */
    private void saveHeartRate(final List<HeartRate> list) {
        mHeartRateDAL.insertOrUpdateAll(list);
    }

    private void saveBloodPressure(final List<BloodPressure> list) {
        mBloodPressureDAL.insertOrUpdateAll(list);
    }

    private void saveBloodOxygen(final List<BloodOxygen> list) {
        mBloodOxygenDAL.insertOrUpdateAll(list);
    }

    private void saveFatigue(final List<Fatigue> list) {
        mFatigueDAL.insertOrUpdateAll(list);
    }

    private void saveRealRate(final List<RealRate> list) {
        mRealRateDAL.insertOrUpdateAll(list);
    }


    private boolean isMeasuring() {
        // Every fragment in mFragmentList must be a HomeBaseFragment, or this cast throws.
        return ((HomeBaseFragment) mFragmentList.get(mCurrentIndex)).isMeasuring();
    }

    @Override
    public void initListener() {
        // The left image acts as the back button, so the measuring check in onBackPressed applies
        // to it as well.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }

            @Override
            public void onRightImageClick() {
                // Sharing needs a network connection, skips fast repeated taps, and does nothing
                // while a measurement runs.
                if (!NetworkUtil.isNetworkConnected(HealthHomeActivity.this)) {
                    showToast(R.string.net_timeout_toast);
                    return;
                }

                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (isMeasuring()) {
                    return;
                }
                // The page's share URL plus the fragment's shareData string forms the link handed
                // to ShareUtil.
                String shareUrl = mFragmentUrl.get(mCurrentIndex);
                String data = mBaseFragments.get(mCurrentIndex).shareData();
                shareUrl = shareUrl + data;
                mShareUtil.shareHealth(shareUrl);
            }
        });
    }

    @Override
    public void loadNetworkEcgCacheSuccess() {

    }

    @Override
    public void loadNetworkEcgCacheFailure() {

    }

    /**
     * Marks uploaded blood-pressure rows as synced in the background, then refreshes the page if
     * the activity is still alive.
     */
    private static class UpdateDBTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HealthHomeActivity> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final List<BloodPressure> mData;

        public UpdateDBTask(HealthHomeActivity activity, BloodPressureDAL dal, List<BloodPressure> data) {
            mReference = new WeakReference<HealthHomeActivity>(activity);
            this.mBloodPressureDAL = dal;
            this.mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sets the flag on the objects returned by the upload and writes them back, so the
            // next upLoadData query no longer picks them up.
            for (BloodPressure bloodPressure : mData) {
                bloodPressure.setIsSync(true);
            }

            mBloodPressureDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The weak reference lets a finished activity be collected; if it is gone, no refresh
            // happens.
            final HealthHomeActivity activity = mReference.get();
            if (activity != null) {
                activity.onUpdateComplete();
            }
        }
    }

    /**
     * 异步存储手环测试的血压数据
     */
    private static class SaveBandTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<HealthHomeActivity> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        /**
         * Replaced by the return value of pulseBpAlgo for each value, so the dbp and sbp read
         * below belong to the value just analyzed.
         */
        private PulseAnalyzer mPulseAnalyzer;
        private BpDataEntity bpDataEntity;

        public SaveBandTask(HealthHomeActivity activity, BloodPressureDAL dal, BpDataEntity data) {
            mReference = new WeakReference<>(activity);
            this.mBloodPressureDAL = dal;
            mPulseAnalyzer = new PulseAnalyzer();
            bpDataEntity = data;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                List<BloodPressure> list = new ArrayList<>();
                // Day start is taken from the record's year, month and day fields; each value adds
                // its minute offset to it.
                long time = DateUtils.getLongFromTimeString(bpDataEntity.getYear() + "-" + bpDataEntity.getMouth() + "-" + bpDataEntity.getDay());
                Log.i("Jxr35", "从设备同步血压");

                for (BpDataEntity.BpValue bpValue : bpDataEntity.getBpValues()) {
                    BloodPressure bloodPressure = new BloodPressure();
                    // Offset in milliseconds: a minute value of 90 gives 90 * 60 * 1000 = 5400000,
                    // so 01:30 on that day.
                    bloodPressure.setTime(time + bpValue.getTimeMinute() * 60 * 1000);
                    // Each raw value is analyzed with the user's age to get diastolic and systolic
                    // values.
                    mPulseAnalyzer = mPulseAnalyzer.pulseBpAlgo(bpValue.getValue(), CommonUtils.getUserAge());
                    bloodPressure.setDeiveType("Hero_BAND");
                    bloodPressure.setDeviceId(AppConfig.getDeviceMacAddress());
                    bloodPressure.setDbp(mPulseAnalyzer.getDbp());
                    bloodPressure.setSbp(mPulseAnalyzer.getSbp());
                    bloodPressure.setIsSync(false);
                    list.add(bloodPressure);
                }
                // The whole record is written in one call after the loop, so a failure partway
                // through saves none of its values.
                mBloodPressureDAL.insertOrUpdateAll(list);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            final HealthHomeActivity activity = mReference.get();
            if (activity != null) {
                activity.onSaveComplete();
                // Only a saved record is confirmed to the band; otherwise the band keeps it.
                if (result) {
                    activity.confirmBpRecord();
                } else {
                    activity.onGetBpRecordFailed();
                }
            }
        }
    }

    /**
     * Saves the stored band pressure rows off the main thread, then, if the activity is still
     * alive, starts upload and refresh.
     */
    private static class SavePressureTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<HealthHomeActivity> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private List<BloodPressure> mBlePressureList;

        public SavePressureTask(HealthHomeActivity activity, BloodPressureDAL bloodPressureDAL, List<BloodPressure> list) {
            mReference = new WeakReference<>(activity);
            this.mBloodPressureDAL = bloodPressureDAL;
            mBlePressureList = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The rows arrive flagged unsynced, so the upload that follows in onSaveComplete picks
            // them up.
            mBloodPressureDAL.insertOrUpdateAll(mBlePressureList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final HealthHomeActivity activity = mReference.get();
            // If the activity was collected, the rows stay saved but upload waits for a later
            // save.
            if (activity != null) {
                activity.onSaveComplete();
            }
        }
    }

    /**
     * The save runs on the pool. Once it succeeds, the confirm waits 800 ms on the main looper and
     * then makes the band send its next record to the listener above.
     */
    public void onGetBpRecordSuccess(BpDataEntity bpDataEntity) {
        new SaveBandTask(HealthHomeActivity.this, mBloodPressureDAL, bpDataEntity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called only after a band record was saved; the confirm is sent 800 ms later on the main
     * thread.
     */
    private void confirmBpRecord() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readNextData();
            }
        }, 800);

    }

    private void readNextData() {
        // Replies to the confirm are ignored; the next record or the end of data arrives through
        // the key-13 listener instead.
        odmHandle.executeReqCmd(new BpReadConformReq(true), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp entry) {

            }

            @Override
            public void onActionResult(int result) {

            }
        });
    }

    /**
     * Runs after each band save: upload starts on a pool thread and the shown page refreshes
     * straight away, before the upload ends.
     */
    private void onSaveComplete() {
        upLoadData();
        notifyFragments();
    }

    /**
     * Runs after uploaded rows are marked synced.
     */
    private void onUpdateComplete() {
        notifyFragments();
    }

    /**
     * Uploads every row the DAL returns for query(false) together with the stored blood-pressure
     * sync id; a failed upload leaves the rows as they were, so the next save tries again.
     */
    private void upLoadData() {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    // false is the same flag value new band rows are saved with and that
                    // UpdateDBTask replaces with true.
                    List<BloodPressure> list = mBloodPressureDAL.query(false);
                    // An empty or null result sends nothing.
                    if (list != null && list.size() > 0) {
                        mBloodPressApi.uploadBloodPressure(list, AppConfig.getSyncBloodPressId(), new BloodPressApi.DataListener() {

                            @Override
                            public void onUploadSuccess(List<BloodPressure> data) {
                                // Only the rows the upload reports back are marked synced.
                                startUpdateDBTask(data);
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

    private void startUpdateDBTask(List<BloodPressure> data) {
        mUpdateDBTask = new UpdateDBTask(HealthHomeActivity.this, mBloodPressureDAL, data);
        mUpdateDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Ends the band record phase: removes the key-13 listener, then closes the dialog and
     * refreshes like a failed pressure read.
     */
    private void onGetBpRecordFailed() {
        odmHandle.removeNotifyListener(13, bpDataRspIOdmOpResponse);
        onGetPressureFailed();
    }

    @Override
    protected void onDestroy() {
        // odmHandle is null if initData never ran; otherwise pushes on key 13 stop reaching this
        // activity's handler.
        if (odmHandle != null) {
            odmHandle.removeNotifyListener(13, bpDataRspIOdmOpResponse);
        }
        super.onDestroy();
    }

    /**
     * Returns 40 * 1000, which is 40000, to the base class.
     */
    @Override
    protected int getTimeOutCount() {
        return 40 * 1000 ;
    }
}
