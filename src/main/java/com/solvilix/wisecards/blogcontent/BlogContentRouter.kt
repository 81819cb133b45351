/*
 * Routes native-scheme URLs from the hosted web page to Android actions. Blog URLs open or rebind
 * a full-screen BlogContentView, the play and pause URLs drive the shared AudioPlayerManager, and
 * the force-exit URL leaves playback and stops audio. onAttach must run before a blog URL arrives,
 * because handleUrl needs the stored WebPageController for a context and a parent container. The
 * blog view is built once, cached and reused, and its callbacks talk back to the page through
 * evaluateJavascript. The check-in toasts share mainHandler for their timers, and dismissAllToasts
 * (also run by onDestroy) clears both toast views and every pending timer.
 */
package com.solvilix.wisecards.blogcontent

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import audio.player.AudioPlayerManager
import com.solvilix.biz.web.handler.WebViewListenerAdapter
import com.solvilix.wisecards.databinding.LayoutBlogContentToastCheckinBinding
import com.solvilix.wisecards.databinding.LayoutBlogContentToastUpcomingBinding
import org.json.JSONObject
import webhost.WebViewHost
import webpage.WebPageController

/**
 * BlogContentRouter: 博客内容路由处理器
 *
 * 负责处理博客内容相关的 URL 播放请求、音频播放/暂停请求，
 * 以及退出学习请求。
 */
class BlogContentRouter(private val host: WebViewHost) : WebViewListenerAdapter(host) {

    /**
     * Created by the first blog URL and kept until onDestroy, so later blog URLs rebind this same
     * view instead of adding another one to the parent.
     */
    private var blogContentView: BlogContentView? = null
    /**
     * Set in onAttach; while it is null, blog URLs are consumed without showing anything.
     */
    private var currentWebView: WebPageController? = null

    // 签到相关 UI 状态
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * At most one toast of each kind is tracked, and each field is cleared before its view is
     * removed, so a repeated dismiss call finds null and returns early.
     */
    private var checkinToastView: View? = null       // 签到提示 toast
    private var upcomingToastView: View? = null      // 上新闪光通知 toast

    override fun onAttach(webView: WebPageController?, savedInstanceState: Bundle?) {
        super.onAttach(webView, savedInstanceState)
        this.currentWebView = webView
    }

    /**
     * Blog URLs are matched by substring, but the other three only by exact string. Keep this list
     * in step with the branches of handleUrl.
     */
    override fun canHandleUrl(url: String): Boolean {
        Log.d(
            "BlogContentRouter",
            "checkNativeCall: ${url.contains("solvilix.native.app://wisecards/blog") || url == "solvilix.native.app://wisecards/learn/force_exit"}"
        )
        // Because the blog check uses contains, a blog URL that carries query parameters still
        // matches.
        return url.contains("solvilix.native.app://wisecards/blog") ||
               url == "solvilix.native.app://wisecards/learn/force_exit" ||
               url == "solvilix.native.app://wisecards/audio_player/play" ||
               url == "solvilix.native.app://wisecards/audio_player/pause"
    }

