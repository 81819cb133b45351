/*
 * Drives the blog player screen end to end under Robolectric: a TestPage hosts the web page and
 * passes app URLs to play(), and a created AudioPlayerService hands its session binder to the
 * shadow application. RecordingWebView keeps every script the app evaluates, so tests check what
 * the page was told, and RealTimeAudioTrack makes the audio head move with the wall clock, so
 * seeks, skips and the end of a deck take real time. runUntil pumps the main looper until a
 * condition holds, and the helpers read the BlogContentView found among the activity's content
 * children. Each test opens a deck from a URL and checks the player, the views, the saved progress
 * and the scripts sent.
 */
package com.solvilix.wisecards.blogcontent

import android.content.ComponentName
import android.content.Intent
import android.media.AudioTrack
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import androidx.media3.session.MediaSessionService
import apiserver.TestServer
import audio.player.AudioPlayerManager
import com.solvilix.biz.web.TestPage
import com.solvilix.wisecards.R
import com.solvilix.wisecards.api.WiseCardsApiService
import com.solvilix.wisecards.player.AudioPlayerService
import com.solvilix.wisecards.player.PlayerState
import com.solvilix.wisecards.webview.WebViewInitializer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import java.util.concurrent.TimeUnit

/** Keeps every script the app runs in a page, not just the last one. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // The script is added before the base shadow runs, so every call is recorded in order, not
        // only the last.
        scripts += script
        super.evaluateJavascript(script, callback)
    }

    companion object {
        /**
         * One list for every WebView in the process; setUp clears it, and BlogContentTest reads
         * the same object through its scripts field.
         */
        val scripts = mutableListOf<String>()
    }
}

/** The device's audio output plays in real time (Robolectric's plays all it is given at once). */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    /**
     * The real AudioTrack behind this shadow, needed for its sample rate and for calling its own
     * pause.
     */
    @RealObject
    private lateinit var track: AudioTrack
    /**
     * Frames banked as heard up to the last pause, reset to 0 by a flush.
     */
    private var played = 0L
    /**
     * System.nanoTime() at the last play(), or -1 while paused.
     */
    private var since = -1L

    /**
     * Frames heard: the banked count plus elapsed time times the sample rate, capped by what the
     * base shadow reports. For example, 2 s after play at 44100 Hz with 50000 frames banked gives
     * 50000 + 88200 = 138200, unless fewer frames were written.
     */
    private fun head() = minOf(super.getPlaybackHeadPosition().toLong(),
        played + if (since < 0) 0 else (System.nanoTime() - since) * track.sampleRate / 1_000_000_000)

    @Implementation
    override fun play() {
        super.play()
        // The clock starts only after the base play, so time counts just while playing.
        since = System.nanoTime()
    }

    @Implementation
    protected fun pause() {
        // head() is read while since is still set, so the elapsed play time is banked before the
        // clock stops; swapping these two lines would lose it.
        played = head()
        since = -1
        // Calls AudioTrack's real pause directly rather than through shadow dispatch.
        Shadow.directlyOn<Any, AudioTrack>(track, AudioTrack::class.java, "pause")
    }

    @Implementation
    override fun flush() {
        super.flush()
        // A flush drops the banked frames.
        played = 0
    }

    @Implementation
    override fun getPlaybackHeadPosition() = head().toInt()
}

/** Lets the app and the player run (the main looper in 10 ms steps, for up to 20 s) until [done]; fails with
 *  [message] if it never holds. */
internal fun runUntil(message: () -> String, done: () -> Boolean) {
    // A 20 s wall-clock deadline; each round moves the main looper 10 ms and sleeps 1 ms so the
    // player's threads can post back.
    val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
    while (!done() && System.nanoTime() < end) {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        Thread.sleep(1)
    }
    // done() is checked once more after the loop, so the assertion reflects the final state;
    // message() is built here with the scripts seen by then.
    assertTrue(message(), done())
}

