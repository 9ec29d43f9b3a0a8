/*
 * Lists stored real-time rate records, loaded off the main thread, and opens a report for a tapped
 * record. initData starts a LoadTask that queries RealRateDAL in the background and hands the list
 * back through onLoadComplete. The ListView shows mEmptyView while the adapter holds no items.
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
import com.lanriren.band.ui.adapter.RealTimeRateAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class RateListRealTimeFragment extends HomeBaseFragment {

    private ListView mRealTimeList;
    private TextView mEmptyView;
    private RealTimeRateAdapter mAdapter;

    /**
     * Created with the fragment and passed to LoadTask, which runs its query on a pool thread.
     */
    private RealRateDAL mRealRateDAL = new RealRateDAL();


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View parentView = inflater.inflate(R.layout.fragment_rate_real_list, container, false);
        initUI(parentView);
        return parentView;
    }

    private void initUI(View parentView) {
        mRealTimeList = (ListView) parentView.findViewById(R.id.real_list);
        mEmptyView = (TextView) parentView.findViewById(R.id.empty_view);
        mAdapter = new RealTimeRateAdapter(getContext());
        mRealTimeList.setEmptyView(mEmptyView);
        mRealTimeList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of waiting on
        // the default serial executor.
        new LoadTask(this, mRealRateDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onLoadComplete(List<RealRate> result) {
        mAdapter.setData(result);
    }

    @Override
    protected void initListener() {
        mRealTimeList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter so the position matches its data; items
                // that are not RealRate are ignored.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof RealRate) {
                    RealRate info = (RealRate) item;
                    RealRateReportActivity.showRealRateReport(getContext(), info);
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Static with a weak reference so a pending load does not keep a destroyed fragment alive; if
     * the fragment is gone, the result is dropped.
     */
    private static class LoadTask extends AsyncTask<Void, Void, List<RealRate>> {

        private final WeakReference<RateListRealTimeFragment> mReference;
        private final RealRateDAL mRealRateDAL;

        public LoadTask(RateListRealTimeFragment fragment, RealRateDAL realRateDAL) {
            mReference = new WeakReference<>(fragment);
            mRealRateDAL = realRateDAL;
        }

        @Override
        protected List<RealRate> doInBackground(Void... params) {
            // Passes 0 and the current time, so the query covers records up to now.
            return mRealRateDAL.query(0, System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<RealRate> result) {
            // onPostExecute runs on the main thread, so the adapter can be updated directly.
            RateListRealTimeFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onLoadComplete(result);
            }
        }

    }

}
