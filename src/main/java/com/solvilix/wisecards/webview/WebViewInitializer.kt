/*
 * Sets up the app's web view layer at startup through ModuleInitializer.init. It first initializes
 * WebViewManager with a WebServiceImpl and a host provider. It then enables debug mode when
 * WebDebug allows it, hooks console messages and blank-page checks into event tracking, and
 * registers listener classes, including AudioPlayerWebViewListener, for native URLs. The two
 * reporting functions send tracker events built from page data plus the manager's common
 * parameters.
 */
package com.solvilix.wisecards.webview

import android.content.Context
import com.google.gson.Gson
import com.solvilix.biz.web.WebDebug
import com.solvilix.biz.web.handler.DefaultWebViewListener
import com.solvilix.core.apm.webview.blankchecker.BlankCheckListener
import com.solvilix.core.apm.webview.blankchecker.BlankCheckResult
import com.solvilix.core.apm.webview.blankchecker.BlankChecker
import com.solvilix.lib.webview.core.ConsoleMessage
import com.solvilix.wisecards.blogcontent.BlogContentRouter
import statusbar.StatusBarUtil
import hostconfig.DefaultHostConfig
import hostconfig.HostConfig
import initializer.ModuleInitializer
import tracking.EventTracker
import tracking.Trackers
import webcore.WebConfig
import webmanager.WebViewManager
import webservice.WebServiceImpl

class WebViewInitializer : ModuleInitializer {

    override fun init(context: Context) {
        // Runs before the other steps, which all act on this same manager instance.
        WebViewManager.getInstance().init(WebServiceImpl(), createHostProvider(context))
        setupCoreServices(context)
        registerWebViewListeners()
    }

    private fun createHostProvider(context: Context): WebConfig.HostProvider {
        return HostListProvider(context)
    }

    private fun setupCoreServices(context: Context) {
        if (WebDebug.isEnabled(context)) {
            WebViewManager.getInstance().setDebugMode(true)
        }
        registerConsoleErrorListener(context)
        setupBlankChecker(context)
    }

    private fun registerWebViewListeners() {
        // Listeners are registered by class, not by instance.
        DefaultWebViewListener.register(VibrateWebViewListener::class.java)
        DefaultWebViewListener.register(ShakeWebViewListener::class.java)
        DefaultWebViewListener.register(BlogContentRouter::class.java)
        DefaultWebViewListener.register(AudioPlayerWebViewListener::class.java)
    }

    private fun setupBlankChecker(context: Context) {
        // Checker debug output stays off even when WebDebug enables the manager's debug mode.
        BlankChecker.setDebugMode(false)
        DefaultWebViewListener.register(BlankCheckListener::class.java)
        // checkVersion may be null and is forwarded to the event unchanged.
        BlankCheckListener.setCallback { checkVersion, result ->
            reportBlankPage(context, checkVersion, result)
        }
    }

    private fun registerConsoleErrorListener(context: Context) {
        WebViewManager.getInstance().setConsoleMessageListener { url, message, isIntercept ->
            reportLoadError(context, url, message, isIntercept)
        }
    }

    private companion object {
        @JvmStatic
        private fun reportBlankPage(context: Context, checkVersion: String?, result: BlankCheckResult) {
            Trackers.get(EventTracker::class.java).newEvent("arch-webview_blank").apply {
                put("webview_type", "sys")
                put("url", result.url)
                WebViewManager.getInstance().getCommonParams(context).forEach { (key, value) ->
                    put(key, value)
                }
                put("errorMsg", result.errorMsg)
                put("consoleMsg", result.consoleMsg)
                put("renderProcessMsg", result.renderProcessMsg)
                put("checkVersion", checkVersion)
                put("extraMsg", Gson().toJson(result))
                send()
            }
        }

        @JvmStatic
        private fun reportLoadError(context: Context, url: String?, consoleMessage: ConsoleMessage?, isIntercept: Boolean) {
            // Reports only when all conditions hold. The message must not be intercepted, must be
            // at ERROR level and must come from a URL containing "vendor.example". Its text must
            // be non-null and must not contain "Failed to fetch". The == false comparison also
            // drops messages whose text is null.
            if (!isIntercept
                && consoleMessage != null
                && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR
                && url != null
                && url.contains("vendor.example")
                && consoleMessage.message()?.contains("Failed to fetch") == false) {
                try {
                    Trackers.get(EventTracker::class.java).newEvent("arch-webview_load_error").apply {
                        put("bayservice", WebViewManager.getInstance().getWebService().javaClass.simpleName)
                        put("url", url)
                        WebViewManager.getInstance().getCommonParams(context).forEach { (key, value) ->
                            put(key, value)
                        }
                        put("errorMsg", consoleMessage.message())
                        put("errorSource", consoleMessage.sourceId())
                        send()
                    }
                } catch (_: Throwable) {
                }
            }
        }
    }

    /**
     * Supplies a single host entry; getExtraParams returns null, so no extra parameters are added.
     */
    private class HostListProvider(private val context: Context) : WebConfig.HostProvider {
        override fun getExtraParams(): Map<String, String>? = null

        override fun getHosts(): List<HostConfig> = listOf(
            DefaultHostConfig("web.vendor.example", (StatusBarUtil.getStatusBarHeight(context) / context.resources.displayMetrics.density).toInt())
        )
    }
}
