/*
 * Shows step history in day, week and month views, each a fragment hosted in a non-swipeable
 * pager, with a horizontal strip of date labels under it. Tapping a tab sets mCurrentIndex,
 * switches the page, restyles the tabs and reloads the strip with that period's labels. When the
 * strip stops scrolling it snaps to a label and passes the matching period index to the active
 * fragment through updateScrollView. initData uses the views and adapters built in initUI, so
 * initUI must run first, and initListener needs mTabs, mTitleBar and mScrollView from initUI as
 * well.
 */
package com.lanriren.band.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.DateAdapter;
import com.lanriren.band.ui.adapter.ODPagerAdapter;
import com.lanriren.band.ui.fragment.StepDayFragment;
import com.lanriren.band.ui.fragment.StepMonthFragment;
import com.lanriren.band.ui.fragment.StepWeekFragment;
import com.lanriren.band.ui.view.MyViewPager;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StepHistoryActivity extends HomeBaseActivity {

    private static final String STEP_DAY_FRAGMENT_TAG = "step_day_fragment_tag";
    private static final String STEP_WEEK_FRAGMENT_TAG = "step_week_fragment_tag";
    private static final String STEP_MONTH_FRAGMENT_TAG = "step_month_fragment_tag";

    private ODPagerAdapter mFragmentAdapter;
    private List<Fragment> mFragments;
    private TitleBar mTitleBar;
    /**
     * Ordered day, week, month, so each tab's array index equals mCurrentIndex and its page index
     * in mFragments.
     */
    private TextView[] mTabs;
    private MyViewPager mViewPager;
    private RecyclerView mScrollView;

    /**
     * 0 is day, 1 is week, 2 is month; every switch in this class branches on this value.
     */
    private int mCurrentIndex = 0;
    /**
     * 总范围：年数和月分
     */
    private int mMonthTotal;
    /**
     * 总范围：周数
     */
    private int mWeekTotal;
    /**
     * 总范围：天数
     */
    private int mDayTotal;

    private DateAdapter mDateAdapter;
    /**
     * One label slot in pixels, set in initUI as a fifth of the screen width so five labels fill
     * the strip.
     */
    private int mSingleDateWidth;
    private List<Map<String, Object>> mDayList;
    private List<Map<String, Object>> mMonthList;
    private List<Map<String, Object>> mWeekList;

    private StepDayFragment mStepDayFragment;
    private StepMonthFragment mStepMonthFragment;
    private StepWeekFragment mStepWeekFragment;

    private ShareUtil mShareUtil;

    /**
     * The three totals are fixed when the activity is constructed, so they are not recomputed
     * while it stays open.
     */
    public StepHistoryActivity() {
        mFragments = new ArrayList<>();
        mMonthTotal = DateUtils.getTotalMonth();
        mWeekTotal = DateUtils.getTotalWeek();
        mDayTotal = DateUtils.getTotalDay();
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_step_history_detail);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mTabs = new TextView[]{(TextView) findViewById(R.id.tab_day), (TextView) findViewById
                (R.id.tab_week), (TextView) findViewById(R.id.tab_month)};

        mViewPager = (MyViewPager) findViewById(R.id.fragment_container);
        mFragmentAdapter = new ODPagerAdapter(getSupportFragmentManager());

        mScrollView = (RecyclerView) findViewById(R.id.date_scroller);
        // For example, a 1080-pixel-wide screen gives 216-pixel slots.
        mSingleDateWidth = getResources().getDisplayMetrics().widthPixels / 5;
        mDateAdapter = new DateAdapter(this, mSingleDateWidth);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mScrollView.setLayoutManager(layoutManager);
        mScrollView.setAdapter(mDateAdapter);

        mShareUtil = new ShareUtil(this);
    }

    /**
     * Loads the current period's labels into the strip and asks for the slot two before its end.
     * The fragment is told index -3 at the same time; an index is a position minus the period
     * total, so it is zero or negative.
     */
    private void initDateView() {
        switch (mCurrentIndex) {
            case 0:
                // Depends on initLabelData having filled the lists, which initData ensures by
                // calling it first.
                mDateAdapter.setData(mDayList);
                updateScrollView(mDayTotal - 2, -3);
                break;
            case 1:
                mDateAdapter.setData(mWeekList);
                updateScrollView(mWeekTotal - 2, -3);
                break;
            case 2:
                mDateAdapter.setData(mMonthList);
                updateScrollView(mMonthTotal - 2, -3);
                break;
        }
    }

    @Override
    public void initData() {
        initFragments();
        initViewPager();
        initLabelData();
        initDateView();
    }

    private void initLabelData() {
        mDayList = DateUtils.getDayLabelList(this, mDayTotal);
        mWeekList = DateUtils.getWeekLabelList(this, mWeekTotal);
        mMonthList = DateUtils.getMonthLabelList(this, mMonthTotal);
    }

    /**
     * Reuses any fragment the FragmentManager already holds under its tag and creates only the
     * missing ones, so restoring the activity does not stack duplicates in the container.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Cleared so a repeated call does not append the fragments a second time.
        mFragments.clear();

        mStepDayFragment = (StepDayFragment) fragmentManager.findFragmentByTag
                (STEP_DAY_FRAGMENT_TAG);
        if (mStepDayFragment == null) {
            mStepDayFragment = new StepDayFragment();
            transaction.add(R.id.fragment_container, mStepDayFragment, STEP_DAY_FRAGMENT_TAG);
        }
        // The order of the three adds fixes the page order: 0 day, 1 week, 2 month.
        mFragments.add(mStepDayFragment);
        transaction.hide(mStepDayFragment);

        mStepWeekFragment = (StepWeekFragment) fragmentManager.findFragmentByTag
                (STEP_WEEK_FRAGMENT_TAG);
        if (mStepWeekFragment == null) {
            mStepWeekFragment = new StepWeekFragment();
            transaction.add(R.id.fragment_container, mStepWeekFragment, STEP_WEEK_FRAGMENT_TAG);
        }
        mFragments.add(mStepWeekFragment);
        transaction.hide(mStepWeekFragment);

        mStepMonthFragment = (StepMonthFragment) fragmentManager.findFragmentByTag
                (STEP_MONTH_FRAGMENT_TAG);
        if (mStepMonthFragment == null) {
            mStepMonthFragment = new StepMonthFragment();
            transaction.add(R.id.fragment_container, mStepMonthFragment, STEP_MONTH_FRAGMENT_TAG);
        }
        mFragments.add(mStepMonthFragment);
        transaction.hide(mStepMonthFragment);

        // Executed at once so the fragments are attached before initViewPager hands them to the
        // adapter.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    // ViewPager初始化
    private void initViewPager() {
        mViewPager.setAdapter(mFragmentAdapter);
        mFragmentAdapter.updateData(mFragments);
        // Swiping is turned off, so only processClick changes the page.
        mViewPager.setCanScroll(false);
        mViewPager.setCurrentItem(mCurrentIndex);
        updateTabView();
    }

    /**
     * Highlights the tab at mCurrentIndex with the theme colour and selected background and resets
     * the others to white.
     */
    private void updateTabView() {
        for (int i = 0; i < mTabs.length; i++) {
            if (mCurrentIndex == i) {
                mTabs[i].setTextColor(getResources().getColor(R.color.sport_theme_color));
                mTabs[i].setBackgroundResource(R.drawable.dr_history_tab_select);
            } else {
                mTabs[i].setTextColor(getResources().getColor(R.color.white));
                mTabs[i].setBackgroundResource(R.drawable.dr_history_sport_tab_unselect);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls MainActivity.showHeyFragment with 0 before closing, instead of the default back
        // behaviour; the title bar's left image takes this path too.
        MainActivity.showHeyFragment(StepHistoryActivity.this, 0);
        finish();
    }

    @Override
    public void initListener() {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setOnClickListener(this);
        }

        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                StepHistoryActivity.this.onBackPressed();
            }

            @Override
            public void onRightImageClick() {
                // A fast double tap is ignored, and without a network only a toast is shown.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (NetworkUtil.isNetworkConnected(StepHistoryActivity.this)) {
                        // The snapshot is taken before the current tab's fragment is asked to
                        // share.
                        ImageUtil.snapShotWithoutStatusBar(StepHistoryActivity.this);
                        doShare(mShareUtil);
                    } else {
                        showToast(R.string.network_not_connected);
                    }
                }
            }
        });

        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only once the strip has come to rest, so the snap does not fight an ongoing
                // fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View fistView = mScrollView.getChildAt(0);
                    View lastView = mScrollView.getChildAt(mScrollView.getChildCount() - 1);
                    int first = mScrollView.getChildLayoutPosition(fistView);
                    int last = mScrollView.getChildLayoutPosition(lastView);
                    // Six or more laid-out children means the strip rests between slots, with a
                    // partly visible label at each end.
                    if ((last - first) >= 5) {
                        moveToPosition(mScrollView, first);
                        // Keeps the first label if more than half of it is still on screen,
                        // otherwise advances one slot. With 216-pixel slots, a right edge at 150
                        // keeps first; one at 80 moves to first + 1.
                        if (fistView.getRight() > mSingleDateWidth / 2) {
                            updateScrollView(first, first - getCurrentTotal());
                        } else {
                            updateScrollView(first + 1, first + 1 - getCurrentTotal());
                        }
                    } else {
                        // Aligned case: first is the leftmost label. With mDayTotal 30 and first
                        // 25, the fragment gets index -5.
                        updateScrollView(first, first - getCurrentTotal());
                    }
                }
            }
        });
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tab_day:
                mCurrentIndex = 0;
                break;
            case R.id.tab_week:
                mCurrentIndex = 1;
                break;
            case R.id.tab_month:
                mCurrentIndex = 2;
                break;
        }
        mViewPager.setCurrentItem(mCurrentIndex);
        updateTabView();
        initDateView();
    }

    /**
     * Returns the label count for the active tab, or 0 if mCurrentIndex is outside 0 to 2.
     */
    private int getCurrentTotal() {
        int total = 0;
        switch (mCurrentIndex) {
            case 0:
                total = mDayTotal;
                break;
            case 1:
                total = mWeekTotal;
                break;
            case 2:
                total = mMonthTotal;
                break;
        }
        return total;
    }

    /**
     * Forwards the period index only to the fragment of the active tab.
     */
    private void updateFragment(int dataIndex) {
        switch (mCurrentIndex) {
            case 0:
                mStepDayFragment.update(dataIndex);
                break;
            case 1:
                mStepWeekFragment.update(dataIndex);
                break;
            case 2:
                mStepMonthFragment.update(dataIndex);
                break;
        }
    }

    private void updateScrollView(final int position, int dataIndex) {
        LogUtil.log("index = " + dataIndex);
        updateFragment(dataIndex);
        // The scroll is posted so it runs after the adapter's new data has been laid out.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                moveToPosition(mScrollView, position);
            }
        });
    }

    /**
     * 滚到position位置
     *
     * @param recyclerView
     * @param position
     */
    public static void moveToPosition(RecyclerView recyclerView, int position) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // An offset of 0 puts that position at the left edge of the strip.
        manager.scrollToPositionWithOffset(position, 0);
        manager.setStackFromEnd(true);
    }

    /**
     * Sharing is delegated to the fragment of the active tab.
     */
    private void doShare(ShareUtil share) {
        switch (mCurrentIndex) {
            case 0:
                mStepDayFragment.doShare(share);
                break;
            case 1:
                mStepWeekFragment.doShare(share);
                break;
            case 2:
                mStepMonthFragment.doShare(share);
                break;
        }
    }
}
