package com.solvilix.biz.web.handler;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.regex.Pattern;

import logging.Logger;
import webhost.WebViewHost;
import webpage.WebPageController;

/**
 * 按页面（不含 query 的网址）记住它是否要拦截退出；被拦截的页面上按返回键时交给网页处理。
 * 也回答网页的前进/后退状态查询。
 */
public class QuitInterceptListener extends WebViewListenerAdapter {

  private static final String TAG = "QuitInterceptListener";
  private static final String QUERY = "solvilix_native_quit_intercept";
  private static final Pattern interceptQuitPattern = Pattern.compile("^solvilix.native.app://webview/intercept_quit$");
  private static final Pattern backForwardStatusPattern = Pattern.compile("^solvilix.native.app://webview/back_forward_status$");

  private final HashMap<String, Boolean> quitInterceptCache = new HashMap<>();
  private WebPageController webPage;

  protected QuitInterceptListener(WebViewHost host) {
    super(host);
    host.registerLifecycleCallback(new WebViewHost.LifecycleCallback() {
      @Override public boolean onBackPressed() {
        return interceptQuit();
      }
    });
  }

  private static String pageKey(String url) {
    return Uri.parse(url).buildUpon().clearQuery().build().toString();
  }

  private boolean interceptQuit() {
    if (webPage == null || TextUtils.isEmpty(webPage.getUrl())
        || !Boolean.TRUE.equals(quitInterceptCache.get(pageKey(webPage.getUrl())))) {
      return false;
    }
    webPage.evaluateJavascript("window.nativeBridge&&window.nativeBridge.onNativeQuitClicked&&"
        + "window.nativeBridge.onNativeQuitClicked(\"back\")");
    return true;
  }

  @Override public boolean canHandleUrl(String url) {
    return interceptQuitPattern.matcher(url).find() || backForwardStatusPattern.matcher(url).find();
  }

  @Override public void onAttach(WebPageController webPage, @Nullable Bundle savedInstanceState) {
    this.webPage = webPage;
  }

  /** 网址带 solvilix_native_quit_intercept 参数时，按参数值记下该页面是否拦截 */
  @Override public void onUrlChanged(String url) {
    try {
      Uri uri = Uri.parse(url);
      if (uri.getQueryParameter(QUERY) != null) {
        quitInterceptCache.put(pageKey(url), uri.getBooleanQueryParameter(QUERY, false));
      }
    } catch (Exception e) {
      Logger.error(TAG, "Uri parse exception." + url + " " + e.getMessage());
    }
  }

  @Override public boolean handleUrl(@Nullable String url) {
    if (TextUtils.isEmpty(url) || webPage == null) {
      return false;
    }
    if (interceptQuitPattern.matcher(url).find()) {
      if (!TextUtils.isEmpty(webPage.getUrl())) {
        quitInterceptCache.put(pageKey(webPage.getUrl()), true);
      }
      return true;
    }
    if (backForwardStatusPattern.matcher(url).find()) {
      webPage.evaluateJavascript(String.format(
          "if (window.nativeBridge && window.nativeBridge.onNativeBackForwardStatus) "
              + "window.nativeBridge.onNativeBackForwardStatus({ canGoBack: %s, canGoForward: %s})",
          webPage.canGoBack(), webPage.canGoForward()));
      return true;
    }
    return false;
  }
}
