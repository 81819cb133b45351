package cleanup

import android.content.Context
import cache.CacheUtil

object DataCleaner {

    /** Empties the app's cache folder, and the external one too when includeExternal. */
    @JvmStatic
    fun clearData(context: Context, includeExternal: Boolean) {
        CacheUtil.clear(context, context.cacheDir)
        if (includeExternal) {
            context.externalCacheDir?.let { CacheUtil.clear(context, it) }
        }
    }
}
