/*
 * Drives WebPageActivity through TestPage. Each test opens a page with the default listeners,
 * plays URLs the page would navigate to and checks what the app did: scripts evaluated, activities
 * started, dialogs, permission requests, window mode and posts to the API server. The Claiming
 * listeners show that listeners registered with DefaultWebViewListener are tried in order until
 * one handles the URL, and that one throwing does not stop the rest. Entries added with
 * addActivity decide which intents resolve, which steers the deep-link, jump and market cases.
 */
package com.solvilix.biz.web

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.WindowManager
import activityhost.ActivityWebViewHost
import com.solvilix.biz.flutter.webview.FlutterBackListener
import com.solvilix.biz.flutter.webview.FlutterCustomProtocolListener
import com.solvilix.biz.flutter.webview.FlutterQuitListener
import com.solvilix.biz.flutter.webview.FlutterRouteListener
import com.solvilix.biz.flutter.webview.FlutterSessionListener
import com.solvilix.biz.web.handler.BackListener
import com.solvilix.biz.web.handler.DefaultWebViewListener
import com.solvilix.biz.web.handler.JumpExternalAppListener
import com.solvilix.biz.web.handler.KeyboardListener
import com.solvilix.biz.web.handler.LogListener
import com.solvilix.biz.web.handler.OneStepBindPhoneListener
import com.solvilix.biz.web.handler.QuitListener
import com.solvilix.biz.web.handler.WebViewListenerAdapter
import apiserver.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import webhost.WebViewHost
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URL
import javax.imageio.ImageIO

/** Listeners registered by the test: each claims test:// URLs and records who handled one. */
open class Claiming(host: WebViewHost?, private val name: String) : WebViewListenerAdapter(host) {
    override fun canHandleUrl(url: String?) = url!!.startsWith("test://")
    override fun handleUrl(url: String?): Boolean {
        // Faulty throws here; the test expects the page to move on to the next listener, leaving
        // "first" as the only entry.
        check(name != "faulty") { "broken listener" }
        handled += name
        return true
    }

    companion object {
        /**
         * Held in the companion, the list is shared by all instances and outlives each page;
         * nothing here clears it.
         */
        val handled = mutableListOf<String>()
    }
}

class Faulty(host: WebViewHost?) : Claiming(host, "faulty")
class First(host: WebViewHost?) : Claiming(host, "first")
class Second(host: WebViewHost?) : Claiming(host, "second")

