/*
 * Binds StabilitySettingsActivity to its inflated layout. The constructor assigns the title bar
 * field and puts a debouncing click listener on each of the eight menu rows, and every listener
 * forwards the clicked view to the activity's single onViewClicked. It keeps its own reference to
 * each row so that unbind can later detach those listeners and null both the activity's field and
 * its own. After unbind the object cannot be used again: a second call throws.
 */
package com.lanriren.band.ui.activity.stability;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class StabilitySettingsActivity_ViewBinding<T extends StabilitySettingsActivity> implements Unbinder {
  /**
   * Set to null by unbind. Its null state is what marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Each of these row references is held only so that unbind can remove the listener it added.
   */
  private View base1View;

  private View base2View;

  private View base3View;

  private View optimize1View;

  private View optimize2View;

  private View optimize3View;

  private View optimize4View;

  private View optimize5View;

  @UiThread
  public StabilitySettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the title bar id is missing from the
    // layout or has another type. The string names the field in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // The single local variable is reused for each row. Each row must exist in the layout, or
    // binding stops with an exception that names onViewClicked.
    view = Utils.findRequiredView(source, R.id.base1, "method 'onViewClicked'");
    base1View = view;
    // The debouncing listener drops extra clicks fired in quick succession, so a double tap on a
    // base row does not start the same activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.base2, "method 'onViewClicked'");
    base2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.base3, "method 'onViewClicked'");
    base3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.optimize1, "method 'onViewClicked'");
    optimize1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.optimize2, "method 'onViewClicked'");
    optimize2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.optimize3, "method 'onViewClicked'");
    optimize3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.optimize4, "method 'onViewClicked'");
    optimize4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.optimize5, "method 'onViewClicked'");
    optimize5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same object fails here rather than dereferencing the row fields,
    // which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;

    // The listener is detached before the reference is dropped, so the view no longer holds a
    // callback into the activity.
    base1View.setOnClickListener(null);
    base1View = null;
    base2View.setOnClickListener(null);
    base2View = null;
    base3View.setOnClickListener(null);
    base3View = null;
    optimize1View.setOnClickListener(null);
    optimize1View = null;
    optimize2View.setOnClickListener(null);
    optimize2View = null;
    optimize3View.setOnClickListener(null);
    optimize3View = null;
    optimize4View.setOnClickListener(null);
    optimize4View = null;
    optimize5View.setOnClickListener(null);
    optimize5View = null;

    // Clearing the target last leaves it non-null until all the other fields have been cleaned up.
    this.target = null;
  }
}
