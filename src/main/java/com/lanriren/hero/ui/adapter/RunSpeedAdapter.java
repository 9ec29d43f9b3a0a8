/*
 * Shows RunningDetailFragment.RunSpeed entries, one row each, with the path count as a two-decimal
 * number and the pace as minutes and seconds followed by the current distance unit. setData swaps
 * the backing list and triggers a redraw, and getView recycles a single row layout.
 */
package com.lanriren.hero.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.ui.fragment.RunningDetailFragment;
import com.lanriren.hero.utils.MetricChangeUtil;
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
     * A non-null list is stored by reference, and null clears the current list.
     */
    public void setData(List<RunningDetailFragment.RunSpeed> list) {
        if (list != null) {
            mSpeedList = list;
        } else {
            mSpeedList.clear();
        }
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_run_speed, null);
        }
        AutoUtils.auto(convertView);
        TextView index = (TextView) convertView.findViewById(R.id.path_index);
        TextView speed = (TextView) convertView.findViewById(R.id.speed_value);

        RunningDetailFragment.RunSpeed  entity = mSpeedList.get(position);

        // pathCount is converted to Double and printed with two decimals in the default locale, so
        // 1 shows as 1.00, or as 1,00 where the comma is the decimal mark.
        index.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(entity.pathCount)));

        StringBuilder strSpeed = new StringBuilder();

        // speedTime is truncated to whole seconds, and no unit conversion happens here. 365.7
        // becomes 365, shown as 6'05''. Minutes above 59 wrap because of the % 60.
        int sppedInt = (int) entity.speedTime;
        int min2 = sppedInt / 60 % 60;
        int second2 = sppedInt % 60;
        if (min2 != 0)
            strSpeed.append(min2 + "'");
        if (second2 != 0)
            strSpeed.append(String.format("%02d''", second2));

        // The last (unit length + 1) characters, the slash and the unit, shrink to 60%, as in the
        // run list.
        int unitLength = MetricChangeUtil.getCurrentUnit(mContext,2).length()+1;

        String displaySpdStr = strSpeed.toString()+" /"+ MetricChangeUtil.getCurrentUnit(mContext,2);
        SpannableString speedSp = new SpannableString(displaySpdStr);
        speedSp.setSpan(new RelativeSizeSpan(0.6f), displaySpdStr.length()-unitLength, displaySpdStr.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        speed.setText(speedSp);


        return convertView;
    }
}
