/*
 * ButterKnife binder for SportPlusBleActivity. The constructor assigns titleBar and puts a
 * debounced click listener on the button that calls onViewClicked. unbind clears both the field
 * and the listener, and throws if it is called a second time.
 */
package com.lanriren.band.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class SportPlusBleActivity_ViewBinding<T extends SportPlusBleActivity> implements Unbinder {
    protected T target;

    private View button;

    @UiThread
    public SportPlusBleActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        // The button is kept in a field so that unbind can detach its listener later.
        button = Utils.findRequiredView(source, R.id.button, "method 'onViewClicked'");
        button.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {

                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;

        button.setOnClickListener(null);
        button = null;

        // Clearing the target is what makes a later unbind fail at the check above.
        this.target = null;
    }
}
