/*
 * Shows a dialog-styled page for choosing bold text and one of five font sizes. initView loads the
 * saved values from AppConfig into a switch and a seek bar, and each later change saves the new
 * value back to AppConfig and posts a FontSettingEvent on EventBus. Tapping the header closes the
 * page without a transition animation.
 */
package com.lanriren.band.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.event.FontSettingEvent;
import com.lanriren.band.ui.view.SettingItemView;

import de.greenrobot.event.EventBus;

public class FontSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the status bar is drawn by the window with a transparent colour
        // instead of the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        setContentView(R.layout.activity_font_setting_dialog);
        initView();
        // Listeners are attached after initView sets the initial states, so loading the saved
        // values neither saves them again nor posts events.
        initListener();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    private SeekBar mFontSizeBar;
    private SettingItemView mFontBold;

    private void initView() {
        mFontBold = (SettingItemView) findViewById(R.id.font_bold_switch);
        mFontSizeBar = (SeekBar) findViewById(R.id.font_size_bar);

        String jsBold = AppConfig.getJSBold();
        // Only "font-bolder", in any letter case, turns the switch on; any other or empty value
        // leaves it off.
        if (!TextUtils.isEmpty(jsBold) && "font-bolder".equalsIgnoreCase(jsBold)) {
            mFontBold.setToggleChecked(true);
        } else {
            mFontBold.setToggleChecked(false);
        }

        String jsFont = AppConfig.getJSFont();
        // Sizes map to seek positions 0 to 4; an unknown or null value falls back to position 2,
        // the standard size.
        if ("font-tiny".equalsIgnoreCase(jsFont)) {
            mFontSizeBar.setProgress(0);
        } else if ("font-small".equalsIgnoreCase(jsFont)) {
            mFontSizeBar.setProgress(1);
        } else if ("font-large".equalsIgnoreCase(jsFont)) {
            mFontSizeBar.setProgress(3);
        } else if ("font-huge".equalsIgnoreCase(jsFont)) {
            mFontSizeBar.setProgress(4);
        } else {
            mFontSizeBar.setProgress(2);
        }
    }

    private void initListener(){
        findViewById(R.id.header_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mFontBold.setOnCheckChangeListener(mSwitchListener);
        mFontSizeBar.setOnSeekBarChangeListener(mSeekListener);
    }

    private final SettingItemView.CheckChangeListener mSwitchListener = new SettingItemView.CheckChangeListener() {
        @Override
        public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            FontSettingEvent event = new FontSettingEvent();
            // The event always carries one of two values, saved before it is posted.
            event.fontBolder = "font-normal";
            if (isChecked) {
                event.fontBolder = "font-bolder";
            }
            AppConfig.setJSBold(event.fontBolder);
            EventBus.getDefault().post(event);
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            FontSettingEvent event = new FontSettingEvent();
            // Positions 0 to 4 map back to the names initView reads, e.g. position 3 saves
            // "font-large"; this event only fills fontSize, and it runs for every change whether
            // or not the user made it.
            switch (progress) {
                case 0:
                    event.fontSize = "font-tiny";
                    break;

                case 1:
                    event.fontSize = "font-small";
                    break;

                case 2:
                    event.fontSize = "font-standard";
                    break;

                case 3:
                    event.fontSize = "font-large";
                    break;

                case 4:
                    event.fontSize = "font-huge";
                    break;
            }
            AppConfig.setJSFont(event.fontSize);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
