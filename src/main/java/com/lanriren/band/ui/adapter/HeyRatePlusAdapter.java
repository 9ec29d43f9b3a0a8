/*
 * Feeds a ListView legend for chart entries: each row shows a colored square, a name and the
 * entry's value as a percent, all in the same color. Entries, colors and names are three parallel
 * lists read at the same position, and the row count comes from the entries alone.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.data.Entry;
import com.lanriren.band.R;
import com.lanriren.band.utils.DimenUtil;

import java.util.ArrayList;

public class HeyRatePlusAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<Entry> mEntries = new ArrayList<>();
	private ArrayList<Integer> mColors = new ArrayList<>();
	private ArrayList<String> mNames = new ArrayList<>();

	public HeyRatePlusAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * None of the three setters calls notifyDataSetChanged, so the caller must refresh the list
	 * after setting them; each list is held by reference.
	 */
	public void setEntries(ArrayList<Entry> entries) {
		this.mEntries = entries;
	}

	public void setColors(ArrayList<Integer> colors) {
		this.mColors = colors;
	}

	public void setNames(ArrayList<String> names) {
		this.mNames = names;
	}

	@Override
	public int getCount() {
		return mEntries.size();
	}

	@Override
	public Object getItem(int i) {
		return mEntries.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// ButterKnife binds the holder's views only when a row is inflated; recycled rows reuse
		// the holder stored in their tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.fragment_hey_rate_item, viewGroup, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Entry entry = mEntries.get(position);
		// colors and names must hold at least as many items as entries, or these lookups throw for
		// the last rows.
		Integer color = mColors.get(position);
		String name = mNames.get(position);

		holder.square.setBackgroundColor(color);
		holder.text.setTextColor(color);
		holder.text.setText(name);

		holder.percent.setTextColor(color);
		holder.percent.setText(DimenUtil.getPercentFormat(entry.getVal()));

		return convertView;
	}

	static class ViewHolder {
		@BindView(R.id.square)
		View square;
		@BindView(R.id.percent)
		TextView percent;
		@BindView(R.id.text)
		TextView text;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
