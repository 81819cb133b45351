/*
 * Opens an app's details page in whichever store app handles the market scheme.
 */
package market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用市场
 */
public final class AppMarketHelper {

  private AppMarketHelper() {
  }

  /** 打开应用市场里这个应用的页面；没有应用市场时抛出 ActivityNotFoundException */
  public static void openMarketPage(Context context, String packageName) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    // NEW_TASK lets this start an activity from a non-Activity context, such as the application
    // context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
