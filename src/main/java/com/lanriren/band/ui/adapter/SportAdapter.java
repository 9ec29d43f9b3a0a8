/*
 * Shows band sport records in a ListView as section rows and detail rows. setData stamps each
 * record with a month label from its start time, and getItemViewType splits rows by the record's
 * own view type. getView fills each detail row with an icon, a distance or calorie figure, the
 * start time, the duration and a heart-rate chart. A detail row shows its month caption only if it
 * is the first row with that month label, as found by getPositionByMonth.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.Constants;
import com.lanriren.band.db.bean.BandSport;
import com.lanriren.band.db.bean.RealRate;
import com.lanriren.band.ui.view.RealRateChartView;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.MetricChangeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SportAdapter extends BaseAdapter{

    private final Context mContext;
    private List<BandSport> mDataList = new ArrayList<>();

    private static final String TAG = "Jxr35";

    /**
     * These values are compared with BandSport.getViewType(), so a record with 0 is a section row
     * and any other value is a detail row.
     */
    private final int VIEW_SECTION = 0;
    private final int VIEW_NORMAL = 1;

    public SportAdapter(Context context) {
        mContext = context;
    }

    /**
     * Sets each record's month in place and then keeps the caller's list itself. A record with a
     * start time of 0 gets no month set here.
     */
    public void setData(List<BandSport> list) {
        if (list != null) {
            for (BandSport sport : list) {
                if (sport.getStartTime() != 0) {
                    sport.setMonth(DateUtils.getSectionDate(sport.getStartTime()));
                }
            }
            mDataList = list;
        } else {
            mDataList.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes a caller makes are seen by getView after the next
     * notifyDataSetChanged.
     */
    public List<BandSport> getAllData() {
        return mDataList;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (((BandSport) getItem(position)).getViewType() == VIEW_SECTION) {
            return VIEW_SECTION;
        }
        return VIEW_NORMAL;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows cannot be clicked or selected.
        return getItemViewType(position) == VIEW_NORMAL;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Section rows use a fixed layout with no data bound.
        if (getItemViewType(position) == VIEW_SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_empty, null);
            }
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_detail, null);
            }

            BandSport sport = mDataList.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.sport_icon);
            TextView section = (TextView) convertView.findViewById(R.id.sport_section);

            TextView time = (TextView) convertView.findViewById(R.id.sport_time);
            TextView duration = (TextView) convertView.findViewById(R.id.sport_duration);
            TextView other = (TextView) convertView.findViewById(R.id.sport_other);
            TextView otherUnit = (TextView) convertView.findViewById(R.id.sport_other_unit);
            ViewGroup rateLayout = (ViewGroup) convertView.findViewById(R.id.rate_layout);
            RealRateChartView rateChartView = (RealRateChartView) convertView.findViewById(R.id.rate_chart);

            RealRate realRate = new RealRate();
            realRate.setStartTime(sport.getStartTime());
            // duration is in seconds (it is split into h:m:s below), so it is scaled by 1000 to
            // reach startTime's scale. For example, 1800 puts the end 1,800,000 after the start.
            realRate.setEndTime(sport.getStartTime() + sport.getDuration() * 1000L);

            // A missing rate string is replaced with "0", so the chart always gets a value.
            if (sport.getRateValue() == null) {
                realRate.setValueString("0");
            } else {
                realRate.setValueString(sport.getRateValue());
            }
            // The chart is reset and redrawn on every bind because convertView may have shown
            // another record.
            rateChartView.resetPaint();
            rateChartView.refreshView(realRate);

            section.setText(DateUtils.getSectionDate(sport.getStartTime()));
            // Only the first row with this month shows the caption. If rows 4, 5 and 6 share a
            // month, row 4 shows it and rows 5 and 6 hide it. The caption text is recomputed from
            // startTime, not read from the stored month.
            section.setVisibility(getPositionByMonth(sport.getMonth()) == position ? View.VISIBLE : View.GONE);
            rateLayout.setVisibility(sport.getOpen() ? View.VISIBLE : View.GONE);
            // Types 0 and 3 show distance and types 1 and 2 show calories. Any other type leaves
            // the recycled row's icon, figure and unit unchanged.
            switch (sport.getSportType()) {
                case 0:
                    icon.setImageResource(R.mipmap.ic_sport_run);
                    // Divides by 1000, rounds half-up to two places and prints through double, so
                    // 5237 shows as 5.24 and 2000 as 2.0.
                    other.setText("" + new BigDecimal(sport.getDistance() / 1000f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    otherUnit.setText(MetricChangeUtil.getCurrentUnit(mContext, Constants.DISTANCE_TYPE));
                    Drawable leftDrawable = mContext.getResources().getDrawable(R.mipmap.ic_sport_distance);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // first set to its minimum size.
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    other.setCompoundDrawables(leftDrawable, null, null, null);
                    break;
                case 1:
                    icon.setImageResource(R.mipmap.ic_sport_ride);
                    // Calories are divided by 1000 and rounded the same way as distance.
                    other.setText("" + new BigDecimal(sport.getCalories() / 1000f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    otherUnit.setText("Kcal");
                    Drawable leftDrawable2 = mContext.getResources().getDrawable(R.mipmap.ic_sport_calorie);
                    leftDrawable2.setBounds(0, 0, leftDrawable2.getMinimumWidth(), leftDrawable2.getMinimumHeight());
                    other.setCompoundDrawables(leftDrawable2, null, null, null);
                    break;
                case 3:
                    icon.setImageResource(R.mipmap.ic_sport_walk);
                    other.setText("" + new BigDecimal(sport.getDistance() / 1000f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    otherUnit.setText(MetricChangeUtil.getCurrentUnit(mContext, Constants.DISTANCE_TYPE));
                    Drawable leftDrawable3 = mContext.getResources().getDrawable(R.mipmap.ic_sport_distance);
                    leftDrawable3.setBounds(0, 0, leftDrawable3.getMinimumWidth(), leftDrawable3.getMinimumHeight());
                    other.setCompoundDrawables(leftDrawable3, null, null, null);
                    break;
                case 2:
                    icon.setImageResource(R.mipmap.ic_sport_workout);
                    other.setText("" + new BigDecimal(sport.getCalories() / 1000f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    otherUnit.setText("Kcal");
                    Drawable leftDrawable4 = mContext.getResources().getDrawable(R.mipmap.ic_sport_calorie);
                    leftDrawable4.setBounds(0, 0, leftDrawable4.getMinimumWidth(), leftDrawable4.getMinimumHeight());
                    other.setCompoundDrawables(leftDrawable4, null, null, null);
                    break;
            }

            time.setText(DateUtils.getSportTime(sport.getStartTime()));

            // Hours are not wrapped at 24. For example, 3725 s splits into 1 h, 2 min and 5 s and
            // shows as 01:02:05.
            long cur = sport.getDuration();
            int hour = (int) (cur / 3600);
            int minute = (int) ((cur - hour * 3600) / 60);
            int second = (int) ((cur - hour * 3600) % (60));

            duration.setText(String.format("%02d:%02d:%02d", hour, minute, second));
        }

        return convertView;
    }

    /**
     * Scans from the start for the first record with an equal month and returns -1 when none
     * matches. It runs once for each bound detail row.
     */
    public int getPositionByMonth(String month) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (month.equals(mDataList.get(i).getMonth())) {
                return i;
            }
        }
        return -1;
    }
}
