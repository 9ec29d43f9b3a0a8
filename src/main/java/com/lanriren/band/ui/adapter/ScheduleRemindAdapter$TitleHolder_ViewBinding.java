/*
 * Wires a ScheduleRemindAdapter.TitleHolder to its header view. The constructor fills the holder's
 * title field and sends clicks on the layout view to onViewClicked. unbind clears the field and
 * the listener and may run only once.
 */
package com.lanriren.band.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;

public class ScheduleRemindAdapter$TitleHolder_ViewBinding<T extends ScheduleRemindAdapter.TitleHolder> implements Unbinder {
    protected T target;

    private View layoutView;

    @UiThread
    public ScheduleRemindAdapter$TitleHolder_ViewBinding(final T target, View view) {
        this.target = target;

        // Throws if R.id.title is missing or is not a TextView, naming mTitle in the message.
        target.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", TextView.class);

        layoutView = Utils.findRequiredView(view, R.id.layout, "method 'onViewClicked'");
        // Repeat clicks in the same main-thread pass as one already handled are dropped.
        layoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;

        layoutView.setOnClickListener(null);
        layoutView = null;

        this.target = null;
    }
}
