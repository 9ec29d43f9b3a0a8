/*
 * Lists stored real-time heart-rate records and opens a report for a tapped entry. initData starts
 * LoadTask on the shared thread pool, which queries the DAL in the background. onPostExecute then
 * hands the list to the adapter on the main thread through a weak reference, so a pending query
 * does not keep the fragment alive; if the fragment has been collected, the result is dropped. The
 * list shows mEmptyView while the adapter has no items.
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
import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.db.sqlitedal.RealRateDAL;
import com.lanriren.hero.ui.activity.RealRateReportActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.adapter.RealtimeRateAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class RateRealtimeListFragment extends HomeBaseFragment {

	private TextView mEmptyView;
	private ListView mRealtimeList;
	private RealtimeRateAdapter mAdapter;

	/**
	 * Created with the fragment and handed to LoadTask, which keeps a strong reference to the DAL
	 * only.
	 */
	private RealRateDAL mRealRateDAL = new RealRateDAL();

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPageName = this.getClass().getSimpleName();
		View view = inflater.inflate(R.layout.fragment_rate_real_list, null);
		initUI(view);
		return view;
	}

	private void initUI(View parent) {
		mRealtimeList = (ListView) parent.findViewById(R.id.real_list);
		mEmptyView = (TextView) parent.findViewById(R.id.empty_view);
		mAdapter = new RealtimeRateAdapter(getContext());
		// The ListView switches to this view by itself whenever the adapter is empty, including
		// before the load finishes.
		mRealtimeList.setEmptyView(mEmptyView);
		mRealtimeList.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		new LoadTask(this, mRealRateDAL).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void onLoadComplete(List<RealRate> heartRates) {
		mAdapter.setData(heartRates);
	}

	@Override
	protected void initListener() {
		mRealtimeList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads from the view's own adapter, and the instanceof check skips any
						// item that is not a RealRate.
						Adapter adapter = parent.getAdapter();

						Object oo = adapter.getItem(position);

						if (oo instanceof RealRate) {
							RealRate rate = (RealRate) oo;
							RealRateReportActivity.showRealRateReport(getContext(), rate);
						}
					}
				});
	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * Static, so it holds no implicit reference to the fragment; only the weak reference links it
	 * back.
	 */
	private static class LoadTask extends AsyncTask<Void, Void, List<RealRate>> {
		private final WeakReference<RateRealtimeListFragment> mReference;
		private final RealRateDAL mRealRateDAL;

		public LoadTask(RateRealtimeListFragment fragment, RealRateDAL dal) {
			this.mReference = new WeakReference<>(fragment);
			mRealRateDAL = dal;
		}

		@Override
		protected List<RealRate> doInBackground(Void... params) {
			// Queries the range 0 to the current time, taken once when the task runs.
			return mRealRateDAL.query(0, System.currentTimeMillis());
		}

		@Override
		protected void onPostExecute(List<RealRate> heartRates) {
			RateRealtimeListFragment fragment = mReference.get();
			if (fragment != null) {
				fragment.onLoadComplete(heartRates);
			}
		}
	}

}
