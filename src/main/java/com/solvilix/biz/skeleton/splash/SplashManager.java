/*
 * Static holder for the splash layout and callback. SplashInitializer writes them at boot and
 * SplashActivity reads them. Access is package-private, so only the splash package touches them.
 */
package com.solvilix.biz.skeleton.splash;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

/**
 * What {@link SplashActivity} shows and whom it reports to, set at boot by {@link SplashInitializer}.
 */
public final class SplashManager {

    public interface Callback {
        void onStart(SplashActivity splashActivity);

        void onComplete(SplashActivity splashActivity);

        void onError(SplashActivity splashActivity, int code, String msg);
    }

    @Nullable
    private static volatile Integer layout;
    /**
     * volatile makes the boot-time writes visible to any reading thread. The callback is null
     * until init runs, so init must come before the splash opens.
     */
    private static volatile Callback callback;

    private SplashManager() {
    }

    static void init(@Nullable @LayoutRes Integer splashLayout, Callback splashCallback) {
        layout = splashLayout;
        callback = splashCallback;
    }

    @Nullable
    static Integer getLayout() {
        return layout;
    }

    static Callback getCallback() {
        return callback;
    }
}
