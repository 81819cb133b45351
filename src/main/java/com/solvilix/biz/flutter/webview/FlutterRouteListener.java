/*
 * Maps flutter route URLs from the page onto Dart route requests, with the query parameters passed
 * as string arguments.
 */
package com.solvilix.biz.flutter.webview;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.solvilix.biz.web.handler.WebViewListenerAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import webhost.WebViewHost;

/**
 *  Web 在 URL 上指定要打开的路由，如
 *  solvilix.native.app://flutter/about
 *  solvilix.native.app://flutter/share?content=hello
 */
public class FlutterRouteListener extends WebViewListenerAdapter {

    /**
     * Needs at least one word character after flutter/ for a URL to be handled.
     */
    private static final Pattern routePattern = Pattern.compile("^solvilix.native.app://flutter/(\\w+)");
    private BayFlutterWebView webView;

    protected FlutterRouteListener(WebViewHost host) {
        super(host);
    }

    @Override
    public boolean canHandleUrl(String url) {
        return routePattern.matcher(url).find();
    }

    @Override
    public boolean handleUrl(@Nullable String url) {
        if (url == null || !canHandleUrl(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String route = String.join("/", uri.getPathSegments());
            Map<String, String> arguments = new HashMap<>();
            for (String param : uri.getQueryParameterNames()) {
                // A name repeated in the query keeps only its first value.
                arguments.put(param, uri.getQueryParameter(param));
            }
            webView.notifyFlutterPage(route, arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A matching URL is consumed even when parsing fails and Dart is not notified.
        return true;
    }

    public void setWebView(BayFlutterWebView webView) {
        this.webView = webView;
    }
}
