/*
 * Shows sleep history in three modes, day, week and month, each held by its own fragment in a
 * pager that cannot be swiped, together with a horizontal strip of date labels. mCurrentIndex (0
 * day, 1 week, 2 month) selects the pager page, the highlighted tab, the label list in the strip,
 * and the fragment that gets updates and share requests. When the strip stops scrolling, a label
 * is snapped to the start edge and its offset from the period total (label index minus total) is
 * passed to the active fragment. initData and initListener use views that initUI assigns, so
 * initUI must run first.
 */
package com.lanriren.band.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lanriren.band.R;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.DateAdapter;
import com.lanriren.band.ui.adapter.ODPagerAdapter;
import com.lanriren.band.ui.fragment.SleepDayFragment;
import com.lanriren.band.ui.fragment.SleepMonthFragment;
import com.lanriren.band.ui.fragment.SleepWeekFragment;
import com.lanriren.band.ui.view.MyViewPager;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description Sleep History List Activity
 */

public class SleepHistoryActivity extends HomeBaseActivity {
    private MyViewPager mViewPager;
    private int mCurrentIndex = 0;
    private ImageView[] mTabs;
    private List<Fragment> mFragments = new ArrayList<>();
    private ODPagerAdapter mFragmentAdapter;
    private TitleBar mTitleBar;
    private ShareUtil mShareUtil;

    //day picker view
    private RecyclerView mScrollView;
    private DateAdapter mDateAdapter;
    private int mSingleDateWidth;
    private int mDayTotal, mWeekTotal, mMonthTotal;

    private SleepDayFragment mSleepDayFragment;
    private SleepWeekFragment mSleepWeekFragment;
    private SleepMonthFragment mSleepMonthFragment;

    //fragment tags
    private static final String SLEEP_DAY_FRAGMENT_TAG = "sleep_day_fragment_tag";
    private static final String SLEEP_WEEK_FRAGMENT_TAG = "sleep_week_fragment_tag";
    private static final String SLEEP_MONTH_FRAGMENT_TAG = "sleep_month_fragment_tag";

    //labels
    private List<Map<String, Object>> mDayList;
    private List<Map<String, Object>> mWeekList;
    private List<Map<String, Object>> mMonthList;

    /**
     * The three period counts are read once at construction and stay fixed for this activity's
     * life. The label lists and every offset sent to the fragments are built from them.
     */
    public SleepHistoryActivity() {
        mMonthTotal = DateUtils.getTotalMonth();
        mWeekTotal = DateUtils.getTotalWeek();
        mDayTotal = DateUtils.getTotalDay();
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_sleep_history_detail);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTabs = new ImageView[]{
                (ImageView) findViewById(R.id.tab_day),
                (ImageView) findViewById(R.id.tab_week),
                (ImageView) findViewById(R.id.tab_month)
        };
        mViewPager = (MyViewPager) findViewById(R.id.fragment_container);
        mFragmentAdapter = new ODPagerAdapter(getSupportFragmentManager());

