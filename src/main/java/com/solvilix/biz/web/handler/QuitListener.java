/*
 * Finishes the hosting activity when the page requests the quit URL; unlike the back pattern, this
 * one allows no query string or anything else after quit.
 */
package com.solvilix.biz.web.handler;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

import webhost.WebViewHost;

/**
 * 网页要求退出：关闭页面
 */
public class QuitListener extends WebViewListenerAdapter {

  private static final Pattern quitPattern = Pattern.compile("^solvilix.native.app://webview/quit$");

  protected QuitListener(WebViewHost host) {
    super(host);
  }

  @Override public boolean canHandleUrl(String url) {
    return quitPattern.matcher(url).find();
  }

  @Override public boolean handleUrl(@Nullable String url) {
    // Checks the pattern again because handleUrl can be called directly; a null or non-matching
    // URL is declined with false.
    if (url == null || !canHandleUrl(url)) {
      return false;
    }
    host.getActivity().finish();
    return true;
  }
}
