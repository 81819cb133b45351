/*
 * Checks that DouYinVideoWebHandler claims a share/douyin/video URL only under the
 * exampleapp.native.app scheme. For that URL it posts one DouYinVideoEvent on ShareEventBus,
 * carrying the decoded url, title and titleHashTag. Sharer subscribes to the bus to collect the
 * events.
 */
package app.share.douyin

import app.event.DouYinVideoEvent
import app.web.BaseWebHandler
import app.webview.WebViewBridge
import com.solvilix.biz.common.BizActivity
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DouYinVideoWebHandlerTest {
    class Sharer {
        val events = mutableListOf<DouYinVideoEvent>()

        @Subscribe
        fun onVideo(event: DouYinVideoEvent) {
            events += event
        }
    }

    @Test
    fun aShareUrlPostsTheVideoEventOnTheShareBus() {
        val activity = Robolectric.buildActivity(BizActivity::class.java).get()
        val handler = DouYinVideoWebHandler(activity, object : WebViewBridge {}, object : BaseWebHandler.Callback {})
        val sharer = Sharer().also { ShareEventBus.getDefault().register(it) }
        // The same path under the solvilix.native.app scheme is not handled and posts nothing,
        // which single() confirms below.
        assertFalse(handler.handleUrl("solvilix.native.app://share/douyin/video?url=x"))
        // The parameters arrive decoded: %3A%2F%2F becomes :// and %20 becomes a space.
        assertTrue(handler.handleUrl("exampleapp.native.app://share/douyin/video?url=" +
            "https%3A%2F%2Fcdn.vendor.example%2Fv.mp4&title=Silk%20Road&titleHashTag=history"))
        ShareEventBus.getDefault().unregister(sharer)
        val event = sharer.events.single()
        assertEquals(listOf("https://cdn.vendor.example/v.mp4", "Silk Road", "history"),
            listOf(event.url, event.title, event.titleHashTag))
    }
}
