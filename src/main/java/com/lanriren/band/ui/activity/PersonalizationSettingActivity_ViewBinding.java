/*
 * Connects a PersonalizationSettingActivity's layout to its fields and click handler. The
 * constructor looks up eleven views in the source view and stores two plain containers and nine
 * ImageViews on the target. Each ImageView gets a debounced click listener that forwards to
 * target.onViewClicked. unbind reverses this by nulling the target's fields, detaching every
 * listener and dropping the target, so it can succeed only once per binding, after the constructor
 * has finished.
 */
package com.lanriren.band.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class PersonalizationSettingActivity_ViewBinding<T extends PersonalizationSettingActivity> implements Unbinder {
  /**
   * Held so unbind can clear the target's fields; unbind sets it to null as its last step, and
   * that null is what marks the binding as already cleared.
   */
  protected T target;

  /**
   * Each of these nine fields keeps a reference to a clickable view only so unbind can remove its
   * listener later; the target's own fields are nulled separately.
   */
  private View clockDefaultClickView;

  private View clockPictureClickView;

  private View clockWordClickView;

  private View powerOnDefaultClickView;

  private View powerOnWordClickView;

  private View powerOnPictureClickView;

  private View powerOffDefaultClickView;

  private View powerOffWordClickView;

  private View powerOffPictureClickView;

  @UiThread
  public PersonalizationSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // These two views get no listener, so unbind only nulls them on the target.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    View view;
    // Each of the nine blocks below repeats one pattern: find the view, cast it into the target
    // field, remember it for unbind, then attach a listener.
    view = Utils.findRequiredView(source, R.id.clock_default, "field 'clockDefault' and method 'onViewClicked'");
    target.clockDefault = Utils.castView(view, R.id.clock_default, "field 'clockDefault'", ImageView.class);
    clockDefaultClickView = view;
    // DebouncingOnClickListener drops rapid repeat taps. All nine listeners call the same
    // onViewClicked, so the activity must tell the images apart by the clicked view, for example
    // by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clock_word, "field 'clockWord' and method 'onViewClicked'");
    target.clockWord = Utils.castView(view, R.id.clock_word, "field 'clockWord'", ImageView.class);
    clockWordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clock_picture, "field 'clockPicture' and method 'onViewClicked'");
    target.clockPicture = Utils.castView(view, R.id.clock_picture, "field 'clockPicture'", ImageView.class);
    clockPictureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_on_default, "field 'powerOnDefault' and method 'onViewClicked'");
    target.powerOnDefault = Utils.castView(view, R.id.power_on_default, "field 'powerOnDefault'", ImageView.class);
    powerOnDefaultClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_on_word, "field 'powerOnWord' and method 'onViewClicked'");
    target.powerOnWord = Utils.castView(view, R.id.power_on_word, "field 'powerOnWord'", ImageView.class);
    powerOnWordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_on_picture, "field 'powerOnPicture' and method 'onViewClicked'");
    target.powerOnPicture = Utils.castView(view, R.id.power_on_picture, "field 'powerOnPicture'", ImageView.class);
    powerOnPictureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_off_default, "field 'powerOffDefault' and method 'onViewClicked'");
    target.powerOffDefault = Utils.castView(view, R.id.power_off_default, "field 'powerOffDefault'", ImageView.class);
    powerOffDefaultClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_off_word, "field 'powerOffWord' and method 'onViewClicked'");
    target.powerOffWord = Utils.castView(view, R.id.power_off_word, "field 'powerOffWord'", ImageView.class);
    powerOffWordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_off_picture, "field 'powerOffPicture' and method 'onViewClicked'");
    target.powerOffPicture = Utils.castView(view, R.id.power_off_picture, "field 'powerOffPicture'", ImageView.class);
    powerOffPictureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null, because the last line of this method clears it, and fails
    // here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the target's view fields are null, so any activity code that runs later must not
    // assume they are set.
    target.mLayout = null;
    target.mTitleBar = null;
    target.clockDefault = null;
    target.clockWord = null;
    target.clockPicture = null;
    target.powerOnDefault = null;
    target.powerOnWord = null;
    target.powerOnPicture = null;
    target.powerOffDefault = null;
    target.powerOffWord = null;
    target.powerOffPicture = null;

    // Each listener is removed before its reference is dropped; once a field is null the view can
    // no longer be reached from here to detach it.
    clockDefaultClickView.setOnClickListener(null);
    clockDefaultClickView = null;
    clockWordClickView.setOnClickListener(null);
    clockWordClickView = null;
    clockPictureClickView.setOnClickListener(null);
    clockPictureClickView = null;
    powerOnDefaultClickView.setOnClickListener(null);
    powerOnDefaultClickView = null;
    powerOnWordClickView.setOnClickListener(null);
    powerOnWordClickView = null;
    powerOnPictureClickView.setOnClickListener(null);
    powerOnPictureClickView = null;
    powerOffDefaultClickView.setOnClickListener(null);
    powerOffDefaultClickView = null;
    powerOffWordClickView.setOnClickListener(null);
    powerOffWordClickView = null;
    powerOffPictureClickView.setOnClickListener(null);
    powerOffPictureClickView = null;

    this.target = null;
  }
}
