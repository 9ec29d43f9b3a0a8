/*
 * Connects DeviceBindTipsActivity to its inflated layout. The constructor looks up the title bar,
 * the two animated image views and the plain image by id and stores them in the activity's fields.
 * It then gives the request, to_settings, detach and restart views listeners that forward each
 * click, with the clicked view, to onViewClicked. The four private fields keep those views so
 * unbind can later remove the listeners and clear everything again.
 */
package com.lanriren.band.ui.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.Fsgifview;
import com.lanriren.band.ui.view.TitleBar;

public class DeviceBindTipsActivity_ViewBinding<T extends DeviceBindTipsActivity> implements Unbinder {
  protected T target;

  private View request;

  private View to_settings;

  private View detach;

  private View restart;

  @UiThread
  public DeviceBindTipsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks the id or the view has another type. The
    // quoted string names the field in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mGif1 = Utils.findRequiredViewAsType(source, R.id.gif1, "field 'mGif1'", Fsgifview.class);
    target.mGif2 = Utils.findRequiredViewAsType(source, R.id.gif2, "field 'mGif2'", Fsgifview.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.request, "method 'onViewClicked'");
    request = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its queued
    // re-enable step. A quick double tap therefore reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through so onViewClicked can switch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_settings, "method 'onViewClicked'");
    to_settings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detach, "method 'onViewClicked'");
    detach = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.restart, "method 'onViewClicked'");
    restart = view;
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
    // A second call throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mGif1 = null;
    target.mGif2 = null;
    target.mImage = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // listeners that point back to the activity.
    request.setOnClickListener(null);
    request = null;
    to_settings.setOnClickListener(null);
    to_settings = null;
    detach.setOnClickListener(null);
    detach = null;
    restart.setOnClickListener(null);
    restart = null;

    this.target = null;
  }
}
