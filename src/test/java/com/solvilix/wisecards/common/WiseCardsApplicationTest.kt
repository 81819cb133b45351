/*
 * Boots WiseCardsApplication by hand on the test's application context and checks the module order
 * the boot logs under BootLoader, in the main process and in a secondary one, then follows the
 * launch from splash to home. boot() attaches the base context and runs onCreate, as Android
 * would, and reads back each logged module's simple class name. setUp clears the memory monitor's
 * static context before each boot, and tearDown resets the auth handlers the boot installs. The
 * crash test checks that the boot's uncaught-exception handler writes to the log file and then
 * passes the error to the handler set before it.
 */
package com.solvilix.wisecards.common

import android.content.Context
import android.view.View
import android.widget.TextView
import apiserver.TestServer
import com.solvilix.base.http.resp.v3.HostEnv
import com.solvilix.biz.skeleton.splash.SplashActivity
import com.solvilix.core.network.coroutine.HttpErrorHandlers
import com.solvilix.lib.mm.MemoryMonitor
import com.solvilix.lib.webview.ProgressBayWebView
import com.solvilix.wisecards.R
import com.solvilix.wisecards.home.HomeActivity
import com.solvilix.wisecards.home.mine.waitUntil
import logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class WiseCardsApplicationTest {
    private val base = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // each boot is a process start: the memory monitor allows one init per process
        ReflectionHelpers.setStaticField(MemoryMonitor::class.java, "appContext", null)
    }

    @After
    fun tearDown() = resetAuthHandlers()

    /** Android's part: creates the manifest's application on this test's context; answers the modules run */
    private fun boot(): List<String> {
        val app = WiseCardsApplication()
        // attachBaseContext is protected, so it is called by reflection with its parameter type
        // given.
        ReflectionHelpers.callInstanceMethod<Unit>(app, "attachBaseContext", ClassParameter.from(Context::class.java, base))
        app.onCreate()
        // Keeps the part after the last dot of each message's second word, so
        // a.b.NetworkInitializer becomes NetworkInitializer.
        return ShadowLog.getLogsForTag("BootLoader").map { it.msg.split(' ')[1].substringAfterLast('.') }
    }

    @Test
    fun mainProcessBootsEveryModuleInOrderAndStartsAtHome() {
        // The names must match entry for entry and in order, all 36 of them.
        assertEquals(MODULES, boot())

        TestServer.signIn(base, "second-token")
        val launch = base.packageManager.getLaunchIntentForPackage(base.packageName)!!
        // setup() takes the splash through resume; it must finish itself and start HomeActivity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertTrue(splash.isFinishing)
        assertEquals(HomeActivity::class.java.name, next.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        val web = shadowOf(home.requireViewById<ProgressBayWebView>(R.id.webview).rawWebView)
        // The home web view loads its URL after setup, so the looper is pumped until one is
        // recorded.
        waitUntil { web.lastLoadedUrl != null }
        assertEquals("https://web.app.example/cards/home?solvilix_immersive_mode=true", web.lastLoadedUrl)

        home.requireViewById<View>(R.id.home_tab_mine).performClick()
        val days = home.requireViewById<TextView>(R.id.checkin_days_num)
        val nickname = home.requireViewById<TextView>(R.id.nickname)
        // The mine tab fills from the server after the click; both values must arrive before the
        // asserts.
        waitUntil { days.text == "1" && nickname.text == "阿卡" }
        assertEquals("1", days.text)
        assertEquals("阿卡", nickname.text)
    }

    @Test
    fun otherProcessBootsTheCommonModulesOnly() {
        ShadowApplication.setProcessName("com.solvilix.wisecards:push")
        // A process name with a suffix must boot just the first five modules of the list.
        assertEquals(MODULES.take(5), boot())
    }

    @Test
    fun uncaughtExceptionIsLoggedFlushedAndPassedOn() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        val passed = mutableListOf<Throwable>()
        // Set before boot, so it is the handler in place when the boot installs its own; passed
        // collects what reaches it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passed += e }
        try {
            boot()
            val crash = IllegalStateException("boom")
            // Calls the handler the boot left as default directly, on this thread, so nothing
            // really crashes.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
            assertEquals(listOf(crash), passed)
            assertTrue(Logger.getLogFile()!!.readText().contains("UncaughtException: thread: "))
        } finally {
            // Restores the runner's handler even when an assert fails.
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    private companion object {
        val MODULES = ("ChannelInitializer NetworkInitializer SentryInitializer ApmCoreInitializer LaunchInitializer " +
            "WebModuleInitializer CommonModuleInitializer CommonServiceInitializer CoreModuleInitializer " +
            "CacheInitializer HttpModuleInitializer StartupModuleInitializer VoiceInitializer TrackingInitializer " +
            "FlutterModuleInitializer OaidInitializer UserModuleInitializer SplashInitializer CheckinModuleInitializer " +
            "AddonsInitializer ShanyanInitializer AppInfoInitializer PluginsInitializer ComponentsInitializer " +
            "ServicesInitializer FeaturesInitializer WechatInitializer ToolsInitializer WidgetsInitializer " +
            "AppModuleInitializer AppServiceInitializer LinkHandlerInitializer PanelInitializer ApmModuleInitializer " +
            "AuthModuleInitializer WebViewInitializer").split(' ')
    }
}

/** The boot's 401/427 handlers log out with a finished test's context: later tests get none */
internal fun resetAuthHandlers() {
    // Both the response handlers and the static callback are cleared.
    HostEnv.getSBRespHandlers().clear()
    ReflectionHelpers.setStaticField(HttpErrorHandlers::class.java, "callback", null)
}