    override fun handleUrl(url: String?): Boolean {
        if (url == null) return false
        return when {
            url.contains("solvilix.native.app://wisecards/blog") -> {
                try {
                    val uri = Uri.parse(url)
                    val deckId = uri.getQueryParameter("deck_id")
                    val tagId = uri.getQueryParameter("tag_id")
                    val tagName = uri.getQueryParameter("tag_name")
                    val area = uri.getQueryParameter("area")
                    val type = uri.getQueryParameter("type")

                    // A missing or empty deck_id still returns true, so the URL counts as handled
                    // even though nothing is shown.
                    if (deckId.isNullOrEmpty()) {
                        android.util.Log.w("BlogContentRouter", "缺少必要参数 deck_id")
                        return true
                    }

                    android.util.Log.i("BlogContentRouter", "处理博客内容播放: deck_id=$deckId, tag_id=$tagId, tag_name=$tagName, area=$area, type=$type")
                    // 懒加载 BlogContentView（带缓存机制）
                    val webView = currentWebView ?: return true
                    var view = blogContentView

                    if (view == null) {
                        // 创建 BlogContentView
                        val context = webView.view.context
                        // The callbacks are set inside apply before the first bindDeck call. Each
                        // one forwards a view event to the page's window.nativeBridge or to the
                        // host activity, and JSONObject.quote escapes nextDeckId as a JavaScript
                        // string literal inside the injected call.
                        val newView = BlogContentView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // 设置退出回调：隐藏并调用 activity.finish()
                            onBack = {
                                this@apply.visibility = View.GONE
                                host.activity.finish()
                            }
                            // 切换到下一个 Deck 回调
                            onSwitchToNextDeck = { nextDeckId ->
                                webView.evaluateJavascript("window.nativeBridge.onSwitchToNextDeck(${JSONObject.quote(nextDeckId)})")
                            }
                            // 播放器播放回调
                            onPlayerPlay = {
                                webView.evaluateJavascript("window.nativeBridge.onPlay()")
                            }
                            // 播放器暂停回调
                            onPlayerPause = {
                                webView.evaluateJavascript("window.nativeBridge.onPause()")
                            }
                            // 切换到 Normal Mode 回调
                            onChangeToNormalMode = {
                                this@apply.visibility = View.GONE
                                webView.evaluateJavascript("window.nativeBridge.changeToNormal()")
                            }
                            // 卡片页签到回调
                            onCardPageCheckin = { checkedInToday, maxContinuousDays ->
                                showCardPageToast(webView, checkedInToday, maxContinuousDays)
                            }
                            // 首次绑定
                            bindDeck(deckId, tagId, tagName, area, type)
                        }
                        // 添加到父容器
                        val parent = webView.view.parent as? ViewGroup
                        // The view is added as the last child of the web view's parent, which
                        // places it after the web view in drawing order.
                        parent?.addView(newView)
                        blogContentView = newView
                    } else {
                        // 复用已有的 View
                        view.visibility = View.VISIBLE
                        // A reused view is made visible again, because onBack and
                        // onChangeToNormalMode only set it to GONE and never remove it.
                        view.bindDeck(deckId, tagId, tagName, area, type)
                    }

                    true
                } catch (e: Exception) {
                    // Any parsing or view error returns false, so the URL is reported as not
                    // handled.
                    android.util.Log.e("BlogContentRouter", "处理博客内容播放 URL 失败: ${e.message}", e)
                    false
                }
            }

            url == "solvilix.native.app://wisecards/audio_player/play" -> {
                android.util.Log.i("BlogContentRouter", "Web 请求播放")
                // play is called only when the shared player is not already playing, so repeated
                // play requests leave it as it is.
                val playerService = AudioPlayerManager.get(host.activity)
                if (!playerService.isPlaying()) {
                    playerService.play()
                }
                true
            }

            url == "solvilix.native.app://wisecards/audio_player/pause" -> {
                android.util.Log.i("BlogContentRouter", "Web 请求暂停")
                val playerService = AudioPlayerManager.get(host.activity)
                // This mirrors the play branch: pause is called only while the player is playing.
                if (playerService.isPlaying()) {
                    playerService.pause()
                }
                true
            }

            url == "solvilix.native.app://wisecards/learn/force_exit" -> {
                android.util.Log.i("BlogContentRouter", "处理学习退出")
                // When a blog view exists, exitPlayback decides how to leave; otherwise the
                // activity is finished directly. In both cases the shared player is stopped
                // afterwards.
                val view = blogContentView
                if (view != null) {
                    // 退出播放界面
                    view.exitPlayback()
                } else {
                    host.activity.finish()
                }
                // 停止全局播放服务
                AudioPlayerManager.get(host.activity).stop()
                true
            }

            else -> false
        }
    }


    /**
     * Toasts and their timers are cleared first, so no delayed callback can add or fade a view
     * after the blog view is detached.
     */
    override fun onDestroy() {
        // Destroy toasts
        dismissAllToasts()
        // 立刻移除 blogContentView
        blogContentView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            blogContentView = null
        }
        super.onDestroy()
    }

    // ---- 签到 Toast UI ----

    private fun showCardPageToast(webView: WebPageController, checkedInToday: Boolean, maxContinuousDays: Int) {
        // There are two paths. If the user had not checked in today, a check-in toast slides in
        // and is swapped for the streak toast after 2 seconds; otherwise the streak toast shows at
        // once.
        val context = webView.view.context
        val parent = webView.view.parent as? ViewGroup ?: return
        // Clearing earlier toasts and timers first stops repeated check-in events from stacking
        // toasts or firing a stale 2-second switch.
        dismissAllToasts()

        if (!checkedInToday) {
            // 签到成功 toast
            val binding = LayoutBlogContentToastCheckinBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
            val toastView = binding.root
            val layoutParams = createToastLayoutParams(context)
            parent.addView(toastView, layoutParams)
            checkinToastView = toastView

            // The toast starts transparent and 50 px lower, then rises into place over 300 ms.
            toastView.alpha = 0f
            toastView.translationY = 50f
            toastView.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(300L)
                .start()

            // 2秒后切换到上新闪光通知
            mainHandler.postDelayed({
                // Runs on the main looper after 2000 ms, unless dismissAllToasts removes it first.
                dismissCheckinToast()
                showUpcomingToast(parent, context, maxContinuousDays)
            }, 2000L)
        } else {
            // 显示上新闪光通知
            showUpcomingToast(parent, context, maxContinuousDays)
        }
    }

    private fun showUpcomingToast(parent: ViewGroup, context: Context, maxContinuousDays: Int) {
        val binding = LayoutBlogContentToastUpcomingBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        val toastView = binding.root

        // Example: a maxContinuousDays of 5 shows 连续学习5天!, and upcomingLabel is always hidden on
        // this toast.
        binding.streakLabel.text = "🎉 连续学习${maxContinuousDays}天!"
        binding.upcomingLabel.visibility = View.GONE
        // The close button and the 3-second timer both call dismissUpcomingToast, and whichever
        // runs second finds the field null and does nothing.
        binding.closeButton.setOnClickListener {
            dismissUpcomingToast()
        }

        val layoutParams = createToastLayoutParams(context)
        parent.addView(toastView, layoutParams)
        upcomingToastView = toastView

        toastView.alpha = 0f
        toastView.translationY = 50f
        toastView.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(300L)
            .start()

        // 3秒后自动消失
        mainHandler.postDelayed({
            dismissUpcomingToast()
        }, 3000L)
    }

    /**
     * The field is cleared before the 300 ms fade, so a second call during the fade returns early
     * and only the end action removes the view.
     */
    private fun dismissCheckinToast() {
        val toastView = checkinToastView ?: return
        checkinToastView = null
        toastView.animate()
            .alpha(0f)
            .translationY(50f)
            .setDuration(300L)
            .withEndAction {
                (toastView.parent as? ViewGroup)?.removeView(toastView)
            }
            .start()
    }

    /**
     * Uses the same fade-out and removal as dismissCheckinToast, applied to the streak toast.
     */
    private fun dismissUpcomingToast() {
        val toastView = upcomingToastView ?: return
        upcomingToastView = null
        toastView.animate()
            .alpha(0f)
            .translationY(50f)
            .setDuration(300L)
            .withEndAction {
                (toastView.parent as? ViewGroup)?.removeView(toastView)
            }
            .start()
    }

    /**
     * Unlike the single dismiss methods, this removes the views at once without animation.
     * removeCallbacksAndMessages(null) also drops every pending runnable on mainHandler, including
     * both the 2-second switch and the 3-second auto-dismiss.
     */
    private fun dismissAllToasts() {
        checkinToastView?.let { view ->
            checkinToastView = null
            (view.parent as? ViewGroup)?.removeView(view)
        }
        upcomingToastView?.let { view ->
            upcomingToastView = null
            (view.parent as? ViewGroup)?.removeView(view)
        }
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun createToastLayoutParams(context: Context): FrameLayout.LayoutParams {
        // Margins are given in dp and multiplied by density; at a density of 3.0, 24 dp becomes 72
        // px and 16 dp becomes 48 px.
        val density = context.resources.displayMetrics.density
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = (24 * density).toInt()
            marginStart = (16 * density).toInt()
            marginEnd = (16 * density).toInt()
        }
    }

    companion object
}
