/*
 * Shows ECG records as a RecyclerView list, one row each with a result label and a start time.
 * setData replaces the contents and redraws the whole list. onCreateViewHolder hands each new
 * holder the adapter's click listener. A click on the holder's layout resolves the row's current
 * adapter position and passes it back through that listener, which opens the detail screen for the
 * record at that position.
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
import com.lanriren.band.cache.EcgCache;
import com.lanriren.band.ui.activity.ecg.EcgDetailActivity;
import com.lanriren.band.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthEcgAdapter extends RecyclerView.Adapter<HealthEcgAdapter.ItemHolder> {
    private static final String TAG = "Jxr35";

    private Context mContext;
    private List<EcgCache> mEcgList;

    /**
     * Default click handler. The position it gets is the holder's adapter position, and it indexes
     * mEcgList as currently held.
     */
    private OnEcgItemClickListener mListener = new OnEcgItemClickListener() {
        @Override
        public void onEcgClick(int position) {
            EcgDetailActivity.start(mContext, mEcgList.get(position), position);
        }
    };

    public HealthEcgAdapter(Context context) {
        mContext = context;
        mEcgList = new ArrayList<>();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not reach the rows; null just empties it. Both paths redraw every row.
     */
    public void setData(List<EcgCache> data) {
        if (data == null) {
            mEcgList.clear();
        } else {
            mEcgList.clear();
            mEcgList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_health_ecg_item, parent, false);
        return new ItemHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        try {
            EcgCache cache = mEcgList.get(position);
            // A type of 0 reads as normal; every other value, negatives included, shows the second
            // label.
            holder.mResult.setText(cache.mType == 0 ? R.string.ecg_normal : R.string.ecg_good);
            holder.mTime.setText(DateUtils.getTimeString(cache.mStartTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mEcgList == null ? 0 : mEcgList.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        OnEcgItemClickListener mListener;

        @BindView(R.id.result)
        TextView mResult;
        @BindView(R.id.time)
        TextView mTime;

        ItemHolder(View itemView, OnEcgItemClickListener listener) {
            super(itemView);
            mListener = listener;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.layout)
        public void onViewClicked() {
            // NO_POSITION is checked because a click can arrive while the row is being removed or
            // before layout has given it a place.
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                Log.i(TAG, "HealthEcgAdapter.. onViewClicked.. onOtherClick.. position: " + getAdapterPosition());
                mListener.onEcgClick(getAdapterPosition());
            }
        }
    }

    public interface OnEcgItemClickListener {
        void onEcgClick(int position);
    }
}
