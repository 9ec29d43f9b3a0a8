/*
 * Shows sport records stored on the phone in a pull-to-refresh list, and on a pull reads new sport
 * records from the band, saves them and uploads records to a server. A pull starts a chain:
 * obtainSport asks the band for records after a start time. Each returned record triggers the next
 * request and a background save, and an end flag stops the refresh and starts the upload. Every
 * save reloads the list from the database through LoadDataTask. A 25-second timeout on the
 * main-thread handler stops the spinner if the chain stalls. mSyncBleListener is disabled while a
 * sync runs and re-enabled at its end or on timeout.
 */
package com.lanriren.band.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.thread.Executable;
import com.lanriren.band.common.thread.ThreadHelper;
import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.db.sqlitedal.BandSportDAL;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.band.ui.adapter.SportAdapter;
import com.lanriren.band.ui.api.SportApi;
import com.lanriren.band.ui.api.impl.SportApiImpl;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.entity.BleSport;
import com.lanriren.bandapi.req.ReadBandSportReq;
import com.lanriren.bandapi.rsp.ReadSportRsp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Deprecated
public class HeySportFragment extends HomeBaseFragment {
  private XRefreshView     mXRefreshView;
  private SportAdapter     mAdapter;
  private ListView         mSportList;
  private BandSportDAL     mBandSportDAL  = new BandSportDAL();
  private SportApi         mSportApi      = new SportApiImpl();
  private Calendar         mCalendar      = Calendar.getInstance();
  /**
   * Handler on the main looper, so mTimeOut runs on the UI thread where it can touch views.
   */
  private final Handler    mHandler       = new Handler(Looper.getMainLooper());
  /**
   * Set through setInitListener and used without a null check. It must therefore be set before a
   * refresh starts or a timeout fires.
   */
  private MainActivity.RequestListener mSyncBleListener;
  private OdmHandle        odmHandle;
  /**
   * Fires 25 seconds after the latest refresh start unless the band's end flag arrives first. It
   * stops the spinner and re-enables the listener, but does not cancel requests already sent to
   * the band.
   */
  private Runnable   mTimeOut   = new Runnable() {
    @Override
    public void run() {
      if(mXRefreshView != null){
        mXRefreshView.stopRefresh();
        mSyncBleListener.onEnable();
      }
    }
  };
  /**
   * Records whether the refresh header has been repainted during the current pull. It is reset
   * when the header returns to offset 0.
   */
  private boolean mHasSetBackground = false;

  @Override
  protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mPageName = getClass().getSimpleName();

    View root = inflater.inflate(R.layout.fragment_hey_sport, container, false);

