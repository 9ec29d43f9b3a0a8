/*
 * Lists heart-rate readings in a ListView, with each row showing beats per minute, a slow, normal
 * or fast label, and the date and HH:mm time of the reading. setData replaces the list, or empties
 * it on null, and then redraws. getView reuses rows through a ViewHolder tag and classifies each
 * value by range.
 */
package com.lanriren.hero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.HeartRate;
import com.lanriren.hero.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 心率adapter
 * <p>
 */
public class HeartRateAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before any setData call.
     */
    private List<HeartRate> mListHeart = new ArrayList<>();
    private final LayoutInflater mInflater;

    private SimpleDateFormat smf;

    public HeartRateAdapter(Context ctx) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        smf = new SimpleDateFormat("HH:mm");
    }

    /**
     * A non-null list is kept by reference; null clears the list held now instead of swapping in
     * null.
     */
    public void setData(List<HeartRate> list) {

        if (list != null) {
            mListHeart = list;
        } else {
            mListHeart.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mListHeart == null ? 0 : mListHeart.size();
    }

    @Override
    public Object getItem(int position) {
        return mListHeart.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Row views are looked up once when a row is inflated and cached in its tag for later
        // reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_heart, null);
            viewHolder.tvHeartRateCount = (TextView) convertView.findViewById(R.id.pressure_value);
            viewHolder.tvHeartState = (TextView) convertView.findViewById(R.id.tv_heart_state);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_heart_date_year);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_heart_date_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int hrCount = mListHeart.get(position).getValue();
        viewHolder.tvHeartRateCount.setText(String.valueOf(hrCount));

        // Bands: 1–59 is slow, 60–100 is normal and anything else is fast, so 72 shows normal, 110
        // shows fast, and 0 or a negative value also falls to fast.
        if (hrCount > 0 && hrCount < 60) {
            viewHolder.tvHeartState.setText(mContext.getString(R.string.heart_list_slow));
        } else if (hrCount >= 60 && hrCount <= 100) {
            viewHolder.tvHeartState.setText(mContext.getString(R.string.heart_list_normal));
        } else {
            viewHolder.tvHeartState.setText(mContext.getString(R.string.heart_list_fast));
        }
        // The date and time texts both come from the reading's time, via DateUtils and the HH:mm
        // formatter.
        viewHolder.tvDate.setText(DateUtils.getDateTime((mListHeart.get(position).getTime())));
        viewHolder.tvTime.setText(smf.format(mListHeart.get(position).getTime()));
        return convertView;
    }

    class ViewHolder {
        TextView tvHeartRateCount;
        TextView tvHeartState;
        TextView tvDate;
        TextView tvTime;
    }
}
