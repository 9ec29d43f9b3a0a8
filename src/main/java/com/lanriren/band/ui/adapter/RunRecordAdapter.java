/*
 * Backs a pinned-section run history list: each RunDisplay is either a section header, pinned
 * while scrolling, or a single sport record. Both kinds share one inflated layout, and getView
 * shows one of its two sub-layouts and fills it. Section rows show a date and a total distance;
 * record rows show a date, a start time, a distance with a sport icon, a duration and a pace.
 * setData and getDataList pass the same list object in and out, and rotateArrow turns a section's
 * arrow to match the row's expand state.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.Constants;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.RunDisplay;
import com.lanriren.band.ui.view.run.PinnedSectionListView;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.LocationUtils;
import com.lanriren.band.utils.MetricChangeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RunRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private final Context mContext;
    private List<RunDisplay> mDataList = new ArrayList<>();

    public RunRecordAdapter(Context context) {
        mContext = context;
    }

    /**
     * A non-null list is held by reference rather than copied; null empties the held list.
     */
    public void setData(List<RunDisplay> list) {
        Log.i("Jxr35", "RunRecordAdapter.. setData.. data: " + list);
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
        // The item type is used directly as the view type, so it must be 0 or 1 to fit
        // getViewTypeCount.
        return ((RunDisplay) getItem(position)).getItemType();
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
        View contentView = convertView;
        // Both view types use the same layout, so a recycled view of either kind can serve any row
        // once the visibilities below are set again.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_run_list,
                    null);
        }
        AutoUtils.auto(contentView);
        RunDisplay data = (RunDisplay) getItem(position);
        ViewGroup sectionLayout = (ViewGroup) contentView.findViewById(R.id.section_layout);
        ViewGroup contentLayout = (ViewGroup) contentView.findViewById(R.id.content_layout);
        TextView sectionTime = (TextView) contentView.findViewById(R.id.section_time);
        TextView sectionDistance = (TextView) contentView.findViewById(R.id.section_distance);
        TextView contentDate = (TextView) contentView.findViewById(R.id.content_date);
        TextView contentBegin = (TextView) contentView.findViewById(R.id.content_begin);
        TextView contentTime = (TextView) contentView.findViewById(R.id.content_time);
        TextView contentSpeed = (TextView) contentView.findViewById(R.id.content_speed);
        TextView contentDistance = (TextView) contentView.findViewById(R.id.content_distance);
        TextView contentDistanceUnit = (TextView) contentView.findViewById(R.id.content_distance_unit);
        // Record rows use this computed distance, while section rows use the stored getDistance;
        // both are divided by 1000 before unit conversion.
        double distance = LocationUtils.getDistance(data);
        if (data.getItemType() == RunDisplay.VIEW_SECTION) {
            sectionLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            sectionTime.setText(DateUtils.getSectionDate(data.getStartTime()));
            double dis = data.getDistance() / 1000.0D;
            sectionDistance.setText(MetricChangeUtil.getCurrentValueString(mContext,
                    Constants.DISTANCE_TYPE, dis));
        } else {
            sectionLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            contentDate.setText(DateUtils.getSportItemDate(data.getStartTime()));
            contentBegin.setText(DateUtils.getSportItemTime(data.getStartTime()));
            double dis = distance / 1000.0D;
            dis = MetricChangeUtil.getDistanceValue(dis);
            // Rounds half up to two places, so 3.14159 gives 3.14; doubleValue drops trailing
            // zeros, so 2.50 prints as 2.5.
            contentDistance.setText(new BigDecimal(dis).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
            contentDistanceUnit.setText(MetricChangeUtil.getCurrentUnit(mContext,
                    Constants.DISTANCE_TYPE));
            int iconId;
            // Type 2 picks the run icon, 1 the walk icon, and any other value the ride icon.
            if (data.getType() == 2) {
                iconId = R.mipmap.ic_sport_run;
            } else if (data.getType() == 1) {
                iconId = R.mipmap.ic_sport_walk;
            } else {
                iconId = R.mipmap.ic_sport_ride;
            }
            Drawable drawable = mContext.getResources().getDrawable(iconId);
            // setCompoundDrawables draws nothing without bounds, so the bounds are first set to
            // the drawable's own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            contentDistance.setCompoundDrawables(drawable, null, null, null);
            // The duration is taken as seconds, with hours not wrapped: 3725 shows as 01:02:05.
            long time = data.getDuration();
            int hour = (int) (time / 60 / 60);
            int min = (int) (time / 60 % 60);
            int second = (int) (time % 60);
            contentTime.setText(String.format("%02d:%02d:%02d", hour, min, second));
            StringBuilder sb = new StringBuilder();
            // Pace is seconds per 1000 distance units, and 0 when there is no distance. For
            // example, 1500 seconds over 5000 gives 300, shown as 5'.
            int secSpeed = distance > 0 ? (int)(data.getDuration() * 1000 / distance) : 0;
            // When the system unit setting is 1, the pace is scaled by 1.6093 and truncated: 300
            // becomes 482, shown as 8'02''.
            if( AppConfig.getSystemUnit() == 1){
                secSpeed = (int)(secSpeed * 1.6093);
            }
            // Minutes are not wrapped, so a pace of an hour or more keeps its whole hours. For
            // example, 3700 shows 61'40''.
            int minSpeed = secSpeed / 60;
            secSpeed = secSpeed % 60;
            // A part that is zero is left out, so 300 shows only 5', and a zero pace shows only
            // the unit suffix.
            if( minSpeed != 0){
                sb.append(minSpeed + "'");
            }
            if( secSpeed != 0){
                sb.append(String.format("%02d''", secSpeed));
            }
            // Covers the slash and the unit name but not the space before them, so only the slash
            // and unit shrink. With a unit of km, the text 5' /km has length 6 and the span runs
            // from 3 to 6.
            int unitLength = MetricChangeUtil.getCurrentUnit(mContext,
                    Constants.DISTANCE_TYPE).length() + 1;
            sb.append(" /" + MetricChangeUtil.getCurrentUnit(mContext,
                    Constants.DISTANCE_TYPE));

            SpannableString spannableString = new SpannableString(sb.toString());
            spannableString.setSpan(new RelativeSizeSpan(0.6f), sb.toString().length() - unitLength, sb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentSpeed.setText(spannableString);
        }
        return contentView;
    }

    /**
     * Sets section_arrow to 180° when expanded and 0° otherwise. It acts only when data.getItemType()
     * equals VIEW_SECTION.
     */
    public void rotateArrow(View convertView, RunDisplay data) {
        if (data.getItemType() == RunDisplay.VIEW_SECTION) {
            View arrow = convertView.findViewById(R.id.section_arrow);
            boolean isExpand = data.getExpandState();
            arrow.setRotation(isExpand ? 180 : 0);
        }
    }

    /**
     * Returns the held list itself, so changes made through it alter what getView reads.
     */
    public List<RunDisplay> getDataList() {
        return mDataList;
    }
}
