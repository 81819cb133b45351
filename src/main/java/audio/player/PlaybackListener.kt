/*
 * Callbacks that AudioPlayerManager posts on the main thread for playback changes and errors.
 */
package audio.player

import com.solvilix.wisecards.player.PlayerState

interface PlaybackListener {
    fun onPlayingChanged(isPlaying: Boolean)
    fun onPositionChanged(positionMs: Long)
    fun onDurationChanged(durationMs: Long)
    fun onStateChanged(state: PlayerState)
    fun onError(message: String)
}
