package app.home

import android.app.Activity
import android.os.Looper
import com.solvilix.lib.webview.ProgressBayWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.view.ViewGroup

@RunWith(RobolectricTestRunner::class)
class HomeWebControllerTest {
    @Test
    fun loadsTheHomePageOnceItsViewIsAttached() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val controller = HomeWebController(activity)
        controller.onCreate(activity.intent, null)
        val raw = ((controller.getView() as ViewGroup).getChildAt(0) as ProgressBayWebView).rawWebView
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(raw).lastLoadedUrl)

        activity.setContentView(controller.getView())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://web.app.example/cards/home?solvilix_immersive_mode=true", shadowOf(raw).lastLoadedUrl)
    }
}
