/*
 * Connects the @BindView fields of PersonalizationSettingActivity to their views. The constructor
 * looks up each of the ten ids in the source view and stores the cast view in the matching field
 * of target. Utils.findRequiredViewAsType fails with an exception naming the field if an id is
 * missing or the view has the wrong type. unbind clears every field, and target is set to null so
 * a second call fails.
 */
package com.lanriren.hero.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriren.hero.R;
import com.lanriren.hero.ui.view.TitleBar;

public class PersonalizationSettingActivity_ViewBinding<T extends PersonalizationSettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PersonalizationSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.clockDefault = Utils.findRequiredViewAsType(source, R.id.clock_default, "field 'clockDefault'", ImageView.class);
    target.clockWord = Utils.findRequiredViewAsType(source, R.id.clock_word, "field 'clockWord'", ImageView.class);
    target.clockPicture = Utils.findRequiredViewAsType(source, R.id.clock_picture, "field 'clockPicture'", ImageView.class);
    target.powerOnDefault = Utils.findRequiredViewAsType(source, R.id.power_on_default, "field 'powerOnDefault'", ImageView.class);
    target.powerOnWord = Utils.findRequiredViewAsType(source, R.id.power_on_word, "field 'powerOnWord'", ImageView.class);
    target.powerOnPicture = Utils.findRequiredViewAsType(source, R.id.power_on_picture, "field 'powerOnPicture'", ImageView.class);
    target.powerOffDefault = Utils.findRequiredViewAsType(source, R.id.power_off_default, "field 'powerOffDefault'", ImageView.class);
    target.powerOffWord = Utils.findRequiredViewAsType(source, R.id.power_off_word, "field 'powerOffWord'", ImageView.class);
    target.powerOffPicture = Utils.findRequiredViewAsType(source, R.id.power_off_picture, "field 'powerOffPicture'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind has nothing left to clear, so it throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.clockDefault = null;
    target.clockWord = null;
    target.clockPicture = null;
    target.powerOnDefault = null;
    target.powerOnWord = null;
    target.powerOnPicture = null;
    target.powerOffDefault = null;
    target.powerOffWord = null;
    target.powerOffPicture = null;

    // Dropping the reference lets the activity be garbage-collected and marks this binding as
    // cleared.
    this.target = null;
  }
}
