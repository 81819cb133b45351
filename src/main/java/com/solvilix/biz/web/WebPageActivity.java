/*
 * Full-screen web page. It creates a progress web view, builds a listener from the class named in
 * the Intent, wraps both in a BayWebViewContainer and loads the Intent's URL. Every lifecycle,
 * result, permission, state and back event is passed to the container, which hands it on to the
 * listener and the host's callbacks.
 */
package com.solvilix.biz.web;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.web.container.BayWebViewContainer;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.biz.web.handler.WebViewListener;
import com.solvilix.lib.webview.ProgressBayWebView;

import activityhost.ActivityWebViewHost;

/**
 * 全屏网页页面：用 Intent 里的监听器类建网页容器，加载 Intent 里的网址
 */
public class WebPageActivity extends BizActivity {

  private BayWebViewContainer container;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ProgressBayWebView webView = new ProgressBayWebView(this);
    setContentView(webView);
    // The host wraps this activity, and both the listener and the container get it.
    ActivityWebViewHost host = new ActivityWebViewHost(this);
    WebViewListener listener;
    try {
      String name = getIntent().getStringExtra(WebIntentBuilder.EXTRA_LISTENER);
      // Any failure ends onCreate with IllegalArgumentException: a missing name, a class that is
      // not found, or a class that is not a WebViewListener.
      listener = DefaultWebViewListener.create(Class.forName(name).asSubclass(WebViewListener.class), host);
    } catch (Exception e) {
      throw new IllegalArgumentException("Bad web listener", e);
    }
    // Built with the Builder's defaults: the page title becomes the activity title, the status bar
    // is avoided, the progress bar is on, and no user agent suffix is added.
    container = new BayWebViewContainer.Builder(host, listener, webView).build();
    // Runs before load, so the listener is attached and the host callbacks have seen onCreate when
    // the first URL starts.
    container.onCreate(getIntent(), savedInstanceState);
    webView.load(getIntent().getStringExtra(WebIntentBuilder.EXTRA_URL));
  }

  @Override protected void onStart() {
    super.onStart();
    container.onStart();
  }

  @Override protected void onResume() {
    super.onResume();
    container.onResume();
  }

  @Override protected void onPause() {
    // This mirrors onStart and onResume: there the container follows super, here it goes first.
    container.onPause();
    super.onPause();
  }

  @Override protected void onStop() {
    container.onStop();
    super.onStop();
  }

  @Override protected void onDestroy() {
    container.onDestroy();
    // release destroys the WebView after the listener and callbacks have had onDestroy; the
    // container cannot be used after that.
    container.release();
    super.onDestroy();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    container.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    container.onNewIntent(intent);
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                   @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    container.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    container.onSaveInstanceState(outState);
  }

  @Override protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    container.onRestoreInstanceState(savedInstanceState);
  }

  @SuppressWarnings("deprecation")
  @Override public void onBackPressed() {
    // The container tries the host callbacks, then web history; only when both decline does the
    // activity handle Back itself.
    if (!container.onBackPressed()) {
      super.onBackPressed();
    }
  }
}
