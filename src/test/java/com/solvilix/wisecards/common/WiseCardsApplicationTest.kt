package com.solvilix.wisecards.common

import android.view.View
import android.widget.TextView
import app.session.SplashNavigator
import apiserver.TestServer
import com.solvilix.biz.skeleton.splash.SplashActivity
import com.solvilix.biz.skeleton.splash.SplashInitializer
import com.solvilix.lib.webview.ProgressBayWebView
import com.solvilix.wisecards.R
import com.solvilix.wisecards.home.HomeActivity
import com.solvilix.wisecards.home.mine.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WiseCardsApplicationTest {
    private val base = RuntimeEnvironment.getApplication()

    @Test
    fun launcherGoesThroughTheSplashToHome() {
        SplashInitializer(null, SplashNavigator.createCallback()).init(base)
        TestServer.signIn(base)
        val launch = base.packageManager.getLaunchIntentForPackage(base.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertTrue(splash.isFinishing)
        assertEquals(HomeActivity::class.java.name, next.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        val web = home.requireViewById<ProgressBayWebView>(R.id.webview).rawWebView
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        assertEquals("https://web.app.example/cards/home?solvilix_immersive_mode=true", shadowOf(web).lastLoadedUrl)

        home.requireViewById<View>(R.id.home_tab_mine).performClick()
        val days = home.requireViewById<TextView>(R.id.checkin_days_num)
        waitUntil { days.text.isNotEmpty() && home.requireViewById<TextView>(R.id.nickname).text.isNotEmpty() }
        println("NUMBERS " + days.text + " " + home.requireViewById<TextView>(R.id.study_time_num).text + " " + home.requireViewById<TextView>(R.id.continuous_days_num).text + " " + home.requireViewById<TextView>(R.id.nickname).text)
    }
}
