/*
 * Resolves the current process name: on Android P and later it asks Application directly, and
 * earlier it looks for this pid among the running app processes, returning null when it is not
 * listed.
 */
package com.solvilix.kit;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class BayUtilMisc {
    private BayUtilMisc() {
    }

    /** The name of the current process; the default process is named after the package. */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Matching on myPid picks only this process's entry among the app's processes.
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
