/*
 * Feeds a RecyclerView with sport choices, turning each RunningSetting's type code into a matching
 * icon and title. setData replaces the list and refreshes every row. onCreateViewHolder inflates a
 * row whose holder caches its two views, and onBindViewHolder fills them for each position.
 * getItemByIndex returns the setting behind a given position.
 */
package com.lanriren.hero.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.RunningSetting;

import java.util.ArrayList;
import java.util.List;

public class RunningSettingAdapter extends RecyclerView.Adapter<RunningSettingAdapter.MyViewHolder> {

    private List<RunningSetting> mRunningList = new ArrayList<>();
    private final Context mContext;

    public RunningSettingAdapter(Context context) {
        mContext = context;
    }

    /**
     * Non-null lists are kept by reference, and null empties the current list.
     */
    public void setData(List<RunningSetting> list) {
        if (list != null) {
            mRunningList = list;
        } else {
            mRunningList.clear();
        }
        notifyDataSetChanged();
    }

    public RunningSetting getItemByIndex(int position) {

        // A position outside the list throws IndexOutOfBoundsException, as List.get does.
        return mRunningList.get(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_running_setting, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RunningSetting setting = mRunningList.get(position);
        // Only codes 1, 2 and 3 set anything. Any other type leaves the holder's icon and title as
        // they were last bound.
        switch (setting.type) {
            case 1: // walk
                holder.mIcon.setImageResource(R.mipmap.ic_walking_icon);
                holder.mTitle.setText(R.string.walking_type);
                break;
            case 2: // run
                holder.mIcon.setImageResource(R.mipmap.ic_running_icon);
                holder.mTitle.setText(R.string.running_type);
                break;
            case 3: // ride
                holder.mIcon.setImageResource(R.mipmap.ic_riding_icon);
                holder.mTitle.setText(R.string.riding_type);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mRunningList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * These are looked up once in the constructor, so binding avoids repeated findViewById
         * calls.
         */
        public ImageView mIcon;
        public TextView mTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.sport_logo);
            mTitle = (TextView) itemView.findViewById(R.id.sport_title);
        }
    }
}
