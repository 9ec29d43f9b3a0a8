/*
 * Runs the app's device tool screens under Robolectric and checks where each action lands: on the
 * band, on the server, or on the screen. BleOperateManager links to BandStandIn, and the app's
 * HTTP calls go to the shared CloudServer started through AccountJobsTest. Results are read from
 * BandStandIn's private fields by reflection (its settings map, files map and single fields), from
 * fresh OkHttpUtils calls through AccountJobsTest.call, and from views, toasts, popups and started
 * intents. Before each test, the BleOperateManager and OdmHandle singletons are cleared and
 * rebuilt, and the device cache and stored schedules are emptied. Tests that reach the server must
 * call signedIn before connect. Every wait goes through waitFor, which keeps running the main
 * looper and sleeping so that background threads, the band and the server can answer.
 */
package com.lanriren.band.jobs;

import static com.lanriren.band.jobs.AccountJobsTest.call;
import static com.lanriren.band.jobs.AccountJobsTest.drag;
import static com.lanriren.band.jobs.AccountJobsTest.login;
import static com.lanriren.band.jobs.AccountJobsTest.newPhone;
import static com.lanriren.band.jobs.AccountJobsTest.shownDialogWith;
import static com.lanriren.band.jobs.AccountJobsTest.signUp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceCache;
import com.lanriren.band.cache.ScheduleCache;
import com.lanriren.band.cache.WeatherForecast;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.db.bean.DfuInfo;
import com.lanriren.band.db.sqlitedal.ScheduleCacheDAL;
import com.lanriren.band.event.StopConnectEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.models.DeviceFeatures;
import com.lanriren.band.service.BleConnectService;
import com.lanriren.band.ui.activity.CameraActivity;
import com.lanriren.band.ui.activity.DeviceCommonActivity;
import com.lanriren.band.ui.activity.DeviceLocationActivity;
import com.lanriren.band.ui.activity.DeviceRateAlignActivity;
import com.lanriren.band.ui.activity.DeviceResetActivity;
import com.lanriren.band.ui.activity.DeviceRestoreActivity;
import com.lanriren.band.ui.activity.FirmwareOtaUpdateActivity;
import com.lanriren.band.ui.activity.IntelligentActivity;
import com.lanriren.band.ui.activity.common.CommonAGPSActivity;
import com.lanriren.band.ui.activity.common.FloatBallActivity;
import com.lanriren.band.ui.activity.device.BandFileUpdateActivity;
import com.lanriren.band.ui.activity.device.MusicCommandActivity;
import com.lanriren.band.ui.activity.device.ScheduleRemindActivity;
import com.lanriren.band.ui.activity.device.ScheduleRemindDetailActivity;
import com.lanriren.band.ui.activity.device.WeChatSportActivity;
import com.lanriren.band.ui.activity.device.WeatherForecastActivity;
import com.lanriren.band.ui.activity.target.TargetHomeActivity;
import com.lanriren.band.ui.activity.target.TargetSportActivity;
import com.lanriren.band.ui.view.SettingItemView;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.LanguageUtils;
import com.lanriren.bandapi.IOdmOpResponse;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.ReadDetailSportDataReq;
import com.lanriren.bandapi.req.TargetSettingReq;
import com.lanriren.bandapi.rsp.ReadDetailSportDataRsp;
import com.lanriren.bandapi.rsp.TargetSettingRsp;
import com.lanriren.common.Constant;
import com.lanriren.floatwindow.FloatWindowManager;
import com.lanriren.nble.base.BleOperateManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.band.BandStandIn;
import stubs.server.CloudServer;

