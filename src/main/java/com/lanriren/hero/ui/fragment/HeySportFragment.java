/*
 * Shows stored sport records in a list and, on pull-to-refresh, pulls new records from a connected
 * band, saves them and uploads unsynced ones to a server. A refresh calls obtainSport with the
 * saved sync time. Each record the band returns goes to onGetSportSuccess, which moves that time
 * forward, asks for the next record, and saves the record in SaveBandSportTask. That task reloads
 * the list through LoadDataTask and starts an upload. An end-flag reply, or the 25-second timeout
 * in mTimeOut, stops the refresh and re-enables mSyncBleListener.
 */
package com.lanriren.hero.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.BleSport;
import com.lanriren.bandapi.req.ReadBandSportReq;
import com.lanriren.bandapi.rsp.ReadSportRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.Constants;
import com.lanriren.hero.common.thread.Executable;
import com.lanriren.hero.common.thread.ThreadHelper;
import com.lanriren.hero.db.bean.BandSport;
import com.lanriren.hero.db.sqlitedal.BandSportDAL;
import com.lanriren.hero.event.SportDataEvent;
import com.lanriren.hero.ui.activity.MainActivity;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.adapter.SportAdapter;
import com.lanriren.hero.ui.api.SportApi;
import com.lanriren.hero.ui.api.impl.SportApiImpl;
import com.lanriren.hero.utils.BandUtils;
import com.lanriren.hero.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HeySportFragment extends HomeBaseFragment {

    /**
     * One DAL instance is passed to the load, save and update tasks, so all of them work on the
     * same data access object.
     */
    private BandSportDAL mBandSportDAL;

    private XRefreshView mXRefreshView;

    /**
     * Assigned in initData, so obtainSport must not run before initData has.
     */
    private OdmHandle odmHandle;

    private SportApi mSportApi;

    private ListView mSportList;

    private SportAdapter mAdapter;

    /**
     * DAL and API objects are built here so they exist before any lifecycle callback or refresh
     * uses them.
     */
    public HeySportFragment() {
        mBandSportDAL = new BandSportDAL();
        mSportApi = new SportApiImpl();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View parent = inflater.inflate(R.layout.fragment_hey_sport, null);
        initUIView(parent);
        return parent;
    }

    private void initUIView(View parent) {
        mXRefreshView = (XRefreshView) parent.findViewById(R.id.refresh_layout);
        // Only pull-down refresh is enabled; there is no pull-up paging because onLoadComplete
        // always shows every stored record at once.
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);

        mSportList = (ListView) parent.findViewById(R.id.sport_list);

    }

    /**
     * Recursively paints each child with the window background colour, descending only into the
     * refresh header and footer, which are cast to ViewGroup.
     */
    private void setNewBackground(ViewGroup view) {

        for (int i = 0; i < view.getChildCount(); i++) {

            View child = view.getChildAt(i);

            child.setBackgroundColor(getResources().getColor(R.color.window_bg));

            if (child instanceof XRefreshViewHeader || child instanceof XRefreshViewFooter) {
                setNewBackground((ViewGroup) child);
            }
        }
    }

    @Override
    protected void initData() {
        // initView has already run by now, so mSportList exists and can take the adapter.
        mAdapter = new SportAdapter(getContext());
        mSportList.setAdapter(mAdapter);

        odmHandle = OdmHandle.getInstance(getContext());
    }


    @Override
    protected void initListener() {
        // Accordion behaviour: the tapped record's open flag toggles and every other record is
        // closed, matched by id. With ids 1, 2, 3 and 2 open, tapping 3 leaves only 3 open;
        // tapping 3 again closes all.
        mSportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                Object object = adapter.getItem(position);
                // Items that are null or not BandSport skip the toggle, but the list is still
                // redrawn.
                if (object != null && object instanceof BandSport) {
                    BandSport sport = (BandSport) object;
                    List<BandSport> allData = mAdapter.getAllData();
                    for (BandSport sportTemp : allData) {
                        if (sport.getId() == sportTemp.getId()) {
                            sportTemp.setOpen(!sportTemp.getOpen());
                            continue;
                        }

                        sportTemp.setOpen(false);
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void processClick(View view) {

    }

    private void onGetSportFailed() {
        LogUtil.log("运动+ 同步设备失败");
    }

    /**
     * Band reply handler: status 0 without the end flag carries one record, status 0 with the end
     * flag means the band has no more, and a non-zero status is only logged.
     */
    private IOdmOpResponse<ReadSportRsp> readSportResponse = new IOdmOpResponse<ReadSportRsp>() {
        @Override
        public void onDataResponse(ReadSportRsp resultEntity) {
            // Replies can arrive after the fragment is detached; returning here keeps the code
            // from touching its views.
            if (isNotAttach()) {
                return;
            }

            if (resultEntity.getStatus() == 0) {
                if (resultEntity.isEndFlag()) {
                    LogUtil.log("运动 + 同步结束");

                    // Cancels the pending timeout so it cannot fire a timeout toast after a
                    // successful sync.
                    mHandler.removeCallbacks(mTimeOut);
                    mXRefreshView.stopRefresh();
                    mSyncBleListener.onEnable();

                    showToast(R.string.band_success_toast);

                    // The end of a sync also starts an upload, even when no record arrived in this
                    // round.
                    onSaveStepComplete();
                } else {
                    onGetSportSuccess(resultEntity.getBleSport());
                }
            } else {
                onGetSportFailed();
            }
        }

        @Override
        public void onActionResult(int actionCode) {
            // A failing action code is only logged; the refresh keeps spinning until the end flag
            // or the timeout stops it.
            if (!isNotAttach()) {
                if (actionCode != 0) {
                    onGetSportFailed();
                }
            }
        }
    };

    /**
     * Sends one read request to the band for the given sync time; the band's replies arrive in
     * readSportResponse.
     */
    private void obtainSport(long time) {
        ReadBandSportReq readStepReq = new ReadBandSportReq(time);
        odmHandle.executeReqCmd(readStepReq, readSportResponse);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on every resume, so records saved while the fragment was
        // hidden appear.
        startLoadData();
    }

    @Override
    public void onDestroyView() {
        // Drops a pending timeout so it cannot run after the views are gone.
        mHandler.removeCallbacks(mTimeOut);
        super.onDestroyView();
    }


    /**
     * Queries all records off the main thread; onLoadComplete receives them on the main thread.
     */
    public void startLoadData() {
        LogUtil.log("。。。加载运动+数据");
        new LoadDataTask(this, mBandSportDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Holds the fragment weakly so a slow query does not keep a destroyed fragment alive; if it
     * has been collected, the result is dropped.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, List<BandSport>> {

        private final WeakReference<HeySportFragment> mReference;
        private final BandSportDAL mBandSportDAL;

        public LoadDataTask(HeySportFragment fragment, BandSportDAL model) {
            mReference = new WeakReference<>(fragment);
            mBandSportDAL = model;
        }

        @Override
        protected List<BandSport> doInBackground(Void... params) {
            return mBandSportDAL.queryAll();
        }


        @Override
        protected void onPostExecute(List<BandSport> data) {

            HeySportFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onLoadComplete(data);
            }

        }
    }

    /**
     * Each record received triggers a request for the next, so records stream in a chain until the
     * band sends the end flag.
     */
    public void onGetSportSuccess(BleSport data) {

        LogUtil.log("运动+ 同步设备成功");
        // Persisting the start time lets a later refresh resume from the last record received,
        // even after a timeout.
        AppConfig.setSyncBandSportTime(data.getStartTime());
        // request the next record, starting from this one
        obtainSport(data.getStartTime());

        BandSport sport = new BandSport();
        // Heart rates are stored as a comma-joined string: [80, 95, 102] builds "80,95,102," and
        // the substring drops the final comma to give "80,95,102". A null or empty array leaves
        // the rate unset.
        if (data.getRateValue() != null && data.getRateValue().length > 0) {
            for (int rateValue : data.getRateValue()) {
                LogUtil.log("运动心率 = " + rateValue);
            }


            StringBuilder rateSb = new StringBuilder();
            for (int i = 0; i < data.getRateValue().length; i++) {
                rateSb.append(data.getRateValue()[i]).append(",");
            }

            sport.setRateValue(rateSb.toString().substring(0, rateSb.length() - 1));
        } else {
            LogUtil.log("运动心率没有");
        }
        sport.setSportType(data.getSportType());
        sport.setStepCount(data.getStepCount());
        sport.setCalories(data.getCalories());
        sport.setDistance(data.getDistance());
        sport.setDuration(data.getDuration());
        // The band's start time is scaled by 1000 to milliseconds; casting to long first keeps a
        // value such as 1,500,000,000 from overflowing int when multiplied.
        sport.setStartTime(((long) data.getStartTime()) * 1000);
        sport.setDeviceType("Hero_BAND");
        sport.setDeviceId(AppConfig.getDeviceMacAddress());
        new SaveBandSportTask(this, mBandSportDAL, sport).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Runs once per received record: it writes the record, then on the main thread reloads the
     * list and starts an upload.
     */
    private static class SaveBandSportTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<HeySportFragment> mReference;
        private final BandSportDAL mBandSportDAL;
        private final BandSport mSport;

        public SaveBandSportTask(HeySportFragment fragment, BandSportDAL dal, BandSport sport) {
            mReference = new WeakReference<>(fragment);
            mBandSportDAL = dal;
            mSport = sport;
        }

        @Override
        protected Void doInBackground(Void... params) {

            mBandSportDAL.insertOrUpdate(mSport);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            HeySportFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.startLoadData();
                fragment.onSaveStepComplete();
            }
        }
    }

    private void onLoadComplete(List<BandSport> data) {

        // The load can finish after the fragment is detached; isAdded skips adapter and event work
        // then.
        if (isAdded()) {
            if (data != null && data.size() != 0) {
                EventBus.getDefault().post(new SportDataEvent(true));

                mAdapter.setData(data);
            } else {
                // An empty database still gets one row, a placeholder with view type 0, and a
                // SportDataEvent(false) in place of true.
                List<BandSport> list = new ArrayList<>();

                BandSport section = new BandSport();
                section.setViewType(0);
                list.add(section);

                mAdapter.setData(list);

                EventBus.getDefault().post(new SportDataEvent(false));
            }
        }
    }


    /**
     * onHeaderMove repaints the header background on each move while this is false, and resets it
     * to false when the header returns to offset 0.
     */
    private boolean mHasSetBackground = false;

    /**
     * Bound to the main looper so mTimeOut runs on the UI thread, where it may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Fires 25 seconds after a refresh starts if no end flag has arrived; the null check covers
     * the case where no view was ever created.
     */
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mXRefreshView != null) {
                showToast(R.string.band_timeout_toast);
                mXRefreshView.stopRefresh();
                mSyncBleListener.onEnable();
            }
        }
    };

    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh() {

            // Three outcomes: no connection stops the refresh; a band without this feature stops
            // it with a failure toast; otherwise sync is disabled, a read starts from the saved
            // time and the timeout restarts. Removing the old callback first keeps at most one
            // timeout pending across repeated pulls.
            if (checkBleConnected()) {
                if(BandUtils.support(Constants.sDISPLAY_SPORT_PREFIX)){
                    mSyncBleListener.onUnEnable();
                    obtainSport(AppConfig.getSyncBandSportTime());
                    mHandler.removeCallbacks(mTimeOut);
                    mHandler.postDelayed(mTimeOut, 25 * 1000);
                }else{
                    mXRefreshView.stopRefresh();
                    showToast(R.string.band_failure_toast);
                }
            } else {
                mXRefreshView.stopRefresh();
            }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {

            if (!mHasSetBackground) {

                setNewBackground(mXRefreshView);
            }

            if (offsetY == 0) {
                mHasSetBackground = false;
            }
        }
    };

    /**
     * On a pool thread, uploads the records returned by query(false). On success,
     * UpdateSportDBTask marks exactly those records synced. On failure, or on an exception, the
     * database is left unchanged.
     */
    private void onSaveStepComplete() {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {

                    final List<BandSport> sports = mBandSportDAL.query(false);
                    if (sports != null && sports.size() > 0) {
                        mSportApi.uploadSport(sports, new SportApi.DataListener() {
                            @Override
                            public void onUploadSuccess(Object object) {
                                LogUtil.log("上传运动数据成功");

                                new UpdateSportDBTask(mBandSportDAL, sports).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传运动数据失败");
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }


    /**
     * Keeps no fragment reference, so it completes even after the fragment is gone. It sets isSync
     * on every uploaded record and writes the list back in one batch.
     */
    private static class UpdateSportDBTask extends AsyncTask<Void, Void, Void> {

        private final BandSportDAL mBandSportDAL;
        private final List<BandSport> mData;

        public UpdateSportDBTask(BandSportDAL dal, List<BandSport> data) {
            mBandSportDAL = dal;
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (BandSport sport : mData) {
                sport.setIsSync(true);
            }

            mBandSportDAL.insertOrUpdateAll(mData);
            return null;
        }
    }

    /**
     * Set by setInitListener. A refresh disables it, and the end flag or the timeout re-enables
     * it. It is called without a null check, so it must be set before any refresh.
     */
    private MainActivity.RequestListener mSyncBleListener;

    public void setInitListener(MainActivity.RequestListener listener) {
        mSyncBleListener = listener;
    }

}
