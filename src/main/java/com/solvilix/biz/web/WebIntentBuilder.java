/*
 * Builds the Intent for WebPageActivity, carrying the URL and the listener's class name as string
 * extras.
 */
package com.solvilix.biz.web;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.web.handler.WebViewListener;

/**
 * 打开原生网页页面（{@link WebPageActivity}）的 Intent
 */
public class WebIntentBuilder {

  /**
   * WebPageActivity reads these keys back.
   */
  static final String EXTRA_URL = "url";
  static final String EXTRA_LISTENER = "listener";

  private final Context context;
  private String url;
  private Class<? extends WebViewListener> listener;

  public WebIntentBuilder(Context context) {
    this.context = context;
  }

  public WebIntentBuilder url(String url) {
    this.url = url;
    return this;
  }

  /** 页面的监听器类，需要有 (WebViewHost) 构造方法 */
  public WebIntentBuilder listener(Class<? extends WebViewListener> listener) {
    this.listener = listener;
    return this;
  }

  /**
   * listener must be set first, because build calls getName on it. The activity turns the name
   * back into a class with Class.forName.
   */
  public Intent build() {
    return new Intent(context, WebPageActivity.class)
        .putExtra(EXTRA_URL, url)
        .putExtra(EXTRA_LISTENER, listener.getName());
  }
}
