/*
 * Drives the app's account and settings screens under Robolectric, with the server that
 * AccountJobsTest starts answering the app's HTTP calls. Most tests create and log in a fresh
 * account through signedIn, then walk a screen with the click, type and show helpers and read
 * results back from AppConfig, from the server through the app's own OkHttpUtils calls, or from
 * the band profile after connectBand. Screens are chained: show opens an activity, click triggers
 * a launch, started returns the launched Intent, and show opens that in turn. Asynchronous results
 * are polled with await, awaitToast or eventually, never read at once.
 */
package com.lanriren.band.jobs;

import static com.lanriren.band.jobs.AccountJobsTest.await;
import static com.lanriren.band.jobs.AccountJobsTest.awaitToast;
import static com.lanriren.band.jobs.AccountJobsTest.bandProfile;
import static com.lanriren.band.jobs.AccountJobsTest.call;
import static com.lanriren.band.jobs.AccountJobsTest.click;
import static com.lanriren.band.jobs.AccountJobsTest.confirmRange;
import static com.lanriren.band.jobs.AccountJobsTest.connectBand;
import static com.lanriren.band.jobs.AccountJobsTest.drag;
import static com.lanriren.band.jobs.AccountJobsTest.idle;
import static com.lanriren.band.jobs.AccountJobsTest.login;
import static com.lanriren.band.jobs.AccountJobsTest.newEmail;
import static com.lanriren.band.jobs.AccountJobsTest.newPhone;
import static com.lanriren.band.jobs.AccountJobsTest.sentCode;
import static com.lanriren.band.jobs.AccountJobsTest.show;
import static com.lanriren.band.jobs.AccountJobsTest.signUp;
import static com.lanriren.band.jobs.AccountJobsTest.started;
import static com.lanriren.band.jobs.AccountJobsTest.titleRightText;
import static com.lanriren.band.jobs.AccountJobsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.common.Constant;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.URLs;
import com.lanriren.band.http.UpdateAppHelper;
import com.lanriren.band.service.UpdateAppService;
import com.lanriren.band.ui.activity.AboutActivity;
import com.lanriren.band.ui.activity.FavoriteInfoActivity;
import com.lanriren.band.ui.activity.FontSettingActivity;
import com.lanriren.band.ui.activity.HelpActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MetricActivity;
import com.lanriren.band.ui.activity.MyCodeActivity;
import com.lanriren.band.ui.activity.OptionActivity;
import com.lanriren.band.ui.activity.RegisterActivity;
import com.lanriren.band.ui.activity.SetInfoActivity;
import com.lanriren.band.ui.activity.SetPressureActivity;
import com.lanriren.band.ui.activity.UpdateAppActivity;
import com.lanriren.band.ui.activity.UpdateEmailActivity;
import com.lanriren.band.ui.activity.UpdateEmailDialog;
import com.lanriren.band.ui.activity.UpdatePhoneActivity;
import com.lanriren.band.ui.activity.UserInfoActivity;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.bandapi.OdmHandle;
import com.lanriren.bandapi.req.TimeFormatReq;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Personal jobs through their screens, against the cloud API stand-in: phone and e-mail, profile, avatar and
 * log out, blood-pressure range, my code, about/feedback/update/help pages, units and font size.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {

    /**
     * Every account made by signedIn or signUp here uses this password; reads back through
     * OkHttpUtils.login pass it through MD5Util.MD5, as the login screen does.
     */
    private static final String PASSWORD = "secret1";

    /**
     * The server is shared with AccountJobsTest and is started once for this class, before any
     * test builds a screen.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        AccountJobsTest.startServer();
    }

    /**
     * Runs in the zh-rCN configuration, which the last-but-two test ties to the phone row being
     * shown on the profile screen.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void phoneIsBoundThroughTheDialogThenChangedOnItsScreen() throws Exception {
        String email = signedIn(newEmail());
        // Tapping the phone row of an account without a phone opens a dialog activity, whose
        // launch Intent is shown as the next screen.
        Activity dialog = show(started(click(show(UserInfoActivity.class), R.id.phone)));
        String phone = newPhone();
        type(dialog, R.id.et_update_phone_dialog, phone);
        // sentCode runs the tap and returns the code the server issued for that number; tap waits
        // out the double-click guard first.
        type(dialog, R.id.et_update_yzm_dialog, sentCode(phone, () -> tap(dialog, R.id.get_code)));
        tap(dialog, R.id.update_ok_dialog);
        await(dialog::isFinishing);
        assertEquals(phone, AppConfig.getPhone());

        // A second visit to the same row, now that a phone is bound, opens the screen showing the
        // current number instead of the dialog.
        Activity current = show(started(click(show(UserInfoActivity.class), R.id.phone)));
        assertEquals(phone, ((TextView) current.findViewById(R.id.et_update_phone)).getText().toString());
        Activity update = show(started(click(current, R.id.tv_update_phone)));
        String other = newPhone();
        type(update, R.id.et_update_phone, other);
        type(update, R.id.et_update_yzm, sentCode(other, () -> tap(update, R.id.get_code)));
        tap(update, R.id.tv_update);
        await(update::isFinishing);
        assertEquals(other, AppConfig.getPhone());
        // Logging in with the new number and an empty e-mail proves the server moved the login to
        // it and kept the e-mail bound earlier.
        JSONObject user = new JSONObject(call(cb -> OkHttpUtils.login(other, "", MD5Util.MD5(PASSWORD), cb)).body);
        assertEquals(email, user.getJSONObject("email").getString("email"));
    }

    @Test
    public void emailIsBoundThroughTheDialogThenChangedOnItsScreen() throws Exception {
        String phone = signedIn(newPhone());
        Activity dialog = show(started(click(show(UserInfoActivity.class), R.id.email)));
        String email = newEmail();
        type(dialog, R.id.et_update_email_dialog, email);
        type(dialog, R.id.et_update_yzm_dialog, sentCode(email, () -> tap(dialog, R.id.get_code)));
        tap(dialog, R.id.update_ok_dialog);
        await(dialog::isFinishing);
        assertEquals(email, AppConfig.getEmail());

        Activity current = show(started(click(show(UserInfoActivity.class), R.id.email)));
        // The e-mail screen reuses the et_update_phone field to show the current address.
        assertEquals(email, ((TextView) current.findViewById(R.id.et_update_phone)).getText().toString());
        Activity update = show(started(click(current, R.id.tv_update_email)));
        String other = newEmail();
        type(update, R.id.et_update_email, other);
        type(update, R.id.et_update_yzm, sentCode(other, () -> tap(update, R.id.get_code)));
        tap(update, R.id.tv_update);
        await(update::isFinishing);
        assertEquals(other, AppConfig.getEmail());
        // login takes phone first and e-mail second, so the empty first argument logs in by the
        // new address.
        JSONObject user = new JSONObject(call(cb -> OkHttpUtils.login("", other, MD5Util.MD5(PASSWORD), cb)).body);
        assertEquals(phone, user.getJSONObject("phone").getString("phone"));
    }

    /**
     * Each bad input is refused in a different place: the short number on the device at once, the
     * taken number and the wrong code by the server, hence awaitToast for those.
     */
    @Test
    public void changeRefusesBadNumberTakenNumberWrongCodeAndBadEmail() throws Exception {
        String taken = newPhone();
        signUp(taken, PASSWORD);
        signedIn(newPhone());
        UpdatePhoneActivity update = show(UpdatePhoneActivity.class);
        type(update, R.id.et_update_phone, "123");
        // The "123" toast is read without waiting, so the check must run before any request is
        // sent.
        tap(update, R.id.get_code);
        assertEquals(update.getString(R.string.wrong_tel_number), ShadowToast.getTextOfLatestToast());
        type(update, R.id.et_update_phone, taken);
        tap(update, R.id.get_code);
        awaitToast("already bound to another account");
        type(update, R.id.et_update_phone, newPhone());
        // No code was requested for this number, so "000000" can only be refused, and the screen
        // must stay open.
        type(update, R.id.et_update_yzm, "000000");
        tap(update, R.id.tv_update);
        awaitToast("wrong verification code");
        assertFalse(update.isFinishing());

        // The e-mail format is checked locally before the code or the server matter.
        UpdateEmailDialog dialog = show(UpdateEmailDialog.class);
        type(dialog, R.id.et_update_email_dialog, "not-an-email");
        type(dialog, R.id.et_update_yzm_dialog, "123456");
        tap(dialog, R.id.update_ok_dialog);
        assertEquals(dialog.getString(R.string.wrong_email_format), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameAndHeightEditsReachTheServer() throws Exception {
        String phone = signedIn(newPhone());
        connectBand();
        // The band was last given a woman's profile; the profile screen gives it this male user's.
        OdmHandle.getInstance(RuntimeEnvironment.getApplication())
                .executeReqCmd(TimeFormatReq.getWriteInstance(true, 0, 1, 30, 160, 55, 115, 75, 190), null);
        UserInfoActivity info = show(UserInfoActivity.class);
        // Opening the profile screen alone writes the profile to the band; byte 2 is 0 for this
        // male user.
        assertEquals("male", 0, bandProfile()[2]);
        click(info, R.id.user_name);
        type(info, R.id.et_fragment_trends_tag, "Ann");
        click(info, R.id.positive);
        assertEquals("Ann", ((TextView) info.findViewById(R.id.user_name)).getText().toString());
        // The nickname upload is asynchronous, so the server is polled; serverInfo gives an empty
        // object when "info" is missing, making optString return "" until the upload lands.
        eventually(() -> "Ann".equals(serverInfo(phone).optString("nickname")));

        // Height starts at 170 so dragging the picker two steps gives 170 + 2 = 172 on the server.
        AppConfig.setHeight("170");
        Activity edit = show(started(click(info, R.id.height)));
        assertEquals(SetInfoActivity.class, edit.getClass());
        drag(edit, R.id.height_pick, 2);
        click(edit, R.id.setting_action);
        await(edit::isFinishing);
        assertEquals(172, serverInfo(phone).getInt("height"));
    }

    @Test
    public void birthdayKeptWithoutADayTakesANewYearAndMonth() throws Exception {
        String phone = signedIn(newPhone());
        // The birthday is kept as year and month only, and the new value must keep that "yyyy-MM"
        // form both locally and on the server.
        AppConfig.setBirthday("1990-05");
        Intent birthday = new Intent(RuntimeEnvironment.getApplication(), SetInfoActivity.class)
                .putExtra("type_index", SetInfoActivity.SET_BIRTHDAY);
        Activity edit = show(birthday);
        drag(edit, R.id.year_pick, 2);                                    // 1992
        drag(edit, R.id.month_pick, 1);                                   // 06
        click(edit, R.id.setting_action);
        await(edit::isFinishing);
        assertEquals("1992-06", AppConfig.getBirthday());
        assertEquals("1992-06", serverInfo(phone).getString("birthday"));
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        String phone = signedIn(newPhone());
        // The avatar flow asks for camera and storage access; granting them up front lets the pick
        // and crop steps run without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity info = show(UserInfoActivity.class);
        click(info, R.id.user_image);
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = started(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result is a file URI to a real PNG in the app's cache, since the crop step
        // needs a picture to work from.
        File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The system cropper writes the square picture where it was asked to.
        Intent crop = started(info);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra("output");
        // No cropper runs here, so the test writes the picture itself at the URI the crop Intent
        // named; that file is what must be uploaded.
        picture(new File(output.getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", output));
        awaitToast(info.getString(R.string.unpload_succedd));

        String avatar = serverUser(phone).getString("head-pic-url");
        assertEquals(avatar, AppConfig.getAvatar());
        // The bytes the server serves at the avatar URL must equal the cropped file, proving the
        // upload carried the crop output unchanged.
        assertArrayEquals(Files.readAllBytes(new File(output.getPath()).toPath()), download(avatar));
    }

    @Test
    public void logoutForgetsTheAccountAndOpensLogin() throws Exception {
        signedIn(newPhone());
        // The friend list succeeding first shows the session is valid, so the later 401 can only
        // come from logging out.
        assertEquals(200, call(OkHttpUtils::getMyFriends).code);
        UserInfoActivity info = show(UserInfoActivity.class);
        click(info, R.id.logout);
        // The log-out button lives in a confirmation dialog, reached through the latest dialog
        // rather than the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_loginout).performClick();

        assertEquals(LoginActivity.class.getName(), started(info).getComponent().getClassName());
        assertEquals(0, AppConfig.getUserId());
        assertFalse(AppConfig.getLoginHistory());
        assertEquals(401, call(OkHttpUtils::getMyFriends).code);
    }

    @Test
    public void pressureRangeIsSavedToTheServer() throws Exception {
        signedIn(newPhone());
        Activity range = show(started(click(show(UserInfoActivity.class), R.id.pressure)));
        assertEquals(SetPressureActivity.class, range.getClass());
        click(range, R.id.sbp_layout);
        // The systolic picker is confirmed as opened, on its default 100~109.
        confirmRange();                                          // 100~109
        click(range, R.id.dbp_layout);
        Dialog dbp = ShadowDialog.getLatestDialog();
        // One step moves the diastolic range by 10, from 70~79 to 80~89.
        drag(dbp.findViewById(R.id.pick_range), 1);              // 70~79 -> 80~89
        confirmRange();
        click(range, R.id.save_button);
        await(range::isFinishing);

        JSONObject saved = new JSONObject(call(OkHttpUtils::getPressureRange).body);
        assertEquals(100, saved.getInt("sbp-from"));
        assertEquals(89, saved.getInt("dbp-to"));
        // The saved lower diastolic bound is also kept locally, where the profile screen reads it
        // from.
        assertEquals(80, AppConfig.getDbpFrom());
        connectBand();
        show(UserInfoActivity.class);                            // the profile screen writes the ranges' middles
        // The band gets each range's middle with integer division: (100 + 109) / 2 = 104 and (80 +
        // 89) / 2 = 84, at profile bytes 6 and 7.
        assertArrayEquals(new byte[]{104, 84}, Arrays.copyOfRange(bandProfile(), 6, 8));
    }

    @Test
    public void rangeWithSystolicBelowDiastolicCannotBeSaved() throws Exception {
        signedIn(newPhone());
        SetPressureActivity range = show(SetPressureActivity.class);
        click(range, R.id.sbp_layout);
        // Four steps down of 10 each take systolic from 100~109 to 60~69, below the default
        // diastolic 70~79.
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.pick_range), -4);   // 100~109 -> 60~69
        confirmRange();
        click(range, R.id.dbp_layout);
        confirmRange();                                                            // 70~79
        assertEquals(range.getString(R.string.pressure_range_not_available), ShadowToast.getTextOfLatestToast());
        // The refusal is enforced by the save button losing its click listener, not only by the
        // toast.
        assertFalse(range.findViewById(R.id.save_button).hasOnClickListeners());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void myCodeShowsTheUsersCodeAndSharesASnapshot() throws Exception {
        signedIn(newPhone());
        MyCodeActivity code = show(MyCodeActivity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.code_view)).getDrawable()).getBitmap();
        // The QR bitmap's pixels are copied out row by row so zxing can read them as ARGB ints.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // A pixel with alpha 0 is replaced by opaque white, so the binarizer sees the
            // background as light rather than as black.
            pixels[i] = pixels[i] >>> 24 == 0 ? 0xffffffff : pixels[i];  // transparent is the white paper
        }
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The decoded text must carry this user's id as a "uid=" query parameter followed by
        // another parameter.
        assertTrue(text, text.contains("uid=" + AppConfig.getUserId() + "&"));

        File snapshot = new File(Constant.APP_SHARE, "lanriren_share.jpg");
        // Deleting the snapshot first makes a non-zero length prove the share tap wrote it now.
        snapshot.delete();
        tap(code, R.id.code_share);
        assertTrue(snapshot.length() > 0);
    }

    @Test
    public void feedbackIsSentFromAbout() throws Exception {
        signedIn(newPhone());
        Activity option = show(started(click(show(AboutActivity.class), R.id.rel_option)));
        assertEquals(OptionActivity.class, option.getClass());
        type(option, R.id.feed_phone, "someone@mail.example");
        type(option, R.id.feed_content, "The band loses its connection at night.");
        titleRightText(option).performClick();
        await(option::isFinishing);

        // Posting "{}" to the feedback address returns the account's feedback, and this account's
        // only entry is read at index 0.
        JSONArray sent = new JSONArray(call(cb -> OkHttpUtils.post(URLs.FEEDBACK_O, "{}", cb)).body);
        assertEquals("The band loses its connection at night.", sent.getJSONObject(0).getString("content"));
        assertEquals("someone@mail.example", sent.getJSONObject(0).getString("contact-info"));
    }

    @Test
    public void feedbackRefusesBadContactAndShortText() throws Exception {
        // No login is needed: both refusals happen on the device before any request.
        OptionActivity option = show(OptionActivity.class);
        type(option, R.id.feed_phone, "nobody");
        type(option, R.id.feed_content, "The band loses its connection at night.");
        titleRightText(option).performClick();
        // idle lets the main looper run so the validation toast has been posted before it is read.
        idle();
        assertEquals(option.getString(R.string.right_contact), ShadowToast.getTextOfLatestToast());
        type(option, R.id.feed_phone, "someone@mail.example");
        type(option, R.id.feed_content, "Too short");
        titleRightText(option).performClick();
        idle();
        assertEquals(option.getString(R.string.content_is_short), ShadowToast.getTextOfLatestToast());
        assertFalse(option.isFinishing());
    }

    @Test
    public void aboutDetailHelpProtocolAndFavouritePagesLoad() throws Exception {
        AboutActivity about = show(AboutActivity.class);
        CompoundButton adSwitch = about.findViewById(R.id.ad_switch);
        // Ads are on by default; the fresh AboutActivity shown next proves the switch state
        // survives a new screen.
        assertTrue(adSwitch.isChecked());
        adSwitch.performClick();                                          // ads off, kept for the next visit
        assertEquals(0, AppConfig.getAdState());
        assertFalse(((CompoundButton) show(AboutActivity.class).findViewById(R.id.ad_switch)).isChecked());
        Activity detail = show(started(click(about, R.id.rel_about)));
        // Each page's WebView URL is fetched over HTTP and must answer 200 with a non-empty body.
        assertTrue(fetch(loadedUrl(detail)).length() > 0);
        assertTrue(fetch(loadedUrl(show(HelpActivity.class))).length() > 0);
        assertTrue(fetch(loadedUrl(show(started(click(show(RegisterActivity.class), R.id.user_pro_action))))).length() > 0);

        String favourites = loadedUrl(show(FavoriteInfoActivity.class));
        String asset = favourites.substring("file:///android_asset/".length(), favourites.indexOf('#'));
        try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            assertTrue(page.read() >= 0);
        }
    }

    @Test
    public void newAppVersionIsOfferedAndDownloaded() throws Exception {
        // The phone has a card with room for the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers free space for the external storage path so the download's room check passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        AboutActivity about = show(AboutActivity.class);
        View updateRow = about.findViewById(R.id.update_layout);
        // The update row stays hidden until the version check reports a newer package.
        assertEquals(View.GONE, updateRow.getVisibility());
        // The check MainActivity runs at start, with this app's version code.
        new UpdateAppHelper(about, about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionCode);
        await(() -> updateRow.getVisibility() == View.VISIBLE);

        // Drains services queued earlier so the next started service is the one the update row
        // launches.
        while (shadowOf(about).getNextStartedService() != null) {
            // services the app started before
        }
        click(about, R.id.update_layout);
        Intent start = shadowOf(about).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), start.getComponent().getClassName());
        // buildService only creates the service; onStartCommand is called by hand with start id 1
        // to run the download.
        Robolectric.buildService(UpdateAppService.class, start).create().get().onStartCommand(start, 0, 1);
        byte[] apk = download(AppConfig.getAppDownloadUrl());
        // The install request is the next activity started, and its package must match the bytes
        // served at the download URL.
        assertArrayEquals(apk, installed(started(about)));

        // The update screen downloads the same package itself and closes once it is handed over.
        Activity screen = show(new Intent(about, UpdateAppActivity.class).putExtra("downUrl", AppConfig.getAppDownloadUrl()));
        click(screen, R.id.btn_update);
        assertArrayEquals(apk, installed(started(screen)));
        await(screen::isFinishing);
        // The download progress dialog must be dismissed once the package is handed over.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appDownloadThatFailsIsToldAndItsProgressClosed() throws Exception {
        // A path the server does not serve, so the download gets a non-200 answer.
        String missing = URLs.ROOT_URL + "/files/missing.apk";
        Activity screen = show(new Intent(RuntimeEnvironment.getApplication(), UpdateAppActivity.class).putExtra("downUrl", missing));
        click(screen, R.id.btn_update);
        awaitToast(screen.getString(R.string.dfu_failed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());

        // Clearing toasts keeps the dialog toast from satisfying the service's check below.
        ShadowToast.reset();
        // The service reads its URL from AppConfig rather than from the Intent, so the missing
        // address is set there.
        AppConfig.setAppDownloadUrl(missing);
        Intent start = new Intent(screen, UpdateAppService.class);
        Robolectric.buildService(UpdateAppService.class, start).create().get().onStartCommand(start, 0, 1);
        awaitToast(screen.getString(R.string.dfu_failed));
    }

    @Test
    public void imperialUnitsAreShownAndEnteredBackInCentimetres() throws Exception {
        String phone = signedIn(newPhone());
        connectBand();
        MetricActivity metric = show(MetricActivity.class);
        click(metric, R.id.rl_imperial_unit);
        assertEquals(1, AppConfig.getSystemUnit());
        // Byte 1 of the band profile carries the unit system, 1 for imperial as set just before.
        assertEquals("on the band", 1, bandProfile()[1]);

        // With 170 cm shown as 66 in, three steps give 69 in; the server must still receive
        // centimetres, asserted as 176.
        AppConfig.setHeight("170");                                       // 66 in
        Intent height = new Intent(metric, SetInfoActivity.class).putExtra("type_index", SetInfoActivity.SET_HEIGHT);
        Activity edit = show(height);
        assertEquals(edit.getString(R.string.inch_unit), ((TextView) edit.findViewById(R.id.height_unit)).getText());
        drag(edit, R.id.height_pick, 3);                                  // 69 in
        click(edit, R.id.setting_action);
        await(edit::isFinishing);
        assertEquals(176, serverInfo(phone).getInt("height"));
    }

    @Test
    public void fontSizeAndBoldAreKeptForThePages() throws Exception {
        // The font screen is built straight with Robolectric, no login needed.
        FontSettingActivity font = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        ((SeekBar) font.findViewById(R.id.font_size_bar)).setProgress(4);
        // find reaches the CompoundButton whether the id names the switch itself or a layout
        // holding it.
        find(font.findViewById(R.id.font_bold_switch), CompoundButton.class).performClick();
        // Progress 4 is kept as "font-huge" and the bold switch as "font-bolder", the values the
        // pages are given.
        assertEquals("font-huge", AppConfig.getJSFont());
        assertEquals("font-bolder", AppConfig.getJSBold());

        FontSettingActivity again = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        // A fresh screen reading back progress 4 and a checked switch shows both choices are
        // reloaded from storage.
        assertEquals(4, ((SeekBar) again.findViewById(R.id.font_size_bar)).getProgress());
        assertTrue(find(again.findViewById(R.id.font_bold_switch), CompoundButton.class).isChecked());
    }

    // ---- helpers ----

    /** A new account, logged in on the login screen; returns the account. */
    private static String signedIn(String account) throws Exception {
        // signUp goes through the server, then login runs the login screen, leaving AppConfig
        // holding this account.
        signUp(account, PASSWORD);
        login(account, PASSWORD);
        return account;
    }

    /** A click after the half second the screens' double-click guard wants. */
    private static void tap(Activity activity, int id) {
        try {
            // 510 ms is just over the half second, so the guard lets the click through even right
            // after the previous one.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        click(activity, id);
    }

    /**
     * Polls check every 100 ms and fails with "timed out" once it is still false after 100 sleeps,
     * about ten seconds.
     */
    private static void eventually(Callable<Boolean> check) throws Exception {
        for (int i = 0; !check.call(); i++) {
            assertTrue("timed out", i < 100);
            Thread.sleep(100);
        }
    }

    /** The user as the server keeps it, read back through the app's login call. */
    private static JSONObject serverUser(String phone) throws Exception {
        // login here is used as a read: its body is the stored user, including "info", "phone",
        // "email" and "head-pic-url".
        return new JSONObject(call(cb -> OkHttpUtils.login(phone, "", MD5Util.MD5(PASSWORD), cb)).body);
    }

    private static JSONObject serverInfo(String phone) throws Exception {
        // Missing "info" yields an empty object, so callers' optString return "" and getInt throws
        // instead of a null dereference.
        JSONObject info = serverUser(phone).optJSONObject("info");
        return info == null ? new JSONObject() : info;
    }

    private static String loadedUrl(Activity activity) {
        // Searches the whole window for the first WebView, depth first, and returns the URL last
        // loaded into it.
        return shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws IOException {
        // The body is decoded as UTF-8; only its length is checked by callers.
        return new String(download(url), "UTF-8");
    }

    /** The package handed to the installer, read as the installer does: through a grant on the app's own file. */
    private static byte[] installed(Intent install) throws IOException {
        // The package must be offered as a content URI with a read grant, so another app could
        // open it; the bytes are then read through that same URI.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(ContentResolver.SCHEME_CONTENT, install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            return in.readAllBytes();
        }
    }

    private static byte[] download(String url) throws IOException {
        // Fails the test with the URL as message on any status other than 200, before reading the
        // body.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** A 200 x 200 picture, as the gallery or the cropper would hand over. */
    private static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // One coloured pixel on black keeps the picture from being uniform, so a byte comparison
        // after upload is meaningful.
        image.setRGB(50, 50, 0x3366cc);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Depth-first search that returns the view itself when it matches, else the first match among
     * children in order, or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // A non-group view ends the loop at once, so leaves are only tested against type.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Recent Android gives simplified Chinese with its script (zh-Hans-CN); the phone row still shows. */
    @Test
    @Config(qualifiers = "b+zh+Hans+CN")
    public void phoneRowShowsForSimplifiedChineseWithItsScript() {
        // The b+ qualifier gives a locale with an explicit script, zh-Hans-CN, which must still
        // count as Chinese for the phone row.
        assertEquals(View.VISIBLE, show(UserInfoActivity.class).findViewById(R.id.phone).getVisibility());
    }

    @Test
    public void feedbackThatCannotBeSentIsNotThanked() throws Exception {
        OptionActivity option = show(OptionActivity.class);
        type(option, R.id.feed_phone, "someone@mail.example");
        type(option, R.id.feed_content, "The band loses its connection at night.");
        // Stopping the shared server makes the send fail; the finally restarts it so later tests
        // still find it running.
        stubs.server.CloudServer.shared().stop();
        try {
            titleRightText(option).performClick();
            awaitToast(option.getString(R.string.net_timeout_toast));
        } finally {
            stubs.server.CloudServer.shared().start();
        }
        // A failed send must leave the screen open, keeping the typed feedback.
        assertFalse(option.isFinishing());
    }

    @Test
    public void emailChangeKeepsTheAddressSentWhenTheFieldIsEditedBeforeTheReply() throws Exception {
        signedIn(newPhone());
        UpdateEmailActivity update = show(UpdateEmailActivity.class);
        String email = newEmail();
        type(update, R.id.et_update_email, email);
        type(update, R.id.et_update_yzm, sentCode(email, () -> tap(update, R.id.get_code)));
        // Holding the server's monitor keeps it from replying until the field is cleared, so the
        // stored address can only come from what was sent.
        synchronized (AccountJobsTest.sServer) {                         // the server answers after the edit
            tap(update, R.id.tv_update);
            type(update, R.id.et_update_email, "");
        }
        await(update::isFinishing);
        // The bound e-mail must be the one sent, not the empty field at reply time.
        assertEquals(email, AppConfig.getEmail());
    }
}
