/*
 * Connects HeyStepFragment's step views from an inflated layout, routes three click targets to its
 * onViewClicked, and undoes both on unbind. Ten fields are assigned: step_value and step_goal are
 * both a field and a click target, while run_sport is only a click target. The views carrying
 * listeners are kept in this binding, so unbind can detach them after the fields are cleared.
 */
package com.lanriren.band.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil3.charting.charts.LineChart;
import com.lanriren.band.R;
import com.lanriren.band.ui.view.InnerDonutsView;

public class HeyStepFragment_ViewBinding<T extends HeyStepFragment> implements Unbinder {
    protected T target;

    /**
     * Views that carry click listeners, held only so unbind can remove them; the run_sport view
     * has no fragment field, so mRunSportView is its only reference here.
     */
    private View mStepCountView;
    private View mStepGoalView;
    private View mRunSportView;

    @UiThread
    public HeyStepFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mXRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mXRefreshView'", XRefreshView.class);
        target.mCircle = Utils.findRequiredViewAsType(source, R.id.goal_progress_circle, "field 'mCircle'", InnerDonutsView.class);
        // Looked up once as a plain View so the same object can be cast into the field and also
        // receive the listener; the description string names both uses in any lookup error.
        view = Utils.findRequiredView(source, R.id.step_value, "field 'mStepCount' and method 'onViewClicked'");
        target.mStepCount = Utils.castView(view, R.id.step_value, "field 'mStepCount'", TextView.class);
        mStepCountView = view;
        // Debouncing drops taps that come in quick succession; all three listeners pass the tapped
        // view to the same onViewClicked, so that view is the only way to tell them apart.
        mStepCountView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.step_goal, "field 'mStepGoal' and method 'onViewClicked'");
        target.mStepGoal = Utils.castView(view, R.id.step_goal, "field 'mStepGoal'", TextView.class);
        mStepGoalView = view;
        mStepGoalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mStepDistance = Utils.findRequiredViewAsType(source, R.id.step_distance, "field 'mStepDistance'", TextView.class);
        target.mDistanceUnit = Utils.findRequiredViewAsType(source, R.id.distance_unit, "field 'mDistanceUnit'", TextView.class);
        target.mStepEnergy = Utils.findRequiredViewAsType(source, R.id.step_energy, "field 'mStepEnergy'", TextView.class);
        target.mStepTime = Utils.findRequiredViewAsType(source, R.id.step_time, "field 'mStepTime'", TextView.class);
        target.mSyncBleTime = Utils.findRequiredViewAsType(source, R.id.sync_time, "field 'mSyncBleTime'", TextView.class);
        target.mStepChart = Utils.findRequiredViewAsType(source, R.id.step_chart, "field 'mStepChart'", LineChart.class);
        view = Utils.findRequiredView(source, R.id.run_sport, "method 'onViewClicked'");
        mRunSportView = view;
        mRunSportView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // Clearing the target at the end is what makes a second unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mXRefreshView = null;
        target.mCircle = null;
        target.mStepCount = null;
        target.mStepGoal = null;
        target.mStepDistance = null;
        target.mDistanceUnit = null;
        target.mStepEnergy = null;
        target.mStepTime = null;
        target.mSyncBleTime = null;
        target.mStepChart = null;

        // Detaching the listeners drops their hold on the fragment, which each one captures
        // through the final target.
        mStepCountView.setOnClickListener(null);
        mStepCountView = null;
        mStepGoalView.setOnClickListener(null);
        mStepGoalView = null;
        mRunSportView.setOnClickListener(null);
        mRunSportView = null;

        this.target = null;
    }
}
