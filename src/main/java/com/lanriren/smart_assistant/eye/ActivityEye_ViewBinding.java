/*
 * Wires ActivityEye's bound fields and click handler to the inflated layout, and tears them down
 * again. The constructor looks up each view by id, casts it to the field's type and assigns it
 * into the activity. The four tabs and the pager container also get a click listener that forwards
 * the clicked view to onViewClicked. unbind reverses all of this in one pass and may run only
 * once.
 */
package com.lanriren.smart_assistant.eye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.TitleBar;
import com.lanriren.smart_assistant.R;

public class ActivityEye_ViewBinding<T extends ActivityEye> implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null after unbind, which is how a second
   * unbind is detected.
   */
  protected T target;

  /**
   * The views that carry click listeners are kept so unbind can remove those listeners later.
   */
  private View tab01ClickView;

  private View tab02ClickView;

  private View tab03ClickView;

  private View tab04ClickView;

  private View fragmentContainerClickView;

  @UiThread
  public ActivityEye_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is missing from the layout,
    // and the quoted description names the field or method in the message. castView likewise fails
    // if the view is not of the stated class.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tab_01, "field 'mTab01' and method 'onViewClicked'");
    target.mTab01 = Utils.castView(view, R.id.tab_01, "field 'mTab01'", TextView.class);
    tab01ClickView = view;
    // The debouncing listener ignores clicks that land before its re-enable step, posted to the
    // main thread, has run. A fast double tap therefore calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_02, "field 'mTab02' and method 'onViewClicked'");
    target.mTab02 = Utils.castView(view, R.id.tab_02, "field 'mTab02'", TextView.class);
    tab02ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_03, "field 'mTab03' and method 'onViewClicked'");
    target.mTab03 = Utils.castView(view, R.id.tab_03, "field 'mTab03'", TextView.class);
    tab03ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_04, "field 'mTab04' and method 'onViewClicked'");
    target.mTab04 = Utils.castView(view, R.id.tab_04, "field 'mTab04'", TextView.class);
    tab04ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'mIndicator'", TabIndicator.class);
    // The pager container is both the mViewPager field and a click target, so a single lookup
    // serves both.
    view = Utils.findRequiredView(source, R.id.fragment_container, "field 'mViewPager' and method 'onViewClicked'");
    target.mViewPager = Utils.castView(view, R.id.fragment_container, "field 'mViewPager'", ViewPager.class);
    fragmentContainerClickView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTab01 = null;
    target.mTab02 = null;
    target.mTab03 = null;
    target.mTab04 = null;
    target.mIndicator = null;
    target.mViewPager = null;

    // Removing the listeners drops the references to the activity, so the views stop calling into
    // it after unbind.
    tab01ClickView.setOnClickListener(null);
    tab01ClickView = null;
    tab02ClickView.setOnClickListener(null);
    tab02ClickView = null;
    tab03ClickView.setOnClickListener(null);
    tab03ClickView = null;
    tab04ClickView.setOnClickListener(null);
    tab04ClickView = null;
    fragmentContainerClickView.setOnClickListener(null);
    fragmentContainerClickView = null;

    this.target = null;
  }
}
