package com.solvilix.biz.common;

import android.content.Context;

/**
 * Small helpers shared by the app's modules.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** The suffix of stored keys: the package name, so builds with other ids keep apart. */
    public static String getSuffix(Context context) {
        return context.getPackageName();
    }
}
