/*
 * Hosts two heart-rate list fragments, single measurements and real-time measurements, in a
 * ViewPager with a tab bar and a sliding underline. initFragments finds or adds both fragments by
 * tag and hides them, and initViewPager then gives them to the pager adapter in order, so tab
 * index 0 is single and 1 is real-time. Tab clicks set mCurrentIndex and move the pager, while
 * swipes feed mTabListener, which moves the underline as the pager scrolls and resyncs the index
 * and tab colours when a page is selected.
 */
package com.lanriren.band.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.ODPagerAdapter;
import com.lanriren.band.ui.fragment.RateRealtimeListFragment;
import com.lanriren.band.ui.fragment.RateSingleListFragment;
import com.lanriren.band.ui.view.MyViewPager;
import com.lanriren.band.ui.view.NormalTabIndicator;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.band.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class HeartRateListActivity extends HomeBaseActivity {

    private NormalTabIndicator          mIndicator;
    private TextView[]                  mTabs;
    private MyViewPager                 mViewPager;
    /**
     * Page order for the adapter; it must match mTabs, where index 0 is single and 1 is real-time.
     */
    private List<Fragment>              mFragments = new ArrayList<Fragment>();
    private ODPagerAdapter              mAdapter;
    private RateSingleListFragment      mRateSingleListFragment;
    private RateRealtimeListFragment    mRateRealtimeListFragment;

    /**
     * Tags used to find fragments that already exist after the activity is recreated, so they are
     * reused instead of added twice.
     */
    private static final String SINGLE_FRAGMENT_TAG = "single_fragment_tag";
    private static final String REALTIME_FRAGMENT_TAG = "realtime_fragment_tag";

    /**
     * Selected page and tab; both click and swipe paths write it before updateTabView runs.
     */
    private int   mCurrentIndex = 0 ;
    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_heart_rate_list);
        mTabs = new TextView[] {(TextView)findViewById(R.id.single_measure),(TextView)findViewById(R.id.realtime_measure)};
        mViewPager = (MyViewPager)findViewById(R.id.fragment_viewpager);
        mIndicator = (NormalTabIndicator)findViewById(R.id.tab_indicator);
    }
    @Override
    public void initData() {
        initFragments();
        initViewPager();
        updateTabView();
        updateIndicator(mCurrentIndex,0);
    }

    /**
     * The underline starts 55dp in and moves half of the remaining width per page. Example: a 1080
     * px screen where 55dp is 165 px gives (1080 - 330) / 2 = 375, so page 1 starts at 540 px and
     * halfway through a swipe from page 0 it is at 352 px.
     */
    private void updateIndicator(int position, float positionOffset) {
        int singleDistance = (ImageUtil.getScreenWidth(this) -DimenUtil.dp2px(this,55)*2)/2;
        float startX = DimenUtil.dp2px(this,55) + position * singleDistance + singleDistance *positionOffset;
        mIndicator.setStartX((int)startX);
    }

    /**
     * One transaction adds any missing fragment and hides both, and the list is cleared first so a
     * repeat call does not add duplicates.
     */
    private void initFragments(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mFragments.clear();
        mRateSingleListFragment = (RateSingleListFragment) fm.findFragmentByTag(SINGLE_FRAGMENT_TAG);
        if (mRateSingleListFragment == null){
            mRateSingleListFragment = new RateSingleListFragment();
            transaction.add(R.id.fragment_viewpager,mRateSingleListFragment,SINGLE_FRAGMENT_TAG);
        }
        mFragments.add(mRateSingleListFragment);
        transaction.hide(mRateSingleListFragment);

        mRateRealtimeListFragment = (RateRealtimeListFragment) fm.findFragmentByTag(REALTIME_FRAGMENT_TAG);
        if (mRateRealtimeListFragment == null){
            mRateRealtimeListFragment = new RateRealtimeListFragment();
            transaction.add(R.id.fragment_viewpager,mRateRealtimeListFragment,REALTIME_FRAGMENT_TAG);
        }
        mFragments.add(mRateRealtimeListFragment);
        transaction.hide(mRateRealtimeListFragment);

        transaction.commitAllowingStateLoss();
        // Runs the transaction now so the fragments are attached before initViewPager passes them
        // to the adapter.
        fm.executePendingTransactions();
    }
    private void initViewPager(){
        mAdapter = new ODPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mAdapter.updateData(mFragments);
        mViewPager.setCurrentItem(mCurrentIndex);
    }
    /**
     * Colours the selected tab with the accent colour and the others black, then moves the pager
     * to that page.
     */
    private void updateTabView(){
        for (int i = 0;i < mTabs.length;i ++){
            if (i == mCurrentIndex){
                mTabs[i].setTextColor(getResources().getColor(R.color.app_accent));
            }else {
                mTabs[i].setTextColor(getResources().getColor(R.color.black));
            }
        }
        mViewPager.setCurrentItem(mCurrentIndex);
    }
    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });

        for (TextView tab : mTabs){
            tab.setOnClickListener(this);
        }

        mViewPager.addOnPageChangeListener(mTabListener);
    }

    @Override
    protected void processClick(View v) {
        // Any other view id leaves the index unchanged, and the tabs and underline are redrawn for
        // the current page.
        switch (v.getId()){
            case R.id.single_measure:
                mCurrentIndex = 0;
                break;
            case R.id.realtime_measure:
                mCurrentIndex = 1;
                break;
        }
        updateTabView();
        updateIndicator(mCurrentIndex,0);
    }

    /**
     * Scroll events move the underline in step with the finger; only onPageSelected changes
     * mCurrentIndex.
     */
    private final ViewPager.OnPageChangeListener            mTabListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            updateIndicator(position,positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentIndex = position;
            updateTabView();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
