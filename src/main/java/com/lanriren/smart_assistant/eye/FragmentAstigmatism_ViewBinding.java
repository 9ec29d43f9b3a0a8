/*
 * Connects an astigmatism fragment's layout to its fields and its click handler. The constructor
 * finds four text buttons and a submit view in the inflated layout and stores the buttons in the
 * fragment's fields. It sends clicks on all five views to the fragment's single
 * onViewClicked(View), which tells them apart by view id. The private view fields keep each
 * clicked view so that unbind can detach its listener. The constructor must run on the UI thread
 * before any click, and unbind works once: a second call finds target null and throws.
 */
package com.lanriren.smart_assistant.eye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.smart_assistant.R;

public class FragmentAstigmatism_ViewBinding<T extends FragmentAstigmatism> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove this view's listener; the fragment's own field for the
   * view is nulled separately.
   */
  private View btn01View;

  private View btn02View;

  private View btn03View;

  private View btn04View;

  private View submitView;

  @UiThread
  public FragmentAstigmatism_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and method if the layout has no
    // btn_01, so a mismatched layout fails at bind time rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.btn_01, "field 'mBtn01' and method 'onViewClicked'");
    target.mBtn01 = Utils.castView(view, R.id.btn_01, "field 'mBtn01'", TextView.class);
    btn01View = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not reach
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_02, "field 'mBtn02' and method 'onViewClicked'");
    target.mBtn02 = Utils.castView(view, R.id.btn_02, "field 'mBtn02'", TextView.class);
    btn02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_03, "field 'mBtn03' and method 'onViewClicked'");
    target.mBtn03 = Utils.castView(view, R.id.btn_03, "field 'mBtn03'", TextView.class);
    btn03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_04, "field 'mBtn04' and method 'onViewClicked'");
    target.mBtn04 = Utils.castView(view, R.id.btn_04, "field 'mBtn04'", TextView.class);
    btn04View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // submit has no field in the fragment; it is looked up only to attach the shared click
    // handler.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    submitView = view;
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
    // A null target marks a binding that has already been unbound, so calling unbind twice throws
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtn01 = null;
    target.mBtn02 = null;
    target.mBtn03 = null;
    target.mBtn04 = null;

    // Listeners are removed through the saved views because the fragment's fields were nulled
    // above, and submit never had a field.
    btn01View.setOnClickListener(null);
    btn01View = null;
    btn02View.setOnClickListener(null);
    btn02View = null;
    btn03View.setOnClickListener(null);
    btn03View = null;
    btn04View.setOnClickListener(null);
    btn04View = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
