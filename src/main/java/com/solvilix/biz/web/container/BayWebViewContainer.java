/*
 * Connects a web view host, a WebViewListener and a ProgressBayWebView. Navigation goes to the
 * listener first, and a URL it does not consume loads only if its scheme is on the allowed list.
 * Page, title, progress, error and request events go to the listener and the WebPageController.
 * The owning activity calls the lifecycle methods in order, ending with onDestroy then release;
 * dispatch passes each one on to the host's lifecycle callbacks.
 */
package com.solvilix.biz.web.container;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.solvilix.biz.web.handler.WebViewListener;
import com.solvilix.lib.webview.ProgressBayWebView;
import com.solvilix.lib.webview.core.ConsoleMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webhost.WebViewHost;
import webmanager.WebViewManager;
import webpage.WebPageController;
import webpage.WebRequest;
import webpage.WebResponse;

/**
 * 网页容器：把宿主、监听器和网页 View 连在一起。网页要打开的网址先交给监听器，
 * 监听器消费掉的不再加载；网页事件和宿主的生命周期转给监听器和宿主上登记的回调。
 */
public class BayWebViewContainer {

  /** 没有监听器消费时由 WebView 自己加载的网址 scheme，其余的丢弃 */
  private static final List<String> LOADABLE_SCHEMES = Arrays.asList("http", "https", "about", "data", "javascript");

  /**
   * All three options default to on, and the user agent suffix starts empty.
   */
  public static class Builder {
    private final WebViewHost host;
    private final WebViewListener listener;
    private final ProgressBayWebView webView;
    private boolean webTitle = true;
    private boolean webStatusBar = true;
    private boolean webLoading = true;
    private String userAgent = "";

    public Builder(WebViewHost host, WebViewListener listener, ProgressBayWebView webView) {
      this.host = host;
      this.listener = listener;
      this.webView = webView;
    }

    /** 页面标题是否作为原生页面的标题 */
    public Builder webTitle(boolean webTitle) {
      this.webTitle = webTitle;
      return this;
    }

    /** 网页是否避开状态栏 */
    public Builder webStatusBar(boolean webStatusBar) {
      this.webStatusBar = webStatusBar;
      return this;
    }

    /** 加载时是否显示进度条 */
    public Builder webLoading(boolean webLoading) {
      this.webLoading = webLoading;
      return this;
    }

    public Builder appendUserAgent(String userAgent) {
      // Each call adds a space and the text. After appendUserAgent("A") and appendUserAgent("B")
      // the suffix is " A B", which is added to the WebView's default user agent.
      this.userAgent += " " + userAgent;
      return this;
    }

    public BayWebViewContainer build() {
      return new BayWebViewContainer(this);
    }
  }

  private final WebViewHost host;
  private final WebViewListener listener;
  private final ProgressBayWebView webView;
  private final WebPageController webPage;

  @SuppressLint("SetJavaScriptEnabled")
  private BayWebViewContainer(Builder builder) {
    host = builder.host;
    listener = builder.listener;
    webView = builder.webView;
    // Controller over the activity and the view; page events pass it to the listener, and back
    // navigation uses it.
    webPage = new WebPageController(host.getActivity(), webView);
    // With webStatusBar on, the view applies system window insets so content sits clear of the
    // status bar.
    webView.setFitsSystemWindows(builder.webStatusBar);
    WebView raw = webView.getRawWebView();
    WebSettings settings = raw.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setUserAgentString(settings.getUserAgentString() + builder.userAgent);
    raw.setWebViewClient(new WebViewClient() {
      @SuppressWarnings("deprecation")
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The listener consumes a URL only if it both accepts and handles it. A URL it accepts but
        // does not handle falls through to the scheme check.
        if (listener.canHandleUrl(url) && listener.handleUrl(url)) {
          return true;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme == null || !LOADABLE_SCHEMES.contains(scheme.toLowerCase());
      }

      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        listener.onUrlChanged(url);
      }

      @Override public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // History updates also report the URL, so the listener can get the same URL more than once
        // for one load.
        listener.onUrlChanged(url);
      }

      @Override public void onPageFinished(WebView view, String url) {
        listener.onPageLoaded(webPage, url);
      }

      @SuppressWarnings("deprecation")
      @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Both the detailed error hook and the message-only error hook are told.
        listener.onReceivedError(webPage, errorCode, description, failingUrl);
        listener.onError(description);
      }

