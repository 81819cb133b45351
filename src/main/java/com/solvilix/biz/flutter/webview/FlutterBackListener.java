/*
 * Catches the page's back-request URL and turns it into a back event for Dart through the owning
 * BayFlutterWebView.
 */
package com.solvilix.biz.flutter.webview;

import com.solvilix.biz.web.handler.WebViewListenerAdapter;

import java.util.regex.Pattern;

import webhost.WebViewHost;

/**
 * Flutter端监听此请求
 */
public class FlutterBackListener extends WebViewListenerAdapter {

    /**
     * Matches webview/back with or without a query, not a longer name such as webview/back_forward_status.
     */
    private static final Pattern backPattern = Pattern.compile("^solvilix.native.app://webview/back\\b");
    /**
     * Set after construction by FlutterDefaultWebViewListener; handleUrl uses it without a null
     * check, so it must be set before a matching URL arrives.
     */
    private BayFlutterWebView webView;

    protected FlutterBackListener(WebViewHost host) {
        super(host);
    }

    @Override
    public boolean canHandleUrl(String url) {
        return backPattern.matcher(url).find();
    }

    @Override
    public boolean handleUrl(String url) {
        // Only non-null URLs matching the pattern are consumed with true; anything else returns
        // false.
        if (url != null && canHandleUrl(url)) {
            webView.notifyBack();
            return true;
        }
        return false;
    }

    public void setWebView(BayFlutterWebView webView) {
        this.webView = webView;
    }
}
