/*
 * End-to-end tests of the device settings screens. Each test connects BleOperateManager to
 * BandStandIn, changes a setting on its screen, then reads it back. The read-back either reopens
 * the screen with DeviceCache cleared or asks the band through OdmHandle. Screens opened through
 * open(), next() or kept() are recorded in sScreens, and @After closes them fully. @Before
 * finishes any tracked screens, switches Bluetooth on, drops the link and clears the cache. Tests
 * that need the server sign in with logIn(), which registers a fresh number each time. The
 * EndingTelecomManager shadow lets the band's call reject end the phone call. The band keeps its
 * values between tests, so each test first reads what is there and then sets the opposite.
 */
package com.lanriren.band.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.FragmentActivity;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.service.BleConnectService;
import com.lanriren.band.service.HandlerNotifyService;
import com.lanriren.band.service.HeroBandNotificationService;
import com.lanriren.band.service.IncomingBroadcastReceiver;
import com.lanriren.band.ui.activity.DeviceAlarmActivity;
import com.lanriren.band.ui.activity.DeviceAlarmRemindActivity;
import com.lanriren.band.ui.activity.DeviceBindActivity;
import com.lanriren.band.ui.activity.DeviceDisplayActivity;
import com.lanriren.band.ui.activity.DeviceDrinkActivity;
import com.lanriren.band.ui.activity.DeviceFlipActivity;
import com.lanriren.band.ui.activity.DeviceHeartRateMonitorActivity;
import com.lanriren.band.ui.activity.DevicePressureMonitorActivity;
import com.lanriren.band.ui.activity.DeviceRemindActivity;
import com.lanriren.band.ui.activity.DeviceSedentaryActivity;
import com.lanriren.band.ui.activity.DeviceTimeActivity;
import com.lanriren.band.ui.activity.DeviceVersionActivity;
import com.lanriren.band.ui.activity.PersonalizationSettingActivity;
import com.lanriren.band.ui.activity.common.CommonTimeViewActivity;
import com.lanriren.band.ui.activity.device.BrightnessSettingsActivity;
import com.lanriren.band.ui.activity.device.DeviceBindTipsActivity;
import com.lanriren.band.ui.activity.device.DisplayTimeActivity;
import com.lanriren.band.ui.fragment.MainDeviceFragment;
import com.lanriren.band.ui.view.PickerView;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.DisplayTimeReq;
import com.lanriren.bandapi.req.ReadPersonalizationSettingReq;
import com.lanriren.bandapi.rsp.DisplayTimeRsp;
import com.lanriren.bandapi.rsp.ReadPersonalizationSettingRsp;
import com.lanriren.nble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

import stubs.band.BandStandIn;
import stubs.server.CloudServer;

