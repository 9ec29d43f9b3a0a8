/*
 * Hosts the home screen's swipeable health pages (steps, sleep, a health page, sport plus and
 * heart rate plus) in a ViewPager with a row of tab buttons, an animated indicator and a history
 * or share button. The child fragments are created or reused in initFragments, and their order in
 * mFragments is then fed to ODPagerAdapter. Tab clicks, page swipes and event-bus events all
 * change mCurrentIndex or mFragments and then restyle the tabs through updateTabView. Device
 * events decide which health page sits at position 2 and whether the rate plus page is present.
 * setInitListener must run before initData so that the listener and starting index reach the child
 * pages.
 */
package com.lanriren.band.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.event.DeviceFeatureUpdate;
import com.lanriren.band.event.DeviceHeartRatePlusEvent;
import com.lanriren.band.event.DevicePressureLevel;
import com.lanriren.band.event.HasHeartRateDataEvent;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.mvp.presenter.HeyHealthLoadPresenter;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.HealthHistoryActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.SleepHistoryActivity;
import com.lanriren.band.ui.activity.StepHistoryActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.adapter.ODPagerAdapter;
import com.lanriren.band.ui.view.MyViewPager;
import com.lanriren.band.ui.view.TabIndicator;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainHeyFragment extends HomeBaseFragment implements HeyHealthLoadPresenter.HeyHealthLoadView {
    /**
     * Tags let initFragments find fragments the child FragmentManager already holds, for example
     * after the fragment is recreated, so that no duplicate gets added.
     */
    private static final String TAG_SPORT = "fragment_tag_sport";
    private static final String TAG_SPORT_PLUS = "fragment_tag_sport_plus";
    private static final String TAG_SLEEP = "fragment_tag_sleep";
    private static final String TAG_HEALTH = "fragment_tag_health";
    private static final String TAG_RATE = "fragment_tag_rate";
    private static final String TAG_RATE_PLUS = "fragment_tag_rate_plus";

    /**
     * Each constant is both a position in mFragments and an index into the parallel arrays mTabs,
     * mUnSelectRes and mSelectRes, so these three arrays must keep the same order.
     */
    private static final int TAB_SPORT = 0;
    private static final int TAB_SLEEP = 1;
    private static final int TAB_HEALTH = 2;
    private static final int TAB_SPORT_PLUS = 3;
    private static final int TAB_RATE_PLUS = 4;

    private View mParentView;
    private ImageView mViewHistory;
    private TabIndicator mIndicator;
    private TextView[] mTabs;
    private int[] mUnSelectRes;
    private int[] mSelectRes;
    private MyViewPager mViewPager;

    private HealthRateFragment mHealthRateFragment;
    private HeyHealth2Fragment mHeyHealth2Fragment;
    private HeyStepFragment mHeyStepFragment;
    private HeySportPlusFragment mHeySportPlusFragment;
    private HeySleepFragment mHeySleepFragment;
    private HeyRatePlusFragment mHeyRatePlusFragment;
    private ODPagerAdapter mAdapter;

    /**
     * Pages in pager order. The step, sleep, rate and sport plus pages are listed at first;
     * HeyHealth2Fragment and HeyRatePlusFragment join only when configHealthFragment or
     * configHeartRatePlusFragment inserts them.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private int mCurrentIndex = 0;
    private HeyHealthLoadPresenter mHealthPresenter;
    private MainActivity.RequestListener mSyncBleListener;

    private boolean mHasHeartRateData = false;
    private boolean mIsSupportHeartRatePlus = false;

    /**
     * -2 selects HealthRateFragment and the share button on the health tab. Any other value
     * selects HeyHealth2Fragment and the history button.
     */
    private int mLevel = -2;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_main_hey, container, false);
        mPageName = this.getClass().getSimpleName();
        initUIView(mParentView);
        return mParentView;
    }

    private void initUIView(View view) {
        mViewHistory = view.findViewById(R.id.view_history);
        mIndicator = view.findViewById(R.id.tab_indicator);
        // The indicator position is computed from the left edge in updateIndicator, so it is
        // hidden in right-to-left layouts.
        mIndicator.setVisibility(isRTL() ? View.GONE : View.VISIBLE);
        mTabs = new TextView[]{
                view.findViewById(R.id.tab_step),
                view.findViewById(R.id.tab_sleep),
                view.findViewById(R.id.tab_health),
                view.findViewById(R.id.tab_sport),
                view.findViewById(R.id.tab_rate)};
        mUnSelectRes = new int[]{
                R.mipmap.ic_hey_step, R.mipmap.ic_hey_sleep, R.mipmap.ic_hey_health,
                R.mipmap.ic_hey_sport_plus, R.mipmap.ic_hey_rate_plus};
        mSelectRes = new int[]{
                R.mipmap.ic_hey_step_select, R.mipmap.ic_hey_sleep_select, R.mipmap.ic_hey_health_select,
                R.mipmap.ic_hey_sport_plus_select, R.mipmap.ic_hey_rate_plus_select};
        mViewPager = view.findViewById(R.id.fragment_container);
    }

    private boolean isRTL(){
        Locale locale = Locale.getDefault();
        int direction = TextUtils.getLayoutDirectionFromLocale(locale);
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void initData() {
        initFragments();
        initViewPager();
        loadNetworkData();
        configHeartRatePlusFragment();
        // Restyling the tabs and placing the indicator is posted to run later on the UI thread. It
        // then uses mCurrentIndex as set by setInitListener, and the deferred updateTabView can
        // also move the pager to that page.
        mParentView.post(new Runnable() {
            @Override
            public void run() {
                updateTabView();
                updateIndicator(mCurrentIndex, 0f);
            }
        });
    }

    private void initFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The list is rebuilt from scratch, so a repeated initData does not leave duplicate pages
        // in it.
        mFragments.clear();
        mHeyStepFragment = (HeyStepFragment) fragmentManager.findFragmentByTag(TAG_SPORT);
        if (mHeyStepFragment == null) {
            mHeyStepFragment = new HeyStepFragment();
            // A fragment is added to the container only when the manager has none under its tag.
            // Either way the instance is kept in a field, so later code always acts on the live
            // one.
            fragmentTransaction.add(R.id.fragment_container, mHeyStepFragment, TAG_SPORT);
        }
        // mSyncBleListener is null here unless setInitListener ran earlier.
        mHeyStepFragment.setInitListener(mSyncBleListener);
        mFragments.add(TAB_SPORT, mHeyStepFragment);
        fragmentTransaction.hide(mHeyStepFragment);

        mHeySleepFragment = (HeySleepFragment) fragmentManager.findFragmentByTag(TAG_SLEEP);
        if (mHeySleepFragment == null) {
            mHeySleepFragment = new HeySleepFragment();
            fragmentTransaction.add(R.id.fragment_container, mHeySleepFragment, TAG_SLEEP);
        }
        mHeySleepFragment.setInitListener(mSyncBleListener);
        mFragments.add(TAB_SLEEP, mHeySleepFragment);
        fragmentTransaction.hide(mHeySleepFragment);

        mHeyHealth2Fragment = (HeyHealth2Fragment) fragmentManager.findFragmentByTag(TAG_HEALTH);
        if (mHeyHealth2Fragment == null) {
            mHeyHealth2Fragment = new HeyHealth2Fragment();
            fragmentTransaction.add(R.id.fragment_container, mHeyHealth2Fragment, TAG_HEALTH);
        }
        mHeyHealth2Fragment.setInitListener(mSyncBleListener);
        // The newer health page is attached and hidden but kept out of mFragments. Only
        // configHealthFragment inserts it into the pager when mLevel is not -2.
        fragmentTransaction.hide(mHeyHealth2Fragment);

        mHealthRateFragment = (HealthRateFragment) fragmentManager.findFragmentByTag(TAG_RATE);
        if (mHealthRateFragment == null) {
            mHealthRateFragment = new HealthRateFragment();
            fragmentTransaction.add(R.id.fragment_container, mHealthRateFragment, TAG_RATE);
        }
        mHealthRateFragment.setInitListener(mSyncBleListener);
        mFragments.add(TAB_HEALTH, mHealthRateFragment);
        fragmentTransaction.hide(mHealthRateFragment);

        mHeySportPlusFragment = (HeySportPlusFragment) fragmentManager.findFragmentByTag(TAG_SPORT_PLUS);
        if (mHeySportPlusFragment == null) {
            mHeySportPlusFragment = new HeySportPlusFragment();
            fragmentTransaction.add(R.id.fragment_container, mHeySportPlusFragment, TAG_SPORT_PLUS);
        }
        mHeySportPlusFragment.setInitListener(mSyncBleListener);
        mFragments.add(TAB_SPORT_PLUS, mHeySportPlusFragment);
        fragmentTransaction.hide(mHeySportPlusFragment);

        mHeyRatePlusFragment = (HeyRatePlusFragment) fragmentManager.findFragmentByTag(TAG_RATE_PLUS);
        if (mHeyRatePlusFragment == null) {
            mHeyRatePlusFragment = new HeyRatePlusFragment();
            fragmentTransaction.add(R.id.fragment_container, mHeyRatePlusFragment, TAG_RATE_PLUS);
        }
        mHeyRatePlusFragment.setInitListener(mSyncBleListener);
        fragmentTransaction.hide(mHeyRatePlusFragment);
        // Allowing state loss avoids an exception if state has already been saved.
        // executePendingTransactions then applies the adds at once, so the fragments are attached
        // before the pager adapter receives them.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    private void initViewPager() {
        mAdapter = new ODPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The starting page is always 0 here. A different index passed to setInitListener takes
        // effect in the posted updateTabView.
        mAdapter.updateData(mFragments);
        int index = 0;
        Log.i("Jxr35", "initViewPager index = "+index);
        mViewPager.setCurrentItem(index);
    }

    private void loadNetworkData() {
        // The presenter reports back through the HeyHealthLoadView callbacks this fragment
        // implements.
        mHealthPresenter = new HeyHealthLoadPresenter(this);
        mHealthPresenter.loadNetworkHealthData();
    }

    public void onEventMainThread(DeviceFeatureUpdate deviceFeatureUpdate) {
    }

    @Override
    public void onLoadNetworkHealthDataSuccess() {

    }

    @Override
    public void onConnectBle() {
        Log.i("Jxr35", "MainHeyFragment.. onConnectBle..");
    }

    @Override
    public void onDisconnectBle() {
        Log.i("Jxr35", "MainHeyFragment.. onDisconnectBle..");
    }

    private void deviceFeatureUpdate(boolean isConnected) {
        boolean needReset = false;
        if (isConnected) {
            mLevel = DeviceFeatures.getBloodLevel();
            if (mLevel == -2) {
                if (mFragments.contains(mHeyHealth2Fragment)) {
                    mFragments.remove(mHeyHealth2Fragment);
                    needReset = true;
                }
                // load old health;
                if (!mFragments.contains(mHealthRateFragment)) {
                    mFragments.add(TAB_HEALTH, mHealthRateFragment);
                    needReset = true;
                }
                if (mCurrentIndex == TAB_HEALTH) {
                    mViewHistory.setImageResource(R.mipmap.ic_common_share);
                    mViewHistory.setOnClickListener(mShareListener);
                }
            } else {
                // load new health;
                if (mFragments.contains(mHealthRateFragment)) {
                    mFragments.remove(mHealthRateFragment);
                    needReset = true;
                }
                if (!mFragments.contains(mHeyHealth2Fragment)) {
                    mFragments.add(TAB_HEALTH, mHeyHealth2Fragment);
                    needReset = true;
                }
                mHeyHealth2Fragment.update();
                mViewHistory.setImageResource(R.mipmap.ic_main_view_health_history);
                mViewHistory.setOnClickListener(mViewNormalListener);
            }
            Log.i("Jxr35", "deviceFeatureUpdate.. needReset: "+needReset);
            if (needReset) {
                mAdapter.updateData(mFragments);
            }
        }
        // if disconnected, remove health fragment;
        else {
            if (mFragments.contains(mHeyHealth2Fragment)) {
                mFragments.remove(mHeyHealth2Fragment);
                needReset = true;
            } else if (mFragments.contains(mHealthRateFragment)) {
                mFragments.remove(mHealthRateFragment);
                needReset = true;
            }
            Log.i("Jxr35", "deviceFeatureUpdate.. needReset: "+needReset);
            if (needReset) {
                mAdapter.updateData(mFragments);
            }
            mViewHistory.setImageResource(R.mipmap.ic_main_view_health_history);
            mViewHistory.setOnClickListener(mViewNormalListener);
        }
    }

    public void onEventMainThread(HasHeartRateDataEvent event){
        Log.i("Jxr35", "onEventMainThread.. mHasHeartRateData: "+event.hasData);
        // The rate plus page is shown if either this flag or device support is true, so both flags
        // are kept and re-checked together.
        mHasHeartRateData = event.hasData;
        configHeartRatePlusFragment();
    }

    public void onEventMainThread(DeviceHeartRatePlusEvent event) {
        mIsSupportHeartRatePlus = event.isSupportHeartRatePlus;
        configHeartRatePlusFragment();
    }

    public void onEventMainThread(DevicePressureLevel level) {
        Log.i("Jxr35", "onEventMainThread.. level: "+level.level);
        // The pressure level replaces mLevel, and configHealthFragment then switches position 2
        // between the two health pages.
        mLevel = level.level;
        configHealthFragment();
    }

    private void configHealthFragment(){
        boolean reset = false;
        // the adapter is only reset when one fragment was swapped for the other
        boolean removed = true;
        if (mLevel == -2) {
            // remove new health
            if (mFragments.contains(mHeyHealth2Fragment)) {
                mFragments.remove(mHeyHealth2Fragment);
            } else {
                removed = false;
            }

            // add old health
            if (!mFragments.contains(mHealthRateFragment)) {
                mFragments.add(TAB_HEALTH, mHealthRateFragment);
                reset = removed;
            }

            // The share button replaces history only when the health tab is showing. On other
            // tabs, the next updateTabView sets it again from mLevel.
            if(mCurrentIndex == TAB_HEALTH){
                mViewHistory.setImageResource(R.mipmap.ic_common_share);
                mViewHistory.setOnClickListener(mShareListener);
            }
        } else {
            // remove old health
            if (mFragments.contains(mHealthRateFragment)) {
                mFragments.remove(mHealthRateFragment);
            } else {
                removed = false;
            }

            // add new health
            if (!mFragments.contains(mHeyHealth2Fragment)) {
                mFragments.add(TAB_HEALTH, mHeyHealth2Fragment);
                reset = removed;
            }

            // update is called on every non -2 level, even when the page was already listed.
            mHeyHealth2Fragment.update();
            mViewHistory.setImageResource(R.mipmap.ic_main_view_health_history);
            mViewHistory.setOnClickListener(mViewNormalListener);
        }
        Log.i("Jxr35", "configHealthFragment.. reset: "+reset);
        if (reset) {
            mAdapter.updateData(mFragments);
        }
    }

    private void configHeartRatePlusFragment(){
        Log.i("Jxr35", "configHeartRatePlusFragment.. mHasHeartRateData: "+mHasHeartRateData+", mIsSupportHeartRatePlus: "+mIsSupportHeartRatePlus);
        // Inserting at index 4 requires at least four pages in the list. With the four pages from
        // initFragments the insert appends after sport plus.
        if(mHasHeartRateData || mIsSupportHeartRatePlus){
            if(!mFragments.contains(mHeyRatePlusFragment)){
                mFragments.add(TAB_RATE_PLUS, mHeyRatePlusFragment);
            }
            updateTabView();
            mTabs[TAB_RATE_PLUS].setVisibility(View.VISIBLE);
        } else {
            if(mFragments.contains(mHeyRatePlusFragment)){
                mFragments.remove(mHeyRatePlusFragment);
                // When the page is removed, selection falls back to the step tab so mCurrentIndex
                // cannot point past the end of the shrunken list.
                mAdapter.notifyDataSetChanged();
                mCurrentIndex = TAB_SPORT;
            }
            mTabs[TAB_RATE_PLUS].setVisibility(View.GONE);
            updateTabView();
            updateIndicator(mCurrentIndex, 0f);
        }
        // The adapter is given the list on every call, whichever branch ran.
        mAdapter.updateData(mFragments);
    }

    @Override
    protected void initListener() {
        Log.i("Jxr35", "initListener..");
        for(TextView tab:mTabs){
            tab.setOnClickListener(this);
        }
        // The history button starts in normal mode. updateTabView later switches it to share mode
        // for the health tab when mLevel is -2.
        mViewHistory.setOnClickListener(mViewNormalListener);
        mViewPager.addOnPageChangeListener(mTabListener);
    }

    @Override
    protected void processClick(View v) {
        Log.i("Jxr35", "processClick.. id: "+v.getId());
        int viewId = v.getId();
        if(viewId == R.id.tab_step){
            // Each tab click sets the target index and asks that page to start refreshing. The
            // rate plus page refreshes only if the device supports heart rate plus, and the health
            // tab triggers no refresh.
            mCurrentIndex = TAB_SPORT;
            mHeyStepFragment.xRefreshViewStartRefresh();
        } else if(viewId == R.id.tab_sleep) {
            mCurrentIndex = TAB_SLEEP;
            mHeySleepFragment.xRefreshViewStartRefresh();
        } else if(viewId == R.id.tab_health) {
            mCurrentIndex = TAB_HEALTH;
        } else if(viewId == R.id.tab_sport) {
            mCurrentIndex = TAB_SPORT_PLUS;
            mHeySportPlusFragment.xRefreshViewStartRefresh();
        } else if(viewId == R.id.tab_rate) {
            mCurrentIndex = TAB_RATE_PLUS;
            if(DeviceFeatures.isSupportHeartRatePlus()){
                mHeyRatePlusFragment.xRefreshViewStartRefresh();
            }
        }
        // updateTabView also calls setCurrentItem, so a click moves the pager, and updateIndicator
        // jumps the indicator with no slide offset.
        updateTabView();
        updateIndicator(mCurrentIndex, 0f);
    }

    private View.OnClickListener mViewNormalListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing opens while the health page reports a measurement in progress.
            if(isMeasuring())return;
            // Only the step, sleep and health tabs have a history screen. On the two plus tabs the
            // button is hidden by updateTabView.
            switch (mCurrentIndex){
                case TAB_SPORT:
                    startActivity(new Intent(getContext(), StepHistoryActivity.class));
                    break;
                case TAB_SLEEP:
                    startActivity(new Intent(getContext(), SleepHistoryActivity.class));
                    break;
                case TAB_HEALTH:
                    startActivity(new Intent(getContext(), HealthHistoryActivity.class));
                    break;
            }
        }
    };

    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a network connection the share is abandoned with a toast before any
            // screenshot is taken.
            if(!NetworkUtil.isNetworkConnected(getContext())){
                showToast(R.string.net_timeout_toast);
                return;
            }
            // The screenshot is taken before ShareUtil is created, and the stored heart rate is
            // then shared with the app language.
            ImageUtil.snapShotWithoutStatusBar(getActivity());
            ShareUtil shareUtil = new ShareUtil(getContext());
            shareUtil.shareHR(AppConfig.getLanguage(getContext()),AppConfig.getHeartRate());
        }
    };

    private void updateTabView(){
        Log.i("Jxr35", "updateTabView..");
        // The view can be called from posted runnables and events after the fragment is detached,
        // and getResources would then fail.
        if(!isAdded())return;
        for(int i=0; i < mTabs.length; i++){
            if(i==mCurrentIndex){
                mTabs[i].setTextColor(getResources().getColor(R.color.tab_select_on));
                // Icons replace the text labels unless the app language is Chinese other than
                // Traditional Chinese (TW). In that case only the text colour changes.
                if(!AppConfig.isChinese(getContext()) || AppConfig.isChineseTw(getContext())){
                    mTabs[i].setText(null);
                    Drawable img = getResources().getDrawable(mSelectRes[i]);
                    // setCompoundDrawables draws using the drawable's own bounds, so bounds are
                    // set to its minimum size first or the icon would not show.
                    img.setBounds(0, 0, img.getMinimumWidth() ,img.getMinimumHeight());
                    mTabs[i].setCompoundDrawables(null, img, null, null);
                }
            } else {
                mTabs[i].setTextColor(getResources().getColor(R.color.tab_select_off));
                if(!AppConfig.isChinese(getContext()) || AppConfig.isChineseTw(getContext())){
                    mTabs[i].setText(null);
                    Drawable img = getResources().getDrawable(mUnSelectRes[i]);
                    img.setBounds(0, 0, img.getMinimumWidth() ,img.getMinimumHeight());
                    mTabs[i].setCompoundDrawables(null, img, null, null);
                }
            }
        }
        // This repeats the button choice made in configHealthFragment, so every tab change
        // re-derives it from mCurrentIndex and mLevel.
        if(mCurrentIndex == TAB_HEALTH && mLevel == -2){
            mViewHistory.setImageResource(R.mipmap.ic_common_share);
            mViewHistory.setOnClickListener(mShareListener);
        }else {
            mViewHistory.setImageResource(R.mipmap.ic_main_view_health_history);
            mViewHistory.setOnClickListener(mViewNormalListener);
        }
        if(mCurrentIndex == TAB_SPORT_PLUS || mCurrentIndex == TAB_RATE_PLUS){
            mViewHistory.setVisibility(View.GONE);
        } else {
            mViewHistory.setVisibility(View.VISIBLE);
        }
        // When called from onPageSelected the pager is already on this page, so this only matters
        // for clicks and programmatic changes.
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    private final ViewPager.OnPageChangeListener mTabListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i("Jxr35", "onPageScrolled..");
            // The indicator follows the finger: position plus the fractional offset places it
            // between two tabs during a swipe.
            updateIndicator(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            Log.i("Jxr35", "onPageSelected..");
            // Swipes become the source of truth for mCurrentIndex, keeping the tabs and the
            // history button in step with the visible page.
            mCurrentIndex = position;
            updateTabView();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void updateIndicator(int position, float slideOffset) {
        Log.i("Jxr35", "updateIndicator..");
        if(getContext() == null)return;
        int targetWidth = DimenUtil.dp2px(getContext(), 63f);
        // The start is (position + offset) times one tab width W. For example, position 1 and
        // offset 0.5 give 1.5 * W, halfway between the second and third tabs.
        mIndicator.setStartX((int) (position * targetWidth + slideOffset * targetWidth));
    }

    public void setCanScroll(boolean canScroll){
        Log.i("Jxr35", "setCanScroll..");
        // Swiping, tab clicks and the history button are locked or unlocked together so the page
        // cannot change through any route.
        mViewPager.setCanScroll(canScroll);
        setPageClickListener(canScroll);
    }

    private void setPageClickListener(boolean status){
        Log.i("Jxr35", "setPageClickListener..");
        for(TextView tab : mTabs){
            // Passing null removes the click handlers, so tab taps are ignored while locked.
            tab.setOnClickListener(status ? this : null);
        }
        mViewHistory.setEnabled(status);
    }

    public void notifyFragments(){
        Log.i("Jxr35", "notifyFragments..");
        // The guard covers calls that arrive before initView has found the pager.
        if(mViewPager == null)return;
        // Only swiping is re-enabled here. Tab clicks and the history button stay as the last
        // setCanScroll left them.
        mViewPager.setCanScroll(true);
        if(mHeyStepFragment != null){
            mHeyStepFragment.startLoadData();
        }
        if(mHeySleepFragment != null){
            mHeySleepFragment.startLoadData();
        }
    }

    public void setInitListener(int index, MainActivity.RequestListener listener) {
        Log.i("Jxr35", "setInitListener..");
        // The index and listener are only stored. initFragments hands the listener to each child
        // page, and initData's posted task applies the index.
        mCurrentIndex = index;
        mSyncBleListener = listener;
    }

    @Override
    public boolean isMeasuring() {
        Log.i("Jxr35", "isMeasuring..");
        // Only the health tab can be measuring, and the answer always comes from
        // HeyHealth2Fragment.
        if(mCurrentIndex == TAB_HEALTH){
            return mHeyHealth2Fragment.isMeasuring();
        }
        return false;
    }

    public void setCurrentIndex(int index){
        Log.i("Jxr35", "setCurrentIndex index = "+index);
        mCurrentIndex = index;
        // Tabs are not restyled here directly. If the page actually changes, the pager's
        // onPageSelected callback updates them.
        mViewPager.setCurrentItem(mCurrentIndex);
    }
}
