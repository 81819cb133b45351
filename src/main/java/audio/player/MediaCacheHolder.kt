/*
 * Lazily creates one SimpleCache in the app cache directory, capped by least-recently-used
 * eviction, and returns that same instance on every later call.
 */
package audio.player

import android.content.Context

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cache.SimpleCache

import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor

import java.io.File

@UnstableApi
object MediaCacheHolder {
    private var cache: SimpleCache? = null
    
    @OptIn(UnstableApi::class)
    @Synchronized
    fun getCache(context: Context): SimpleCache {
        // Creation is synchronized because SimpleCache allows only one instance per folder. Only
        // the first call's context is ever used.
        if (cache == null) {
            val cacheDir = File(context.cacheDir, "media_cache")
            val cacheEvictor = LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024) // 100MB
            cache = SimpleCache(cacheDir, cacheEvictor,
                StandaloneDatabaseProvider(context))
        }
        return cache!!
    }
}
