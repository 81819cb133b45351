package com.solvilix.base.http.cookiestore;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The API's cookies (the signed-in session among them), kept in SharedPreferences across restarts. The API
 * client's OkHttp client sends the matching ones and stores what the server sets.
 */
public class PersistentCookieStore implements CookieJar {
    private static PersistentCookieStore sInstance;

    private final SharedPreferences mPrefs;
    // key: domain|name|path, as a cookie with the same three replaces the old one
    private final Map<String, Cookie> mCookies = new ConcurrentHashMap<>();

    private PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            Cookie cookie = Cookie.parse(new HttpUrl.Builder().scheme("https").host(domain).build(), (String) entry.getValue());
            if (cookie != null) {
                mCookies.put(entry.getKey(), cookie);
            }
        }
    }

    public static synchronized PersistentCookieStore getIntance(Context context) {
        if (sInstance == null) {
            sInstance = new PersistentCookieStore(context.getApplicationContext());
        }
        return sInstance;
    }

    public void add(URI uri, SBCookie sbCookie) {
        Cookie cookie = sbCookie.getCookie();
        String key = cookie.domain() + "|" + cookie.name() + "|" + cookie.path();
        mCookies.put(key, cookie);
        mPrefs.edit().putString(key, cookie.toString()).apply();
    }

    /** Forgets every cookie (the session among them); true when there was any. */
    public synchronized boolean removeAll() {
        boolean had = !mCookies.isEmpty();
        mCookies.clear();
        mPrefs.edit().clear().apply();
        return had;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            add(url.uri(), new SBCookie(cookie));
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : mCookies.values()) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
