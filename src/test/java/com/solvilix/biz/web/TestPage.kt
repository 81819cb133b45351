package com.solvilix.biz.web

import android.content.DialogInterface
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.solvilix.biz.web.handler.DefaultWebViewListener
import com.solvilix.lib.webview.ProgressBayWebView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A web page with the default listeners, played as the page would: URLs in, the scripts the app runs out. */
class TestPage(url: String = "https://web.app.example/page") {
    val activity: WebPageActivity = Robolectric.buildActivity(WebPageActivity::class.java,
        WebIntentBuilder(RuntimeEnvironment.getApplication()).url(url)
            .listener(DefaultWebViewListener::class.java).build()).setup().get()
    val raw: WebView = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ProgressBayWebView).rawWebView

    /** The page navigates to [url]; true when the app consumed it. */
    fun play(url: String) = shadowOf(raw).webViewClient.shouldOverrideUrlLoading(raw, url)

    fun js(): String? = shadowOf(raw).lastEvaluatedJavascript

    /** Presses the latest dialog's positive button and lets the main thread run. */
    fun clickPositive() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main thread's tasks one by one until new scripts with each of [texts] have run (checked [tries] times,
     *  25 ms apart); the new scripts. */
    fun await(vararg texts: String, tries: Int = 400): List<String> {
        val seen = mutableListOf(js())
        repeat(tries) {
            while (true) {
                js().takeIf { it != seen.last() }?.let { seen += it }
                if (shadowOf(Looper.getMainLooper()).isIdle) break
                shadowOf(Looper.getMainLooper()).runOneTask()
            }
            val new = seen.drop(1).filterNotNull()
            if (texts.all { t -> new.any { it.contains(t) } }) return new
            Thread.sleep(25)
        }
        error("no script with all of ${texts.toList()}: $seen")
    }
}
