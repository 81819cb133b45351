package com.solvilix.biz.skeleton.boot;

import android.app.Application;
import android.content.Intent;

import com.solvilix.biz.hotload.host.ApplicationDelegate;

import logging.Logger;

/**
 * Boots the application when it is created: the subclass registers its modules on a {@link BootLoader},
 * the loader runs them, then {@link #onCreated} follows.
 */
public abstract class SkeletonApplication extends ApplicationDelegate {

    public SkeletonApplication(Application application, int moduleId, boolean isDebug, long launchTimestamp,
                               long bootTimestamp, Intent launchIntent) {
        super(application, moduleId, isDebug, launchTimestamp, bootTimestamp, launchIntent);
    }

    protected abstract void onConfigureBootLoader(Application application, BootLoader loader);

    protected void onCreated(Application application) {
    }

    @Override
    public void onCreate() {
        Application application = getApplication();
        Logger.init(application);
        BootLoader loader = new BootLoader();
        onConfigureBootLoader(application, loader);
        loader.run(application);
        onCreated(application);
    }
}
