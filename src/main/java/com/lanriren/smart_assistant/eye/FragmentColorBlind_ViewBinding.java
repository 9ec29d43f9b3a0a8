/*
 * Connects the colour-blind fragment's layout to its fields and its click handler. Display-only
 * views are fetched and type-checked in one step. The four animal buttons and the next view are
 * both stored in fields and given a listener that calls the fragment's onViewClicked(View), where
 * their ids tell them apart. The clickable views are also kept privately so that unbind can remove
 * their listeners after nulling all nine fragment fields. The constructor must run on the UI
 * thread before the fragment uses these fields, and unbind works only once.
 */
package com.lanriren.smart_assistant.eye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriren.smart_assistant.R;

public class FragmentColorBlind_ViewBinding<T extends FragmentColorBlind> implements Unbinder {
  protected T target;

  private View animalBtn01View;

  private View animalBtn02View;

  private View animalBtn03View;

  private View animalBtn04View;

  private View nextView;

  @UiThread
  public FragmentColorBlind_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // These views only display or hold input, so they are fetched and cast without a listener.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.color_image, "field 'mImage'", ImageView.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInput'", EditText.class);
    target.mAnimal = Utils.findRequiredViewAsType(source, R.id.color_blind_animal, "field 'mAnimal'", TextView.class);
    // findRequiredView and castView are separate steps because the view is needed both as a field
    // and as a click source; a missing id or wrong type throws here.
    view = Utils.findRequiredView(source, R.id.animal_btn_01, "field 'mAnimalBtn01' and method 'onViewClicked'");
    target.mAnimalBtn01 = Utils.castView(view, R.id.animal_btn_01, "field 'mAnimalBtn01'", TextView.class);
    animalBtn01View = view;
    // All five listeners call the same fragment method, and it must handle every id bound here or
    // those clicks are lost.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.animal_btn_02, "field 'mAnimalBtn02' and method 'onViewClicked'");
    target.mAnimalBtn02 = Utils.castView(view, R.id.animal_btn_02, "field 'mAnimalBtn02'", TextView.class);
    animalBtn02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.animal_btn_03, "field 'mAnimalBtn03' and method 'onViewClicked'");
    target.mAnimalBtn03 = Utils.castView(view, R.id.animal_btn_03, "field 'mAnimalBtn03'", TextView.class);
    animalBtn03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.animal_btn_04, "field 'mAnimalBtn04' and method 'onViewClicked'");
    target.mAnimalBtn04 = Utils.castView(view, R.id.animal_btn_04, "field 'mAnimalBtn04'", TextView.class);
    animalBtn04View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The button container is bound only so the fragment can show or hide the whole animal choice
    // at once.
    target.mAnimalBtnZone = Utils.findRequiredViewAsType(source, R.id.animal_btn_zone, "field 'mAnimalBtnZone'", RelativeLayout.class);
    // next is both a field, because its label changes between plates, and a click source that
    // advances the test.
    view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'onViewClicked'");
    target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", TextView.class);
    nextView = view;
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
    // A null target means unbind already ran, so a second call throws instead of dereferencing
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImage = null;
    target.mInput = null;
    target.mAnimal = null;
    target.mAnimalBtn01 = null;
    target.mAnimalBtn02 = null;
    target.mAnimalBtn03 = null;
    target.mAnimalBtn04 = null;
    target.mAnimalBtnZone = null;
    target.mNext = null;

    // Listeners are removed through the privately saved views, because the fragment's fields for
    // them were nulled just above.
    animalBtn01View.setOnClickListener(null);
    animalBtn01View = null;
    animalBtn02View.setOnClickListener(null);
    animalBtn02View = null;
    animalBtn03View.setOnClickListener(null);
    animalBtn03View = null;
    animalBtn04View.setOnClickListener(null);
    animalBtn04View = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
