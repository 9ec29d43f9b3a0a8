/*
 * Feeds a RecyclerView with date labels, each taken from the "text" entry of one map in the data
 * set and drawn at a fixed width given at construction. setData swaps in the caller's list, or
 * empties the current one on null, and then redraws.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.band.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日期选择适配器类
 */
public class DateAdapter extends RecyclerView.Adapter<DateAdapter.MyViewHolder>{
	
	private final Context mContext;
	/** 日期数据集 */
	private List<Map<String, Object>> mDateList = new ArrayList<>();
	/** 日期文本的宽度 */
	private final int mSingleWidth;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param singleWidth 日期文本宽度
	 */
	public DateAdapter(Context context, int singleWidth) {
		mContext = context;
		// Applied to every label in MyViewHolder, so all date items share this one width.
		mSingleWidth = singleWidth;
	}
	
	
	/**
	 * 设置数据集
	 * @param data 数据
	 */
	public void setData(List<Map<String, Object>> data){
		if (data != null) {
			mDateList = data;
		} else {
			// Clearing keeps mDateList non-null for getItemCount; since a list passed earlier is
			// held by reference, that list is emptied as well.
			mDateList.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_scroller_date, null);
		return new MyViewHolder(itemView, mSingleWidth);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		final Map<String, Object> bean = mDateList.get(position);
		// Each map needs a non-null "text" value; toString lets any type be shown, so an Integer
		// 15 appears as "15".
		holder.mLabel.setText(bean.get("text").toString());
	}

	@Override
	public int getItemCount() {
		return mDateList.size();
	}

	/**
	 * 缓存控件避免频繁寻找，绘制次序位于屏幕外的控件
	 */
	public static class MyViewHolder extends RecyclerView.ViewHolder {
		/** 项目的文本标签 */
		public TextView mLabel;
		public MyViewHolder(View view, int width){
			super(view);
			// Scales the inflated item to the screen first, so the explicit width set below is the
			// one that remains.
			AutoUtils.autoSize(view);
			mLabel = (TextView) view.findViewById(R.id.date_label);
			mLabel.setWidth(width);
		}
	}
	

}
