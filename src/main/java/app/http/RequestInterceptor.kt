package app.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The CDN client's request interceptor; CDN requests need no extra headers, so requests pass unchanged.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
