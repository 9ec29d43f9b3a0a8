/*
 * Shows a finished session, identified by a display id from the intent, as a trace tab and a
 * detail tab. Both fragments are found by tag or created, given the id, and placed into a pager
 * whose swiping is turned off, so only tab clicks change the page through processClick and
 * updateTabView. The trace fragment gets UpdateListener so it can set the title. The title bar's
 * right image asks the fragment on the current tab to cache a bitmap, and sharing through
 * ShareUtil starts when SnapshotListener fires.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.third.ShareUtil;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.adapter.ODPagerAdapter;
import com.lanriren.hero.ui.fragment.RunningDetailFragment;
import com.lanriren.hero.ui.fragment.RunningTraceFragment;
import com.lanriren.hero.ui.view.MyViewPager;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.CommonUtils;
import com.lanriren.hero.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class RunningDetailActivity extends HomeBaseActivity {

    private static final String DISPLAY_ID = "display_id";
    private static final String TRACE_FRAGMENT_TAG = "trace_fragment";
    private static final String DETAIL_FRAGMENT_TAG = "detail_fragment";
    /**
     * Index 0 is the trace tab and 1 the detail tab, the same order as mFragments and the pager
     * pages.
     */
    private TextView[] mTabs;
    private int mCurrentIndex = 0;
    private TitleBar mTitleBar;
    private MyViewPager mViewPager;
    private ODPagerAdapter mAdapter;
    /**
     * Filled by initFragments in tab order, then handed to the pager adapter.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private RunningTraceFragment mRunningTraceFragment;
    private RunningDetailFragment mRunningDetailFragment;
    private long mDisplayId;
    private ShareUtil mShareUtil;

    public static void showDetail(Context context, long displayId) {
        Intent intent = new Intent(context, RunningDetailActivity.class);
        intent.putExtra(DISPLAY_ID, displayId);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_run_detail);
        mTabs = new TextView[2];
        mTabs[0] = (TextView) findViewById(R.id.tab_trace);
        mTabs[1] = (TextView) findViewById(R.id.tab_detail);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mViewPager = (MyViewPager) findViewById(R.id.fragment_container);
        mViewPager.setCanScroll(false);
        mShareUtil = new ShareUtil(this);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            parseIntent(getIntent());
        }
        initFragments();
        initViewPager();
    }

    private void parseIntent(Intent intent) {
        // A missing extra leaves -1, which is passed on to both fragments unchanged.
        mDisplayId = intent.getLongExtra(DISPLAY_ID, -1);
    }

    private void updateTabView(){
        // Moves the pager first, then gives the selected tab the select text color on white and
        // every other tab the unselect colors.
        mViewPager.setCurrentItem(mCurrentIndex);
        for (int i = 0; i < mTabs.length; i++) {
            if (mCurrentIndex == i) {
                mTabs[i].setTextColor(getResources().getColor(R.color.tab_select_color));
                mTabs[i].setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                mTabs[i].setTextColor(getResources().getColor(R.color.tab_unselect_color));
                mTabs[i].setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            }
        }
    }

    private void initViewPager() {
        mAdapter = new ODPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The adapter gets the fragment list after it is set on the pager; updateTabView then
        // shows page mCurrentIndex, 0 on first launch.
        mAdapter.updateData(mFragments);
        updateTabView();
    }

    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Cleared so that a repeated call does not append the fragments twice.
        mFragments.clear();

        // Fragments restored by tag are reused rather than added again; both branches then pass in
        // this activity's listener and display id.
        mRunningTraceFragment = (RunningTraceFragment) fragmentManager.findFragmentByTag(TRACE_FRAGMENT_TAG);
        if (mRunningTraceFragment == null) {
            mRunningTraceFragment = new RunningTraceFragment();
            transaction.add(R.id.fragment_container, mRunningTraceFragment, TRACE_FRAGMENT_TAG);
        }
        mRunningTraceFragment.setInit(mListener, mDisplayId);
        mFragments.add(mRunningTraceFragment);
        transaction.hide(mRunningTraceFragment);

        mRunningDetailFragment = (RunningDetailFragment) fragmentManager.findFragmentByTag(DETAIL_FRAGMENT_TAG);
        if (mRunningDetailFragment == null) {
            mRunningDetailFragment = new RunningDetailFragment();
            transaction.add(R.id.fragment_container, mRunningDetailFragment, DETAIL_FRAGMENT_TAG);
        }
        mRunningDetailFragment.setDisplayId(mDisplayId);
        mFragments.add(mRunningDetailFragment);
        transaction.hide(mRunningDetailFragment);

        // Both fragments are added hidden in one transaction, executed at once so they are
        // attached before initViewPager runs.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void initListener() {
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
                // Repeated fast taps are ignored, and with no network a toast is shown instead of
                // starting a share.
                if (!CommonUtils.isFastDoubleClick()) {
                    if(NetworkUtil.isNetworkConnected(RunningDetailActivity.this)) {
                        // The snapshot is taken from whichever tab is visible; sharing starts only
                        // in onSnapshotComplete.
                        if (mCurrentIndex == 0) {
                            mRunningTraceFragment.cacheBitmap(mCacheBitmapListener);
                        } else {
                            mRunningDetailFragment.cacheBitmap(mCacheBitmapListener);
                        }
                    }else{
                        showToast(R.string.network_not_connected);
                    }
                }
            }
        });
    }

    @Override
    protected void processClick(View view) {
        // Other view ids leave the index unchanged but still refresh the tabs.
        switch (view.getId()) {
            case R.id.tab_trace:
                mCurrentIndex = 0;
                break;
            case R.id.tab_detail:
                mCurrentIndex = 1;
                break;
        }
        updateTabView();
    }

    private final UpdateListener mListener = new UpdateListener() {
        @Override
        public void updateTitle(String title) {
            mTitleBar.setTitleText(title);
        }
    };

    private final SnapshotListener mCacheBitmapListener = new SnapshotListener() {

        @Override
        public void onSnapshotComplete() {
            mShareUtil.shareRun();
        }
    };

    public interface UpdateListener{
        public void updateTitle(String title);
    }

    public interface SnapshotListener{
        public void onSnapshotComplete();
    }
}
