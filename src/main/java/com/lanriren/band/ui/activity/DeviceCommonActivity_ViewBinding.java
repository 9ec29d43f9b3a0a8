/*
 * Wires a DeviceCommonActivity's layout into its fields and its click handling. The constructor
 * looks up each required view under source, stores twelve of them in the target's fields, and
 * attaches a debouncing click listener to fourteen views that all forward to target.onViewClicked.
 * Those fourteen clicked views are also kept in private fields so that unbind can later detach
 * their listeners. unbind is meant to run once after construction; it clears the target's fields,
 * the listeners and its own references, and a second call throws.
 */
package com.lanriren.band.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.ItemView;
import com.lanriren.band.R;
import com.lanriren.band.ui.view.TitleBar;

public class DeviceCommonActivity_ViewBinding<T extends DeviceCommonActivity> implements Unbinder {
   /**
    * The activity being filled. unbind sets it to null, which is how a repeated unbind is
    * detected.
    */
   protected T target;

   /**
    * Each private View field holds one view that received a click listener. It is kept only so
    * unbind can remove that listener without another lookup.
    */
   private View view2131494219;

   private View view2131493545;

   private View view2131493144;

   private View view2131494085;

   private View view2131492904;

   private View view2131493246;

   private View view2131493484;

   private View view2131494083;

   private View view2131493725;

   private View view2131493777;

   private View view2131493781;

   private View view2131494217;

   private View view2131492958;

   private View view2131493248;

   /**
    * Must run on the UI thread because it touches views. If a required view is missing from
    * source, or has the wrong type, the Utils call throws with the quoted field or method
    * description in its message. The layout must therefore contain every id used here.
    */
   @UiThread
   public DeviceCommonActivity_ViewBinding(final T target, View source) {
      this.target = target;

      // view is reused for each lookup. Its value is copied into the matching private field before
      // the next lookup replaces it.
      View view;
      target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
      target.mFlipState = Utils.findRequiredViewAsType(source, R.id.flip_state, "field 'mFlipState'", TextView.class);
      target.mTimeFormat = Utils.findRequiredViewAsType(source, R.id.time_format, "field 'mTimeFormat'", TextView.class);
      // This view is found once and then cast, rather than looked up with findRequiredViewAsType,
      // because it both fills a field and gets a listener. The description names both uses for the
      // error message.
      view = Utils.findRequiredView(source, R.id.weather_forecast, "field 'mWeatherForecast' and method 'onViewClicked'");
      target.mWeatherForecast = Utils.castView(view, R.id.weather_forecast, "field 'mWeatherForecast'", ItemView.class);
      view2131494219 = view;
      // DebouncingOnClickListener filters rapid repeat clicks and passes accepted ones to doClick.
      // Every listener here calls the same onViewClicked, so the activity must tell the views
      // apart by v, for example by its id.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.mWeatherState = Utils.findRequiredViewAsType(source, R.id.forecast_state, "field 'mWeatherState'", TextView.class);
      view = Utils.findRequiredView(source, R.id.music_command, "field 'mMusicCommand' and method 'onViewClicked'");
      target.mMusicCommand = Utils.castView(view, R.id.music_command, "field 'mMusicCommand'", ItemView.class);
      view2131493545 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.mMusicState = Utils.findRequiredViewAsType(source, R.id.music_command_state, "field 'mMusicState'", TextView.class);
      view = Utils.findRequiredView(source, R.id.display_time, "field 'mDisplayTime' and method 'onViewClicked'");
      target.mDisplayTime = Utils.castView(view, R.id.display_time, "field 'mDisplayTime'", ItemView.class);
      view2131493144 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.mDisplayState = Utils.findRequiredViewAsType(source, R.id.display_time_state, "field 'mDisplayState'", TextView.class);
      view = Utils.findRequiredView(source, R.id.time_view, "field 'mTimeView' and method 'onViewClicked'");
      target.mTimeView = Utils.castView(view, R.id.time_view, "field 'mTimeView'", ItemView.class);
      view2131494085 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.agps, "field 'mAGPS' and method 'onViewClicked'");
      target.mAGPS = Utils.castView(view, R.id.agps, "field 'mAGPS'", ItemView.class);
      view2131492904 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.mAGPSState = Utils.findRequiredViewAsType(source, R.id.agps_state, "field 'mAGPSState'", TextView.class);
      // From here on, views are only click targets. The activity gets no field for them, so it
      // sees each of these views only through the v passed to onViewClicked.
      view = Utils.findRequiredView(source, R.id.flip_settings, "method 'onViewClicked'");
      view2131493246 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.lost_settings, "method 'onViewClicked'");
      view2131493484 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.time_settings, "method 'onViewClicked'");
      view2131494083 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.rate_settings, "method 'onViewClicked'");
      view2131493725 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.reset_settings, "method 'onViewClicked'");
      view2131493777 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.restore_settings, "method 'onViewClicked'");
      view2131493781 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.we_chat_sport, "method 'onViewClicked'");
      view2131494217 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.brightness_settings, "method 'onViewClicked'");
      view2131492958 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.float_ball, "method 'onViewClicked'");
      view2131493248 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
   }

   /**
    * Subclasses that override unbind must call this version, as CallSuper requires. The target is
    * read into a local first, so the null check and all the clearing use one value.
    */
   @Override
   @CallSuper
   public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the activity's view fields lets the views be freed while the activity object lives
      // on. Afterwards, any use of these fields yields null.
      target.mTitleBar = null;
      target.mFlipState = null;
      target.mTimeFormat = null;
      target.mWeatherForecast = null;
      target.mWeatherState = null;
      target.mMusicCommand = null;
      target.mMusicState = null;
      target.mDisplayTime = null;
      target.mDisplayState = null;
      target.mTimeView = null;
      target.mAGPS = null;
      target.mAGPSState = null;

      // Each listener is removed before its reference is dropped. The anonymous listeners hold
      // target, so otherwise the view would keep the activity reachable.
      view2131494219.setOnClickListener(null);
      view2131494219 = null;
      view2131493545.setOnClickListener(null);
      view2131493545 = null;
      view2131493144.setOnClickListener(null);
      view2131493144 = null;
      view2131494085.setOnClickListener(null);
      view2131494085 = null;
      view2131492904.setOnClickListener(null);
      view2131492904 = null;
      view2131493246.setOnClickListener(null);
      view2131493246 = null;
      view2131493484.setOnClickListener(null);
      view2131493484 = null;
      view2131494083.setOnClickListener(null);
      view2131494083 = null;
      view2131493725.setOnClickListener(null);
      view2131493725 = null;
      view2131493777.setOnClickListener(null);
      view2131493777 = null;
      view2131493781.setOnClickListener(null);
      view2131493781 = null;
      view2131494217.setOnClickListener(null);
      view2131494217 = null;
      view2131492958.setOnClickListener(null);
      view2131492958 = null;
      view2131493248.setOnClickListener(null);
      view2131493248 = null;

      // Cleared last, so a second call to unbind hits the check above and throws
      // IllegalStateException instead of dereferencing the already-null view fields.
      this.target = null;
   }
}