@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var page: TestPage
    /**
     * These are getters, so they follow whichever TestPage the last open() made.
     */
    private val activity get() = page.activity
    private val raw get() = page.raw

    private fun open(url: String = "https://web.app.example/page") {
        page = TestPage(url)
    }

    private fun play(url: String) = page.play(url)

    private fun js() = page.js()

    /**
     * Robolectric hands back and removes the oldest unread started intent, so each call consumes
     * one.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    /**
     * An implicit VIEW intent only resolves to filters with CATEGORY_DEFAULT, so the filter
     * carries it alongside the one scheme.
     */
    private fun view(scheme: String) = IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataScheme(scheme)
    }

    private fun addActivity(pkg: String, filter: IntentFilter) {
        // The class name is built from the action length and the scheme count, so one package can
        // hold several activities. "android.intent.action.VIEW" has 26 characters, so VIEW with
        // one scheme gives A261. MAIN is also 26 characters and has no scheme, giving A260.
        val component = ComponentName(pkg, "$pkg.A${filter.getAction(0).length}${filter.countDataSchemes()}")
        // An existing entry is kept, so calling again for the same component only adds the filter.
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, filter)
    }

    @Test
    fun pageLoadsItsUrlAndTheFirstListenerThatHandlesAUrlConsumesIt() {
        // Faulty is registered first so its failure happens before First is tried.
        listOf(Faulty::class.java, First::class.java, Second::class.java).forEach { DefaultWebViewListener.register(it) }
        open()
        assertEquals("https://web.app.example/page", shadowOf(raw).lastLoadedUrl)

        // An https URL on the page's own site is not consumed and loads in the WebView.
        assertFalse(play("https://web.app.example/next"))
        assertTrue(play("test://x"))
        assertEquals(listOf("first"), Claiming.handled)
        // An unclaimed custom URL is dropped rather than loaded.
        assertTrue(play("unknown.scheme://x"))

        // A URL that an activity of this app declares goes to that screen.
        addActivity(app.packageName, view("solvilix.native.app"))
        // This resolves to the app's own activity registered just above, and the started intent
        // carries the whole URL as its data.
        assertTrue(play("solvilix.native.app://deck/detail?id=3"))
        assertEquals("solvilix.native.app://deck/detail?id=3", started().dataString)
    }

    @Test
    fun backAndQuitListeners() {
        open("https://web.app.example/exam?solvilix_native_quit_intercept=true")
        // The page-start callback is fired by hand with the loaded URL carrying the intercept
        // flag. The back press that follows then yields the quit script instead of finishing the
        // activity.
        shadowOf(raw).webViewClient.onPageStarted(raw, raw.url, null)
        activity.onBackPressed()
        assertEquals("window.nativeBridge&&window.nativeBridge.onNativeQuitClicked&&"
                + "window.nativeBridge.onNativeQuitClicked(\"back\")", js())
        assertFalse(activity.isFinishing)

        // Not taken for webview/back.
        assertTrue(play("solvilix.native.app://webview/back_forward_status"))
        assertTrue(js()!!.endsWith("onNativeBackForwardStatus({ canGoBack: false, canGoForward: false})"))

        // With history available, webview/back goes back inside the WebView and keeps the activity
        // open.
        shadowOf(raw).setCanGoBack(true)
        assertTrue(play("solvilix.native.app://webview/back"))
        assertEquals(1, shadowOf(raw).goBackInvocations)
        assertFalse(activity.isFinishing)

        assertTrue(play("solvilix.native.app://webview/quit"))
        // webview/quit finishes the activity even though this page intercepts quit on back.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bindKeyboardResizesThePage() {
        open()
        assertTrue(play("solvilix.native.app://webview/bind_keyboard"))
        // Only the adjust bits are compared; the state bits of softInputMode are masked out.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
            activity.window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
    }

    @Test
    fun marketCommentOpensTheMarketAndInnerCommentAsksFirst() {
        open()
        val market = "market://details?id=${app.packageName}"
        assertTrue(play("solvilix.native.app://market/comment"))
        // market/comment starts the market intent for the app's own package at once. comment_inner
        // shows a dialog first, and starts the same intent only after the positive button.
        assertEquals(market, started().dataString)
        assertTrue(play("solvilix.native.app://market/comment_inner"))
        page.clickPositive()
        assertEquals(market, started().dataString)
    }

    @Test
    fun jumpTriesDeepLinkThenPackageThenWebLinkThenMarket() {
        open()
        // With checkActivities on, starting an intent that nothing resolves throws, which forces
        // the jump listener down its fallbacks.
        shadowOf(app).checkActivities(true)
        val jump = "solvilix.native.app://external/app/jump?deeplink=other%3A%2F%2Fopen&package=com.other.app"
        // At first only the market resolves.
        addActivity("com.market.app", view("market"))

        assertTrue(play(jump))
        assertEquals("market://details?id=com.other.app", started().dataString)

        assertTrue(play("$jump&link=https%3A%2F%2Fweb.app.example%2Fx"))
        // A link parameter, once decoded, opens in the app's own WebPageActivity as the "url"
        // extra, ahead of the market.
        val web = started()
        assertEquals(WebPageActivity::class.java.name, web.component!!.className)
        assertEquals("https://web.app.example/x", web.getStringExtra("url"))

        // A launcher activity makes the package itself startable, ahead of the link and the
        // market.
        addActivity("com.other.app", IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertTrue(play(jump))
        assertEquals("com.other.app", started().component!!.packageName)

        addActivity("com.other.app", view("other"))
        assertTrue(play(jump))
        assertEquals("other://open", started().dataString)
    }

    /**
     * The whole data URL is percent-encoded into one query value; NO_WRAP keeps the base64 on a
     * single line.
     */
    private fun saveUrl(bytes: ByteArray) = "solvilix.native.app://image/save_to_album?url=" +
        Uri.encode("data:image/png;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP))

    @Test
    fun saveToAlbumAsksForPermissionThenSavesTheImage() {
        open()
        // A 4x4 RGB PNG is built in memory, so the test needs no file.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }
        assertTrue(play(saveUrl(png.toByteArray())))
        page.clickPositive()
        // The positive button on the explanation dialog triggers the request, and its code 4288
        // must come back in the result below.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(4288, request.requestCode)

        // The grant is recorded in the shadow, and the result callback is delivered by hand.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(4288, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Code 0 reports success. The save finishes asynchronously, so await runs main-thread
        // tasks and polls until the script shows up.
        assertEquals("window.imageSaveToAlbum(0,\"保存成功\")", page.await("imageSaveToAlbum", tries = 200).last())
        // The image is inserted into the external images table of MediaStore.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            shadowOf(app.contentResolver).insertStatements.last().uri)
    }

    @Test
    fun saveToAlbumReportsAFailedLoad() {
        open()
        // Storage permissions are granted up front, so the test goes straight to loading the
        // image.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE)
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the fetch
        // fails and the page gets code 1.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        assertTrue(play("solvilix.native.app://image/save_to_album?url=http%3A%2F%2F127.0.0.1%3A$closedPort%2Fa.png"))
        assertTrue(page.await("imageSaveToAlbum", tries = 200).last().startsWith("window.imageSaveToAlbum(1,"))
    }

    @Test
    fun listenersDeclineANullUrl() {
        open()
        val host = ActivityWebViewHost(activity)
        listOf(BackListener::class.java, QuitListener::class.java, KeyboardListener::class.java, LogListener::class.java,
            JumpExternalAppListener::class.java, OneStepBindPhoneListener::class.java, FlutterBackListener::class.java,
            FlutterQuitListener::class.java, FlutterCustomProtocolListener::class.java, FlutterSessionListener::class.java,
            FlutterRouteListener::class.java).forEach {
            // Each listener is built through create with a real host and must decline a null URL
            // with false rather than throw.
            assertFalse(it.simpleName, DefaultWebViewListener.create(it, host).handleUrl(null))
        }
    }

    @Test
    fun logIsPostedToTheApiServer() {
        val server = TestServer.url
        open()
        // The api parameter is a path under the API server, and data is the JSON body,
        // percent-encoded.
        assertTrue(play("solvilix.native.app://webview/log?api=log/web&data=" + Uri.encode("{\"event\":\"open\"}")))
        var posted = ""
        // The post happens in the background, so the test reads log/web up to 50 times, 100 ms
        // apart, until it is no longer "[]".
        for (i in 0 until 50) {
            posted = URL(server + "log/web").readText()
            if (posted != "[]") break
            Thread.sleep(100)
        }
        assertEquals("[{\"event\":\"open\"}]", posted)
    }
}
