/*
 * Shows one heart-rate reading passed as the intent extra "heart": its value, the date and
 * hour:minute of the measurement, and a status text and advice chosen by the value's band.
 */
package com.lanriren.hero.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.DateUtils;

import java.text.SimpleDateFormat;

/**
 * 心率报告
 */
public class RateReportActivity extends HomeBaseActivity {

	private TextView tv_heart_count;
	private TextView tv_test_date;
	private TextView tv_test_time;
	private TextView tv_test_toast;
	private TextView tv_test_suggest;
	private HeartRate mHeart;
	private SimpleDateFormat smf;

	@Override
	public void initUI() {
		mPageName = getClass().getSimpleName();
		setContentView(R.layout.activity_heart_report);
		tv_heart_count = (TextView) findViewById(R.id.pressure_value);
		tv_test_date = (TextView) findViewById(R.id.tv_test_date);
		tv_test_time = (TextView) findViewById(R.id.tv_test_time);
		tv_test_toast = (TextView) findViewById(R.id.tv_test_toast);
		tv_test_suggest = (TextView) findViewById(R.id.tv_test_suggest);
	}

	@Override
	public void initData() {
		smf = new SimpleDateFormat("HH:mm");
		// The caller must supply this extra, because its value is read straight away.
		mHeart = (HeartRate) getIntent().getSerializableExtra("heart");
		int heart_count = mHeart.getValue();

		tv_heart_count.setText(String.valueOf(heart_count));
		tv_test_date.setText(DateUtils.getDateTime(mHeart.getTime()));
		// SimpleDateFormat treats the Long as milliseconds since the epoch and renders it as
		// hour:minute in the device's time zone.
		tv_test_time.setText(smf.format(Long.valueOf(mHeart.getTime())));
		// Bands: 1 to 60 is slow and 61 to 100 is normal. Anything else, including 0 or a negative
		// value, falls to the fast text; for example, 100 is normal and 101 is fast.
		if (heart_count > 0 && heart_count <= 60) {
			tv_test_toast.setText(R.string.heart_toast_slow);
			tv_test_suggest.setText(R.string.heart_suggest_slow);
		} else if (heart_count > 60 && heart_count <= 100) {
			tv_test_toast.setText(R.string.heart_toast_normal);
			tv_test_suggest.setText(R.string.heart_suggest_normal);
		} else {
			tv_test_toast.setText(R.string.heart_toast_fast);
			tv_test_suggest.setText(R.string.heart_suggest_fast);
		}
	}

	@Override
	public void initListener() {
		((TitleBar) findViewById(R.id.title_bar)).setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
			@Override
			public void onLeftImageClick() {
				finish();
			}
		});

	}

	@Override
	protected void processClick(View v) {
	}

}
