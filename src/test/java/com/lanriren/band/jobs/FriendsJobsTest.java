/*
 * Robolectric tests drive the app's friend screens end to end against a local HTTP server, whose
 * URL goes into the "band.rootUrl" system property once before any test runs. Each test makes
 * fresh accounts with signUp, which reads the code from the server's outbox, registers, logs in
 * and uploads a profile. The last login decides which account the later calls and screens act for.
 * A test follows the screens by taking the next started intent and building that activity from it
 * (next and open), and it waits for OkHttp replies with waitFor, which idles the main looper and
 * polls a condition; direct API calls block in await until a 200 body arrives.
 */
package com.lanriren.band.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.StepDetails;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.ui.activity.FriendAddActivity;
import com.lanriren.band.ui.activity.FriendAddReminderActivity;
import com.lanriren.band.ui.activity.FriendCircleActivity;
import com.lanriren.band.ui.activity.FriendHealthInfoActivity;
import com.lanriren.band.ui.activity.FriendHelpActivity;
import com.lanriren.band.ui.activity.FriendInfoActivity;
import com.lanriren.band.ui.activity.FriendRankActivity;
import com.lanriren.band.ui.activity.FriendSettingsActivity;
import com.lanriren.band.ui.activity.FriendSportInfoActivity;
import com.lanriren.band.ui.activity.HanderFriendDialog;
import com.lanriren.band.ui.activity.HanderRequestDialog;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.QueryFriendDialog;
import com.lanriren.band.ui.fragment.MainPersonalFragment;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.MD5Util;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CloudServer;

