/*
 * Bridges a web page's audio controls to a Media3 player running in AudioPlayerService. The page
 * navigates to URLs under a fixed prefix, and handleUrl maps each path to an action on a
 * MediaController that is built asynchronously from a session token. Outcomes, player events and
 * once-a-second position ticks go back to the page as window.nativeBridge calls through jsBridge.
 * The controller, its pending future and the playerReady flag are shared state: initPlayer sets it
 * up, and releasePlayer, called from both handleUrl and onDestroy, tears it down. Controller
 * callbacks and position ticks run on the main thread.
 */
package com.solvilix.wisecards.webview

import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.solvilix.biz.web.handler.WebViewListenerAdapter
import com.solvilix.wisecards.player.AudioPlayerService
import logging.Logger as AppLogger
import webpage.WebPageController
import webhost.WebViewHost

class AudioPlayerWebViewListener(host: WebViewHost) : WebViewListenerAdapter(host) {
    /**
     * Rebuilt on each initPlayer call, pointing at AudioPlayerService, and passed to the
     * controller builder.
     */
    private var sessionToken: SessionToken? = null
    /**
     * The in-flight or completed connection. initPlayer replaces it and releasePlayer clears it,
     * and connection listeners compare against it to ignore stale connections.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Null until the current future connects and again after release. Every call made through ?.
     * is silently skipped in those windows.
     */
    private var mediaController: MediaController? = null
    private var jsBridge: WebPageController? = null
    /**
     * Set as soon as a connection is requested, not when it completes, so prepare skips initPlayer
     * even while the controller is still connecting.
     */
    private var playerReady: Boolean = false
    private val activity: Activity = host.activity
    /**
     * Drives the position ticks; pausing and releasePlayer remove pending ticks from it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun canHandleUrl(url: String): Boolean {
        // This claims every URL under the prefix. Paths that match no branch in handleUrl fall
        // through to false there.
        return url.startsWith(PLAYER_URL_PREFIX)
    }

    /**
     * Keeps the bridge that every notify method and the prepare delay depend on. While it is null,
     * all page callbacks are dropped.
     */
    override fun onAttach(jsBridge: WebPageController?, savedInstanceState: Bundle?) {
        super.onAttach(jsBridge, savedInstanceState)
        this.jsBridge = jsBridge
        AppLogger.info(TAG, "onCreate: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        AppLogger.info(TAG, "onDestroy: ")
    }

    /**
     * Returns true for every recognised action even when it fails. Failures reach the page through
     * onPlayerError and, for seeks, a false completion callback. Init, pause, stop and release
     * must match exactly, so a query string rejects them; the other actions are matched by prefix
     * so they can carry parameters.
     */
    override fun handleUrl(url: String?): Boolean {
        if (url == null) return false
        if (INIT_URL == url) {
            try {
                initPlayer()
                playerReady = true
            } catch (e: Exception) {
                reportPlayerError("init player failed")
                e.printStackTrace()
            }
            return true
        } else if (url.startsWith(PREPARE_URL)) {
            try {
                if (!playerReady) {
                    // Lets the page prepare without calling init first.
                    initPlayer()
                    playerReady = true
                }
                // The controller connects asynchronously, so preparing is deferred 600 ms. If it
                // still hasn't connected, setAudioSource waits for the connection. Nothing is
                // posted when jsBridge or its view is null. Exceptions thrown inside the posted
                // block are not caught by this try.
                jsBridge?.view?.postDelayed({
                    onAudioUrlLoading(url)
                }, 600)
            } catch (e: Exception) {
                reportPlayerError("prepare player failed")
                e.printStackTrace()
            }
            return true
        } else if (url.startsWith(PLAY_URL)) {
            try {
                // With no connected controller the call is skipped and nothing is reported to the
                // page.
                mediaController?.play()
            } catch (e: Exception) {
                reportPlayerError("play player failed")
                e.printStackTrace()
            }
            return true
        } else if (PAUSE_URL == url) {
            try {
                mediaController?.pause()
            } catch (e: Exception) {
                reportPlayerError("pause player failed")
                e.printStackTrace()
            }
            return true
        } else if (STOP_URL == url) {
            try {
                mediaController?.stop()
            } catch (e: Exception) {
                reportPlayerError("stop player failed")
                e.printStackTrace()
            }
            return true
        } else if (RELEASE_URL == url) {
            try {
                releasePlayer()
            } catch (e: Exception) {
                reportPlayerError("release player failed")
                e.printStackTrace()
            }
            return true
        } else if (url.startsWith(SEEK_FORWARD_URL)) {
            try {
                // The offset comes from the query, as in seek_forward?time=3000. Before the
                // controller connects, the mediaController!! below throws, and the catch reports
                // that as a failed seek.
                val timeStr = Uri.parse(url).getQueryParameter("time")
                val time = (timeStr?.toLongOrNull() ?: 0L)
                // Positions are in milliseconds. For example, at 5000 with time=3000 and duration
                // 6000, the target 8000 is clamped to 6000; an unknown duration clamps nothing. A
                // missing or non-numeric time counts as 0, which re-seeks to the current position.
                val currentPosition = mediaController!!.currentPosition + time
                val targetPosition = mediaController!!.duration.let { if (it == C.TIME_UNSET) currentPosition else currentPosition.coerceAtMost(it) }
                mediaController?.seekTo(targetPosition)
                notifySeekForwardComplete(true)
            } catch (e: Exception) {
                reportPlayerError("seek forward failed")
                notifySeekForwardComplete(false)
                e.printStackTrace()
            }
            return true
        } else if (url.startsWith(SEEK_BACKWARD_URL)) {
            try {
                val timeStr = Uri.parse(url).getQueryParameter("time")
                val time = (timeStr?.toLongOrNull() ?: 0L)
                // For example, at 2000 with time=5000 the target -3000 is raised to 0. A missing
                // time gives 0 and re-seeks to the current position.
                val currentPosition = mediaController!!.currentPosition - time
                val targetPosition = currentPosition.coerceAtLeast(0L)
                mediaController?.seekTo(targetPosition)
                notifySeekBackwardComplete(true)
            } catch (e: Exception) {
                reportPlayerError("seek backward failed")
                notifySeekBackwardComplete(false)
                e.printStackTrace()
            }
            return true
        } else if (url.startsWith(SEEK_TO_URL)) {
            try {
                val timeStr = Uri.parse(url).getQueryParameter("time")
                val time = (timeStr?.toLongOrNull() ?: 0L)
                // An absolute position in milliseconds with no clamping; a missing or non-numeric
                // value seeks to the start.
                mediaController?.seekTo(time)
                notifySeekToComplete(true)
            } catch (e: Exception) {
                reportPlayerError("seek to failed")
                notifySeekToComplete(false)
                e.printStackTrace()
            }
            return true
        }
        // Prefix URLs with an unrecognised path end up here.
        return false
    }

    /**
     * Can run more than once, for example init followed by another init; each call starts a new
     * connection.
     */
    private fun initPlayer() {
        // An earlier controller, connected or still connecting, is released first.
        controllerFuture?.let { MediaController.releaseFuture(it) }
        sessionToken = SessionToken(activity, ComponentName(activity, AudioPlayerService::class.java))
        val future = MediaController.Builder(activity, sessionToken!!).buildAsync()
        controllerFuture = future
        // The main executor keeps the connection callback on the main thread, the same thread
        // mainHandler posts position ticks to. Only the current future's connection is taken.
        future.addListener({ if (future === controllerFuture) onControllerConnected() }, ContextCompat.getMainExecutor(activity))
    }

    private fun onControllerConnected() {
        // get() does not block here, because this runs only from the future's listener after it
        // has completed.
        mediaController = controllerFuture!!.get()?.apply {
            this.addListener(playerListener)
        }
    }

    private fun onAudioUrlLoading(url: String) {
        // getQueryParameter returns the decoded value, so a nested audio URL that has its own & or
        // = must be percent-encoded by the page.
        val uri = Uri.parse(url)
        val audioUrl = uri.getQueryParameter("audio_url") ?: ""
        AppLogger.info(TAG, "onUrlLoading: audioUrl = $audioUrl")
        setAudioSource(audioUrl)
    }

    /**
     * If controllerFuture is null, for example after a release during the prepare delay, the
     * source is dropped without a report.
     */
    private fun setAudioSource(audioUrl: String) {
        // Runs once the controller has connected, at once if it already has.
        controllerFuture?.addListener({
            mediaController?.setMediaItem(MediaItem.fromUri(audioUrl))
            mediaController?.prepare()
        }, ContextCompat.getMainExecutor(activity))
    }

    /**
     * Each step tolerates a null controller or future, so a second call, or a call before init,
     * only resets the fields again.
     */
    private fun releasePlayer() {
        mediaController?.stop()
        mediaController?.release()
        // A connection still pending is cancelled too; the next init or prepare builds a new
        // controller.
        controllerFuture?.let { MediaController.releaseFuture(it) }
        controllerFuture = null
        mediaController = null
        playerReady = false
        // Drops any position tick that is still pending.
        mainHandler.removeCallbacks(positionUpdater);
    }

    /**
     * Added to each controller in onControllerConnected; it turns player events into page
     * callbacks.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // The state name is used only for the log; the page receives the raw Player.STATE_
            // constant.
            val state = when (playbackState) {
                Player.STATE_IDLE -> "空闲"
                Player.STATE_BUFFERING -> "缓冲中"
                Player.STATE_READY -> {
                    // Duration is re-sent on every change to the ready state, including when
                    // playback returns to ready after buffering.
                    notifyDurationChanged()
                    "就绪"
                }

                Player.STATE_ENDED -> "播放结束"
                else -> "未知"
            }
            AppLogger.info(TAG, "播放状态变化: $state")
            notifyPlaybackStateChanged(playbackState)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            AppLogger.info(TAG, "是否正在播放: $isPlaying")
            notifyIsPlayingChanged(isPlaying)
            if (isPlaying) {
                // Starts the tick loop at once; positionUpdater then reposts itself while playback
                // continues.
                mainHandler.post(positionUpdater);
            } else {
                mainHandler.removeCallbacks(positionUpdater);
            }
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            AppLogger.info(TAG, "媒体项切换: ${mediaItem?.mediaId}")
        }
    }

    private fun notifyDurationChanged() {
        // Sent in milliseconds. Before the duration is known, Media3 reports C.TIME_UNSET, which
        // is passed through unchanged; 0 is sent only when there is no controller.
        jsBridge?.evaluateJavascript("window.nativeBridge.onDurationChanged(${mediaController?.duration ?: 0})")
    }

    private fun notifySeekForwardComplete(success: Boolean) {
        jsBridge?.evaluateJavascript("window.nativeBridge.onSeekForwardComplete($success)")
    }

    private fun notifySeekToComplete(success: Boolean) {
        jsBridge?.evaluateJavascript("window.nativeBridge.onSeekToComplete($success)")
    }

    private fun notifySeekBackwardComplete(success: Boolean) {
        jsBridge?.evaluateJavascript("window.nativeBridge.onSeekBackwardComplete($success)")
    }

    private fun notifyPlaybackStateChanged(playbackState: Int) {
        jsBridge?.evaluateJavascript("window.nativeBridge.onPlaybackStateChanged($playbackState)")
    }

    private fun notifyIsPlayingChanged(isPlaying: Boolean) {
        jsBridge?.evaluateJavascript("window.nativeBridge.onIsPlayingChanged($isPlaying)")
    }

    private fun notifyCurrentPositionChanged(currentPosition: Long) {
        jsBridge?.evaluateJavascript("window.nativeBridge.onCurrentPositionChanged($currentPosition)")
    }

    /**
     * Sends the position in ms to the page, then reschedules itself every 1000 ms while playing.
     * The loop therefore stops by itself when playback stops, as well as when onIsPlayingChanged
     * removes it.
     */
    private val positionUpdater = object : Runnable {
        override fun run() {
            mediaController?.let { controller ->
                val currentPosition = controller.currentPosition
                AppLogger.info(TAG, "run: currentPosition = $currentPosition")
                notifyCurrentPositionChanged(currentPosition)
                if (mediaController!!.isPlaying) {
                    mainHandler.postDelayed(this, 1000)
                }
            }
        }
    }

    private fun reportPlayerError(message: String) {
        // The message is placed between single quotes. Only this class's fixed messages are
        // passed, and none of them contains a quote.
        jsBridge?.evaluateJavascript("window.nativeBridge.onPlayerError('$message')")
        AppLogger.error(TAG, "callJsErrorInfo: $message")
    }

    companion object {
        private const val TAG = "AudioPlayerWebViewListener"

        // Native bridge URLs handled by this listener
        private const val PLAYER_URL_PREFIX = "vendor.native.app://wisecards/audio_player"
        private const val INIT_URL = "vendor.native.app://wisecards/audio_player/init"
        private const val PREPARE_URL = "vendor.native.app://wisecards/audio_player/prepare"
        private const val PLAY_URL = "vendor.native.app://wisecards/audio_player/play"
        private const val PAUSE_URL = "vendor.native.app://wisecards/audio_player/pause"
        private const val STOP_URL = "vendor.native.app://wisecards/audio_player/stop"
        private const val RELEASE_URL = "vendor.native.app://wisecards/audio_player/release"
        private const val SEEK_FORWARD_URL = "vendor.native.app://wisecards/audio_player/seek_forward"
        private const val SEEK_BACKWARD_URL = "vendor.native.app://wisecards/audio_player/seek_backward"
        private const val SEEK_TO_URL = "vendor.native.app://wisecards/audio_player/seek_to"
    }
}
