/*
 * Web view listener that claims two fixed URLs to register or unregister itself for accelerometer
 * samples. It turns each sample into a force in g, and a strong enough, throttled one is sent to
 * the page given in onAttach.
 */
package com.solvilix.wisecards.webview

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.SystemClock
import com.solvilix.biz.web.handler.WebViewListenerAdapter
import webhost.WebViewHost
import webpage.WebPageController
import kotlin.math.sqrt

/**
 * 摇一摇：网页打开 solvilix.native.app://device/shake/start 后，设备每摇一次（间隔至少 1 秒）就调用
 * window.nativeBridge.onShake()；打开 …/device/shake/stop 或网页销毁后不再通知。
 */
class ShakeWebViewListener(host: WebViewHost) : WebViewListenerAdapter(host), SensorEventListener {
    private var page: WebPageController? = null
    /**
     * Starting at -1000 lets the first shake pass the 1000 ms test at any time after boot.
     */
    private var lastShakeAt = -1000L
    private val sensorManager: SensorManager
        get() = host.activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    override fun onAttach(webView: WebPageController?, savedInstanceState: Bundle?) {
        page = webView
    }

    override fun canHandleUrl(url: String): Boolean = url == START_URL || url == STOP_URL

    override fun handleUrl(url: String?): Boolean {
        when (url) {
            START_URL -> sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
            STOP_URL -> sensorManager.unregisterListener(this)
            else -> return false
        }
        return true
    }

    override fun onDestroy() {
        // Unregistering a listener that was never registered is allowed, so this runs whether or
        // not start was opened.
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // 加速度超过 2.5 倍重力算一次摇动
        val force = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        val now = SystemClock.elapsedRealtime()
        // Two strong samples 600 ms apart count once; the second is dropped without moving
        // lastShakeAt.
        if (force > 2.5f && now - lastShakeAt > 1000) {
            lastShakeAt = now
            page?.evaluateJavascript("window.nativeBridge.onShake()")
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        private const val START_URL = "solvilix.native.app://device/shake/start"
        private const val STOP_URL = "solvilix.native.app://device/shake/stop"
    }
}
