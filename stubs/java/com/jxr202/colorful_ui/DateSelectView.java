// Stand-in for jxr202 colorful_ui DateSelectView: a day switcher (previous, date, next, today) that keeps the shown day and reports each click.
package com.jxr202.colorful_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateSelectView extends LinearLayout {

    /** Receives the clicks; override the ones needed. */
    public static class SimpleDateClickListener {
        public void onDateLeftClick() {
        }

        public void onDateRightClick() {
        }

        public void onDateTitleClick() {
        }

        public void onDateTodayClick() {
        }
    }

    private final Calendar mDay = Calendar.getInstance();
    private final TextView mTitle;
    private SimpleDateClickListener mListener;

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView left = newText(context, "\u2039");
        mTitle = newText(context, "");
        mTitle.setGravity(Gravity.CENTER);
        TextView right = newText(context, "\u203A");
        TextView today = newText(context, "Today");
        addView(left);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(right);
        addView(today);
        showDay();

        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDay.add(Calendar.DAY_OF_MONTH, -1);
                showDay();
                if (mListener != null) {
                    mListener.onDateLeftClick();
                }
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDay.add(Calendar.DAY_OF_MONTH, 1);
                showDay();
                if (mListener != null) {
                    mListener.onDateRightClick();
                }
            }
        });
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDateTitleClick();
                }
            }
        });
        today.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDay.setTimeInMillis(System.currentTimeMillis());
                showDay();
                if (mListener != null) {
                    mListener.onDateTodayClick();
                }
            }
        });
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    private void showDay() {
        mTitle.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(mDay.getTime()));
    }

    public void setOnDateClickListener(SimpleDateClickListener listener) {
        mListener = listener;
    }
}
