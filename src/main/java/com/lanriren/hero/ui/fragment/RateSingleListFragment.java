/*
 * Lists stored single heart-rate measurements and opens a heart report for a tapped entry.
 * initData runs LoadTask on the shared thread pool; its background step builds a HeartRateDAL and
 * queries it. The result reaches the adapter on the main thread only if the weakly held fragment
 * still exists, otherwise it is dropped. mEmptyView stands in for the list whenever the adapter
 * has no items.
 */
package com.lanriren.hero.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.UIHelper;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.db.sqlitedal.HeartRateDAL;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.adapter.HeartRateAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class RateSingleListFragment extends HomeBaseFragment {

    private TextView mEmptyView;

    private ListView mRateList;

    private HeartRateAdapter mAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();

        // Inflated without a parent, so the layout's root layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_rate_measure_list, null);
        initUI(view);
        return view;
    }

    private void initUI(View parent) {
        mRateList = (ListView) parent.findViewById(R.id.rate_list);
        mEmptyView = (TextView) parent.findViewById(R.id.empty_view);
        mAdapter = new HeartRateAdapter(getContext());
        // The ListView shows this view by itself whenever the adapter is empty, also while
        // loading.
        mRateList.setEmptyView(mEmptyView);
        mRateList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        new LoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread from onPostExecute, so the adapter can be updated directly.
     */
    private void onLoadComplete(List<HeartRate> heartRates) {
        mAdapter.setData(heartRates);
    }

    @Override
    protected void initListener() {
        mRateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();

                // Items that are not HeartRate instances fail the check below and are ignored.
                Object oo = adapter.getItem(position);

                if (oo instanceof HeartRate) {
                    HeartRate rate = (HeartRate) oo;
                    UIHelper.showHeartReport(getContext(), rate);
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Static nested task with only a weak link to the fragment, so an unfinished query does not
     * keep the fragment alive.
     */
    private static class LoadTask extends AsyncTask<Void, Void, List<HeartRate>> {
        private final WeakReference<RateSingleListFragment> mReference;

        public LoadTask(RateSingleListFragment fragment) {
            this.mReference = new WeakReference<>(fragment);
        }

        @Override
        protected List<HeartRate> doInBackground(Void... params) {
            // A new DAL is built for each load on the background thread, unlike
            // RateRealtimeListFragment, which passes in one DAL.
            HeartRateDAL dal = new HeartRateDAL();
            // Queries the range 0 to the current time, read once when the task runs.
            return dal.query(0, System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<HeartRate> heartRates) {
            RateSingleListFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onLoadComplete(heartRates);
            }
        }
    }
}
