/*
 * Web view listener that claims every URL starting with the vibrate URL and vibrates for the
 * duration in its query.
 */
package com.solvilix.wisecards.webview

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.solvilix.biz.web.handler.WebViewListenerAdapter
import webhost.WebViewHost

/**
 * 网页要求振动：solvilix.native.app://device/vibrate?duration=毫秒（没有 duration 时振动 300 毫秒）
 */
class VibrateWebViewListener(host: WebViewHost) : WebViewListenerAdapter(host) {

    override fun canHandleUrl(url: String): Boolean = url.startsWith(VIBRATE_URL)

    override fun handleUrl(url: String?): Boolean {
        if (url == null) return false
        // A missing or non-numeric duration falls back to 300, e.g. duration=abc vibrates 300 ms
        // and duration=500 vibrates 500 ms.
        val duration = Uri.parse(url).getQueryParameter("duration")?.toLongOrNull() ?: 300L
        val vibrator = host.activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists only from API 26; older devices use the deprecated millisecond
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(duration)
        }
        return true
    }

    companion object {
        private const val VIBRATE_URL = "solvilix.native.app://device/vibrate"
    }
}
