/*
 * Sets the media cache location: init fixes a root folder under the app cache directory, and
 * getCacheDir resolves a folder name against that root.
 */
package media;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * 媒体缓存目录：应用缓存目录下的 media/<缓存目录名>
 */
public final class CacheUtil {
    private static final String TAG = "MediaCache";
    private static volatile File root;

    private CacheUtil() {
    }

    public static void init(Context context) {
        // Only the first init sets the root; later calls keep it.
        if (root == null) {
            root = new File(context.getCacheDir(), "media");
        }
    }

    public static File getCacheDir(String cacheKey, String cacheFileName) {
        return new File(root, cacheFileName);
    }

    public static boolean isDebug() {
        // Debug is switched on at runtime through the Logcat property for the MediaCache tag at
        // DEBUG level.
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
