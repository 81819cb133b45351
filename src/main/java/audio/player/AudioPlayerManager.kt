/*
 * Wraps a Media3 MediaController, connected to the AudioPlayerService session, behind one
 * process-wide instance that prepares, plays, pauses and seeks audio. The controller is built
 * asynchronously in init, so any command issued before it connects reaches a null controller and
 * does nothing. Player callbacks from the controller update the cached state and start or stop a
 * one-second progress poll on the main handler. Every listener notification, and every seek
 * result, is posted to that main-thread handler, so listeners run on the main thread after the
 * triggering callback returns.
 */
package audio.player

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.annotation.OptIn
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken

import com.google.common.util.concurrent.ListenableFuture
import com.solvilix.wisecards.player.AudioPlayerService
import com.solvilix.wisecards.player.PlayerState

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 音频播放管理器
 * 封装播放、暂停、跳转、定时回调
 */
@OptIn(UnstableApi::class)
class AudioPlayerManager private constructor(private val context: Context) {
    companion object {
        @Volatile
        private var instance: AudioPlayerManager? = null
        
        /**
         * Double-checked locking on the volatile field. Only the first caller's context is used,
         * and its application context is the one kept, so the instance does not hold an Activity.
         */
        fun get(context: Context): AudioPlayerManager {
            return instance ?: synchronized(this) {
                instance ?: AudioPlayerManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
    
    /**
     * Null until the asynchronous connection completes, and it stays null if the connection fails.
     */
    private var mediaController: MediaController? = null
    private var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Copy-on-write, so a listener may add or remove listeners while a dispatch loop is iterating.
     */
    private val listeners = CopyOnWriteArrayList<PlaybackListener>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set only from onPlaybackStateChanged, so it stays IDLE until the first state callback
     * arrives.
     */
    private var state = PlayerState.IDLE
    
    /**
     * Reports the position and then reposts itself every 1000 ms. Once the controller is null or
     * no longer playing, it returns without reposting, which ends the poll.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            mediaController?.let { controller ->
                if (controller.isPlaying) {
                    dispatchPosition(controller.currentPosition)
                    handler.postDelayed(this, 1000)
                }
            }
        }
    }
    
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Each Media3 playback state maps to one PlayerState, and any unknown value falls back
            // to IDLE.
            state = when (playbackState) {
                Player.STATE_IDLE -> PlayerState.IDLE
                Player.STATE_BUFFERING -> PlayerState.BUFFERING
                Player.STATE_READY -> {
                    // An unknown duration is C.TIME_UNSET, which is negative, so the check skips
                    // it. dispatchDuration is posted before dispatchState, so listeners see the
                    // duration before READY.
                    val duration = mediaController?.duration ?: 0L
                    if (duration > 0) {
                        dispatchDuration(duration)
                    }
                    PlayerState.READY
                }
                Player.STATE_ENDED -> PlayerState.ENDED
                else -> PlayerState.IDLE
            }
            dispatchState(state)
        }
        
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            dispatchPlayingChanged(isPlaying)
            // Posting starts the poll at once, and removing pending runs stops it when playback
            // pauses, ends or stalls.
            if (isPlaying) {
                handler.post(progressRunnable)
            } else {
                handler.removeCallbacks(progressRunnable)
            }
        }
    }
    
    init {
        connectController()
    }
    
    private fun connectController() {
        try {
            val sessionToken = SessionToken(context, 
                ComponentName(context, AudioPlayerService::class.java))
            val controllerFuture = MediaController.Builder(context, sessionToken).buildAsync()
            this.controllerFuture = controllerFuture
            // This callback runs on the main executor once the future completes, whether the
            // connection succeeded or failed.
            controllerFuture.addListener(
                { onControllerConnected() },
                ContextCompat.getMainExecutor(context)
            )
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "初始化 MediaController 失败: ${e.message}", e)
        }
    }
    
    private fun onControllerConnected() {
        try {
            // The future is already complete here, so get() returns at once or throws the
            // connection failure, which is then logged.
            mediaController = controllerFuture?.get()
            mediaController?.addListener(playerListener)
            Log.i("AudioPlayerManager", "MediaController 连接成功")
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "MediaController 连接失败: ${e.message}", e)
        }
    }
    
    fun addListener(listener: PlaybackListener) {
        // A listener that is already registered is ignored, so each object receives each event
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            Log.i("AudioPlayerManager", "添加监听器，当前监听器数量: ${listeners.size}")
        }
    }
    
    fun removeListener(listener: PlaybackListener) {
        listeners.remove(listener)
        Log.i("AudioPlayerManager", "移除监听器，当前监听器数量: ${listeners.size}")
    }
    
    /**
     * A missing title or artist falls back to a fixed label, and artwork is set only when a URL is
     * given. Without a connected controller nothing is queued. An exception thrown while building
     * or handing off the item reaches listeners through onError.
     */
    fun prepare(audioUrl: String, title: String?, artist: String?, artworkUrl: String?) {
        try {
            val metadata = MediaMetadata.Builder()
                .setTitle(title ?: "示例应用")
                .setArtist(artist ?: "示例应用")
                .let { builder ->
                    if (artworkUrl != null) {
                        builder.setArtworkUri(Uri.parse(artworkUrl))
                    }
                    builder
                }
                .build()
            
            val mediaItem = MediaItem.Builder()
                .setUri(audioUrl)
                .setMediaMetadata(metadata)
                .build()
            
            mediaController?.setMediaItem(mediaItem)
            mediaController?.prepare()
            
            Log.i("AudioPlayerManager", "准备播放: $audioUrl")
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "准备播放失败: ${e.message}", e)
            dispatchError("准备播放失败: ${e.message}")
        }
    }
    
    fun play() {
        try {
            mediaController?.play()
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "播放失败: ${e.message}", e)
            dispatchError("播放失败: ${e.message}")
        }
    }
    
    /**
     * A failure here is only logged; unlike play and prepare, listeners are not told.
     */
    fun pause() {
        try {
            mediaController?.pause()
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "暂停失败: ${e.message}", e)
        }
    }
    
