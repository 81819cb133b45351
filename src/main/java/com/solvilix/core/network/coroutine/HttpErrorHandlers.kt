package com.solvilix.core.network.coroutine

import retrofit2.HttpException

/**
 * The one callback the app registers for 401 and 427 responses of coroutine API calls (see toBayHttpException).
 */
object HttpErrorHandlers {

    interface Callback {
        fun on401(e: HttpException)
        fun on427(e: HttpException)
    }

    @Volatile
    private var callback: Callback? = null

    @JvmStatic
    fun register(callback: Callback) {
        this.callback = callback
    }

    fun callback(): Callback? = callback
}
