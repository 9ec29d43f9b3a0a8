/*
 * Shows one saved heart-rate reading passed as the "heart" intent extra: its value, its date and
 * HH:mm time, and a status line with advice chosen by the value's range. The title bar's left
 * image closes the screen.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DateUtils;

import java.text.SimpleDateFormat;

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
        // initData requires this extra, because the next line reads its value directly.
        mHeart = (HeartRate) getIntent().getSerializableExtra("heart");
        int value = mHeart.getValue();
        tv_heart_count.setText(String.valueOf(value));//测量出心率的次数
        tv_test_date.setText(DateUtils.getDateTime(mHeart.getTime()));
        // SimpleDateFormat.format accepts a Number as epoch milliseconds, so the stored time is
        // converted to a Long first; the date line above formats the same time through DateUtils.
        tv_test_time.setText(smf.format(Long.valueOf(mHeart.getTime())));
        // Ranges: 1 to 60 is slow, 61 to 100 is normal, and everything else is fast, so 0 or a
        // negative value also lands in the fast branch. For example, 72 shows the normal texts.
        if (value > 0 && value <= 60) {
            tv_test_toast.setText(R.string.heart_toast_slow);
            tv_test_suggest.setText(R.string.heart_suggest_slow);
        } else if (value > 60 && value <= 100) {
            tv_test_toast.setText(R.string.heart_toast_normal);
            tv_test_suggest.setText(R.string.heart_suggest_normal);
        } else {
            tv_test_toast.setText(R.string.heart_toast_fast);
            tv_test_suggest.setText(R.string.heart_suggest_fast);
        }
    }

    @Override
    public void initListener() {
        //标题栏监听事件
        TitleBar mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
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