        mScrollView = (RecyclerView) findViewById(R.id.date_scroller);
        // Each date cell is one fifth of the screen width, so five labels fill the strip. The
        // scroll listener uses half of this width to decide which label to snap to.
        mSingleDateWidth = getResources().getDisplayMetrics().widthPixels / 5;
        mDateAdapter = new DateAdapter(this, mSingleDateWidth);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mScrollView.setLayoutManager(manager);
        mScrollView.setAdapter(mDateAdapter);
        mShareUtil = new ShareUtil(this);
    }

    /**
     * Loads the label list for the current mode and scrolls the strip to position total - 2, while
     * the fragment is given offset -3. For example, with a day total of 30, position 28 is
     * scrolled to and the day fragment gets update(-3).
     */
    private void initDateView() {
        int position;
        switch (mCurrentIndex) {
            case 0:
                mDateAdapter.setData(mDayList);
                position = mDayTotal - 2;
                updateScrollView(position, -3);
                break;
            case 1:
                mDateAdapter.setData(mWeekList);
                position = mWeekTotal - 2;
                updateScrollView(position, -3);
                break;
            case 2:
                mDateAdapter.setData(mMonthList);
                position = mMonthTotal - 2;
                updateScrollView(position, -3);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // The order matters here. The pager adapter takes mFragments, so the fragments must exist
        // first. initDateView reads the label lists and calls update on a fragment, so the labels
        // and fragments must both be ready before it runs.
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
     * Reuses any fragment already registered under its tag, as after recreation, so that no
     * duplicate is added. Each fragment is added to the pager container and then hidden.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Clearing first keeps the list at exactly three entries if this runs again.
        mFragments.clear();
        mSleepDayFragment = (SleepDayFragment) fragmentManager.findFragmentByTag(SLEEP_DAY_FRAGMENT_TAG);
        if (mSleepDayFragment == null) {
            mSleepDayFragment = new SleepDayFragment();
            fragmentTransaction.add(R.id.fragment_container, mSleepDayFragment, SLEEP_DAY_FRAGMENT_TAG);
        }
        mFragments.add(mSleepDayFragment);
        fragmentTransaction.hide(mSleepDayFragment);

        mSleepWeekFragment = (SleepWeekFragment) fragmentManager.findFragmentByTag(SLEEP_WEEK_FRAGMENT_TAG);
        if (mSleepWeekFragment == null) {
            mSleepWeekFragment = new SleepWeekFragment();
            fragmentTransaction.add(R.id.fragment_container, mSleepWeekFragment, SLEEP_WEEK_FRAGMENT_TAG);
        }
        mFragments.add(mSleepWeekFragment);
        fragmentTransaction.hide(mSleepWeekFragment);

        mSleepMonthFragment = (SleepMonthFragment) fragmentManager.findFragmentByTag(SLEEP_MONTH_FRAGMENT_TAG);
        if (mSleepMonthFragment == null) {
            mSleepMonthFragment = new SleepMonthFragment();
            fragmentTransaction.add(R.id.fragment_container, mSleepMonthFragment, SLEEP_MONTH_FRAGMENT_TAG);
        }
        mFragments.add(mSleepMonthFragment);
        fragmentTransaction.hide(mSleepMonthFragment);

        // commitAllowingStateLoss does not throw if the state has already been saved.
        // executePendingTransactions then applies the transaction at once, so the fragments are
        // attached before initDateView updates one of them.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    private void initViewPager() {
        mViewPager.setAdapter(mFragmentAdapter);
        mFragmentAdapter.updateData(mFragments);
        // Swiping is disabled, so only the tab clicks in processClick change the mode.
        mViewPager.setCanScroll(false);
        mViewPager.setCurrentItem(mCurrentIndex);
        updateTabView();
    }

    private void updateTabView() {
        for (int i = 0; i < mTabs.length; i++) {
            if (mCurrentIndex == i) {
                mTabs[i].setSelected(true);
            } else {
                mTabs[i].setSelected(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity through showHeyFragment with argument 1 and then ends
        // this screen. The title bar's left image goes through here as well.
        MainActivity.showHeyFragment(SleepHistoryActivity.this, 1);
        finish();
    }

    @Override
    public void initListener() {
        for (ImageView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }

            @Override
            public void onRightImageClick() {
                // Repeated quick taps are ignored. A share happens only with a network connection:
                // a screenshot is taken first, then the current mode's fragment shares it.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (NetworkUtil.isNetworkConnected(SleepHistoryActivity.this)) {
                        ImageUtil.snapShotWithoutStatusBar(SleepHistoryActivity.this);
                        doShare(mShareUtil);
                    } else {
                        showToast(R.string.net_timeout_toast);
                    }
                }
            }
        });
        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Snapping happens only once the strip comes to rest, not while it is still
                // moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View firstChild = mScrollView.getChildAt(0);
                    View lastChild = mScrollView.getChildAt(mScrollView.getChildCount() - 1);
                    // index is the adapter position of the first attached cell. show is the span
                    // from that cell to the last attached one.
                    int index = mScrollView.getChildLayoutPosition(firstChild);
                    int show = mScrollView.getChildLayoutPosition(lastChild) - index;
                    // A span of 5 or more means six cells are attached, so the first one is only
                    // partly visible. If more than half of it shows, it is kept; otherwise the
                    // next cell is used. For example, with 1080 px the cell is 216: a right edge
                    // of 150 exceeds 108 and keeps index, while a right edge of 80 moves to index
                    // + 1.
                    if (show >= 5) {
                        moveToPosition(mScrollView, index);
                        if (firstChild.getRight() > (mSingleDateWidth / 2)) {
                            // The offset passed on is the position minus the total. With 30 days
                            // and index 27, the fragment gets update(-3).
                            updateScrollView(index, index - getCurrentTotal());
                        } else {
                            // 右移一位，跳过第一个view
                            updateScrollView(index + 1, index + 1 - getCurrentTotal());
                        }
                    } else {
                        // When fewer cells are attached, as near the end of the list, the first
                        // cell is reported without snapping.
                        updateScrollView(index, index - getCurrentTotal());
                    }
                }
            }

        });
    }

    private void doShare(ShareUtil shareUtil) {
        switch (mCurrentIndex) {
            case 0:
                mSleepDayFragment.doShare(shareUtil);
                break;
            case 1:
                mSleepWeekFragment.doShare(shareUtil);
                break;
            case 2:
                mSleepMonthFragment.doShare(shareUtil);
                break;
            default:
                break;

        }
    }

    @Override
    protected void processClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_day) {
            mCurrentIndex = 0;
        } else if (id == R.id.tab_week) {
            mCurrentIndex = 1;
        } else if (id == R.id.tab_month) {
            mCurrentIndex = 2;
        }
        mViewPager.setCurrentItem(mCurrentIndex);
        updateTabView();
        initDateView();
    }

    /**
     * Returns 0 for an index outside 0..2.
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
            default:
                break;

        }
        return total;
    }

    /**
     * Sends the offset to the fragment of the current mode only; the other two keep their last
     * value.
     */
    private void updateFragment(int index) {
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
     * The fragment is updated at once. The scroll is posted so that it runs after pending layout,
     * such as the adapter refresh from setData in initDateView.
     */
    private void updateScrollView(final int position, int index) {
        Log.i("Jxr35", "index = " + index);
        updateFragment(index);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                moveToPosition(mScrollView, position);
            }
        });
    }

    //将第x个item移动到recycleview的顶部
    public static void moveToPosition(RecyclerView recyclerView, int n) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //将n显示在recycleview顶部
        linearLayoutManager.scrollToPositionWithOffset(n, 0);
        linearLayoutManager.setStackFromEnd(true);
    }

}
