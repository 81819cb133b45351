/*
 * Catches URLs starting with the flutter_webview_custom_protocol prefix and forwards each whole
 * URL to Dart as a customProtocol event.
 */
package com.solvilix.biz.flutter.webview;

import androidx.annotation.Nullable;

import com.solvilix.biz.web.handler.WebViewListenerAdapter;

import java.util.regex.Pattern;

import webhost.WebViewHost;

/**
 * Flutter端监听此请求
 */
public class FlutterCustomProtocolListener extends WebViewListenerAdapter {

    /**
     * Anchored only at the start, so any path or query after the prefix still matches.
     */
    private static final Pattern customProtocolPattern = Pattern.compile("^solvilix.native.app://flutter_webview_custom_protocol");
    private BayFlutterWebView webView;

    protected FlutterCustomProtocolListener(WebViewHost host) {
        super(host);
    }

    @Override
    public boolean canHandleUrl(String url) {
        return customProtocolPattern.matcher(url).find();
    }

    @Override
    public boolean handleUrl(@Nullable String url) {
        if (url != null && canHandleUrl(url)) {
            // The full URL is passed on, so Dart sees any query it carries; webView must be set
            // first.
            webView.notifyCustomProtocol(url);
            return true;
        }
        return false;
    }

    public void setWebView(BayFlutterWebView webView) {
        this.webView = webView;
    }
}
