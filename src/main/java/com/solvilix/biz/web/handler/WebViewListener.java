/*
 * Abstract base for handlers of a web page: a subclass says through canHandleUrl whether a URL is
 * its own and acts on it in handleUrl. It also receives the page's lifecycle, navigation, error,
 * request and visibility callbacks, with the host passed in when it is built.
 */
package com.solvilix.biz.web.handler;

import android.os.Bundle;

import androidx.annotation.Nullable;

import webpage.WebPageController;
import webpage.WebRequest;
import webpage.WebResponse;

import webhost.WebViewHost;

public abstract class WebViewListener {

    /**
     * Set once in the constructor and shared with subclasses, which use it for example to reach
     * the Activity.
     */
    protected final WebViewHost host;

    protected WebViewListener(WebViewHost host) {
        this.host = host;
    }

    public abstract boolean canHandleUrl(String url);

    public abstract void onAttach(WebPageController webView, @Nullable Bundle savedInstanceState);

    public abstract void onDestroy();

    public abstract void onPageLoaded(WebPageController webView, String url);

    public abstract void onUrlChanged(String url);

    public abstract void onTitleChanged(String title);

    public abstract void onError(String message);

    public abstract void onReceivedError(WebPageController webView, int errorCode, String description, String failingUrl);

    public abstract void onRequest(WebPageController webView, WebRequest request, WebResponse response);

    public abstract void onVisibilityChanged(WebPageController webView, boolean visibility);

    public abstract boolean handleUrl(@Nullable String url);

}
