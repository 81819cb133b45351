/*
 * Robolectric tests for the bind_phone_no native URL played through TestPage. They check what the
 * page's nativeBridge.onBindPhoneNo receives when one-click login is off, and when a bind
 * succeeds, is refused by the server or is cancelled with back. They also check how the
 * BindPhoneView skip button behaves. OneKeyLoginManager.setSimNumber sets the number the one-click
 * flow sees, and ShadowDialog exposes the auth page, which is shown as a dialog. The @After step
 * clears that number and reinitializes ShanyanInitializer with an empty first argument, leaving
 * one-click login unavailable for the next test.
 */
package app.bindphone

import android.os.Looper
import android.view.View
import apiserver.TestServer
import com.solvilix.biz.shanyan.ShanyanInitializer
import com.solvilix.biz.web.TestPage
import com.solvilix.wisecards.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shanyan.OneKeyLoginManager

/**
 * Fails at once with a NullPointerException when the id is missing, instead of returning a null
 * that would fail later.
 */
private fun View.view(id: Int) = findViewById<View>(id)!!

@RunWith(RobolectricTestRunner::class)
class BindPhoneTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bind = "solvilix.native.app://one_step_login/bind_phone_no"

    @After
    fun oneClickLoginOff() {
        OneKeyLoginManager.setSimNumber(null)
        ShanyanInitializer("", "wisecards", false).initWhenPrivacyAccepted(app)
    }

    @Test
    fun withoutOneClickLoginThePageHearsItIsUnavailable() {
        val page = TestPage()
        assertTrue(page.play(bind))
        // Code 3 is the unavailable answer; play still returns true because the URL was handled.
        assertEquals("window.nativeBridge.onBindPhoneNo(3, \"一键绑定不可用\")", page.js())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theDevicesNumberIsBoundOrRefusedOrSkipped() {
        // Signs in with the seed user's token so that the server accepts the bind.
        TestServer.signIn(app)
        ShanyanInitializer("test-app", "wisecards", true).initWhenPrivacyAccepted(app)
        val page = TestPage()
        fun bindOnAuthPage(number: String): String {
            OneKeyLoginManager.setSimNumber(number)
            page.play(bind)
            val authPage = ShadowDialog.getLatestDialog()
            authPage.findViewById<View>(R.id.bay_login)!!.performClick()
            // await collects the onBindPhoneNo calls, and the last one is this bind's answer; the
            // auth dialog must be closed by then.
            return page.await("onBindPhoneNo").last().also { assertFalse(authPage.isShowing) }
        }
        assertEquals("window.nativeBridge.onBindPhoneNo(0, \"绑定成功\")", bindOnAuthPage("13812345678"))
        // The server rejects 12345, which arrives as code 2 with the server's field errors passed
        // on as a JSON object.
        assertEquals("window.nativeBridge.onBindPhoneNo(2, \"手机号验证失败\", {\"token\":[\"无法识别的本机号码凭证\"]})",
            bindOnAuthPage("12345"))

        page.play(bind)
        ShadowDialog.getLatestDialog().onBackPressed()
        // Runs the queued main-thread work so that the cancel reaches the page before js() is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("window.nativeBridge.onBindPhoneNo(1, \"取消一键绑定\")", page.js())
    }

    @Test
    fun skipShowsOnlyWhenSetBeforeTheViewIsBuiltAndTheButtonsReachTheirListeners() {
        val clicked = mutableListOf<BindPhoneView>()
        val view = BindPhoneView(app) { clicked += it }
        val built = view.createView(app)
        view.setSkipVisible(true)
        // Skip visibility is taken when createView builds the view, so the view built before
        // setSkipVisible keeps skip INVISIBLE.
        assertEquals(View.INVISIBLE, built.view(R.id.skip).visibility)
        val withSkip = view.createView(app)
        assertEquals(View.VISIBLE, withSkip.view(R.id.skip).visibility)
        withSkip.view(R.id.bay_login).performClick()
        // The listener receives the BindPhoneView itself, once for each click.
        assertEquals(listOf(view), clicked)

        // Skip ends a running bind as cancelled.
        ShanyanInitializer("test-app", "wisecards", false).initWhenPrivacyAccepted(app)
        OneKeyLoginManager.setSimNumber("13812345678")
        val page = TestPage()
        page.play(bind)
        withSkip.view(R.id.skip).performClick()
        // The cancel arrives as code 1, the same answer the back press gives.
        assertEquals("window.nativeBridge.onBindPhoneNo(1, \"取消一键绑定\")", page.js())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
