/*
 * Connects WeChatSportActivity's title bar, QR image and save button, and routes the button's
 * debounced clicks to onViewClicked() with no argument. unbind nulls those three fields, detaches
 * the listener and drops target; a second call throws.
 */
package com.lanriren.band.ui.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class WeChatSportActivity_ViewBinding<T extends WeChatSportActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the save button so unbind can detach its listener.
   */
  private View view2131493820;

  @UiThread
  public WeChatSportActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mQrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'mQrCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.save_code, "field 'mSaveCode' and method 'onViewClicked'");
    target.mSaveCode = Utils.castView(view, R.id.save_code, "field 'mSaveCode'", Button.class);
    view2131493820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The activity's handler takes no view, since the save button is the only click bound
        // here.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mQrCode = null;
    target.mSaveCode = null;

    view2131493820.setOnClickListener(null);
    view2131493820 = null;

    this.target = null;
  }
}