    fun stop() {
        try {
            mediaController?.stop()
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "停止失败: ${e.message}", e)
        }
    }
    
    fun rewind(offset: Long, onResult: ((Boolean) -> Unit)?) {
        try {
            val currentPosition = mediaController?.currentPosition ?: 0L
            // Clamped at zero: at 3000 ms with an offset of 5000, the seek goes to 0.
            val newPosition = maxOf(currentPosition - offset, 0L)
            seekTo(newPosition, onResult)
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "快退失败: ${e.message}", e)
            onResult?.invoke(false)
        }
    }
    
    fun fastForward(offset: Long, onResult: ((Boolean) -> Unit)?) {
        try {
            val currentPosition = mediaController?.currentPosition ?: 0L
            val duration = mediaController?.duration ?: 0L
            // Capped at the duration: at 58000 ms of 60000, an offset of 5000 seeks to 60000. An
            // unknown duration caps nothing.
            val newPosition = if (duration == C.TIME_UNSET) currentPosition + offset else minOf(currentPosition + offset, duration)
            seekTo(newPosition, onResult)
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "快进失败: ${e.message}", e)
            onResult?.invoke(false)
        }
    }
    
    /**
     * Reports true 100 ms after handing the seek to the controller, without reading the position
     * back, and false only when the call throws. With no controller connected, the callback still
     * receives true.
     */
    fun seekTo(positionMs: Long, onResult: ((Boolean) -> Unit)?) {
        try {
            mediaController?.seekTo(positionMs)
            handler.postDelayed({
                onResult?.invoke(true)
            }, 100)
        } catch (e: Exception) {
            Log.e("AudioPlayerManager", "跳转失败: ${e.message}", e)
            onResult?.invoke(false)
        }
    }
    
    /**
     * These getters read the controller live and return false or 0 while it is not connected.
     */
    fun isPlaying(): Boolean = mediaController?.isPlaying ?: false
    
    fun getCurrentPosition(): Long = mediaController?.currentPosition ?: 0L
    
    fun getState(): PlayerState = state
    
    /**
     * Passes C.TIME_UNSET through unchanged when the length is not yet known.
     */
    fun getDuration(): Long = mediaController?.duration ?: 0L
    
    /**
     * Each dispatcher posts to the main handler, then iterates a snapshot of the listener list.
     */
    private fun dispatchPlayingChanged(isPlaying: Boolean) {
        handler.post {
            listeners.forEach { it.onPlayingChanged(isPlaying) }
        }
    }
    
    private fun dispatchPosition(position: Long) {
        handler.post {
            listeners.forEach { it.onPositionChanged(position) }
        }
    }
    
    private fun dispatchState(state: PlayerState) {
        handler.post {
            listeners.forEach { it.onStateChanged(state) }
        }
    }
    
    private fun dispatchDuration(duration: Long) {
        handler.post {
            listeners.forEach { it.onDurationChanged(duration) }
        }
    }
    
    private fun dispatchError(message: String) {
        handler.post {
            listeners.forEach { it.onError(message) }
        }
    }
}
