/*
 * Loads one day's sleep record on a background task and shows it as a stage chart, fall-asleep and
 * wake-up clock times, total, deep and shallow durations with percentages, and randomly chosen tip
 * sentences. update() picks the day, and LoadDataTask queries that day and the one after it
 * through SleepDetailsDAL. It then hands the SleepDisplay built by SleepAnalyzerUtils back to
 * onLoadComplete on the main thread. updateView stores the total minutes in mTotalTime, which
 * doShare later turns into a score band for sharing.
 */
package com.lanriren.hero.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.common.SleepAnalyzerUtils;
import com.lanriren.hero.db.bean.SleepDetails;
import com.lanriren.hero.db.bean.SleepDisplay;
import com.lanriren.hero.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.hero.third.ShareUtil;
import com.lanriren.hero.ui.activity.base.HomeBaseFragment;
import com.lanriren.hero.ui.view.chart.SleepChartCreator;
import com.lanriren.hero.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

public class SleepDayFragment extends HomeBaseFragment{
    private TextView mFallTime;
    private TextView mAwakeTime;
    private TextView mSleepTime;
    private TextView mDeepTime;
    private TextView mShallowTime;
    private TextView mEmptyView;
    private TextView mDeepPercent;
    private TextView mShallowPercent;
    private TextView mSummaryTip;
    private ViewGroup mSleepChartContainer;
	//睡眠数据库类
	private SleepDetailsDAL mSleepDetailsDAL;
	//睡眠图表制作类
	private SleepChartCreator mSleepChartCreator;
	
