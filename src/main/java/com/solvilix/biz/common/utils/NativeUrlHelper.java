/*
 * Routes a URL to a native screen of this app whose intent filter accepts it. It checks resolution
 * before starting anything, so callers can fall back when nothing matches.
 */
package com.solvilix.biz.common.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solvilix.biz.common.BizActivity;

/**
 * 把网址路由到本应用里声明了能打开它（intent-filter）的原生页面
 */
public final class NativeUrlHelper {

  private NativeUrlHelper() {
  }

  private static Intent intentOf(BizActivity activity, String url) {
    // setPackage limits matching to this app's own activities.
    return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(activity.getPackageName());
  }

  public static boolean canHandle(BizActivity activity, String url) {
    // MATCH_DEFAULT_ONLY counts only filters that include CATEGORY_DEFAULT, which startActivity
    // needs.
    return url != null && activity.getPackageManager().resolveActivity(intentOf(activity, url), PackageManager.MATCH_DEFAULT_ONLY) != null;
  }

  /** @param fromWeb 网址是否来自网页 */
  public static boolean handle(BizActivity activity, String url, boolean fromWeb) {
    if (!canHandle(activity, url)) {
      return false;
    }
    activity.startActivity(intentOf(activity, url));
    return true;
  }
}
