// Stands in for the vendor's cloud API: the account side of CloudServer (users, verification codes,
// sessions, goals, devices, friends, heart-rate alarm contacts, favourite headlines and push
// messages), kept in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.CloudServer.fail;
import static stubs.server.CloudServer.result;

/**
 * Keeps users, sessions and one-time codes in maps, and routes() registers the handlers, which
 * read fields from the Call and either return JSON or throw fail. Each code is stored as
 * "code:expiry" under "purpose:account" (captchas under "captcha:key"), and consume removes it
 * only when it matches before expiry. Login stores a random token mapped to the user id and sets
 * it as the "sid" cookie, which session() resolves on later calls. A new user's id is the map size
 * plus one, and its goals and alarm are copied from the server's "new-user" data. Friend requests
 * and alarms queue messages on the recipient's push list, which the get call returns and then
 * empties.
 */
final class Accounts {

    /** Login keys of the third-party platforms, and what their is-has-*-user calls send. */
    private static final String[][] THIRD = {
            {"qq", "qq-openid", "/users/is-has-qq-user", "open-id"},
            {"weixin", "weixin-openid", "/users/is-has-weixin-user", "open-id"},
            {"facebook", "facebook-id", "/users/is-has-facebook-user-by-access-token", "access-token"},
            {"twitter", "twitter-id", "/users/is-has-twitter-user", "user-token"},
            {"linkin", "linkin-id", "/users/is-has-linkin-user", "access-token"}};
    private static final String[] INFO = {"nickname", "height", "weight", "sex", "birthday"};
    private static final long CODE_LIFE = 10 * 60 * 1000;

    static final class User {
        int id;
        long registerTime;
        String phone;
        String email;
        String password;
        String avatar;
        final Map<String, String> third = new HashMap<>();
        final JsonObject info = new JsonObject();
        JsonObject goals;
        JsonObject pressureRange;
        JsonObject alarm;
        JsonObject pushToken;
        final Map<String, String> alarmPersons = new LinkedHashMap<>();
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final Set<Integer> friends = new LinkedHashSet<>();
        final Map<Integer, String> remarks = new HashMap<>();
        final Set<Integer> requestsFrom = new LinkedHashSet<>();
        final Set<Integer> favourites = new LinkedHashSet<>();
        final List<JsonObject> push = new ArrayList<>();
    }

    private final CloudServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<Integer, User> mUsers = new LinkedHashMap<>();
    private final Map<String, Integer> mSessions = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();

    Accounts(CloudServer server) {
        mServer = server;
    }

    void routes() {
        mServer.on("/users/send-verify-sms", true, c -> issue("register", c.str("phone"), false));
        mServer.on("/users/send-verify-email", true, c -> issue("register", c.str("email"), false));
        mServer.on("/users/reset-password-sms", true, c -> issue("reset", c.str("phone"), true));
        mServer.on("/users/reset-password-email", true, c -> issue("reset", c.str("email"), true));
        mServer.on("/users/register", true, this::register);
        mServer.on("/users/login", true, this::login);
        mServer.on("/users/reset-password", true, c -> {
            String account = account(c);
            User u = find(account);
            if (u == null || !consume("reset", account, c.str("code"))) {
                throw fail(400, "wrong verification code");
            }
            u.password = required(c, "password");
            return result(true);
        });
        mServer.on("/users/email-register-verifycode-pic", true, c -> {
            String key = token();
            String code = String.format("%04d", mRandom.nextInt(10000));
            mCodes.put("captcha:" + key, code + ":" + (CloudServer.now() + CODE_LIFE));
            System.out.println("[cloud] captcha " + key + " shows " + code);
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("verifycode-url", java.net.URI.create(mServer.url()).getPath() + "/users/verifycode-pic?key=" + key);
            return o;
        });
        mServer.on("/users/register-with-email-verifycode-pic", true, c -> {
            if (!consume("captcha", c.str("key"), c.str("vercode"))) {
                throw fail(400, "wrong verification code");
            }
            return json(create(null, required(c, "email"), required(c, "password")));
        });
        for (String[] t : THIRD) {
            mServer.on(t[2], true, c -> {
                String id = required(c, t[3]);
                JsonObject o = result(byThird(t[0], id) != null);
                JsonObject info = new JsonObject();
                info.addProperty("id", id);
                o.add("thirdpart-user-info", info);
                return o;
            });
        }

        mServer.on("/users/update", c -> {
            for (String k : INFO) {
                if (c.body.has(k)) {
                    c.me().info.add(k, c.body.get(k));
                }
            }
            return json(c.me());
        });
        mServer.on("/users/send-bind-phone-sms", c -> bindCode(c, c.str("phone")));
        mServer.on("/users/send-bind-email-email", c -> bindCode(c, c.str("email")));
        mServer.on("/users/bind-phone", c -> bind(c, c.str("phone"), c.str("sms-verification-code")));
        mServer.on("/users/bind-email", c -> bind(c, c.str("email"), c.str("email-verification-code")));

        mServer.on("/goals/my", c -> c.me().goals);
        mServer.on("/goals/update-goals", c -> {
            for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
                if (!e.getKey().equals("users-id")) {
                    c.me().goals.add(e.getKey(), e.getValue());
                }
            }
            return c.me().goals;
        });
        // An empty reply means the user has set no reference range yet.
        mServer.on("/blood-pressure/get-users-input-reference-bp", c -> c.me().pressureRange);
        mServer.on("/blood-pressure/update-users-input-reference-bp", c -> {
            JsonObject range = new JsonObject();
            for (String k : new String[]{"sbp-from", "sbp-to", "dbp-from", "dbp-to"}) {
                range.addProperty(k, c.num(k, 0));
            }
            c.me().pressureRange = range;
            return range;
        });

