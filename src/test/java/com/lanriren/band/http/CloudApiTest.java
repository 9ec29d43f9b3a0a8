/*
 * Drives the app's OkHttpUtils calls and HeyHealthApiImpl against the shared CloudServer, and
 * checks status codes and parsed bodies rather than screens. Each test makes new accounts with
 * newPhone. signUp asks for a verification code, reads it from the server's outbox, registers, and
 * then logs in through login, which records the user in AppConfig. Every request goes through
 * await, which turns OkHttp's asynchronous Callback into a blocking Reply. The root URL property
 * is set once per class, and the app's static activity stack is cleared before each test.
 */
package com.lanriren.band.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanriren.band.common.AppConfig;
import com.lanriren.band.common.AppManager;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.db.bean.HeartRate;
import com.lanriren.band.db.bean.UserInfo;
import com.lanriren.band.ui.api.HeyHealthApi;
import com.lanriren.band.ui.api.impl.HeyHealthApiImpl;
import com.lanriren.band.utils.MD5Util;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CloudServer;

/** Account, heart-rate and friend jobs through the app's own OkHttpUtils, against the cloud API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {

    /**
     * Counter behind newPhone, shared by all tests of the class so each account number is new
     * within a run; the first number drawn is 1001.
     */
    private static final AtomicInteger sPhones = new AtomicInteger(1000);
    private static CloudServer sServer;

    /**
     * Lets a lambda or method reference that takes an OkHttp Callback, such as
     * OkHttpUtils::updateInfo, be passed to await.
     */
    private interface Send {
        void to(Callback callback) throws Exception;
    }

    /**
     * A finished response, with the body read to a string inside onResponse so the test thread
     * only receives plain values.
     */
    private static final class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    @BeforeClass
    public static void pointAppAtServer() throws IOException {
        // Runs before the application starts, so URLs.ROOT_URL is built from it.
        sServer = CloudServer.shared();
        System.setProperty("band.rootUrl", sServer.url());
    }

    @Before
    public void forgetScreensOfEarlierTests() {
        // The activity stack is static: screens left by earlier test classes would turn a 401 into
        // the logout popup instead of the callback.
        AppManager.getAppManager().finishAllActivity();
    }

    @Test
    public void registerUpdateProfileAndSyncHeartRatesBack() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        AppConfig.setNickName("Ann");
        // Sent with a fractional part; the login below expects 171 back, so the fraction is
        // dropped on the way.
        AppConfig.setHeight("171.4");
        AppConfig.setWeight("60500");
        AppConfig.setGender(1);
        AppConfig.setBirthday("1990-02-03");
        assertEquals(200, await(OkHttpUtils::updateInfo).code);
        UserInfo again = login(phone, "secret1");
        assertEquals("Ann", again.getNickname());
        assertEquals("171", again.getHeight());
        assertEquals("60500", again.getWeight());

        // Two samples 60000 ms apart, both marked unsynced; the sync below must return them marked
        // as synced.
        long t0 = 1700000000000L;
        List<HeartRate> rates = Arrays.asList(new HeartRate(null, "band", "AA:BB", t0, 72, false),
                new HeartRate(null, "band", "AA:BB", t0 + 60000, 80, false));
        assertEquals(200, await(cb -> OkHttpUtils.uploadHeartRateList(rates, 0, cb)).code);

        // One entry per listener call: a failure adds an empty array and a success adds the pair
        // of list and last id, so the length check tells them apart.
        BlockingQueue<Object[]> synced = new LinkedBlockingQueue<>();
        new HeyHealthApiImpl().syncHeartRate(0, 50, new HeyHealthApi.HeartRateListener() {
            @Override
            public void onLoadHeartRateFailed() {
                synced.add(new Object[0]);
            }

            @Override
            public void onLoadHeartRateSuccess(List<HeartRate> dataList, long lastSyncId) {
                synced.add(new Object[]{dataList, lastSyncId});
            }
        });
        // The listener is called on another thread; this waits at most 15 seconds for it.
        Object[] result = synced.poll(15, TimeUnit.SECONDS);
        assertNotNull("no sync reply", result);
        assertEquals(2, result.length);
        @SuppressWarnings("unchecked")
        List<HeartRate> back = (List<HeartRate>) result[0];
        assertEquals(2, back.size());
        assertEquals(t0 + 60000, back.get(1).getTime());
        assertEquals(80, back.get(1).getValue());
        assertTrue(back.get(1).getIsSync());
        long lastId = (long) result[1];
        // Asking again from the returned last id with the same count must give an empty JSON
        // array, so that id covers both uploaded samples.
        assertEquals("[]", await(cb -> OkHttpUtils.syncHeartRateData(lastId, 50, cb)).body);
    }

    @Test
    public void friendRequestAcceptedBySecondUser() throws Exception {
        String annPhone = newPhone();
        String bobPhone = newPhone();
        UserInfo ann = signUp(annPhone, "ann-pw");
        UserInfo bob = signUp(bobPhone, "bob-pw");
        // Bob signed up last, so the session is his, and this call sends a friend request from Bob
        // to Ann's user id.
        assertEquals(200, await(cb -> OkHttpUtils.addUser("", String.valueOf(ann.getUserId()), "", "", cb)).code);

        // Logging in again switches the session to Ann. The pending request must list exactly Bob,
        // and after acceptance Ann's friend list starts with him.
        login(annPhone, "ann-pw");
        List<Friend> asking = ParamJson.paramAcceptFriends(await(OkHttpUtils::getRequestFriends).body);
        assertEquals(1, asking.size());
        assertEquals(bob.getUserId(), asking.get(0).getId());
        assertEquals(200, await(cb -> OkHttpUtils.acceptFriend(bob.getUserId(), true, cb)).code);
        assertEquals(bob.getUserId(), ParamJson.paramFriends(await(OkHttpUtils::getMyFriends).body).get(0).getId());

        // The friendship must show from Bob's side too.
        login(bobPhone, "bob-pw");
        List<Friend> bobsFriends = ParamJson.paramFriends(await(OkHttpUtils::getMyFriends).body);
        assertEquals(1, bobsFriends.size());
        assertEquals(ann.getUserId(), bobsFriends.get(0).getId());
    }

    @Test
    public void sessionOutlivesCookieStoreInstancesAndBadCredentialsAreRejected() throws Exception {
        String phone = newPhone();
        signUp(phone, "right");
        // Every post builds a new PersistentCookieStore, so the login cookie must come back from its prefs.
        assertEquals(200, await(OkHttpUtils::getMyFriends).code);
        // Clearing the stored cookies drops the session, so the same call now gets 401.
        new PersistentCookieStore(RuntimeEnvironment.getApplication()).removeAll();
        assertEquals(401, await(OkHttpUtils::getMyFriends).code);

        // Not 401: OkHttpCallback turns a 401 into a forced logout instead of showing the message.
        Reply wrong = await(cb -> OkHttpUtils.login(phone, "", MD5Util.MD5("wrong"), cb));
        assertEquals(400, wrong.code);
        assertTrue(new JSONObject(wrong.body).has("message"));
        // A new number with a code that was never sent must also be refused with 400.
        assertEquals(400, await(cb -> OkHttpUtils.register(newPhone(), "", MD5Util.MD5("x"), "000000", cb)).code);
    }

    /**
     * Seven fixed digits plus the counter, which has four digits while it stays below 10000,
     * giving eleven-digit numbers.
     */
    private static String newPhone() {
        return "1380000" + sPhones.incrementAndGet();
    }

    /** Registers with the code the server "sent", then signs in as LoginActivity does. */
    private static UserInfo signUp(String phone, String password) throws Exception {
        assertEquals(200, await(cb -> OkHttpUtils.sendVerifyCode(phone, cb)).code);
        String code = null;
        for (String message : sServer.outbox()) {
            // Matches messages addressed to this phone that end in six digits. The loop keeps the
            // last match, so the newest code wins if several were sent.
            Matcher m = Pattern.compile("^" + phone + ": .*?(\\d{6})$").matcher(message);
            code = m.find() ? m.group(1) : code;
        }
        // Copied to a variable that is assigned once, so the lambda below may capture it; code
        // itself is reassigned in the loop.
        String sent = code;
        assertEquals(200, await(cb -> OkHttpUtils.register(phone, "", MD5Util.MD5(password), sent, cb)).code);
        return login(phone, password);
    }

    private static UserInfo login(String phone, String password) throws Exception {
        Reply reply = await(cb -> OkHttpUtils.login(phone, "", MD5Util.MD5(password), cb));
        assertEquals(200, reply.code);
        // Parses the JSON user and records it in AppConfig, as the app does after a login.
        UserInfo info = ParamJson.paramJsonUserInfo(reply.body);
        AppConfig.setUserInfo(info);
        return info;
    }

    /** The callback runs on OkHttp's own thread, so the reply is handed over through a queue. */
    private static Reply await(Send send) throws Exception {
        // Receives either the IOException from onFailure or a Reply; whichever arrives first is
        // taken.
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
        // Fails the test after 15 seconds without a reply. A transport failure is rethrown, so the
        // test errors with its cause.
        Object reply = replies.poll(15, TimeUnit.SECONDS);
        assertNotNull("no reply", reply);
        if (reply instanceof IOException) {
            throw (IOException) reply;
        }
        return (Reply) reply;
    }
}
