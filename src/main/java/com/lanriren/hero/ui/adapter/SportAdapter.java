/*
 * Lists band-recorded sport sessions in a ListView with two row kinds: disabled placeholder rows
 * marked by view type 0, and detail rows. setData stamps each session with a month label. getView
 * uses that label to show a month header only on the first detail row of its month, found by a
 * linear scan in getPositionByChar. Each detail row shows an icon, start time, duration and a
 * distance or calorie figure chosen by sport type. It also shows a heart-rate chart built from the
 * session's time span, visible only when the session is marked open.
 */
package com.lanriren.hero.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.BandSport;
import com.lanriren.hero.db.bean.RealRate;
import com.lanriren.hero.ui.view.RealRateChartView;
import com.lanriren.hero.utils.DateUtils;
import com.lanriren.hero.utils.MetricChangeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SportAdapter extends BaseAdapter {

    /**
     * Keep these as 0 and 1, because ListView needs view types in 0..getViewTypeCount()-1.
     */
    private final int VIEW_NORMAL = 1;
    private final int VIEW_SECTION = 0;

    private List<BandSport> mDataList = new ArrayList<>();
    private final Context mContext;

    public SportAdapter(Context context) {
        mContext = context;
    }

    /**
     * Sessions with start time 0 keep whatever month they already had. The list itself is stored
     * by reference, and null clears the current one.
     */
    public void setData(List<BandSport> list) {
        if (list != null) {
            for (BandSport s : list) {
                if (s.getStartTime() != 0) {
                    s.setMonth(DateUtils.getSectionDate(s.getStartTime()));
                }
            }
            mDataList = list;
        } else {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    public List<BandSport> getAllData() {
        return mDataList;
    }

    @Override
    public int getItemViewType(int position) {
        BandSport sport = (BandSport) getItem(position);
        // Any nonzero view type maps to VIEW_NORMAL, so only 0 counts as a placeholder.
        return sport.getViewType() == 0 ? VIEW_SECTION : VIEW_NORMAL;
    }

    @Override
    public boolean isEnabled(int position) {
        // Placeholder rows cannot be clicked or selected.
        return getItemViewType(position) != VIEW_SECTION;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
        View resultV;
        // ListView hands back only views of the same type, so each branch can reuse convertView as
        // its own layout.
        if (getItemViewType(position) == VIEW_SECTION) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_empty, null);
            }
            resultV = convertView;
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_detail, null);
            }

            BandSport entity = mDataList.get(position);

            ImageView sportIcon = (ImageView) convertView.findViewById(R.id.sport_icon);
            TextView section = (TextView) convertView.findViewById(R.id.sport_section);
            TextView time = (TextView) convertView.findViewById(R.id.sport_time);
            TextView duration = (TextView) convertView.findViewById(R.id.sport_duration);
            TextView other = (TextView) convertView.findViewById(R.id.sport_other);
            TextView otherUnit = (TextView) convertView.findViewById(R.id.sport_other_unit);

            ViewGroup rateLayout = (ViewGroup) convertView.findViewById(R.id.rate_layout);
            RealRateChartView chart = (RealRateChartView) convertView.findViewById(R.id.rate_chart);

            RealRate rate = new RealRate();
            rate.setStartTime(entity.getStartTime());
            // Start time is taken as milliseconds and duration as seconds, hence the * 1000L, so a
            // 600 s session ends 600000 ms after it starts. A missing rate string is replaced by
            // "0".
            rate.setEndTime(entity.getStartTime() + entity.getDuration() * 1000L);
            if (entity.getRateValue() == null) {
                rate.setValueString("0");
            } else {
                rate.setValueString(entity.getRateValue());
            }

            // resetPaint runs before refreshView on every bind, since the same chart view is
            // reused across rows.
            chart.resetPaint();
            chart.refreshView(rate);

            section.setText(DateUtils.getSectionDate(entity.getStartTime()));
            // The header shows only on the first row whose month matches. If rows 2 to 5 share a
            // month, only row 2 shows it.
            section.setVisibility(getPositionByChar(entity.getMonth()) == position ? View.VISIBLE : View.GONE);
            rateLayout.setVisibility(entity.getOpen() ? View.VISIBLE : View.GONE);

            // Codes 0 and 3 show distance, while 1 and 2 show calories divided by 1000 with a Kcal
            // label. Other codes leave the previous row's values in a recycled view.
            switch (entity.getSportType()) {
                case 0: // run
                    sportIcon.setImageResource(R.mipmap.ic_sport_run);
                    // Float division is followed by half-up rounding to two places, so 5234 gives
                    // 5.234, shown as 5.23.
                    BigDecimal runDecimal = new BigDecimal(entity.getDistance() / 1000f);
                    other.setText(runDecimal.setScale(2, 4).doubleValue() + "");
                    otherUnit.setText(MetricChangeUtil.getCurrentUnit(mContext,2));
                    Drawable distanceIcon = mContext.getResources().getDrawable(R.mipmap.ic_sport_distance);
                    distanceIcon.setBounds(0, 0, distanceIcon.getMinimumWidth(), distanceIcon.getMinimumHeight());
                    other.setCompoundDrawables(distanceIcon, null, null, null);

                    break;
                case 3: // walk
                    sportIcon.setImageResource(R.mipmap.ic_sport_walk);
                    BigDecimal walkDecimal = new BigDecimal(entity.getDistance() / 1000f);
                    other.setText(walkDecimal.setScale(2, 4).doubleValue() + "");
                    otherUnit.setText(MetricChangeUtil.getCurrentUnit(mContext,2));
                    Drawable distanceIconw = mContext.getResources().getDrawable(R.mipmap.ic_sport_distance);
                    distanceIconw.setBounds(0, 0, distanceIconw.getMinimumWidth(), distanceIconw.getMinimumHeight());
                    other.setCompoundDrawables(distanceIconw, null, null, null);
                    break;
                case 1: // ride
                    sportIcon.setImageResource(R.mipmap.ic_sport_ride);
                    // For example, 123456 gives 123.456, shown as 123.46.
                    BigDecimal rideDecimal = new BigDecimal(entity.getCalories() / 1000f);
                    other.setText(rideDecimal.setScale(2, 4).doubleValue() + "");
                    otherUnit.setText("Kcal");
                    Drawable calIcon = mContext.getResources().getDrawable(R.mipmap.ic_sport_calorie);
                    calIcon.setBounds(0, 0, calIcon.getMinimumWidth(), calIcon.getMinimumHeight());
                    other.setCompoundDrawables(calIcon, null, null, null);
                    break;
                case 2: // workout
                    sportIcon.setImageResource(R.mipmap.ic_sport_workout);
                    BigDecimal workDecimal = new BigDecimal(entity.getCalories() / 1000f);
                    other.setText(workDecimal.setScale(2, 4).doubleValue() + "");
                    otherUnit.setText("Kcal");
                    Drawable calIconw = mContext.getResources().getDrawable(R.mipmap.ic_sport_calorie);
                    calIconw.setBounds(0, 0, calIconw.getMinimumWidth(), calIconw.getMinimumHeight());
                    other.setCompoundDrawables(calIconw, null, null, null);
                    break;
            }

            time.setText(DateUtils.getSportTime(entity.getStartTime()));
            long durationCount = entity.getDuration();
            // The split is again in seconds: 90061 shows as 25:01:01, because hours are not
            // wrapped.
            int houur = (int) (durationCount / 60 / 60);
            int min = (int) (durationCount / 60 % 60);
            int seconds = (int) (durationCount % 60);

            String timeFormat = String.format("%02d:%02d:%02d", houur,
                    min, seconds);
            duration.setText(timeFormat);

            resultV = convertView;
        }

        return resultV;
    }

    /**
     * Returns the index of the first session whose month equals str, or -1 when none does. str
     * must be non-null because equals is called on it.
     */
    public int getPositionByChar(String str) {
        int result = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            if (str.equals(mDataList.get(i).getMonth())) {
                result = i;
                break;
            }
        }
        return result;
    }

}
