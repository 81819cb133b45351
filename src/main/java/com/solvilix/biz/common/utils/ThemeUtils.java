package com.solvilix.biz.common.utils;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * The app's theme state.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** Whether the app is set to its night look */
    public static boolean isNightMode() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }
}
