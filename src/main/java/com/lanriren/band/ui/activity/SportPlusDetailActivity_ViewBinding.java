/*
 * ButterKnife binder that assigns 32 view fields of SportPlusDetailActivity from the source view.
 * Each field is looked up by id and cast to the requested class, and the description string names
 * the field in the error raised when a required view is absent. No listeners are attached, so the
 * binding consists only of field assignments. unbind sets every one of the same 32 fields back to
 * null and then drops the target, so a second unbind throws.
 */
package com.lanriren.band.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.github.mikephil.charting.charts.PieChart;
import com.lanriren.band.R;
import com.lanriren.band.ui.view.LinearGradientView;
import com.lanriren.band.ui.view.SportPlusChartView;
import com.lanriren.band.ui.view.TitleBar;

/**
 * ps运动明细界面
 */
public class SportPlusDetailActivity_ViewBinding<T extends SportPlusDetailActivity> implements Unbinder {
    /**
     * The activity is held only until unbind clears this reference.
     */
    protected T target;

    @UiThread
    public SportPlusDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
        // The map view comes from the Baidu map library and is bound like any other view. It is
        // found by id and cast to MapView.
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
        target.mMapMask = Utils.findRequiredViewAsType(source, R.id.map_mask, "field 'mMapMask'", ImageView.class);
        // The map switch is bound as a ToggleButton, so the activity can read and set its checked
        // state.
        target.mMapSwitch = Utils.findRequiredViewAsType(source, R.id.map_switch, "field 'mMapSwitch'", ToggleButton.class);
        target.mSportLogo = Utils.findRequiredViewAsType(source, R.id.sport_logo, "field 'mSportLogo'", ImageView.class);
        target.mFastest = Utils.findRequiredViewAsType(source, R.id.fastest, "field 'mFastest'", TextView.class);
        target.mLineGradient = Utils.findRequiredViewAsType(source, R.id.lineGradient, "field 'mLineGradient'", LinearGradientView.class);
        target.mSlowest = Utils.findRequiredViewAsType(source, R.id.slowest, "field 'mSlowest'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
        target.mCalories = Utils.findRequiredViewAsType(source, R.id.calorie, "field 'mCalories'", TextView.class);
        target.mUphill = Utils.findRequiredViewAsType(source, R.id.uphill, "field 'mUphill'", TextView.class);
        target.mDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'mDistance'", TextView.class);
        target.mElevation = Utils.findRequiredViewAsType(source, R.id.elevation, "field 'mElevation'", TextView.class);
        target.mDownhill = Utils.findRequiredViewAsType(source, R.id.downhill, "field 'mDownhill'", TextView.class);
        target.mSpeedAvg = Utils.findRequiredViewAsType(source, R.id.average_speed, "field 'mSpeedAvg'", TextView.class);
        target.mSpeedMax = Utils.findRequiredViewAsType(source, R.id.max_speed, "field 'mSpeedMax'", TextView.class);
        target.mRate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'mRate'", TextView.class);
        // The speed and heart-rate charts share the SportPlusChartView class but are bound from
        // two separate ids.
        target.mSpeedChart = Utils.findRequiredViewAsType(source, R.id.speed_chart, "field 'mSpeedChart'", SportPlusChartView.class);
        target.mRateChart = Utils.findRequiredViewAsType(source, R.id.rate_chart, "field 'mRateChart'", SportPlusChartView.class);
        // The pie chart is a PieChart from the MPAndroidChart library. Its list and grid sit
        // beside it under separate ids.
        target.mPieChart = Utils.findRequiredViewAsType(source, R.id.rate_pie, "field 'mPieChart'", PieChart.class);
        target.mPieChartList = Utils.findRequiredViewAsType(source, R.id.rate_list, "field 'mPieChartList'", ListView.class);
        // Containers are requested as ViewGroup, so the layout can use any container class for
        // these ids.
        target.mPieGridLayout = Utils.findRequiredViewAsType(source, R.id.rate_grid, "field 'mPieGridLayout'", ViewGroup.class);
        // The six text views hr_01 to hr_06 map in order onto mRate1 to mRate6.
        target.mRate1 = Utils.findRequiredViewAsType(source, R.id.hr_01, "field 'mRate1'", TextView.class);
        target.mRate2 = Utils.findRequiredViewAsType(source, R.id.hr_02, "field 'mRate2'", TextView.class);
        target.mRate3 = Utils.findRequiredViewAsType(source, R.id.hr_03, "field 'mRate3'", TextView.class);
        target.mRate4 = Utils.findRequiredViewAsType(source, R.id.hr_04, "field 'mRate4'", TextView.class);
        target.mRate5 = Utils.findRequiredViewAsType(source, R.id.hr_05, "field 'mRate5'", TextView.class);
        target.mRate6 = Utils.findRequiredViewAsType(source, R.id.hr_06, "field 'mRate6'", TextView.class);
        // The three zone containers are bound as ViewGroup; the activity can show or hide a whole
        // section through them.
        target.mSpeedZone = Utils.findRequiredViewAsType(source, R.id.speed_zone, "field 'mSpeedZone'", ViewGroup.class);
        target.mRateZone = Utils.findRequiredViewAsType(source, R.id.rate_zone, "field 'mRateZone'", ViewGroup.class);
        target.mRatePieZone = Utils.findRequiredViewAsType(source, R.id.rate_pie_zone, "field 'mRatePieZone'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field means the activity keeps no reference to these views after unbind.
        target.mTitleBar = null;
        target.mScrollView = null;
        target.mMapView = null;
        target.mMapMask = null;
        target.mMapSwitch = null;
        target.mSportLogo = null;
        target.mFastest = null;
        target.mLineGradient = null;
        target.mSlowest = null;
        target.mTime = null;
        target.mCalories = null;
        target.mUphill = null;
        target.mDistance = null;
        target.mElevation = null;
        target.mDownhill = null;
        target.mSpeedAvg = null;
        target.mSpeedMax = null;
        target.mRate = null;
        target.mSpeedChart = null;
        target.mRateChart = null;
        target.mPieChart = null;
        target.mPieChartList = null;
        target.mPieGridLayout = null;
        target.mRate1 = null;
        target.mRate2 = null;
        target.mRate3 = null;
        target.mRate4 = null;
        target.mRate5 = null;
        target.mRate6 = null;
        target.mSpeedZone = null;
        target.mRateZone = null;
        target.mRatePieZone = null;

        // Clearing the target marks this binding as used up.
        this.target = null;
    }
}
