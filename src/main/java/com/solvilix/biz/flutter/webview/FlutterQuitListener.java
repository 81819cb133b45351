/*
 * Turns the page's exact webview/quit URL into a quit event for Dart through the owning
 * BayFlutterWebView.
 */
package com.solvilix.biz.flutter.webview;

import androidx.annotation.Nullable;

import com.solvilix.biz.web.handler.WebViewListenerAdapter;

import java.util.regex.Pattern;

import webhost.WebViewHost;

public class FlutterQuitListener extends WebViewListenerAdapter {
    /**
     * Anchored at both ends, so a query or any further path after quit does not match.
     */
    private static final Pattern quitPattern = Pattern.compile("^solvilix.native.app://webview/quit$");
    private BayFlutterWebView webView;

    protected FlutterQuitListener(WebViewHost host) {
        super(host);
    }

    @Override
    public boolean canHandleUrl(String url) {
        return quitPattern.matcher(url).find();
    }

    @Override
    public boolean handleUrl(@Nullable String url) {
        // webView must have been set; a matching URL is consumed with true.
        if (url != null && canHandleUrl(url)) {
            webView.notifyQuit();
            return true;
        }
        return false;
    }


    public void setWebView(BayFlutterWebView webView) {
        this.webView = webView;
    }
}
