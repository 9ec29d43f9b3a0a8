/*
 * Shows and saves the band's smart-reminder settings: a master switch, three sub-switches and a 5
 * or 10 choice, all read from and written to AppConfig. The views are inflated into a pull-to-zoom
 * scroll layout. Their states are restored from AppConfig before any change listener is attached,
 * and after that every change goes through onCheckedChanged. For the master switch the path
 * depends on isNewVersion: on one path the setting is written to the band through OdmHandle and
 * then confirmed or rolled back in the response callback; on the other it is only stored locally.
 * Sub-settings are accepted only while the master switch is on.
 */
package com.lanriren.band.ui.activity;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.dfu.DeviceInfoHelper;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.ui.view.pullview.PullToZoomScrollViewEx;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.IntellReq;
import com.lanriren.bandapi.rsp.IntellRsp;

public class IntelligentActivity extends HomeBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ToggleButton intelligent_toggle;
    private ToggleButton toggle_intelligent_notify;
    private ToggleButton toggle_intelligent_bell;
    private ToggleButton toggle_intelligent_vibration;
    private RadioButton intelligent_check_5;
    private RadioButton intelligent_check_10;
    private LinearLayout ll_setting;

    public static MediaPlayer mMediaPlayer;
    private OdmHandle odmHandle;
    /**
     * Builds the screen from three inflated layouts: a header, a zoomable banner and the scrolling
     * content. All setting controls are looked up in the content view rather than the activity,
     * because they exist only in that inflated tree.
     */
    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_device_home);
        PullToZoomScrollViewEx mScrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        View ll_top = LayoutInflater.from(this).inflate(R.layout.activity_intelligent, null, false);
        View ll_banner = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        View ll_content = LayoutInflater.from(this).inflate(R.layout.intelligent_content_view, null, false);

        mScrollView.setHeaderView(ll_top);
        mScrollView.setZoomView(ll_banner);
        mScrollView.setScrollContentView(ll_content);
        intelligent_toggle = (ToggleButton) ll_content.findViewById(R.id.intelligent_toggle);
        toggle_intelligent_notify = (ToggleButton) ll_content.findViewById(R.id.toggle_intelligent_notify);
        toggle_intelligent_bell = (ToggleButton) ll_content.findViewById(R.id.toggle_intelligent_bell);
        toggle_intelligent_vibration = (ToggleButton) ll_content.findViewById(R.id.toggle_intelligent_vibration);
        intelligent_check_5 = (RadioButton) ll_content.findViewById(R.id.intelligent_check_5);
        intelligent_check_10 = (RadioButton) ll_content.findViewById(R.id.intelligent_check_10);
        ll_setting = (LinearLayout) ll_content.findViewById(R.id.ll_setting);
    }

    @Override
    public void initListener() {
        // Initial states are applied before the listeners below are attached, so restoring them
        // neither writes back to AppConfig nor sends a command to the band.
        intelligent_toggle.setChecked(AppConfig.isIntelligent());
        toggle_intelligent_notify.setChecked(AppConfig.isIntelligentNotif());
        toggle_intelligent_bell.setChecked(AppConfig.isIntelligentBell());
        toggle_intelligent_vibration.setChecked(AppConfig.isIntelligentVibration());
        // Only a stored value of exactly 5 selects the first option; any other value, whether 10
        // or not, selects the second.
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
        // The title bar's left image acts as back and closes this screen.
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
        odmHandle = OdmHandle.getInstance(this);
        // The ll_setting block is hidden from the start, and nothing in this class makes it
        // visible again.
        ll_setting.setVisibility(View.GONE);
    }
    @Override
    protected void processClick(View v) {
    }
    /**
     * Single handler for all six controls, which are told apart by identity. The master switch
     * updates the stored flag, and when isNewVersion is true it also updates the band. Every other
     * control is stored only while the master switch is checked; if the master switch is off, the
     * control is forced back to unchecked. Calling setChecked with the state a button already has
     * does not fire the listener again, so the setChecked calls in the branches below do not loop.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == intelligent_toggle) {
            if (!isNewVersion()) {
                if (isChecked)
                    openIsIntelligent();
                else
                    closeIsIntelligent();
            } else {
                // The flag is stored before the band answers; a failed response flips it back.
                AppConfig.setIsIntelligent(isChecked);
                // The band gets the new on/off flag together with a fixed value of 5, not the
                // stored radio choice. The result arrives in intelligentRspIOdmOpResponse, which
                // also closes the dialog shown next.
                odmHandle.executeReqCmd(IntellReq.getWriteInstance(isChecked, (byte) 5), intelligentRspIOdmOpResponse);
                showMyDialog();
            }
        } else if (buttonView == toggle_intelligent_notify) {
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
                    // With the master switch off, turning this on is undone at once and nothing is
                    // stored.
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
            // Only a check stores a number, 5 here and 10 in the branch below; an uncheck leaves
            // AppConfig unchanged.
            if (intelligent_check_5.isEnabled()) {
                if (intelligent_toggle.isChecked()) {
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
     * Turns the feature on in AppConfig. If all three sub-switches are off, it checks all three
     * and stores them as on, so enabling never leaves every alert type disabled; if any one is
     * already on, the existing choices are kept. It also closes the wait dialog opened for a band
     * write.
     */
    public void openIsIntelligent() {
        AppConfig.setIsIntelligent(true);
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

    /**
     * Only clears the stored flag; the sub-switch states and their stored values stay as they are.
     */
    public void closeIsIntelligent() {
        AppConfig.setIsIntelligent(false);
    }

    /**
     * Callback for the write sent from onCheckedChanged. Status 0 with action 2 counts as success,
     * while status 0 with any other action does nothing here. Any non-zero status reverts both the
     * stored flag and the master switch.
     */
    private IOdmOpResponse<IntellRsp> intelligentRspIOdmOpResponse = new IOdmOpResponse<IntellRsp>() {
        @Override
        public void onDataResponse(IntellRsp rsp) {
            if (rsp.getStatus() == 0) {
                if (rsp.getAction() == 2) {
                    onSetIntelligentSuccess();
                }
            } else {
                AppConfig.setIsIntelligent(!AppConfig.isIntelligent());
                // The listener is detached while the switch is reset, so restoring it does not
                // re-enter onCheckedChanged and send another write to the band.
                intelligent_toggle.setOnCheckedChangeListener(null);
                intelligent_toggle.setChecked(AppConfig.isIntelligent());
                intelligent_toggle.setOnCheckedChangeListener(IntelligentActivity.this);
            }
        }

        @Override
        public void onActionResult(int i) {
            dismissMyDialog();
        }
    };

    /**
     * Reapplies the stored flag, which was already set before the write, through the same open or
     * close path used when no band write happens.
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
     * Chooses which path the master switch takes by comparing a fixed firmware file name with the
     * version DeviceInfoHelper reports for the current device; the comparison rule belongs to
     * DeviceInfoHelper.
     */
    public boolean isNewVersion() {
        String latestFilename = "VT91_1.07.51_170106"; //最新版本文件名
        String compareVersion = DeviceInfoHelper.getCurrentVersion();
        return DeviceInfoHelper.compareVersion(latestFilename, compareVersion);
    }
}
