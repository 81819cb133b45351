/*
 * In init, copies the application's launch timestamp into LaunchHelper, where onSplashFinished
 * later subtracts it from elapsedRealtime.
 */
package launch;

import android.content.Context;

import com.solvilix.biz.skeleton.boot.SkeletonApplication;

import initializer.ModuleInitializer;

/**
 * Starts the launch-time measurement at the moment the application process started.
 */
public class LaunchInitializer implements ModuleInitializer {
    private final SkeletonApplication application;
    private final String channel;

    public LaunchInitializer(SkeletonApplication application, String channel) {
        this.application = application;
        this.channel = channel;
    }

    @Override
    public void init(Context context) {
        // Must run before the splash ends; until then launchTimestamp is 0, and the logged
        // duration would be the whole elapsedRealtime.
        LaunchHelper.launchTimestamp = application.getLaunchTimestamp();
    }
}
