/*
 * Decides once per process whether the device counts as a tablet and caches the answer in a static
 * Boolean. A device qualifies if its configuration's screen-size class is large or above, its
 * model string matches a short list, or its computed physical diagonal is at least 7 inches.
 */
package app.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class TabletDetector {

    private static Boolean cachedIsTablet;

    // 计算屏幕物理尺寸
    private static boolean isLargeScreen(Context context) {
        WindowManager mainWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mainDisplay = mainWindowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        mainDisplay.getMetrics(metrics); // 获取屏幕尺寸
        // Pixel count divided by dpi gives inches per side. For example, 1080×1920 at 440 dpi is
        // about 2.45 by 4.36 inches, a diagonal near 5.0, so it isn't large.
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y); // 屏幕尺寸
        return screenInches >= 7.0d;
    }

    public static boolean isTablet(Context context) {
        // The OR short-circuits, so the model check and the diagonal calculation run only when the
        // size class is below large.
        if (cachedIsTablet == null) {
            // 屏幕布局尺寸不小于 large，或者 isTabletModel 为 true，或者屏幕不小于7寸
            cachedIsTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                    || isTabletModel() || isLargeScreen(context);
        }
        return cachedIsTablet;
    }

    private static boolean isTabletModel() {
        if (Build.MODEL == null) {
            return false;
        }

        // 小米平板
        Log.i("Device", "device model:" + Build.MODEL);
        // A case-sensitive substring match; the other model below needs an exact match.
        if (Build.MODEL.contains("MI PAD")) {
            return true;
        }

        // 华为平板
        if (TextUtils.equals(Build.MODEL, "MRX-W09")) {
            return true;
        }

        return false;
    }
}
