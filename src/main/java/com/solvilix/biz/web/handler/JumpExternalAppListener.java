/*
 * Opens another app for the page's external/app/jump route. It tries, in this order, the deeplink
 * parameter, a launch of the package parameter, the link parameter in a new in-app web page, and
 * finally the store page of that package. handleUrl returns true once the route matches and shows
 * a toast if any step throws.
 */
package com.solvilix.biz.web.handler;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

import com.solvilix.biz.web.WebIntentBuilder;

import market.AppMarketHelper;

import webhost.WebViewHost;

/**
 * <p>
 *   用于 H5 跳转外部应用
 */
public class JumpExternalAppListener extends WebViewListenerAdapter {

  /**
   * There is no end anchor and the pattern is used with find as a prefix match, so the route may
   * carry a query string.
   */
  private static final Pattern jumpPattern = Pattern.compile("^solvilix.native.app://external/app/jump");

  protected JumpExternalAppListener(WebViewHost host) {
    super(host);
  }

  private boolean openDeepLink(String link) {
    // Any throwable from parsing or starting the view intent, such as no app handling the link,
    // yields false so the next fallback runs.
    try {
      Uri uri = Uri.parse(link);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // NEW_TASK together with CLEAR_TASK starts the target in a fresh task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      host.getActivity().startActivity(intent);
      return true;
    } catch (Throwable e) {
      //do nothing
    }
    return false;
  }

  private boolean launchPackage(String packageName) {
    PackageManager manager = host.getActivity().getPackageManager();
    // A null launch intent means the package is not installed or has no launcher activity, and the
    // caller falls back.
    Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
    if (launchIntent != null) {
        host.getActivity().startActivity(launchIntent);
        return true;
    }
    return false;
  }

  private void openAppMarket(String packageName) {
    AppMarketHelper.openMarketPage(host.getActivity(), packageName);
  }

  private void openWebLink(String link) {
    Intent intent = new WebIntentBuilder(host.getActivity())
        .url(link)
        .listener(DefaultWebViewListener.class)
        .build();
    host.getActivity().startActivity(intent);
  }

  @Override public boolean canHandleUrl(String url) {
    return jumpPattern.matcher(url).find();
  }

  @Override public boolean handleUrl(@Nullable String url) {
    if (url == null || !jumpPattern.matcher(url).find()) {
      return false;
    }

    try {
      Uri uri = Uri.parse(url);
      String deepLink = uri.getQueryParameter("deeplink");
      String packageName = uri.getQueryParameter("package");
      if (openDeepLink(deepLink)) {
        return true;
      }
      if (launchPackage(packageName)) {
        return true;
      }
      String link = uri.getQueryParameter("link");
      // The store page is used only when no link parameter is given.
      if (link != null) {
        openWebLink(link);
      } else {
        openAppMarket(packageName);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(host.getActivity(), "无法打开应用，错误信息：" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
    return true;
  }

}
