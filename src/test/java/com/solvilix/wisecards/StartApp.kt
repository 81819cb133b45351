package com.solvilix.wisecards

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import apiserver.TestServer
import com.solvilix.lib.webview.ProgressBayWebView
import com.solvilix.wisecards.blogcontent.AppLifecycleObserver
import com.solvilix.wisecards.common.WiseCardsApplication
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in its host, the way Android does: the manifest's application boots (its name is given
 * here only because robolectric.properties gives tests a plain one), its content provider is created, the
 * launcher activity runs, and each activity it starts runs next. Every screen reached is saved to target/screens/ and named in one line.
 * Not a test; see the README for the command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = WiseCardsApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val app = RuntimeEnvironment.getApplication()
    private var screens = 0

    private fun show(activity: Activity, what: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screens/${++screens}-${activity.javaClass.simpleName}.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("$file: $what")
    }

    /** Runs the main looper until [done] (the pages load over the network) */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun launch(intent: android.content.Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()

    @Test
    fun start() {
        TestServer.signIn(app)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        show(splash, "splash")

        val home = launch(shadowOf(app).nextStartedActivity)
        val web = shadowOf(home.requireViewById<ProgressBayWebView>(R.id.webview).rawWebView)
        until { web.lastLoadedUrl != null }
        show(home, "home tab, web page ${web.lastLoadedUrl} (the host draws no web content), " +
            "app in front: ${AppLifecycleObserver.isForeground()}")

        home.requireViewById<View>(R.id.home_tab_mine).performClick()
        val text = { id: Int -> home.requireViewById<TextView>(id).text }
        // the seed user has checked in on 3 days
        until { text(R.id.nickname).isNotEmpty() && text(R.id.checkin_days_num) == "3" }
        show(home, "mine tab, ${text(R.id.nickname)}: ${text(R.id.checkin_days_num)} days checked in, " +
            "${text(R.id.study_time_num)} minutes, ${text(R.id.continuous_days_num)} days in a row")
    }
}
