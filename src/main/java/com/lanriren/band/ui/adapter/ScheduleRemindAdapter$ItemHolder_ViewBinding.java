/*
 * Wires a ScheduleRemindAdapter.ItemHolder to its row view. The constructor fills the holder's
 * title and subtitle fields and sends clicks on the layout view to onViewClicked, and unbind
 * undoes all of it. ButterKnife.bind in the holder's constructor creates this object, and unbind
 * may run only once.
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

public class ScheduleRemindAdapter$ItemHolder_ViewBinding<T extends ScheduleRemindAdapter.ItemHolder> implements Unbinder {
    protected T target;

    private View layoutView;

    @UiThread
    public ScheduleRemindAdapter$ItemHolder_ViewBinding(final T target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has another type, naming the field
        // in its message.
        target.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", TextView.class);
        target.mSubTitle = Utils.findRequiredViewAsType(view, R.id.sub_title, "field 'mSubTitle'", TextView.class);

        layoutView = Utils.findRequiredView(view, R.id.layout, "method 'onViewClicked'");
        // The debouncing listener ignores repeat clicks that arrive in the same main-thread pass
        // as a click already handled.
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
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;
        target.mSubTitle = null;

        layoutView.setOnClickListener(null);
        layoutView = null;

        this.target = null;
    }
}
