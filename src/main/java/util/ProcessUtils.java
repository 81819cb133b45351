/*
 * Finds the name of the running process and caches it in a static field. From API 28 it asks
 * Application.getProcessName; below that it reads /proc/self/cmdline.
 */
package util;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;

public final class ProcessUtils {
    private static String processName;

    private ProcessUtils() {
    }

    public static String currentProcessName() {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
                    // At most 256 bytes are read, so a longer name is cut to that length.
                    byte[] buffer = new byte[256];
                    int n = in.read(buffer);
                    int end = 0;
                    // cmdline separates its arguments with NUL bytes, so the name is everything
                    // before the first NUL. An empty file makes read return -1 and caches an empty
                    // name.
                    while (end < n && buffer[end] != 0) {
                        end++;
                    }
                    processName = new String(buffer, 0, end);
                } catch (Exception e) {
                    // A read failure returns null without caching, so the next call tries again.
                    return null;
                }
            }
        }
        return processName;
    }
}
