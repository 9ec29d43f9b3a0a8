/*
 * Feeds a ListView with blood-oxygen readings, one row per BloodOxygen in the list passed to
 * setData. setData swaps in the caller's list and asks the list view to redraw. getView then
 * inflates a new row or reuses an old one, keeping its TextViews in a ViewHolder stored as the
 * row's tag. It fills the row with the reading as a whole number plus the date and HH:mm time of
 * the record.
 */
package com.lanriren.hero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.BloodOxygen;
import com.lanriren.hero.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 血氧adapter
 * <p>
 */
public class BloodOxygenAdapter extends BaseAdapter {
    /**
     * Null until setData is first called; getCount treats null as zero rows.
     */
    private List<BloodOxygen> mListBloodOxygen;
    private Context mContext;
    private LayoutInflater mInflater;

    private SimpleDateFormat smf;

    public BloodOxygenAdapter(Context ctx) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        // One formatter per adapter turns each record's time into hour:minute on the 24-hour
        // clock, e.g. 14:05.
        smf = new SimpleDateFormat("HH:mm");
    }

    public void setData(List<BloodOxygen> list) {
        this.mListBloodOxygen = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListBloodOxygen == null ? 0 : mListBloodOxygen.size();
    }

    @Override
    public Object getItem(int position) {
        return mListBloodOxygen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_blood_oxygen, null);
            viewHolder.tvBloodOxygenCount = (TextView) convertView.findViewById(R.id.tv_blood_oxygen_count);
            viewHolder.tvBloodOxygen = (TextView) convertView.findViewById(R.id.tv_blood_oxygen);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_blood_oxygen_date_year);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_blood_oxygen_date_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        float oxygen = mListBloodOxygen.get(position).getValue();
        // The cast cuts the float toward zero instead of rounding it: a reading of 97.8 shows as
        // 97.
        viewHolder.tvBloodOxygenCount.setText(String.valueOf((int) oxygen));
        viewHolder.tvDate.setText(DateUtils.getDateTime(mListBloodOxygen.get(position).getTime()));
        viewHolder.tvTime.setText(smf.format(mListBloodOxygen.get(position).getTime()));
        return convertView;
    }

    class ViewHolder {
        TextView tvBloodOxygenCount;
        TextView tvBloodOxygen;
        TextView tvDate;
        TextView tvTime;
    }
}