        mServer.on("/device/my-devices", c -> CloudServer.array(new ArrayList<>(c.me().devices.values())));
        mServer.on("/device/add-my-device", c -> {
            c.me().devices.put(required(c, "device-id"), c.body.deepCopy());
            return result(true);
        });
        mServer.on("/device/del-my-device", c -> {
            if (c.me().devices.remove(c.str("device-id")) == null) {
                throw fail(404, "device not bound");
            }
            return result(true);
        });
        mServer.on("/device-info/update", c -> {
            JsonObject d = c.me().devices.computeIfAbsent(required(c, "device-id"), k -> new JsonObject());
            for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
                d.add(e.getKey(), e.getValue());
            }
            return d;
        });
        // A plain stand-in for WeChat's device registration: a fixed ticket per band.
        mServer.on("/device/band-weixin-sport", c -> {
            String mac = required(c, "mac-addr").replace(":", "");
            JsonObject o = new JsonObject();
            o.addProperty("wxdeviceid", c.str("device-type") + "_" + mac);
            o.addProperty("qrticket", "wx-sport:" + CloudServer.md5(c.me().id + ":" + mac));
            return o;
        });

        mServer.on("/friend/list", c -> {
            JsonArray out = new JsonArray();
            for (int id : c.me().friends) {
                JsonObject o = new JsonObject();
                o.add("users", json(mUsers.get(id)));
                JsonObject pref = new JsonObject();
                pref.addProperty("remark-name", c.me().remarks.getOrDefault(id, ""));
                o.add("friend-preferences", pref);
                o.addProperty("today-steps", mServer.health.todayStat(id).get("count").getAsInt());
                out.add(o);
            }
            return out;
        });
        mServer.on("/friend/add-request", c -> {
            User to = target(c);
            if (to == null) {
                throw fail(404, "user not found");
            } else if (to == c.me()) {
                throw fail(400, "you cannot add yourself");
            } else if (c.me().friends.contains(to.id)) {
                throw fail(409, "already friends");
            }
            to.requestsFrom.add(c.me().id);
            push(to, "Friend request", name(c.me()) + " wants to add you as a friend");
            return result(true);
        });
        mServer.on("/friend/handle-add-request", c -> {
            User from = mUsers.get((int) c.num("from-users-id", 0));
            if (from == null || !c.me().requestsFrom.remove(from.id)) {
                throw fail(404, "no such friend request");
            }
            if (c.body.has("pass") && c.body.get("pass").getAsBoolean()) {
                c.me().friends.add(from.id);
                from.friends.add(c.me().id);
                from.requestsFrom.remove(c.me().id);
                push(from, "Friend request accepted", name(c.me()) + " accepted your friend request");
            }
            return result(true);
        });
        mServer.on("/friend/list-add-request", c -> {
            JsonArray out = new JsonArray();
            for (int id : c.me().requestsFrom) {
                JsonObject o = new JsonObject();
                o.add("from-user", json(mUsers.get(id)));
                out.add(o);
            }
            return out;
        });
        mServer.on("/friend/list-my-add-request", c -> {
            JsonArray out = new JsonArray();
            for (User u : mUsers.values()) {
                if (u.requestsFrom.contains(c.me().id)) {
                    JsonObject o = new JsonObject();
                    o.add("to-user", json(u));
                    out.add(o);
                }
            }
            return out;
        });
        mServer.on("/friend/delete", c -> {
            User f = friend(c);
            c.me().friends.remove(f.id);
            f.friends.remove(c.me().id);
            c.me().remarks.remove(f.id);
            f.remarks.remove(c.me().id);
            return result(true);
        });
        mServer.on("/friend/set-remark-name", c -> {
            c.me().remarks.put(friend(c).id, c.str("remark-name") == null ? "" : c.str("remark-name"));
            return result(true);
        });
        mServer.on("/friend/query-users", c -> {
            String key = required(c, "keyword").trim().toLowerCase();
            JsonArray out = new JsonArray();
            for (User u : mUsers.values()) {
                String nick = u.info.has("nickname") ? u.info.get("nickname").getAsString().toLowerCase() : "";
                if (u != c.me() && (key.equals(String.valueOf(u.id)) || key.equals(u.phone)
                        || key.equalsIgnoreCase(u.email) || (!key.isEmpty() && nick.contains(key)))) {
                    out.add(json(u));
                }
            }
            return out;
        });
        mServer.on("/friend/step-info", c -> {
            JsonObject o = new JsonObject();
            o.add("today-stat", mServer.health.todayStat(friend(c).id));
            return o;
        });

        mServer.on("/heart-rate-alarm/get-alarm-value", c -> c.me().alarm);
        mServer.on("/heart-rate-alarm/update-alarm-value", c -> {
            c.me().alarm.addProperty("value", c.num("value", 0));
            c.me().alarm.addProperty("is-on", c.body.has("is-on") && c.body.get("is-on").getAsBoolean());
            return c.me().alarm;
        });
        mServer.on("/heart-rate-alarm/list-alarm-person", c -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, String> p : c.me().alarmPersons.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("phone", p.getKey());
                o.addProperty("relationship", p.getValue());
                out.add(o);
            }
            return out;
        });
        mServer.on("/heart-rate-alarm/add-or-update-alarm-person", c -> {
            c.me().alarmPersons.put(required(c, "phone"), c.str("relationship") == null ? "" : c.str("relationship"));
            return result(true);
        });
        mServer.on("/heart-rate-alarm/del-alarm-person", c -> {
            if (c.me().alarmPersons.remove(c.str("phone")) == null) {
                throw fail(404, "no such contact");
            }
            return result(true);
        });

        mServer.on("/familydoctor/headline/add-my-headlinefavorite", c -> {
            c.me().favourites.add(Integer.parseInt(required(c, "headline-id")));
            return result(true);
        });

        mServer.on("/push-notification/upload-token", c -> {
            c.me().pushToken = c.body.deepCopy();
            return result(true);
        });
        mServer.on("/push-notification/get", c -> {
            JsonArray out = CloudServer.array(c.me().push);
            c.me().push.clear();
            return out;
        });
    }

    /** The user a "sid" cookie belongs to, or null. */
    User session(String cookieHeader) {
        if (cookieHeader != null) {
            for (String part : cookieHeader.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sid") && mSessions.containsKey(kv[1])) {
                    return mUsers.get(mSessions.get(kv[1]));
                }
            }
        }
        return null;
    }

    User byId(int id) {
        return mUsers.get(id);
    }

    String captcha(String key) {
        String entry = mCodes.get("captcha:" + key);
        if (entry == null) {
            throw fail(404, "no such captcha");
        }
        return entry.substring(0, entry.indexOf(':'));
    }

    /** Sends a heart-rate alarm to the user's contacts when a committed value reaches the limit. */
    void checkAlarm(User u, int rate, long time) {
        if (!u.alarm.get("is-on").getAsBoolean() || rate < u.alarm.get("value").getAsInt()) {
            return;
        }
        String text = name(u) + "'s heart rate reached " + rate + " bpm at " + java.time.Instant.ofEpochMilli(time);
        for (String phone : u.alarmPersons.keySet()) {
            mServer.send(phone, text);
            User contact = find(phone);
            if (contact != null) {
                push(contact, "Heart rate alarm", text);
            }
        }
    }

    User friend(CloudServer.Call c) {
        User f = mUsers.get((int) c.num("friend-id", 0));
        if (f == null || !c.me().friends.contains(f.id)) {
            throw fail(403, "not your friend");
        }
        return f;
    }

    private JsonObject register(CloudServer.Call c) {
        for (String[] t : THIRD) {
            if (c.body.has(t[1])) {
                String id = required(c, t[1]);
                if (byThird(t[0], id) != null) {
                    throw fail(409, "account already registered");
                }
                User u = create(null, null, null);
                u.third.put(t[0], id);
                return json(u);
            }
        }
        String account = account(c);
        if (find(account) != null) {
            throw fail(409, "account already registered");
        }
        if (!consume("register", account, c.str("code"))) {
            throw fail(400, "wrong verification code");
        }
        return json(create(c.str("phone"), c.str("email"), required(c, "password")));
    }

    private JsonObject login(CloudServer.Call c) {
        User u = null;
        boolean third = false;
        for (String[] t : THIRD) {
            if (c.body.has(t[1])) {
                u = byThird(t[0], required(c, t[1]));
                third = true;
            }
        }
        if (!third) {
            u = find(account(c));
            if (u != null && (u.password == null || !u.password.equalsIgnoreCase(required(c, "password")))) {
                u = null;
            }
        }
        if (u == null) {
            // 400 rather than 401: OkHttpCallback turns a 401 into a forced logout.
            throw fail(400, "wrong account or password");
        }
        String sid = token();
        mSessions.put(sid, u.id);
        c.cookie = "sid=" + sid + "; Path=/; HttpOnly";
        return json(u);
    }

    private JsonObject issue(String purpose, String account, boolean mustExist) {
        if (account == null || account.isEmpty()) {
            throw fail(400, "phone or email is required");
        }
        if (mustExist != (find(account) != null)) {
            throw fail(mustExist ? 404 : 409, mustExist ? "account not registered" : "account already registered");
        }
        code(purpose, account);
        return result(true);
    }

    private JsonObject bindCode(CloudServer.Call c, String account) {
        User owner = find(account);
        if (account == null || account.isEmpty() || (owner != null && owner != c.me())) {
            throw fail(409, "already bound to another account");
        }
        code("bind", account);
        return result(true);
    }

    private JsonObject bind(CloudServer.Call c, String account, String code) {
        if (!consume("bind", account, code)) {
            throw fail(400, "wrong verification code");
        }
        if (account.contains("@")) {
            c.me().email = account;
        } else {
            c.me().phone = account;
        }
        return json(c.me());
    }

    private void code(String purpose, String account) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(purpose + ":" + account, code + ":" + (CloudServer.now() + CODE_LIFE));
        mServer.send(account, "your verification code is " + code);
    }

    private boolean consume(String purpose, String account, String code) {
        String entry = mCodes.get(purpose + ":" + account);
        if (entry == null || code == null || !entry.startsWith(code + ":")
                || Long.parseLong(entry.substring(entry.indexOf(':') + 1)) < CloudServer.now()) {
            return false;
        }
        mCodes.remove(purpose + ":" + account);
        return true;
    }

    private User create(String phone, String email, String password) {
        User u = new User();
        u.id = mUsers.size() + 1;
        u.registerTime = CloudServer.now();
        u.phone = phone;
        u.email = email;
        u.password = password;
        JsonObject fresh = mServer.data.getAsJsonObject("new-user");
        u.goals = fresh.getAsJsonObject("goals").deepCopy();
        u.alarm = fresh.getAsJsonObject("heart-rate-alarm").deepCopy();
        mUsers.put(u.id, u);
        return u;
    }

    /** The user object that login, register and the friend calls return. */
    JsonObject json(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("register-time", u.registerTime);
        if (u.avatar != null) {
            o.addProperty("head-pic-url", u.avatar);
        }
        if (u.phone != null) {
            o.add("phone", one("phone", u.phone));
        }
        if (u.email != null) {
            o.add("email", one("email", u.email));
        }
        if (u.third.containsKey("weixin")) {
            o.add("weixin", one("open-id", u.third.get("weixin")));
        }
        // Left out until the profile is first set, so the app keeps its own defaults.
        if (u.info.size() > 0) {
            o.add("info", u.info.deepCopy());
        }
        return o;
    }

    private static JsonObject one(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private User target(CloudServer.Call c) {
        if (c.body.has("friend-id")) {
            return mUsers.get((int) c.num("friend-id", 0));
        } else if (c.body.has("friend-phone")) {
            return find(c.str("friend-phone"));
        } else if (c.body.has("friend-email")) {
            return find(c.str("friend-email"));
        }
        for (User u : mUsers.values()) {
            if (u.info.has("nickname") && u.info.get("nickname").getAsString().equals(c.str("friendname"))) {
                return u;
            }
        }
        return null;
    }

    private void push(User to, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("path", "app://personal-center/friends");
        to.push.add(m);
    }

    private static String name(User u) {
        if (u.info.has("nickname") && !u.info.get("nickname").getAsString().isEmpty()) {
            return u.info.get("nickname").getAsString();
        }
        return u.phone != null ? u.phone : u.email != null ? u.email : "user " + u.id;
    }

    private User find(String account) {
        for (User u : mUsers.values()) {
            if (account != null && (account.equals(u.phone) || account.equalsIgnoreCase(u.email))) {
                return u;
            }
        }
        return null;
    }

    private User byThird(String platform, String id) {
        for (User u : mUsers.values()) {
            if (id.equals(u.third.get(platform))) {
                return u;
            }
        }
        return null;
    }

    private static String account(CloudServer.Call c) {
        String account = c.str("phone") != null ? c.str("phone") : c.str("email");
        if (account == null || account.isEmpty()) {
            throw fail(400, "phone or email is required");
        }
        return account;
    }

    private static String required(CloudServer.Call c, String key) {
        String v = c.str(key);
        if (v == null || v.isEmpty()) {
            throw fail(400, key + " is required");
        }
        return v;
    }

    private String token() {
        return Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
    }
}
