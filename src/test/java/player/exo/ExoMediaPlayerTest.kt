/*
 * Robolectric tests of ExoMediaPlayer playing silent WAV files written to a temporary folder, with
 * RealTimeAudioTrack shadowing audio output. The listener appends each callback to events as a
 * string, in order, and runUntil waits for a condition on that list or on the player's state. The
 * cases cover callback order, mute, pause, seek, resume, speed checks, stop and release, moving to
 * a second URL when the first can't be reached, and replaying a cached item after its source file
 * is gone.
 */
package player.exo

import androidx.media3.exoplayer.ExoPlayer
import com.solvilix.tools.media.MediaPlayer
import com.solvilix.wisecards.blogcontent.RealTimeAudioTrack
import com.solvilix.wisecards.blogcontent.runUntil
import media.PlayItem
import media.PlaybackListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.io.DataOutputStream
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RealTimeAudioTrack::class])
class ExoMediaPlayerTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val events = mutableListOf<String>()
    private val listener = object : PlaybackListener {
        override fun onPlay(item: PlayItem) { events += "play" }
        override fun onPause(item: PlayItem) { events += "pause" }
        override fun onProgress(position: Long, duration: Long) { events += "progress" }
        override fun onComplete(item: PlayItem) { events += "complete" }
        override fun onError(error: Throwable) { events += "error: $error" }
    }

    private fun newPlayer() = ExoMediaPlayer(MediaPlayer(), PlayerImpl.Options(RuntimeEnvironment.getApplication()))
        .also { it.setPlaybackListener(listener) }

    /** A mono 8 kHz 16-bit PCM WAV of silence */
    private fun wav(ms: Int): File {
        val file = tmp.newFile()
        // 16 data bytes per millisecond: 8000 samples a second at 2 bytes each, so wav(500) holds
        // 8000 bytes after the 44-byte header.
        val data = ms * 16
        DataOutputStream(file.outputStream()).use { out ->
            fun le(v: Int, bytes: Int) = repeat(bytes) { out.write(v shr (8 * it)) }
            out.writeBytes("RIFF"); le(36 + data, 4); out.writeBytes("WAVEfmt ")
            // fmt chunk: size 16, PCM format 1, one channel, 8000 Hz, byte rate 16000, block align
            // 2, 16 bits per sample.
            le(16, 4); le(1, 2); le(1, 2); le(8000, 4); le(16000, 4); le(2, 2); le(16, 2)
            out.writeBytes("data"); le(data, 4); out.write(ByteArray(data))
        }
        return file
    }

    /**
     * Adds the events seen so far to the message the shared runUntil reports when the condition
     * never holds.
     */
    private fun runUntil(what: String, done: () -> Boolean) = runUntil({ "$what, events: $events" }, done)

    @Test
    fun playReportsPlayProgressAndCompletion() {
        val player = newPlayer()
        player.play(PlayItem(wav(500).toURI().toString()))
        runUntil("complete") { "complete" in events }
        assertTrue(player.isEnded)
        assertEquals("play", events.first())
        // At least one progress callback must come after play and before complete.
        assertTrue(events.indexOf("progress") in 1 until events.indexOf("complete"))
        player.release()
    }

    @Test
    fun pauseResumeSeekStopAndRelease() {
        val player = newPlayer()
        val item = PlayItem(wav(20000).toURI().toString())
        player.play(item)
        runUntil("playing") { player.isPlaying }
        player.setMuted(true)
        assertEquals(0f, ReflectionHelpers.getField<ExoPlayer>(player, "player").volume, 0f)
        player.pause()
        runUntil("paused") { "pause" in events }
        assertFalse(player.isPlaying)
        player.seek(5000)
        assertTrue(player.position >= 5000)
        player.resume()
        runUntil("playing again") { events.lastIndexOf("play") > events.lastIndexOf("pause") }
        assertThrows(IllegalArgumentException::class.java) { player.setSpeed(0f) }
        player.stop()
        ShadowLooper.idleMainLooper()
        assertTrue(player.isIdle)
        player.release()
        events.clear()
        // After release, play must start nothing: no callback within 100 ms of main looper time.
        player.play(item)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun networkFailureMovesOnToTheNextUrl() {
        // Binds a free port and closes it at once, so a connection to it is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val player = newPlayer()
        player.play(PlayItem("http://127.0.0.1:$closedPort/deck.wav", wav(300).toURI().toString()))
        runUntil("ended") { player.isEnded }
        assertTrue(events.toString(), events.none { it.startsWith("error") })
    }

    @Test
    fun cachedItemPlaysAgainFromItsCacheFolder() {
        val file = wav(300)
        val item = PlayItem(file.toURI().toString()).setCache("deck-7", "deck-7")
        val player = newPlayer()
        player.apply { play(item); runUntil("first play") { isEnded } }
        // With the source deleted, the second play can succeed only from what the first play left
        // in the cache folder.
        assertTrue(file.delete())
        events.clear()
        player.apply { play(item); runUntil("cached play") { isEnded }; release() }
        assertTrue(events.toString(), events.none { it.startsWith("error") })
        assertTrue(media.CacheUtil.getCacheDir("deck-7", "deck-7").list()!!.isNotEmpty())
    }
}
