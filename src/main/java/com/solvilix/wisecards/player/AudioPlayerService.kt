/*
 * Media3 session service that creates one player holder and one session in onCreate and returns
 * that same session to every controller that connects.
 */
package com.solvilix.wisecards.player

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import audio.player.ExoPlayerHolder

/**
 * 音频播放服务：持有应用唯一的播放器和 MediaSession，AudioPlayerManager 等的 MediaController 连到这里。
 * 播放器走 MediaCacheHolder 的共享缓存；服务销毁时释放会话和播放器（缓存保留）。
 */
@OptIn(UnstableApi::class)
class AudioPlayerService : MediaSessionService() {
    private var playerHolder: ExoPlayerHolder? = null
    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        val holder = ExoPlayerHolder(this)
        playerHolder = holder
        // The session wraps the holder's player, so connected controllers drive that player.
        session = MediaSession.Builder(this, holder.getPlayer()).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onDestroy() {
        // The session is released before the player it wraps.
        session?.release()
        session = null
        playerHolder?.release()
        playerHolder = null
        super.onDestroy()
    }
}
