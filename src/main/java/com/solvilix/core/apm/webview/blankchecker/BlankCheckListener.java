/*
 * After each page load, runs the blank-check script in the raw WebView and, when it yields 0,
 * reports a BlankCheckResult to the static callback. A load error seen by onReceivedError is
 * stored, attached to the next loaded page's result and then cleared, so it reaches at most one
 * result.
 */
package com.solvilix.core.apm.webview.blankchecker;

import com.solvilix.biz.web.handler.WebViewListenerAdapter;
import com.solvilix.lib.webview.ProgressBayWebView;

import logging.Logger;
import webhost.WebViewHost;
import webpage.WebPageController;

/**
 * 每个页面加载完后做白屏检测，白屏时交给 {@link #setCallback} 登记的回调
 */
public class BlankCheckListener extends WebViewListenerAdapter {

  public interface Callback {
    void onBlankPage(String checkVersion, BlankCheckResult result);
  }

  private static final String TAG = "BlankCheckListener";
  /**
   * Static and volatile, shared by all pages; the script callback reads it once into a local so a
   * concurrent setCallback cannot change it between the null check and the call.
   */
  private static volatile Callback callback;

  private String errorMsg;

  public BlankCheckListener(WebViewHost host) {
    super(host);
  }

  public static void setCallback(Callback callback) {
    BlankCheckListener.callback = callback;
  }

  @Override public void onReceivedError(WebPageController webView, int errorCode, String description, String failingUrl) {
    errorMsg = errorCode + " " + description;
  }

  @Override public void onPageLoaded(WebPageController webView, String url) {
    String error = errorMsg;
    // Cleared before the script runs so the stored error belongs to this load only.
    errorMsg = null;
    ((ProgressBayWebView) webView.getView()).getRawWebView().evaluateJavascript(BlankChecker.SCRIPT, value -> {
      if (BlankChecker.isDebugMode()) {
        Logger.debug(TAG, url + " content: " + value);
      }
      Callback cb = callback;
      // evaluateJavascript returns the result as JSON text, so a count of zero, e.g. from an empty
      // or missing body, arrives as the string 0.
      if ("0".equals(value) && cb != null) {
        cb.onBlankPage(BlankChecker.VERSION, new BlankCheckResult(url, error, null, null));
      }
    });
  }
}
