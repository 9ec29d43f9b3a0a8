/*
 * Binds RunDisplay records into a PinnedSectionListView, where each record is either a month
 * header or one workout. setData swaps in the backing list and redraws it. getView inflates one
 * shared layout for both kinds and shows either its section block or its content block. Header
 * rows are reported as pinned, so the list keeps the current one stuck at the top. Workout rows
 * show date, start time, distance, sport icon, elapsed time and pace, and the pace is scaled when
 * the unit setting is 1.
 */
package com.lanriren.hero.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.RunDisplay;
import com.lanriren.hero.ui.view.run.PinnedSectionListView;
import com.lanriren.hero.utils.DateUtils;
import com.lanriren.hero.utils.LocationUtils;
import com.lanriren.hero.utils.MetricChangeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RunRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private List<RunDisplay> mDataList = new ArrayList<>();
    private final Context mContext;

    public RunRecordAdapter(Context context) {
        mContext = context;
    }

    /**
     * A non-null list replaces the backing list as is, without copying. A null list empties the
     * current list instead, and either way the list is told to redraw.
     */
    public void setData(List<RunDisplay> list) {
        if (list != null) {
            mDataList = list;
        } else {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {

        return RunDisplay.VIEW_SECTION == viewType;
    }

    @Override
    public int getItemViewType(int position) {

        // ListView requires this value to lie in 0..getViewTypeCount()-1, so each record's item
        // type must be 0 or 1.
        RunDisplay entity = (RunDisplay) getItem(position);
        return entity.getItemType();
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
        // Both row kinds share one layout, so a recycled view can serve any row once the
        // visibility toggles below reset it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_run_list, null);
        }

        AutoUtils.auto(convertView);

        RunDisplay entity = (RunDisplay) getItem(position);

        ViewGroup section = (ViewGroup) convertView.findViewById(R.id.section_layout);
        ViewGroup content = (ViewGroup) convertView.findViewById(R.id.content_layout);

        TextView currentMonth = (TextView) convertView.findViewById(R.id.section_time);
        TextView distanceCount = (TextView) convertView.findViewById(R.id.section_distance);

        TextView currentTime = (TextView) convertView.findViewById(R.id.content_date);
        TextView startTime = (TextView) convertView.findViewById(R.id.content_begin);
        TextView duration = (TextView) convertView.findViewById(R.id.content_time);
        TextView speed = (TextView) convertView.findViewById(R.id.content_speed);
        TextView distance = (TextView) convertView.findViewById(R.id.content_distance);
        TextView distanceUnit = (TextView) convertView.findViewById(R.id.content_distance_unit);

        double distanceVal = LocationUtils.getDistance(entity);


        if (entity.getItemType() == RunDisplay.VIEW_SECTION) {

            section.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);


            currentMonth.setText(DateUtils.getSectionDate(entity.getStartTime()));
            // The stored distance is divided by 1000 before MetricChangeUtil formats it, so 12500
            // becomes 12.5.
            double distanceTmp = entity.getDistance() / 1000d;
            distanceCount.setText(MetricChangeUtil.getCurrentValueString(mContext,2,distanceTmp));
        } else {
            section.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            currentTime.setText(DateUtils.getSportItemDate(entity.getStartTime()));
            startTime.setText(DateUtils.getSportItemTime(entity.getStartTime()));

            double distanceTmp = distanceVal / 1000d;
            distanceTmp = MetricChangeUtil.getDistanceValue(distanceTmp);
            // setScale(2, 4) rounds half-up to two decimals, so 3.456 becomes 3.46. doubleValue
            // then drops trailing zeros, so 3.50 shows as 3.5.
            BigDecimal decimal = new BigDecimal(distanceTmp);
            distance.setText(decimal.setScale(2, 4).doubleValue() + "");

            distanceUnit.setText(MetricChangeUtil.getCurrentUnit(mContext,2));

            int sportRes;
            if (entity.getType() == 2) {
                sportRes = R.mipmap.ic_sport_run;
            } else if (entity.getType() == 1) {
                sportRes = R.mipmap.ic_sport_walk;
            } else {
                sportRes = R.mipmap.ic_sport_ride;
            }
            Drawable icon = mContext.getResources().getDrawable(sportRes);
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is first sized
            // to its minimum dimensions.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            distance.setCompoundDrawables(icon, null, null, null);

            long durationCount = entity.getDuration();
            // The duration is split as seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, shown
            // as 01:02:05. Hours are not capped at 24.
            int houur = (int) (durationCount / 60 / 60);
            int min = (int) (durationCount / 60 % 60);
            int seconds = (int) (durationCount % 60);

            String timeFormat = String.format("%02d:%02d:%02d", houur,
                    min, seconds);
            duration.setText(timeFormat);

            StringBuilder strSpeed = new StringBuilder();

            // seconds per kilometre, converted to seconds per mile for imperial units
            int sppedInt = entity.getDistance() > 0 ? (int) (entity.getDuration() * 1000L / entity.getDistance()) : 0;
            if (AppConfig.getSystemUnit()==1){
                sppedInt = (int) ((double)sppedInt * 1.6093);
            }

            // Hours are dropped by the % 60, and zero parts are skipped: 482 becomes 8'02'', 300
            // becomes 5', and 0 leaves an empty string, so only the unit suffix shows.
            int min2 = sppedInt / 60 % 60;
            int second2 = sppedInt % 60;
            if (min2 != 0)
                strSpeed.append(min2 + "'");
            if (second2 != 0)
                strSpeed.append(String.format("%02d''", second2));

            // The +1 covers the slash, so the span below shrinks "/unit" (for "km", the three
            // characters "/km") to 60%, while the space before it keeps full size.
            int unitLength = MetricChangeUtil.getCurrentUnit(mContext,2).length()+1;

            String displaySpdStr = strSpeed.toString()+" /"+ MetricChangeUtil.getCurrentUnit(mContext,2);
            SpannableString speedSp = new SpannableString(displaySpdStr);
            speedSp.setSpan(new RelativeSizeSpan(0.6f), displaySpdStr.length()-unitLength, displaySpdStr.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            speed.setText(speedSp);
        }

        return convertView;
    }

    public void rotateArrow(View parent, RunDisplay entity) {
        // The arrow turns 180 degrees when expanded and back to 0 otherwise, and only when getType
        // equals VIEW_SECTION.
        if (entity.getType() == RunDisplay.VIEW_SECTION) {
            parent.findViewById(R.id.section_arrow).setRotation(entity.getExpandState() ? 180f : 0f);
        }
    }

    /**
     * Returns the live backing list, so edits made through it show after the next
     * notifyDataSetChanged.
     */
    public List<RunDisplay> getDataList() {
        return mDataList;
    }
}
