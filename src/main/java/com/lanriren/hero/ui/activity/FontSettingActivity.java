/*
 * Font-style picker that lets the user toggle bold text and choose one of five sizes. Each change
 * is saved through AppConfig and posted on EventBus as a FontSettingEvent. The starting state is
 * read back from AppConfig.
 */
package com.lanriren.hero.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.event.FontSettingEvent;
import com.lanriren.hero.ui.view.SettingItemView;

import de.greenrobot.event.EventBus;

public class FontSettingActivity extends Activity {
    private SettingItemView mFontBold;
    private SeekBar mFontSizeBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the status bar is drawn with the transparent colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Transparent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        setContentView(R.layout.activity_font_setting_dialog);
        // initView must run before initListener. The setProgress and setToggleChecked calls that
        // restore the saved state then happen before any listener is attached, so opening the
        // screen posts no events.
        initView();
        initListener();
    }

    private void initView() {
        mFontBold = (SettingItemView) findViewById(R.id.font_bold_switch);
        mFontSizeBar = (SeekBar) findViewById(R.id.font_size_bar);
        String bolder = AppConfig.getJSBold();
        // Only "font-bolder", in any case, turns the switch on; anything else, including null,
        // shows it off.
        if (!TextUtils.isEmpty(bolder) && "font-bolder".equalsIgnoreCase(bolder)) {
            mFontBold.setToggleChecked(true);
        } else {
            mFontBold.setToggleChecked(false);
        }
        // Maps the stored name to a slider position from 0 to 4. "font-standard", null and unknown
        // names all land on the middle position 2.
        String size = AppConfig.getJSFont();
        if ("font-tiny".equalsIgnoreCase(size)) {
            mFontSizeBar.setProgress(0);
        } else if ("font-small".equalsIgnoreCase(size)) {
            mFontSizeBar.setProgress(1);
        } else if ("font-large".equalsIgnoreCase(size)) {
            mFontSizeBar.setProgress(3);
        } else if ("font-huge".equalsIgnoreCase(size)) {
            mFontSizeBar.setProgress(4);
        } else {
            mFontSizeBar.setProgress(2);
        }
    }

    private void initListener() {
        // A tap on the header area closes the screen.
        findViewById(R.id.header_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mFontBold.setOnCheckChangeListener(mSwitchListener);
        mFontSizeBar.setOnSeekBarChangeListener(mSeekListener);
    }

    private final SettingItemView.CheckChangeListener mSwitchListener = new SettingItemView.CheckChangeListener() {
        public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            FontSettingEvent bus = new FontSettingEvent();
            // The stored values are the reverse of the check in initView: "font-bolder" restores
            // the switch to on, "font-normal" to off.
            bus.fontBolder = isChecked ? "font-bolder" : "font-normal";
            AppConfig.setJSBold(bus.fontBolder);
            EventBus.getDefault().post(bus);
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Fires for every position change, so dragging from 0 to 4 saves and posts several events.
        // A progress outside 0 to 4 leaves fontSize at the value FontSettingEvent starts with.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            FontSettingEvent bus = new FontSettingEvent();
            switch (progress) {
                case 0:
                    bus.fontSize = "font-tiny";
                    break;
                case 1:
                    bus.fontSize = "font-small";
                    break;
                case 2:
                    bus.fontSize = "font-standard";
                    break;
                case 3:
                    bus.fontSize = "font-large";
                    break;
                case 4:
                    bus.fontSize = "font-huge";
                    break;
            }
            AppConfig.setJSFont(bus.fontSize);
            EventBus.getDefault().post(bus);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }
}
