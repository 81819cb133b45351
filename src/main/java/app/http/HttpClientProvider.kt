/*
 * Keeps one OkHttpClient, built on the first getClient call with an event listener factory, a
 * RequestInterceptor and a disk cache; later calls return that client and ignore their context.
 */
package app.http

import android.content.Context
import android.os.Build
import java.io.File
import okhttp3.Cache
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient

object HttpClientProvider {
    private var client: OkHttpClient? = null
    fun getClient(context: Context): OkHttpClient {
        if (client == null) {
            // Cache size in MB is 50 plus 10 per SDK level above 21, at least 100: SDK 26 gives
            // 100 MB and SDK 30 gives 140 MB.
            client = OkHttpClient.Builder()
                .eventListenerFactory { call: Call -> createEventListener(call) }
                .addInterceptor(RequestInterceptor())
                .cache(Cache(getCacheFile(context), (50 + (10 * (Build.VERSION.SDK_INT - 21))).coerceAtLeast(100) * 1024L * 1024L))
                .build()
        }
        return client!!
    }

    fun getCacheFile(context: Context): File {
        return File(context.cacheDir, "baydn_cache")
    }

    /**
     * Ignores the call and returns a fresh Entry for each one.
     */
    private fun createEventListener(call: Call): EventListener {
        return Entry()
    }
}
