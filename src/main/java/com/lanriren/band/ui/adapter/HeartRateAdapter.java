/*
 * Lists heart-rate readings in a ListView, each row showing the value, a slow, normal or fast
 * label, a date and an hours-and-minutes time. setData swaps in the new list and refreshes.
 * getView recycles rows through a ViewHolder kept in the row's tag, so the four findViewById
 * lookups run only when a row is first inflated.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HeartRateAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private List<HeartRate> mListHeart = new ArrayList<>();
    private SimpleDateFormat smf;
    private Context mContext;

    public HeartRateAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        smf = new SimpleDateFormat("HH:mm");
    }

    /**
     * A non-null list is kept by reference, not copied, so the rows read the caller's list
     * directly; null empties the held list.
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
    public Object getItem(int i) {
        return mListHeart.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a fresh row is inflated and tagged; a recycled convertView already carries its
        // holder, which the else branch reads back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_heart, viewGroup, false);
            holder.tvHeartRateCount = (TextView) convertView.findViewById(R.id.pressure_value);
            holder.tvHeartState = (TextView) convertView.findViewById(R.id.tv_heart_state);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_heart_date_year);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_heart_date_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int heartRateValue = mListHeart.get(i).getValue();
        holder.tvHeartRateCount.setText(String.valueOf(heartRateValue));
        // Values 1 to 59 are slow and 60 to 100 are normal; anything else, such as 0 or 120, falls
        // through to fast.
        if (heartRateValue > 0 && heartRateValue < 60) {
            holder.tvHeartState.setText(mContext.getString(R.string.heart_list_slow));
        } else if (heartRateValue >= 60 && heartRateValue <= 100) {
            holder.tvHeartState.setText(mContext.getString(R.string.heart_list_normal));
        } else {
            holder.tvHeartState.setText(mContext.getString(R.string.heart_list_fast));
        }
        holder.tvDate.setText(DateUtils.getDateTime(mListHeart.get(i).getTime()));
        // Only hour and minute come from smf, while the date line formats the same time through
        // DateUtils.
        holder.tvTime.setText(smf.format(mListHeart.get(i).getTime()));
        return convertView;
    }

    class ViewHolder {
        TextView tvHeartRateCount;
        TextView tvDate;
        TextView tvTime;
        TextView tvHeartState;
    }

}
