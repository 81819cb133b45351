/*
 * Wraps one ProgressBayWebView that lives in an Activity. Loading goes through the
 * ProgressBayWebView, while the URL, the history checks and going back read the raw WebView it
 * exposes. It also stores a title listener for others to fetch, and it can set the Activity window
 * to resize for the soft keyboard.
 */
package webpage;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.solvilix.lib.webview.ProgressBayWebView;

/**
 * 控制一个网页：加载、前进后退、执行脚本
 */
public class WebPageController {

  public interface TitleListener {
    void onTitleChanged(String title);
  }

  private final Activity activity;
  private final ProgressBayWebView view;
  private TitleListener titleListener;

  public WebPageController(Activity activity, ProgressBayWebView view) {
    this.activity = activity;
    this.view = view;
  }

  /** 网页所在的 View（它的 parent 可以叠加原生界面） */
  public View getView() {
    return view;
  }

  public void loadUrl(String url) {
    view.load(url);
  }

  public String getUrl() {
    return web().getUrl();
  }

  public boolean canGoBack() {
    return web().canGoBack();
  }

  public boolean canGoForward() {
    return web().canGoForward();
  }

  public void goBack() {
    web().goBack();
  }

  /** 可在任意线程调用 */
  public void evaluateJavascript(String js) {
    view.evaluateJavascript(js);
  }

  /** 软键盘弹出时网页跟着缩小，输入框不被遮住 */
  public void bindKeyboard() {
    // This changes the soft-input mode of the whole Activity window, not only the page's view.
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  public void setTitleListener(TitleListener titleListener) {
    this.titleListener = titleListener;
  }

  public TitleListener getTitleListener() {
    return titleListener;
  }

  /**
   * The raw WebView is fetched on each call rather than stored, so the history methods use
   * whatever the ProgressBayWebView returns at that moment.
   */
  private WebView web() {
    return view.getRawWebView();
  }
}
