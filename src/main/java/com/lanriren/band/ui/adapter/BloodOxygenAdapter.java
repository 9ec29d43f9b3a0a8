/*
 * Shows a list of blood-oxygen readings, one row per reading, with the value cut to a whole number
 * and its timestamp split into a date part and an "HH:mm" time part. setData replaces the list
 * reference and redraws; getView reuses recycled rows through a ViewHolder stored in each row's
 * tag.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter - 血氧历史记录
 */
public class BloodOxygenAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; it stays null until setData runs, and getCount reports 0
	 * while it is null.
	 */
	private List<BloodOxygen> mListBloodOxygen;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Formats only the hour and minute of a reading; the date part comes from DateUtils instead.
	 */
	private SimpleDateFormat smf;

	public BloodOxygenAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		smf = new SimpleDateFormat("HH:mm");
	}

	public void setData(List<BloodOxygen> data) {
		mListBloodOxygen = data;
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

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_blood_oxygen, null);
			holder.tvBloodOxygenCount = (TextView) convertView
					.findViewById(R.id.tv_blood_oxygen_count);
			holder.tvBloodOxygen = (TextView) convertView
					.findViewById(R.id.tv_blood_oxygen);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_blood_oxygen_date_year);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_blood_oxygen_date_time);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder made when it was inflated, so the view
			// lookups run once per row view.
			holder = (ViewHolder) convertView.getTag();
		}
		// The int cast drops the fraction rather than rounding, so a reading of 97.8 shows as
		// "97".
		float value = mListBloodOxygen.get(position).getValue();
		holder.tvBloodOxygenCount.setText(String.valueOf((int) value));
		holder.tvDate.setText(DateUtils.getDateTime(mListBloodOxygen
				.get(position).getTime()));
		holder.tvTime.setText(smf.format(mListBloodOxygen.get(position)
				.getTime()));
		return convertView;
	}

	/** ViewHolder */
	class ViewHolder {
		TextView tvBloodOxygen, tvBloodOxygenCount, tvDate, tvTime;
	}
}
