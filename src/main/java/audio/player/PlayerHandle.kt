/*
 * Gives access to a Player and frees it on release.
 */
package audio.player

import androidx.media3.common.Player

interface PlayerHandle {
    fun getPlayer(): Player?
    fun release()
}
