/*
 * Hosts the home screen's tabbed pager of child fragments. The step, sleep and health pages are
 * always present. The health page is swapped for a heart-rate page on "less" devices, and up to
 * two extra pages (heart-rate-plus and sport) are added at slots 3 and 4 when device events report
 * support for them. mFragments is the page order, and its indices must stay equal to the tab slots
 * used by processClick, updateTabView and the static RATE_PLUS_TAB and SPORT_PLUS_TAB. Tab clicks
 * and page swipes both end in mCurrentIndex, which updateTabView turns into tab styling, the
 * history/share button and the pager position.
 */
package com.lanriren.hero.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.event.DeviceHeartRatePlusEvent;
import com.lanriren.hero.event.DeviceLessEvent;
import com.lanriren.hero.event.DeviceSportEvent;
import com.lanriren.hero.event.SportDataEvent;
import com.lanriren.hero.third.ShareUtil;
import com.lanriren.hero.ui.activity.HealthHistoryActivity;
import com.lanriren.hero.ui.activity.MainActivity;
import com.lanriren.hero.ui.activity.SleepHistoryActivity;
import com.lanriren.hero.ui.activity.StepHistoryActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.adapter.ODPagerAdapter;
import com.lanriren.hero.ui.view.MyViewPager;
import com.lanriren.hero.ui.view.TabIndicator;
import com.lanriren.hero.utils.DimenUtil;
import com.lanriren.hero.utils.ImageUtil;
import com.lanriren.hero.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class MainHeyFragment extends HomeBaseFragment {
    private final static String TAG = "jxr";

    private MyViewPager mViewPager;
    private ODPagerAdapter mAdapter;
    private View mParentView;
    private ImageView mViewHistory;
    private TabIndicator mIndicator;
    private TextView[] mTabs;
    /**
     * Page list handed to the adapter; position i here is shown for tab slot i, so inserts and
     * removals must keep that match.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private int mCurrentIndex = 0;  //0步数，1睡眠,2健康 (HEALTH_TAB)
    private boolean mHasSportData = false;  // 是否有运动记录
    private boolean mIsT95 = false;  // 是否是运动型设备
    private boolean mIsT80 = false;  // 是否是心率增强型设备
    private boolean mLess = false; // 是否是精简型设备
    /**
     * Per-slot icons, indexed like mTabs; the entries for slots 3 and 4 are rewritten by the
     * config methods whenever the rate-plus or sport page moves between those slots.
     */
    private int[] mUnSelctRes;
    private int[] mSelectRes;

    private final static String HEY_STEP_FRAGMENT_TAG = "hey_step_fragment_tag";
    private final static String HEY_SLEEP_FRAGMENT_TAG = "hey_sleep_fragment_tag";
    private final static String HEY_RATE_FRAGMENT_TAG = "hey_rate_fragment_tag";
    private final static String HEY_HEALTH_FRAGMENT_TAG = "hey_health_fragment_tag";
    private final static String HEY_RATE_PLUS_FRAGMENT_TAG = "hey_rate_plus_fragment_tag";
    private final static String HEY_SPORT_FRAGMENT_TAG = "hey_sport_fragment_tag";
    private static final int STEP_TAB = 0;
    private static final int SLEEP_TAB = 1;
    private static final int HEALTH_TAB = 2;
    private static final int PLUS_TAB = 3;
    /**
     * Slot of the rate-plus and sport pages: 0 means not shown, otherwise PLUS_TAB (3) or PLUS_TAB
     * + 1 (4). Being static, the values are shared by every instance of this class and outlive a
     * single fragment.
     */
    private static int RATE_PLUS_TAB = 0;
    private static int SPORT_PLUS_TAB = 0;

    private HeyStepFragment mHeyStepFragment;
    private HeySleepFragment mHeyHeySleepFragment;
    private HeyHealthFragment mHeyHealthFragment;
    private HeySportFragment mHeySportFragment;
    private HealthRateFragment mHealthRateFragment;
    private HeyRatePlusFragment mHeyRatePlusFragment;
    private MainActivity.RequestListener mSyncBleListener;
    private SparseArray<Fragment> mHashMap = new SparseArray<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_main_hey, null);
        mPageName = getClass().getSimpleName();
        initUIView(mParentView);
        return mParentView;
    }

    private void initUIView(View parent) {
        mViewHistory = (ImageView) parent.findViewById(R.id.view_history);
        mIndicator = (TabIndicator) parent.findViewById(R.id.tab_indicator);
        // Array order is the slot order: 0 step, 1 sleep, 2 health, 3 tab_rate, 4 tab_sport. Slots
        // 3 and 4 get their text and icons from whichever optional page currently occupies them.
        mTabs = new TextView[]{
                (TextView) parent.findViewById(R.id.tab_step),
                (TextView) parent.findViewById(R.id.tab_sleep),
                (TextView) parent.findViewById(R.id.tab_health),
                (TextView) parent.findViewById(R.id.tab_rate),
                (TextView) parent.findViewById(R.id.tab_sport)
        };
        mUnSelctRes = new int[]{
                R.mipmap.ic_hey_step,
                R.mipmap.ic_hey_sleep,
                R.mipmap.ic_hey_health,
                R.mipmap.ic_hey_rate_plus,
                R.mipmap.ic_hey_sport_plus
        };
        mSelectRes = new int[]{
                R.mipmap.ic_hey_step_select,
                R.mipmap.ic_hey_sleep_select,
                R.mipmap.ic_hey_health_select,
                R.mipmap.ic_hey_rate_plus_slect,
                R.mipmap.ic_hey_sport_plus_select
        };
        mViewPager = (MyViewPager) parent.findViewById(R.id.fragment_container);
    }

    @Override
    protected void initData() {
        initFragments();
        initViewPager();
        // Both config calls can force mCurrentIndex back to STEP_TAB when no optional page is
        // shown, so the start tab passed in through setInitListener is saved here and restored
        // afterwards.
        int index = mCurrentIndex;
        configSportFragment();
        configHeartRatePlusFragment();
        mCurrentIndex = index;
        // Posted so the tab styling and indicator position are applied after the view has been
        // laid out; this is where the saved start tab is finally selected.
        mParentView.post(new Runnable() {
            @Override
            public void run() {
                updateTabView();
                updateIndicator(mCurrentIndex, 0);
            }
        });
    }

    private void initViewPager() {
        mAdapter = new ODPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mAdapter.updateData(mFragments);
        Log.i(TAG, "initViewPager index = 0");
        // The pager starts on page 0; the real start tab is applied later by the posted
        // updateTabView call.
        mViewPager.setCurrentItem(0);
    }

    public void onEventMainThread(SportDataEvent event) {
        Log.i(TAG, "onEventMainThread.. hasSport: " + event.hasSport);
        mHasSportData = event.hasSport;
    }

    public void onEventMainThread(DeviceSportEvent event) {
        Log.i(TAG, "onEventMainThread.. isT95: " + event.isT95);
        mIsT95 = event.isT95;
        configSportFragment();
    }

    public void onEventMainThread(DeviceHeartRatePlusEvent event) {
        Log.i(TAG, "onEventMainThread.. isT80: " + event.isT80);
        mIsT80 = event.isT80;
        configHeartRatePlusFragment();
    }

    /**
     * Swaps the page at HEALTH_TAB between mHeyHealthFragment and mHealthRateFragment. For
     * example, with isLess true, [step, sleep, health] becomes [step, sleep] and then [step,
     * sleep, healthRate]. The optional pages keep their positions 3 and 4 because exactly one page
     * is removed and one is inserted.
     */
    public void onEventMainThread(DeviceLessEvent event) {
        this.mLess = event.isLess;
        // Stays true only if both the removal and the insertion actually happened. A repeated
        // event for the same device type therefore changes nothing and does not reset the pager.
        boolean isReset = true;
        if (event.isLess) {
            if (mFragments.contains(mHeyHealthFragment)) {
                mFragments.remove(mHeyHealthFragment);
            } else {
                isReset = false;
            }
            if (!mFragments.contains(mHealthRateFragment)) {
                mFragments.add(HEALTH_TAB, mHealthRateFragment);
            } else {
                isReset = false;
            }
            // On a less device the health slot shows a share button instead of the history button.
            // It is switched here at once, because updateTabView only runs later.
            if (mCurrentIndex == HEALTH_TAB) {
                mViewHistory.setImageResource(R.mipmap.ic_common_share);
                mViewHistory.setOnClickListener(mShareListener);
            }
        } else {
            if (mFragments.contains(mHealthRateFragment)) {
                mFragments.remove(mHealthRateFragment);
            } else {
                isReset = false;
            }
            if (!mFragments.contains(mHeyHealthFragment)) {
                mFragments.add(HEALTH_TAB, mHeyHealthFragment);
            } else {
                isReset = false;
            }
            mViewHistory.setImageResource(R.mipmap.ic_main_view_health_history);
            mViewHistory.setOnClickListener(mViewNormalListener);
        }
        // The pager is moved to page 0 before the adapter is refreshed, so the current position
        // stays valid for the new list.
        if (isReset) {
            Log.i(TAG, "DeviceLessEvent index = 0");
            mViewPager.setCurrentItem(0);
            mAdapter.updateData(mFragments);
        }
    }

    /**
     * Places or removes the sport page and keeps its slot consistent with the rate-plus page.
     * Whichever optional page is present alone takes slot 3; the second one to appear takes slot
     * 4. For example, if rate-plus already holds slot 3 (RATE_PLUS_TAB = 3), sport goes to 4 and
     * the list becomes [step, sleep, health, rate, sport].
     */
    private void configSportFragment() {
        Log.i(TAG, "configSportFragment.. mHasSportData: " + mHasSportData + ", mIsT95: " + mIsT95
                + ", SPORT_PLUS_TAB: " + SPORT_PLUS_TAB + ", RATE_PLUS_TAB: " + RATE_PLUS_TAB);
        if (mIsT95) {
            if (RATE_PLUS_TAB == 0) {
                SPORT_PLUS_TAB = PLUS_TAB;
                mTabs[SPORT_PLUS_TAB].setText(R.string.hey_sport_tab);
                mUnSelctRes[SPORT_PLUS_TAB] = R.mipmap.ic_hey_sport_plus;
                mSelectRes[SPORT_PLUS_TAB] = R.mipmap.ic_hey_sport_plus_select;
            } else {
                SPORT_PLUS_TAB = PLUS_TAB + 1;
                mTabs[SPORT_PLUS_TAB].setText(R.string.hey_sport_tab);
                mUnSelctRes[SPORT_PLUS_TAB] = R.mipmap.ic_hey_sport_plus;
                mSelectRes[SPORT_PLUS_TAB] = R.mipmap.ic_hey_sport_plus_select;
            }
            // List.add at an index needs the list to already hold that many pages. Slot 4 is
            // therefore only reached when the rate-plus page already sits at 3.
            if (!mFragments.contains(mHeySportFragment)) {
                mFragments.add(SPORT_PLUS_TAB, mHeySportFragment);
            }
            updateTabView();
            mTabs[SPORT_PLUS_TAB].setVisibility(View.VISIBLE);
        } else {
            // Removing the sport page shifts a rate-plus page at position 4 down to 3 in the list.
            // The steps below move its tab to match.
            if (mFragments.contains(mHeySportFragment)) {
                mFragments.remove(mHeySportFragment);
            }
            if (SPORT_PLUS_TAB != 0) {
                mTabs[SPORT_PLUS_TAB].setVisibility(View.GONE);
                // The freed slot gets the rate-plus icons, so that a rate-plus page re-placed into
                // this slot already has the right icons.
                mUnSelctRes[SPORT_PLUS_TAB] = R.mipmap.ic_hey_rate_plus;
                mSelectRes[SPORT_PLUS_TAB] = R.mipmap.ic_hey_rate_plus_slect;
                SPORT_PLUS_TAB = 0;
            }
            // If rate-plus was at slot 4, hiding that tab and re-running its config recomputes
            // RATE_PLUS_TAB as 3, since SPORT_PLUS_TAB is now 0. That call then relabels tab 3 and
            // makes it visible. The recursion ends because this method already cleared
            // SPORT_PLUS_TAB.
            if (RATE_PLUS_TAB == PLUS_TAB + 1) {
                mTabs[RATE_PLUS_TAB].setVisibility(View.GONE);
                configHeartRatePlusFragment();
            }
            // With no optional page left, both extra tabs are hidden and the selection falls back
            // to the step tab, so no hidden tab can stay selected.
            if (RATE_PLUS_TAB == 0) {
                mTabs[3].setVisibility(View.GONE);
                mTabs[4].setVisibility(View.GONE);
                mCurrentIndex = STEP_TAB;
                updateTabView();
                updateIndicator(mCurrentIndex, 0);
            }
        }
        // The adapter is refreshed on every call, even when the list did not change.
        mAdapter.updateData(mFragments);
    }

    /**
     * Mirror of configSportFragment with the two pages' roles swapped. rate-plus takes slot 3, or
     * slot 4 if sport already holds 3. When it leaves, a sport page at slot 4 is moved down to
     * slot 3 through configSportFragment.
     */
    private void configHeartRatePlusFragment() {
        Log.i(TAG, "configHeartRatePlusFragment.. mIsT80: " + mIsT80
                + ", SPORT_PLUS_TAB: " + SPORT_PLUS_TAB + ", RATE_PLUS_TAB: " + RATE_PLUS_TAB);
        if (mIsT80) {
            if (SPORT_PLUS_TAB == 0) {
                RATE_PLUS_TAB = PLUS_TAB;
                mTabs[RATE_PLUS_TAB].setText(R.string.hey_rate_tab);
                mUnSelctRes[RATE_PLUS_TAB] = R.mipmap.ic_hey_rate_plus;
                mSelectRes[RATE_PLUS_TAB] = R.mipmap.ic_hey_rate_plus_slect;
            } else {
                RATE_PLUS_TAB = PLUS_TAB + 1;
                mTabs[RATE_PLUS_TAB].setText(R.string.hey_rate_tab);
                mUnSelctRes[RATE_PLUS_TAB] = R.mipmap.ic_hey_rate_plus;
                mSelectRes[RATE_PLUS_TAB] = R.mipmap.ic_hey_rate_plus_slect;
            }
            if (!mFragments.contains(mHeyRatePlusFragment)) {
                mFragments.add(RATE_PLUS_TAB, mHeyRatePlusFragment);
            }
            updateTabView();
            mTabs[RATE_PLUS_TAB].setVisibility(View.VISIBLE);
        } else {
            if (mFragments.contains(mHeyRatePlusFragment)) {
                mFragments.remove(mHeyRatePlusFragment);
            }
            if (RATE_PLUS_TAB != 0) {
                mTabs[RATE_PLUS_TAB].setVisibility(View.GONE);
                mUnSelctRes[RATE_PLUS_TAB] = R.mipmap.ic_hey_sport_plus;
                mSelectRes[RATE_PLUS_TAB] = R.mipmap.ic_hey_sport_plus_select;
                RATE_PLUS_TAB = 0;
            }
            // Same mutual call as in configSportFragment. It ends because RATE_PLUS_TAB was
            // already reset to 0.
            if (SPORT_PLUS_TAB == PLUS_TAB + 1) {
                mTabs[SPORT_PLUS_TAB].setVisibility(View.GONE);
                configSportFragment();
            }
            if (SPORT_PLUS_TAB == 0) {
                mTabs[3].setVisibility(View.GONE);
                mTabs[4].setVisibility(View.GONE);
                mCurrentIndex = STEP_TAB;
                updateTabView();
                updateIndicator(mCurrentIndex, 0);
            }
        }
        mAdapter.updateData(mFragments);
    }

    /**
     * Builds or recovers the six child fragments. A fragment already registered under its tag in
     * the child FragmentManager is reused; otherwise a new one is added to the pager's container.
     * All six are hidden, and only step, sleep and health go into the page list. The other three
     * are held for the event handlers and config methods to insert.
     */
    private void initFragments() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Cleared first so that repeated initialisation does not append duplicate pages.
        mFragments.clear();

        // 步数Fragment
        mHeyStepFragment = (HeyStepFragment) fm.findFragmentByTag(HEY_STEP_FRAGMENT_TAG);
        // A null lookup means no fragment under this tag exists yet, so a new one is created and
        // added; a recovered one keeps its state.
        if (mHeyStepFragment == null) {
            mHeyStepFragment = new HeyStepFragment();
            ft.add(R.id.fragment_container, mHeyStepFragment,  HEY_STEP_FRAGMENT_TAG);
        }
        mHeyStepFragment.setInitListener(mSyncBleListener);
        mFragments.add(STEP_TAB, mHeyStepFragment);
        ft.hide(mHeyStepFragment);

        // 睡眠Fragment
        mHeyHeySleepFragment = (HeySleepFragment) fm.findFragmentByTag(HEY_SLEEP_FRAGMENT_TAG);
        if (mHeyHeySleepFragment == null) {
            mHeyHeySleepFragment = new HeySleepFragment();
            ft.add(R.id.fragment_container, mHeyHeySleepFragment, HEY_SLEEP_FRAGMENT_TAG);
        }
        mHeyHeySleepFragment.setInitListener(mSyncBleListener);
        mFragments.add(SLEEP_TAB, mHeyHeySleepFragment);
        ft.hide(mHeyHeySleepFragment);

        // 健康Fragment
        mHeyHealthFragment = (HeyHealthFragment) fm.findFragmentByTag(HEY_HEALTH_FRAGMENT_TAG);
        if (mHeyHealthFragment == null) {
            mHeyHealthFragment = new HeyHealthFragment();
            ft.add(R.id.fragment_container, mHeyHealthFragment, HEY_HEALTH_FRAGMENT_TAG);
        }
        mHeyHealthFragment.setInitListener(mSyncBleListener);
        mFragments.add(HEALTH_TAB, mHeyHealthFragment);
        ft.hide(mHeyHealthFragment);

        // 心率增强Fragment(T80)
        mHeyRatePlusFragment = (HeyRatePlusFragment) fm.findFragmentByTag(HEY_RATE_PLUS_FRAGMENT_TAG);
        if (mHeyRatePlusFragment == null) {
            mHeyRatePlusFragment = new HeyRatePlusFragment();
            ft.add(R.id.fragment_container, mHeyRatePlusFragment, HEY_RATE_PLUS_FRAGMENT_TAG);
        }
        mHeyRatePlusFragment.setInitListener(mSyncBleListener);
        // The rate-plus page is not put in mFragments here; configHeartRatePlusFragment inserts it
        // at slot 3 or 4 once the device is known to support it.
        ft.hide(mHeyRatePlusFragment);

        // 运动Fragment(T95)
        mHeySportFragment = (HeySportFragment) fm.findFragmentByTag(HEY_SPORT_FRAGMENT_TAG);
        if (mHeySportFragment == null) {
            mHeySportFragment = new HeySportFragment();
            ft.add(R.id.fragment_container, mHeySportFragment, HEY_SPORT_FRAGMENT_TAG);
        }
        mHeySportFragment.setInitListener(mSyncBleListener);
        ft.hide(mHeySportFragment);

        // 心率Fragment(精简型)
        mHealthRateFragment = (HealthRateFragment) fm.findFragmentByTag(HEY_RATE_FRAGMENT_TAG);
        if (mHealthRateFragment == null) {
            mHealthRateFragment = new HealthRateFragment();
            ft.add(R.id.fragment_container, mHealthRateFragment, HEY_RATE_FRAGMENT_TAG);
        }
        // The less-device heart-rate page receives no init listener, unlike the others. It only
        // enters the list through the DeviceLessEvent handler.
        ft.hide(mHealthRateFragment);

        // Executed immediately so that every fragment is attached before the adapter is given the
        // list.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    @Override
    protected void initListener() {
        // All five tabs call back into processClick through the base class's click handling.
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }

        mViewHistory.setOnClickListener(mViewNormalListener);
        mViewPager.addOnPageChangeListener(mTabListener);
    }

    /**
     * Maps the clicked tab to its slot. tab_rate always means slot 3 and tab_sport slot 4,
     * whichever page those slots currently hold. An unknown id leaves the index unchanged but
     * still refreshes the view.
     */
    @Override
    protected void processClick(View view) {
        Log.i(TAG, "processClick.. id: " + view.getId());
        switch (view.getId()) {
            case R.id.tab_step:
                mCurrentIndex = STEP_TAB;
                break;
            case R.id.tab_sleep:
                mCurrentIndex = SLEEP_TAB;
                break;
            case R.id.tab_health:
                mCurrentIndex = HEALTH_TAB;
                break;
            case R.id.tab_rate:
                mCurrentIndex = PLUS_TAB;
                break;
            case R.id.tab_sport:
                mCurrentIndex = PLUS_TAB + 1;
                break;
        }
        updateTabView();
        updateIndicator(mCurrentIndex, 0);
    }

    /**
     * Styles every tab against mCurrentIndex, then updates the history/share button and moves the
     * pager. The text colour always changes.
     */
    private void updateTabView() {
        for (int i = 0; i < mTabs.length; i++) {
            if (i == mCurrentIndex) {
                mTabs[i].setTextColor(getResources().getColor(R.color.tab_select_on));
                // Unless the locale is Chinese but not Traditional Chinese, tab text is cleared
                // and the selected or unselected icon from the slot arrays is drawn above it
                // instead.
                if (!AppConfig.isChinese(getContext()) || AppConfig.isChineseTw(getContext())) {
                    mTabs[i].setText(null);
                    Drawable drawable = getResources().getDrawable(mSelectRes[i]);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTabs[i].setCompoundDrawables(null, drawable, null, null);
                    continue;
                }
            } else {
                mTabs[i].setTextColor(getResources().getColor(R.color.tab_select_off));
                if (!AppConfig.isChinese(getContext()) || AppConfig.isChineseTw(getContext())) {
                    mTabs[i].setText(null);
                    Drawable drawable = getResources().getDrawable(mUnSelctRes[i]);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTabs[i].setCompoundDrawables(null, drawable, null, null);
                    continue;
                }
            }
        }
        // The share action only applies to the health slot on a less device; every other tab gets
        // the history action.
        if (mCurrentIndex == HEALTH_TAB && mLess) {
            mViewHistory.setImageResource(R.mipmap.ic_common_share);
            mViewHistory.setOnClickListener(mShareListener);
        } else {
            mViewHistory.setImageResource(R.mipmap.ic_main_view_health_history);
            mViewHistory.setOnClickListener(mViewNormalListener);
        }
        // The history button is hidden on both optional slots; the history listener has no case
        // for them.
        if (mCurrentIndex == PLUS_TAB || mCurrentIndex == PLUS_TAB + 1) {
            mViewHistory.setVisibility(View.GONE);
        } else {
            mViewHistory.setVisibility(View.VISIBLE);
        }
        // This can fire onPageSelected, which stores the same position and runs this method again
        // with the same index. The second pass therefore repeats identical state.
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    /**
     * Each tab is 63dp wide, and percent is the page scroll fraction. For example, position 1 with
     * percent 0.5 at 3px per dp gives 189 + 94.5 = 283.5, truncated to 283 px.
     */
    private void updateIndicator(int position, float percent) {
        int width = DimenUtil.dp2px(getContext(), 63);
        float mStartX = position * width + percent * width;
        mIndicator.setStartX((int) mStartX);
    }

    private View.OnClickListener mViewNormalListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while the health page reports a measurement in progress.
            if (isMeasuring()) {
            } else {
                switch (mCurrentIndex) {
                    case STEP_TAB:
                        Intent intent = new Intent(getContext(), StepHistoryActivity.class);
                        startActivity(intent);
                        break;
                    case SLEEP_TAB:
                        Intent sintent = new Intent(getContext(), SleepHistoryActivity.class);
                        startActivity(sintent);
                        break;
                    case HEALTH_TAB:
                        Intent h = new Intent(getContext(), HealthHistoryActivity.class);
                        startActivity(h);
                        break;
                }
            }
        }
    };

    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                showToast(R.string.network_not_connected);
            } else {
                // A screenshot without the status bar is taken before sharing the stored heart
                // rate with the app's language setting.
                ImageUtil.snapShotWithoutStatusBar(getActivity());
                ShareUtil mShare = new ShareUtil(getContext());
                mShare.shareHR(AppConfig.getLanguage(getContext()), AppConfig.getHeartRate());
            }
        }
    };

    private final ViewPager.OnPageChangeListener mTabListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i(TAG, "onPageScrolled..");
            // Moves the indicator smoothly during a swipe, using the offset between the two
            // visible pages.
            updateIndicator(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            Log.i(TAG, "onPageSelected..");
            // Keeps mCurrentIndex in step with swipes so that tab styling and button actions
            // follow the visible page.
            mCurrentIndex = position;
            updateTabView();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 是否可以滑动
     *
     * @param b
     */
    public void setCanScroll(boolean b) {
        // Paging, tab clicks and the history button are locked or unlocked together.
        mViewPager.setCanScroll(b);
        setPageClickListener(b);
    }

    private void setPageClickListener(boolean b) {
        for (TextView page : mTabs) {
            // Passing false removes the tab click listeners entirely; true restores this fragment
            // as the handler.
            page.setOnClickListener(b ? this : null);
        }
        mViewHistory.setEnabled(b);
    }

    /**
     * Skipped until the view exists, since mViewPager is only set in initUIView. It re-enables
     * swiping and asks the step, sleep and sport pages to load their data.
     */
    public void notifyFragments() {
        if (mViewPager != null) {
            mViewPager.setCanScroll(true);
            mHeyStepFragment.startLoadData();
            mHeyHeySleepFragment.startLoadData();
            mHeySportFragment.startLoadData();
        }
    }

    /**
     * Must be called before initData. The listener is handed to the child fragments in
     * initFragments, and the id becomes the start tab that initData preserves.
     */
    public void setInitListener(int id, MainActivity.RequestListener listener) {
        this.mCurrentIndex = id;
        this.mSyncBleListener = listener;
    }

    @Override
    public boolean isMeasuring() {
        // Only the health slot can be measuring; the check is always delegated to
        // mHeyHealthFragment.
        return mCurrentIndex == HEALTH_TAB ? mHeyHealthFragment.isMeasuring() : false;
    }

    /**
     * Only the pager position is set here; tab styling follows through onPageSelected when the
     * page actually changes.
     */
    public void setCurrentIndex(int index) {
        Log.i(TAG, "setCurrentIndex index = " + index);
        mCurrentIndex = index;
        mViewPager.setCurrentItem(mCurrentIndex);
    }

}