/**
 * The device tools through their screens, with the band stand-in where the radio would be and the cloud API
 * stand-in behind the app: weather, music keys, WeChat sport code, AGPS and band files, firmware over the air,
 * schedules, anti-lost and find, camera shutter, align/reset/restore, the floating ball and the targets.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsJobsTest {

    /**
     * The password for every account signedIn makes; only the number from newPhone changes between
     * calls.
     */
    private static final String PASSWORD = "secret1";

    @BeforeClass
    public static void selectServerAndBand() throws IOException {
        // Must come before the properties below, because the AGPS addresses are built from the
        // server's URL.
        AccountJobsTest.startServer();
        // Names BandStandIn as the class for BleOperateManager's PROP_GATT_LINK property, so
        // connectDirectly in connect reaches BandStandIn and no radio is needed.
        System.setProperty(BleOperateManager.PROP_GATT_LINK, BandStandIn.class.getName());
        // The AGPS providers' addresses, here the server's files; the build sets them for every test.
        String files = CloudServer.shared().url() + "/files/";
        // Both AGPS properties are set on this one check, so values given from outside win and are
        // never half replaced. Online requests get mgaonline.ubx and the offline request gets
        // AGPS.bin; the AGPS test compares the band's copies with these server files.
        if (System.getProperty("band.agpsUrl") == null) {
            System.setProperty("band.agpsUrl", files + "mgaonline.ubx");
            System.setProperty("band.agpsOfflineUrl", files + "AGPS.bin");
        }
    }

    /**
     * Bluetooth on, no link, cache, rows or screens left by an earlier test (as BandJobsTest). Each test runs a new
     * application, so the band handles are made anew for it, as MyApplication makes them when the app starts: the
     * band's own events (camera, music, AGPS) are broadcast through the application the handle holds.
     */
    @Before
    public void bluetoothOnNothingKept() throws ReflectiveOperationException {
        // Screens left open by the previous test would otherwise still be registered with
        // AppManager and could react to this test's broadcasts.
        AppManager.getAppManager().finishAllActivity();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Drops the link through the old manager before its singleton is cleared below, so no
        // earlier connection survives into the new instance.
        manager().disconnect();
        idle();
        // Features, settings and schedules cached by an earlier test would change what screens
        // show and whether rows are visible.
        DeviceCache.getInstanse().clear();
        new ScheduleCacheDAL().deleteAll();
        // Both singletons are private static fields, so they are set to null by reflection. The
        // next getInstance call then builds them against this test's application, not the one that
        // first created them.
        for (Field single : new Field[]{BleOperateManager.class.getDeclaredField("instance"),
                OdmHandle.class.getDeclaredField("odmHandle")}) {
            // The fields are private, so access must be opened before set can write them.
            single.setAccessible(true);
            single.set(null, null);
        }
        // Remade at once, because the band's camera, music and AGPS events only reach the app
        // through the application this handle holds.
        OdmHandle.getInstance(RuntimeEnvironment.getApplication());
    }

    // ------------------------------------------------------------------ weather

    @Test
    public void weatherFromTheServerGoesToTheBandAndTheUnitTurnsFahrenheit() throws Exception {
        // Signs in first, because the weather screen fetches the forecast from the server for a
        // signed-in account.
        signedIn();
        connect();
        WeatherForecastActivity screen = show(WeatherForecastActivity.class);
        // Day index 4 is the last of the five days, so this waits until the whole forecast has
        // been written. The key is 0x23 << 8 | 4 = 0x2304.
        waitFor(() -> held(0x23 << 8 | 4) != null);

        List<WeatherForecast> days = AppConfig.getWeatherForecast();
        assertEquals("five days from the server", 5, days.size());
        // The update label is built from the stored forecast time, which shows the forecast was
        // saved before the screen drew.
        assertEquals(screen.getString(R.string.weather_update_time, DateUtils.getRateFormatTime(AppConfig.getWeatherForecastTime())),
                ((TextView) screen.findViewById(R.id.update)).getText().toString());
        for (int i = 0; i < 5; i++) {
            // Setting keys 0x2300 through 0x2304 hold one day each, in the same order as the
            // stored list.
            byte[] day = held(0x23 << 8 | i);   // time u32, type, min, max, humidity, umbrella
            // Arrays.copyOfRange(day, 4, 9) skips the 4-byte time and compares bytes 4 to 8 with
            // the stored fields. The umbrella flag is sent as 1 or 0.
            assertArrayEquals(new byte[]{(byte) days.get(i).type, (byte) days.get(i).minDegree,
                    (byte) days.get(i).maxDegree, (byte) days.get(i).humidity, (byte) (days.get(i).takeUmbrella ? 1 : 0)},
                    Arrays.copyOfRange(day, 4, 9));
        }
        click(screen, R.id.degree_f_layout);
        // The wait ends when byte 1 of setting 0x2100 becomes 0 after the Fahrenheit row is
        // clicked. Byte 0 is checked next so the unit change does not also clear it.
        waitFor(() -> held(0x21 << 8)[1] == 0);
        assertEquals("still on", 1, held(0x21 << 8)[0]);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_degree_f).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_degree_c).getVisibility());
    }

    // ------------------------------------------------------------------ music

    @Test
    public void musicControlIsSwitchedOnAndTheBandsKeysReachThePlayer() {
        // No sign-in is needed here: the music switch and the keys only travel between the app and
        // the band.
        connect();
        MusicCommandActivity screen = show(MusicCommandActivity.class);
        SettingItemView toggle = screen.findViewById(R.id.music_command_state);
        // A fresh connection to BandStandIn starts with the setting off, so checking it here
        // proves the screen read the band and did not assume a value.
        assertFalse("a new band has it off", toggle.isToggleChecked());
        toggle.setToggleChecked(true);
        // Toggling writes setting 0x1F00, and byte 0 becomes 1 once the band has stored it.
        waitFor(() -> held(0x1F << 8)[0] == 1);

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Clears key events from earlier actions, so the count of 4 below covers only the two key
        // codes pushed next.
        shadowOf(audio).clearDispatchedMediaKeyEvents();
        // Code 3 is expected to become media next and code 1 play/pause. Events 0 and 3 are the
        // first key's down and the second key's up.
        BandStandIn.instance().pushMusicKey(3);
        BandStandIn.instance().pushMusicKey(1);
        waitFor(() -> shadowOf(audio).getDispatchedMediaKeyEvents().size() == 4);   // down and up each
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, keys.get(3).getKeyCode());
    }

    // ------------------------------------------------------------------ WeChat sport

    @Test
    public void weChatSportShowsTheServersTicketAsACodeAndSavesIt() throws Exception {
        signedIn();
        // The QR request needs a device address, so BandStandIn's address is stored without
        // connecting.
        AppConfig.setDeviceMacAddress(BandStandIn.ADDRESS);
        WeChatSportActivity screen = show(WeChatSportActivity.class);
        ImageView code = screen.findViewById(R.id.qr_code);
        // The code is drawn after the server's ticket arrives; until then the view holds no
        // BitmapDrawable.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);

        // Asks the server again for the ticket and decodes the drawn code, so the test passes only
        // if the image carries exactly the server's text.
        String ticket = new JSONObject(call(OkHttpUtils::getWeChatSportQrCode).body).getString("qrticket");
        assertEquals(ticket, decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
        File saved = new File(Constant.APP_SHARE, "wechat_sport_qr_code.jpg");
        // Deletes any earlier copy, so a length above 0 after the click proves this click wrote
        // the file.
        saved.delete();
        click(screen, R.id.save_code);
        assertTrue(saved.length() > 0);
        // The save button is disabled after one save.
        assertFalse("saved once", screen.findViewById(R.id.save_code).isEnabled());
    }

    // ------------------------------------------------------------------ AGPS and band files

    @Test
    public void agpsOnSendsTheOfflineFileAndTheBandsOnlineRequestIsServed() throws Exception {
        signedIn();
        connect();
        // The features the device tab fetches on connecting: this band takes AGPS files, so common settings show the row.
        DeviceFeatures.updateDeviceFeatures("BAND_HW_1", "BAND_FW_10", () -> { });
        waitFor(DeviceFeatures::isSupportAGPS);
        DeviceCommonActivity common = show(DeviceCommonActivity.class);
        assertEquals(View.VISIBLE, common.findViewById(R.id.agps).getVisibility());
        // click returns the activity, so startedFrom can take the intent its click started. The
        // same pattern opens each following screen.
        Intent opened = startedFrom(click(common, R.id.agps));
        assertEquals(CommonAGPSActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<CommonAGPSActivity> screen = Robolectric.buildActivity(CommonAGPSActivity.class, opened).setup();
        CommonAGPSActivity agps = screen.get();
        SettingItemView toggle = agps.findViewById(R.id.agps_state);
        assertFalse(toggle.isToggleChecked());
        // The switch is only turned on. Everything after it comes from the band's request for the
        // offline file.
        toggle.setToggleChecked(true);
        // AGPS on: the band asks for its offline file, the app fetches it and opens the file update screen.
        Intent update = startedFrom(agps);
        assertEquals(BandFileUpdateActivity.class.getName(), update.getComponent().getClassName());
        // activityClass turns the intent's component name back into a class, so the started screen
        // can be built from the exact intent the app sent.
        ActivityController<? extends Activity> sending = Robolectric.buildActivity(activityClass(update), update).setup();
        // The file update screen finishes after the transfer. Then setting 0x1E00 must read 1, the
        // band's AGPS.bin must equal the server's file byte for byte, and an update time must be
        // stored.
        waitFor(sending.get()::isFinishing);
        assertEquals(1, held(0x1E << 8)[0]);
        assertArrayEquals(serverFile("AGPS.bin"), bandFile("AGPS.bin"));
        assertTrue(AppConfig.getAGPSUpdateTime() > 0);

        // Later, on another connection, the band asks for online data itself (GpsOnlineReceiver).
        sending.pause().stop().destroy();
        screen.pause().stop().destroy();
        manager().disconnect();
        connect();
        BandStandIn.instance().pushAgpsRequest();
        // The file appears only after the app has fetched mgaonline.ubx and sent it to the band,
        // so it is null until then.
        waitFor(() -> bandFile("mgaonline.ubx") != null);
        assertArrayEquals(serverFile("mgaonline.ubx"), bandFile("mgaonline.ubx"));
    }

    // ------------------------------------------------------------------ firmware over the air

    @Test
    public void firmwareUpdateDownloadsTheServersImageAndFlashesTheBand() throws Exception {
        signedIn();
        connect();
        // The version record is fetched by the test itself, so the expected version and download
        // URL come from the same answer the app would get.
        JSONObject ota = new JSONObject(call(cb -> OkHttpUtils.getRecentVersion(cb, "BAND_HW_1", "BAND_FW_10")).body);
        // Deletes an earlier download, so a nonzero length during the wait proves this run fetched
        // the image.
        new File(Constant.APP_OTA, Constant.OTA_FILE_NAME).delete();
        // A plain activity acts as the caller, so the intent start builds can be taken from it
        // with startedFrom.
        Activity device = Robolectric.buildActivity(Activity.class).setup().get();
        FirmwareOtaUpdateActivity.start(device, dfuInfo(ota), false);
        Intent intent = startedFrom(device);
        FirmwareOtaUpdateActivity screen = Robolectric.buildActivity(FirmwareOtaUpdateActivity.class, intent).setup().get();
        TextView progress = screen.findViewById(R.id.progress);

        // Waits for both the prepare text and a nonempty file, so the clock jump below starts the
        // flash only after the download.
        waitFor(() -> progress.getText().toString().equals(screen.getString(R.string.dfu_prepare))
                && new File(Constant.APP_OTA, Constant.OTA_FILE_NAME).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // the flash starts 3 s later
        waitFor(() -> shownDialogWith(R.id.tv_dfu_hint));
        assertEquals("100%", progress.getText().toString());
        // BandStandIn's firmware field must now hold the server's version string.
        assertEquals(ota.getString("version"), band("mFirmware"));
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dfu_hint);
        assertEquals(screen.getString(R.string.firmware_updated), hint.getText().toString());
        // Another 3 s of looper time lets the band drop its link and the screen finish, as
        // asserted next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("the band restarts with the new image", manager().isConnected());
        assertTrue(screen.isFinishing());
    }

    // ------------------------------------------------------------------ schedules

    @Test
    public void scheduleIsAddedUploadedAndSentToTheBand() throws Exception {
        signedIn();
        connect();
        // Built through a controller rather than show, so its pause and resume can be driven by
        // hand around the detail screen.
        ActivityController<ScheduleRemindActivity> list = Robolectric.buildActivity(ScheduleRemindActivity.class).setup();
        idle();
        // Paused while the detail screen is in front, as a real switch of screens would do, and
        // resumed later.
        list.pause();
        Activity detail = show(startedFrom(click(list.get(), R.id.confirm)));
        type(detail, R.id.event, "Dentist");
        assertEquals(View.GONE, detail.findViewById(R.id.wednesday_image).getVisibility());   // no day ticked yet
        click(detail, R.id.repeat);
        // Moves the repeat picker two items down, which the test expects to give weekly repeat;
        // only then do the weekday buttons appear.
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.repeat), 2);                    // Once -> Every week
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.wednesday).getVisibility());
        click(detail, R.id.wednesday);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.wednesday_image).getVisibility());
        click(detail, R.id.confirm);
        waitFor(detail::isFinishing);

        // The only stored row must be marked synced and carry the id the server gave it, which
        // links the local and server copies.
        ScheduleCache stored = new ScheduleCacheDAL().queryAll().get(0);
        assertTrue("uploaded", stored.mIsSync);
        JSONArray onServer = new JSONArray(call(OkHttpUtils::downloadSchedule).body);
        assertEquals("Dentist", onServer.getJSONObject(0).getString("activity"));
        assertEquals(3, onServer.getJSONObject(0).getInt("repeat-type"));                     // every week
        // Wednesday is bit 2, so the weekday mask is 1 << 2 = 4. The band's weekday byte below
        // carries the same value.
        assertEquals(1 << 2, onServer.getJSONObject(0).getInt("type-detail"));                // on Wednesday
        assertEquals(stored.mServerId, onServer.getJSONObject(0).getString("id"));

        list.resume();
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        // The wait ends at 4 rows: three group titles plus the new schedule, read after the list
        // has reloaded on resume.
        waitFor(() -> rows.getAdapter().getItemCount() == 4);   // three group titles and the schedule
        // A saved schedule marks the list as not yet sent. The send button clears the mark only
        // after the band has taken the schedule.
        assertTrue(AppConfig.getScheduleChanged());
        ((ViewGroup) list.get().findViewById(R.id.title_bar)).getChildAt(2).performClick();   // send
        waitFor(() -> !AppConfig.getScheduleChanged());
        byte[] schedule = (byte[]) band("mSchedule");
        // The band's copy ends with the title bytes, so the title is read from the tail as UTF-8.
        String sent = new String(schedule, StandardCharsets.UTF_8);
        assertTrue(sent, sent.endsWith("Dentist"));
        assertEquals(3, schedule[6]);         // repeat, after count, n and index
        assertEquals(1 << 2, schedule[15]);   // weekdays, after the start and end times

        // Opened again and deleted on its screen, it leaves the server too, so a list opened later stays without it.
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemViewType(1) == -1 ? 2 : 1)   // today or later
                .itemView.findViewById(R.id.layout).performClick();
        Activity opened = show(startedFrom(list.get()));
        ((ViewGroup) opened.findViewById(R.id.title_bar)).getChildAt(2).performClick();   // delete
        // The delete must be confirmed in the popup before the detail screen finishes.
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        assertTrue(opened.isFinishing());
        // Waits until OkHttp has no running calls, so the server has handled the delete before the
        // test downloads the list again.
        waitFor(() -> OkHttpUtils.mOkHttpClient.getDispatcher().getRunningCallCount() == 0);   // answered
        // The server now returns an empty array for this account.
        assertEquals(0, new JSONArray(call(OkHttpUtils::downloadSchedule).body).length());
        list.pause().stop().destroy();
        RecyclerView reopened = show(ScheduleRemindActivity.class).findViewById(R.id.recyclerView);
        // The reopened list also loads from the network, so the empty local table and the 3 title
        // rows are checked only after that load ends.
        waitFor(() -> OkHttpUtils.mOkHttpClient.getDispatcher().getRunningCallCount() == 0);   // its network load
        assertTrue(new ScheduleCacheDAL().queryAll().isEmpty());
        waitFor(() -> reopened.getAdapter().getItemCount() == 3);   // the three group titles only
    }

    // ------------------------------------------------------------------ find, anti-lost, intelligent

    @Test
    public void antiLostIsSetOnTheBandFindRingsItAndALostBandAlerts() {
        // The address is stored so the app treats BandStandIn as its band. BleConnectService is
        // built so it can react when the link drops.
        AppConfig.setDeviceMacAddress(BandStandIn.ADDRESS);
        connect();
        ServiceController<BleConnectService> service = Robolectric.buildService(BleConnectService.class).create();
        DeviceLocationActivity location = show(DeviceLocationActivity.class);
        ((CompoundButton) location.findViewById(R.id.intelligent_toggle)).setChecked(true);
        // Turning the switch on writes setting 0x1400, whose byte 0 becomes 1 on the band.
        waitFor(() -> held(0x14 << 8)[0] == 1);
        click(location, R.id.rel_find_ring);
        // Tapping find shows its tip while the band is connected; the error path test covers the
        // disconnected case.
        assertEquals(View.VISIBLE, location.findViewById(R.id.rel_find_ring_tip).getVisibility());

        // Only a notification when the band is lost, no sound or vibration.
        IntelligentActivity settings = show(IntelligentActivity.class);
        ((CompoundButton) settings.findViewById(R.id.toggle_intelligent_bell)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.toggle_intelligent_vibration)).setChecked(false);
        // With sound and vibration off, notifications stay on, so a lost band is reported by
        // notification alone.
        assertTrue(AppConfig.isIntelligentNotif());

        // Drops the link from the band's side. The service then posts one notification, and the
        // vibrator stays still.
        BandStandIn.instance().drop();
        idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        // Stops the service's reconnect attempts, so they do not run into the next test.
        stop(service);
    }

    // ------------------------------------------------------------------ camera

    @Test
    public void theBandsCameraKeyOpensTheCameraTakesAPictureAndClosesIt() {
        connect();
        // Code 1 from the band makes the app start the camera screen from the application context,
        // so the intent is taken from the application.
        BandStandIn.instance().pushCamera(1);
        Intent intent = startedFrom(RuntimeEnvironment.getApplication());
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Adds a back camera before setup, so the activity can find a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        SurfaceView preview = controller.get().findViewById(R.id.cameraView);
        // The fake holder does not create a surface on its own, so each callback is told by hand
        // that the surface exists and the preview can start.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "Band");
        // Code 2 takes a picture. The wait ends when the Band folder holds exactly one file, which
        // must be a JPEG.
        BandStandIn.instance().pushCamera(2);
        waitFor(() -> folder.list() != null && folder.list().length == 1);
        String[] pictures = folder.list();
        assertTrue(pictures[0].endsWith(".jpg"));

        // Code 3 closes the camera screen.
        BandStandIn.instance().pushCamera(3);
        waitFor(controller.get()::isFinishing);
        controller.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ align, reset, restore

    @Test
    public void alignAndResetReachTheBandWhichClearsItsHistoryAndDrops() {
        connect();
        DeviceRateAlignActivity align = show(DeviceRateAlignActivity.class);
        click(align, R.id.align_action);
        assertEquals(View.VISIBLE, align.findViewById(R.id.two_layout).getVisibility());
        // The second click on the same button runs the alignment itself. 3 s of looper time later
        // the screen has closed.
        click(align, R.id.align_action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(align.isFinishing());

        // Set first, so the false value after reset proves the reset cleared it.
        AppConfig.setIsIntelligent(true);
        DeviceResetActivity reset = show(DeviceResetActivity.class);
        click(reset, R.id.reset_action);
        // The reset runs only after the popup is confirmed. The band then drops its link and the
        // screen finishes within the 3 s jump.
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(reset.isFinishing());
        assertFalse(manager().isConnected());
        assertFalse(AppConfig.isIntelligent());

        connect();
        // The callback can only write to an effectively final local, so the answer is kept in a
        // one-element array and waitFor polls it.
        ReadDetailSportDataRsp[] yesterday = new ReadDetailSportDataRsp[1];
        OdmHandle.getInstance(RuntimeEnvironment.getApplication()).executeReqCmd(new ReadDetailSportDataReq(1, 0, 95),
                new IOdmOpResponse<ReadDetailSportDataRsp>() {
                    @Override
                    public void onDataResponse(ReadDetailSportDataRsp rsp) {
                        yesterday[0] = rsp;
                    }

                    @Override
                    public void onActionResult(int result) {
                    }
                });
        waitFor(() -> yesterday[0] != null);
        // A band that has been reset holds no step detail records.
        assertTrue("no steps kept", yesterday[0].getBleStepDetailses().isEmpty());
    }

    @Test
    public void restoreForgetsTheBandWhichGoesBackToFactorySettings() {
        AppConfig.setDeviceName(BandStandIn.NAME);
        AppConfig.setDeviceMacAddress(BandStandIn.ADDRESS);
        connect();
        // Writes a step target of 12000 first, so the factory value read after restore must differ
        // from it.
        OdmHandle.getInstance(RuntimeEnvironment.getApplication()).executeReqCmd(
                TargetSettingReq.getWriteInstance(12000, 400, 9), null);
        // Reads the first 4 bytes of setting 0x2200 little-endian; 12000 is stored as E0 2E 00 00.
        waitFor(() -> held(0x22 << 8) != null && u32(held(0x22 << 8), 0) == 12000);

        DeviceRestoreActivity restore = show(DeviceRestoreActivity.class);
        click(restore, R.id.restore_action);
        // Restore confirms through btn_true, unlike reset's confirm button.
        latestPopup().getContentView().findViewById(R.id.btn_true).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(restore.isFinishing());
        assertFalse(manager().isConnected());
        // The stored address and name are emptied, which is how the app forgets the band.
        assertEquals("", AppConfig.getDeviceMacAddress());
        assertEquals("", AppConfig.getDeviceName());

        connect();
        int[] steps = new int[1];
        OdmHandle.getInstance(RuntimeEnvironment.getApplication()).executeReqCmd(TargetSettingReq.getReadInstance(),
                new IOdmOpResponse<TargetSettingRsp>() {
                    @Override
                    public void onDataResponse(TargetSettingRsp rsp) {
                        steps[0] = rsp.getStep();
                    }

                    @Override
                    public void onActionResult(int result) {
                    }
                });
        // 0 means no answer yet, since a step target read back is never 0 in these tests.
        waitFor(() -> steps[0] != 0);
        // 8000 is the value BandStandIn has after a restore, not the 12000 written before it.
        assertEquals("factory steps", 8000, steps[0]);
    }

    // ------------------------------------------------------------------ floating ball

    @Test
    public void floatingBallShowsOverOtherAppsAndATapReconnectsTheBand() {
        AppConfig.setDeviceMacAddress(BandStandIn.ADDRESS);
        // Overlay permission is granted first, so switching the ball on can add its window.
        ShadowSettings.setCanDrawOverlays(true);
        connect();
        FloatBallActivity screen = show(FloatBallActivity.class);
        ((SettingItemView) screen.findViewById(R.id.state)).setToggleChecked(true);
        assertTrue(AppConfig.getFloatBallSwitch());
        // Only views from FloatWindowManager's classes are counted, so other windows do not affect
        // the count.
        List<View> windows = windows();
        assertEquals("the ball", 1, windows.size());

        // The service is built so that a click on the ball has something to reconnect through
        // after the band drops the link.
        ServiceController<BleConnectService> service = Robolectric.buildService(BleConnectService.class).create();
        BandStandIn.instance().drop();
        idle();
        windows.get(0).performClick();
        waitFor(() -> manager().isConnected());
        stop(service);

        ((SettingItemView) screen.findViewById(R.id.state)).setToggleChecked(false);
        // Switching the feature off removes the ball's window.
        assertTrue(windows().isEmpty());
    }

    // ------------------------------------------------------------------ targets

    @Test
    public void targetsAreSetOnTheirScreensAndReachServerAndBand() throws Exception {
        signedIn();
        connect();
        TargetHomeActivity home = show(TargetHomeActivity.class);
        // Each row opens its own screen; setTarget drags that screen's picker two items and saves.
        setTarget(home, R.id.sport, R.id.sport_pick, R.id.setting_action);       // 5000 -> 7000 steps
        setTarget(home, R.id.calorie, R.id.pick_view, R.id.setting);            // 500 -> 700 kcal
        setTarget(home, R.id.distance, R.id.pick_view, R.id.setting);           // 5 -> 7 km
        setTarget(home, R.id.weight, R.id.weight_target_pick, R.id.setting_action); // 50 -> 52 kg

        JSONObject goals = new JSONObject(call(OkHttpUtils::getGoals).body);
        assertEquals(7000, goals.getInt("steps"));
        // The server keeps calories, distance and weight at 1000 times the screen's value: 700
        // kcal is 700000, 7 km is 7000 and 52 kg is 52000. Steps stay at 7000.
        assertEquals(700000, goals.getInt("calorie"));
        assertEquals(7000, goals.getInt("mile"));
        assertEquals(52000, goals.getInt("weight"));
        // The band's 0x2200 setting holds steps, calories and distance as three little-endian u32
        // values at offsets 0, 4 and 8, in the screen's own units.
        byte[] band = held(0x22 << 8);
        assertEquals(7000, u32(band, 0));
        assertEquals(700, u32(band, 4));
        assertEquals(7, u32(band, 8));
        // A new home screen must show the saved step target, so the value is read from storage and
        // not kept in the old screen's views.
        home = show(TargetHomeActivity.class);
        assertEquals("7000 " + home.getString(R.string.step_unit),
                ((TextView) home.findViewById(R.id.target_sport)).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void stepTargetSuggestedFromHeightAndWeightKeepsThePhonesLanguage() {
        AppConfig.setHeight("170");
        // Read as 65 kg and 1.70 m, this gives 65 / 1.7² ≈ 22.49, the BMI of 22.5 used below.
        // Under the Chinese qualifier the number and unit are joined with no space.
        AppConfig.setWeight("65000");
        Activity sport = show(TargetSportActivity.class);
        // BMI 22.5 gives factor 7: 7000 + 2000 steps suggested.
        assertEquals("9000" + sport.getString(R.string.step_unit),
                ((TextView) sport.findViewById(R.id.target_two)).getText().toString());
        // The qualifier sets the phone's language, and LanguageUtils must detect it.
        assertTrue(LanguageUtils.isSimplifiedChinese());
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void bandScreensCloseOrRefuseWhileTheBandIsNotConnected() {
        // None of these screens is opened with the band connected, and each must finish at once.
        Class<?>[] needBand = {WeatherForecastActivity.class, MusicCommandActivity.class, CommonAGPSActivity.class,
                FloatBallActivity.class};
        for (Class<?> type : needBand) {
            Activity screen = show(type.asSubclass(Activity.class));
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
        // Only the last toast can be read, so this checks the refusal of the final screen in the
        // list.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_connect),
                ShadowToast.getTextOfLatestToast());

        // Marked as changed so the refused send can be shown to leave the mark unchanged.
        AppConfig.setScheduleChanged(true);
        ScheduleRemindActivity schedules = show(ScheduleRemindActivity.class);
        ((ViewGroup) schedules.findViewById(R.id.title_bar)).getChildAt(2).performClick();
        assertEquals(schedules.getString(R.string.device_connect_false), ShadowToast.getTextOfLatestToast());
        assertTrue("still to send", AppConfig.getScheduleChanged());

        AppConfig.setDeviceName(BandStandIn.NAME);
        // A name is stored but no link exists, so the screen shows the disconnected state.
        DeviceLocationActivity location = show(DeviceLocationActivity.class);
        assertEquals(location.getString(R.string.device_connect_false),
                ((TextView) location.findViewById(R.id.tv_connect_state)).getText().toString());
        click(location, R.id.rel_find_ring);
        assertEquals(location.getString(R.string.request_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduleNeedsATitleAndAnEndAfterItsStart() {
        // Opened with no intent, so the screen starts a new, empty schedule.
        Activity detail = show(ScheduleRemindDetailActivity.class);
        click(detail, R.id.confirm);
        // An empty title is refused before the times are checked.
        assertEquals("Please fill in the title, time and repeat", ShadowToast.getTextOfLatestToast());

        type(detail, R.id.event, "Dentist");
        // The end is set before the default start, so the second check fails even though a title
        // is present.
        type(detail, R.id.end_time, "2020/01/01 08:00");
        click(detail, R.id.confirm);
        assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) detail.findViewById(R.id.title_bar)).getChildAt(2).performClick();      // delete
        assertEquals("Delete this schedule?",
                ((TextView) latestPopup().getContentView().findViewById(R.id.title_text)).getText().toString());
        // Deleting a schedule that was never saved only asks. The screen stays open, nothing is
        // stored and nothing is marked as changed.
        assertFalse(detail.isFinishing());
        assertTrue(new ScheduleCacheDAL().queryAll().isEmpty());
        assertFalse(AppConfig.getScheduleChanged());
    }

    @Test
    public void firmwareThatCannotBeDownloadedEndsWithTheTip() throws Exception {
        connect();
        // The band's firmware before the attempt, compared with its value afterwards.
        Object firmware = band("mFirmware");
        DfuInfo missing = new DfuInfo();
        missing.setDownloadUrl(CloudServer.shared().url() + "/files/no-such-image.zip");
        // The intent is built directly with the missing file's URL under the "dfu_info" key, so
        // the download fails on the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareOtaUpdateActivity.class)
                .putExtra("dfu_info", missing);
        FirmwareOtaUpdateActivity screen = Robolectric.buildActivity(FirmwareOtaUpdateActivity.class, intent).setup().get();
        // The failure shows a dialog with an OK button. After 3 s the screen has closed without
        // reaching the band.
        waitFor(() -> shownDialogWith(R.id.ok));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
        assertEquals("the band keeps its image", firmware, band("mFirmware"));
    }

    @Test
    public void targetWithoutNetworkIsKeptOnThePhoneOnly() throws Exception {
        signedIn();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the target screen cannot reach the server, so the save stays on
        // the phone.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TargetHomeActivity home = show(TargetHomeActivity.class);
        Activity sport = show(startedFrom(click(home, R.id.sport)));
        // Two items from the default 5000 give 7000 steps, the same move as in the targets test.
        drag(sport.findViewById(R.id.sport_pick), 2);
        click(sport, R.id.setting_action);
        assertEquals(sport.getString(R.string.net_timeout_toast), ShadowToast.getTextOfLatestToast());
        // The screen stays open after the timeout toast, but the new target is already stored on
        // the phone.
        assertFalse(sport.isFinishing());
        assertEquals(7000, AppConfig.getSportTarget());
        // The server still has the new account's 8000 steps, since the save never reached it.
        assertEquals(8000, new JSONObject(call(OkHttpUtils::getGoals).body).getInt("steps"));
    }

    // ------------------------------------------------------------------ helpers

    /** A new account, logged in on the login screen. */
    private static void signedIn() throws Exception {
        // Each call makes a new account with the number newPhone returns.
        String phone = newPhone();
        signUp(phone, PASSWORD);
        login(phone, PASSWORD);
        // Closes the sign-up and login screens, so they are not running when the test opens its
        // own screens.
        AppManager.getAppManager().finishAllActivity();
    }

    /** Opens the target's screen from the home row, drags its picker two items on and saves. */
    private static void setTarget(Activity home, int row, int picker, int save) throws Exception {
        Activity screen = show(startedFrom(click(home, row)));
        drag(screen.findViewById(picker), 2);
        click(screen, save);
        // Saving finishes the target screen only after the save is handled, so the next row is
        // opened with this one closed.
        waitFor(screen::isFinishing);
    }

    private static BleOperateManager manager() {
        // Always looked up again, because the singleton is cleared and rebuilt before each test.
        return BleOperateManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void connect() {
        // connectDirectly goes to BandStandIn's address. idle runs the queued link events, and the
        // assertion fails the test at once if no link formed.
        manager().connectDirectly(BandStandIn.ADDRESS);
        idle();
        assertTrue(manager().isConnected());
    }

    /** No more connection attempts from the service, then it ends. */
    private static void stop(ServiceController<BleConnectService> service) {
        // The event tells the service to stop reconnecting. It is delivered while the looper
        // idles, before the service is destroyed.
        EventBus.getDefault().post(new StopConnectEvent(true));
        idle();
        service.destroy();
    }

    private static <T extends Activity> T show(Class<T> type) {
        // setup takes the screen through create, start and resume; idle then runs what those steps
        // posted.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    private static Activity show(Intent intent) {
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class comes from the intent's component name, so intents that name no component
            // cannot be used here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion, not as a checked exception every
            // caller would have to declare.
            throw new AssertionError(e);
        }
    }

    private static Activity click(Activity activity, int id) {
        // Clicks go through performClick, so the view's listener runs as it would on a tap.
        activity.findViewById(id).performClick();
        idle();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The next screen the activity (or a reply it waits for) opens. */
    private static Intent startedFrom(ContextWrapper from) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // screen started, not the same one again. The array lets the lambda keep the intent it
        // found.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static PopupWindow latestPopup() {
        // Fails if the latest popup is not showing, so callers never click inside a closed popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static List<View> windows() {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> balls = new ArrayList<>();
        // The window manager's shadow lists every added view. Views whose class name starts with
        // FloatWindowManager's name, including its nested classes, are kept.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view.getClass().getName().startsWith(FloatWindowManager.class.getName())) {
                balls.add(view);
            }
        }
        return balls;
    }

    private static DfuInfo dfuInfo(JSONObject ota) {
        DfuInfo info = new DfuInfo();
        // optString gives an empty string for missing keys, so an incomplete version record still
        // builds a DfuInfo.
        info.setDownloadUrl(ota.optString("download-url"));
        info.setVersion(ota.optString("version"));
        info.setDate(ota.optString("date"));
        info.setDesc(ota.optString("desc"));
        return info;
    }

    private static byte[] serverFile(String name) throws Exception {
        // Fetched over plain HTTP from the same path the app downloads from, so equality with the
        // band's copy proves the transfer kept every byte.
        try (InputStream in = new URL(CloudServer.shared().url() + "/files/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A field of the band stand-in: what the band holds. */
    private static Object band(String field) {
        try {
            // Reads a private field by name, so a wrong name fails as an AssertionError.
            Field f = BandStandIn.class.getDeclaredField(field);
            f.setAccessible(true);
            // Reads while holding the instance's monitor, so the read cannot overlap code that
            // holds the same monitor.
            synchronized (BandStandIn.instance()) {
                return f.get(BandStandIn.instance());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A setting the band holds, by key << 8 | index; null when never written or read. */
    @SuppressWarnings("unchecked")
    static byte[] held(int key) {
        // Example: the step target is key 0x22 << 8 | 0 = 0x2200, and the weather days are 0x2300
        // through 0x2304.
        return ((Map<Integer, byte[]>) band("mSettings")).get(key);
    }

    @SuppressWarnings("unchecked")
    private static byte[] bandFile(String name) {
        // Null until the band has received a file with that name, which lets waitFor poll for it.
        return ((Map<String, byte[]>) band("mFiles")).get(name);
    }

    private static long u32(byte[] b, int i) {
        // Little-endian. & 0xFFL stops sign extension: byte E0 is -32 as a Java byte but 224 here,
        // so E0 2E 00 00 gives 224 + 46 × 256 = 12000.
        return (b[i] & 0xFFL) | (b[i + 1] & 0xFFL) << 8 | (b[i + 2] & 0xFFL) << 16 | (b[i + 3] & 0xFFL) << 24;
    }

    private static String decode(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the whole bitmap row by row, with the row stride equal to the width.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // The alpha byte is bits 24 to 31, so a shift of 24 leaves only it. Without this,
            // fully transparent pixels would read as black and break the code.
            pixels[i] = pixels[i] >>> 24 == 0 ? 0xffffffff : pixels[i];  // transparent is the white paper
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    private static void idle() {
        // Runs only tasks already due, without moving the looper clock. Delayed tasks need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread while the band, the server and background tasks answer, up to 10 s of real time. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // 200 tries of a 50 ms sleep give about 10 s of real time, while the looper clock
            // moves 100 ms per try, 20 s in all.
            assertTrue("timed out", i < 200);
            idle();   // what is due now, the band's broadcasts among it
            // Moves the clock so delayed posts, such as the app's timeouts and retries, can become
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep gives background threads, the server and BandStandIn time to post
                // their answers to the looper.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