	/**
	 * Each tip array holds two "on" variants at indexes 0 and 1 and two "off" variants at 2 and 3,
	 * so adding 2 to a random 0 or 1 switches between the pairs.
	 */
	private int[] mFallRes;
	private int[] mSleepRes;
	private int[] mHealthRes;
	private int[] mNoDataRes;
	/**
	 * Total sleep in minutes of the last shown day, written by updateView and read by doShare;
	 * stays 0 until a load completes.
	 */
	private int mTotalTime;
	//100 表示没有待加载的数据
	private int mDataIndex = 100;
	/**
	 * Day offset passed to DateUtils.getDaysAgoDate for both the query and the shared date; always
	 * the requested index plus 3.
	 */
	private int mCurrentIndex;
	
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// mPageName is a field of the base fragment.
    	mPageName = getClass().getSimpleName();
        View contentView = inflater.inflate(R.layout.fragment_sleep_day_history,null);
		initUIView(contentView);
        return contentView;
    }

	private void initUIView(View contentView) {
		mSleepChartContainer =  (ViewGroup)contentView.findViewById(R.id.sleep_chart_container);
		mEmptyView = (TextView)contentView.findViewById(R.id.empty_view);
		mFallTime = (TextView) contentView.findViewById(R.id.fall_sleep_time);
		mAwakeTime = (TextView) contentView.findViewById(R.id.wake_up_time);
		mSleepTime = (TextView) contentView.findViewById(R.id.sleep_sleep_value);
		mDeepTime = (TextView) contentView.findViewById(R.id.deep_sleep_value);
		mShallowTime = (TextView) contentView.findViewById(R.id.shallow_sleep_value);
		mDeepPercent = (TextView) contentView.findViewById(R.id.deep_percent);
		mShallowPercent = (TextView) contentView.findViewById(R.id.shallow_percent);
		mSummaryTip = (TextView) contentView.findViewById(R.id.summary_tip);
		
		mFallRes = new int[]{R.string.fall_time_on1,R.string.fall_time_on2,R.string.fall_time_off1,R.string.fall_time_off2};
		mSleepRes = new int[]{R.string.sleep_time_on1,R.string.sleep_time_on2,R.string.sleep_time_off1,R.string.sleep_time_off2};
		mHealthRes = new int[]{R.string.sleep_health_on1,R.string.sleep_health_on2,R.string.sleep_health_off1,R.string.sleep_health_off2};
		mNoDataRes = new int[]{R.string.no_sleep_data1,R.string.no_sleep_data2,R.string.no_sleep_data3,R.string.no_sleep_data4};
	}
    
    @Override
    protected void initData() {
        // update() treats a null DAL as "not initialised yet" and defers the load, so this
        // assignment is what lets later updates run immediately.
        mSleepDetailsDAL = new SleepDetailsDAL();
		mSleepChartCreator = new SleepChartCreator();
	}

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View view) {

    }

	@Override
	public void onResume() {
		super.onResume();
		// Replays an update() call that arrived before initData created the DAL.
		if (mDataIndex != 100){
			update(mDataIndex);
		}

	}

	/**
	 * If the DAL does not exist yet, only the raw index is remembered for onResume; otherwise the
	 * sentinel is reset first so onResume will not load again. Example: update(0) gives
	 * mCurrentIndex 3, and the task queries the dates for 3 and 2.
	 */
	public void update(int index) {
		mCurrentIndex = index + 3;
		if(mSleepDetailsDAL == null){
			mDataIndex = index;
		}else{
			mDataIndex = 100;
			new LoadDataTask(this, mSleepDetailsDAL, mCurrentIndex).
					executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private String getDataDate() {
		// Returns the same date the task queried, with '-' separators swapped for '/'.
		return DateUtils.getDaysAgoDate(mCurrentIndex).replace("-","/");
	}

	public void doShare(ShareUtil shareUtil) {
		// Integer hours decide the score band: 300 minutes gives 5 hours and 20, 390 gives 6 and
		// 60, and 480 gives 8 and 80.
		int soc = 0;
		if(mTotalTime/60 < 6){
			soc = 20;
		}else if(mTotalTime/60 < 8 && mTotalTime/60 >= 6){
			soc = 60;
		}else{
			soc = 80;
		}
		shareUtil.shareSleep(AppConfig.getLanguage(getContext()), mTotalTime, soc,"day", getDataDate());
	}

	/**
	 * Keeps only a weak reference to the fragment so a pending query does not hold the fragment in
	 * memory; the DAL and day index are captured at construction.
	 */
	private static class LoadDataTask extends AsyncTask<Void,Void,SleepDisplay>{

		private final WeakReference<SleepDayFragment> mReference;
		private final SleepDetailsDAL mSleepDetailsDAL;
		private final int mDayIndex;

		public LoadDataTask(SleepDayFragment fragment,SleepDetailsDAL sleepDetailsDAL, int dayIndex) {
			mReference = new WeakReference<>(fragment);
			mSleepDetailsDAL = sleepDetailsDAL;
			mDayIndex = dayIndex;
		}

		@Override
		protected SleepDisplay doInBackground(Void... params) {
			// Both the chosen date and the date for the index one lower are read, and the analyzer
			// combines the two records.
			SleepDetails today = mSleepDetailsDAL.query(DateUtils.getDaysAgoDate(mDayIndex));
			SleepDetails yesterday = mSleepDetailsDAL.query(DateUtils.getDaysAgoDate(mDayIndex - 1));
			SleepDisplay sleepDisplay = SleepAnalyzerUtils.getSleepDisplay(today,yesterday);
			return sleepDisplay;
		}

		@Override
		protected void onPostExecute(SleepDisplay sleepDisplay) {
			final SleepDayFragment fragment = mReference.get();
			// The fragment may already have been garbage-collected, in which case the result is
			// dropped.
			if (fragment != null) {
				fragment.onLoadComplete(sleepDisplay);
			}
		}
	}

	private void onLoadComplete(SleepDisplay sleepDisplay) {
		// Skips drawing when the fragment is no longer attached, since the update methods need
		// resources and the activity.
		if(!isNotAttach()) {
			updateSleepChart(sleepDisplay);
			updateView(sleepDisplay);
		}
	}

	private void updateView(SleepDisplay sleepDisplay) {
		mTotalTime = 0;
		int deepTime = 0;
		int shallowTime = 0;
		int deepPercent= 0;
		int shallowPercent = 0;
		if(sleepDisplay != null){
			// Durations arrive in seconds and are converted to whole minutes. Example: 27000 s
			// total and 5400 s deep give 450 and 90 minutes, deep percent 20, and shallow 80.
			mTotalTime = sleepDisplay.getTotalSleepDuration()/60;
			deepTime= sleepDisplay.getDeepSleepDuration()/60;
			shallowTime = sleepDisplay.getShallowSleepDuration()/60;
			// Float division before truncation; a plain int division would give 0 for any deep
			// time shorter than the total.
			deepPercent = (int)(deepTime*1.0f/mTotalTime * 100);
			shallowPercent = 100 - deepPercent;
		}
		updateTimeView(mTotalTime,mSleepTime);
		updateTimeView(deepTime,mDeepTime);
		updateTimeView(shallowTime,mShallowTime);
		updatePercentView(sleepDisplay, deepPercent,shallowPercent);
		updateFallTime(sleepDisplay);
		updateAwakeTime(sleepDisplay);
		// The tip receives raw seconds for the total, not the minutes computed above, which
		// matches its 25200-second threshold.
		updateTipView(sleepDisplay.getSleepTime(),sleepDisplay.getTotalSleepDuration(),deepPercent);
	}


	/**
	 * With data, one line is added each for bedtime, duration and deep share, picking the first
	 * pair when the value meets the threshold and the second pair otherwise. fallSleepTime is
	 * seconds since midnight.
	 */
	private void updateTipView(int fallSleepTime, int sleepTime, int health) {
		StringBuilder sb = new StringBuilder();
		if (sleepTime != 0) {
			int fallRand = new Random().nextInt(2);
			if (fallSleepTime <= 75600) {//21点
				sb.append(getString(mFallRes[fallRand]));
			} else {
				sb.append(getString(mFallRes[fallRand+2]));
			}
			sb.append("\n");
			int sleepRand = new Random().nextInt(2);
			if (sleepTime >= 25200) {//7小时
				sb.append(getString(mSleepRes[sleepRand]));
			} else {
				sb.append(getString(mSleepRes[sleepRand+2]));
			}
			sb.append("\n");
			int healthRand = new Random().nextInt(2);
			if (health >= 20) {//深睡占比不低于20
				sb.append(getString(mHealthRes[healthRand]));
			} else {
				sb.append(getString(mHealthRes[healthRand+2]));
			}
			sb.append("\n");
		} else {
			// With no data, two different sentences are drawn from the four by redrawing the
			// second index until it differs from the first.
			int rand1 = new Random().nextInt(4);
			int rand2 = new Random().nextInt(4);
			if(rand1 == rand2){
				do{
					rand2 = new Random().nextInt(4);
				}while (rand1 == rand2);
			}
			sb.append(getString(mNoDataRes[rand1]));
			sb.append("\n");
			sb.append(getString(mNoDataRes[rand2]));
			sb.append("\n");
		}
		mSummaryTip.setText(sb.toString());
	}

	private void updatePercentView(SleepDisplay sleepDisplay, int deep, int shallow) {
		// Shows " - - " instead of a percentage when the day has no sleep at all.
		String deepText = String.format(getString(R.string.sleep_deep_label),sleepDisplay.getTotalSleepDuration() != 0?deep+"%":" - - ");
		mDeepPercent.setText(deepText);

		String shallowText = String.format(getString(R.string.sleep_shallow_label),sleepDisplay.getTotalSleepDuration() != 0?shallow+"%":" - - ");
		mShallowPercent.setText(shallowText);
	}

	private void updateAwakeTime(SleepDisplay sleepDisplay) {
		if(sleepDisplay.getTotalSleepDuration() == 0){
			mAwakeTime.setText(" - - ");
		}else{
			// Wake time is seconds since midnight: 25380 gives 25380/3600 = 7 hours and 423 % 60 =
			// 3 minutes, shown as 07:03.
			String time = String.format("%02d:%02d",sleepDisplay.getWakeTime()/3600,sleepDisplay.getWakeTime()/60%60);
			mAwakeTime.setText(time);
		}
		
	}

	private void updateFallTime(SleepDisplay sleepDisplay) {
		if(sleepDisplay.getTotalSleepDuration() == 0){
			mFallTime.setText(" - - ");
		}else{
			String time = String.format("%02d:%02d",sleepDisplay.getSleepTime()/3600,sleepDisplay.getSleepTime()/60%60);
			mFallTime.setText(time);
		}
	}

	private void updateSleepChart(SleepDisplay sleepDisplay) {
		// The chart counts as empty only when every stage value is zero, and the empty-view label
		// is shown over it in that case.
		boolean mIsEmpty = true;
		int[] sleepChartColors;
		sleepChartColors = new int[]{getResources().getColor(R.color.white),getResources().getColor(R.color.sleep_shallow_color),getResources().getColor(R.color.sleep_deep_color)};
		double[] sleepStage = new double[sleepDisplay.getValues().length];
		for(int i = 0;i<sleepDisplay.getValues().length;i++){
			sleepStage[i] = sleepDisplay.getValues()[i];
			if(mIsEmpty && sleepStage[i] != 0){
				mIsEmpty = false;
			}
		}
		mEmptyView.setVisibility(mIsEmpty?View.VISIBLE:View.GONE);
		String startTimeString = String.format("%02d:%02d", sleepDisplay.getSleepTime() / 3600, (sleepDisplay.getSleepTime()/60) % 60);
		String endTimeString = String.format("%02d:%02d", sleepDisplay.getWakeTime()/3600, (sleepDisplay.getWakeTime()/60)%60);
		View mChartView=null;
		mChartView = mSleepChartCreator.getTodaySleepChartView(getActivity(), startTimeString, endTimeString, sleepStage,sleepChartColors,R.color.white);

		// Old chart views are cleared first so repeated loads replace the chart instead of
		// stacking new ones.
		mSleepChartContainer.removeAllViews();
		mSleepChartContainer.addView(mChartView);
	}
	
	private void updateTimeView(int sleepTime,TextView textView) {
		// Minutes are split into hours and minutes, and the digit runs are coloured black. Hour
		// digits are assumed to start at offset 0 and minute digits right after the hour text.
		// Each run is 1 or 2 characters long depending on whether the value reaches 10. Example:
		// 450 gives 7 h, so the span is [0,1), and 30 min, so the span is two characters after the
		// hour text.
		int hour = sleepTime/60;
		int minute = sleepTime%60;
		String hourTime = String.format(getString(R.string.hey_hour_time), "" + sleepTime / 60);
		String minuteTime = String.format(getString(R.string.hey_minute_time),"" + sleepTime % 60 );
		//数字部分着黑色
		SpannableString sp = new SpannableString(hourTime+minuteTime);
		if (hour >= 10) {
			sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (minute >= 10) {
				sp.setSpan(new ForegroundColorSpan(Color.BLACK),hourTime.length()
						, hourTime.length() + 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				sp.setSpan(new ForegroundColorSpan(Color.BLACK),hourTime.length()
						, hourTime.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (minute >= 10) {
				sp.setSpan(new ForegroundColorSpan(Color.BLACK),hourTime.length()
						, hourTime.length() + 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				sp.setSpan(new ForegroundColorSpan(Color.BLACK),hourTime.length()
						, hourTime.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(sp);
	}
	
}
