package app.http

import android.content.Context

/**
 * The app's HTTP set-up: builds the CDN client at start.
 */
class HttpSetup private constructor() {

    fun init(context: Context) {
        HttpClientProvider.getClient(context.applicationContext)
    }

    companion object {
        private val instance = HttpSetup()

        @JvmStatic
        fun getInstance(): HttpSetup = instance
    }
}
