/*
 * Handles two debug URLs that write a staging_env_enabled cookie into the app's persistent HTTP
 * cookie store for the API's base domain, 1 for add and 0 for remove. Both cases store a cookie;
 * removal is expressed as the value 0, not by deleting it.
 */
package com.solvilix.biz.flutter.webview;

import androidx.annotation.Nullable;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.base.http.cookiestore.SBCookie;
import com.solvilix.biz.web.handler.WebViewListenerAdapter;

import java.net.URI;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import webhost.WebViewHost;

public class FlutterStagingCookieListener extends WebViewListenerAdapter {

    private static final Pattern addCookiePattern = Pattern.compile("^solvilix.native.app://debug/add-staging-cookie$");
    private static final Pattern removeCookiePattern = Pattern.compile("^solvilix.native.app://debug/remove-staging-cookie$");

    protected FlutterStagingCookieListener(WebViewHost host) {
        super(host);
    }

    private void setStagingCookie(boolean enabled) {
        String[] domains = SBClient.BASE_API_URL.split("\\.");
        String domain = domains[domains.length - 2] + "." + domains[domains.length - 1];

        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        String name = "staging_env_enabled";
        String value = enabled ? "1" : "0";

        String urlString = "https://" + domain;
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // The cookie expires one year from now and applies to every path on the domain.
        calendar.add(Calendar.YEAR, 1);
        Date date = calendar.getTime();

        Cookie cookie = new Cookie.Builder()
                .domain(domain)
                .path("/")
                .expiresAt(date.getTime())
                .name(name)
                .value(value)
                .build();
        SBCookie sbcookie = new SBCookie(cookie);
        // Stored under the https URL of the domain in the cookie store obtained from the host
        // activity.
        PersistentCookieStore.getIntance(host.getActivity()).add(URI.create(urlString), sbcookie);
    }

    @Override
    public boolean canHandleUrl(String url) {
        return addCookiePattern.matcher(url).find() || removeCookiePattern.matcher(url).find();
    }

    @Override
    public boolean handleUrl(@Nullable String url) {
        if (url != null && canHandleUrl(url)) {
            // The two patterns are exact, so only one branch can match; the URL is consumed either
            // way.
            if (addCookiePattern.matcher(url).find()) {
                setStagingCookie(true);
            } else if (removeCookiePattern.matcher(url).find()) {
                setStagingCookie(false);
            }
            return true;
        }
        return false;
    }
}
