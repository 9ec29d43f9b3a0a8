/*
 * Shows sleep history in three tabs, day, week and month, each with its own fragment in a pager,
 * plus a horizontal strip of date labels below. mCurrentIndex (0, 1 or 2) picks the label list,
 * total and fragment in every switch. initData creates or reuses the fragments, attaches them to
 * the pager, builds the label lists and positions the strip. A tab click changes the index and
 * resets the strip. When a scroll of the strip settles, the strip snaps to a whole item and the
 * current fragment is told the chosen offset.
 */
package com.lanriren.hero.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.third.ShareUtil;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.adapter.DateAdapter;
import com.lanriren.hero.ui.adapter.ODPagerAdapter;
import com.lanriren.hero.ui.fragment.SleepDayFragment;
import com.lanriren.hero.ui.fragment.SleepMonthFragment;
import com.lanriren.hero.ui.fragment.SleepWeekFragment;
import com.lanriren.hero.ui.view.MyViewPager;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.CommonUtils;
import com.lanriren.hero.utils.DateUtils;
import com.lanriren.hero.utils.ImageUtil;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Description: sleep history data
 * </pre>
 */

public class SleepHistoryActivity extends HomeBaseActivity {

    private TitleBar mTitleBar;
    /**
     * Order day, week, month matches tab indices 0 to 2 and the order of mFragments.
     */
    private TextView[] mTabs;
    private MyViewPager mViewPager;
    private ODPagerAdapter mFragmentAdapter;
    private RecyclerView mScrollView;
    private DateAdapter mDateAdapter;
    /**
     * One fifth of the screen width, so five labels fill the strip; a 1080 px screen gives 216 px
     * each.
     */
    private int mSingleDateWidth;
    private ShareUtil mShareUtil;

    private int mCurrentIndex = 0;
    private List<Fragment> mFragments = new ArrayList<>();

    private static final String SLEEP_DAY_FRAGMENT_TAG = "sleep_day_fragment_tag";
    private static final String SLEEP_WEEK_FRAGMENT_TAG = "sleep_week_fragment_tag";
    private static final String SLEEP_MONTH_FRAGMENT_TAG = "sleep_month_fragment_tag";

    private List<Map<String, Object>> mMonthList;
    private List<Map<String, Object>> mWeekList;
    private List<Map<String, Object>> mDayList;

    /**
     * Totals are read once when the activity is created and used both to build label lists and to
     * turn strip positions into offsets.
     */
    private int mMonthTotal = DateUtils.getTotalMonth();
    private int mWeekTotal = DateUtils.getTotalWeek();
    private int mDayTotal = DateUtils.getTotalDay();

