/*
 * Handles the page's back request: when the attached page has history it steps back one entry,
 * otherwise it finishes the hosting activity.
 */
package com.solvilix.biz.web.handler;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

import webhost.WebViewHost;
import webpage.WebPageController;

/**
 * 网页要求返回：有历史记录时网页后退，否则关闭页面
 */
public class BackListener extends WebViewListenerAdapter {

  /** 只匹配 back 本身（可带参数），不匹配 back_forward_status 这样的路径 */
  private static final Pattern backPattern = Pattern.compile("^solvilix.native.app://webview/back(\\?.*)?$");

  /**
   * Stays null until onAttach runs, so a back request before attachment finishes the activity.
   */
  private WebPageController webPage;

  protected BackListener(WebViewHost host) {
    super(host);
  }

  @Override public boolean canHandleUrl(String url) {
    // Both ends are anchored, so find() needs the whole URL to match, e.g. back?from=menu matches.
    return backPattern.matcher(url).find();
  }

  @Override public void onAttach(WebPageController webPage, @Nullable Bundle savedInstanceState) {
    this.webPage = webPage;
  }

  @Override public boolean handleUrl(@Nullable String url) {
    if (url == null || !canHandleUrl(url)) {
      return false;
    }
    if (webPage != null && webPage.canGoBack()) {
      webPage.goBack();
    } else {
      host.getActivity().finish();
    }
    return true;
  }
}
