/*
 * Exercises the Flutter-hosted web view under Robolectric. Each test boots the Flutter module,
 * attaches an activity and creates platform view 7 as Dart would, then drives the underlying
 * WebView through its shadow. Dart's side is played in both directions. Handlers on the engine's
 * dartEnd record every call native code sends on the view channel and the login channel into
 * toDart. call() invokes methods on the view channel the way Dart does. open must run before play,
 * js or call, because it sets engine and raw.
 */
package com.solvilix.biz.flutter.webview

import android.webkit.WebView
import androidx.activity.ComponentActivity
import apiserver.TestServer
import com.solvilix.base.http.cookiestore.PersistentCookieStore
import com.solvilix.biz.flutter.FlutterModuleInitializer
import com.solvilix.lib.webview.ProgressBayWebView
import com.solvilix.wisecards.R
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BayFlutterWebViewTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine
    private lateinit var raw: WebView
    /** What Dart received: "<channel's last part>.<method>" to the arguments */
    private val toDart = mutableListOf<Pair<String, Any?>>()

    /** The engine's part: boot adds the plugin, an activity shows the engine, Dart shows the view for [url]. */
    private fun open(url: String = "https://web.app.example/exam") {
        // The engine is read from FlutterEngineCache under ENGINE_ID right after this init, so the
        // test relies on init having cached it there.
        FlutterModuleInitializer(null).init(app)
        engine = FlutterEngineCache.getInstance().get(FlutterModuleInitializer.ENGINE_ID)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        engine.activityControlSurface.attachToActivity(activity, activity.lifecycle)
        for (name in listOf(CHANNEL, "com.solvilix.app/login")) {
            // Handlers set on dartEnd receive what the native side sends, so each recorded call is
            // native-to-Dart traffic; every one is answered with success(null).
            MethodChannel(engine.dartEnd, name).setMethodCallHandler { call, result ->
                toDart += "${name.substringAfterLast('/')}.${call.method}" to call.arguments
                result.success(null)
            }
        }
        // The creation params are a StandardMessageCodec-encoded map with a "url" key, the form
        // Dart passes when it creates the view.
        val params = StandardMessageCodec.INSTANCE.encodeMessage(mapOf("url" to url))
        // The id 7 matches the last part of CHANNEL, so this is the view that call() talks to.
        val view = engine.platformViewsController.createView(7, BayFlutterWebViewPlugin.VIEW_TYPE, params)
        // The test reaches the inner WebView so its shadow can report loaded URLs, evaluated
        // scripts and back navigations.
        raw = view.view.findViewById<ProgressBayWebView>(R.id.webview)!!.rawWebView
    }

    /**
     * Returns true when the view's client consumed the URL instead of letting the WebView load it.
     */
    private fun play(url: String) = shadowOf(raw).webViewClient.shouldOverrideUrlLoading(raw, url)

    /**
     * The shadow keeps only the latest script, so assertions see the most recent evaluation.
     */
    private fun js() = shadowOf(raw).lastEvaluatedJavascript

    /** Dart calls [method] on the view's channel: the answer, or NOT_IMPLEMENTED. */
    private fun call(method: String, args: Any? = null): Any? {
        // The sentinel survives when no success arrives; answer is read straight after
        // invokeMethod, so this relies on the reply arriving before invokeMethod returns.
        var answer: Any? = NOT_IMPLEMENTED
        MethodChannel(engine.dartEnd, CHANNEL).invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun notImplemented() {}
        })
        return answer
    }

    @Test
    fun creatingTheViewLoadsItsUrl() {
        open("https://web.app.example/p?a=1&appended_ua=WiseFlutter%2F2&bay_is_oinwv=true")
        // The URL is rewritten as follows: appended_ua is removed and its decoded value
        // "WiseFlutter/2" is added to the user agent after a space, bay_is_oinwv=true becomes
        // false, and a=1 is kept.
        assertEquals("https://web.app.example/p?a=1&bay_is_oinwv=false", shadowOf(raw).lastLoadedUrl)
        assertTrue(raw.settings.userAgentString.endsWith(" WiseFlutter/2"))
    }

    @Test
    fun dartCallsReachTheContainerUntilTheViewIsDisposed() {
        open()
        shadowOf(raw).setCanGoBack(true)
        assertEquals(true, call("canGoBack"))
        assertEquals(null, call("goBack"))
        assertEquals(1, shadowOf(raw).goBackInvocations)
        assertEquals(false, call("isQuitIntercepted"))
        call("notifyEnterForeground")
        assertTrue(js().endsWith("window.nativeBridge.onNativeEnterForeground()"))
        call("notifyEnterBackground")
        assertTrue(js().endsWith("window.nativeBridge.onNativeEnterBackground()"))
        call("callJavascript", "show(1)")
        assertEquals("show(1)", js())
        // "reload" gets no success, so the sentinel comes back.
        assertEquals(NOT_IMPLEMENTED, call("reload"))

        // After disposal the channel stops answering, so callJavascript is not implemented and the
        // last script is still "show(1)".
        engine.platformViewsController.disposeView(7)
        assertEquals(NOT_IMPLEMENTED, call("callJavascript", "show(2)"))
        assertEquals("show(1)", js())
    }

    @Test
    fun pageUrlsGoToFlutter() {
        open()
        val custom = "solvilix.native.app://flutter_webview_custom_protocol/share?x=1"
        val newPage = "https://web.app.example/next?bay_is_oinwv=true"
        for (url in listOf("webview/back", "webview/quit", "account/logout", "flutter/share?a=1")) {
            assertTrue(play("solvilix.native.app://$url"))
        }
        assertTrue(play(custom))
        // A plain https URL carrying bay_is_oinwv=true is consumed as well, and handed to Dart as
        // newPage rather than loaded.
        assertTrue(play(newPage))
        // In "flutter/share?a=1", the path after flutter/ becomes the route and the query becomes
        // the args map. View-channel calls are prefixed "7" and logout arrives on the login
        // channel, in the order played.
        assertEquals(listOf("7.back" to null, "7.quit" to null, "login.logout" to null,
            "7.flutterPage" to mapOf("route" to "share", "args" to mapOf("a" to "1")),
            "7.customProtocol" to custom, "7.newPage" to newPage), toDart)
    }

    @Test
    fun aPageThatInterceptsQuitIsAskedToQuit() {
        open()
        assertTrue(play("solvilix.native.app://webview/back_forward_status"))
        // A fresh view has no history, so both flags are false.
        assertTrue(js().endsWith("onNativeBackForwardStatus({ canGoBack: false, canGoForward: false})"))
        assertTrue(play("solvilix.native.app://webview/intercept_quit"))
        assertEquals(true, call("isQuitIntercepted"))
        // Each nativeBridge member is checked before the call, so the script does nothing on a
        // page that lacks the bridge.
        assertEquals("window.nativeBridge&&window.nativeBridge.onNativeQuitClicked&&"
                + "window.nativeBridge.onNativeQuitClicked(\"back\")", js())
    }

    @Test
    fun stagingCookieIsRefusedForTheStandInServersAddress() {
        open()
        // The cookie's domain is the API URL's last two dot-parts: for http://127.0.0.1:<port>/ that is
        // "0.1:<port>", which OkHttp refuses; the URL is still consumed and no staging cookie goes with API requests.
        assertTrue(play("solvilix.native.app://debug/add-staging-cookie"))
        assertTrue(PersistentCookieStore.getIntance(app).loadForRequest(TestServer.url.toHttpUrl())
            .none { it.name == "staging_env_enabled" })
    }

    private companion object {
        const val CHANNEL = "com.solvilix.app/webview/7"
        /**
         * A fresh object distinct from null, so a null answer and no answer can be told apart.
         */
        val NOT_IMPLEMENTED = Any()
    }
}
