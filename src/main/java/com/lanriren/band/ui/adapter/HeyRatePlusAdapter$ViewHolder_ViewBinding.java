/*
 * Binds a HeyRatePlusAdapter.ViewHolder to its row: the constructor looks up the square, percent
 * and text views by ID and stores them on the holder, and unbind nulls them once; calling unbind
 * again throws.
 */
package com.lanriren.band.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriren.band.R;

public class HeyRatePlusAdapter$ViewHolder_ViewBinding<T extends HeyRatePlusAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HeyRatePlusAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // square is looked up as a plain View, since the holder only sets its background color.
    target.square = Utils.findRequiredView(source, R.id.square, "field 'square'");
    target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.square = null;
    target.percent = null;
    target.text = null;

    this.target = null;
  }
}
