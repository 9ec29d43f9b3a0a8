/*
 * Shows every stored single heart-rate measurement in a list and opens a report for the tapped
 * entry. initView inflates the layout and attaches an adapter with an empty view. initData then
 * starts a background query whose result is handed to the adapter on the main thread, and
 * initListener adds the tap handler. The task holds the fragment only weakly, so a query that
 * finishes after the fragment is gone is simply dropped.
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
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.adapter.HeartRateAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 心率单次测量列表界面。
 */
public class RateSingleListFragment extends HomeBaseFragment {

    private ListView mRateList;
    private TextView mEmptyView;
    private HeartRateAdapter mAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View rootView = inflater.inflate(R.layout.fragment_rate_measure_list, container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View view) {
        mRateList = (ListView) view.findViewById(R.id.rate_list);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mAdapter = new HeartRateAdapter(getContext());
        // The empty view stays visible while the adapter has no items, which includes the time
        // before the background load returns.
        mRateList.setEmptyView(mEmptyView);
        mRateList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        //加载数据
        new LoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void onLoadComplete(List<HeartRate> data) {
        mAdapter.setData(data);
    }

    @Override
    protected void initListener() {
        mRateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter, and only HeartRate items open a report;
                // a tap on anything else does nothing.
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof HeartRate) {
                    HeartRate rate = (HeartRate) object;
                    UIHelper.showHeartReport(getContext(), rate);
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    private static class LoadTask extends AsyncTask<Void, Void, List<HeartRate>> {
        private final WeakReference<RateSingleListFragment> mReference;

        public LoadTask(RateSingleListFragment fragment) {
            this.mReference = new WeakReference<>(fragment);
        }

        @Override
        protected List<HeartRate> doInBackground(Void... params) {
            //查询截至当前的全部列表数据
            HeartRateDAL rateDAL = new HeartRateDAL();
            // The range runs from 0 to the current time in milliseconds, so the query asks for
            // everything recorded up to this moment.
            return rateDAL.query(0, System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<HeartRate> result) {
            // The fragment may already have been collected, in which case the result is discarded
            // and the adapter is left untouched.
            RateSingleListFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onLoadComplete(result);
            }
        }
    }

}
