/*
 * Connects the views of CommonTimeViewActivity's layout to its fields and sets up its clicks, then
 * undoes both in unbind. The constructor looks up each view in source by resource id and writes it
 * into target. Ten fields are filled, and eight of them are image views that get a debouncing
 * click listener forwarding to target.onViewClicked. unbind clears the fields and listeners and
 * may run only once.
 */
package com.lanriren.band.ui.activity.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.band.ui.view.TitleBar;

/**
 * Works for any subclass T of the activity, and writes its fields directly, so those fields must
 * not be private on the activity.
 */
public class CommonTimeViewActivity_ViewBinding<T extends CommonTimeViewActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are also kept here so that unbind can still remove their listeners after
   * the matching target fields are nulled. The other seven View fields below serve the same
   * purpose.
   */
  private View normalView;

  private View pictureView;

  private View maskingNoneView;

  private View maskingYesView;

  private View distanceView;

  private View calorieView;

  private View weatherView;

  private View rateView;

  @UiThread
  public CommonTimeViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // This is a required lookup: if the id is missing from source or the view has the wrong type,
    // ButterKnife throws with the quoted description naming the field.
    target.mLayout = Utils.findRequiredViewAsType(source, com.lanriren.band.R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, com.lanriren.band.R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // One local is reused for each clickable view. The view is found once, cast into its field,
    // stored for unbind, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, com.lanriren.band.R.id.normal, "field 'mNormal' and method 'onViewClicked'");
    target.mNormal = Utils.castView(view, com.lanriren.band.R.id.normal, "field 'mNormal'", ImageView.class);
    normalView = view;
    // DebouncingOnClickListener drops further taps that arrive before it re-enables itself on the
    // main thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight views share this one handler, so onViewClicked has to tell them apart by the
        // id of the view passed in p0.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.lanriren.band.R.id.picture, "field 'mPicture' and method 'onViewClicked'");
    target.mPicture = Utils.castView(view, com.lanriren.band.R.id.picture, "field 'mPicture'", ImageView.class);
    pictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.lanriren.band.R.id.masking_none, "field 'mMaskingNone' and method 'onViewClicked'");
    target.mMaskingNone = Utils.castView(view, com.lanriren.band.R.id.masking_none, "field 'mMaskingNone'", ImageView.class);
    maskingNoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.lanriren.band.R.id.masking_yes, "field 'mMaskingYes' and method 'onViewClicked'");
    target.mMaskingYes = Utils.castView(view, com.lanriren.band.R.id.masking_yes, "field 'mMaskingYes'", ImageView.class);
    maskingYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.lanriren.band.R.id.distance, "field 'mDistance' and method 'onViewClicked'");
    target.mDistance = Utils.castView(view, com.lanriren.band.R.id.distance, "field 'mDistance'", ImageView.class);
    distanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.lanriren.band.R.id.calorie, "field 'mCalorie' and method 'onViewClicked'");
    target.mCalorie = Utils.castView(view, com.lanriren.band.R.id.calorie, "field 'mCalorie'", ImageView.class);
    calorieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.lanriren.band.R.id.weather, "field 'mWeather' and method 'onViewClicked'");
    target.mWeather = Utils.castView(view, com.lanriren.band.R.id.weather, "field 'mWeather'", ImageView.class);
    weatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.lanriren.band.R.id.rate, "field 'mRate' and method 'onViewClicked'");
    target.mRate = Utils.castView(view, com.lanriren.band.R.id.rate, "field 'mRate'", ImageView.class);
    rateView = view;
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
    // A second unbind fails here instead of going on to the fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayout = null;
    target.mTitleBar = null;
    target.mNormal = null;
    target.mPicture = null;
    target.mMaskingNone = null;
    target.mMaskingYes = null;
    target.mDistance = null;
    target.mCalorie = null;
    target.mWeather = null;
    target.mRate = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the activity reachable.
    normalView.setOnClickListener(null);
    normalView = null;
    pictureView.setOnClickListener(null);
    pictureView = null;
    maskingNoneView.setOnClickListener(null);
    maskingNoneView = null;
    maskingYesView.setOnClickListener(null);
    maskingYesView = null;
    distanceView.setOnClickListener(null);
    distanceView = null;
    calorieView.setOnClickListener(null);
    calorieView = null;
    weatherView.setOnClickListener(null);
    weatherView = null;
    rateView.setOnClickListener(null);
    rateView = null;

    // Clearing target last is what makes the check above reject any later call.
    this.target = null;
  }
}
