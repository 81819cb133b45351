/*
 * FrameLayout stacking a WebView that fills it with a thin horizontal progress bar over its top
 * edge. Callers feed page progress through setProgress, load URLs through load and reach other
 * WebView calls through getRawWebView.
 */
package com.solvilix.lib.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 网页 View：一个 WebView，顶部一条加载进度条
 */
public class ProgressBayWebView extends FrameLayout {

  private final WebView webView;
  private final ProgressBar progressBar;

  public ProgressBayWebView(Context context) {
    this(context, null);
  }

  public ProgressBayWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    webView = new WebView(context);
    addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    progressBar.setVisibility(GONE);
    // Added after the WebView so it draws above it; 3 dp tall, e.g. 3 * 2.75 density = 8.25,
    // rounded to 8 px.
    addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        Math.round(3 * getResources().getDisplayMetrics().density)));
  }

  public void load(String url) {
    webView.loadUrl(url);
  }

  /** 可在任意线程调用：不在主线程时转到主线程执行 */
  public void evaluateJavascript(String js) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      webView.evaluateJavascript(js, null);
    } else {
      // WebView calls have to run on the thread it was created on, here the main thread.
      new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }
  }

  public WebView getRawWebView() {
    return webView;
  }

  /** 进度不到 100 时显示进度条 */
  public void setProgress(int progress) {
    progressBar.setProgress(progress);
    progressBar.setVisibility(progress < 100 ? VISIBLE : GONE);
  }
}
