/*
 * Drives the headline and service web tabs of MainActivity against the shared CloudServer stub.
 * Each test signs up a user through FriendsJobsTest, builds the activity on one tab, finds that
 * tab's WebView shadow with page(), then plays the page's side with toApp(). toApp() calls the
 * bridge's dispatchMessage on its own thread, idles the main looper and reads the app's reply from
 * the last loaded javascript: URL through sent(). Replies are noticed only as a change of that
 * URL, so each step must run after the previous one has been answered.
 */
package com.lanriren.band.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.SharedActivity;
import com.lanriren.band.ui.fragment.MainDoctorFragment;
import com.lanriren.band.ui.fragment.MainInfoFragment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.CloudServer;

/**
 * The info (headline) and doctor (service) tabs of the main screen. Robolectric runs no
 * JavaScript, so each test plays the page's part: it calls the "androidWeb" bridge as the page's
 * script does, off the UI thread, and reads what the app sends back to wApp.dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WebTabsJobsTest {

    /**
     * Prefix of every app-to-page message; sent() expects the URL to be this prefix, then the
     * JSON, then a single closing parenthesis.
     */
    private static final String TO_PAGE = "javascript:wApp.dispatcher(";

    @BeforeClass
    public static void pointAppAtServer() throws Exception {
        // Runs once before any activity is built, so code reading the band.rootUrl system property
        // reaches the stub server.
        System.setProperty("band.rootUrl", CloudServer.shared().url());
    }

    @Test
    public void infoTabAnswersTheHeadlinePageOpensADetailAndSharesIt() throws Exception {
        FriendsJobsTest.User me = FriendsJobsTest.signUp("Ann");
        Application app = RuntimeEnvironment.getApplication();
        // With 1 here, page() then finds a MainInfoFragment on the screen; the doctor test passes
        // 2 and finds MainDoctorFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getMainActivityIntent(app, 1)).setup().get();
        ShadowWebView page = page(main, MainInfoFragment.class);
        assertEquals("file:///android_asset/webapp/headline/index.html", page.getLastLoadedUrl());

        // The page's init request is answered with a message whose request_id is ready, carrying
        // app name, user, token and font style.
        JSONObject ready = toApp(page, "{\"request_id\":\"init\"}");
        assertEquals("ready", ready.getString("request_id"));
        JSONObject data = ready.getJSONObject("data");
        assertEquals("headline", data.getString("app_name"));
        assertEquals(me.id, data.getJSONObject("user_info").getInt("user_id"));
        assertFalse(data.getString("token").isEmpty());
        assertEquals("font-standard", data.getJSONObject("font_style").getString("font_size"));

        // A detail page: back goes to the page, until the page says it is at its exit point.
        toApp(page, "{\"request_id\":\"fullscreen\"}");
        // In fullscreen the back press is forwarded to the page as a go_back message and the
        // activity stays open.
        main.onBackPressed();
        FriendsJobsTest.idle();
        assertEquals("go_back", new JSONObject(sent(page)).getString("request_id"));
        assertFalse(main.isFinishing());
        // is_exit true hands back control to the activity, which is why the later back press
        // finishes it.
        toApp(page, "{\"request_id\":\"go_back\",\"data\":{\"is_exit\":true}}");

        toApp(page, "{\"request_id\":\"share_action\",\"id\":\"7\",\"title\":\"Headline 7\",\"digest_content\":\"Sleep well\",\"url\":\"file:///a\"}");
        SharedActivity share = FriendsJobsTest.next(main, SharedActivity.class);
        assertEquals("Headline 7", ((TextView) share.findViewById(R.id.share_title)).getText().toString());
        share.findViewById(R.id.favorite).performClick();
        // Polls until the latest toast is the favourite-success text; then the stub server must
        // hold id 7, taken from the share_action message.
        FriendsJobsTest.waitFor(() -> share.getString(R.string.favorite_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList(7), CloudServer.shared().favourites(me.id));
        // The page reported its exit point earlier, so back now finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void doctorTabAnswersTheServicePageAndItsSignInAsksToLogInAgain() throws Exception {
        FriendsJobsTest.User me = FriendsJobsTest.signUp("Bob");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getMainActivityIntent(app, 2)).setup().get();
        ShadowWebView page = page(main, MainDoctorFragment.class);
        assertEquals("file:///android_asset/webapp/service/index.html", page.getLastLoadedUrl());

        JSONObject data = toApp(page, "{\"request_id\":\"init\"}").getJSONObject("data");
        assertEquals("service", data.getString("app_name"));
        assertEquals(me.id, data.getJSONObject("user_info").getInt("user_id"));

        toApp(page, "{\"request_id\":\"login\"}");
        // Advances the main looper three seconds of simulated time so work the app posted with a
        // delay after login gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(AppConfig.getCookiesLogin());
        Intent started;
        // Skips any other started activities until a LoginActivity; if the queue runs empty first,
        // the assertion fails with "no log-in screen".
        do {
            started = shadowOf(app).getNextStartedActivity();
            assertNotNull("no log-in screen", started);
        } while (!LoginActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    /**
     * Returns the shadow of the web_content WebView of the first fragment of the given type; the
     * fragment's view must already exist, which setup() ensures, and no match throws
     * AssertionError.
     */
    private static ShadowWebView page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return shadowOf((WebView) f.getView().findViewById(R.id.web_content));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** What the app last sent to the page's wApp.dispatcher. */
    private static String sent(ShadowWebView page) {
        String url = page.getLastLoadedUrl();
        assertTrue(url, url.startsWith(TO_PAGE));
        // For example "javascript:wApp.dispatcher({"request_id":"ready"})" yields
        // {"request_id":"ready"}: the prefix is cut off and the last character dropped.
        return url.substring(TO_PAGE.length(), url.length() - 1);
    }

    /**
     * The page's androidWeb.dispatchMessage(json), called on a bridge thread as WebView does;
     * returns the app's answer if it sent one.
     */
    private static JSONObject toApp(ShadowWebView page, String json) throws Exception {
        Object bridge = page.getJavascriptInterface("androidWeb");
        Method dispatch = bridge.getClass().getMethod("dispatchMessage", String.class);
        // WebView exposes to JavaScript only methods carrying this annotation, so the page could
        // not call dispatchMessage without it.
        assertNotNull(dispatch.getAnnotation(JavascriptInterface.class));
        // Kept so a reply is detected by the last loaded URL changing; a reply identical to the
        // previous URL would read as no reply.
        String before = page.getLastLoadedUrl();
        Thread thread = new Thread(() -> {
            try {
                dispatch.invoke(bridge, json);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, "JavaBridge");
        thread.start();
        // Joining before idling makes sure anything the bridge call posted to the main looper is
        // queued before idle() runs it.
        thread.join();
        FriendsJobsTest.idle();
        String after = page.getLastLoadedUrl();
        // null when the app loaded nothing new, for messages such as fullscreen that get no
        // answer.
        return after.equals(before) ? null : new JSONObject(sent(page));
    }
}
