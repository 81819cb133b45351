/*
 * Base for the web-page listeners: every callback is a no-op and every URL is declined, so a
 * subclass overrides only what it reacts to. A subclass used by DefaultWebViewListener must keep a
 * constructor taking only WebViewHost, which create looks up reflectively.
 */
package com.solvilix.biz.web.handler;

import android.os.Bundle;

import androidx.annotation.Nullable;

import webhost.WebViewHost;
import webpage.WebPageController;
import webpage.WebRequest;
import webpage.WebResponse;

/**
 * 各回调都不做事的监听器，子类只覆盖需要的方法
 */
public class WebViewListenerAdapter extends WebViewListener {

  protected WebViewListenerAdapter(WebViewHost host) {
    super(host);
  }

  /**
   * Returning false keeps a subclass out of the chain's URL dispatch unless it overrides this.
   */
  @Override public boolean canHandleUrl(String url) {
    return false;
  }

  @Override public void onAttach(WebPageController webView, @Nullable Bundle savedInstanceState) {
  }

  @Override public void onDestroy() {
  }

  @Override public void onPageLoaded(WebPageController webView, String url) {
  }

  @Override public void onUrlChanged(String url) {
  }

  @Override public void onTitleChanged(String title) {
  }

  @Override public void onError(String message) {
  }

  @Override public void onReceivedError(WebPageController webView, int errorCode, String description, String failingUrl) {
  }

  @Override public void onRequest(WebPageController webView, WebRequest request, WebResponse response) {
  }

  @Override public void onVisibilityChanged(WebPageController webView, boolean visibility) {
  }

  /**
   * Also false, so a subclass overriding only canHandleUrl would claim URLs without consuming them
   * and the chain would move on to the next listener.
   */
  @Override public boolean handleUrl(@Nullable String url) {
    return false;
  }
}
