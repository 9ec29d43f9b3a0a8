/*
 * Shows sport records from a band in a pull-to-refresh list and keeps that list in step with the
 * device. A pull calls onRefresh, which picks a path by connection and device features: the newer
 * sport interface through SportPlusFuturePresenter, the older record sync through
 * SportPlusDetailsPresenter, or only the locally stored data. Device syncs disable the host's
 * listener and arm a 10-second timeout on a main-thread handler. Either obtainSportPlusComplete or
 * the timeout ends the refresh and re-enables the listener. Loaded caches from both presenters
 * reach the same adapter through the two onLoad callbacks.
 */
package com.lanriren.band.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.lanriren.band.R;
import com.lanriren.band.cache.SportPlusCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.mvp.presenter.SportPlusDetailsPresenter;
import com.lanriren.band.mvp.presenter.SportPlusFuturePresenter;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.adapter.SportPlusAdapter;
import com.lanriren.band.ui.view.SportLayoutManager;
import com.lanriren.bandapi.sport.SportPlusEntity;
import com.lanriren.nble.base.BleOperateManager;

import java.util.List;

public class HeySportPlusFragment extends HomeBaseFragment implements SportPlusDetailsPresenter.SportPlusDetailsView, SportPlusFuturePresenter.SportPlusFutureView {

    @BindView(R.id.sport_list)
    RecyclerView mSportList;
    @BindView(R.id.refresh_layout)
    XRefreshView mXRefreshView;

    private SportPlusAdapter mAdapter;
    private SportPlusDetailsPresenter mSportPresenter;
    private SportPlusFuturePresenter mSportPlusPresenter;

    /**
     * Host callback that is disabled while a band sync runs and re-enabled when it ends;
     * setInitListener must be called before a refresh takes a device path, since it is used there
     * without a null check.
     */
    private MainActivity.RequestListener mSyncBleListener;
    /**
     * Bound to the main looper so mTimeOut runs on the UI thread, where the refresh view may be
     * touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires 10 seconds after a device sync starts unless obtainSportPlusComplete cancels it first;
     * the null check skips the work once mXRefreshView has been cleared by unbinding.
     */
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mXRefreshView != null) {
                mXRefreshView.stopRefresh();
                mSyncBleListener.onEnable();
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_hey_sport_plus, container, false);
        ButterKnife.bind(this, view);
        initUIView();
        return view;
    }

    private void initUIView() {
        mAdapter = new SportPlusAdapter(getContext());
        mSportList.setLayoutManager(new SportLayoutManager(getContext()));
        mSportList.setAdapter(mAdapter);
        // Only pull-down refresh is enabled and pull-up loading is off, so onRefresh is the one
        // entry point from the gesture.
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
    }

    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh(boolean isPullDown) {
            Log.i("Jxr35", "=======onRefresh.. isConnected: "+BleOperateManager.getInstance(getActivity()).isConnected());
            Log.i("Jxr35", "=======onRefresh.. isSupportSportV2: "+ DeviceFeatures.isSupportSportV2());
            Log.i("Jxr35", "=======onRefresh.. isSupportSport: "+ DeviceFeatures.isSupportSport());

            // When the band is not connected, or supports neither sport interface, the refresh
            // stops at once and the list is filled from local data alone.
            if (checkBleConnected()) {
                if (DeviceFeatures.isSupportSportV2()) { // 1.优先查看是否支持新的运动接口
                    mSyncBleListener.onUnEnable();
                    mSportPlusPresenter.start();
                    // Removing any pending timeout before posting keeps at most one armed, so a
                    // second pull restarts the full 10 000 ms window instead of stacking two.
                    mHandler.removeCallbacks(mTimeOut);
                    mHandler.postDelayed(mTimeOut, 10 * 1000);
                } else if (DeviceFeatures.isSupportSport()) { // 2.其次查看是否支持旧版运动记录
                    mSyncBleListener.onUnEnable();
                    // The older path asks the band for records using the sync time kept in
                    // AppConfig.
                    mSportPresenter.obtainBandSport(AppConfig.getSyncBandSportTime());
                    mHandler.removeCallbacks(mTimeOut);
                    mHandler.postDelayed(mTimeOut, 10 * 1000);
                } else {
                    mXRefreshView.stopRefresh();
                    mSportPlusPresenter.loadLocalSportPlusData();
                }
            } else {
                mXRefreshView.stopRefresh();
                mSportPlusPresenter.loadLocalSportPlusData();
            }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            // 下拉时把头部各子控件的背景设为窗口背景色
            setNewBackground(mXRefreshView);
        }
    };

    /**
     * Paints every direct child with the window background, but recurses only into header and
     * footer children, so other nested groups keep their descendants' backgrounds; it runs on
     * every header move, so the repaint repeats throughout a pull.
     */
    private void setNewBackground(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setBackgroundColor(getResources().getColor(R.color.window_bg));
            if (child instanceof XRefreshViewHeader||child instanceof XRefreshViewFooter){
                setNewBackground((ViewGroup)child);
            }
        }
    }

    /**
     * Reloads the list from local storage without touching the band, the refresh view or the
     * timeout.
     */
    public void xRefreshViewStartRefresh(){
        mSportPlusPresenter.loadLocalSportPlusData();
    }

    @Override
    protected void initData() {
        // Both presenters are created here and are used by onRefresh and the callbacks, so a
        // refresh must not arrive before this runs; local data loads right away so the list fills
        // before any sync.
        mSportPresenter = new SportPlusDetailsPresenter(this);
        mSportPresenter.loadNetworkSportPlusData();
        mSportPlusPresenter = new SportPlusFuturePresenter(this);
        mSportPlusPresenter.loadLocalSportPlusData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pending timeout keeps it from firing after the view is gone.
        mHandler.removeCallbacks(mTimeOut);
        super.onDestroyView();
    }

    @Override
    public void obtainSportFutureSummary(List<SportPlusEntity> cachesList) {
    }

    @Override
    public void obtainSportFutureDetails(List<SportPlusEntity> cachesList) {
    }

    @Override
    public void obtainSportFutureFailure() {
    }

    /**
     * Ends a device sync by reloading stored records, cancelling the timeout, re-enabling the host
     * and stopping the spinner; an exception from any step is printed and swallowed, and the steps
     * after it are skipped.
     */
    @Override
    public void obtainSportPlusComplete() {
        try {
            mSportPlusPresenter.loadLocalSportPlusData();
            mHandler.removeCallbacks(mTimeOut);
            mSyncBleListener.onEnable();
            mXRefreshView.stopRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void obtainSportPlusFailure() {
    }

    /**
     * After a successful sync only the list is reloaded; ending the refresh is left to
     * obtainSportPlusComplete or the timeout.
     */
    @Override
    public void onSyncSportPlusSuccess() {
        mSportPlusPresenter.loadLocalSportPlusData();
    }

    @Override
    public void onLoadSportPlusSuccess(List<SportPlusCache> cachesList) {
        mAdapter.setData(cachesList);
    }

    @Override
    public void onLoadSportFutureSuccess(List<SportPlusCache> cachesList) {
        mAdapter.setData(cachesList);
    }

    public void setInitListener(MainActivity.RequestListener listener) {
        mSyncBleListener = listener;
    }
}