/**
 * The page opens decks with blog URLs and drives the player; the test is the host, which binds the
 * app's MediaController to AudioPlayerService.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class, RealTimeAudioTrack::class])
class BlogContentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same list object as RecordingWebView.scripts, so clearing it here clears what the shadow
     * records.
     */
    private val scripts = RecordingWebView.scripts
    private lateinit var service: ServiceController<AudioPlayerService>
    private lateinit var page: TestPage
    private val activity get() = page.activity
    /**
     * A getter, read on every use, so a test never keeps a manager that tearDown has dropped.
     */
    private val player get() = AudioPlayerManager.get(app)
    private val api get() = WiseCardsApiService.getInstance(app)

    @Before
    fun setUp() {
        // Each test starts with an empty script record.
        scripts.clear()
        // A listener whose last study days were yesterday and the day before
        TestServer.signIn(app, "listener-token")
        WebViewInitializer().init(app)
        // The service is created but never started; its binder for the media session interface is
        // registered, so a bindService call for AudioPlayerService receives it.
        service = Robolectric.buildService(AudioPlayerService::class.java).create()
        val binder = service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioPlayerService::class.java), binder)
        page = TestPage("https://web.app.example/cards")
    }

    @After
    fun tearDown() {
        // Destroys the service created in setUp.
        service.destroy()
        // The manager is a process singleton; each test has a process of its own.
        AudioPlayerManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun play(url: String) = page.play(url)

    /**
     * Null until a blog URL with a deck_id has added a BlogContentView; text, click and shown
     * throw when it is absent.
     */
    private fun blogView() = activity.findViewById<ViewGroup>(android.R.id.content)!!.children.filterIsInstance<BlogContentView>().firstOrNull()

    private fun text(id: Int) = blogView()!!.findViewById<TextView>(id)!!.text.toString()

    private fun click(id: Int) = blogView()!!.findViewById<View>(id)!!.performClick()

    private fun shown(id: Int) = blogView()!!.findViewById<View>(id)!!.visibility == View.VISIBLE

    /** The user drags the slider to [progress] of 1000. */
    private fun drag(progress: Int) {
        val slider = blogView()!!.findViewById<SeekBar>(R.id.progressSlider)!!
        // The start and stop touch callbacks are fired around a direct progress change, as a user
        // drag does, so the app reacts on release.
        val listener = shadowOf(slider).onSeekBarChangeListener
        listener.onStartTrackingTouch(slider)
        slider.progress = progress
        listener.onStopTrackingTouch(slider)
    }

    /**
     * Blocks on the server read; the tests compare it with positions divided by 1000, so it is in
     * whole seconds.
     */
    private fun saved(deckId: String) = runBlocking { api.fetchUserPodcastDeckProgress(deckId) }

    /**
     * Every recorded script goes into the failure message.
     */
    private fun runUntil(what: String, done: () -> Boolean) = runUntil({ "$what; page got $scripts" }, done)

    private fun openDeck(query: String) {
        // play() must report the URL as handled; the deck counts as open once the player plays.
        assertTrue(play("solvilix.native.app://wisecards/blog?$query"))
        runUntil("playing") { player.isPlaying() }
    }

    @Test
    fun blogUrlShowsTheDeckAndResumesAtTheSavedPosition() {
        // no deck_id: swallowed, nothing shown
        assertTrue(play("solvilix.native.app://wisecards/blog?tag_id=t1&type=all"))
        // A blog URL without deck_id is still handled, but no view is added.
        assertNull(blogView())

        // Saved seconds to ms; the resume check allows 5 s past it, as playback has run by the
        // time it is read.
        val savedAt = saved("d1") * 1000L
        // tag_name is percent-encoded; tagLabel must show it decoded.
        openDeck("deck_id=d1&tag_id=t1&tag_name=%E5%8F%A4%E4%BB%A3%E6%96%87%E6%98%8E&area=home&type=all")
        assertTrue(player.getCurrentPosition() in savedAt until savedAt + 5000)
        assertEquals(300_000L, player.getDuration())
        assertEquals("丝绸之路", text(R.id.titleLabel))
        assertEquals("古代文明", text(R.id.tagLabel))
        // The cover load's request is kept in the view's tag under this key; its text names the
        // model URL.
        val cover = blogView()!!.findViewById<View>(R.id.coverImageView)!!.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertTrue(cover.toString().contains("model=https://cdn.vendor.example/covers/d1.png"))
        assertTrue("window.nativeBridge.onPlay()" in scripts)
        // The play event is logged under EventTracker with a JSON body whose area comes from the
        // URL.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").any { it.msg.startsWith("wisecards_DeckPlay {\"area\":\"home\"") })

        // A finished deck starts again at 0, paused.
        runBlocking { api.saveUserPodcastDeckProgress("d4", 240) }
        // 240 s saved on a 240 s deck marks it as finished.
        assertTrue(play("solvilix.native.app://wisecards/blog?deck_id=d4&type=tag&tag_id=t2"))
        runUntil("loaded") { text(R.id.titleLabel) == "黑洞" && player.getDuration() == 240_000L }
        // A second passes so the player could start if it were going to; it must stay paused near
        // 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(player.isPlaying())
        assertTrue(player.getCurrentPosition() < 1000)
    }

    @Test
    fun playPauseSkipAndSeek() {
        openDeck("deck_id=d1&type=all")
        val start = player.getCurrentPosition()
        click(R.id.skipForwardButton)
        runUntil("30 s on") { player.getCurrentPosition() >= start + 30_000 && player.isPlaying() }
        // Skip forward is 30 s and back 15 s, so the position lands at start + 15 s, with up to 5
        // s allowed for play time.
        click(R.id.skipBackwardButton)
        runUntil("15 s back, playing") { player.getCurrentPosition() in start + 15_000 until start + 20_000 && player.isPlaying() }

        click(R.id.playPauseButton)
        runUntil("paused") { !player.isPlaying() }
        // Whole seconds, matching what the server stores on pause.
        val pausedAt = (player.getCurrentPosition() / 1000).toInt()
        runUntil("progress saved") { saved("d1") == pausedAt }

        // Released within the last second: stays paused.
        drag(999)
        // 999 of 1000 on the 300 s deck must land at or past 299 s, inside the last second.
        runUntil("near the end") { player.getCurrentPosition() >= 299_000 }
        // Half a second more shows the player stays paused instead of resuming.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertFalse(player.isPlaying())
        // 500 of 1000 is the middle, 150 s, and releasing there resumes playing.
        drag(500)
        runUntil("playing from the middle") { player.isPlaying() && player.getCurrentPosition() >= 150_000 }
        click(R.id.playPauseButton)
        runUntil("paused again") { !player.isPlaying() }
        click(R.id.playPauseButton)
        runUntil("playing again") { player.isPlaying() }
    }

    @Test
    fun endOfDeckChecksInShowsTheStreakAndSwitchesToTheNextDeck() {
        openDeck("deck_id=d2&type=all")
        // 990 of 1000 puts d2 near its end, so it finishes and the check-in and streak toasts
        // follow.
        drag(990)
        runUntil("checked in") { shown(R.id.autoCheckInToast) }
        runUntil("streak shown") { shown(R.id.upcomingPlayToast) }
        assertEquals("🎉 连续学习3天!", text(R.id.streakLabel))
        assertEquals("即将播放：太阳系", text(R.id.upcomingLabel))
        // Polls the server statistics until isCheckin is set, as the check-in reaches the server
        // after the toast.
        runUntil("check-in on the server") { runBlocking { api.fetchUserCheckinLogsStatistics() }.isCheckin }
        // With type=all the next deck comes from the daily list, and the page is told its id
        // through onSwitchToNextDeck.
        runUntil("next of the daily list") { text(R.id.titleLabel) == "太阳系" && player.isPlaying() }
        assertTrue("window.nativeBridge.onSwitchToNextDeck(\"d3\")" in scripts)

        // Already checked in: no second check-in. Closing the toast keeps the deck.
        drag(990)
        // After d3 the daily list names d1's title as upcoming.
        runUntil("streak shown again") { shown(R.id.upcomingPlayToast) && text(R.id.upcomingLabel) == "即将播放：丝绸之路" }
        assertFalse(shown(R.id.autoCheckInToast))
        assertEquals("🎉 连续学习3天!", text(R.id.streakLabel))
        // Closing the toast cancels the switch: 3 s later d3 is still shown and d1 was never
        // announced.
        click(R.id.closeButton)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals("太阳系", text(R.id.titleLabel))
        assertFalse(scripts.any { it.contains("onSwitchToNextDeck(\"d1\")") })

        // A deck opened from a tag is followed by the first of the tag's playlist.
        assertTrue(play("solvilix.native.app://wisecards/blog?deck_id=d4&type=tag&tag_id=t2"))
        // READY is awaited with the duration so the drag seeks a loaded deck.
        runUntil("loaded") { player.getDuration() == 240_000L && player.getState() == PlayerState.READY }
        drag(990)
        // type=tag takes the next deck from tag t2's playlist, which names d3's title, not d1's.
        runUntil("next of the tag") { shown(R.id.upcomingPlayToast) && text(R.id.upcomingLabel) == "即将播放：太阳系" }
    }

    @Test
    fun switchModeHandsOverToThePageAndBackSavesAndCloses() {
        openDeck("deck_id=d1&type=all")
        click(R.id.switchModeButton)
        // Switching mode hides the native view rather than removing it.
        assertEquals(View.GONE, blogView()!!.visibility)
        assertTrue("window.nativeBridge.changeToNormal()" in scripts)
        // The page now controls playback.
        assertTrue(play("solvilix.native.app://wisecards/audio_player/pause"))
        runUntil("paused by the page") { !player.isPlaying() && "window.nativeBridge.onPause()" in scripts }
        assertTrue(play("solvilix.native.app://wisecards/audio_player/play"))
        runUntil("played by the page") { player.isPlaying() }

        // Opening the same deck again shows the hidden view once more.
        openDeck("deck_id=d1&type=all")
        assertEquals(View.VISIBLE, blogView()!!.visibility)
        val from = player.getCurrentPosition()
        click(R.id.skipForwardButton)
        runUntil("moved on") { player.getCurrentPosition() >= from + 30_000 }
        val at = (player.getCurrentPosition() / 1000).toInt()
        click(R.id.backButton)
        runUntil("closed") { activity.isFinishing }
        // The saved seconds may be one past the read position, since playback runs on until the
        // back button saves.
        assertTrue(saved("d1") in at..at + 1)
    }

    @Test
    fun forceExitSavesClosesAndStops() {
        openDeck("deck_id=d1&type=all")
        assertTrue(play("solvilix.native.app://wisecards/learn/force_exit"))
        // force_exit must both finish the activity and return the player to IDLE.
        runUntil("closed and stopped") { activity.isFinishing && player.getState() == PlayerState.IDLE }
    }

    @Test
    fun vendorAudioPlayerUrlsDrivePlaybackAndTellThePage() {
        // A second URL scheme is accepted for the audio_player commands.
        val url = "vendor.native.app://wisecards/audio_player/"
        fun got(script: String) = "window.nativeBridge.$script" in scripts
        assertTrue(play(url + "init"))
        val prepare = url + "prepare?audio_url=" + Uri.encode(TestServer.url + "wisecards/audio/d2.wav")
        assertTrue(play(prepare))
        // The page is told states as numbers; the test waits for 3 after prepare and 1 after stop.
        runUntil("ready") { got("onPlaybackStateChanged(3)") }
        // d2's audio lasts 420000 ms.
        assertTrue(got("onDurationChanged(420000)"))
        assertTrue(play(url + "play"))
        runUntil("playing") { got("onIsPlayingChanged(true)") }
        fun at(from: Long) = runUntil("at $from ms") {
            // Takes the last position script and keeps its digits, so
            // onCurrentPositionChanged(61234) gives 61234, which must fall within 5 s after the
            // target.
            scripts.lastOrNull { it.contains("onCurrentPositionChanged") }?.filter(Char::isDigit)?.toLong() in from until from + 5000
        }
        assertTrue(play(url + "seek_to?time=60000"))
        assertTrue(got("onSeekToComplete(true)"))
        at(60_000)
        // seek_forward and seek_backward are relative: 60 s + 30 s = 90 s, then 90 s - 20 s = 70
        // s.
        assertTrue(play(url + "seek_forward?time=30000"))
        assertTrue(got("onSeekForwardComplete(true)"))
        at(90_000)
        assertTrue(play(url + "seek_backward?time=20000"))
        assertTrue(got("onSeekBackwardComplete(true)"))
        at(70_000)
        assertTrue(play(url + "pause"))
        runUntil("paused") { got("onIsPlayingChanged(false)") }
        assertTrue(play(url + "stop"))
        runUntil("stopped") { got("onPlaybackStateChanged(1)") }
        assertTrue(play(url + "release"))
        // a released player is built again by the next prepare
        scripts.clear()
        // The record was just cleared, so the wait below sees only this prepare's ready state.
        assertTrue(play(prepare))
        runUntil("ready again") { got("onPlaybackStateChanged(3)") }
    }
}
