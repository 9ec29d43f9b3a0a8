/*
 * Lets the user switch a band's intelligent feature on or off. It also handles the notify, bell
 * and vibration switches and a choice between 5 and 10, and saves each change in AppConfig. initUI
 * builds a pull-to-zoom page and finds the controls, initListener copies the saved AppConfig
 * values onto them, and initData gets the OdmHandle and shows or hides the settings panel. The
 * master toggle takes one of two paths, chosen by isNewVersion: a local-only path through
 * openIsIntelligent and closeIsIntelligent, or a write request to the band whose reply either
 * confirms the change or rolls it back.
 */
package com.lanriren.hero.ui.activity;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.IntellReq;
import com.lanriren.bandapi.rsp.IntellRsp;
import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.dfu.DeviceInfoHelper;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.ui.view.pullview.PullToZoomScrollViewEx;

public class IntelligentActivity extends HomeBaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Panel holding the sub-settings; it is visible only while the feature is on.
     */
    private LinearLayout ll_setting;
    private ToggleButton intelligent_toggle;
    private ToggleButton toggle_intelligent_notify;
    private ToggleButton toggle_intelligent_bell;
    private ToggleButton toggle_intelligent_vibration;

    private RadioButton intelligent_check_5;
    private RadioButton intelligent_check_10;
    private OdmHandle odmHandle;
    public static MediaPlayer mMediaPlayer;

    /**
     * Handles the band's reply to the write sent from onCheckedChanged. AppConfig already holds
     * the new value before the request goes out, so a non-zero status undoes it by flipping the
     * stored flag back. Status 0 with action 2 applies the panel visibility for the stored value,
     * and status 0 with any other action changes nothing.
     */
    private IOdmOpResponse<IntellRsp> intelligentRspIOdmOpResponse = new IOdmOpResponse<IntellRsp>() {
        @Override
        public void onDataResponse(IntellRsp resultEntity) {
            if (resultEntity.getStatus() == 0) {
                if (resultEntity.getAction() == 2) {
                    onSetIntelligentSuccess();
                }
            } else {
                AppConfig.setIsIntelligent(!AppConfig.isIntelligent());
                // The listener is detached while the toggle is restored, so this programmatic
                // setChecked does not re-enter onCheckedChanged and send another write request.
                intelligent_toggle.setOnCheckedChangeListener(null);
                intelligent_toggle.setChecked(AppConfig.isIntelligent());
                intelligent_toggle.setOnCheckedChangeListener(IntelligentActivity.this);
            }
        }

        // Runs for any result code and only closes the dialog shown when the request was sent.
        @Override
        public void onActionResult(int resultCode) {
            dismissMyDialog();
        }
    };


    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_device_home);
        // The page reuses the device-home layout: the head, zoom and content views are inflated
        // separately and handed to the scroll view, so every control below is looked up in
        // contentView.
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_intelligent, null, false);

        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);

        View contentView = LayoutInflater.from(this).inflate(R.layout.intelligent_content_view, null, false);

        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        intelligent_toggle = (ToggleButton) contentView.findViewById(R.id.intelligent_toggle);
        toggle_intelligent_notify = (ToggleButton) contentView.findViewById(R.id.toggle_intelligent_notify);
        toggle_intelligent_bell = (ToggleButton) contentView.findViewById(R.id.toggle_intelligent_bell);
        toggle_intelligent_vibration = (ToggleButton) contentView.findViewById(R.id.toggle_intelligent_vibration);
        intelligent_check_5 = (RadioButton) contentView.findViewById(R.id.intelligent_check_5);
        intelligent_check_10 = (RadioButton) contentView.findViewById(R.id.intelligent_check_10);
        ll_setting = (LinearLayout) contentView.findViewById(R.id.ll_setting);

    }

    @Override
    public void initListener() {
        // Saved values are applied before any listener is attached, so restoring state does not
        // run onCheckedChanged, write back or send a request. The views must already have been
        // assigned by initUI.
        intelligent_toggle.setChecked(AppConfig.isIntelligent());
        toggle_intelligent_notify.setChecked(AppConfig.isIntelligentNotif());
        toggle_intelligent_bell.setChecked(AppConfig.isIntelligentBell());
        toggle_intelligent_vibration.setChecked(AppConfig.isIntelligentVibration());
        // Any stored number other than 5 selects the 10 option; for example, a stored 0 shows 10
        // as checked.
        if (AppConfig.getIntelligentNUmber() == 5) {
            intelligent_check_5.setChecked(true);
            intelligent_check_10.setChecked(false);
        } else {
            intelligent_check_5.setChecked(false);
            intelligent_check_10.setChecked(true);
        }

        intelligent_toggle.setOnCheckedChangeListener(this);
        toggle_intelligent_notify.setOnCheckedChangeListener(this);
        toggle_intelligent_bell.setOnCheckedChangeListener(this);
        toggle_intelligent_vibration.setOnCheckedChangeListener(this);

        intelligent_check_5.setOnCheckedChangeListener(this);
        intelligent_check_10.setOnCheckedChangeListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // odmHandle is used only by the isNewVersion branch of onCheckedChanged, which needs this
        // assignment to have run first.
        odmHandle = OdmHandle.getInstance(this);

        if (AppConfig.isIntelligent()) {
            ll_setting.setVisibility(View.VISIBLE);
        } else {
            ll_setting.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processClick(View view) {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves all six controls, and the control that changed is matched by
        // reference.
        if (buttonView == intelligent_toggle) {
            // When isNewVersion is false, the setting is stored locally and the panel is toggled
            // at once. Otherwise AppConfig is set before the reply arrives, the state is written
            // to the band along with a fixed byte, and a dialog waits for the response.
            if (!isNewVersion()) {
                if (isChecked) {
                    openIsIntelligent();
                } else {
                    closeIsIntelligent();
                }
            } else {
                AppConfig.setIsIntelligent(isChecked);
                odmHandle.executeReqCmd(IntellReq.getWriteInstance(isChecked, (byte) 5), intelligentRspIOdmOpResponse);
                showMyDialog();
            }
        } else if (buttonView == toggle_intelligent_notify) {
            // Sub-switches change only while the master toggle is on; otherwise the user's change
            // is undone by setChecked(false). CompoundButton notifies only on a real state change,
            // so setting the same value again is a no-op, and the undo re-enters here once with
            // isChecked false and then stops.
            if (toggle_intelligent_notify.isEnabled()) {
                if (intelligent_toggle.isChecked()) {
                    if (isChecked) {
                        toggle_intelligent_notify.setChecked(true);
                        AppConfig.setIsIntelligentNotif(true);
                    } else {
                        toggle_intelligent_notify.setChecked(false);
                        AppConfig.setIsIntelligentNotif(false);
                    }
                } else {
                    toggle_intelligent_notify.setChecked(false);
                }
            }
        } else if (buttonView == toggle_intelligent_bell) {
            if (toggle_intelligent_bell.isEnabled()) {
                if (intelligent_toggle.isChecked()) {
                    if (isChecked) {
                        toggle_intelligent_bell.setChecked(true);
                        AppConfig.setIsIntelligentBell(true);
                    } else {
                        toggle_intelligent_bell.setChecked(false);
                        AppConfig.setIsIntelligentBell(false);
                    }
                } else {
                    toggle_intelligent_bell.setChecked(false);
                }

            }
        } else if (buttonView == toggle_intelligent_vibration) {
            if (toggle_intelligent_vibration.isEnabled()) {
                if (intelligent_toggle.isChecked()) {
                    if (isChecked) {
                        toggle_intelligent_vibration.setChecked(true);
                        AppConfig.setIsIntelligentVibration(true);
                    } else {
                        toggle_intelligent_vibration.setChecked(false);
                        AppConfig.setIsIntelligentVibration(false);
                    }
                } else {
                    toggle_intelligent_vibration.setChecked(false);
                }

            }
        } else if (buttonView == intelligent_check_5) {
            if (intelligent_check_5.isEnabled()) {
                if (intelligent_toggle.isChecked()) {
                    // Unchecking an option stores nothing; only the option that becomes checked
                    // writes its number to AppConfig (5 here, 10 below).
                    if (isChecked) {
                        intelligent_check_5.setChecked(true);
                        AppConfig.setIntelligentNUmber(5);
                    } else {
                        intelligent_check_5.setChecked(false);
                    }
                } else {
                    intelligent_check_5.setChecked(false);
                }

            }
        } else if (buttonView == intelligent_check_10) {
            if (intelligent_check_10.isEnabled()) {
                if (intelligent_toggle.isChecked()) {
                    if (isChecked) {
                        intelligent_check_10.setChecked(true);
                        AppConfig.setIntelligentNUmber(10);
                    } else {
                        intelligent_check_10.setChecked(false);
                    }
                } else {
                    intelligent_check_10.setChecked(false);
                }

            }
        }
    }

    /**
     * Shows the panel, and if all three sub-switches are off, turns all of them on and stores true
     * for each. Each setChecked that changes a state also fires onCheckedChanged.
     */
    public void openIsIntelligent() {
        AppConfig.setIsIntelligent(true);
        ll_setting.setVisibility(View.VISIBLE);
        if (!toggle_intelligent_notify.isChecked()
                && !toggle_intelligent_bell.isChecked()
                && !toggle_intelligent_vibration.isChecked()) {
            toggle_intelligent_notify.setChecked(true);
            toggle_intelligent_bell.setChecked(true);
            toggle_intelligent_vibration.setChecked(true);
            AppConfig.setIsIntelligentNotif(true);
            AppConfig.setIsIntelligentBell(true);
            AppConfig.setIsIntelligentVibration(true);
        }
        dismissMyDialog();
    }

    public void closeIsIntelligent() {
        AppConfig.setIsIntelligent(false);
        ll_setting.setVisibility(View.GONE);
    }

    /**
     * Runs after the band confirms a write. It reads the flag stored before the request, not the
     * reply; for example, switching on stores true, so a confirmed reply leads to
     * openIsIntelligent.
     */
    public void onSetIntelligentSuccess() {
        dismissMyDialog();
        if (AppConfig.isIntelligent()) {
            openIsIntelligent();
        } else {
            closeIsIntelligent();
        }
    }

    /**
     * Returns DeviceInfoHelper.compareVersion for a fixed version string and the current version
     * from DeviceInfoHelper, in that argument order. A true result selects the request-based path
     * in onCheckedChanged.
     */
    public boolean isNewVersion() {
        String currentVersion = DeviceInfoHelper.getCurrentVersion();
        return DeviceInfoHelper.compareVersion("VT91_1.07.51_170106", currentVersion);
    }

}
