/*
 * Implements java.net.CookieStore with an in-memory map mirrored to SharedPreferences, where each
 * cookie is stored as a JSON string. The constructor loads every saved entry and drops any that
 * fail to decode or have expired. add, remove and removeAll then change the map and the
 * preferences together, so the two stay in step. Lookups scan the whole map and skip expired
 * cookies without deleting them. Every public method is synchronized on the store.
 */
package com.lanriren.band.http;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 保存在 SharedPreferences 中的 Cookie，登录会话在每次请求新建的实例之间保持。
 * Each cookie is kept under "host|name", where host is the host of the URI that set it. Session
 * cookies (no max-age) are kept too, until removeAll.
 */
public class PersistentCookieStore implements CookieStore {

    /**
     * Name of the preferences file; its keys are the same host|name keys as the map.
     */
    private static final String COOKIE_PREFS = "cookie_store";

    private final SharedPreferences mCookiePrefs;
    /**
     * Keyed by host|name, so a second cookie with the same name from the same host replaces the
     * first.
     */
    private final Map<String, HttpCookie> mCookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        mCookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mCookiePrefs.getAll().entrySet()) {
            HttpCookie cookie = decode(String.valueOf(entry.getValue()));
            // An entry that is not valid JSON or lacks a name decodes to null and is deleted along
            // with expired ones.
            if (cookie == null || cookie.hasExpired()) {
                mCookiePrefs.edit().remove(entry.getKey()).apply();
                continue;
            }
            mCookies.put(entry.getKey(), cookie);
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // The request host takes precedence over the cookie's Domain attribute; the domain is used
        // only when the URI gives no host.
        String host = uri != null && uri.getHost() != null ? uri.getHost() : cookie.getDomain();
        String key = host + "|" + cookie.getName();
        // An already expired cookie, such as one sent with max-age 0, deletes any cookie stored
        // under the same key instead of being saved.
        if (cookie.hasExpired()) {
            mCookies.remove(key);
            mCookiePrefs.edit().remove(key).apply();
            return;
        }
        mCookies.put(key, cookie);
        mCookiePrefs.edit().putString(key, encode(cookie)).apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        String host = uri.getHost();
        for (Map.Entry<String, HttpCookie> entry : mCookies.entrySet()) {
            HttpCookie cookie = entry.getValue();
            if (cookie.hasExpired()) {
                continue;
            }
            // A cookie matches when this exact host set it, compared case-insensitively, or when
            // its Domain attribute domain-matches the host, so a cookie for a parent domain also
            // reaches its subdomains.
            if (hostOf(entry.getKey()).equalsIgnoreCase(host)
                    || (cookie.getDomain() != null && HttpCookie.domainMatches(cookie.getDomain(), host))) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        for (HttpCookie cookie : mCookies.values()) {
            if (!cookie.hasExpired()) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (String key : mCookies.keySet()) {
            // Each distinct host becomes one http URI; keys hold no scheme, so http is fixed.
            URI uri = URI.create("http://" + hostOf(key));
            if (!result.contains(uri)) {
                result.add(uri);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = false;
        Iterator<Map.Entry<String, HttpCookie>> it = mCookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, HttpCookie> entry = it.next();
            // Removes every entry equal to the cookie by HttpCookie.equals; a null uri matches any
            // host, otherwise only keys for the uri's host.
            if (entry.getValue().equals(cookie)
                    && (uri == null || hostOf(entry.getKey()).equalsIgnoreCase(uri.getHost()))) {
                it.remove();
                mCookiePrefs.edit().remove(entry.getKey()).apply();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * 清除所有 Cookie（退出登录）
     */
    @Override
    public synchronized boolean removeAll() {
        // Reports whether anything was held before clearing, as CookieStore.removeAll requires.
        boolean hadCookies = !mCookies.isEmpty();
        mCookies.clear();
        mCookiePrefs.edit().clear().apply();
        return hadCookies;
    }

    private static String hostOf(String key) {
        // Keys contain '|' as add builds them, so the host is everything before the first bar.
        return key.substring(0, key.indexOf('|'));
    }

    /**
     * The expiry is stored as an absolute time, -1 for a session cookie, so the remaining max-age
     * can be restored on load.
     */
    private static String encode(HttpCookie cookie) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            json.put("secure", cookie.getSecure());
            json.put("httpOnly", cookie.isHttpOnly());
            json.put("version", cookie.getVersion());
            // Example: a max-age of 3600 saved at time T ms gives an expiry of T + 3,600,000,
            // which decode turns back into the seconds left at load time.
            json.put("expiry", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static HttpCookie decode(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Only a missing name throws here, since the other fields are read optionally; any
            // exception makes decode return null.
            HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value"));
            if (json.has("domain")) cookie.setDomain(json.getString("domain"));
            if (json.has("path")) cookie.setPath(json.getString("path"));
            cookie.setSecure(json.optBoolean("secure"));
            cookie.setHttpOnly(json.optBoolean("httpOnly"));
            cookie.setVersion(json.optInt("version"));
            long expiry = json.optLong("expiry", -1);
            // Example: an expiry 90,500 ms ahead restores max-age 90, because integer division
            // drops the part-second.
            cookie.setMaxAge(expiry < 0 ? -1 : (expiry - System.currentTimeMillis()) / 1000);
            return cookie;
        } catch (Exception e) {
            return null;
        }
    }
}
