/*
 * Fills FragmentColorSensitivity's table, next and second fields from its inflated view, and Utils
 * fails if a required view is absent. No click listeners are set here; the fragment registers its
 * own on next and on each grid button. unbind nulls the fields, and calling it twice throws
 * IllegalStateException.
 */
package com.lanriren.smart_assistant.eye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriren.smart_assistant.R;

public class FragmentColorSensitivity_ViewBinding<T extends FragmentColorSensitivity> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentColorSensitivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTable = Utils.findRequiredViewAsType(source, R.id.table, "field 'mTable'", TableLayout.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", TextView.class);
    target.mSecond = Utils.findRequiredViewAsType(source, R.id.second, "field 'mSecond'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTable = null;
    target.mNext = null;
    target.mSecond = null;

    this.target = null;
  }
}
