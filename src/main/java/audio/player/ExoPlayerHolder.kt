/*
 * Builds an ExoPlayer for speech audio whose HTTP media is read through the shared disk cache, and
 * exposes it through PlayerHandle until release. The data source chain, the media source factory
 * and the audio attributes are assembled once in init, and the player reference never changes
 * afterward.
 */
package audio.player

import android.content.Context

import androidx.annotation.OptIn
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

@OptIn(UnstableApi::class)
class ExoPlayerHolder(context: Context) : PlayerHandle {
    private val player: ExoPlayer
    
    init {
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
        
        // Uses the process-wide cache. FLAG_IGNORE_CACHE_ON_ERROR makes a cache read error fall
        // back to the network instead of failing playback.
        val cache = MediaCacheHolder.getCache(context)
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(httpDataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        
        val mediaSourceFactory = DefaultMediaSourceFactory(context)
            .setDataSourceFactory(cacheDataSourceFactory)
        
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
            .setUsage(C.USAGE_MEDIA)
            .build()
        
        // The increments drive Player.seekBack and seekForward: 15 s back and 30 s forward.
        player = ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .setAudioAttributes(audioAttributes, true) // true = 自动控制焦点
            .setSeekBackIncrementMs(15_000L)
            .setSeekForwardIncrementMs(30_000L)
            .build()
    }
    
    override fun getPlayer(): Player = player
    
    override fun release() {
        player.release()
    }
}
