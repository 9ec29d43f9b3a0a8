/*
 * Runs the account screens end to end under Robolectric: activities are built, fields are filled
 * with type, and buttons are pressed with click, while the CloudServer answers over OkHttp on
 * background threads. Replies arrive on other threads and post back to the main looper, so most
 * checks go through await, which idles the looper in a loop until a condition holds, or through
 * started, which waits for the next screen launched. Each test makes new accounts with newPhone or
 * newEmail. signUp creates them directly through OkHttpUtils, reading the code from the server
 * outbox, while login goes through the login screen. The static helpers and call are shared with
 * other test classes in the package.
 */
package com.lanriren.band.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.AboutActivity;
import com.lanriren.band.ui.activity.DeviceBindActivity;
import com.lanriren.band.ui.activity.ForgetPassActivity;
import com.lanriren.band.ui.activity.InitInfoActivity;
import com.lanriren.band.ui.activity.IntroductionActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.RegisterActivity;
import com.lanriren.band.ui.activity.UserInfoActivity;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.nble.base.BleOperateManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.band.BandStandIn;
import stubs.server.CloudServer;

/**
 * Account jobs through their screens, against the cloud API stand-in: register by phone or e-mail, log in,
 * reset a forgotten password, the first-run wizard and the guide pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Shared by newPhone and newEmail, so phones and e-mails draw distinct numbers from one
     * sequence, starting at 1001.
     */
    private static final AtomicInteger sAccounts = new AtomicInteger(1000);
    /**
     * Package-visible so other job tests can read the outbox of the same server.
     */
    static CloudServer sServer;

    /**
     * Sets both system properties once per class, before any of its screens is built: the server's
     * root URL, and the BandStandIn class name under BleOperateManager.PROP_GATT_LINK.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        sServer = CloudServer.shared();
        System.setProperty("band.rootUrl", sServer.url());
        System.setProperty(BleOperateManager.PROP_GATT_LINK, BandStandIn.class.getName());
    }

    /**
     * The simplified Chinese locale gives the phone path, where the code arrives as a text message
     * rather than in a picture.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerByPhoneWithSmsCodeOpensFirstRunWizard() throws Exception {
        // Opens the login screen, presses register, waits for the intent that press starts, and
        // builds the screen from it.
        Activity register = show(started(click(show(LoginActivity.class), R.id.register_action)));
        String phone = newPhone();
        type(register, R.id.account_editor, phone);
        // The code is read from the server outbox after the get_code press asks for it.
        String code = sentCode(phone, () -> click(register, R.id.get_code));
        type(register, R.id.code_editor, code);
        type(register, R.id.password_editor, "secret1");
        type(register, R.id.password_again_editor, "secret1");
        click(register, R.id.register_action);

        // A successful register logs the user in and moves on to the first-run wizard.
        assertEquals(InitInfoActivity.class.getName(), started(register).getComponent().getClassName());
        assertEquals(phone, AppConfig.getUserInfo().getMobile());
        assertTrue(AppConfig.getUserId() > 0);
    }

    @Test
    public void registerByEmailWithThePictureCode() throws Exception {
        ImageLoader.getInstance().clearMemoryCache();   // pictures earlier screens loaded
        RegisterActivity register = show(RegisterActivity.class);
        // Outside simplified Chinese the screen asks for the code shown in a picture from the server.
        await(() -> captchaUrl() != null);
        String email = newEmail();
        type(register, R.id.account_editor, email);
        // The code is read off the same picture the screen loaded, which is found through its
        // image cache key.
        type(register, R.id.code_editor, readPicture(captchaUrl()));
        type(register, R.id.password_editor, "secret1");
        type(register, R.id.password_again_editor, "secret1");
        click(register, R.id.register_action);

        assertEquals(InitInfoActivity.class.getName(), started(register).getComponent().getClassName());
        assertEquals(email, AppConfig.getUserInfo().getEmail());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerRefusesBadInputWrongCodeAndTakenPhone() throws Exception {
        RegisterActivity register = show(RegisterActivity.class);
        // Local checks answer at once, so assertError reads the error line without waiting.
        click(register, R.id.get_code);
        assertError(register, R.string.phone_or_email_null);
        type(register, R.id.account_editor, "12345");
        click(register, R.id.get_code);
        assertError(register, R.string.incorrect_phone_format);

        String phone = newPhone();
        type(register, R.id.account_editor, phone);
        type(register, R.id.code_editor, "000000");
        type(register, R.id.password_editor, "secret1");
        type(register, R.id.password_again_editor, "secret2");
        click(register, R.id.register_action);
        assertError(register, R.string.two_password_incorrect);
        type(register, R.id.password_again_editor, "secret1");
        click(register, R.id.register_action);
        // Only the server can tell that the code is wrong, so this error is awaited.
        awaitError(register, "wrong verification code");

        // Registering the same phone directly through the API makes the next code request fail on
        // the server.
        signUp(phone, "secret1");
        click(register, R.id.get_code);
        awaitError(register, "account already registered");
    }

    @Test
    public void loginByEmailOpensGuideFirstTime() throws Exception {
        String email = newEmail();
        signUp(email, "secret1");
        // The first login of an account opens the guide with flag 0 and records that a login has
        // happened.
        Intent next = login(email, "secret1");
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("flag", -1));
        assertEquals(email, AppConfig.getUserInfo().getEmail());
        assertTrue(AppConfig.getLoginHistory());
    }

    @Test
    public void loginRefusesWrongPasswordBadAccountAndCancelledThirdParty() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        LoginActivity login = show(LoginActivity.class);
        type(login, R.id.account_editor, phone);
        type(login, R.id.password_editor, "wrong1");
        click(login, R.id.tv_login);
        awaitError(login, "wrong account or password");
        // The failed login must leave no user id stored.
        assertEquals(0, AppConfig.getUserId());

        // Three letters must produce the phone format message.
        type(login, R.id.account_editor, "abc");
        click(login, R.id.tv_login);
        awaitError(login, login.getString(R.string.incorrect_phone_format));

        click(login, R.id.tv_fp_login);
        // The third-party choices open in a popup. Pressing WeChat must end in the cancel message
        // and start no screen.
        PopupWindow panel = shadowOf(login.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.login_wechat).performClick();
        awaitError(login, login.getString(R.string.cancel_third_login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        String email = newEmail();
        signUp(email, "old-pw1");
        // The forget-password row of the login screen leads to the reset screen; the next line
        // checks its class.
        Activity forget = show(started(click(show(LoginActivity.class), R.id.forget_password_layout)));
        assertEquals(ForgetPassActivity.class, forget.getClass());
        type(forget, R.id.account_editor, email);
        String code = sentCode(email, () -> click(forget, R.id.get_code));
        type(forget, R.id.code_editor, code);
        type(forget, R.id.password_editor, "new-pw1");
        type(forget, R.id.password_again_editor, "new-pw1");
        click(forget, R.id.tv_forgetpass);

        // After the reset the screen returns to login, and the new password then logs in and opens
        // the guide.
        assertEquals(LoginActivity.class.getName(), started(forget).getComponent().getClassName());
        assertEquals(IntroductionActivity.class.getName(), login(email, "new-pw1").getComponent().getClassName());
    }

    @Test
    public void resetRefusesUnknownAccountAndWrongCode() throws Exception {
        ForgetPassActivity forget = show(ForgetPassActivity.class);
        // A number that was never registered: the server refuses to send a code for it.
        type(forget, R.id.account_editor, newPhone());
        click(forget, R.id.get_code);
        awaitError(forget, "account not registered");

        String phone = newPhone();
        signUp(phone, "old-pw1");
        type(forget, R.id.account_editor, phone);
        type(forget, R.id.code_editor, "000000");
        type(forget, R.id.password_editor, "new-pw1");
        type(forget, R.id.password_again_editor, "new-pw1");
        click(forget, R.id.tv_forgetpass);
        awaitError(forget, "wrong verification code");
        // The failed reset must leave the old password working.
        assertEquals(200, call(cb -> OkHttpUtils.login(phone, "", MD5Util.MD5("old-pw1"), cb)).code);
    }

    @Test
    public void firstRunWizardUploadsProfileGoalAndRangeThenBindsTheBand() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        login(phone, "secret1");
        // Bluetooth starts off, so the end of the wizard asks to enable it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        InitInfoActivity wizard = show(InitInfoActivity.class);
        // Each step_next press moves one page: sex, height, weight, birthday and daily steps, then
        // the two pressure ranges.
        click(wizard, R.id.sex_woman);
        click(wizard, R.id.step_next);
        drag(wizard, R.id.height_pick, 3);      // 160 -> 163 cm
        click(wizard, R.id.step_next);
        drag(wizard, R.id.weight_pick, 12);     // 50 -> 62 kg
        click(wizard, R.id.step_next);
        click(wizard, R.id.step_next);          // birthday stays
        drag(wizard, R.id.sport_pick, 3);       // 5 -> 8 thousand steps
        click(wizard, R.id.step_next);
        click(wizard, R.id.sbp_layout);
        confirmRange();                          // 100~109
        click(wizard, R.id.dbp_layout);
        confirmRange();                          // 70~79
        click(wizard, R.id.step_next);

        // Bluetooth is off: the wizard asks to turn it on, and binding follows once it is.
        await(() -> shownDialogWith(R.id.btn_loginout));
        // Pressing this dialog button makes the wizard request that Bluetooth be turned on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_loginout).performClick();
        Intent enable = started(wizard);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Returning RESULT_OK, as if the user allowed it, lets the wizard go on to binding.
        shadowOf(wizard).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals(DeviceBindActivity.class.getName(), started(wizard).getComponent().getClassName());

        // The wizard's uploads are checked on the server: sex 1 for woman, height 163, 8000 steps,
        // and the range bounds.
        JSONObject info = new JSONObject(call(cb -> OkHttpUtils.login(phone, "", MD5Util.MD5("secret1"), cb)).body)
                .getJSONObject("info");
        assertEquals(1, info.getInt("sex"));
        assertEquals(163, info.getInt("height"));
        assertEquals(8000, new JSONObject(call(OkHttpUtils::getGoals).body).getInt("steps"));
        JSONObject range = new JSONObject(call(OkHttpUtils::getPressureRange).body);
        assertEquals(100, range.getInt("sbp-from"));
        assertEquals(79, range.getInt("dbp-to"));

        // Once bound, the profile screen writes the profile: sex, age (born 1999), height, weight, the ranges' middles.
        connectBand();
        show(UserInfoActivity.class);
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1999;
        // Bytes 2 to 7 hold sex, age, height, weight and each range's middle: (100+109)/2 = 104
        // and (70+79)/2 = 74 with integer division. 163 needs the cast because it is above Java's
        // signed byte range and wraps to a negative byte.
        assertArrayEquals(new byte[]{1, (byte) age, (byte) 163, 62, 104, 74}, Arrays.copyOfRange(bandProfile(), 2, 8));
    }

    @Test
    public void wizardSkippedAtTheRangeStepLeavesTheRangeUnset() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        login(phone, "secret1");
        AppConfig.setSbpFrom(110);                // a range left from before
        InitInfoActivity wizard = show(InitInfoActivity.class);
        // Five presses reach the range step without touching any picker, so the earlier values
        // stay.
        for (int i = 0; i < 5; i++) {
            click(wizard, R.id.step_next);
        }
        // The finish button waits for both ranges.
        assertFalse(wizard.findViewById(R.id.step_next).hasOnClickListeners());
        // Pressing the title bar's right text ends the wizard at this step, and the dialog that
        // follows marks the end.
        titleRightText(wizard).performClick();
        await(() -> shownDialogWith(R.id.btn_loginout));

        // The range left from before is cleared, the server holds none (empty body), and the step
        // goal is the untouched 5000.
        assertEquals(0, AppConfig.getSbpFrom());
        assertEquals("", call(OkHttpUtils::getPressureRange).body);
        assertEquals(5000, new JSONObject(call(OkHttpUtils::getGoals).body).getInt("steps"));
    }

    @Test
    public void guidePagesLeadToMainOnFirstRunAndJustCloseWhenOpenedFromAbout() throws Exception {
        // Built with flag 0, as after a first login. Three presses of iv_help step through the
        // pages, and the last press opens the main screen.
        IntroductionActivity guide = Robolectric.buildActivity(IntroductionActivity.class,
                new Intent().putExtra("flag", 0)).setup().get();
        for (int i = 0; i < 3; i++) {
            click(guide, R.id.iv_help);
        }
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(AppConfig.getInitGuideHelp());

        // Opened from About's FAQ row, the same pages close on the third press instead of starting
        // a screen.
        Activity again = show(started(click(show(AboutActivity.class), R.id.rel_faq)));
        for (int i = 0; i < 2; i++) {
            click(again, R.id.iv_help);
        }
        assertFalse(again.isFinishing());
        click(again, R.id.iv_help);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    // ---- helpers shared with AccountSettingsJobsTest ----

    static String newPhone() {
        return "1371234" + sAccounts.incrementAndGet();
    }

    static String newEmail() {
        return "user" + sAccounts.incrementAndGet() + "@mail.example";
    }

    /**
     * setup() takes the activity through create, start and resume; idling the looper then runs
     * work posted during them.
     */
    static <T extends Activity> T show(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** Opens a screen another one asked for. */
    static Activity show(Intent intent) throws ClassNotFoundException {
        // Builds the activity named by the intent's component with that same intent, so its extras
        // reach it.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the tasks queued so far on the main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the activity so calls can nest, as in show(started(click(...))).
     */
    static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return activity;
    }

    /** Runs the main thread until the condition holds; replies come on OkHttp's threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline. Each round idles the looper so callbacks posted from OkHttp threads
        // run before the check, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The next screen the activity (or a reply it waits for) opens. */
    static Intent started(Activity from) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so the intent is kept in a
        // one-slot array the lambda can write to.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits until the latest toast carries exactly this text.
     */
    static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * For errors set synchronously by the click; awaitError is the polling form for server
     * replies.
     */
    private static void assertError(Activity activity, int resId) {
        assertEquals(activity.getString(resId), ((TextView) activity.findViewById(R.id.error_content)).getText().toString());
    }

    private static void awaitError(Activity activity, String text) throws InterruptedException {
        await(() -> text.equals(((TextView) activity.findViewById(R.id.error_content)).getText().toString()));
    }

    /** Does what asks for a code, then reads the code the server sent to the account. */
    static String sentCode(String account, Runnable ask) throws InterruptedException {
        // Only messages added after this count are scanned, so codes sent earlier to the same
        // account are ignored.
        int before = sServer.outbox().size();
        ask.run();
        String[] code = new String[1];
        await(() -> {
            List<String> sent = sServer.outbox();
            for (String message : sent.subList(before, sent.size())) {
                // Pattern.quote stops an e-mail's dots from matching any character. The last
                // matching message gives the code, and the wait ends once a code has been found.
                Matcher m = Pattern.compile("^" + Pattern.quote(account) + ": .*?(\\d{6})$").matcher(message);
                code[0] = m.find() ? m.group(1) : code[0];
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** A new account, made the quickest way the app offers: its own register call with the sent code. */
    static void signUp(String account, String password) throws Exception {
        // An @ marks an e-mail account; it picks the code request and which register argument
        // carries the account.
        boolean email = account.contains("@");
        String code = sentCode(account, () -> {
            // The reply is not needed because the code is read from the outbox; the body is closed
            // to release the response.
            Callback ignore = new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    response.body().close();
                }
            };
            if (email) {
                OkHttpUtils.sendVerifyCodeEmail(account, ignore);
            } else {
                OkHttpUtils.sendVerifyCode(account, ignore);
            }
        });
        // The account goes in the phone slot or the e-mail slot, and the other slot is left empty.
        assertEquals(200, call(cb -> OkHttpUtils.register(email ? "" : account, email ? account : "",
                MD5Util.MD5(password), code, cb)).code);
    }

    /** Logs in on the login screen and returns the screen it opens next. */
    static Intent login(String account, String password) throws Exception {
        LoginActivity login = show(LoginActivity.class);
        type(login, R.id.account_editor, account);
        type(login, R.id.password_editor, password);
        // Returns whatever screen the login opens; callers check which screen it is.
        click(login, R.id.tv_login);
        return started(login);
    }

    /** Drags a picker up by whole items, as a finger would. */
    static void drag(Activity activity, int id, int items) {
        drag(activity.findViewById(id), items);
    }

    static void drag(View picker, int items) {
        // Starts at 90% of the picker height and moves up one fifth of the height per item. For a
        // height of 500 and 3 items it goes from 450 to 150.
        float from = picker.getHeight() * 0.9f;
        float to = from - items * picker.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        // Ten move events one millisecond apart cover the distance evenly, then the finger lifts
        // at t+20.
        for (int i = 1; i <= 10; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 10, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
        idle();
    }

    /** The title bar's right text (its fourth part). */
    static View titleRightText(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(3);
    }

    static boolean shownDialogWith(int id) {
        // Before any dialog has been shown, the latest dialog is null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }

    /** The band stand-in, connected as a bound band is. */
    static void connectBand() {
        // Bluetooth is switched on first, because the wizard test leaves it off, and then
        // MeasureJobsTest.connect is called.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MeasureJobsTest.connect();
    }

    /** What the band holds for key 0x15: 24-hour clock, unit, sex, age, height, weight, the two pressures, maximum rate. */
    static byte[] bandProfile() {
        // 0x15 << 8 puts the key in the high byte, giving 0x1500.
        return DeviceToolsJobsTest.held(0x15 << 8);
    }

    /** Presses confirm on the range picker dialog the screen shows, keeping its preselected range. */
    static void confirmRange() {
        // Fails if the latest dialog is not showing, which would mean the range row press opened
        // nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.setting_confirm).performClick();
        idle();
    }

    /**
     * Lets method references such as OkHttpUtils::getGoals be handed to call.
     */
    interface Send {
        void to(Callback callback) throws Exception;
    }

    /**
     * Status and body are read inside onResponse, so the test thread receives plain values.
     */
    static final class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /** One call of the app's own API, waited for. */
    static Reply call(Send send) throws Exception {
        // Receives the IOException or the Reply, waiting up to 10 seconds; a failure is rethrown.
        BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
        send.to(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                replies.add(e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                replies.add(new Reply(response.code(), response.body().string()));
            }
        });
        Object reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no reply", reply);
        if (reply instanceof IOException) {
            throw (IOException) reply;
        }
        return (Reply) reply;
    }

    /** The address of the code picture the register screen loaded, once it has. */
    private static String captchaUrl() {
        // Image cache keys are the picture's address followed by an underscore and the size, so
        // the part before the last underscore is the address.
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (key.contains("verifycode-pic")) {
                return key.substring(0, key.lastIndexOf('_'));
            }
        }
        return null;
    }

    /**
     * Ten 15-character dot patterns separated by spaces, one per digit from 0 to 9 in order. Each
     * takes 16 characters with its space, so a pattern's index divided by 16 is its digit.
     */
    private static final String DIGITS = "111101101101111 010110010010111 111001111100111 111001111001111 "
            + "101101111001001 111100111001111 111100111101111 111001001001001 111101111101111 111101111001111";

    /** Reads the code off the picture as a person would: digits drawn in a 3x5 dot font, 6 pixels a dot. */
    private static String readPicture(String url) throws IOException {
        BufferedImage image = ImageIO.read(new URL(url));
        StringBuilder code = new StringBuilder();
        // Digits start 6 pixels in and repeat every 24 pixels: three 6-pixel dots plus a gap. The
        // loop runs while a digit's left edge is inside the picture.
        for (int d = 0; 6 + d * 24 < image.getWidth(); d++) {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < 15; i++) {
                // Samples the centre of dot i, at column i % 3 and row i / 3, and reads its low
                // byte, the blue channel; below 0x80 counts as dark. For digit 1, dot 4 lies at x
                // = 6 + 24 + 6 + 3 = 39 and y = 6 + 6 + 3 = 15.
                int dark = image.getRGB(6 + d * 24 + i % 3 * 6 + 3, 6 + i / 3 * 6 + 3) & 0xff;
                dots.append(dark < 0x80 ? '1' : '0');
            }
            // The place of the dot string in DIGITS, divided by 16, is the digit.
            code.append(DIGITS.indexOf(dots.toString()) / 16);
        }
        return code.toString();
    }
}
