/*
 * Supplies a fixed four horizontal items to the ECG RecyclerView, each inflating item_ecg_detail
 * and drawing one waveform in its EcgItem. The waveform index set through setIndex is passed to
 * each holder as it is created, and binding changes nothing, so every item shows the same
 * waveform.
 */
package com.lanriren.band.ui.activity.ecg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanriren.band.R;

public class EcgDetailAdapter extends RecyclerView.Adapter  {
    private static final String TAG = "Jxr35";
    private Context mContext;
    private int mIndex = 0;
    private float[] mDatas;

    public EcgDetailAdapter(Context context) {
        super();
        mContext = context;
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        private EcgItem mItem;
        ViewHolder(View view) {
            super(view);
            this.mItem = (EcgItem)view.findViewById(R.id.ecg_item);
        }
        /**
         * Loads the chosen waveform once, at creation; the one-argument constructor keeps
         * EcgItem's default ecg2.array data.
         */
        ViewHolder(View view, int index) {
            super(view);
            this.mItem = (EcgItem)view.findViewById(R.id.ecg_item);
            mItem.setIndex(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "EcgDetailAdapter.. onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ecg_detail, parent, false);
        return new ViewHolder(view, mIndex);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "EcgDetailAdapter.. onBindViewHolder");
    }

    @Override
    public int getItemCount() {
        // The count is fixed and does not depend on any data held by the adapter.
        return 4;
    }

    public void setIndex(int index) {
        mIndex = index;
    }
}
