package statusbar;

import android.content.Context;

/**
 * 状态栏工具
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** 状态栏高度（px），取系统的 status_bar_height */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
