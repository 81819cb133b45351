package com.solvilix.biz.skeleton.boot;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import initializer.ModuleInitializer;
import logging.Logger;

/**
 * Runs the registered modules in registration order: first {@code init} of each, then
 * {@code initWhenPrivacyAccepted} of each (this program has no consent screen).
 */
public class BootLoader {
    private static final String TAG = "BootLoader";

    private final List<ModuleInitializer> modules = new ArrayList<>();
    @Nullable
    private volatile String oaid;

    public void addModule(ModuleInitializer module) {
        modules.add(module);
    }

    public void run(Context context) {
        for (ModuleInitializer module : modules) {
            long start = SystemClock.elapsedRealtime();
            module.init(context);
            Logger.debug(TAG, "init " + module.getClass().getName() + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
        for (ModuleInitializer module : modules) {
            module.initWhenPrivacyAccepted(context);
        }
    }

    /** May come from any thread, more than once; keeps the latest OAID. */
    public void onOaidReady(Application application, @Nullable String oaid) {
        if (oaid != null) {
            this.oaid = oaid;
        }
    }
}