    private SleepDayFragment mSleepDayFragment;
    private SleepWeekFragment mSleepWeekFragment;
    private SleepMonthFragment mSleepMonthFragment;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_sleep_history_detail);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTabs = new TextView[]{(TextView) findViewById(R.id.tab_day), (TextView) findViewById(R.id.tab_week), (TextView) findViewById(R.id.tab_month)};
        mViewPager = (MyViewPager) findViewById(R.id.fragment_container);
        mFragmentAdapter = new ODPagerAdapter(getSupportFragmentManager());

        mScrollView = (RecyclerView) findViewById(R.id.date_scroller);
        mSingleDateWidth = getResources().getDisplayMetrics().widthPixels / 5;
        mDateAdapter = new DateAdapter(this, mSingleDateWidth);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mScrollView.setLayoutManager(manager);
        mScrollView.setAdapter(mDateAdapter);
        mShareUtil = new ShareUtil(this);
    }

    /**
     * Loads the current tab's labels and places total minus 2 at the strip's start; the fragment
     * is sent offset -3.
     */
    private void initDateView() {
        switch (mCurrentIndex) {
            case 0:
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
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // Order matters: the pager adapter needs the fragment list built first, and initDateView
        // needs the label lists, which would still be null if it ran before initLabelData.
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
     * Fragments the manager already holds under their tags, for example after the activity is
     * recreated, are reused instead of added again, so duplicates are avoided. All three are
     * hidden, and the transaction runs at once so they are attached before the pager uses them.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        mFragments.clear();
        //Day
        mSleepDayFragment = (SleepDayFragment) fragmentManager.findFragmentByTag(SLEEP_DAY_FRAGMENT_TAG);
        if (null == mSleepDayFragment) {
            mSleepDayFragment = new SleepDayFragment();
            mTransaction.add(R.id.fragment_container, mSleepDayFragment, SLEEP_DAY_FRAGMENT_TAG);
        }
        mFragments.add(mSleepDayFragment);
        mTransaction.hide(mSleepDayFragment);
        //Week
        mSleepWeekFragment = (SleepWeekFragment) fragmentManager.findFragmentByTag(SLEEP_WEEK_FRAGMENT_TAG);
        if (null == mSleepWeekFragment) {
            mSleepWeekFragment = new SleepWeekFragment();
            mTransaction.add(R.id.fragment_container, mSleepWeekFragment, SLEEP_WEEK_FRAGMENT_TAG);
        }
        mFragments.add(mSleepWeekFragment);
        mTransaction.hide(mSleepWeekFragment);
        //Month
        mSleepMonthFragment = (SleepMonthFragment) fragmentManager.findFragmentByTag(SLEEP_MONTH_FRAGMENT_TAG);
        if (null == mSleepMonthFragment) {
            mSleepMonthFragment = new SleepMonthFragment();
            mTransaction.add(R.id.fragment_container, mSleepMonthFragment, SLEEP_MONTH_FRAGMENT_TAG);
        }
        mFragments.add(mSleepMonthFragment);
        mTransaction.hide(mSleepMonthFragment);

        mTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    private void initViewPager() {
        mViewPager.setAdapter(mFragmentAdapter);
        // Page changes here come from setCurrentItem, which processClick calls.
        mFragmentAdapter.updateData(mFragments);
        mViewPager.setCanScroll(false);
        mViewPager.setCurrentItem(mCurrentIndex);
        updateTabView();
    }

    private void updateTabView() {
        // Highlights only the tab at mCurrentIndex and resets the other two.
        for (int i = 0; i < mTabs.length; ++i) {
            if (mCurrentIndex == i) {
                mTabs[i].setTextColor(getResources().getColor(R.color.sleep_theme_color));
                mTabs[i].setBackgroundResource(R.drawable.dr_history_tab_select);
            } else {
                mTabs[i].setTextColor(getResources().getColor(R.color.white));
                mTabs[i].setBackgroundResource(R.drawable.dr_history_sleep_tab_unselect);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hands control back through MainActivity with argument 1 before closing; the title bar's
        // left image goes through this too.
        MainActivity.showHeyFragment(this, 1);
        this.finish();
    }

    @Override
    public void initListener() {
        for (int i = 0; i < mTabs.length; ++i) {
            mTabs[i].setOnClickListener(this);
        }

        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }

            @Override
            public void onRightImageClick() {
                // Ignores rapid repeat taps. When online, it takes a screenshot, then lets the
                // current tab's fragment share.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (NetworkUtil.isNetworkConnected(SleepHistoryActivity.this)) {
                    ImageUtil.snapShotWithoutStatusBar(SleepHistoryActivity.this);
                    doShare(mShareUtil);
                } else {
                    showToast(R.string.network_not_connected);
                }
            }
        });

        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only when scrolling stops. Six or more visible children mean the strip
                // rests between items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View fistView = mScrollView.getChildAt(0);
                    View lastView = mScrollView.getChildAt(mScrollView.getChildCount() - 1);
                    int first = mScrollView.getChildLayoutPosition(fistView);
                    int last = mScrollView.getChildLayoutPosition(lastView);
                    // The first item is then snapped to the left edge. It is kept if more than
                    // half its width still showed, otherwise the next item is taken. With 216 px
                    // items, a right edge at 150 keeps first, and one at 80 moves to first + 1.
                    if (last - first >= 5) {
                        moveToPosition(mScrollView, first);
                        if (fistView.getRight() > mSingleDateWidth / 2) {
                            // The offset is the position minus the tab's total, for example
                            // position 10 with total 30 gives -20.
                            updateScrollView(first, first - getCurrentTotal());
                        } else {
                            updateScrollView(first + 1, first + 1 - getCurrentTotal());
                        }
                    } else {
                        updateScrollView(first, first - getCurrentTotal());
                    }
                }
            }
        });
    }

    /**
     * let the fragment of the current tab share its content
     */
    private void doShare(ShareUtil share) {
        switch (mCurrentIndex) {
            case 0:
                mSleepDayFragment.doShare(share);
                break;
            case 1:
                mSleepWeekFragment.doShare(share);
                break;
            case 2:
                mSleepMonthFragment.doShare(share);
                break;
        }
    }

    @Override
    protected void processClick(View v) {
        // An unknown id keeps the current index, but the pager, tabs and strip are still
        // refreshed.
        switch (v.getId()) {
            case R.id.tab_day:
                mCurrentIndex = 0;
                break;
            case R.id.tab_week:
                mCurrentIndex = 1;
                break;
            case R.id.tab_month:
                mCurrentIndex = 2;
                break;
            default:
                break;
        }
        mViewPager.setCurrentItem(mCurrentIndex);
        updateTabView();
        // Switching tabs resets the strip and the fragment to that tab's starting position.
        initDateView();
    }

    /**
     * get total by current date type
     */
    private int getCurrentTotal() {
        // Returns 0 if the index is outside 0 to 2.
        int currentTotal = 0;
        switch (mCurrentIndex) {
            case 0:
                currentTotal = mDayTotal;
                break;
            case 1:
                currentTotal = mWeekTotal;
                break;
            case 2:
                currentTotal = mMonthTotal;
                break;
        }
        return currentTotal;
    }

    /**
     * update data by specified index
     */
    private void updateFragment(int index) {
        // Only the fragment of the current tab is updated; the other tabs keep their last offset.
        switch (mCurrentIndex) {
            case 0:
                mSleepDayFragment.update(index);
                break;
            case 1:
                mSleepWeekFragment.update(index);
                break;
            case 2:
                mSleepMonthFragment.update(index);
                break;
            default:
                break;
        }
    }

    /**
     * update recycler view date
     **/
    private void updateScrollView(final int position, int index) {
        LogUtil.log("index = " + index);
        // The fragment is updated at once. The scroll is posted so it runs after any pending
        // layout, for example after setData changes the strip's items.
        updateFragment(index);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                moveToPosition(mScrollView, position);
            }
        });
    }

    /**
     * move specified position to the first element
     */
    public static void moveToPosition(RecyclerView listView, int n) {
        // The cast requires the list to use a LinearLayoutManager. The call puts item n at the
        // start edge with no offset, then sets stack-from-end on the manager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) listView.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(n, 0);
        linearLayoutManager.setStackFromEnd(true);
    }

}
