/*
 * Web debugging is on exactly when the installed package is marked debuggable in its application
 * info.
 */
package com.solvilix.biz.web;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 网页调试开关：可调试（debuggable）的包打开
 */
public final class WebDebug {
  private WebDebug() {
  }

  public static boolean isEnabled(Context context) {
    return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }
}
