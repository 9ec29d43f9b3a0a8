/*
 * Feeds a RecyclerView with a head row followed by one row per sport record, where records form
 * blocks of ten under a title row that can be expanded or collapsed. setData stamps each record
 * with its block title and expansion state. The holders turn clicks into list indexes (adapter
 * position minus one) and pass them to the built-in listener. That listener rewrites mExpandType
 * on the shared list and calls notifyDataSetChanged, so onBindViewHolder redraws every row from
 * those flags. With no records the list shows the head plus one empty-state row.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.band.R;
import com.lanriren.band.common.Constants;
import com.lanriren.band.cache.SportPlusCache;
import com.lanriren.band.common.UIHelper;
import com.lanriren.band.ui.activity.SportPlusDetailActivity;
import com.lanriren.band.ui.view.SportPlusChartView;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.MetricChangeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SportPlusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "Jxr35";

    /**
     * Sport type codes; each value is also the index of its logo in SPORT_LOGOS, which has an
     * extra walk logo at index 0.
     */
    public static final int TYPE_GPS_RUN = 1;
    public static final int TYPE_GPS_RIDE = 2;
    public static final int TYPE_GPS_WALK = 3;
    public static final int TYPE_RUN = 4;
    public static final int TYPE_JUMP = 5;
    public static final int TYPE_SWIM = 6;
    public static final int TYPE_RUN_2 = 7;

    public static final int TYPE_WALK = 8;
    public static final int TYPE_RIDE = 9;
    public static final int TYPE_TRAIN = 10;
    public static final int TYPE_SWING = 11;
    public static final int TYPE_APP_RUN = 12;
    public static final int TYPE_APP_RIDE = 13;
    public static final int TYPE_APP_WALK = 14;

    // Sport Logos
    public static final int[] SPORT_LOGOS = {
            R.mipmap.ic_sport_logo_walk,
            R.mipmap.ic_sport_logo_run,
            R.mipmap.ic_sport_logo_bike,
            R.mipmap.ic_sport_logo_walk,
            R.mipmap.ic_sport_logo_inrun,
            R.mipmap.ic_sport_logo_jump,
            R.mipmap.ic_sport_logo_swim,
            R.mipmap.ic_sport_logo_run,
            R.mipmap.ic_sport_logo_walk,
            R.mipmap.ic_sport_logo_bike,
            R.mipmap.ic_sport_logo_raise,
            R.mipmap.ic_sport_logo_swing,
            R.mipmap.ic_sport_logo_run,
            R.mipmap.ic_sport_logo_bike,
            R.mipmap.ic_sport_logo_walk,
    };

    private Context mContext;
    /**
     * Records in display order; index i appears at adapter position i + 1 because position 0 is
     * the head row. The click listener edits these entries in place.
     */
    private List<SportPlusCache> mSportList = new ArrayList<>();
    /**
     * Drawables keyed by resource id, each loaded once with its bounds already set.
     */
    private SparseArray<Drawable> mDrawableCache = new SparseArray<>();

    /**
     * Click handler given to every holder; it only changes flags on mSportList and relies on
     * notifyDataSetChanged to redraw.
     */
    private OnSportItemClickListener mListener = (new OnSportItemClickListener() {

        @Override
        public void onSportLogoClick() {
            UIHelper.showRunSettingActivity(mContext);
        }

        @Override
        public void onTitleClick(int pos) {
            int expandType = mSportList.get(pos).mExpandType;

            /*
             * 0：展开从pos开始的本组10项，其余收起
             * 其他：全部收起
             */
            for (int i = 0; i < mSportList.size(); i++) {
                // Example: clicking the title at pos 10 while it is 0 sets rows 10 to 19 to 1 and
                // all others to 0; clicking it again, now 1, sets every row to 0.
                if (expandType == 0) {
                    mSportList.get(i).mExpandType = 0;
                    if (i >= pos && i - pos < 10) {
                        mSportList.get(i).mExpandType = 1;
                    }
                } else {
                    mSportList.get(i).mExpandType = 0;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onOtherClick(int pos) {
            SportPlusCache entity = mSportList.get(pos);
            // Rows with GPS data open the detail screen and never change expansion state.
            if (entity.mHasGPS) {
                SportPlusDetailActivity.show(mContext, entity);
                return;
            }

            /*
             * 0 隐藏
             * 1 显示主体
             * 2 显示subrate
             */
            if (entity.mExpandType == 1) {
                // start is the first index of pos's block of ten: pos 23 gives 20, so rows 20 to
                // 29, clipped to the list size, are reset to 1 before this row becomes 2, leaving
                // one row of the block showing its sub-rate. A row in any other state goes to 1,
                // so clicking a row in state 2 hides its sub-rate again.
                int start = pos / 10 * 10;
                for (int i = start; i < start + 10; i++) {
                    // Avoid index out of bounds
                    if (i >= mSportList.size()) {
                        break;
                    }
                    mSportList.get(i).mExpandType = 1;
                }
                entity.mExpandType = 2;
            } else {
                entity.mExpandType = 1;
            }
            notifyDataSetChanged();
        }
    });

    public interface OnSportItemClickListener {
        void onSportLogoClick();

        void onTitleClick(int pos);

        void onOtherClick(int pos);
    }

    public SportPlusAdapter(Context context) {
        mContext = context;
    }

    /**
     * Fills the list with 55 blank entries, flagging every tenth as a group head.
     */
    @Deprecated
    private void initSportList() {
        for (int i = 0; i < 5 * 11; i++) {
            SportPlusCache entity = new SportPlusCache();
            if (i % 10 == 0) {
                entity.mTitleShow = true;
            }
            mSportList.add(entity);
        }
        Log.i(TAG, "SportPlusAdapter.. initSportList.. size: " + mSportList.size());
    }

    /**
     * Writes mExpandType, mTitleShow and mTitle into the given entries themselves, then replaces
     * mSportList's contents with them; a null list just empties it.
     */
    public void setData(List<SportPlusCache> list) {
        if (list == null) {
            mSportList.clear();
        } else {
            SportPlusCache lastHead = null;
            String beginDate = "";
            // Entries form blocks of ten: the first block starts expanded (1) and later ones
            // collapsed (0). Each block's first entry is its head, titled "end - begin", where end
            // is the date of the block's last entry. Example with 23 entries: index 9 titles head
            // 0, index 19 titles head 10, and index 22, the last, titles head 20. A lone last
            // entry at index 20 keeps just its own date.
            for (int i = 0; i < list.size(); i++) {
                SportPlusCache entity = list.get(i);
                if (i < 10) {
                    entity.mExpandType = 1;
                } else {
                    entity.mExpandType = 0;
                }
                switch (i % 10) {
                    case 0:
                        beginDate = DateUtils.getSportPlusTitleDate(entity.mStartTime);
                        entity.mTitleShow = true;
                        if (i == list.size() - 1) {
                            entity.mTitle = beginDate;
                        }
                        lastHead = entity;
                        break;
                    case 9:
                    default:
                        // Case 9 falls through into default; the head title is written at a
                        // block's tenth entry, or at the list's last entry when the block is
                        // short.
                        if (i % 10 == 9 || i == list.size() - 1) {
                            String endDate = DateUtils.getSportPlusTitleDate(entity.mStartTime);
                            if (lastHead != null) {
                                lastHead.mTitle = endDate + " - " + beginDate;
                            }
                        }
                        break;
                }
            }
            mSportList.clear();
            mSportList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "SportPlusAdapter.. onCreateViewHolder.. parent: " + parent + ", viewType: " + viewType);
        // -1 is the empty-state row, 0 the head, and any other value a record row.
        if (viewType == -1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_hey_sport_plus_empty, parent, false);
            return new EmptyHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_hey_sport_plus_head, parent, false);
            return new HeadHolder(view, mListener);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_hey_sport_plus_item, parent, false);
            return new ItemHolder(view, mListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 头部Head设置为0
        if (position == 0) {
            return 0;
        }
        // 没有数据时候设置为-1
        if (mSportList.size() == 0) {
            return -1;
        }
        // Each record row uses its own position as view type, so RecyclerView pools holders by
        // position and never reuses one row's holder at another position.
        return position;
    }

    /**
     * Sets bounds to the drawable's minimum size because setCompoundDrawables uses the bounds
     * already set on the drawable.
     */
    private Drawable getDrawableByResId(int resId) {
        Drawable drawable = mDrawableCache.get(resId);
        if (drawable == null) {
            drawable = mContext.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mDrawableCache.put(resId, drawable);
        }
        return drawable;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 头部Title
        if (position == 0) {
            return;
        }

        // Any exception while binding is only printed, and the row keeps whatever was set before
        // it.
        try {
            // 空View
            if (getItemViewType(position) == -1) {
                return;
            }

            if (holder instanceof ItemHolder) {
                ItemHolder ih = (ItemHolder) holder;
                // Minus one skips the head row.
                final SportPlusCache entity = mSportList.get(position - 1);
                Log.i(TAG, "========> onBindViewHolder.. position: " + position + ", expandType: " + entity.mExpandType);

                // 组头显示
                if (entity.mTitleShow) {
                    ih.mTitle.setText(entity.mTitle);
                    // The arrow turns 180 degrees while the block is collapsed.
                    ih.mArrow.setRotation(entity.mExpandType == 0 ? 180 : 0);
                    ih.mTitleZone.setVisibility(View.VISIBLE);
                } else {
                    ih.mTitleZone.setVisibility(View.GONE);
                }

                // 组隐藏项
                switch (entity.mExpandType) {
                    case 0:
                        ih.mMainItem.setVisibility(View.GONE);
                        ih.mDivider.setVisibility(View.GONE);
                        ih.mSubRate.setVisibility(View.GONE);
                        break;
                    case 1:
                        ih.mMainItem.setVisibility(View.VISIBLE);
                        ih.mDivider.setVisibility(View.VISIBLE);
                        ih.mSubRate.setVisibility(View.GONE);
                        break;
                    case 2:
                        ih.mMainItem.setVisibility(View.VISIBLE);
                        ih.mDivider.setVisibility(View.VISIBLE);
                        ih.mSubRate.setVisibility(View.VISIBLE);
                        break;
                    default:
                }

                // mSportType indexes SPORT_LOGOS directly, so it has to lie between 0 and 14.
                ih.mLogo.setBackgroundResource(SPORT_LOGOS[entity.mSportType]);
                ih.mGps.setVisibility(entity.mHasGPS ? View.VISIBLE : View.GONE);
                ih.mStartTime.setText(DateUtils.getSportTime(entity.mStartTime));
                // Only an mDeviceType equal to "phone" gets the phone icon; any other value, null
                // included, gets the watch icon.
                int resId = "phone".equals(entity.mDeviceType) ?
                        R.mipmap.ic_sport_detail_phone : R.mipmap.ic_sport_detail_watch;
                ih.mStartTime.setCompoundDrawables(getDrawableByResId(resId), null, null, null);
                // mDuration is in seconds, split into hours, minutes and seconds: 3725 gives
                // 01:02:05. Hours are not capped, so 100 hours prints as 100.
                ih.mDuration.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        entity.mDuration / 60 / 60, entity.mDuration / 60 % 60, entity.mDuration % 60));

                // calories（千卡）
                BigDecimal bigDecimal = new BigDecimal(((double) entity.mCalories) / 1000.0d);
                // mCalories / 1000, rounded half up to two places: 1506 gives 1.51.
                double caloriesValue = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                // distance（千米）
                BigDecimal distanceDecimal = new BigDecimal(MetricChangeUtil.getDistanceValue(((double) entity.mDistance) / 1000.0d));
                // Metres become kilometres, pass through MetricChangeUtil and are rounded half up
                // to two places.
                double displayDistance = distanceDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // A distance that rounds to 0.00 is replaced by the calories value and calorie
                // icon in the same view.
                if (Double.compare(displayDistance, 0) > 0) {
                    ih.mDistance.setText(displayDistance + " " + MetricChangeUtil.getCurrentUnit(mContext, Constants.DISTANCE_TYPE));
                    ih.mDistance.setCompoundDrawables(getDrawableByResId(R.mipmap.ic_sport_detail_01), null, null, null);
                } else {
                    ih.mDistance.setText(caloriesValue + " Kcal");
                    ih.mDistance.setCompoundDrawables(getDrawableByResId(R.mipmap.ic_sport_detail_04), null, null, null);
                }

                // The chart takes the entity's rate values as they are. The x axis labels only the
                // start and the end, start plus mDuration seconds converted to milliseconds, with
                // three blanks between. The y axis is fixed from 0 to 200.
                ih.mRateChart.refreshView(new SportPlusChartView.SportPlusChartEntity() {
                    @Override
                    public List<Float> getValues() {
                        return entity.mRateArrays;
                    }

                    @Override
                    public List<String> getXAxes() {
                        return Arrays.asList(DateUtils.getSportItemTime(entity.mStartTime), "", "",
                                "", DateUtils.getSportItemTime(entity.mStartTime + entity.mDuration * 1000L));
                    }

                    @Override
                    public List<String> getYAxes() {
                        return Arrays.asList("0", "50", "100", "150", "200");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        int len = mSportList.size();
        // An empty list still has two rows (head plus empty state); otherwise there is one head
        // row plus one row per record.
        return len == 0 ? 2 : len + 1;
    }

    /**
     * Head row, whose logo click reaches onSportLogoClick.
     */
    static class HeadHolder extends RecyclerView.ViewHolder {
        OnSportItemClickListener mListener;

        HeadHolder(View itemView, OnSportItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.sport_logo)
        public void onViewClicked() {
            mListener.onSportLogoClick();
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.title_arrow)
        ImageView mArrow;
        @BindView(R.id.sport_logo)
        ImageView mLogo;
        @BindView(R.id.sport_gps)
        ImageView mGps;
        @BindView(R.id.sport_time)
        TextView mStartTime;
        @BindView(R.id.sport_duration)
        TextView mDuration;
        @BindView(R.id.sport_distance)
        TextView mDistance;
        @BindView(R.id.sport_calories)
        TextView mCalories;
        @BindView(R.id.rate_chart)
        SportPlusChartView mRateChart;
        @BindView(R.id.title_zone)
        ViewGroup mTitleZone;
        @BindView(R.id.main_item)
        ViewGroup mMainItem;
        @BindView(R.id.sub_rate)
        ViewGroup mSubRate;
        @BindView(R.id.divider)
        View mDivider;

        OnSportItemClickListener mListener;

        ItemHolder(View itemView, OnSportItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.title_zone, R.id.layout})
        public void onViewClicked(View view) {
            // Clicks while the holder has no adapter position are dropped; position minus one
            // gives the record index.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The title zone and the rest of the row lead to different listener calls.
                if (view.getId() == R.id.title_zone) {
                    Log.i(TAG, "SportPlusAdapter.. onViewClicked.. onTitleClick.. position: " + getAdapterPosition());
                    mListener.onTitleClick(getAdapterPosition() - 1);
                } else {
                    Log.i(TAG, "SportPlusAdapter.. onViewClicked.. onOtherClick.. position: " + getAdapterPosition());
                    mListener.onOtherClick(getAdapterPosition() - 1);
                }
            }
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
