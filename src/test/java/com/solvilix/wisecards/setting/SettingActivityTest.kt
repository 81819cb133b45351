/*
 * Tests the settings screens: SettingActivity's rows, the exit flow, OtherSettingActivity's cache
 * clearing and the network check screen. rows() takes each child of the settings container as a
 * row, and title() reads its title, so tests address rows by position. The exit test registers a
 * launcher activity, signs in with its own token, confirms the dialog, then checks the restart
 * intent, the cleared cookies and that the server refuses the token. waitUntil and nextStarted
 * come from the mine tab tests.
 */
package com.solvilix.wisecards.setting

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import android.widget.TextView
import apiserver.TestServer
import com.solvilix.base.http.cookiestore.PersistentCookieStore
import com.solvilix.biz.common.utils.StorageUtils
import com.solvilix.core.apm.network.detect.NetworkDetectActivity
import com.solvilix.wisecards.R
import com.solvilix.wisecards.common.AccountExitHelper
import com.solvilix.wisecards.home.mine.nextStarted
import com.solvilix.wisecards.home.mine.waitUntil
import java.io.File
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun rows(activity: Activity): List<ViewGroup> {
        val container = activity.requireViewById<ViewGroup>(R.id.id_layout_settings_container)
        // Children are rows in display order; the cast assumes each one is a ViewGroup.
        return (0 until container.childCount).map { container.getChildAt(it) as ViewGroup }
    }

    private fun ViewGroup.title() = requireViewById<TextView>(R.id.setting_item_title).text.toString()

    @Test
    fun rowsInOrderAndOtherSettingsOpens() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val rows = rows(activity)
        assertEquals(
            listOf("账号设置", "个人资料", "通用设置", "网络检测", "ICP 备案号", "当前版本", "其他设置", "退出账号"),
            rows.map { it.title() })
        // Indices follow the title list: 4 is the ICP row, 5 the version, 6 the other settings.
        assertEquals("苏ICP备2023004179号-4A", rows[4].requireViewById<TextView>(R.id.setting_item_summary).text)
        assertEquals("1.0.0", rows[5].requireViewById<TextView>(R.id.setting_item_summary).text)
        rows[6].performClick()
        assertEquals(OtherSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun exitAsksThenLogsOut() {
        // the start screen: the app's launcher activity
        val launcher = ComponentName(context, Activity::class.java)
        // A plain Activity with a MAIN/LAUNCHER filter lets getLaunchIntentForPackage resolve, and
        // its component is what the exit must restart.
        shadowOf(context.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(context.packageManager).addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val start = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.component
        TestServer.signIn(context, "third-token")
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        // The exit row is last; its dialog is confirmed with the positive button.
        rows(activity).last().performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        val next = nextStarted(activity)
        assertEquals(start, next.component)
        // Exactly these two flags, so the start screen replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)
        // No cookies remain for the test server's URL.
        assertTrue(PersistentCookieStore.getIntance(context).loadForRequest(TestServer.url.toHttpUrl()).isEmpty())
        // the server ended the session
        val user = Request.Builder().url(TestServer.url + "account/user").header("Cookie", "auth_token=third-token").build()
        // The same token, sent straight through OkHttp, now gets 401.
        assertEquals(401, OkHttpClient().newCall(user).execute().code)

        // a repeated exit (another 401) finds no session and stays put
        AccountExitHelper.exit(activity)
        // Null means nothing was started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun clearCacheDeletesTheCacheFolders() {
        StorageUtils.init(context)
        // Types 1, 2, 4 and 8 each give an internal and an external root; with the cache dir, 9
        // folders each get a file.
        val files = listOf(1, 2, 4, 8).flatMap { listOf(StorageUtils.getTypeRootDir(it), StorageUtils.getExternalTypeRootDir(it)) }
            .plus(context.cacheDir.path)
            .map { File(it, "cached.bin").apply { writeText("x") } }
        val activity = Robolectric.buildActivity(OtherSettingActivity::class.java).setup().get()
        rows(activity).first().performClick()
        // The toast is awaited before the files are checked.
        waitUntil { ShadowToast.getTextOfLatestToast() == "缓存已清理" }
        // The path is the failure message, naming the folder that kept its file.
        files.forEach { assertFalse(it.path, it.exists()) }
    }

    @Test
    fun networkDetectShowsThatTheServerAnswers() {
        val activity = Robolectric.buildActivity(NetworkDetectActivity::class.java).setup().get()
        // The screen's first content child is read as a TextView, polled until it starts with the
        // success text.
        val result = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        waitUntil { result.text.startsWith("API 服务器连接正常") }
    }
}
