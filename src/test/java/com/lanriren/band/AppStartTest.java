/*
 * Drives the app from an icon tap through sign-up and login, asserting which activity each step
 * opens. Control flows launch, then show, then next: show builds and sets up the activity from its
 * intent, answers a permission request and advances time, and next keeps ticking until the
 * activity starts another. run is the shared tick: it feeds requested services, idles the main
 * looper and plays the launcher page's messages by watching the WebView's last loaded URL.
 * mLastUrl and mPageShows carry page state between ticks, and mServices keeps one instance per
 * service class for the whole test.
 */
package com.lanriren.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.IntroductionActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.nble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.CloudServer;

/**
 * The program's start as a phone runs it, Robolectric being the host: the cloud API stand-in on loopback, the band
 * stand-in as the radio, MyApplication, then the LAUNCHER activity. This class does the host's part: it runs the
 * clock, starts the services and screens the app asks for, answers the permission request with "allow", and, as
 * Robolectric runs no JavaScript, sends the launcher page's messages (webapp/launcher/index.html: "init" once
 * loaded, "close_launcher" on "close_loader") through its bridge. With -Dband.printScreens=true it prints what
 * each screen reached shows: its texts and the ids of its controls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final String LAUNCHER_PAGE = "file:///android_asset/webapp/launcher/index.html";
    /**
     * Prefix of the javascript: URLs the app loads to hand a JSON message to the page; run strips
     * it and the closing parenthesis to read the message.
     */
    private static final String TO_PAGE = "javascript:wApp.dispatcher(";
    private static CloudServer sServer;

    /**
     * Keyed by class name, so a second start of the same service reuses the created instance and
     * only calls onStartCommand again.
     */
    private final Map<String, Service> mServices = new HashMap<>();
    private int mStartId;
    private String mLastUrl;
    /**
     * What the launcher page would be showing, used by print; null until the launcher page loads
     * and reset whenever a new screen is shown, and page messages are ignored while it is null.
     */
    private String mPageShows;

    @BeforeClass
    public static void startHost() throws IOException {
        // Set before the application starts, so URLs and the BLE manager are built from them.
        sServer = CloudServer.shared();
        // CloudServer.shared() gives one server for the whole run, and its URL becomes the root
        // every request is built from.
        System.setProperty("band.rootUrl", sServer.url());
        System.setProperty(BleOperateManager.PROP_GATT_LINK, "stubs.band.BandStandIn");
    }

    @Test
    public void launcherOpensLoginOnFreshInstallAndMainOnceLoggedIn() throws Exception {
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());

        String phone = "13900001234";
        signUp(phone, "secret1");
        ((EditText) login.findViewById(R.id.account_editor)).setText(phone);
        ((EditText) login.findViewById(R.id.password_editor)).setText("secret1");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(IntroductionActivity.class, next(login).getClass());

        assertEquals(MainActivity.class, launch().getClass());
    }

    /** Taps the app's icon: starts the LAUNCHER activity and returns the screen it opens. */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity the manifest marks as LAUNCHER, so the
        // test follows the manifest rather than naming a class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return next(show(intent));
    }

    /** Runs the clock (and the launcher page) until the screen opens another, and shows that one. */
    private Activity next(Activity from) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        // Up to 300 ticks of 100 ms, 30 seconds of phone time; the started-activity check comes
        // before each tick, so a screen opened during setup is caught at once.
        for (int i = 0; i < 300; i++) {
            Intent started = shadow.getNextStartedActivity();
            if (started != null) {
                return show(started);
            }
            run(from);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
    }

    private Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        mPageShows = null;
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup() runs create, start and resume, so a permission request made in any of those
        // callbacks is recorded here.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            // The system's permission dialog, answered "allow".
            shadowOf(activity).getNextStartedActivity();
            // Permissions are granted on the application before the result callback, so checks the
            // app makes inside that callback see them as held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        for (int i = 0; i < 10; i++) {
            run(activity);
        }
        print(activity);
        return activity;
    }

    /** 100 ms of the phone's time: services started, main thread run, the launcher page's part played. */
    private void run(Activity activity) throws Exception {
        Intent intent;
        // Drains every pending startService; a service seen for the first time is built and
        // created once, and each start gets a new, increasing start id.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!mServices.containsKey(name)) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                mServices.put(name, Robolectric.buildService(type, intent).create().get());
            }
            mServices.get(name).onStartCommand(intent, 0, ++mStartId);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // idleFor only advances the main looper; the real sleep gives background work such as HTTP
        // responses time to finish and post back.
        Thread.sleep(100);
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        // Only a newly loaded URL is acted on, so each page message is handled once even though
        // run is called many times.
        if (url == null || url.equals(mLastUrl)) {
            return;
        }
        mLastUrl = url;
        if (url.equals(LAUNCHER_PAGE)) {
            mPageShows = "Loading...";
            toApp(shadowOf(web), "init");
        } else if (url.startsWith(TO_PAGE) && mPageShows != null) {
            // The URL is TO_PAGE, a JSON object, then ')'; cutting off the prefix and the last
            // character leaves the object.
            JSONObject message = new JSONObject(url.substring(TO_PAGE.length(), url.length() - 1));
            JSONObject data = message.optJSONObject("data");
            // A launcher message with data sets the title and subtitle the page would show;
            // close_loader drops the loading text and sends back close_launcher, as the page does.
            if ("launcher".equals(message.optString("request_id")) && data != null) {
                JSONObject description = data.getJSONObject("description");
                mPageShows = description.optString("title") + " / " + description.optString("sub_title") + " / Loading...";
            } else if ("close_loader".equals(message.optString("request_id"))) {
                mPageShows = mPageShows.replace(" / Loading...", "");
                toApp(shadowOf(web), "close_launcher");
            }
        }
    }

    /** The page's androidWeb.dispatchMessage(JSON.stringify({request_id})), called off the UI thread. */
    private static void toApp(ShadowWebView page, String requestId) throws Exception {
        // The app registers its bridge under the name androidWeb; dispatchMessage must carry
        // @JavascriptInterface, or a real page could not call it.
        Object bridge = page.getJavascriptInterface("androidWeb");
        Method dispatch = bridge.getClass().getMethod("dispatchMessage", String.class);
        assertNotNull(dispatch.getAnnotation(JavascriptInterface.class));
        // The call runs on its own thread named like the WebView bridge thread, so the app's
        // handler runs off the UI thread as on a phone; join makes it finish before run goes on.
        Thread thread = new Thread(() -> {
            try {
                dispatch.invoke(bridge, new JSONObject().put("request_id", requestId).toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
    }

    /**
     * Depth-first search returning the first view of the given type, or null; the view itself is
     * checked before its children.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void print(Activity activity) {
        // Boolean.getBoolean reads a system property, so printing is off unless the JVM is started
        // with the flag set to true.
        if (Boolean.getBoolean("band.printScreens")) {
            StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
            describe(activity.getWindow().getDecorView(), out);
            System.out.println(out);
        }
    }

    /** One line a visible text or control: the control's id in brackets, then what it shows. */
    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An id is shown only for views that have one and can be used: clickable views, text
        // fields and web views.
        String id = view.getId() == View.NO_ID || !(view.isClickable() || view instanceof EditText || view instanceof WebView)
                ? "" : "[" + view.getResources().getResourceEntryName(view.getId()) + "] ";
        CharSequence text = null;
        if (view instanceof TextView) {
            // An empty text field falls back to its hint, so empty inputs still show what they ask
            // for.
            text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
        } else if (view instanceof WebView) {
            text = mPageShows != null ? mPageShows : shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            out.append("  ").append(id).append(text == null ? "" : text).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            describe(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Signs up as the register screen does: asks for a code, reads it from the server's outbox, registers. */
    private static void signUp(String phone, String password) throws Exception {
        assertEquals(200, await(cb -> OkHttpUtils.sendVerifyCode(phone, cb)));
        String code = null;
        // Every outbox message is scanned, and a later match overwrites an earlier one, so the
        // last six-digit code sent to this phone is used.
        for (String message : sServer.outbox()) {
            Matcher m = Pattern.compile("^" + phone + ": .*?(\\d{6})$").matcher(message);
            code = m.find() ? m.group(1) : code;
        }
        String sent = code;
        assertEquals(200, await(cb -> OkHttpUtils.register(phone, "", MD5Util.MD5(password), sent, cb)));
    }

    private interface Send {
        void to(Callback callback) throws Exception;
    }

    private static int await(Send send) throws Exception {
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        send.to(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                codes.add(-1);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                response.body().close();
                codes.add(response.code());
            }
        });
        // Waits up to 15 seconds for either callback; a timeout and a failure both come back as
        // -1, so the caller's check for 200 fails in either case.
        Integer code = codes.poll(15, TimeUnit.SECONDS);
        return code == null ? -1 : code;
    }
}
