/*
 * Shows schedule reminders in a RecyclerView as header rows and entry rows taken from one flat
 * list. An entry whose mId is negative is a header: getItemViewType reports it as -1,
 * onCreateViewHolder inflates the title layout for it, and onBindViewHolder picks its text from
 * the id. Every other entry gets the item layout with its title and subtitle. Both holder kinds
 * send clicks to one shared listener, which opens ScheduleRemindDetailActivity only for non-header
 * entries.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.cache.ScheduleCache;
import com.lanriren.band.ui.activity.device.ScheduleRemindDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ScheduleRemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "Jxr35";
    private List<ScheduleCache> mScheduleList = new ArrayList<>();
    private Context mContext;

    public ScheduleRemindAdapter(Context context) {
        mContext = context;
    }

    /**
     * Fills the list with three headers, with ids -1, -2 and -3, followed by sample entries under
     * each.
     */
    @Deprecated
    private void initList() {
        mScheduleList.add(new ScheduleCache(-1l));
        mScheduleList.add(new ScheduleCache("起床", "周一,周二,周三,周四,周五,周六,周日"));
        mScheduleList.add(new ScheduleCache("会议：关于日程提醒成功", "2018/07/19 14:30"));
        mScheduleList.add(new ScheduleCache("提交周报", "周四 18:30"));

        mScheduleList.add(new ScheduleCache(-2l));
        mScheduleList.add(new ScheduleCache("预定早餐", "周五 18:50"));
        mScheduleList.add(new ScheduleCache("花呗还款", "每月20日 18：30"));
        mScheduleList.add(new ScheduleCache("生日快乐", "周四 18：30"));

        mScheduleList.add(new ScheduleCache(-3l));
        mScheduleList.add(new ScheduleCache("起床", "周一,周二,周三,周四,周五,周六,周日"));
    }

    /**
     * Copies the entries into the adapter's own list. Later changes to the caller's list do not
     * reach the adapter until setData runs again.
     */
    public void setData(List<ScheduleCache> list) {
        if (list == null) {
            mScheduleList.clear();
        } else {
            mScheduleList.clear();
            mScheduleList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "SportPlusAdapter.. onCreateViewHolder.. parent: " + parent + ", viewType: " + viewType);

        // Only -1 is a header type, and every other value (a position) gets the entry layout.
        // mListener is already set here because field initializers run before the constructor
        // body.
        if (viewType == -1) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_schedule_remind_title, parent, false);
            return new TitleHolder(convertView, mListener);
        } else {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_schedule_remind_item, parent, false);
            return new ItemHolder(convertView, mListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ScheduleCache schedule = mScheduleList.get(position);
        Log.i(TAG, "getItemViewType.. id: " + schedule.mId);
        // A null mId counts as an entry. For entries the position itself is the type, so each
        // entry row has its own view type and an entry holder is only recycled into a row with
        // that same type.
        if (schedule.mId != null && schedule.mId < 0) {
            return -1;
        } else {
            return position;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            // Repeats the type test so the cast below matches the holder created for that type.
            if (getItemViewType(position) == -1) {

                TitleHolder titleHolder = (TitleHolder) holder;
                ScheduleCache schedule = mScheduleList.get(position);
                // mId is non-null here because getItemViewType returns -1 only for a non-null
                // negative id. A negative id other than -1, -2 or -3 leaves the recycled title
                // text unchanged.
                if (schedule.mId == -1) {
                    titleHolder.mTitle.setText(R.string.schedule_remind_today);
                } else if (schedule.mId == -2) {
                    titleHolder.mTitle.setText(R.string.schedule_remind_after);
                } else if (schedule.mId == -3) {
                    titleHolder.mTitle.setText(R.string.schedule_remind_before);
                }
                Log.i(TAG, "========> onBindViewHolder.. position: " + position + ", schedule: " + schedule);
            } else {

                ItemHolder itemHolder = (ItemHolder) holder;
                ScheduleCache schedule = mScheduleList.get(position);
                itemHolder.mTitle.setText(schedule.mTitle);
                itemHolder.mSubTitle.setText(schedule.mSubTitle);
                Log.i(TAG, "========> onBindViewHolder.. position: " + position + ", schedule: " + schedule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mScheduleList.size();
    }

    static class TitleHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mTitle;

        OnSportItemClickListener mListener;

        TitleHolder(View view, OnSportItemClickListener listener) {
            super(view);
            mListener = listener;
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.layout)
        public void onViewClicked() {
            // NO_POSITION means the holder is no longer tied to an adapter item, for example while
            // it is being removed, so the click is ignored.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                Log.i(TAG, "SportPlusAdapter.. onViewClicked.. onTitleClick.. position: " + getAdapterPosition());
                mListener.onTitleClick(getAdapterPosition());
            }
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.sub_title)
        TextView mSubTitle;

        OnSportItemClickListener mListener;

        ItemHolder(View view, OnSportItemClickListener listener) {
            super(view);
            mListener = listener;
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.layout)
        public void onViewClicked() {
            // Entry rows also report through onTitleClick. The shared listener tells headers from
            // entries by mId.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                Log.i(TAG, "SportPlusAdapter.. onViewClicked.. onTitleClick.. position: " + getAdapterPosition());
                mListener.onTitleClick(getAdapterPosition());
            }
        }
    }

    /**
     * One listener is shared by every holder. It exists as soon as the adapter is built, before
     * onCreateViewHolder passes it on.
     */
    private OnSportItemClickListener mListener = new OnSportItemClickListener() {

        @Override
        public void onTitleClick(int position) {
            // Opens the detail screen only for entries, meaning a null or non-negative mId. For
            // example, a click on the header with mId -2 does nothing.
            if (mScheduleList.get(position) != null && (mScheduleList.get(position).mId == null || mScheduleList.get(position).mId >= 0)) {
                ScheduleRemindDetailActivity.start(mContext, mScheduleList.get(position));
            }
        }
    };

    public interface OnSportItemClickListener {
        void onTitleClick(int position);
    }
}
