/*
 * Binds the page's keyboard for the webview/bind_keyboard route through the controller stored by
 * onAttach; handleUrl does nothing and returns false until a controller is attached.
 */
package com.solvilix.biz.web.handler;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

import webhost.WebViewHost;

import webpage.WebPageController;

public class KeyboardListener extends WebViewListenerAdapter {

  /**
   * Used with find as a prefix match, so a query string after the route is allowed.
   */
  private static final Pattern bindKeyboardPattern = Pattern.compile("^solvilix.native.app://webview/bind_keyboard");

  private WebPageController webView;

  protected KeyboardListener(WebViewHost host) {
    super(host);
  }

  @Override public boolean canHandleUrl(String url) {
    return bindKeyboardPattern.matcher(url).find();
  }

  @Override public void onAttach(WebPageController webView, @Nullable Bundle savedInstanceState) {
    super.onAttach(webView, savedInstanceState);
    this.webView = webView;
  }

  @Override public boolean handleUrl(String url) {
    if (url != null && canHandleUrl(url) && webView != null) {
      webView.bindKeyboard();
      return true;
    }

    return false;
  }
}
