/*
 * Robolectric tests of what WebViewInitializer().init sets up for a TestPage: navigations to the
 * solvilix.native.app scheme reach device features and answer true, shakes are reported to the
 * page as JavaScript, and console errors become EventTracker log entries. openPage gives each test
 * a fresh init and page, and results are read back through Robolectric shadows of the vibrator,
 * the sensor manager, the page's raw WebView and the log.
 */
package com.solvilix.wisecards.webview

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Vibrator
import android.webkit.ConsoleMessage
import com.solvilix.biz.web.TestPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class WebViewInitializerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var page: TestPage
    private val raw get() = page.raw

    @Before
    fun openPage() {
        WebViewInitializer().init(app)
        page = TestPage("https://web.vendor.example/game")
    }

    private fun play(url: String) = page.play(url)

    @Test
    fun pageAsksForAVibration() {
        assertTrue(play("solvilix.native.app://device/vibrate?duration=120"))
        // The shadow vibrator keeps the last duration, so 120 here is the duration query
        // parameter, in milliseconds.
        assertEquals(120L, shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
    }

    @Test
    fun pageIsToldOfShakesUntilItStops() {
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensors.addSensor(accelerometer)
        // Sends one accelerometer reading with only z set, always at timestamp 1.
        fun move(z: Float) = sensors.sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, z)).setTimestamp(1).build())

        assertTrue(play("solvilix.native.app://device/shake/start"))
        // A z of 9.8, about gravity at rest, must run no script; 30 must produce the onShake call.
        move(9.8f)
        assertNull(shadowOf(raw).lastEvaluatedJavascript)
        move(30f)
        assertEquals("window.nativeBridge.onShake()", shadowOf(raw).lastEvaluatedJavascript)
        assertTrue(play("solvilix.native.app://device/shake/stop"))
        // The stop navigation must unregister the listener, leaving the sensor manager with none.
        assertTrue(sensors.listeners.isEmpty())
    }

    @Test
    fun consoleErrorsOfOwnPagesAreTracked() {
        fun console(message: String, level: ConsoleMessage.MessageLevel) = shadowOf(raw).webChromeClient
            .onConsoleMessage(ConsoleMessage(message, "https://web.vendor.example/app.js", 7, level))
        // Only this first ERROR may become an arch-webview_load_error event, with its text as
        // errorMsg; the Failed to fetch error and the WARNING must not.
        console("TypeError: deck is undefined", ConsoleMessage.MessageLevel.ERROR)
        console("TypeError: Failed to fetch", ConsoleMessage.MessageLevel.ERROR)
        console("slow frame", ConsoleMessage.MessageLevel.WARNING)
        val events = ShadowLog.getLogsForTag("EventTracker").map { it.msg }.filter { it.startsWith("arch-webview_load_error") }
        assertEquals(1, events.size)
        assertTrue(events[0], events[0].contains("\"errorMsg\":\"TypeError: deck is undefined\""))
    }
}
