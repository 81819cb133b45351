/*
 * Bridges RxJava Observables into coroutines and turns HTTP failures into BayHttpException,
 * reporting 401 and 427 codes to the registered handler before the error is shown or returned.
 */
package com.solvilix.core.network.coroutine

import android.app.Activity
import android.widget.Toast
import com.solvilix.core.network.BayHttpException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.HttpException
import rx.Observable

/**
 * Resumes with the first emitted item or error; the isActive checks make later emissions no-ops
 * instead of a second resume.
 */
suspend fun <T> Observable<T>.awaitResult(): T {
    return suspendCancellableCoroutine { continuation ->
        val subscription = subscribe(
            {
                if (continuation.isActive) {
                    continuation.resume(it)
                }
            },
            {
                if (continuation.isActive) {
                    continuation.resumeWithException(it)
                }
            }
        )
        // Cancelling the coroutine unsubscribes, so the Observable stops its work.
        continuation.invokeOnCancellation { subscription.unsubscribe() }
    }
}

fun Throwable.showErrorToast(activity: Activity) {
    val message = (toBayHttpException()?.errorMessage?.takeIf { !it.isNullOrBlank() } ?: message)
    ?: "出错了，请稍后再试"
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
}

fun Throwable.toBayHttpException(
    autoTrackUnauthorized: Boolean = true,
    autoTrackCode427: Boolean = true
): BayHttpException? {
    // Returns null for non-HTTP errors or ones without a response; passing false for either
    // tracking flag skips that code's callback.
    if (this !is HttpException) return null
    if (response() == null) return null
    if (code() == 401 && autoTrackUnauthorized) {
        HttpErrorHandlers.callback()?.on401(this)
    } else if (code() == 427 && autoTrackCode427) {
        HttpErrorHandlers.callback()?.on427(this)
    }

    return BayHttpException(response()!!)
}
