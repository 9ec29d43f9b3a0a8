/*
 * Backs a RecyclerView of date labels, where each item is a map whose "text" entry becomes the
 * label. Every view holder scales its row through AutoUtils and forces the label to the fixed
 * width given to the constructor, so all cells share one width.
 */
package com.lanriren.hero.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日期显示适配器
 * <p/>
 */
public class DateAdapter extends RecyclerView.Adapter<DateAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * Pixel width applied to every date label in MyViewHolder.
     */
    private final int mSingleWidth;
    private List<Map<String, Object>> mDateList = new ArrayList<Map<String, Object>>();

    public DateAdapter(Context context, int singleWidth) {
        mContext = context;
        mSingleWidth = singleWidth;
    }

    /**
     * A non-null list replaces the current one by reference; null empties the list held now.
     */
    public void setData(List<Map<String, Object>> list) {
        if (null != list) {
            // 更新数据
            mDateList = list;
        } else {
            // 清空数据
            mDateList.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_scroller_date, null);
        return new MyViewHolder(view, mSingleWidth);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Map<String, Object> o = mDateList.get(position);
        // Each map must hold a non-null "text" value, since toString is called on it.
        holder.mLabel.setText(o.get("text").toString());
    }

    @Override
    public int getItemCount() {
        return mDateList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView mLabel;

        public MyViewHolder(View itemView, int width) {
            super(itemView);
            // 适配屏幕
            AutoUtils.autoSize(itemView);

            mLabel = (TextView) itemView.findViewById(R.id.date_label);
            mLabel.setWidth(width);
        }
    }
}
