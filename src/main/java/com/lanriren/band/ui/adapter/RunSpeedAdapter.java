/*
 * Shows one pace row per RunSpeed entry in a ListView. setData swaps in the list and asks for a
 * redraw. getView writes pathCount with two decimals and turns speedTime into minutes and seconds,
 * followed by " /" and the current distance unit, with the "/unit" tail drawn smaller. The unit is
 * read from MetricChangeUtil on every bind, so a unit change shows on the next redraw.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.Constants;
import com.lanriren.band.ui.fragment.RunningDetailFragment;
import com.lanriren.band.utils.MetricChangeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RunSpeedAdapter extends BaseAdapter {

    private List<RunningDetailFragment.RunSpeed> mSpeedList = new ArrayList<>();
    private final Context mContext;

    public RunSpeedAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list object instead of copying it. A null argument empties the list held
     * so far, which may be one a caller passed in earlier.
     */
    public void setData(List<RunningDetailFragment.RunSpeed> list) {
        if (list != null) {
            mSpeedList = list;
        } else {
            mSpeedList.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSpeedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSpeedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A recycled convertView is reused as is. Both text views are overwritten below on
            // every call, so a reused row never keeps an old value.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_run_speed, null);
        }
        AutoUtils.auto(convertView);

        TextView pathIndex = (TextView) convertView.findViewById(R.id.path_index);
        TextView speedValue = (TextView) convertView.findViewById(R.id.speed_value);

        RunningDetailFragment.RunSpeed speed = mSpeedList.get(position);
        // Uses the device locale, so in some locales the decimal separator is a comma.
        pathIndex.setText(String.format(Locale.getDefault(), "%.2f", speed.pathCount));
        StringBuilder builder = new StringBuilder();
        // The cast truncates speedTime toward zero, so fractions of a second are dropped before
        // the split.
        int totalSeconds = (int) speed.speedTime;
        // Minutes are not wrapped at 60, so hours stay as minutes. For example, 3725 s shows as
        // 62' 05''. A zero part is left out: 120 s gives 2' and 0 s gives no prefix.
        int minute = totalSeconds / 60;
        int second = totalSeconds % 60;
        if (minute != 0) {
            builder.append(minute + "'");
        }
        if (second != 0) {
            builder.append(String.format("%02d''", second));
        }
        // The span length covers the "/" and the unit but not the space before them. With a
        // two-letter unit it is 3, so only the last three characters are shrunk.
        int length = MetricChangeUtil.getCurrentUnit(mContext, Constants.DISTANCE_TYPE).length() + 1;
        String str = builder.toString() + " /" + MetricChangeUtil.getCurrentUnit(mContext, Constants.DISTANCE_TYPE);
        SpannableString sp = new SpannableString(str);
        RelativeSizeSpan rss = new RelativeSizeSpan(0.6f);//0.6f表示默认字体大小的60%
        sp.setSpan(rss, str.length() - length , str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        speedValue.setText(sp);

        return convertView;
    }
}
