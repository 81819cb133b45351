/*
 * Immutable record of one blank page that only this package can create; the listener fills url and
 * errorMsg and passes null for the console and render-process messages.
 */
package com.solvilix.core.apm.webview.blankchecker;

/**
 * 一次白屏：页面网址，和页面加载出错的信息（没有时为 null）
 */
public class BlankCheckResult {
  private final String url;
  private final String errorMsg;
  private final String consoleMsg;
  private final String renderProcessMsg;

  BlankCheckResult(String url, String errorMsg, String consoleMsg, String renderProcessMsg) {
    this.url = url;
    this.errorMsg = errorMsg;
    this.consoleMsg = consoleMsg;
    this.renderProcessMsg = renderProcessMsg;
  }

  public String getUrl() {
    return url;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public String getConsoleMsg() {
    return consoleMsg;
  }

  public String getRenderProcessMsg() {
    return renderProcessMsg;
  }
}
