/*
 * Binds a FragmentHeart's recycler view and next view from its inflated layout and routes clicks
 * on next to onViewClicked, which totals the answers; unbind undoes both and may run only once.
 */
package com.lanriren.smart_assistant.heart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.smart_assistant.R;

public class FragmentHeart_ViewBinding<T extends FragmentHeart> implements Unbinder {
    protected T target;
  private View mNextView;

    @UiThread
  public FragmentHeart_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'onViewClicked'");
    target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", TextView.class);
    mNextView = view;
    // The debounced listener ignores a repeat tap that arrives before the previous one is
    // released, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mNext = null;

    mNextView.setOnClickListener(null);
    mNextView = null;

    this.target = null;
  }
}
