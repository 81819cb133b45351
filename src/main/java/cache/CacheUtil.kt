package cache

import android.content.Context
import java.io.File

object CacheUtil {

    /** Empties the cache folder (the folder itself stays). */
    @JvmStatic
    fun clear(context: Context, dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
