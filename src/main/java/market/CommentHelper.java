/*
 * Asks the user to rate the app. showInnerComment shows an in-app prompt whose positive button
 * calls showMarketComment, which opens the store page through AppMarketHelper.
 */
package market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * 请用户评价本应用
 */
public final class CommentHelper {

  private CommentHelper() {
  }

  /** 应用内先问一下，用户同意再去应用市场评价 */
  public static void showInnerComment(Activity activity) {
    // With a null listener, the negative button only closes the dialog.
    new AlertDialog.Builder(activity)
        .setMessage("喜欢这个应用吗？去应用市场给我们评个分吧")
        .setPositiveButton("去评分", (dialog, which) -> showMarketComment(activity))
        .setNegativeButton("以后再说", null)
        .show();
  }

  /** 打开应用市场里本应用的评价页面 */
  public static void showMarketComment(Activity activity) {
    try {
      AppMarketHelper.openMarketPage(activity, activity.getPackageName());
    } catch (ActivityNotFoundException e) {
      // When no store app is installed, the user sees a short toast instead of the exception.
      Toast.makeText(activity, "没有找到应用市场", Toast.LENGTH_SHORT).show();
    }
  }
}
