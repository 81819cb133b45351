/*
 * Hosts the home page web view: it inflates the home layout, builds a BayWebViewContainer around
 * its web view with title, status bar and loading UI turned off, loads the fixed home URL once the
 * view is ready, and forwards each lifecycle call to the container.
 */
package app.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solvilix.biz.web.container.BayWebViewContainer
import com.solvilix.core.screen.ScreenHelper
import com.solvilix.wisecards.databinding.LayoutHomeMainBinding
import com.solvilix.wisecards.webview.AppCommonWebViewListener
import activityhost.ActivityWebViewHost as ActivityHost

class HomeWebController(activity: Activity) {
    private val binding: LayoutHomeMainBinding =
        LayoutHomeMainBinding.inflate(ScreenHelper.getLayoutInflater(activity), null, false)
    private val container: BayWebViewContainer
    private val url = "https://web.app.example/cards/home?solvilix_immersive_mode=true"

    init {
        val rContext = ActivityHost(activity)
        container = BayWebViewContainer.Builder(rContext, AppCommonWebViewListener(rContext), binding.webview)
            .webTitle(false)
            .webStatusBar(false)
            .webLoading(false)
            .build()
        // Posting defers the load until the web view's queue runs it, after construction has
        // finished.
        binding.webview.post { loadHomeUrl(this) }
    }


    private fun loadHomeUrl(controller: HomeWebController) {
        controller.binding.webview.load(url)
    }

    fun getView(): View {
        return binding.root
    }

    fun onCreate(intent: Intent?, bundle: Bundle?) {
        container.onCreate(intent, bundle)
    }
    fun onResume() {
        container.onResume()
    }

    fun onPause() {
        container.onPause()
    }

    fun onStop() {
        container.onStop()
    }
    fun onDestroy() {
        container.onDestroy()
    }

    /**
     * Release is separate from onDestroy, so the owner must call it as well.
     */
    fun onRelease() {
        container.release()
    }

}
