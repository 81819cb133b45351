/*
 * Decides whether a native quit is handed to the page instead. A page opts in either by loading
 * with the solvilix_native_quit_intercept query parameter, seen in onUrlChanged, or by requesting
 * the intercept_quit URL. Both record a flag in quitInterceptCache, keyed by the page URL with its
 * query removed. interceptQuit reads that flag for the current page and, when set, calls the
 * page's quit hook. The same listener answers back_forward_status requests by pushing the history
 * state into the page.
 */
package com.solvilix.biz.flutter.webview;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.solvilix.biz.web.handler.WebViewListenerAdapter;

import java.util.HashMap;
import java.util.regex.Pattern;

import logging.Logger;
import webhost.WebViewHost;
import webpage.WebPageController;

public class FlutterQuitInterceptListener extends WebViewListenerAdapter {
    private static final Pattern interceptQuitPattern = Pattern.compile("^solvilix.native.app://webview/intercept_quit$");
    private static final Pattern backForwardStatusPattern = Pattern.compile("^solvilix.native.app://webview/back_forward_status$");

    /**
     * Set in onAttach; before that, interceptQuit returns false and status requests push nothing.
     */
    private WebPageController webPage;
    private BayFlutterWebView webView;

    /**
     * Maps a query-free URL to whether quit is intercepted there; entries are never removed, and a
     * later value for the same key replaces the earlier one.
     */
    private final HashMap<String, Boolean> quitInterceptCache = new HashMap<>();

    protected FlutterQuitInterceptListener(WebViewHost host) {
        super(host);
    }

    private boolean isQuitInterceptCached() {
        if (webPage == null) {
            return false;
        }

        if (TextUtils.isEmpty(webPage.getUrl())) {
            return false;
        }

        try {
            // 1. 只缓存path + authority + scheme, 忽略query
            // 2. 使用仅path + authority + scheme的url(normalizedUrl)作为缓存key
            Uri uri = Uri.parse(webPage.getUrl());
            Uri normalizedUri = uri.buildUpon().clearQuery().build();
            Boolean it = quitInterceptCache.get(normalizedUri.toString());
            return it != null && it;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean canGoBack() {
        return webPage != null && webPage.canGoBack();
    }

    private boolean canGoForward() {
        return webPage != null && webPage.canGoForward();
    }

    private void triggerNativeQuit() {
        if (webPage == null) {
            return;
        }
        // Passes "back" to the page's quit hook; the guards skip the call when the bridge or the
        // hook is missing.
        String js = "window.nativeBridge&&" +
                "window.nativeBridge.onNativeQuitClicked&&" +
                "window.nativeBridge.onNativeQuitClicked(\"back\")";
        webPage.evaluateJavascript(js);
    }

    @Override
    public boolean canHandleUrl(String url) {
        return interceptQuitPattern.matcher(url).find() || backForwardStatusPattern.matcher(url).find();
    }

    @Override
    public void onAttach(WebPageController webPage, @Nullable Bundle savedInstanceState) {
        super.onAttach(webPage, savedInstanceState);
        this.webPage = webPage;
    }

    /**
     * 监听网页URL变化
     * 1. 监听url是否有query参数: solvilix_native_quit_intercept, 则是否拦截QUIT取决于QUERY参数值
     * 2. 设置shanbay_native_quit_intercept=true:
     * - shouldOverrideUrlLoading传入参数url需要忽略query部分
     */
    @Override
    public void onUrlChanged(String url) {
        try {
            Uri uri = Uri.parse(url);
            // URLs without the parameter leave the cache untouched, so an earlier flag for the
            // same path stays.
            if (uri.getQueryParameter("solvilix_native_quit_intercept") == null) {
                return;
            }
            Uri normalizedUri = uri.buildUpon().clearQuery().build();
            boolean value = uri.getBooleanQueryParameter("solvilix_native_quit_intercept", false);
            quitInterceptCache.put(normalizedUri.toString(), value);
        } catch (Exception e) {
            Logger.error("QuitInterceptorListener", "Uri parse exception." + url + " " + e.getMessage());
        }
    }

    @Override
    public boolean handleUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (interceptQuitPattern.matcher(url).find()) {
            try {
                // The flag is stored for the page currently shown, not for the intercept_quit URL
                // itself; the request is consumed even if storing fails.
                Uri uri = Uri.parse(webPage.getUrl());
                Uri normalizedUri = uri.buildUpon().clearQuery().build();
                quitInterceptCache.put(normalizedUri.toString(), true);
            } catch (Throwable throwable) {
                Logger.error("QuitInterceptorListener", "Uri parse exception." + url + " " + throwable.getMessage());
            }
            return true;
        }

        if (backForwardStatusPattern.matcher(url).find()) {
            if (webPage != null) {
                // %s prints the booleans as true or false, giving a valid JavaScript object
                // literal.
                String js = String.format(
                        "if (window.nativeBridge && window.nativeBridge.onNativeBackForwardStatus) window.nativeBridge.onNativeBackForwardStatus({ canGoBack: %s, canGoForward: %s})",
                        canGoBack(), canGoForward());
                webPage.evaluateJavascript(js);
            }
            return true;
        }
        return false;
    }


    public void setWebView(BayFlutterWebView webView) {
        this.webView = webView;
    }

    /**
     * Returns true only when the current page is flagged, after asking the page to handle the quit
     * itself.
     */
    public boolean interceptQuit() {
        if (!isQuitInterceptCached()) {
            return false;
        }
        triggerNativeQuit();
        return true;
    }
}
