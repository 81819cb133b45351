/*
 * Tests the hivoice recording listener on a TestPage. Start URLs carry JSON recorder, hivoice and
 * oss options. finish uploads the recorded file and evaluates it, and each step answers the page
 * with a script. speak() appends bytes to the newest file in the recording directory, playing the
 * device recorder. setUp initialises StorageUtils and signs in to TestServer before any page
 * opens.
 */
package com.solvilix.biz.web.handler.audio

import android.Manifest
import android.net.Uri
import android.os.Looper
import android.util.Base64
import apiserver.TestServer
import com.google.gson.JsonParser
import com.solvilix.biz.common.utils.StorageUtils
import com.solvilix.biz.web.TestPage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecordWebListenerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val hivoice = """{"header":{"appkey":"k1"},"body":{"text":"hello"}}"""

    /**
     * With oss null the oss parameter is left out entirely, which the listener rejects.
     */
    private fun start(oss: String? = """{"key":"speech"}""", recorder: String = "{}") =
        "solvilix.native.app://hivoice/start?recorder=" + Uri.encode(recorder) + "&hivoice=" + Uri.encode(hivoice) +
            (oss?.let { "&oss=" + Uri.encode(it) } ?: "")

    /** Plays the device's recorder: what it encodes goes into the file being recorded. */
    private fun speak(audio: ByteArray) =
        File(StorageUtils.getDirPath(8)).listFiles()!!.maxByOrNull { it.lastModified() }!!.appendBytes(audio)

    @Before
    fun setUp() {
        // StorageUtils must be initialised before speak() asks it for the recording directory.
        StorageUtils.init(app)
        TestServer.signIn(app)
    }

    @Test
    fun recordingAsksPermissionThenUploadsAndEvaluates() {
        val page = TestPage()
        assertTrue(page.play(start(recorder = """{"permissionExplainMessage":"录音用于口语评测"}""")))
        // Without RECORD_AUDIO the page first gets onGrandPermissionFailed and a dialog with the
        // explanation. Its positive button requests the permission with code 0x1000.
        assertTrue(page.js()!!.endsWith("onGrandPermissionFailed()"))
        page.clickPositive()
        assertEquals(0x1000, shadowOf(page.activity).lastRequestedPermission.requestCode)

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // With the permission granted, the same start URL begins recording.
        page.play(start())
        assertTrue(page.js()!!.endsWith("onRecordStart()"))
        // Advancing the main looper 150 ms lets the volume report run; with no audio written yet
        // it reports -Infinity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertTrue(page.js()!!.contains("onVolume(-Infinity)"))

        val audio = ByteArray(1500) { it.toByte() }
        speak(audio)
        page.play("solvilix.native.app://hivoice/finish")
        val scripts = page.await("onUploadSucceed", "onEvaluateSucceed")
        val url = Regex("onUploadSucceed\\('([^']+)'\\)").find(scripts.joinToString())!!.groupValues[1]
        // The oss key "speech" shows up as a path segment of the uploaded file's URL, and the
        // bytes served back equal those spoken.
        assertTrue(url, url.startsWith(TestServer.url + "wisecards-media/speech/u1/"))
        assertArrayEquals(audio, URL(url).readBytes())
        val base64 = Regex("onEvaluateSucceed\\('([^']+)'\\)").find(scripts.joinToString())!!.groupValues[1]
        // The evaluation result arrives base64-encoded with escaped "\n" breaks, which are removed
        // before decoding. It holds audio_bytes 1500, the file size, next to the hivoice header
        // and body.
        val result = JsonParser.parseString(String(Base64.decode(base64.replace("\\n", ""), Base64.DEFAULT)))
        assertEquals(JsonParser.parseString("""{"audio_bytes":1500,"header":{"appkey":"k1"},"body":{"text":"hello"}}"""), result)
    }

    @Test
    fun missingOptionsCancelAndVolumeCapability() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val page = TestPage()
        assertTrue(page.play("solvilix.native.app://hivoice/volume_capability"))
        assertTrue(page.js()!!.endsWith("onVolumeCapability(true)"))
        page.play(start(oss = null))
        // A missing oss option fails the start immediately with this message.
        assertTrue(page.js()!!.endsWith("onRecordFailed('oss options is null')"))

        // a JSON null recorder starts with the default options
        page.play(start(recorder = "null"))
        assertTrue(page.js()!!.endsWith("onRecordStart()"))
        page.play("solvilix.native.app://hivoice/cancel")
        // The cancel drops the running recording, so only the "again" recording is uploaded: one
        // onUploadSucceed, and its URL contains /again/.
        page.play(start(oss = """{"key":"again"}"""))
        speak(ByteArray(10))
        page.play("solvilix.native.app://hivoice/finish")
        val scripts = page.await("onUploadSucceed")
        assertEquals(1, scripts.count { it.contains("onUploadSucceed") })
        assertTrue(scripts.last { it.contains("onUploadSucceed") }.contains("/again/"))
    }
}