    initUIView(root);
    return root;
  }

  private void initUIView(View root) {
    mXRefreshView = (XRefreshView) root.findViewById(R.id.refresh_layout);
    // Only pull-down refresh is used; loading more at the bottom is turned off.
    mXRefreshView.setPullLoadEnable(false);
    mXRefreshView.setPullRefreshEnable(true);
    mXRefreshView.setXRefreshViewListener(mRefreshListener);

    mSportList = (ListView) root.findViewById(R.id.sport_list);
  }

  public void xRefreshViewStartRefresh() {
    mXRefreshView.startRefresh();
  }

  /**
   * Runs after initView, so mSportList already exists. The adapter is attached before any data
   * arrives and is filled later by onLoadComplete.
   */
  @Override
  protected void initData() {
    mAdapter = new SportAdapter(getContext());
    mSportList.setAdapter(mAdapter);

    odmHandle = OdmHandle.getInstance(getContext());
  }

  @Override
  protected void initListener() {
    mSportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a record toggles its open state and closes every other record, so with distinct
        // ids at most one stays open.
        Object obj = parent.getAdapter().getItem(position);
        if(obj != null && obj instanceof BandSport){
          BandSport bandSport = (BandSport) obj;
          for(BandSport sport : mAdapter.getAllData()){
              if(bandSport.getId() == sport.getId()) {
                  sport.setOpen(!sport.getOpen());
              }else{
                  sport.setOpen(false);
              }
          }
        }
        // Called even when the item is not a BandSport, in which case the list just redraws
        // unchanged.
        mAdapter.notifyDataSetChanged();
      }
    });
  }


  @Override
  public void onResume() {
    super.onResume();
    // Reloads from the database on every resume, so records saved while the fragment was away
    // appear on return.
    startLoadData();
  }

  public void startLoadData() {
    Log.i("Jxr35","----> 开始加载运动+数据...");
    // Loading runs on the shared thread pool. The task holds the fragment weakly, so its result is
    // dropped if the fragment has been collected.
    new LoadDataTask(this, mBandSportDAL)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override
  public void onDestroyView() {
    // Removes a pending timeout so it cannot touch the refresh view after the view is destroyed.
    mHandler.removeCallbacks(mTimeOut);
    super.onDestroyView();
  }

  private final XRefreshView.SimpleXRefreshListener mRefreshListener =
      new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
          // A sync starts only when the band is connected and supports sport; otherwise the
          // spinner stops at once.
          if(checkBleConnected()){
            // 开启同步
            if(DeviceFeatures.isSupportSport()){
              mSyncBleListener.onUnEnable();
              // The first request starts from the stored sync time, which onGetSportSuccess
              // advances after each record.
              obtainSport(AppConfig.getSyncBandSportTime());
              // Removing before posting keeps a single timeout pending if refresh is triggered
              // again.
              mHandler.removeCallbacks(mTimeOut);
              mHandler.postDelayed(mTimeOut,25000);
            } else{
              mXRefreshView.stopRefresh();
            }
          }else{
            mXRefreshView.stopRefresh();
          }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
          // Repaints the header once per pull instead of on every move event.
          if (!mHasSetBackground) {
            setNewBackground(mXRefreshView);
          }
          if (offsetY == 0) {
            mHasSetBackground = false;
          }
        }
      };

  private void onLoadComplete(List<BandSport> data) {
    Log.i("Jxr35", "HeySportFragment -> onLoadComplete.. data: " + data);
    // A null or empty result is replaced with one placeholder whose view type is 0, so the adapter
    // shows a single entry instead of an empty list.
    if (data == null || data.size() == 0) {
      data = new ArrayList<>();
      BandSport bandSport = new BandSport();
      bandSport.setViewType(0);
      data.add(bandSport);

      mAdapter.setData(data);
    }else{
      mAdapter.setData(data);
    }

  }

  @Override
  protected void processClick(View v) {

  }
  public void setInitListener(MainActivity.RequestListener listener){
    this.mSyncBleListener = listener;
  }

  /**
   * Saves one record off the main thread. Afterwards, if the fragment is still referenced, it
   * reloads the list and runs the upload step.
   */
  private static class SaveBandSportTask extends AsyncTask<Void, Void, Void> {
    private final WeakReference<HeySportFragment> mReference;
    private final BandSportDAL                mBandSportDAL;
    private final BandSport                   mSport;

    public SaveBandSportTask(
        HeySportFragment fragment, BandSportDAL bandSportDAL, BandSport bandSport) {
      mReference = new WeakReference<HeySportFragment>(fragment);
      mBandSportDAL = bandSportDAL;
      mSport = bandSport;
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
        fragment.onSaveSportComplete();
      }
    }
  }

  /**
   * 设置刷新Header背景
   */
  private void setNewBackground(ViewGroup viewGroup) {
    // Paints every direct child with the window background. It recurses only into header and
    // footer children, so their inner views match too.
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View child = viewGroup.getChildAt(i);
      child.setBackgroundColor(this.getResources().getColor(R.color.window_bg));
      if (child instanceof XRefreshViewHeader
          || child instanceof XRefreshViewFooter) {
        setNewBackground((ViewGroup) child);
      }
    }
  }
  /**
   * Requests band sport records after startTime. A data response with the end flag stops the
   * timeout and spinner, re-enables the listener and uploads. Any other successful response is a
   * record that continues the chain through onGetSportSuccess. A non-zero status or action result
   * only logs, leaving the spinner to the timeout. Responses arriving after the fragment is
   * detached are ignored.
   */
  private void obtainSport(final long startTime){
    odmHandle.executeReqCmd(new ReadBandSportReq(startTime), new IOdmOpResponse<ReadSportRsp>() {
      @Override
      public void onDataResponse(ReadSportRsp resp) {
        if (isNotAttach()) return;
        if(resp.getStatus() == 0){
          if(resp.isEndFlag()){
            Log.i("Jxr35","运动 + 同步结束");
            mHandler.removeCallbacks(mTimeOut);
            mXRefreshView.stopRefresh();
            mSyncBleListener.onEnable();
            onSaveSportComplete();
          }else{
            onGetSportSuccess(resp.getBleSport());
          }
        }else {
          onGetSportFailed();
        }
      }

      @Override
      public void onActionResult(int resultCode) {
        if (isNotAttach()) return;
        if(resultCode != 0)
          {
            onGetSportFailed();
        }
      }
    });
  }

  public void onGetSportSuccess(BleSport data){
    Log.i("Jxr35","运动+ 同步设备成功");
    // Asks the band for the next record before converting this one, using this record's start time
    // as the new lower bound. The converted record is then saved in the background.
    obtainSport(data.getStartTime());
    BandSport bandSport = new BandSport();
    if(data.getRateValue()!=null&&data.getRateValue().length>0){
        for (int i : data.getRateValue()) {
            Log.i("Jxr35","运动心率 = "+i);
        }
        StringBuilder sb = new StringBuilder();
        for(int i = 0 ; i< data.getRateValue().length ; i++){
            sb.append(data.getRateValue()[i]);
            sb.append(",");
        }
        // Joins the heart rates into a comma list and drops the trailing comma. For example, [72,
        // 80, 95] builds "72,80,95," and is stored as "72,80,95". With no rates the field is left
        // unset.
        bandSport.setRateValue(sb.toString().substring(0,sb.length()-1));
    }else{
        Log.i("Jxr35","运动心率没有");
    }
    // ZONE_OFFSET is the raw zone offset in milliseconds, without daylight saving. Under UTC+8 it
    // is 28800000, giving 28800 seconds. A band start of 1000028800 then becomes 1000000000, which
    // is saved as the sync time and stored on the record as 1000000000000 milliseconds.
    int offset = mCalendar.get(Calendar.ZONE_OFFSET);

    long offsetSeconds = offset / 1000;

    long startTime = data.getStartTime() - offsetSeconds;
    AppConfig.setSyncBandSportTime(startTime);
    bandSport.setSportType(data.getSportType());
    bandSport.setStepCount(data.getStepCount());
    bandSport.setCalories(data.getCalories());
    bandSport.setDistance(data.getDistance());
    bandSport.setDuration(data.getDuration());
    bandSport.setStartTime(startTime*1000);
    bandSport.setDeviceType("Hero_BAND");
    bandSport.setDeviceId(AppConfig.getDeviceMacAddress());
    new SaveBandSportTask(this, mBandSportDAL, bandSport)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
   }

  private void onGetSportFailed() {
    Log.i("Jxr35","运动+ 同步设备失败");
  }
  /**
   * On a pool thread, queries records with query(false) and uploads them if any exist. On success
   * UpdateSportDBTask marks them synced; on failure nothing is written back. Exceptions from the
   * query or the upload call are printed and swallowed. This runs after each saved record and
   * again when the end flag arrives.
   */
  private void onSaveSportComplete() {
    ThreadHelper.executeInQThreadPool(new Executable<Object>() {
      @Override
      public Object execute() throws Exception {
        try {
          final List<BandSport> data = mBandSportDAL.query(false);
          if (data != null && data.size() > 0) {
            mSportApi.uploadSport(data, new SportApi.DataListener() {
              @Override
              public void onUploadSuccess(Object response) {
                Log.i("Jxr35","上传运动数据成功");
                new UpdateSportDBTask(mBandSportDAL, data).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
              }

              @Override
              public void onUploadFailed() {
                Log.i("Jxr35","上传运动数据失败");
                // ignore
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
   * Sets the sync flag on every uploaded record and writes the whole list back in one
   * insertOrUpdateAll call, off the main thread. It holds no fragment reference.
   */
  private static class UpdateSportDBTask extends AsyncTask<Void, Void, Void> {
    private final BandSportDAL     mBandSportDAL;
    private final List<BandSport> mData;

    public UpdateSportDBTask(BandSportDAL bandSportDAL, List<BandSport> data) {
      mBandSportDAL = bandSportDAL;
      mData = data;
    }

    @Override
    protected Void doInBackground(Void... params) {
      for (BandSport t : mData) {
        t.setIsSync(true);
      }
      mBandSportDAL.insertOrUpdateAll(mData);
      return null;
    }
  }

  /**
   * Reads all stored records on a pool thread and passes them to onLoadComplete on the main
   * thread, but only if the fragment is still referenced.
   */
  private static class LoadDataTask extends AsyncTask<Void, Void, List<BandSport>> {
    private final WeakReference<HeySportFragment> mReference;
    private final BandSportDAL                mBandSportDAL;

    public LoadDataTask(final HeySportFragment fragment, final BandSportDAL bandSportDAL) {
      mReference = new WeakReference<HeySportFragment>(fragment);
      mBandSportDAL = bandSportDAL;
    }

    @Override
    protected List<BandSport> doInBackground(Void... params) {
      return mBandSportDAL.queryAll();
    }

    @Override
    protected void onPostExecute(List<BandSport> result) {
      HeySportFragment fragment = mReference.get();
      if (fragment != null) {
        fragment.onLoadComplete(result);
      }
    }
  }
}