      @Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Runs on a WebView background thread. Whatever the listener leaves in response is
        // returned, and a null return lets the WebView fetch the resource itself.
        WebResponse response = new WebResponse();
        listener.onRequest(webPage, new WebRequest(request), response);
        return response.getResponse();
      }
    });
    raw.setWebChromeClient(new WebChromeClient() {
      @Override public void onReceivedTitle(WebView view, String title) {
        // webTitle is read from the builder this client keeps.
        if (builder.webTitle) {
          host.getActivity().setTitle(title);
        }
        listener.onTitleChanged(title);
        // A title listener set on the page controller is told too, after the listener.
        if (webPage.getTitleListener() != null) {
          webPage.getTitleListener().onTitleChanged(title);
        }
      }

      @Override public void onProgressChanged(WebView view, int newProgress) {
        if (builder.webLoading) {
          // newProgress runs from 0 to 100.
          webView.setProgress(newProgress);
        }
      }

      /** 控制台消息交给 WebViewManager 登记的监听；容器不拦截 */
      @Override public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
        WebViewManager.ConsoleMessageListener consoleListener = WebViewManager.getInstance().getConsoleMessageListener();
        if (consoleListener != null) {
          consoleListener.onConsoleMessage(raw.getUrl(), new ConsoleMessage(consoleMessage), false);
        }
        // Returning false keeps the WebView's default console handling.
        return false;
      }
    });
  }

  public WebPageController getWebPage() {
    return webPage;
  }

  private interface Call {
    boolean on(WebViewHost.LifecycleCallback callback);
  }

  /** 按登记顺序转给宿主上的回调，第一个返回 true 的为止 */
  private boolean dispatch(Call call) {
    // Iterates over a copy, so callbacks that register or unregister during dispatch do not change
    // this pass. It returns at the first callback that answers true.
    for (WebViewHost.LifecycleCallback callback : new ArrayList<>(host.getLifecycleCallbacks())) {
      if (call.on(callback)) {
        return true;
      }
    }
    return false;
  }

  public void onCreate(Intent intent, @Nullable Bundle savedInstanceState) {
    listener.onAttach(webPage, savedInstanceState);
    // Lambdas that return false reach every callback; only permission results and Back can stop
    // early.
    dispatch(c -> { c.onCreate(intent, savedInstanceState); return false; });
  }

  public void onStart() {
    dispatch(c -> { c.onStart(); return false; });
  }

  public void onResume() {
    // The raw WebView is resumed or paused before the listener hears about visibility.
    webView.getRawWebView().onResume();
    listener.onVisibilityChanged(webPage, true);
    dispatch(c -> { c.onResume(); return false; });
  }

  public void onPause() {
    webView.getRawWebView().onPause();
    listener.onVisibilityChanged(webPage, false);
    dispatch(c -> { c.onPause(); return false; });
  }

  public void onStop() {
    dispatch(c -> { c.onStop(); return false; });
  }

  public void onDestroy() {
    listener.onDestroy();
    dispatch(c -> { c.onDestroy(); return false; });
  }

  /** 释放 WebView，之后容器不能再用 */
  public void release() {
    WebView raw = webView.getRawWebView();
    // The WebView is detached from its parent view before destroy is called on it.
    webView.removeView(raw);
    raw.destroy();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    dispatch(c -> { c.onActivityResult(requestCode, resultCode, data); return false; });
  }

  public void onNewIntent(Intent intent) {
    dispatch(c -> { c.onNewIntent(intent); return false; });
  }

  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Returns true once a callback has handled the permission result.
    return dispatch(c -> c.onRequestPermissionsResult(requestCode, permissions, grantResults));
  }

  public void onSaveInstanceState(Bundle outState) {
    dispatch(c -> { c.onSaveInstanceState(outState); return false; });
  }

  public void onRestoreInstanceState(Bundle savedInstanceState) {
    dispatch(c -> { c.onRestoreInstanceState(savedInstanceState); return false; });
  }

  /** 回调没有处理时网页后退；都没有处理返回 false */
  public boolean onBackPressed() {
    if (dispatch(WebViewHost.LifecycleCallback::onBackPressed)) {
      return true;
    }
    // When no callback claims Back, one step of web history is undone if there is any.
    if (webPage.canGoBack()) {
      webPage.goBack();
      return true;
    }
    return false;
  }
}
