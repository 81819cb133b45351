/*
 * Fans page events out to a chain of listeners built reflectively in the constructor: the built-in
 * classes first, then classes added through register. canHandleUrl and handleUrl ask each listener
 * in list order, and a URL that none consumes but that carries the new-page flag opens in a new
 * web activity built with this chain's class. Lifecycle and page callbacks reach every listener
 * through each. The registered list is static and shared by all chains under the class lock, so
 * only chains built after a register call include that class.
 */
package com.solvilix.biz.web.handler;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.solvilix.biz.web.WebIntentBuilder;
import com.solvilix.biz.web.handler.audio.RecordWebListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger;
import webhost.WebViewHost;
import webpage.WebPageController;
import webpage.WebRequest;
import webpage.WebResponse;

/**
 * 网页的监听器链：构造时创建默认的和登记的监听器，把网页事件转给它们。
 * URL 按顺序交给声明能处理它的监听器，第一个返回 true 的消费掉它。
 */
public class DefaultWebViewListener extends WebViewListenerAdapter {

  private static final String TAG = "DefaultWebViewListener";
  /** 带这个参数的网址在新的网页里打开 */
  private static final String NEW_PAGE_FLAG = "bay_is_oinwv=true";

  /**
   * Shared by every instance; register and getListenerClasses both touch it only while holding the
   * DefaultWebViewListener class lock.
   */
  private static final List<Class<? extends WebViewListener>> registered = new ArrayList<>();

  /**
   * Empty until onListenersCreated replaces it at the end of the constructor.
   */
  private List<WebViewListener> listeners = new ArrayList<>();

  public DefaultWebViewListener(WebViewHost host) {
    super(host);
    List<WebViewListener> created = new ArrayList<>();
    // getListenerClasses and onListenersCreated run inside this constructor, before a subclass's
    // own fields are initialised, so overrides must not rely on them.
    for (Class<? extends WebViewListener> cls : getListenerClasses()) {
      // A class that fails to construct is logged and left out, and the rest are still created.
      try {
        created.add(create(cls, host));
      } catch (Throwable e) {
        Logger.error(TAG, "create " + cls.getName() + " failed", e);
      }
    }
    onListenersCreated(created);
  }

  /** 登记一个监听器类，之后创建的网页都带上它 */
  public static synchronized void register(Class<? extends WebViewListener> cls) {
    // Registering the same class twice adds it only once.
    if (!registered.contains(cls)) {
      registered.add(cls);
    }
  }

  /** 用 (WebViewHost) 构造方法创建监听器 */
  public static WebViewListener create(Class<? extends WebViewListener> cls, WebViewHost host) throws Exception {
    // Needs a constructor taking exactly one WebViewHost; setAccessible lets protected or private
    // ones, like the built-in listeners' constructors, be called.
    Constructor<? extends WebViewListener> constructor = cls.getDeclaredConstructor(WebViewHost.class);
    constructor.setAccessible(true);
    return constructor.newInstance(host);
  }

  protected void onListenersCreated(List<WebViewListener> listeners) {
    this.listeners = listeners;
  }

  /** 每次返回新的可修改列表 */
  protected List<Class<? extends WebViewListener>> getListenerClasses() {
    // This order is the order handleUrl tries them in, so BackListener is asked before
    // NativeListener, and registered classes always come after the built-ins.
    List<Class<? extends WebViewListener>> classes = new ArrayList<>(Arrays.asList(
        BackListener.class, QuitListener.class, QuitInterceptListener.class, KeyboardListener.class,
        LogListener.class, MarketCommentListener.class, JumpExternalAppListener.class,
        ImageDownloadListener.class, OneStepBindPhoneListener.class, RecordWebListener.class, NativeListener.class));
    synchronized (DefaultWebViewListener.class) {
      classes.addAll(registered);
    }
    return classes;
  }

  protected void openNewPage(String url) {
    Activity activity = host.getActivity();
    // Passing getClass() makes the new page build the same chain, including a subclass's extra
    // listeners.
    activity.startActivity(new WebIntentBuilder(activity).url(url).listener(getClass()).build());
  }

  @Override public boolean canHandleUrl(String url) {
    if (url == null) {
      return false;
    }
    for (WebViewListener listener : listeners) {
      try {
        // An exception from one listener's check is logged and the next listener is asked.
        if (listener.canHandleUrl(url)) {
          return true;
        }
      } catch (Throwable e) {
        Logger.exception(TAG, e);
      }
    }
    return url.contains(NEW_PAGE_FLAG);
  }

  @Override public boolean handleUrl(@Nullable String url) {
    if (url == null) {
      return false;
    }
    for (WebViewListener listener : listeners) {
      try {
        if (listener.canHandleUrl(url) && listener.handleUrl(url)) {
          return true;
        }
      } catch (Throwable e) {
        Logger.exception(TAG, e);
      }
    }
    // Reached only when no listener consumed the URL, so any listener's handling takes precedence
    // over the new-page flag.
    if (url.contains(NEW_PAGE_FLAG)) {
      openNewPage(url);
      return true;
    }
    return false;
  }

  @Override public void onAttach(WebPageController webView, @Nullable Bundle savedInstanceState) {
    each(l -> l.onAttach(webView, savedInstanceState));
  }

  @Override public void onDestroy() {
    each(WebViewListener::onDestroy);
  }

  @Override public void onPageLoaded(WebPageController webView, String url) {
    each(l -> l.onPageLoaded(webView, url));
  }

  @Override public void onUrlChanged(String url) {
    each(l -> l.onUrlChanged(url));
  }

  @Override public void onTitleChanged(String title) {
    each(l -> l.onTitleChanged(title));
  }

  @Override public void onError(String message) {
    each(l -> l.onError(message));
  }

  @Override public void onReceivedError(WebPageController webView, int errorCode, String description, String failingUrl) {
    each(l -> l.onReceivedError(webView, errorCode, description, failingUrl));
  }

  @Override public void onRequest(WebPageController webView, WebRequest request, WebResponse response) {
    each(l -> l.onRequest(webView, request, response));
  }

  @Override public void onVisibilityChanged(WebPageController webView, boolean visibility) {
    each(l -> l.onVisibilityChanged(webView, visibility));
  }

  private interface Call {
    void on(WebViewListener listener);
  }

  /** 一个监听器出错不影响其余的 */
  private void each(Call call) {
    for (WebViewListener listener : listeners) {
      try {
        call.on(listener);
      } catch (Throwable e) {
        Logger.exception(TAG, e);
      }
    }
  }
}