/**
 * The device settings jobs through their screens, with the band stand-in where the radio would be. Each
 * setting is changed on its screen and read back from the band: the cache is cleared (as a new connection
 * does) and the screen opened again, or the band is asked through the app's own request. The band keeps
 * its settings from test to test, so each test changes what it finds rather than assuming a value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSettingsJobsTest.EndingTelecomManager.class)
public class DeviceSettingsJobsTest {

    /**
     * Suffix for logIn()'s phone numbers. It is static, so each call in the run gets a new number.
     */
    private static final AtomicInteger sPhones = new AtomicInteger();
    /** The screens the test opened, closed after it as leaving them would. */
    private static final List<ActivityController<?>> sScreens = new ArrayList<>();

    @BeforeClass
    public static void selectTheBand() throws IOException {
        // Both are read once, when URLs and the BLE manager are first built, so before the application starts.
        System.setProperty("band.rootUrl", CloudServer.shared().url());
        // Names the link class the BLE manager builds, so the radio is replaced by BandStandIn.
        System.setProperty(BleOperateManager.PROP_GATT_LINK, BandStandIn.class.getName());
    }

    /** Bluetooth on, no link, cache or screens left by an earlier test (see BandJobsTest). */
    @Before
    public void bluetoothOnNothingKept() {
        AppManager.getAppManager().finishAllActivity();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The disconnect only queues callbacks; idle() runs them before the cache is cleared.
        manager().disconnect();
        idle();
        DeviceCache.getInstanse().clear();
    }

    /**
     * finish() alone leaves a screen resumed here, its band listener and event subscriptions live: on a later test's
     * connection it would ask the server, signed out, and the 401 builds the opening screen's window from OkHttp's thread.
     */
    @After
    public void closeTheScreens() {
        // close() drives each controller through pause, stop and destroy, which finish() alone
        // does not do here. The list is then emptied for the next test.
        sScreens.forEach(ActivityController::close);
        sScreens.clear();
    }

    // ------------------------------------------------------------------ bind, unbind, reconnect

    @Test
    public void unbindDropsTheBandAndSearchesAgain() {
        connect();
        // The name and address that binding leaves behind, so the bind screen opens in its bound
        // state.
        AppConfig.setDeviceName(BandStandIn.NAME);
        AppConfig.setDeviceMacAddress(BandStandIn.ADDRESS);
        DeviceBindActivity screen = open(DeviceBindActivity.class);
        assertEquals(BandStandIn.NAME, text(screen, R.id.device_name));

        click(screen, R.id.device_unbind);
        // The unbind click only opens a confirmation; the latest dialog is that one.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        idle();
        assertFalse(manager().isConnected());
        // The remembered address is emptied on unbind.
        assertEquals("", AppConfig.getDeviceMacAddress());
        assertTrue(shown(screen, R.id.layout_search));
        // A header row plus the band, which is found again now that it is free.
        assertEquals("header and the band, free again", 2, ((ListView) screen.findViewById(R.id.device_list)).getCount());
    }

    @Test
    public void connectServiceReconnectsTheRememberedBandAfterARestart() {
        // What binding left behind; the app starts again with no link.
        AppConfig.setDeviceName(BandStandIn.NAME);
        AppConfig.setDeviceMacAddress(BandStandIn.ADDRESS);
        // Only create(). The service is expected to connect to the remembered address on its own.
        ServiceController<BleConnectService> service = Robolectric.buildService(BleConnectService.class).create();
        try {
            waitFor(() -> manager().isConnected());
        } finally {
            // Destroyed even on a timeout, so its reconnect attempts do not run into the next
            // test.
            service.destroy();
        }
    }

    @Test
    public void bindTipsAskForPermissionsAndOpenBluetoothSettings() throws Exception {
        DeviceBindActivity bind = open(DeviceBindActivity.class);
        // The title bar's right icon: left icon, title, right icon, right text.
        ((ViewGroup) bind.findViewById(R.id.title_bar)).getChildAt(2).performClick();
        // next() builds the tips screen from the intent the bind screen started.
        Activity tips = next(bind);
        assertTrue(tips instanceof DeviceBindTipsActivity);
        click(tips, R.id.request);
        // The shadow records the permissions the screen requested, so the test checks the list
        // without any dialog.
        assertTrue(Arrays.asList(shadowOf(tips).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        click(tips, R.id.detach);
        // The detach button opens the system's Bluetooth settings.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(tips).getNextStartedActivity().getAction());
    }

    // ------------------------------------------------------------------ device tab

    @Test
    public void deviceTabShowsBatteryFirmwareAndTheBandsFeatures() throws Exception {
        // The device tab asks the server about the band, so a session is needed first.
        logIn();
        connect();
        MainDeviceFragment tab = new MainDeviceFragment();
        // The host is kept so @After also closes it and the tab's listeners.
        FragmentActivity host = kept(Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View page = tab.getView();
        // The firmware shows once the server has answered which features and update the band has.
        waitFor(() -> text(page, R.id.power_count).endsWith("%") && !text(page, R.id.version_info).isEmpty()
                && shown(page, R.id.heart_rate_state));

        // The firmware string that BandStandIn reports.
        assertEquals("BAND_FW_10", text(page, R.id.version_info));
        // The server lists heart-rate-plus for this band, so its monitor entry is offered and read.
        assertTrue(shown(page, R.id.heart_rate_monitor));
        // The firmware row starts the version screen; next() builds it from that intent.
        page.findViewById(R.id.firmware_version).performClick();
        Activity versions = next(host);
        assertTrue(versions instanceof DeviceVersionActivity);
        assertEquals("BAND_FW_10", text(versions, R.id.fw_version));
        assertEquals("BAND_HW_1", text(versions, R.id.hw_version));
    }

    // ------------------------------------------------------------------ alarms

    @Test
    public void alarmIsEditedSwitchedOffAndReadBackFromTheBand() throws Exception {
        connect();
        DeviceAlarmRemindActivity list = open(DeviceAlarmRemindActivity.class);
        // The alarm row in the list opens the editor for that alarm.
        click(list, R.id.flip_check);
        DeviceAlarmActivity alarm = (DeviceAlarmActivity) next(list);
        // Picks a time that differs from the current one. A shown 06:45 becomes 07:15, and
        // anything else becomes 06:45.
        String time = "06:45".equals(text(alarm, R.id.tv_time)) ? "07:15" : "06:45";
        click(alarm, R.id.rel_alarm);
        pickTime(time);
        // A visible Monday check means Monday is chosen. It is clicked only when hidden, so the
        // alarm keeps at least one repeat day.
        if (!shown(alarm, R.id.monday_image)) {
            click(alarm, R.id.monday);
        }
        click(alarm, R.id.btn_alarm_clock_confirm);
        // The editor finishes only after the band acknowledges the write.
        assertTrue("closes once the band took it", alarm.isFinishing());

        DeviceAlarmRemindActivity again = reopen(DeviceAlarmRemindActivity.class);
        SettingItemView first = again.findViewById(R.id.flip_check);
        assertEquals(time, first.getLeftText().toString());
        assertTrue("confirming switches the alarm on", first.isToggleChecked());

        // The switch in the list writes to the band by itself, with no confirm step.
        first.setToggleChecked(false);
        idle();
        assertFalse(((SettingItemView) reopen(DeviceAlarmRemindActivity.class).findViewById(R.id.flip_check)).isToggleChecked());
    }

    // ------------------------------------------------------------------ sedentary, drink

    @Test
    public void sedentaryReminderIsSavedOnTheBand() {
        connect();
        DeviceSedentaryActivity screen = open(DeviceSedentaryActivity.class);
        // The Monday state is recorded before it is flipped, so the read-back can compare.
        boolean monday = shown(screen, R.id.monday_image);
        // Chooses the interval not currently set: 30 minutes becomes 90, and anything else becomes
        // 30.
        int gap = ((RadioButton) screen.findViewById(R.id.rbtn_sit_long_30min)).isChecked()
                ? R.id.rbtn_sit_long_90min : R.id.rbtn_sit_long_30min;
        // Monday is flipped either way. Sunday is made sure to be on, so a repeat day remains even
        // if Monday goes off.
        click(screen, R.id.monday);
        if (!shown(screen, R.id.sunday_image)) {
            click(screen, R.id.sunday);
        }
        click(screen, gap);
        click(screen, R.id.btn_sit_long_confirm);
        assertTrue("closes once the band took it", screen.isFinishing());

        DeviceSedentaryActivity again = reopen(DeviceSedentaryActivity.class);
        assertEquals(!monday, shown(again, R.id.monday_image));
        assertTrue(shown(again, R.id.sunday_image));
        assertTrue(((RadioButton) again.findViewById(gap)).isChecked());
    }

    @Test
    public void drinkRemindersAreSavedOnTheBand() {
        connect();
        DeviceDrinkActivity screen = open(DeviceDrinkActivity.class);
        // The third of the custom reminders is the one flipped.
        SettingItemView third = screen.findViewById(R.id.custom_drink_setting_item3);
        boolean on = third.isToggleChecked();
        boolean sunday = shown(screen, R.id.sunday_image);
        third.setToggleChecked(!on);
        // Sunday is flipped and Saturday is forced on, so the reminders keep a repeat day.
        click(screen, R.id.sunday);
        if (!shown(screen, R.id.saturday_image)) {
            click(screen, R.id.saturday);
        }
        click(screen, R.id.btn_drink_water_setting_confirm);
        assertTrue("closes once the band took all eight", screen.isFinishing());

        DeviceDrinkActivity again = reopen(DeviceDrinkActivity.class);
        assertEquals(!on, ((SettingItemView) again.findViewById(R.id.custom_drink_setting_item3)).isToggleChecked());
        assertEquals(!sunday, shown(again, R.id.sunday_image));
        assertTrue(shown(again, R.id.saturday_image));
    }

    // ------------------------------------------------------------------ reminders and forwarding

    @Test
    public void appReminderSwitchIsWrittenToTheBand() {
        connect();
        DeviceRemindActivity screen = open(DeviceRemindActivity.class);
        SettingItemView wechat = screen.findViewById(R.id.wechat_switch);
        boolean was = wechat.isToggleChecked();
        // Flipping the switch writes at once; idle() delivers the write.
        wechat.setToggleChecked(!was);
        idle();
        // The "other" switch is read on this screen before it is flipped.
        boolean other = toggled(screen, R.id.other_switch);
        ((SettingItemView) screen.findViewById(R.id.other_switch)).setToggleChecked(!other);
        idle();

        DeviceRemindActivity again = reopen(DeviceRemindActivity.class);
        assertEquals(!was, ((SettingItemView) again.findViewById(R.id.wechat_switch)).isToggleChecked());
        assertEquals("Other, in the band's bit 15", !other, toggled(again, R.id.other_switch));
        // A switch the test did not touch must keep the same state on the band.
        assertEquals("the others stay", toggled(screen, R.id.qq_switch), toggled(again, R.id.qq_switch));
    }

    @Test
    public void notificationsTextsAndCallsReachTheBandAndItsRejectEndsTheCall() throws Exception {
        connect();
        Context app = RuntimeEnvironment.getApplication();
        // The forwarding service runs while the notification is posted and is destroyed in
        // finally.
        ServiceController<HandlerNotifyService> forwarder = Robolectric.buildService(HandlerNotifyService.class).create();
        HeroBandNotificationService listener = Robolectric.buildService(HeroBandNotificationService.class).create().get();
        try {
            Notification chat = new Notification();
            chat.tickerText = "Ann: lunch?";
            // A hand-built StatusBarNotification, whose ticker text is what the band is expected
            // to show.
            listener.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 7, null,
                    Process.myUid(), 0, chat, UserHandle.getUserHandleForUid(Process.myUid()), null, 0L));
            idle();
            // bandMessages() holds "type: text" entries. In these checks type 3 is the
            // notification, 1 the text message, 0 the ringing call and 4 the end of the call.
            waitFor(() -> bandMessages().contains("3: Ann: lunch?"));
        } finally {
            forwarder.destroy();
        }

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("nl");
        IncomingBroadcastReceiver receiver = new IncomingBroadcastReceiver();
        // An SMS-DELIVER from +31641600986 saying "How are you?".
        byte[] pdu = new BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16)
                .toByteArray();
        // The receiver is called directly, with the "pdus" extra as the system delivers an
        // incoming SMS.
        receiver.onReceive(app, new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}));
        waitFor(() -> bandMessages().contains("1: +31641600986:How are you?"));

        // Setting the ringing state through the shadow notifies the app's phone-state listeners.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "+31641600986");
        waitFor(() -> bandMessages().contains("0: +31641600986"));
        // The band reports a rejected call. The app is expected to end the call through
        // TelecomManager, whose endCall this class shadows.
        BandStandIn.instance().pushCallRejected();
        // The reject ends the call (EndingTelecomManager): the line goes idle and the band is told so.
        waitFor(() -> phone.getCallState() == TelephonyManager.CALL_STATE_IDLE);
        // Only the type is checked; the text after "4: " is not.
        waitFor(() -> bandMessages().stream().anyMatch(m -> m.startsWith("4: ")));
    }

    // ------------------------------------------------------------------ display

    @Test
    public void orientationAndClockAreSetOnTheBand() {
        // As DeviceFeatures keeps them when the server lists these keys for the band.
        AppConfig.setDeviceFeatures(new HashSet<>(Arrays.asList(
                "turn-screen-lighting-clock-ui", "horizontal-vertical-screen-switch")));
        // The feature keys above must be set before the screen opens, so that it shows these
        // options.
        connect();
        DeviceDisplayActivity screen = open(DeviceDisplayActivity.class);
        boolean clock = toggled(screen, R.id.display_switch);
        // True when the horizontal layout with the right side is chosen. The clicks below then
        // pick horizontal and the other side.
        boolean right = shown(screen, R.id.horizontal_select) && shown(screen, R.id.right_select);
        click(screen, R.id.horizontal_layout);
        click(screen, right ? R.id.left_layout : R.id.right_layout);
        ((SettingItemView) screen.findViewById(R.id.display_switch)).setToggleChecked(!clock);
        // The clock switch writes at once; idle() delivers it.
        idle();

        DeviceDisplayActivity again = reopen(DeviceDisplayActivity.class);
        assertTrue(shown(again, R.id.horizontal_select));
        assertEquals(!right, shown(again, R.id.right_select));
        assertEquals(!clock, toggled(again, R.id.display_switch));
    }

    @Test
    public void personalisedClockTextGoesToTheBand() {
        connect();
        PersonalizationSettingActivity screen = open(PersonalizationSettingActivity.class);
        click(screen, R.id.clock_word);
        // Clicking the clock word opens a dialog for the text.
        Dialog words = ShadowDialog.getLatestDialog();
        ((EditText) words.findViewById(R.id.word)).setText("Hello");
        words.findViewById(R.id.confirm).performClick();
        // The completion toast is the sign that the band took the text.
        waitFor(() -> getString(R.string.personalization_tip_completed).equals(ShadowToast.getTextOfLatestToast()));

        // The band is read through the app's request layer instead of a reopened screen.
        assertEquals("text on the clock face", 2, looks().getClockSetting());
    }

    @Test
    public void displayTimeAndTimeViewAreSetOnTheBand() {
        connect();
        DisplayTimeActivity screen = open(DisplayTimeActivity.class);
        // Chooses the value not on the band now: 4 seconds becomes 5, and anything else becomes 4.
        String seconds = displayTime().getDisplayTime() == 4 ? "5" : "4";
        pick(screen.findViewById(R.id.pick_view), seconds);
        click(screen, R.id.settings);
        // The band is read directly after the click, with no reopen.
        assertEquals(Integer.parseInt(seconds), displayTime().getDisplayTime());

        CommonTimeViewActivity view = open(CommonTimeViewActivity.class);
        // If the band shows type 4, the test clicks weather and expects 3; otherwise it clicks
        // rate and expects 4.
        boolean rate = displayTime().getDisplayType() == 4;
        click(view, rate ? R.id.weather : R.id.rate);
        assertEquals(rate ? 3 : 4, displayTime().getDisplayType());
    }

    // ------------------------------------------------------------------ time, flip to wake, monitors, brightness

    @Test
    public void timeFormatIsSetOnTheBand() throws Exception {
        connect();
        DeviceTimeActivity screen = open(DeviceTimeActivity.class);
        // A visible 12 icon means the 12-hour format is chosen.
        boolean twelve = shown(screen, R.id.icon_12);
        click(screen, twelve ? R.id.layout_24 : R.id.layout_12);
        DeviceTimeActivity again = reopen(DeviceTimeActivity.class);
        assertEquals(!twelve, shown(again, R.id.icon_12));

        // 12-hour, then a reconnect: the device tab writes the profile, clock format with it, on each connection.
        click(again, R.id.layout_12);
        logIn(); // the device tab is on the main screen, reached signed in; signed out, its server calls get 401s
        // The device tab is hosted so it is present to write the profile when the link comes back.
        FragmentActivity host = kept(Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainDeviceFragment()).commitNow();
        // The link is dropped and the address remembered, so BleConnectService makes a fresh
        // connection as after a restart.
        manager().disconnect();
        AppConfig.setDeviceMacAddress(BandStandIn.ADDRESS);
        ServiceController<BleConnectService> service = Robolectric.buildService(BleConnectService.class).create();
        try {
            waitFor(() -> manager().isConnected());
            // Lets the tab's profile write on the new connection reach the band before the
            // read-back.
            idle();
        } finally {
            service.destroy();
        }
        // The 12-hour choice must survive the profile write that comes with the reconnection.
        assertTrue(shown(reopen(DeviceTimeActivity.class), R.id.icon_12));
    }

    @Test
    public void flipToWakeIsSetOnTheBand() {
        connect();
        DeviceFlipActivity screen = open(DeviceFlipActivity.class);
        ((SettingItemView) screen.findViewById(R.id.flip_check)).setToggleChecked(true);
        // Turning the switch on writes at once; idle() delivers it.
        idle();
        boolean left = shown(screen, R.id.iv_left_hand);
        // Chooses the hand not currently set.
        click(screen, left ? R.id.right_layout : R.id.left_layout);

        DeviceFlipActivity again = reopen(DeviceFlipActivity.class);
        assertTrue(toggled(again, R.id.flip_check));
        assertEquals(!left, shown(again, R.id.iv_left_hand));
    }

    @Test
    public void manualTimeKeepsThePickedDayWhenTheMonthIsShorter() throws Exception {
        logIn(); // the manual time is also reported to the server
        connect();
        DeviceTimeActivity screen = open(DeviceTimeActivity.class);
        // Choosing manual time opens the date and time dialog.
        click(screen, R.id.layout_manual);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The order matters. Picking 31 in January and then April forces the day to be fitted to a
        // 30-day month.
        pick(dialog.findViewById(R.id.month), "01");
        pick(dialog.findViewById(R.id.day), "31");
        pick(dialog.findViewById(R.id.month), "04");
        dialog.findViewById(R.id.confirm).performClick();
        idle();

        // 31 January then April: the day becomes 30 April, not 1 May.
        assertTrue(text(screen, R.id.update_time), text(screen, R.id.update_time).contains("/04/30 "));
        // The band time offset is in seconds from now. Adding it to the current time gives back
        // the date that was sent.
        Calendar sent = Calendar.getInstance();
        sent.add(Calendar.SECOND, AppConfig.getBandTimeOffset());
        assertEquals(Calendar.APRIL, sent.get(Calendar.MONTH));
        assertEquals(30, sent.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void heartRateAndPressureMonitorsAreSetOnTheBand() {
        connect();
        DeviceHeartRateMonitorActivity rate = open(DeviceHeartRateMonitorActivity.class);
        boolean rateOn = toggled(rate, R.id.siv_hr_timing_monitor);
        ((SettingItemView) rate.findViewById(R.id.siv_hr_timing_monitor)).setToggleChecked(!rateOn);
        // Back press writes the setting; the screen finishes only after the band answers.
        rate.onBackPressed();
        idle();
        assertTrue("written on leaving", rate.isFinishing());

        DevicePressureMonitorActivity pressure = open(DevicePressureMonitorActivity.class);
        ((SettingItemView) pressure.findViewById(R.id.siv_bp_timing_monitor)).setToggleChecked(true);
        idle();
        // Picks an end time that differs from the current one. A shown 20:00 becomes 21, and
        // anything else becomes 20.
        String end = "20:00".equals(text(pressure, R.id.tv_bp_timing_monitor_end_time)) ? "21" : "20";
        click(pressure, R.id.end_layout);
        pickTime(end + ":00");
        pressure.onBackPressed();
        idle();
        assertTrue("written on leaving", pressure.isFinishing());

        // Both monitors are read back only after both screens have written.
        assertEquals(!rateOn, toggled(reopen(DeviceHeartRateMonitorActivity.class), R.id.siv_hr_timing_monitor));
        DevicePressureMonitorActivity again = reopen(DevicePressureMonitorActivity.class);
        assertTrue(toggled(again, R.id.siv_bp_timing_monitor));
        assertEquals(end + ":00", text(again, R.id.tv_bp_timing_monitor_end_time));
    }

    @Test
    public void brightnessIsSetOnTheBand() {
        connect();
        BrightnessSettingsActivity screen = open(BrightnessSettingsActivity.class);
        SeekBar bar = screen.findViewById(R.id.seekBar);
        int progress = bar.getProgress() == 6 ? 4 : 6;
        bar.setProgress(progress);
        // setProgress() from code does not call onStopTrackingTouch, so the test calls it to send
        // the value as a released drag would.
        screen.onStopTrackingTouch(bar);
        idle();

        BrightnessSettingsActivity again = reopen(BrightnessSettingsActivity.class);
        assertEquals(progress, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
        // The label is (progress + 1) × 10 percent, so progress 4 shows "50%" and progress 6 shows
        // "70%".
        assertEquals((progress + 1) * 10 + "%", text(again, R.id.brightness));
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void settingScreensCloseWhenNoBandIsConnected() {
        // Nothing is connected in this test, so each screen should give up as soon as it opens.
        List<Class<? extends Activity>> screens = Arrays.asList(DeviceAlarmRemindActivity.class, DeviceAlarmActivity.class,
                DeviceSedentaryActivity.class, DeviceDrinkActivity.class, DeviceRemindActivity.class,
                DeviceDisplayActivity.class, PersonalizationSettingActivity.class, DisplayTimeActivity.class,
                DeviceTimeActivity.class, DeviceFlipActivity.class, DeviceHeartRateMonitorActivity.class,
                DevicePressureMonitorActivity.class, BrightnessSettingsActivity.class);
        for (Class<? extends Activity> type : screens) {
            // Cleared each round, so the toast checked is the one the current screen showed.
            ShadowToast.reset();
            Activity screen = open(type);
            assertTrue(type.getSimpleName(), screen.isFinishing());
            assertEquals(type.getSimpleName(), getString(R.string.request_connect), ShadowToast.getTextOfLatestToast());
        }
        // This screen reports the missing link with a different message.
        assertTrue(open(CommonTimeViewActivity.class).isFinishing());
        assertEquals(getString(R.string.ble_connect_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindersNeedARepeatDay() {
        connect();
        DeviceAlarmActivity alarm = open(DeviceAlarmActivity.class);
        // Every repeat day is switched off before confirming.
        clearDays(alarm);
        click(alarm, R.id.btn_alarm_clock_confirm);
        DeviceSedentaryActivity sedentary = open(DeviceSedentaryActivity.class);
        clearDays(sedentary);
        click(sedentary, R.id.btn_sit_long_confirm);
        // Neither screen may close, because nothing was sent.
        for (Activity screen : new Activity[]{alarm, sedentary}) {
            assertFalse("nothing sent", screen.isFinishing());
        }
        // Checks the toast from the second confirm, the sedentary screen's.
        assertEquals(getString(R.string.set_repeat_cycle), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    private static BleOperateManager manager() {
        // The application's single manager, the same one the screens use.
        return BleOperateManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void connect() {
        // BandStandIn answers on the main looper, so one idle() completes the connection.
        manager().connectDirectly(BandStandIn.ADDRESS);
        idle();
        assertTrue(manager().isConnected());
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Every screen opened here is tracked so @After closes it. idle() runs the work that setup
        // queued, such as band reads.
        T screen = kept(Robolectric.buildActivity(type).setup()).get();
        idle();
        return screen;
    }

    private static <T extends Activity> ActivityController<T> kept(ActivityController<T> screen) {
        sScreens.add(screen);
        return screen;
    }

    /** Opens the screen again with nothing cached, so it reads the band. */
    private static <T extends Activity> T reopen(Class<T> type) {
        // Clearing the cache is what a new connection does, so the screen has to ask the band.
        DeviceCache.getInstanse().clear();
        return open(type);
    }

    /** The screen the given one started last. */
    private static Activity next(Activity from) throws ClassNotFoundException {
        // Takes the intent off the screen's record, so a second call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Built with the started intent, so its extras reach the new screen.
        Activity screen = kept(Robolectric.buildActivity(type, intent).setup()).get();
        idle();
        return screen;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static boolean shown(Activity screen, int id) {
        // Both INVISIBLE and GONE count as not shown.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean toggled(Activity screen, int id) {
        return ((SettingItemView) screen.findViewById(id)).isToggleChecked();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void clearDays(Activity screen) {
        // Each pair is a day's click target and its check image. A day is clicked only while its
        // check shows, so every chosen day is turned off once.
        for (int[] day : new int[][]{{R.id.sunday, R.id.sunday_image}, {R.id.monday, R.id.monday_image},
                {R.id.tuesday, R.id.tuesday_image}, {R.id.wednesday, R.id.wednesday_image},
                {R.id.thursday, R.id.thursday_image}, {R.id.friday, R.id.friday_image},
                {R.id.saturday, R.id.saturday_image}}) {
            if (shown(screen, day[1])) {
                click(screen, day[0]);
            }
        }
    }

    /** Brings the item to the middle of the picker and lifts the finger there, which reports it. */
    private static void pick(PickerView picker, String item) {
        // setSelected() moves the item to the middle. The down and up 10 ms apart are what make
        // the picker report the item.
        picker.setSelected(item);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** Sets "HH:mm" in the time picker a screen opened and confirms it. */
    private static void pickTime(String time) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "HH:mm" splits at fixed places, so "07:15" gives the hour "07" and the minute "15".
        pick(dialog.findViewById(R.id.picker_hour), time.substring(0, 2));
        pick(dialog.findViewById(R.id.picker_min), time.substring(3));
        // This button confirms the picked time.
        dialog.findViewById(R.id.date_setting).performClick();
        idle();
    }

    /** The band's screen settings, asked through the app's request layer. */
    private static DisplayTimeRsp displayTime() {
        // A one-slot array lets the callback hand the reply to waitFor(). Error codes are ignored,
        // so a failed read ends in the waitFor timeout.
        DisplayTimeRsp[] reply = new DisplayTimeRsp[1];
        odm().executeReqCmd(DisplayTimeReq.getReadInstance(), new IOdmOpResponse<DisplayTimeRsp>() {
            @Override
            public void onDataResponse(DisplayTimeRsp response) {
                reply[0] = response;
            }

            @Override
            public void onActionResult(int errCode) {
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The band's personalised looks, asked through the app's request layer. */
    private static ReadPersonalizationSettingRsp looks() {
        ReadPersonalizationSettingRsp[] reply = new ReadPersonalizationSettingRsp[1];
        // Same pattern as displayTime(), for the personalisation read.
        odm().executeReqCmd(ReadPersonalizationSettingReq.getReadInstance(), new IOdmOpResponse<ReadPersonalizationSettingRsp>() {
            @Override
            public void onDataResponse(ReadPersonalizationSettingRsp response) {
                reply[0] = response;
            }

            @Override
            public void onActionResult(int errCode) {
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private static OdmHandle odm() {
        return OdmHandle.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The messages the band has shown ("type: text"), newest last. The stand-in keeps them in a private list. */
    @SuppressWarnings("unchecked")
    private static List<String> bandMessages() {
        try {
            // The list is read through reflection by its field name, so renaming the field breaks
            // this helper.
            Field messages = BandStandIn.class.getDeclaredField("mMessages");
            messages.setAccessible(true);
            // The copy is made while holding the instance's monitor, so callers iterate a snapshot
            // and not the live list.
            synchronized (BandStandIn.instance()) {
                return new ArrayList<>((List<String>) messages.get(BandStandIn.instance()));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread while the band and the server answer, up to 10 s of real time. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Signs up and logs in through OkHttpUtils, and keeps the login as LoginActivity does. */
    private static void logIn() throws Exception {
        // The first call uses 13600001, the next 13600002, so each run registers a number not used
        // before.
        String phone = "1360000" + sPhones.incrementAndGet();
        // The outbox size is noted so only messages sent after this request are searched for the
        // code.
        int sent = CloudServer.shared().outbox().size();
        post(cb -> OkHttpUtils.sendVerifyCode(phone, cb));
        String code = null;
        for (String message : CloudServer.shared().outbox().subList(sent, CloudServer.shared().outbox().size())) {
            // Matches a message that starts with the phone and a colon and ends in six digits. For
            // example "13600001: code 123456" gives "123456". The last match wins.
            Matcher m = Pattern.compile("^" + phone + ": .*?(\\d{6})$").matcher(message);
            code = m.find() ? m.group(1) : code;
        }
        // An effectively final copy, for use in the lambda below.
        String verify = code;
        // Register and login send the same MD5 of the password.
        post(cb -> OkHttpUtils.register(phone, "", MD5Util.MD5("secret1"), verify, cb));
        String login = post(cb -> OkHttpUtils.login(phone, "", MD5Util.MD5("secret1"), cb));
        UserInfo user = ParamJson.paramJsonUserInfo(login);
        // register-time is taken from the login reply, or 0 when it is absent.
        AppConfig.setRegisterTime(new JSONObject(login).optLong("register-time", 0));
        AppConfig.setLoginHistory(true);
        AppConfig.setCookiesLogin(true);
        AppConfig.setUserInfo(user);
    }

    /** The phone's side of TelecomManager.endCall, which Robolectric leaves empty: the call ends, the line is idle. */
    @Implements(TelecomManager.class)
    public static class EndingTelecomManager extends ShadowTelecomManager {
        @Implementation
        @Override
        public boolean endCall() {
            TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The line goes idle with no number, as after a hang-up.
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            // true reports that the call was ended.
            return true;
        }
    }

    private interface Send {
        /**
         * One request, started with the callback that post() supplies.
         */
        void to(Callback callback) throws Exception;
    }

    private static String post(Send send) throws Exception {
        // The queue carries the reply from OkHttp's callback thread to the test thread.
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        send.to(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                replies.add("failed: " + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only a 200 reply's body is read. Any other status is recorded as "failed: " plus
                // its code.
                replies.add(response.code() == 200 ? response.body().string() : "failed: " + response.code());
            }
        });
        // Gives up after 10 s with null, which the assertion then reports.
        String reply = replies.poll(10, TimeUnit.SECONDS);
        // Fails on a timeout, a network error or a non-200 status.
        assertTrue(reply, reply != null && !reply.startsWith("failed"));
        return reply;
    }
}
