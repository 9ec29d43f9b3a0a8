/*
 * Shows stored real-time rate records in a list and opens a report for a tapped row. initView
 * inflates the layout and wires the list, its adapter and an empty view. initData then starts a
 * LoadTask that queries the DAL off the main thread and hands the result to the adapter. initData,
 * initListener and onLoadComplete all use fields that only initView sets.
 */
package com.lanriren.band.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.db.sqlitedal.RealRateDAL;
import com.lanriren.band.ui.activity.RealRateReportActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.adapter.RealtimeRateAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class RateRealtimeListFragment extends HomeBaseFragment {

    private ListView mRealtimeList;
    private TextView mEmptyView;
    private RealtimeRateAdapter mAdapter;
    private RealRateDAL mRealRateDAL = new RealRateDAL();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_rate_real_list, null);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        mRealtimeList = (ListView) view.findViewById(R.id.real_list);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mAdapter = new RealtimeRateAdapter(getContext());
        // ListView shows this view in place of the list while the adapter has no items, so an
        // empty query result shows the empty text.
        mRealtimeList.setEmptyView(mEmptyView);
        mRealtimeList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The thread-pool executor lets this load run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        new LoadTask(RateRealtimeListFragment.this, mRealRateDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called on the main thread from onPostExecute; the list goes to the adapter unchanged.
     */
    private void onLoadComplete(List<RealRate> list){
        mAdapter.setData(list);
    }

    /**
     * Clicks routed here are ignored.
     */
    @Override
    protected void processClick(View v) {

    }

    /**
     * Static and holding only a weak reference, so a pending load does not keep a closed fragment
     * from being collected.
     */
    private static class LoadTask extends AsyncTask<Void, Void, List<RealRate>>{
        private final WeakReference<RateRealtimeListFragment> mReference;
        private final RealRateDAL mRealRateDAL;

        public LoadTask(RateRealtimeListFragment fragment, RealRateDAL dal) {
            mReference = new WeakReference<>(fragment);
            mRealRateDAL = dal;
        }

        @Override
        protected List<RealRate> doInBackground(Void... params) {
            // Asks for the span from epoch millisecond 0 up to now.
            long end = System.currentTimeMillis();
            return mRealRateDAL.query(0, end);
        }

        @Override
        protected void onPostExecute(List<RealRate> rateList) {
            // Null once the fragment has been collected, and then the loaded list is dropped.
            RateRealtimeListFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onLoadComplete(rateList);
            }
        }
    }

    @Override
    protected void initListener() {
        mRealtimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                // Skips rows whose item is null or not a RealRate.
                if (obj instanceof RealRate) {
                    RealRate rate = (RealRate) obj;
                    RealRateReportActivity.showRealRateReport(getContext(), rate);
                }
            }
        });
    }


}
