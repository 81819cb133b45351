package launch;

import android.app.Application;

public final class LaunchState {
    private LaunchState() {
    }

    /** Whether this start must skip the main-process boot; nothing in this program asks for that. */
    public static boolean shouldSkipBoot(Application application) {
        return false;
    }
}
