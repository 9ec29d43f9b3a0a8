/*
 * Shows one finished workout, identified by a display id from the intent, as two fragments in a
 * pager that cannot be swiped: a trace tab and a detail tab, switched by tapping TextView tabs.
 * Both fragments receive the id, and the trace fragment also gets a listener it can use to set the
 * title text. The share button asks the current tab's fragment to cache a bitmap; when that
 * completes, ShareUtil shares the run. Without a network connection a toast is shown instead.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.third.ShareUtil;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.ODPagerAdapter;
import com.lanriren.band.ui.fragment.RunningDetailFragment;
import com.lanriren.band.ui.fragment.RunningTraceFragment;
import com.lanriren.band.ui.view.MyViewPager;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class RunningDetailActivity extends HomeBaseActivity {

    private TitleBar mTitleBar;

    private static final String DISPLAY_ID = "display_id";

    /**
     * Set to -1 by parseIntent when the intent carries no id.
     */
    private long mDisplayId;

    private static final String TRACE_FRAGMENT_TAG = "trace_fragment";

    private static final String DETAIL_FRAGMENT_TAG = "detail_fragment";

    private RunningTraceFragment mRunningTraceFragment;

    private RunningDetailFragment mRunningDetailFragment;

    /**
     * Index 0 is the trace tab and 1 the detail tab, matching mCurrentIndex and the order of
     * mFragments.
     */
    private TextView[] mTabs;
    private MyViewPager mViewPager;
    private ODPagerAdapter mAdapter;

    private int mCurrentIndex = 0;

    private List<Fragment> mFragments = new ArrayList<>();
    private ShareUtil mShareUtil;

    public static void showDetail(Context context, long id) {
        Intent intent = new Intent(context, RunningDetailActivity.class);
        intent.putExtra(DISPLAY_ID, id);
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
        // Swiping is disabled, so only the tabs change the page.
        mViewPager.setCanScroll(false);

        mShareUtil = new ShareUtil(this);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            parseIntent(getIntent());
        }

        // The fragments are built first so the adapter receives the filled list.
        initFragments();

        initViewPager();
    }

    private void parseIntent(Intent intent) {
        mDisplayId = intent.getLongExtra(DISPLAY_ID, -1);
    }

    private void updateTabView() {
        // Moves the pager, then colours the selected tab white on white background and the others
        // with the unselected colours.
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
        mAdapter.updateData(mFragments);
        updateTabView();
    }

    private void initFragments() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // Cleared so that a repeated call does not add each fragment twice.
        mFragments.clear();

        mRunningTraceFragment = (RunningTraceFragment) manager.findFragmentByTag(TRACE_FRAGMENT_TAG);
        if (mRunningTraceFragment == null) {
            mRunningTraceFragment = new RunningTraceFragment();
            trans.add(R.id.fragment_container, mRunningTraceFragment, TRACE_FRAGMENT_TAG);
        }
        // The id and listener are set on both new and restored fragments, so a recreated activity
        // feeds its current id to the reused instance.
        mRunningTraceFragment.setInit(mListener, mDisplayId);
        mFragments.add(mRunningTraceFragment);
        trans.hide(mRunningTraceFragment);

        mRunningDetailFragment = (RunningDetailFragment) manager.findFragmentByTag(DETAIL_FRAGMENT_TAG);
        if (mRunningDetailFragment == null) {
            mRunningDetailFragment = new RunningDetailFragment();
            trans.add(R.id.fragment_container, mRunningDetailFragment, DETAIL_FRAGMENT_TAG);
        }
        mRunningDetailFragment.setDisplayId(mDisplayId);
        mFragments.add(mRunningDetailFragment);
        trans.hide(mRunningDetailFragment);

        // Executed at once so both fragments exist before initViewPager hands them to the adapter.
        trans.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public interface UpdateListener {
        void updateTitle(String title);
    }

    /**
     * Passed to the trace fragment so it can set the title bar text.
     */
    private final UpdateListener mListener = new UpdateListener() {

        @Override
        public void updateTitle(String title) {
            mTitleBar.setTitleText(title);
        }
    };


    @Override
    public void initListener() {
        for (TextView view : mTabs) {
            view.setOnClickListener(this);
        }

        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {

            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
                // A fast second tap is ignored so two shares are not started.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (NetworkUtil.isNetworkConnected(RunningDetailActivity.this)) {
                    // The snapshot comes from the fragment of the visible tab.
                    if (mCurrentIndex == 0) {
                        mRunningTraceFragment.cacheBitmap(mCacheBitmapListener);
                    } else {
                        mRunningDetailFragment.cacheBitmap(mCacheBitmapListener);
                    }
                } else {
                    showToast(R.string.net_timeout_toast);
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tab_trace:
                mCurrentIndex = 0;
                break;
            case R.id.tab_detail:
                mCurrentIndex = 1;
                break;
            // Other ids keep the current index but still refresh the tabs.
            default:
                break;
        }

        updateTabView();
    }

    public interface SnapshotListener {
        void onSnapshotComplete();
    }

    /**
     * Shares only after the fragment reports its bitmap is cached.
     */
    private final SnapshotListener mCacheBitmapListener = new SnapshotListener() {

        @Override
        public void onSnapshotComplete() {
            mShareUtil.shareRun();
        }
    };
}
