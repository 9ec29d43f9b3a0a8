/*
 * Lists recorded real-time heart-rate sessions, each row showing a start time and the session's
 * length as hours, minutes and seconds. setData swaps in the list and refreshes, and getView looks
 * up both text views on every call, whether the row is recycled or not. getSpannableString is a
 * separate, deprecated helper that joins strings into one text and styles the leading digits of
 * each part.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RealTimeRateAdapter extends BaseAdapter {
    private final Context mContext;
    private List<RealRate> mRealList = new ArrayList<>();

    /**
     * A non-null list is held by reference rather than copied; null empties the held list.
     */
    public void setData(List<RealRate> realList) {
        if (realList != null) {
            mRealList = realList;
        } else {
            mRealList.clear();
        }
        notifyDataSetChanged();
    }

    public RealTimeRateAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mRealList.size();
    }

    @Override
    public Object getItem(int i) {
        return mRealList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View contentView = view;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_realtime_heart, viewGroup, false);
        }
        TextView startItem = (TextView) contentView.findViewById(R.id.start_time);
        TextView duration = (TextView) contentView.findViewById(R.id.duration_time);

        RealRate realRate = mRealList.get(i);
        startItem.setText(DateUtils.getRateFormatTime(realRate.getStartTime()));
        // The length passed on is end minus start, which updateTimeView treats as milliseconds.
        updateTimeView(realRate.getEndTime() - realRate.getStartTime(), duration);
        return contentView;
    }

    /**
     * Converts a millisecond length to two-digit hours, minutes and seconds. Hours are not wrapped
     * at 24 and grow past two digits, and leftover milliseconds are dropped. For example,
     * 3,725,999 gives 3725 seconds, shown as 01:02:05.
     */
    private void updateTimeView(long recordTime, TextView tvTime) {
        long second = recordTime / 1000;
        int hour = (int) (second / 60 / 60);
        int min = (int) (second / 60 % 60);
        int sec = (int) (second % 60);
        tvTime.setText(String.format(Locale.getDefault(), "%02d", hour) + ":"
                + String.format(Locale.getDefault(), "%02d", min) + ":"
                + String.format(Locale.getDefault(), "%02d", sec));
    }

    /**
     * Joins listSource into one text, then marks the start of each part i below listKey's size. A
     * key of 10 or more covers as many characters as it has decimal digits, and any smaller key
     * covers one. Those characters turn black and the rest of the part shrinks to 0.6 size. For
     * example, sources 72bpm and 8x with keys 72 and 8 give black 72, small bpm, black 8 and small
     * x. listSource needs at least as many items as listKey.
     */
    @Deprecated
    public SpannableString getSpannableString(List<Integer> listKey, List<String> listSource) {
        StringBuilder sbTemp = new StringBuilder();
        for (String item : listSource) {
            sbTemp.append(item);
        }
        SpannableString spannableString = new SpannableString(sbTemp);
        for (int i = 0; i < listKey.size(); i++) {
            // offset of the i-th source string in the joined text
            int start = 0;
            // The offset is recomputed for each i, so the work grows with the square of the list
            // size.
            for (int j = 0; j < i; j++) {
                start = start + listSource.get(j).length();
            }
            if (listKey.get(i).intValue() >= 10) {
                int digits = String.valueOf(listKey.get(i).intValue()).length();
                spannableString.setSpan(new RelativeSizeSpan(0.6f),
                        (start + digits),
                        (start + listSource.get(i).length()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                        start,
                        (start + digits),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new RelativeSizeSpan(0.6f),
                        (start + 1),
                        (start + listSource.get(i).length()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                        start,
                        (start + 1),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
