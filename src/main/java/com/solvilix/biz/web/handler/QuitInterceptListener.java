/*
 * Routes the host's back press to the inherited interceptQuit, whose result becomes the
 * onBackPressed callback's return value.
 */
package com.solvilix.biz.web.handler;

import com.solvilix.biz.flutter.webview.FlutterQuitInterceptListener;

import webhost.WebViewHost;

/**
 * 按页面（不含 query 的网址）记住它是否要拦截退出；被拦截的页面上按返回键时交给网页处理。
 * 也回答网页的前进/后退状态查询。
 */
public class QuitInterceptListener extends FlutterQuitInterceptListener {

  protected QuitInterceptListener(WebViewHost host) {
    super(host);
    // Registered once per instance, so every page's chain adds its own callback.
    host.registerLifecycleCallback(new WebViewHost.LifecycleCallback() {
      @Override public boolean onBackPressed() {
        return interceptQuit();
      }
    });
  }
}
