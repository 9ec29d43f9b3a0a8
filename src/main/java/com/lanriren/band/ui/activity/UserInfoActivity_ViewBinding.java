/*
 * Wires UserInfoActivity's views. The constructor looks up each view by id in source, casts it to
 * the field's type and stores it on the target. For twelve clickable views it also attaches a
 * debouncing listener that forwards to onViewClicked. Those clickable views are kept in this
 * object's own fields so that unbind can detach the listeners. unbind clears the target's view
 * fields, then the listeners, then the target itself. Construction needs source to already contain
 * every bound id, and unbind is valid once per binding.
 */
package com.lanriren.band.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.ItemView;
import com.lanriren.band.R;
import com.lanriren.band.ui.view.ChildClickableLinearLayout;
import com.lanriren.band.ui.view.CircleImageView;
import com.lanriren.band.ui.view.ClearEditText;
import com.lanriren.band.ui.view.TitleBar;

/**
 * Butter Knife binding for UserInfoActivity, created by ButterKnife.bind in initUI. Every view in
 * the @OnClick list goes to onViewClicked(View).
 */
public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  /**
   * The target is held until unbind; unbind uses a null value to detect a repeated call.
   */
  protected T target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View viewUserImage;

  private View viewUserName;

  private View viewSex;

  private View viewEmail;

  private View viewBirthday;

  private View viewHeight;

  private View viewPressure;

  private View viewLogout;

  private View viewNegative;

  private View viewPositive;

  private View viewWeight;

  private View viewPhone;

  @UiThread
  public UserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, with this description in the message, when
    // source has no view with the id. A layout missing any bound id therefore fails here at bind
    // time rather than later.
    view = Utils.findRequiredView(source, R.id.user_name, "field 'mUserName' and method 'onViewClicked'");
    // castView throws IllegalStateException if the view is not a TextView. The same view is also
    // kept in viewUserName for unbind.
    target.mUserName = Utils.castView(view, R.id.user_name, "field 'mUserName'", TextView.class);
    viewUserName = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards here with itself as the argument, so one onViewClicked
        // serves all twelve and can tell them apart by the view passed in.
        target.onViewClicked(p0);
      }
    });
    // Views that get no listener need no field in this binding; findRequiredViewAsType does the
    // lookup and the cast in one call.
    target.mUserId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'mUserId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_image, "field 'mHeadImage' and method 'onViewClicked'");
    target.mHeadImage = Utils.castView(view, R.id.user_image, "field 'mHeadImage'", CircleImageView.class);
    viewUserImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // The cast fails at bind time if the element with this id is not a ChildClickableLinearLayout.
    target.mSetNamePage = Utils.findRequiredViewAsType(source, R.id.name_page, "field 'mSetNamePage'", ChildClickableLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.logout, "field 'mLogout' and method 'onViewClicked'");
    target.mLogout = Utils.castView(view, R.id.logout, "field 'mLogout'", TextView.class);
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mUserNameInput = Utils.findRequiredViewAsType(source, R.id.et_fragment_trends_tag, "field 'mUserNameInput'", ClearEditText.class);
    target.mLayoutDialog = Utils.findRequiredViewAsType(source, R.id.layout_dialog, "field 'mLayoutDialog'", ViewGroup.class);
    target.mSexValue = Utils.findRequiredViewAsType(source, R.id.sex_value, "field 'mSexValue'", TextView.class);
    target.mBirthdayValue = Utils.findRequiredViewAsType(source, R.id.birthday_value, "field 'mBirthdayValue'", TextView.class);
    target.mHeightValue = Utils.findRequiredViewAsType(source, R.id.height_value, "field 'mHeightValue'", TextView.class);
    target.mWeightValue = Utils.findRequiredViewAsType(source, R.id.weight_value, "field 'mWeightValue'", TextView.class);
    target.mPhoneValue = Utils.findRequiredViewAsType(source, R.id.phone_value, "field 'mPhoneValue'", TextView.class);
    target.mEmailValue = Utils.findRequiredViewAsType(source, R.id.email_value, "field 'mEmailValue'", TextView.class);
    target.mPressureValue = Utils.findRequiredViewAsType(source, R.id.pressure_value, "field 'mPressureValue'", TextView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.phone, "field 'mPhone' and method 'onViewClicked'");
    // mPhone is an ItemView rather than a TextView, so the cast type here must match the layout's
    // element for this id.
    target.mPhone = Utils.castView(view, R.id.phone, "field 'mPhone'", ItemView.class);
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on, the views only carry a listener. The target has no field for them, so this
    // binding's fields are the only handle unbind has on them.
    view = Utils.findRequiredView(source, R.id.sex, "method 'onViewClicked'");
    viewSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "method 'onViewClicked'");
    viewEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday, "method 'onViewClicked'");
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.height, "method 'onViewClicked'");
    viewHeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pressure, "method 'onViewClicked'");
    viewPressure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.negative, "method 'onViewClicked'");
    viewNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.positive, "method 'onViewClicked'");
    viewPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weight, "method 'onViewClicked'");
    viewWeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target is cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields drops the activity's references to these views.
    target.mUserName = null;
    target.mUserId = null;
    target.mHeadImage = null;
    target.mTitleBar = null;
    target.mSetNamePage = null;
    target.mLogout = null;
    target.mUserNameInput = null;
    target.mLayoutDialog = null;
    target.mSexValue = null;
    target.mBirthdayValue = null;
    target.mHeightValue = null;
    target.mWeightValue = null;
    target.mPhoneValue = null;
    target.mEmailValue = null;
    target.mPressureValue = null;
    target.mLayout = null;
    target.mPhone = null;

    // Each listener is removed before its field is cleared, because after that this object can no
    // longer reach the view. Each listener holds the target, so a listener left attached would
    // keep the activity reachable from the view.
    viewUserImage.setOnClickListener(null);
    viewUserImage = null;
    viewUserName.setOnClickListener(null);
    viewUserName = null;
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewEmail.setOnClickListener(null);
    viewEmail = null;
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewHeight.setOnClickListener(null);
    viewHeight = null;
    viewPressure.setOnClickListener(null);
    viewPressure = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewNegative.setOnClickListener(null);
    viewNegative = null;
    viewPositive.setOnClickListener(null);
    viewPositive = null;
    viewWeight.setOnClickListener(null);
    viewWeight = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;

    // Clearing this drops the binding's last link to the activity.
    this.target = null;
  }
}
