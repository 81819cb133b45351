package launch;

import android.app.Activity;
import android.os.SystemClock;

import logging.Logger;

public final class LaunchHelper {
    static volatile long launchTimestamp;

    private LaunchHelper() {
    }

    /** Ends the cold start: logs the time from the process start to the end of the splash. */
    public static void onSplashFinished(Activity activity) {
        Logger.info("Launch", "cold start " + (SystemClock.elapsedRealtime() - launchTimestamp) + " ms");
    }
}
