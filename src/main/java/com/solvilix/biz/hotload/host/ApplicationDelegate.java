package com.solvilix.biz.hotload.host;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The application's code that {@link HotLoadApplication} loads by name and hands its lifecycle to.
 */
public abstract class ApplicationDelegate {
    private final Application application;
    private final int moduleId;
    private final boolean isDebug;
    private final long launchTimestamp;
    private final long bootTimestamp;
    private final Intent launchIntent;

    /**
     * @param launchTimestamp {@code SystemClock.elapsedRealtime()} when the process started the application
     * @param bootTimestamp   {@code System.currentTimeMillis()} at the same moment
     */
    public ApplicationDelegate(Application application, int moduleId, boolean isDebug, long launchTimestamp,
                               long bootTimestamp, Intent launchIntent) {
        this.application = application;
        this.moduleId = moduleId;
        this.isDebug = isDebug;
        this.launchTimestamp = launchTimestamp;
        this.bootTimestamp = bootTimestamp;
        this.launchIntent = launchIntent;
    }

    public Application getApplication() {
        return application;
    }

    public long getLaunchTimestamp() {
        return launchTimestamp;
    }

    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
