/*
 * Tests HomeMineView, the mine tab, built in a plain BizActivity and signed in to the test server
 * with different tokens. page() signs in, sets the view as the content, calls refresh() and binds
 * the layout binding to the same root, so tests read its views directly. waitUntil pumps the main
 * looper until a check holds, and nextStarted uses it to catch the next activity the host starts;
 * both serve other test files as well. The tests cover the user numbers and deck rows, a small
 * screen, a rejected token, each entry's target and the log upload behind help and feedback.
 */
package com.solvilix.wisecards.home.mine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import apiserver.TestServer
import com.solvilix.biz.app.sdk.home.user.privacy.PrivacySettingsActivity
import com.solvilix.biz.common.BizActivity
import com.solvilix.wisecards.databinding.LayoutHomeMineBinding
import com.solvilix.wisecards.databinding.LayoutHomeMineDeckListItemBinding
import com.solvilix.wisecards.setting.SettingActivity
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Runs the main looper until the check holds (work on other threads posts back to it). */
internal fun waitUntil(check: () -> Boolean) {
    // 500 rounds of idle plus a 10 ms sleep give about 5 s before failing.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/** Waits for the next activity that [activity] starts. */
internal fun nextStarted(activity: Activity): Intent {
    var intent: Intent? = null
    // nextStartedActivity removes the intent it returns, so it is kept as soon as one appears.
    waitUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
    return intent!!
}

@RunWith(RobolectricTestRunner::class)
class HomeMineViewTest {
    /**
     * JUnit makes a new instance per test, so each test gets a new activity.
     */
    private val activity = Robolectric.buildActivity(BizActivity::class.java).setup().get()

    private fun page(token: String): Pair<HomeMineView, LayoutHomeMineBinding> {
        TestServer.signIn(activity, token)
        val view = HomeMineView(activity)
        activity.setContentView(view.getRootView())
        // refresh() starts the requests whose answers fill the views read through the binding.
        view.refresh()
        return view to LayoutHomeMineBinding.bind(view.getRootView())
    }

    private fun next() = nextStarted(activity)

    private fun Intent.url() = getStringExtra("url")

    @Test
    fun refreshShowsTheUserNumbersAndDecks() {
        val (_, b) = page("second-token")
        // Waits until the deck list shows and both numbers are filled before reading anything.
        waitUntil { b.deckListContainer.visibility == View.VISIBLE && b.nickname.text.isNotEmpty() && b.checkinDaysNum.text == "1" }
        assertEquals("阿卡", b.nickname.text)
        assertEquals("星卡ID：u2", b.userId.text)
        // 61 seconds of study today
        assertEquals("2", b.studyTimeNum.text)
        assertEquals("1", b.continuousDaysNum.text)
        assertEquals(1, b.deckList.adapter!!.itemCount)
        val row = LayoutHomeMineDeckListItemBinding.bind(b.deckList.getChildAt(0))
        assertEquals("太阳系", row.title.text)
        assertEquals(listOf("天文", "入门"), listOf(row.tagOne.text, row.tagTwo.text))
        // With two tags the third slot is hidden.
        assertEquals(View.GONE, row.tagThree.visibility)
        assertEquals("18/18", row.count.text)
        assertEquals(View.VISIBLE, row.completed.visibility)

        row.root.performClick()
        // The row opens the learn page for its deck, with colours as hex without a leading #.
        assertEquals("https://web.cardapp.example/wisecards/learn/d3?solvilix_immersive_mode=true&bg=F2C14E&textColor=1B1B1B", next().url())
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp")
    fun smallScreenLaysOutEveryDeck() {
        val (_, b) = page("demo-token")
        waitUntil { b.deckList.adapter?.itemCount == 3 }
        assertEquals(3, b.deckList.childCount)
    }

    @Test
    fun serverErrorToastsItsMessageAndHidesTheDecks() {
        val (_, b) = page("unknown-token")
        // The rejected token leads to 3 toasts, the last carrying the server's message.
        waitUntil { ShadowToast.shownToastCount() == 3 }
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, b.deckListContainer.visibility)
    }

    @Test
    fun eachEntryOpensItsScreen() {
        val (_, b) = page("demo-token")
        b.setting.performClick()
        assertEquals(SettingActivity::class.java.name, next().component!!.className)
        b.userInfoLayout.performClick()
        assertEquals("https://web.cardapp.example/wisecards/calendar?solvilix_immersive_mode=true", next().url())
        // The all-decks link is the calendar link plus location_index=1.
        b.allDecks.performClick()
        assertEquals("https://web.cardapp.example/wisecards/calendar?solvilix_immersive_mode=true&location_index=1", next().url())
        b.safeAndPrivacy.performClick()
        assertEquals(PrivacySettingsActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun helpAndFeedbackUploadsTheLogThenOpensFeedback() {
        Logger.init(activity)
        Logger.info("HomeMineViewTest", "feedback log line")
        val (_, b) = page("demo-token")
        b.helpAndFeedback.performClick()
        // The upload's key arrives in the feedback URL after mediaKey=; fetching media/files/ plus
        // that key returns the uploaded log.
        val key = next().url()!!.substringAfter("mediaKey=")
        val uploaded = OkHttpClient().newCall(Request.Builder().url(TestServer.url + "media/files/" + key).build()).execute()
        // The line logged above must be in the uploaded file.
        assertTrue(uploaded.body!!.string().contains("feedback log line"))
        // the progress dialog was shown and is gone
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // not signed in: the upload fails and the page still opens
        TestServer.signIn(activity, "unknown-token")
        b.helpAndFeedback.performClick()
        // With the upload failed, the URL ends with the literal undefined as its key.
        assertTrue(next().url()!!.endsWith("&mediaKey=undefined"))
    }
}
