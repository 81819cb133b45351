/*
 * Holds the page script, the version tag sent with each blank-page report and the debug flag the
 * listener reads.
 */
package com.solvilix.core.apm.webview.blankchecker;

/**
 * 白屏检测：页面加载完后数页面上的文字和图片，一样也没有就是白屏
 */
public final class BlankChecker {
  /**
   * Passed as checkVersion with each report so the result can be tied to this SCRIPT.
   */
  static final String VERSION = "1";
  /** 返回页面文字长度加图片等元素的个数 */
  static final String SCRIPT = "(function(){var b=document.body;return b?b.innerText.trim().length"
      + "+b.querySelectorAll('img,svg,canvas,video,iframe').length:0})()";

  private static boolean debugMode;

  private BlankChecker() {
  }

  /** 调试模式下每次检测的结果都写日志 */
  public static void setDebugMode(boolean debug) {
    debugMode = debug;
  }

  static boolean isDebugMode() {
    return debugMode;
  }
}