/** The friend circle, walked through its screens against the cloud API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    /**
     * Counter behind newPhone; it is static and only grows, so every account made in one run gets
     * a distinct phone even though all tests share one server: the first call gives "1375200" +
     * 1001.
     */
    private static final AtomicInteger sPhones = new AtomicInteger(1000);
    /**
     * Set once in pointAppAtServer; signUp and the reminder test read its outbox, which keeps
     * messages from all earlier tests.
     */
    private static CloudServer sServer;

    /** A registered account. */
    static final class User {
        /**
         * Server-assigned user id, taken from the UserInfo that login parses; signUp passes 0 here
         * only until login returns the real one.
         */
        final int id;
        final String phone;

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    /**
     * Runs once for the class, so every test shares one server and the accounts, friendships and
     * messages that earlier tests left on it.
     */
    @BeforeClass
    public static void pointAppAtServer() throws IOException {
        sServer = CloudServer.shared();
        System.setProperty("band.rootUrl", sServer.url());
    }

    @Test
    public void searchByPhoneSendsARequestTheOtherUserSees() throws Exception {
        User ann = signUp("Ann");
        // Bob signs up last, so he is the signed-in user who searches for Ann's phone.
        signUp("Bob");
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        circle.findViewById(R.id.add_layout).performClick();
        FriendAddActivity add = next(circle, FriendAddActivity.class);
        ((EditText) add.findViewById(R.id.key_editor)).setText(ann.phone);
        add.findViewById(R.id.add_action).performClick();
        QueryFriendDialog query = next(add, QueryFriendDialog.class);
        assertEquals("Ann", text(query, R.id.tv_user_name));
        query.findViewById(R.id.bt_add_friend).performClick();
        waitFor(() -> query.findViewById(R.id.rl_success_toast).getVisibility() == View.VISIBLE);
        // The sent list reloads; its row shows the asked user for two seconds.
        ListView sent = add.findViewById(R.id.send_list);
        waitFor(() -> sent.getAdapter().getCount() == 1);
        add.findViewById(R.id.send_tab).performClick();
        sent.performItemClick(null, 0, 0);
        HanderFriendDialog shown = next(add, HanderFriendDialog.class);
        assertEquals("Ann", text(shown, R.id.tv_user_name));
        // Moving the main looper's clock three seconds runs past the two-second display, after
        // which both the shown dialog and the query dialog are expected to be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown.isFinishing() && query.isFinishing());

        // Switching the sign-in to Ann lets a fresh FriendAddActivity load the requests sent to
        // her, where Bob's should be the only row.
        login(ann);
        FriendAddActivity annAdd = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
        ListView asking = annAdd.findViewById(R.id.accept_list);
        waitFor(() -> asking.getAdapter().getCount() == 1);
        assertEquals("Bob", ((Friend) asking.getAdapter().getItem(0)).getName());
    }

    @Test
    public void acceptOneRequestAndRefuseAnotherFromThePersonalTab() throws Exception {
        User ann = signUp("Ann");
        User bob = signUp("Bob");
        askFriend(ann);
        // Carl becomes the signed-in user, so the second askFriend sends Ann a request from him.
        signUp("Carl");
        askFriend(ann);

        login(ann);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getMainActivityIntent(app, 4)).setup().get();
        View personal = null;
        // Keeps the view of the last MainPersonalFragment found; if none is present, personal
        // stays null and the findViewById below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            personal = f instanceof MainPersonalFragment ? f.getView() : personal;
        }
        // The main screen finds the new requests and marks the friends entry.
        View entryMarker = personal.findViewById(R.id.update_toast);
        waitFor(() -> entryMarker.getVisibility() == View.VISIBLE);
        personal.findViewById(R.id.friends_layout).performClick();
        // Uses open rather than next so the controller is kept, letting the test pause and resume
        // the circle later.
        ActivityController<FriendCircleActivity> circle = open(main, FriendCircleActivity.class);
        View marker = circle.get().findViewById(R.id.update_toast);
        assertEquals(View.VISIBLE, marker.getVisibility());

        circle.get().findViewById(R.id.add_layout).performClick();
        FriendAddActivity add = next(circle.get(), FriendAddActivity.class);
        ListView asking = add.findViewById(R.id.accept_list);
        waitFor(() -> asking.getAdapter().getCount() == 2);
        answer(add, asking, "Bob", R.id.btn_ok);
        answer(add, asking, "Carl", R.id.btn_cancel);
        add.finish();
        // Back on the circle: the requests were seen.
        circle.pause().resume();
        assertEquals(View.INVISIBLE, marker.getVisibility());

        // A freshly built circle reloads the friend list from the server, so it reflects the
        // accepted request and not the refused one.
        ListView list = Robolectric.buildActivity(FriendCircleActivity.class).setup().get().findViewById(R.id.friend_list);
        // The header, the one friend and the footer.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Position 1 is the first row after the header, and it must be Bob, whose request was
        // accepted.
        assertEquals(bob.id, ((Friend) list.getAdapter().getItem(1)).getId());
        // Accepting one request and refusing the other leaves no pending request on the server.
        assertEquals("[]", await(OkHttpUtils::getRequestFriends));
    }

    @Test
    public void remarkThenDeleteAFriendFromTheFriendsInfoScreen() throws Exception {
        User ann = signUp("Ann");
        User bob = signUp("Bob");
        // befriend leaves Ann signed in, so the circle lists Bob as her friend.
        befriend(bob, ann);
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        ListView list = circle.findViewById(R.id.friend_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Position 1 skips the header row and opens Bob's health screen.
        list.performItemClick(null, 1, 1);
        FriendHealthInfoActivity health = next(circle, FriendHealthInfoActivity.class);
        rightImage(health).performClick();
        FriendInfoActivity info = next(health, FriendInfoActivity.class);

        info.findViewById(R.id.remark_layout).performClick();
        ((EditText) info.findViewById(R.id.remark_editor)).setText("Coach");
        info.findViewById(R.id.confirm_action).performClick();
        // myFriends asks the server directly, so this checks that the remark was stored, not just
        // shown.
        waitFor(() -> "Coach".equals(myFriends().get(0).getMarkName()));
        // The circle reloads: the row shows the remark.
        waitFor(() -> "Coach".equals(text(list.getAdapter().getView(1, null, list), R.id.friend_remark)));

        // On the info screen the right title image asks to delete the friend; the positive button
        // of the latest alert confirms it.
        rightImage(info).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(info::isFinishing);
        assertEquals(0, myFriends().size());
        // Deleting closes the health screen behind the info screen too, and the circle drops back
        // to just header and footer.
        waitFor(health::isFinishing);
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aRemarkTheServerRefusesIsNotShownAsSaved() throws Exception {
        User ann = signUp("Ann");
        befriend(signUp("Bob"), ann);
        Friend bob = myFriends().get(0);
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        // Opens the info screen straight from a Friend object, skipping the circle list.
        FriendInfoActivity.showFriendInfo(circle, bob);
        FriendInfoActivity info = next(circle, FriendInfoActivity.class);
        // The remark shown before editing, which must still be shown once the server refuses the
        // new one.
        String saved = text(info, R.id.friend_remark);
        // Meanwhile the friendship ends (Ann's other phone), so the server refuses the remark.
        await(cb -> OkHttpUtils.deleteFriend(bob.getId(), cb));

        info.findViewById(R.id.remark_layout).performClick();
        ((EditText) info.findViewById(R.id.remark_editor)).setText("Coach");
        info.findViewById(R.id.confirm_action).performClick();
        // The latest dialog closing is taken as the end of the save attempt.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(saved, text(info, R.id.friend_remark));
    }

    @Test
    public void friendDialogsStartedWithoutAFriendOpenEmpty() {
        // Built with no intent extras, so neither dialog has a friend to show and both name fields
        // stay empty.
        HanderFriendDialog shown = Robolectric.buildActivity(HanderFriendDialog.class).setup().get();
        assertEquals("", text(shown, R.id.tv_user_name));
        HanderRequestDialog asked = Robolectric.buildActivity(HanderRequestDialog.class).setup().get();
        assertEquals("", text(asked, R.id.tv_user_name));
    }

    @Test
    public void rankOpensTheLeadersSportInfoAndTheCircleOpensHisHealthInfo() throws Exception {
        User ann = signUp("Ann");
        // Bob signs up last, so the steps and heart rates below are uploaded as his.
        User bob = signUp("Bob");
        String today = DateUtils.getDaysAgoDate(0);
        // The step count the sport screen later shows is expected to equal 3000 + 2000.
        StepDetails steps = new StepDetails(null, "band", "AA:BB", today, 60, 1800, "8,9", "3000,2000", "2000,1500", "90000,60000", false);
        assertEquals("{\"result\":true}", await(cb -> OkHttpUtils.uploadStepSeveralDays(Arrays.asList(steps), cb)));
        // Nine o'clock today in the local time zone as epoch milliseconds, so both readings fall
        // within today.
        long nine = LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Two readings a minute apart: the health screen should show their average (70 + 80) / 2 =
        // 75, highest 80 and lowest 70.
        List<HeartRate> rates = Arrays.asList(new HeartRate(null, "band", "AA:BB", nine, 70, false),
                new HeartRate(null, "band", "AA:BB", nine + 60000, 80, false));
        await(cb -> OkHttpUtils.uploadHeartRateList(rates, 0, cb));
        // Leaves Ann signed in, so the rank lists her and her friend Bob.
        befriend(bob, ann);

        FriendRankActivity rank = Robolectric.buildActivity(FriendRankActivity.class).setup().get();
        ListView ranks = rank.findViewById(R.id.rank_list);
        // Ann herself ranks below Bob's 5000 steps.
        waitFor(() -> ranks.getAdapter().getCount() == 2);
        // Position 0 is the leader, Bob, whose sport screen opens.
        ranks.performItemClick(null, 0, 0);
        FriendSportInfoActivity sport = next(rank, FriendSportInfoActivity.class);
        waitFor(() -> "5000".equals(text(sport, R.id.step_count)));
        assertEquals("30", text(sport, R.id.time_count));

        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        ListView list = circle.findViewById(R.id.friend_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        FriendHealthInfoActivity health = next(circle, FriendHealthInfoActivity.class);
        waitFor(() -> "75".equals(text(health, R.id.average_rate)));
        assertEquals("80", text(health, R.id.highest_rate));
        assertEquals("70", text(health, R.id.lowest_rate));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void reminderContactGetsTheMaxRateAlert() throws Exception {
        User ann = signUp("Ann");
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        circle.findViewById(R.id.friend_care).performClick();
        FriendSettingsActivity settings = next(circle, FriendSettingsActivity.class);
        // The settings screen loads its rate value from the server before the test goes on.
        waitFor(() -> "120".equals(text(settings, R.id.rate_value)));

        settings.findViewById(R.id.add_action).performClick();
        FriendAddReminderActivity reminder = next(settings, FriendAddReminderActivity.class);
        // Picks the second relation button; its label, index 1 of relation_label_array, is
        // expected as the saved contact's name.
        reminder.findViewById(R.id.relation_2).performClick();
        String contact = newPhone();
        ((EditText) reminder.findViewById(R.id.relation_phone)).setText(contact);
        reminder.findViewById(R.id.save_action).performClick();
        waitFor(reminder::isFinishing);
        String relation = settings.getResources().getStringArray(R.array.relation_label_array)[1];
        waitFor(() -> settings.findViewById(R.id.friend_one).getVisibility() == View.VISIBLE);
        assertEquals(relation, text(settings, R.id.name_one));
        assertEquals(contact, text(settings, R.id.phone_one));

        // The switch is saved asynchronously; waitFor polls AppConfig until it reports the
        // reminder as on.
        settings.findViewById(R.id.reminder_switch).performClick();
        waitFor(AppConfig::getReminderRateState);
        // A single reading of 130, above the 120 shown as the rate value, uploaded now so it
        // counts as current.
        await(cb -> OkHttpUtils.uploadHeartRateList(Arrays.asList(
                new HeartRate(null, "band", "AA:BB", System.currentTimeMillis(), 130, false)), 0, cb));
        // The server's outbox should hold a message addressed to the contact's phone that quotes
        // the reading.
        assertTrue(sServer.outbox().stream().anyMatch(m -> m.startsWith(contact + ": ") && m.contains("130")));

        settings.findViewById(R.id.more_detail).performClick();
        next(settings, FriendHelpActivity.class);
    }

    @Test
    public void searchAndRequestErrorsAreShownAndTheRequestScreenStays() throws Exception {
        User ann = signUp("Ann");
        // befriend leaves Dan signed in and already a friend of Ann, so asking Ann again is
        // refused.
        befriend(ann, signUp("Dan"));
        FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
        // An empty key is checked on the screen, so the toast appears at once without a reply to
        // wait for.
        add.findViewById(R.id.add_action).performClick();
        assertEquals(add.getString(R.string.query_by_condition), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.key_editor)).setText("nobody-here");
        // An unknown key goes to the server, so the toast is waited for.
        add.findViewById(R.id.add_action).performClick();
        waitFor(() -> add.getString(R.string.unaviable_user).equals(ShadowToast.getTextOfLatestToast()));

        // Asking a friend again: the server refuses, its message is shown and the screen stays.
        ((EditText) add.findViewById(R.id.key_editor)).setText(ann.phone);
        add.findViewById(R.id.add_action).performClick();
        QueryFriendDialog query = next(add, QueryFriendDialog.class);
        // The refusal's message from the server is toasted as is, and the dialog stays open
        // without the success view.
        query.findViewById(R.id.bt_add_friend).performClick();
        waitFor(() -> "already friends".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, query.findViewById(R.id.rl_success_toast).getVisibility());
        assertFalse(query.isFinishing());
    }

    @Test
    public void reminderContactIsCheckedBeforeSavingAndNothingLoadsOffline() throws Exception {
        signUp("Eve");
        FriendAddReminderActivity reminder = Robolectric.buildActivity(FriendAddReminderActivity.class).setup().get();
        // With this relation chosen and no name typed, saving is refused with the
        // please_input_relation toast.
        reminder.findViewById(R.id.relation_8).performClick();
        ((EditText) reminder.findViewById(R.id.relation_phone)).setText(newPhone());
        reminder.findViewById(R.id.save_action).performClick();
        assertEquals(reminder.getString(R.string.please_input_relation), ShadowToast.getTextOfLatestToast());
        ((EditText) reminder.findViewById(R.id.relation_name)).setText("Coach");
        ((EditText) reminder.findViewById(R.id.relation_phone)).setText("12345");
        reminder.findViewById(R.id.save_action).performClick();
        assertEquals(reminder.getString(R.string.incorrect_phone_format), ShadowToast.getTextOfLatestToast());
        // Neither attempt reached the server: the reminder list is still empty.
        assertEquals("[]", await(OkHttpUtils::getReminderFriends));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the circle should toast net_timeout_toast after one
        // idle instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        idle();
        assertEquals(circle.getString(R.string.net_timeout_toast), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the request a row of the accept list shows, and answers it with the given button. */
    private static void answer(FriendAddActivity add, ListView asking, String name, int button) throws Exception {
        // Rows are matched by name because the order of requests is not assumed; a missing name
        // ends in an AssertionError.
        for (int i = 0; i < asking.getAdapter().getCount(); i++) {
            if (name.equals(((Friend) asking.getAdapter().getItem(i)).getName())) {
                asking.performItemClick(null, i, i);
                HanderRequestDialog dialog = next(add, HanderRequestDialog.class);
                // The button chosen decides the answer; the dialog must finish before the next row
                // is handled.
                dialog.findViewById(button).performClick();
                waitFor(dialog::isFinishing);
                return;
            }
        }
        throw new AssertionError("no request from " + name);
    }

    private static View rightImage(Activity activity) {
        // The title bar's children: left image, title, right image, right text.
        return ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(2);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Row overload, for views an adapter makes that are not part of any activity's layout.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for the screen to open another and shows that one. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return open(from, type).get();
    }

    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
        // One-element array so the lambda can hand the intent out; getNextStartedActivity removes
        // it, so each started intent is taken once.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Building from the started intent passes its extras to the new activity; setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; replies come on OkHttp's threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idle, check and 20 ms sleep, roughly ten seconds, because OkHttp
        // replies arrive on other threads and post to the main looper; a condition already true
        // returns before any sleep.
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static String newPhone() {
        // Appends the counter to a fixed prefix, e.g. 1001 gives "13752001001".
        return "1375200" + sPhones.incrementAndGet();
    }

    /** Registers with the code the server "sent", signs in, and sets the nickname as the profile screen does. */
    static User signUp(String nickname) throws Exception {
        String phone = newPhone();
        await(cb -> OkHttpUtils.sendVerifyCode(phone, cb));
        String code = null;
        // Scans the whole shared outbox and keeps the last message for this phone ending in six
        // digits; with no match, code stays null and register's await fails.
        for (String message : CloudServer.shared().outbox()) {
            Matcher m = Pattern.compile("^" + phone + ": .*?(\\d{6})$").matcher(message);
            code = m.find() ? m.group(1) : code;
        }
        // Effectively final copy so the lambda below can use it.
        String sent = code;
        // The password sent is MD5 of the phone, the same value login sends, so the account can
        // sign in without storing a password.
        await(cb -> OkHttpUtils.register(phone, "", MD5Util.MD5(phone), sent, cb));
        User user = login(new User(0, phone));
        AppConfig.setNickName(nickname);
        AppConfig.setHeight("170");
        AppConfig.setWeight("60000");
        AppConfig.setBirthday("1990-01-01");
        // updateInfo takes no profile arguments, so it runs only after the AppConfig values above
        // are set.
        await(OkHttpUtils::updateInfo);
        return user;
    }

    /** Signs in and keeps the state LoginActivity keeps. */
    static User login(User user) throws Exception {
        // Fails inside await unless the server answers 200; the reply body is parsed into the
        // UserInfo kept in AppConfig.
        UserInfo info = ParamJson.paramJsonUserInfo(await(cb -> OkHttpUtils.login(user.phone, "", MD5Util.MD5(user.phone), cb)));
        AppConfig.setLoginHistory(true);
        AppConfig.setCookiesLogin(true);
        AppConfig.setUserInfo(info);
        // Returns a new User carrying the id the server gave, since the User passed in may hold
        // the placeholder 0.
        return new User(info.getUserId(), user.phone);
    }

    /** The signed-in user asks the given one to be friends. */
    private static void askFriend(User to) throws Exception {
        // Only the target's id is filled in; the request goes out as whoever is signed in.
        await(cb -> OkHttpUtils.addUser("", String.valueOf(to.id), "", "", cb));
    }

    /** Makes two users friends, and leaves the second one signed in. */
    private static void befriend(User from, User to) throws Exception {
        login(from);
        askFriend(to);
        login(to);
        // The second user, now signed in, accepts the first one's request.
        await(cb -> OkHttpUtils.acceptFriend(from.id, true, cb));
    }

    private static List<Friend> myFriends() {
        // Checked exceptions are wrapped in AssertionError so the call can sit inside the
        // BooleanSupplier lambdas waitFor takes.
        try {
            return ParamJson.paramFriends(await(OkHttpUtils::getMyFriends));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like a callback consumer but allowed to throw, so OkHttpUtils method references such as
     * getMyFriends fit directly.
     */
    interface Send {
        void to(Callback callback) throws Exception;
    }

    /** Sends a call through the app's OkHttpUtils and returns the body of its 200 reply. */
    static String await(Send send) throws Exception {
        // The queue hands the single reply from the OkHttp callback thread to the waiting test
        // thread.
        BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
        send.to(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                replies.add(e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                replies.add(response.code() + " " + response.body().string());
            }
        });
        // Waits at most 15 seconds; a network failure arrives as the IOException and fails the
        // status check below.
        Object reply = replies.poll(15, TimeUnit.SECONDS);
        assertNotNull("no reply", reply);
        assertTrue(String.valueOf(reply), reply instanceof String && ((String) reply).startsWith("200 "));
        // Strips the "200 " prefix, e.g. "200 []" returns "[]".
        return ((String) reply).substring(4);
    }
}
