/*
 * Adapts the default web listener set for use inside a Flutter view. getListenerClasses swaps the
 * base back, quit and quit-intercept handlers for Flutter versions placed at the front of the
 * list. onListenersCreated picks the created instances out by type, and the constructor hands each
 * one the BayFlutterWebView so their events reach Dart. Requests to open a new page are sent to
 * Dart as newPage.
 */
package com.solvilix.biz.flutter.webview;

import com.solvilix.biz.web.handler.BackListener;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.biz.web.handler.QuitInterceptListener;
import com.solvilix.biz.web.handler.QuitListener;
import com.solvilix.biz.web.handler.WebViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webhost.WebViewHost;

public class FlutterDefaultWebViewListener extends DefaultWebViewListener {

    private final BayFlutterWebView webView;

    /**
     * Filled by onListenersCreated; having no initializer, these fields keep any value assigned
     * there while the superclass constructor runs.
     */
    private FlutterQuitListener quitListener;
    private FlutterBackListener backListener;
    private FlutterSessionListener sessionListener;
    private FlutterQuitInterceptListener quitInterceptListener;
    private FlutterRouteListener routeListener;
    private FlutterCustomProtocolListener customProtocolListener;

    protected FlutterDefaultWebViewListener(WebViewHost host, BayFlutterWebView webView) {
        super(host);
        // Each setWebView call needs its field already filled; a null field here throws.
        quitListener.setWebView(webView);
        backListener.setWebView(webView);
        sessionListener.setWebView(webView);
        quitInterceptListener.setWebView(webView);
        routeListener.setWebView(webView);
        customProtocolListener.setWebView(webView);
        this.webView = webView;
    }

    @Override
    protected void onListenersCreated(List<WebViewListener> listeners) {
        super.onListenersCreated(listeners);

        // Matches by type, so if a class appears more than once the last instance is kept; the
        // staging-cookie listener is not stored since nothing here calls it.
        for (WebViewListener it : listeners) {
            if (it instanceof FlutterQuitListener) {
                quitListener = (FlutterQuitListener) it;
            } else if (it instanceof FlutterBackListener) {
                backListener = (FlutterBackListener) it;
            } else if (it instanceof FlutterSessionListener) {
                sessionListener = (FlutterSessionListener) it;
            } else if (it instanceof FlutterQuitInterceptListener) {
                quitInterceptListener = (FlutterQuitInterceptListener) it;
            } else if (it instanceof FlutterRouteListener) {
                routeListener = (FlutterRouteListener) it;
            } else if (it instanceof FlutterCustomProtocolListener) {
                customProtocolListener = (FlutterCustomProtocolListener) it;
            }
        }
    }

    @Override
    protected List<Class<? extends WebViewListener>> getListenerClasses() {
        List<Class<? extends WebViewListener>> classes = super.getListenerClasses();
        classes.remove(BackListener.class);
        classes.remove(QuitListener.class);
        classes.remove(QuitInterceptListener.class);
        // Inserting at index 0 places these Flutter handlers ahead of the remaining defaults, in
        // the order listed.
        classes.addAll(0, new ArrayList<>(Arrays.asList(FlutterBackListener.class, FlutterQuitListener.class, FlutterSessionListener.class, FlutterQuitInterceptListener.class, FlutterStagingCookieListener.class, FlutterRouteListener.class, FlutterCustomProtocolListener.class)));
        return classes;
    }

    @Override
    protected void openNewPage(String url) {
        webView.notifyNewPage(url);
    }

    /**
     * Delegates to the quit-intercept listener, which may also run the page's quit hook.
     */
    public boolean isQuitIntercepted() {
        return quitInterceptListener.interceptQuit();
    }
}
