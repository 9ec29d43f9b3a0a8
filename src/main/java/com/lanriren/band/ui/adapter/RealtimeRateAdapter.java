/*
 * Shows one row per RealRate record, giving its start time and how long it lasted, in
 * item_realtime_heart rows. setData replaces the list, getView reads one record per row, and
 * updateTimeView turns end minus start into a joined hour, minute and second string built from
 * resource formats. getSpannableString takes the same number and text parts, joins them and styles
 * them, colouring each part's leading digits black and drawing the rest smaller.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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

public class RealtimeRateAdapter extends BaseAdapter {

    private List<RealRate> mRealList = new ArrayList<>();
    private final Context mContext;

    public RealtimeRateAdapter(Context context) {
        mContext = context;
    }

    /**
     * A non-null list is kept as passed, not copied, so later edits to it appear after the next
     * notifyDataSetChanged. Null instead empties the list held now.
     */
    public void setData(List<RealRate> list) {
        if (list != null) {
            mRealList = list;
        } else {
            mRealList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRealList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRealList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated without a parent and reused through convertView, so both text
            // views are looked up again on every call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_realtime_heart, null);
        }
        TextView start = (TextView) convertView.findViewById(R.id.start_time);
        TextView duration = (TextView) convertView.findViewById(R.id.duration_time);

        RealRate entity = mRealList.get(position);
        start.setText(DateUtils.getRateFormatTime(entity.getStartTime()));

        // The span is in milliseconds, as the divisions by 1000 in updateTimeView assume.
        long time = (entity.getEndTime() - entity.getStartTime());

        updateTimeView(time, duration);

        return convertView;
    }

    private void updateTimeView(long time, TextView timeView) {

        // Example: 3725000 ms gives hour 1, minute 2 and seconds 5.
        int hour = (int) (time / 1000 / 60 / 60);
        int minute = (int) (time / 1000 / 60 % 60);
        int seconds = (int) (time / 1000 % 60);

        String hourTime = String.format(mContext.getString(R.string.hey_hour_time), hour + "");
        String minuteTime = String.format(mContext.getString(R.string.hey_minute_time), minute + "");
        String secondTime = String.format(mContext.getString(R.string.hey_second_time), seconds+"");

        List<Integer> numList = new ArrayList<>();

        List<String> textList = new ArrayList<>();

        // A larger unit leads only when it is non-zero, but minutes stay once hours show: 3605000
        // ms gives hour, minute 0 and seconds parts, while 5000 ms gives seconds alone. Seconds
        // are added in every case.
        if (hour > 0) {

            numList.add(hour);
            numList.add(minute);

            textList.add(hourTime);
            textList.add(minuteTime);
        } else if (minute > 0) {
            numList.add(minute);
            textList.add(minuteTime);
        }

        numList.add(seconds);
        textList.add(secondTime);



        String text = "";
        for (String str: textList){
            text += str;
        }

        timeView.setText(text);
    }

    private SpannableString getSpannableString(List<Integer> numList, List<String> textList) {
        String text = "";
        for (String str: textList){
            text += str;
        }
        SpannableString spannableString = new SpannableString(text);

        // The first one or two characters of each part are taken as its number's digits: two when
        // the value is 10 or more, otherwise one.
        for (int i=0; i<numList.size(); i++) {

            // start of the i-th part within the joined text
            int offset = 0;
            // The offset is the sum of the lengths of all earlier parts.
            for (int j=0; j<i; j++) {
                offset += textList.get(j).length();
            }

            // Example: number 12 in a four-character part at offset 0 makes characters 0 and 1
            // black and draws characters 2 and 3 at 0.6 size.
            if (numList.get(i) >= 10) {
                spannableString.setSpan(new RelativeSizeSpan(0.6f),
                        offset + 2, textList.get(i).length()+offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), offset, offset + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new RelativeSizeSpan(0.6f),
                        offset + 1, textList.get(i).length()+offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), offset, offset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }
}
