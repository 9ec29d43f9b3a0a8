/*
 * Lists fatigue records, turning each numeric value into one of three text levels and showing its
 * timestamp as a date and an "HH:mm" time. setData stores the list reference and redraws; getView
 * reuses rows through a ViewHolder kept in each row's tag.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter - 疲劳历史记录
 */
public class FatigueAdapter extends BaseAdapter {

	/**
	 * Null until setData runs; getCount treats null as an empty list.
	 */
	private List<Fatigue> mListFatigue;
	private Context mContext;
	private LayoutInflater mInflater;
	private SimpleDateFormat smf;

	public FatigueAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		smf = new SimpleDateFormat("HH:mm");
	}

	public void setData(List<Fatigue> data) {
		mListFatigue = data;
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

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_fatigue, null);
			holder.tvFatigueCount = (TextView) convertView
					.findViewById(R.id.tv_fatigue_count);
			holder.tvFatigue = (TextView) convertView
					.findViewById(R.id.tv_fatigue);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_fatigue_date_year);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_fatigue_date_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The three level strings are read from resources on every bind, so they follow the
		// current configuration's language.
		int level = mListFatigue.get(position).getValue();

		// Bands: 0–20 shows level3, 40–60 shows level2, 80–100 shows level1. Only values inside
		// these three bands show a label; a value such as 30 or 120 shows an empty label.
		String level1 = mContext.getResources().getString(R.string.history_fatigue_level1),
		level2 = mContext.getResources().getString(R.string.history_fatigue_level2),
		level3 = mContext.getResources().getString(R.string.history_fatigue_level3);

		// 低值对应 level3，高值对应 level1
		if (level >= 0 && level <= 20) {
			holder.tvFatigueCount.setText(level3);
		} else if (level >= 40 && level <= 60) {
			holder.tvFatigueCount.setText(level2);
		} else if (level >= 80 && level <= 100){
			holder.tvFatigueCount.setText(level1);
		} else {
			// Setting empty text matters because a recycled row would otherwise keep the previous
			// record's label.
			holder.tvFatigueCount.setText("");
		}

		holder.tvDate.setText(DateUtils.getDateTime(mListFatigue.get(position)
				.getTime()));
		// Date and time both come from the same getTime value, split by DateUtils and the "HH:mm"
		// formatter.
		holder.tvTime.setText(smf.format(mListFatigue.get(position).getTime()));
		return convertView;
	}

	/** ViewHolder */
	class ViewHolder {
		TextView tvFatigue, tvFatigueCount, tvDate, tvTime;
	}
}
