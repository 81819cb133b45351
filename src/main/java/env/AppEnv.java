/*
 * Records at creation whether the application is debuggable, read from its ApplicationInfo flags.
 */
package env;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * The runtime environment handed to modules.
 */
public final class AppEnv {
    private final boolean debuggable;

    private AppEnv(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public static AppEnv from(Application application) {
        // Any nonzero result of masking FLAG_DEBUGGABLE means debuggable.
        return new AppEnv((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
