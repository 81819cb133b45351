package com.solvilix.biz.skeleton.splash;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import initializer.ModuleInitializer;

/**
 * Sets up the splash: its content layout (null: the theme's window only) and the callback it reports to.
 */
public class SplashInitializer implements ModuleInitializer {
    @Nullable
    private final Integer layout;
    private final SplashManager.Callback callback;

    public SplashInitializer(@Nullable @LayoutRes Integer layout, SplashManager.Callback callback) {
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public void init(Context context) {
        SplashManager.init(layout, callback);
    }
}
