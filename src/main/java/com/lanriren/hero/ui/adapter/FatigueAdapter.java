/*
 * Fills a ListView with fatigue records, turning each stored fatigue score into one of three level
 * words and showing the record's date and HH:mm time. setData swaps in the list and triggers a
 * redraw. getView inflates a row or reuses one through its ViewHolder tag, then picks the level
 * text from string resources by score band.
 */
package com.lanriren.hero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.Fatigue;
import com.lanriren.hero.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 疲劳adapter
 */
public class FatigueAdapter extends BaseAdapter {
    /**
     * Null until setData runs; getCount reports zero rows for null.
     */
    private List<Fatigue> mListFatigue;
    private Context mContext;
    private LayoutInflater mInflater;

    private SimpleDateFormat smf;

    public FatigueAdapter(Context ctx) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        smf = new SimpleDateFormat("HH:mm");
    }

    public void setData(List<Fatigue> list) {
        this.mListFatigue = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListFatigue == null ? 0 : mListFatigue.size();
    }

    @Override
    public Object getItem(int position) {
        return mListFatigue.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_fatigue, null);
            viewHolder.tvFatigueCount = (TextView) convertView.findViewById(R.id.tv_fatigue_count);
            viewHolder.tvFatigue = (TextView) convertView.findViewById(R.id.tv_fatigue);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_fatigue_date_year);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_fatigue_date_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int fatigue = mListFatigue.get(position).getValue();
        // The three level labels are read from string resources each time a row is bound.
        String fatigueGood = mContext.getResources().getString(R.string.history_fatigue_level1);
        String fatigueLow = mContext.getResources().getString(R.string.history_fatigue_level2);
        String veryFatigue = mContext.getResources().getString(R.string.history_fatigue_level3);
        //疲劳因子0~20很疲劳,40~60轻度疲劳,80~100精力充沛
        if (fatigue >= 0 && fatigue <= 20) {
            viewHolder.tvFatigueCount.setText(veryFatigue);
        } else if (fatigue >= 40 && fatigue <= 60) {
            viewHolder.tvFatigueCount.setText(fatigueLow);
        } else if (fatigue >= 80 && fatigue <= 100) {
            viewHolder.tvFatigueCount.setText(fatigueGood);
        }
        // The date line comes from DateUtils and the time line from the HH:mm formatter, both
        // built from the same record time.
        viewHolder.tvDate.setText(DateUtils.getDateTime(mListFatigue.get(position).getTime()));
        viewHolder.tvTime.setText(smf.format(mListFatigue.get(position).getTime()));
        return convertView;
    }

    class ViewHolder {
        TextView tvFatigueCount;
        TextView tvFatigue;
        TextView tvDate;
        TextView tvTime;
    }
}
