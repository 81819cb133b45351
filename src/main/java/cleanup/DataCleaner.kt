package cleanup

import android.content.Context

object DataCleaner {

    /** Empties the app's cache folder, and the external one too when includeExternal. */
    @JvmStatic
    fun clearData(context: Context, includeExternal: Boolean) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        if (includeExternal) {
            context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
