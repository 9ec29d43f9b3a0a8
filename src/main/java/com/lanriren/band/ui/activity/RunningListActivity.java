/*
 * Shows the user's running records as a month-grouped, collapsible list. When a network is
 * available, it first brings the local database up to date with the server. Syncing runs in
 * rounds: each round fetches runs newer than the stored sync time and saves them, then requests
 * and saves every run's location track, and starts the next round once all of that round's detail
 * requests have answered, until the server reports nothing newer. Two counters coordinate this:
 * mPendingDetails decides when the next round begins, and mSyncCount decides when the progress
 * dialog closes and LoadTask rebuilds the list from the database. Deleting a record removes it
 * locally and on the server in parallel, and mPendingDeletes reloads the list once both sides
 * finish.
 */
package com.lanriren.band.ui.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.db.bean.RunLocation;
import com.lanriren.band.db.sqlitedal.RunDisplayDAL;
import com.lanriren.band.db.sqlitedal.RunLocationDAL;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.adapter.RunRecordAdapter;
import com.lanriren.band.ui.api.RunApi;
import com.lanriren.band.ui.api.impl.RunApiImpl;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.ui.view.run.swipemenulistview.SwipeMenuListView;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.LocationUtils;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunningListActivity extends HomeBaseActivity {

    private RunRecordAdapter                              mAdapter;
    private SwipeMenuListView                             mListView;
    private ViewGroup                                     mEmptyGroup;

    private RunApi                                        mRunApi              = new RunApiImpl();

    /**
     * Number of location-detail requests in the current sync round that have not yet answered;
     * syncRunDetail sets it and tryNext counts it down, starting the next round when it reaches
     * zero.
     */
    private final AtomicInteger                           mPendingDetails       = new AtomicInteger();

    private final RunLocationDAL                          mRunLocationDAL         = new RunLocationDAL();
    private final RunDisplayDAL                           mRunDisplayDAL         = new RunDisplayDAL();

    /**
     * Rows hidden by collapsing a month section, keyed by that section's start time so that
     * expanding it can put the same rows back right below the header.
     */
    private LongSparseArray<List<RunDisplay>> mRecordsSparseArray  = new LongSparseArray<>();

    /**
     * Passed to syncRun, along with the stored sync time, as its size argument for every round.
     */
    private static final int   SYNC_SIZE      = 100;
    /**
     * Changed only while holding the activity's monitor, in syncRunData's synchronized block and
     * in the synchronized tryLoadData.
     */
    private int mSyncCount = 0;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_run_list);
        mListView = (SwipeMenuListView) findViewById(R.id.run_list);
        mEmptyGroup = (ViewGroup) findViewById(R.id.empty_layout);
        mAdapter = new RunRecordAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initData() {
        // Without a network the sync is skipped entirely and only what is already in the database
        // is shown.
        if (NetworkUtil.isNetworkConnected(this)) {
            showMyDialog();
            syncRunData();
        } else {
            loadRunData();
            showToast(R.string.network_not_connected);
        }
    }

    private void syncRunData() {
        // The server sync starts off the main thread; the listener's callbacks then drive the rest
        // of the round.
        new Thread(new Runnable() {
            @Override
            public void run() {

                long latestTime = AppConfig.getSyncRunTime();
                mRunApi.syncRun(latestTime, SYNC_SIZE, new RunApi.RunListener() {
                    @Override
                    public void onLoadSuccess(List<RunDisplay> list, long serverTime) {

                        // A server time no newer than the stored one means this round brought
                        // nothing new; the list is loaded here only if no earlier run is still
                        // waiting for its locations, otherwise the last tryLoadData call does it.
                        if (AppConfig.getSyncRunTime() >= serverTime) {
                            if (mSyncCount == 0) {
                                dismissMyDialog();
                                loadRunData();
                            }
                        } else {
                            // mSyncCount counts runs whose locations still have to be saved.
                            // tryLoadData takes one off for each finished SaveLocationTask or
                            // failed detail response, and the list is loaded once it reaches zero.
                            synchronized (RunningListActivity.this) {
                                mSyncCount += list.size();
                            }
                            // The stored time moves forward before the details are requested, so
                            // the next round started by tryNext asks only for later runs.
                            AppConfig.setSyncRunTime(serverTime);
                            mRunDisplayDAL.insertOrUpdateAll(list);
                            syncRunDetail(list);
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // On a failed sync call, whatever is already stored is shown instead.
                        showToast(R.string.net_failure_toast);
                        dismissMyDialog();
                        loadRunData();
                    }
                });
            }
        }).start();
    }

    /**
     * Called once for each run of a round, after a failed request, a parse error or a finished
     * SaveLocationTask; when the count falls to zero or below, the dialog closes and the list is
     * rebuilt.
     */
    private synchronized void tryLoadData() {
        mSyncCount--;
        if (mSyncCount <= 0) {
            dismissMyDialog();
            loadRunData();
        }
    }

    /**
     * Writes one run's parsed locations on the thread pool and then, if the activity is still
     * reachable, counts that run as done through tryLoadData; the weak reference keeps the task
     * from holding a finished activity in memory.
     */
    private static class SaveLocationTask extends AsyncTask<Void, Void, Void> {

        private final List<RunLocation>           mLocations;
        private final RunLocationDAL             mRunLocationDAL;
        private final WeakReference<RunningListActivity> mReference;

        public SaveLocationTask(RunningListActivity activity, List<RunLocation> list, RunLocationDAL dal) {
            mLocations = list;
            mRunLocationDAL = dal;
            mReference = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mRunLocationDAL.insertOrUpdateAll(mLocations);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            RunningListActivity activity = mReference.get();
            if (activity != null) {
                activity.tryLoadData();
            }
        }
    }

    private void saveLocations(List<RunLocation> list) {
        // Running on the pool executor lets several runs' location saves proceed at once instead
        // of queuing behind each other on the default serial executor.
        new SaveLocationTask(this, list, mRunLocationDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void tryNext() {
        // Counts down whether or not the request succeeded, so one failed detail does not stop the
        // paging.
        if (mPendingDetails.decrementAndGet() <= 0) {
            syncRunData();
        }
    }

    private void syncRunDetail(List<RunDisplay> list) {
        // Set rather than added to, because a new round starts only after the previous round's
        // count has reached zero.
        mPendingDetails.set(list.size());
        for (final RunDisplay run : list) {
            OkHttpUtils.syncRunDetail(run.getRemoteId(), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtil.log("同步运动详情失败");
                    // A failed request still counts its run as finished, both for the dialog
                    // counter and for the round counter.
                    tryLoadData();
                    tryNext();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    int responseCode = response.code();
                    // The body is read before the code is checked, so it is consumed on every
                    // path.
                    String content = response.body().string();
                    if (responseCode != 200) {
                        LogUtil.log("同步运动详情失败 code = " + responseCode);
                        tryLoadData();
                        tryNext();
                    } else {
                        List<RunLocation> list = new ArrayList<>();
                        try {

                            // A missing "locations" array yields an empty list, which is still
                            // saved so that SaveLocationTask reports the run as done.
                            JSONArray array = new JSONObject(content).optJSONArray("locations");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    RunLocation location = new RunLocation();
                                    location.setSpeed(array.getJSONObject(i).optDouble("speed"));
                                    location.setLongitude(array.getJSONObject(i).optDouble("longitude"));
                                    location.setLatitude(array.getJSONObject(i).optDouble("latitude"));
                                    location.setSplitTime(array.getJSONObject(i).optLong("time"));

                                    // Each location is linked to the local row whose start time
                                    // matches this run, read back after insertOrUpdateAll; if no
                                    // such row exists, the location is dropped.
                                    RunDisplay newRun = mRunDisplayDAL.queryByTime(run.getStartTime());
                                    if (newRun != null) {
                                        location.setDisplayId(newRun.getId());
                                        list.add(location);
                                    }
                                }
                            }
                            // For a parsed run, saveLocations, not this callback, later calls
                            // tryLoadData.
                            saveLocations(list);
                        } catch (Exception e) {
                            // A parse or save error counts the run as finished right away, since
                            // no SaveLocationTask will report it.
                            tryLoadData();
                        }
                        // tryNext runs on both the success path and the error path of a 200
                        // response.
                        tryNext();
                    }
                }
            });
        }
    }

    /**
     * Builds the list rows off the main thread: for each month from the newest run back to the
     * month of the oldest, a section header followed by copies of that month's runs marked as
     * items.
     */
    private static class LoadTask extends AsyncTask<Void, Void, List<RunDisplay>> {

        private final WeakReference<RunningListActivity> mReference;
        private final RunDisplayDAL mRunDisplayDAL;
        private final RunLocationDAL             mRunLocationDAL;

        public LoadTask(RunningListActivity activity, RunDisplayDAL runDisplayDAL, RunLocationDAL runLocationDAL) {
            mReference = new WeakReference<>(activity);
            mRunDisplayDAL = runDisplayDAL;
            mRunLocationDAL = runLocationDAL;
        }

        @Override
        protected List<RunDisplay> doInBackground(Void... params) {

            List<RunDisplay> allRun = mRunDisplayDAL.queryAll();

            List<RunDisplay> dataList = new ArrayList<RunDisplay>();

            if (allRun.size() > 0) {

                // The first entry is taken as the newest and the last as the oldest, so the month
                // walk follows queryAll's order; oldestTime is floored to the first of its month
                // so the loop still reaches that month.
                long newestTime = allRun.get(0).getStartTime();
                long oldestTime = DateUtils.getMonthFirst(new Date(allRun.get(allRun.size() - 1).getStartTime())).getTime();

                // One section per month, newest first, followed by that month's records
                for (long time = newestTime; time >= oldestTime; time = DateUtils.getPreMonth(new Date(time)).getTime()) {

                    Date record_month = new Date(time);
                    long startTime = DateUtils.getMonthFirst(record_month).getTime();
                    // One millisecond before the next month starts, so the range covers the whole
                    // month and no run falls into two sections.
                    long endTime = DateUtils.getNextMonthFirst(record_month).getTime() - 1;

                    List<RunDisplay> monthRecords = mRunDisplayDAL.query(startTime, endTime);

                    if (monthRecords.size() > 0) {
                        RunDisplay monthRecord = new RunDisplay();

                        // The header keeps the loop time, not the month start, and this value is
                        // also the key under which its collapsed rows are stashed.
                        monthRecord.setStartTime(time);
                        monthRecord.setItemType(RunDisplay.VIEW_SECTION);

                        double total_distance = 0;
                        for (RunDisplay record : monthRecords) {
                            // Locations are loaded onto each run before its distance is computed,
                            // and they are carried into the deep copies added below.
                            record.setLocationList(mRunLocationDAL.queryList(record.getId()));
                            // Each run's distance is rounded to the nearest ten before summing;
                            // for example, 1234 and 2346 add as 123 + 235 = 358, which gives 3580
                            // after the multiply below.
                            total_distance += Math.round(LocationUtils.getDistance(record)/10.0);
                        }
                        monthRecord.setDistance(total_distance*10.0);
                        // Sections start expanded; the click handler reads this flag to decide
                        // whether to collapse or expand.
                        monthRecord.setExpandState(true);

                        dataList.add(monthRecord);

                        for (RunDisplay normalRecord : monthRecords) {
                            // A deep copy is added, and the VIEW_ITEM type is set on the copy, not
                            // on the queried record.
                            RunDisplay item = RunDisplay.cloneDeep(normalRecord);
                            item.setItemType(RunDisplay.VIEW_ITEM);
                            dataList.add(item);
                        }
                    }
                }
            }

            return dataList;
        }

        @Override
        protected void onPostExecute(List<RunDisplay> records) {
            RunningListActivity activity = mReference.get();
            // Results for an activity that is already gone are dropped.
            if (activity != null && records != null) {
                activity.onLoadComplete(records);
            }
        }
    }

    private void loadRunData() {
        new LoadTask(this, mRunDisplayDAL, mRunLocationDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onLoadComplete(List<RunDisplay> records) {
        mAdapter.setData(records);

        // The empty placeholder is shown only when there are no rows at all.
        if (records == null || records.size() == 0) {
            mEmptyGroup.setVisibility(View.VISIBLE);
        }
        else {
            mEmptyGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                RunDisplay entity = (RunDisplay) adapter.getItem(position);
                // rotateArrow and shrinkOrExpandChildViews both run before the flag is flipped, so
                // they see the state the section had at the moment of the click.
                if (entity.getItemType() == RunDisplay.VIEW_SECTION) {
                    synchronized (this) {
                        mAdapter.rotateArrow(view, entity);
                        shrinkOrExpandChildViews(position, mAdapter.getDataList());
                        entity.setExpandState(!entity.getExpandState());
                    }
                } else if (entity.getItemType() == RunDisplay.VIEW_ITEM) {
                    RunningDetailActivity.showDetail(RunningListActivity.this, entity.getId());
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RunDisplay entity = (RunDisplay) parent.getAdapter().getItem(position);
                // Section headers consume the long press without offering a delete.
                if (entity.getItemType() != RunDisplay.VIEW_ITEM) {
                    return true;
                }
                // Only the position is captured now; the entity is read from the adapter again
                // when the user confirms.
                showDeleteItemDialog(position);
                return true;
            }
        });
    }

    private void showDeleteItemDialog(final int position) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_sport_record_dialog))
                .setNegativeButton(getString(R.string.setting_cancel), null)
                .setPositiveButton(getString(R.string.setting_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSportItem(position);
                    }
                }).create();
        dialog.show();
    }

    private void deleteSportItem(final int position) {
        RunDisplay entity = (RunDisplay) mAdapter.getItem(position);
        // Two completions are awaited, one from DeleteTask and one from the server call, and each
        // reports through tryDismissDialog.
        mPendingDeletes.set(2);
        showMyDialog();
        deleteDB(entity);
        deleteNet(entity);
    }

    private void deleteNet(RunDisplay entity) {
        // The server record is identified by start time, while DeleteTask's local delete uses the
        // entity and its id.
        OkHttpUtils.deleteRunData(entity.getStartTime(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog();
                LogUtil.log("删除跑步数据失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                // Only the status code is needed, so the body is closed to release the connection.
                response.body().close();
                // A failed server delete still counts down, so the local delete stands and the
                // list is reloaded either way.
                tryDismissDialog();
                if (response_code != 200) {
                    LogUtil.log("删除跑步数据失败 code = " + response_code);
                } else {
                    LogUtil.log("删除跑步数据成功");
                }
            }
        });
    }

    private void deleteDB(RunDisplay entity) {
        new DeleteTask(this, entity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onDeleteComplete() {
        tryDismissDialog();
    }

    private static class DeleteTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<RunningListActivity> mReference;
        private final RunDisplay   mEntity;

        public DeleteTask(RunningListActivity activity, RunDisplay entity) {
            mReference = new WeakReference<>(activity);
            mEntity = entity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uses fresh DAL instances rather than the activity's, so the work itself needs
            // nothing from the activity.
            new RunDisplayDAL().delete(mEntity);
            new RunLocationDAL().delete(mEntity.getId());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            RunningListActivity activity = mReference.get();
            if (activity != null) {
                activity.onDeleteComplete();
            }
        }
    }

    // Pending delete steps: local database and server
    private AtomicInteger mPendingDeletes = new AtomicInteger(2);

    /**
     * Runs once for the local delete and once for the server delete; only the second call closes
     * the dialog and reloads the list from the database.
     */
    private void tryDismissDialog() {
        if (mPendingDeletes.decrementAndGet() <= 0) {
            dismissMyDialog();

            new LoadTask(this, mRunDisplayDAL, mRunLocationDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Called before the section's flag is flipped. When the section is expanded, the rows from the
     * header up to the next header or the list's end are removed and stashed under the header's
     * start time; when it is collapsed, the stash is reinserted right after the header and then
     * dropped. Example: with rows [S1, a, b, S2, c], clicking S1 at position 0 removes a and b,
     * leaving [S1, S2, c].
     */
    private void shrinkOrExpandChildViews(int position, List<RunDisplay> dataList) {
        RunDisplay section = dataList.get(position);
        long sectionTimestamp = section.getStartTime();
        if (section.getExpandState()) {
            List<RunDisplay> records = new ArrayList<>();
            for (int i = position + 1; i < dataList.size() && dataList.get(i).getItemType() != RunDisplay.VIEW_SECTION; i++) {
                records.add(dataList.get(i));
            }
            dataList.removeAll(records);
            mRecordsSparseArray.put(sectionTimestamp, records);
        } else {
            List<RunDisplay> records = mRecordsSparseArray.get(sectionTimestamp);
            dataList.addAll(position + 1, records);
            mRecordsSparseArray.delete(sectionTimestamp);
        }
        // The list view shows the change only after this notify.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getTimeOutCount() {
        return 30000;
    }

    @Override
    protected void onTimeOut() {
        super.onTimeOut();
        // On timeout the list is still built from whatever the database holds so far, without
        // waiting for the sync to finish.
        loadRunData();
    }
}
