/*
 * Catches the page's account logout URL and has the owning BayFlutterWebView send a logout call to
 * Dart's login channel.
 */
package com.solvilix.biz.flutter.webview;

import com.solvilix.biz.web.handler.WebViewListenerAdapter;

import java.util.regex.Pattern;

import webhost.WebViewHost;

/**
 * Flutter端监听此请求
 */
public class FlutterSessionListener extends WebViewListenerAdapter {

    /**
     * Anchored only at the start, so a query or longer path after logout still matches.
     */
    private final Pattern logoutPattern = Pattern.compile("^solvilix.native.app://account/logout");
    private BayFlutterWebView webView;

    protected FlutterSessionListener(WebViewHost host) {
        super(host);
    }

    private void logout() {
        webView.sendLogout();
    }

    @Override
    public boolean canHandleUrl(String url) {
        return logoutPattern.matcher(url).find();
    }

    @Override
    public boolean handleUrl(String url) {
        // Tests the pattern directly, with the same result as canHandleUrl; webView must be set
        // first.
        if (url != null && logoutPattern.matcher(url).find()) {
            logout();
            return true;
        }
        return false;
    }

    public void setWebView(BayFlutterWebView webView) {
        this.webView = webView;
    }
}
