/*
 * Lists sport settings in a RecyclerView, with an icon and title chosen from each RunningSetting's
 * type code. setData swaps in the list and refreshes every row. getItemByIndex lets a caller map a
 * clicked position back to its setting.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.db.bean.RunningSetting;

import java.util.ArrayList;
import java.util.List;

public class RunningSettingAdapter extends RecyclerView.Adapter<RunningSettingAdapter.MyViewHolder> {

    private List<RunningSetting> mRunningList = new ArrayList<>();
    private final Context mContext;

    public RunningSettingAdapter(Context context) {
        mContext = context;
    }

    /**
     * Holds the passed list by reference. A null argument clears the list held so far.
     */
    public void setData(List<RunningSetting> list) {
        if (list != null) {
            mRunningList = list;
        } else {
            mRunningList.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Reads straight from the held list, so a position outside 0..getItemCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public RunningSetting getItemByIndex(int position) {
        return mRunningList.get(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_running_setting, null);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Codes 1, 2 and 3 pick walking, running and riding. Any other code sets nothing, so a
        // recycled holder keeps the icon and title of the row it showed before.
        switch (mRunningList.get(position).type) {
            case 1:
                holder.mIcon.setImageResource(R.mipmap.ic_walking_icon);
                holder.mTitle.setText(R.string.sport_walking_title);
                break;
            case 2:
                holder.mIcon.setImageResource(R.mipmap.ic_running_icon);
                holder.mTitle.setText(R.string.sport_running_title);
                break;
            case 3:
                holder.mIcon.setImageResource(R.mipmap.ic_riding_icon);
                holder.mTitle.setText(R.string.sport_riding_title);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mRunningList.size();
    }

    /**
     * Looks up the icon and title views once per holder, so binding does not search the view tree
     * again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIcon;
        public TextView mTitle;

        public MyViewHolder(View view) {
            super(view);
            mIcon = (ImageView) view.findViewById(R.id.sport_logo);
            mTitle = (TextView) view.findViewById(R.id.sport_title);
        }
    }
}
