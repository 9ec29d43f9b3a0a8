/*
 * Shows a health history screen with day, week and month tabs, each backed by its own fragment in
 * a non-swipeable pager, above a horizontal strip of date labels. The selected tab index
 * mCurrentIndex picks the fragment, the label list and the period total used everywhere. initData
 * builds the fragments first, then the pager, the label lists and finally the strip, since the
 * strip's first update calls into the fragments. When the strip settles after a scroll, its
 * leftmost label is snapped to the edge, and the chosen position minus the period total becomes a
 * negative data index passed to the current fragment.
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
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.DateAdapter;
import com.lanriren.band.ui.adapter.ODPagerAdapter;
import com.lanriren.band.ui.fragment.HealthDayFragment;
import com.lanriren.band.ui.fragment.HealthMonthFragment;
import com.lanriren.band.ui.fragment.HealthWeekFragment;
import com.lanriren.band.ui.view.MyViewPager;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealthHistoryActivity extends HomeBaseActivity {
    private HealthDayFragment mHealthDayFragment;
    private HealthWeekFragment mHealthWeekFragment;
    private HealthMonthFragment mHealthMonthFragment;
    /**
     * These tags let initFragments find fragments the FragmentManager already holds, such as after
     * the activity is recreated, instead of adding a second copy.
     */
    private static final String HEALTH_DAY_FRAGMENT_TAG = "health_day_fragment_tag";
    private static final String HEALTH_WEEK_FRAGMENT_TAG = "health_week_fragment_tag";
    private static final String HEALTH_MONTH_FRAGMENT_TAG = "health_month_fragment_tag";

    // tab
    private TextView [] mTabs;
    // 内容区域
    private MyViewPager mViewPager;
    private ODPagerAdapter mFragmentAdapter;

    /**
     * Selected tab: 0 day, 1 week, 2 month. Any other value makes getCurrentTotal return 0, and
     * the switch statements then do nothing.
     */
    private int mCurrentIndex = 0;
    // fragment
    private List<Fragment> mFragments = new ArrayList<>();

    private TitleBar mTitleBar;

    // scrollview
    private RecyclerView mScrollView;
    private DateAdapter mDateAdapter;
    private List<Map<String, Object>> mDayList;
    private List<Map<String, Object>> mWeekList;
    private List<Map<String, Object>> mMonthList;

    /**
     * Width of one date label, a fifth of the screen width, so five labels fill the strip; a 1080
     * px wide screen gives 216 px per label.
     */
    private int mSingleDateWidth;

    // totals
    private int mMonthTotal = DateUtils.getTotalMonth();
    /**
     * These counts, like mMonthTotal above, are read once when the activity is constructed. They
     * size the label lists and are subtracted from strip positions to get data indexes.
     */
    private int mWeekTotal = DateUtils.getTotalWeek();
    private int mDayTotal = DateUtils.getTotalDay();

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_health_history_detail);
        mTitleBar = findViewById(R.id.title_bar);
        mTabs = new TextView[]{findViewById(R.id.tab_day), findViewById(R.id.tab_week), findViewById(R.id.tab_month)};
        mViewPager = findViewById(R.id.fragment_container);
        mFragmentAdapter = new ODPagerAdapter(getSupportFragmentManager());
        mScrollView = findViewById(R.id.date_scroller);
        mSingleDateWidth = getResources().getDisplayMetrics().widthPixels/5;
        mDateAdapter = new DateAdapter(HealthHistoryActivity.this, mSingleDateWidth);

        // Horizontal layout so the date labels scroll sideways; moveToPosition casts this manager
        // back to LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mScrollView.setLayoutManager(linearLayoutManager);
        mScrollView.setAdapter(mDateAdapter);
    }

    /**
     * Loads the current tab's labels into the strip and starts at position total - 2 with data
     * index -3. With 30 days, position 28 goes to the left edge and the day fragment is asked for
     * index -3.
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
        }
    }

    @Override
    public void initData() {
        // Fragments must exist before the pager adapter receives them, and the label lists before
        // initDateView, which also calls update on a fragment.
        initFragments();
        // viewpager
        initViewPager();
        // label data
        initLabelData();
        // init date view type
        initDateView();
    }

    private void initLabelData () {
        mDayList = DateUtils.getDayLabelList(this, mDayTotal);
        mWeekList = DateUtils.getWeekLabelList(this, mWeekTotal);
        mMonthList = DateUtils.getMonthLabelList(this, mMonthTotal);
    }

    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Cleared so that a repeated call does not append a second set of fragments.
        mFragments.clear();
        mHealthDayFragment = (HealthDayFragment) fm.findFragmentByTag(HEALTH_DAY_FRAGMENT_TAG);
        if (mHealthDayFragment == null) {
            mHealthDayFragment = new HealthDayFragment();
            ft.add(R.id.fragment_container, mHealthDayFragment, HEALTH_DAY_FRAGMENT_TAG);
        }
        mFragments.add(mHealthDayFragment);
        ft.hide(mHealthDayFragment);
        mHealthWeekFragment = (HealthWeekFragment) fm.findFragmentByTag(HEALTH_WEEK_FRAGMENT_TAG);
        if (mHealthWeekFragment == null) {
            mHealthWeekFragment = new HealthWeekFragment();
            ft.add(R.id.fragment_container, mHealthWeekFragment, HEALTH_WEEK_FRAGMENT_TAG);
        }
        mFragments.add(mHealthWeekFragment);
        ft.hide(mHealthWeekFragment);
        mHealthMonthFragment = (HealthMonthFragment) fm.findFragmentByTag(HEALTH_MONTH_FRAGMENT_TAG);
        if (mHealthMonthFragment == null) {
            mHealthMonthFragment = new HealthMonthFragment();
            ft.add(R.id.fragment_container, mHealthMonthFragment, HEALTH_MONTH_FRAGMENT_TAG);
        }
        mFragments.add(mHealthMonthFragment);
        ft.hide(mHealthMonthFragment);
        ft.commitAllowingStateLoss();
        // Runs the transaction at once, so the fragments are attached before the pager adapter
        // receives them.
        fm.executePendingTransactions();
    }

    private void initViewPager() {
        // set adapter
        mViewPager.setAdapter(mFragmentAdapter);
        mFragmentAdapter.updateData(mFragments);
        // Swiping is turned off; pages change only through setCurrentItem in processClick.
        mViewPager.setCanScroll(false);
        mViewPager.setCurrentItem(mCurrentIndex);
        updateTabView();

    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity's fragment with argument 2 and then closes this screen.
        MainActivity.showHeyFragment(HealthHistoryActivity.this, 2);
        finish();
    }

    private void updateTabView() {
        for (int i = 0; i < mTabs.length; i++) {
            if (mCurrentIndex == i) {
                mTabs[i].setTextColor(getResources().getColor(R.color.app_accent));
                mTabs[i].setBackgroundResource(R.drawable.dr_history_tab_select);
            } else {
                mTabs[i].setTextColor(getResources().getColor(R.color.white));
                mTabs[i].setBackgroundResource(R.drawable.dr_history_health_tab_unselect);
            }
        }
    }

    @Override
    public void initListener() {
        // The activity itself is the click listener for all three tabs.
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setOnClickListener(this);
        }
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }

            @Override
            public void onRightImageClick() {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
            }
        });

        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only once scrolling stops, so the fragment is not updated on every
                // intermediate frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // get first view and last view
                    View fistView = mScrollView.getChildAt(0);
                    View lastView = mScrollView.getChildAt(mScrollView.getChildCount() - 1);
                    int first = mScrollView.getChildLayoutPosition(fistView);
                    int last = mScrollView.getChildLayoutPosition(lastView);

                    // With at least five positions between the first and last visible labels, the
                    // first label is aligned to the left edge. It is kept if more than half of it
                    // was still visible; otherwise the next label is chosen. Example with width
                    // 216 and 30 days: first 25 with right edge 150 > 108 keeps 25 (index -5),
                    // while right edge 80 moves to 26 (index -4).
                    if (last - first >= 5) { // count should more than five
                        // update the position of first date view
                        moveToPosition(mScrollView, first);
                        // check first is more than 1/2
                        if (fistView.getRight() > mSingleDateWidth / 2) {
                            updateScrollView(first, first - getCurrentTotal());
                        } else {
                           updateScrollView(first + 1, (first + 1) - getCurrentTotal());
                        }
                    } else {
                        // With a shorter visible span, the first position is used unchanged.
                        updateScrollView(first, first - getCurrentTotal());
                    }
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tab_day: {
                mCurrentIndex = 0;
            } break;
            case R.id.tab_week: {
                mCurrentIndex = 1;
            } break;
            case R.id.tab_month: {
                mCurrentIndex = 2;
            } break;
        }
        // set select position
        mViewPager.setCurrentItem(mCurrentIndex);
        // update tabs
        updateTabView();
        // Reloads the strip with the new tab's labels and resets it to that tab's starting
        // position.
        initDateView();
    }
    /**
     * Returns the period count for the current tab, or 0 for an index outside 0-2.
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
     * Forwards the data index only to the fragment of the selected tab.
     */
    private void updateFragment(int dataIndex) {
        switch (mCurrentIndex) {
            case 0:
                mHealthDayFragment.update(dataIndex);
                break;
            case 1:
                mHealthWeekFragment.update(dataIndex);
                break;
            case 2:
                mHealthMonthFragment.update(dataIndex);
                break;
            default:
                break;
        }
    }


    /**
     * The fragment is updated right away. The scroll is posted to the view's message queue so it
     * runs after the current pass, once the adapter's new data can be laid out.
     */
    private void updateScrollView(final int position, int dataIndex) {
        LogUtil.log("index = " + dataIndex);
        updateFragment(dataIndex);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                moveToPosition(mScrollView, position);
            }
        });
    }

    /**
     * Puts item n flush with the start of the strip at zero offset and sets stack-from-end. The
     * RecyclerView must use a LinearLayoutManager, or the cast fails.
     */
    public static void moveToPosition(RecyclerView recyclerView, int n) {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(n, 0);
        mLayoutManager.setStackFromEnd(true);
    }
}
