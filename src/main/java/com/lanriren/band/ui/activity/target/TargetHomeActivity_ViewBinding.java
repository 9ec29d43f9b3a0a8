/*
 * Connects TargetHomeActivity's fields and clicks to its inflated layout. The constructor looks up
 * five required views and stores them in the target's fields, then finds four more views, keeps
 * each in its own field and routes their clicks to target.onViewClicked. unbind undoes both steps
 * and may run only once per binding, since a second call throws.
 */
package com.lanriren.band.ui.activity.target;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class TargetHomeActivity_ViewBinding<T extends TargetHomeActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here as its "already cleared"
     * marker.
     */
    protected T target;
    /**
     * Each of the four view fields keeps one clickable view so that unbind can detach its listener
     * later.
     */
    private View view2131493916;
    private View view2131494230;
    private View view2131492997;
    private View view2131493146;

    @UiThread
    public TargetHomeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mTargetSport = Utils.findRequiredViewAsType(source, R.id.target_sport, "field 'mTargetSport'", TextView.class);
        target.mTargetWeight = Utils.findRequiredViewAsType(source, R.id.target_weight, "field 'mTargetWeight'", TextView.class);
        target.mTargetCalorie = Utils.findRequiredViewAsType(source, R.id.target_calorie, "field 'mTargetCalorie'", TextView.class);
        target.mTargetDistance = Utils.findRequiredViewAsType(source, R.id.target_distance, "field 'mTargetDistance'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sport, "method 'onViewClicked'");
        view2131493916 = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous click
        // has been fully dispatched, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.weight, "method 'onViewClicked'");
        view2131494230 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.calorie, "method 'onViewClicked'");
        view2131492997 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.distance, "method 'onViewClicked'");
        view2131493146 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guarding here makes a second unbind fail loudly instead of calling methods on views
        // already set to null below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTitleBar = null;
        target.mTargetSport = null;
        target.mTargetWeight = null;
        target.mTargetCalorie = null;
        target.mTargetDistance = null;

        // Removing the listeners drops the anonymous listeners' references to the target, so the
        // views no longer hold on to the activity.
        view2131493916.setOnClickListener(null);
        view2131493916 = null;
        view2131494230.setOnClickListener(null);
        view2131494230 = null;
        view2131492997.setOnClickListener(null);
        view2131492997 = null;
        view2131493146.setOnClickListener(null);
        view2131493146 = null;

        this.target = null;
    }
}
