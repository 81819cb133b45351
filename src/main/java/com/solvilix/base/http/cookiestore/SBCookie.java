package com.solvilix.base.http.cookiestore;

import okhttp3.Cookie;

/**
 * A cookie to keep in the {@link PersistentCookieStore}.
 */
public class SBCookie {
    private final Cookie mCookie;

    public SBCookie(Cookie cookie) {
        mCookie = cookie;
    }

    public Cookie getCookie() {
        return mCookie;
    }
}
