/*
 * A FrameLayout screen that plays one deck's audio through the shared AudioPlayerManager and
 * mirrors player events into a slider, time labels and a play/pause icon. bindDeck either keeps a
 * deck that is already playing or fetches the deck and its saved position, prepares the player and
 * seeks once it is READY. The view registers itself as a PlaybackListener, and each callback posts
 * its work to mainHandler before it touches any view. When the state becomes ENDED,
 * handlePlayEnded loads check-in stats and checks in when needed. If the view is hidden it tells
 * the host through onCardPageCheckin; if visible it finds the next deck, shows a streak toast
 * about two seconds later, and switches two seconds after that. The delayed steps are kept in
 * pendingCheckinTask and pendingTask, so resetPendingState, cancelPendingTasks or detaching from
 * the window can stop the chain.
 */
package com.solvilix.wisecards.blogcontent

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.solvilix.wisecards.R
import com.solvilix.wisecards.api.DeckDetailResponse
import com.solvilix.wisecards.api.UserCheckinLogsResponse
import com.solvilix.wisecards.api.WiseCardsApiService
import com.solvilix.wisecards.databinding.LayoutBlogContentBinding
import com.solvilix.wisecards.player.PlayerState
import audio.player.AudioPlayerManager
import audio.player.PlaybackListener
import tracking.EventTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * The view is its own PlaybackListener: bindDeck registers it on the shared player, and
 * exitPlayback and onDetachedFromWindow remove it.
 */
class BlogContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlaybackListener {

    /**
     * The layout is inflated with attachToParent set to true, so its root becomes this
     * FrameLayout's child.
     */
    private val binding: LayoutBlogContentBinding = LayoutBlogContentBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The main-looper handler carries every player callback onto the UI thread and owns the
     * delayed check-in and switch runnables, which can only be cancelled through removeCallbacks
     * on this same handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The SupervisorJob keeps one failed launch from cancelling the others; onDetachedFromWindow
     * cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private val apiService: WiseCardsApiService by lazy {
        WiseCardsApiService.getInstance(context)
    }

    /**
     * The value is empty until the first bindDeck, and bindDeck compares against it to detect a
     * rebind of the same deck.
     */
    private var deckId: String = ""
    private var tagId: String? = null
    private var tagName: String? = null
    private var area: String? = null
    /**
     * isTypeAll compares without regard to case, and any other value, null included, takes the
     * tag-playlist path in findNextDeck.
     */
    private var type: String? = null  // 卡片类型：all, tag
    private var currentDeck: DeckDetailResponse? = null
    /**
     * waitUntilReady sets this flag, and its two-second timeout reads it to decide whether to
     * force the callback.
     */
    private var playerReady = false
    /**
     * switchToNormalMode captures this value; setVisibility reads it to skip pausing on hide and
     * skip restarting on show, then clears it.
     */
    private var wasPlaying = false
    /**
     * The flag is true between onStartTrackingTouch and onStopTrackingTouch, so onPositionChanged
     * leaves the labels showing the drag preview.
     */
    private var seeking = false

    /**
     * These are the latest check-in stats; they are internal because DeckSwitchRunnable reads
     * continuousDays from them.
     */
    internal var checkinLogs: UserCheckinLogsResponse? = null
    /**
     * This re-entry guard for handlePlayEnded is cleared by onDeckFinished's post, by
     * DeckSwitchRunnable when there is no next deck, by resetPendingState and by switchToDeck.
     */
    internal var handlingPlayEnd = false
    /**
     * This holds the delayed deck-switch runnable posted by DeckSwitchRunnable, kept so that it
     * can be removed before it fires.
     */
    internal var pendingTask: Runnable? = null
    /**
     * This holds the runnable from scheduleCardPageCheckin; both resetPendingState and
     * hideAutoCheckInToast remove it.
     */
    private var pendingCheckinTask: Runnable? = null

    // 回调接口
    var onChangeToNormalMode: (() -> Unit)? = null
    var onSwitchToNextDeck: ((String) -> Unit)? = null  // 切换 deck 回调，传递新的 deckId
    var onBack: (() -> Unit)? = null
    var onPlayerPlay: (() -> Unit)? = null
    var onPlayerPause: (() -> Unit)? = null
    var onCardPageCheckin: ((Boolean, Int) -> Unit)? = null // (isAlreadyCheckedIn, streakDays)

    init {
        bindClickListeners()
    }

    /**
     * Only the two queued runnables are dropped; unlike resetPendingState, toasts stay as they are
     * and handlingPlayEnd is not cleared.
     */
    private fun cancelPendingTasks() {
        pendingCheckinTask?.let { mainHandler.removeCallbacks(it) }
        pendingCheckinTask = null
        pendingTask?.let { mainHandler.removeCallbacks(it) }
        pendingTask = null
    }

    private fun isTypeAll(): Boolean {
        return type?.equals("all", ignoreCase = true) == true
    }

    private fun isBackgroundPlayback(): Boolean {
        return !AppLifecycleObserver.isForeground()
    }

    /**
     * isSameDeck is computed before the fields are overwritten. Rebinding the same id while the
     * player is playing keeps the audio and only syncs the UI. A new id, or a paused player,
     * resets the UI and reloads, which prepares the source again.
     */
    fun bindDeck(deckId: String, tagId: String?, tagName: String?, area: String?, type: String?) {
        val isSameDeck = this.deckId == deckId
        val player = AudioPlayerManager.get(context)

        this.deckId = deckId
        this.tagId = tagId
        this.tagName = tagName
        this.area = area
        this.type = type

        // Removing before adding means repeated bindDeck calls don't leave this view registered
        // more than once.
        registerPlayerListener()

        // 判断是否应保留播放状态：同一 deck 且播放器正在后台播放
        if (isSameDeck && player.isPlaying()) {
            Log.i("BlogContentView", "同一 deck 仍在后台播放，跳过重新加载，同步 UI")
            syncProgressUI(player)
            updatePlayPauseIcon(true)
        } else {
            resetAndLoad()
        }
    }

    private fun registerPlayerListener() {
        val player = AudioPlayerManager.get(context)
        player.removeListener(this)
        player.addListener(this)
    }

    private fun resetAndLoad() {
        resetProgressUi()
        loadDeck()
    }

    /**
     * The remaining-time label reads "-00:00", because formatRemainingTime(0) is used rather than
     * the plain time format.
     */
    private fun resetProgressUi() {
        binding.audioControls.progressSlider.progress = 0
        binding.audioControls.currentTimeLabel.text = "0:00"
        binding.audioControls.durationLabel.text = formatRemainingTime(0L)
        updatePlayPauseIcon(false)
    }

    /**
     * Errors from the detail fetch are only logged, so the UI stays in its reset state and no
     * audio is prepared.
     */
    private fun loadDeck() {
        scope.launch {
            try {
                val deck = apiService.fetchDeckDetail(deckId)
                currentDeck = deck
                bindDeckInfo(deck)

                // 获取播放进度并设置播放器
                loadPlaybackProgressAndSetupPlayer(deck)

                EventTracker.getInstance().event("wisecards_DeckPlay")
                    .put("area", area)
                    .put("tag_name", deck.firstTagName)
                    .put("deck_id", deck.id)
                    .put("title", deck.title)
                    .put("is_background_playback", isBackgroundPlayback())
                    .report()

                Log.i("BlogContentView", "Deck 加载成功:area：$area, deck_id:${deck.id}，" +
                        " tag_name:${deck.firstTagName}，deck.title: ${deck.title}")
            } catch (e: Exception) {
                Log.e("BlogContentView", "加载 Deck 异常: " + e.message, e)
            }
        }
    }

    private fun loadPlaybackProgressAndSetupPlayer(deck: DeckDetailResponse) {
        scope.launch {
            try {
                // The progress value is in seconds; any exception from this call falls back to
                // starting at 0.
                val progress = PlaybackProgressService.getInstance(context).fetchProgress(deckId)
                Log.i("BlogContentView", "获取到播放进度: ${progress}秒")
                setupAudioPlayer(deck, progress)
            } catch (e: Exception) {
                Log.e("BlogContentView", "获取播放进度失败,从头开始播放: " + e.message, e)
                setupAudioPlayer(deck, 0)
            }
        }
    }

    /**
     * The saved position counts as finished only against a known positive duration. With duration
     * 300 and progress 300, the player seeks to 0 and pauses, so a finished deck is not replayed
     * from its end. With progress 120, it seeks to 120000 ms and plays. A null duration becomes 0,
     * so it is never treated as finished.
     */
    private fun setupAudioPlayer(deck: DeckDetailResponse, positionSeconds: Int) {
        val url = deck.audioUrl
        if (url.isNullOrEmpty()) {
            Log.e("BlogContentView", "无效的音频 URL")
            return
        }

        val player = AudioPlayerManager.get(context)
        val duration = deck.audioDuration ?: 0
        val isFinished = positionSeconds >= duration && duration > 0

        player.prepare(url, deck.title, deck.firstTagName, deck.coverUrl)

        // The seek waits for READY, or for the timeout inside waitUntilReady, and each seek result
        // posts play or pause back to the main thread.
        waitUntilReady(player) {
            if (isFinished) {
                player.seekTo(0L) { pos ->
                    mainHandler.post { player.pause() }
                }
            } else {
                player.seekTo(positionSeconds * 1000L) { pos ->
                    mainHandler.post { player.play() }
                }
            }
        }
    }

    /**
     * audioDuration is in seconds and converted to milliseconds here, so before playback starts
     * the label shows the full length as remaining.
     */
    private fun bindDeckInfo(deck: DeckDetailResponse) {
        binding.backgroundView.loadBlurredImage(deck.coverUrl)
        binding.podcastCover.bindDeck(deck)

        deck.audioDuration?.let {
            updateRemainingTime(it * 1000L, 0L)
        }
    }

    /**
     * The slider works on a 0 to 1000 scale. For example, 45000 ms of 180000 ms gives progress
     * 250, the label 0:45 and remaining -02:15. When the duration is not yet known (0 or less),
     * the UI is left unchanged.
     */
    private fun syncProgressUI(player: AudioPlayerManager) {
        val current = player.getCurrentPosition()
        Log.d("BlogContentView", "syncProgressUI: $current")
        val duration = player.getDuration()
        if (duration > 0L) {
            binding.audioControls.progressSlider.progress = (current.toFloat() / duration * 1000).toInt()
            binding.audioControls.currentTimeLabel.text = formatTime(current / 1000.0)
            binding.audioControls.durationLabel.text = formatTimeDifference(duration, current)
            updateRemainingTime(duration, current)
        }
    }

    private fun updatePlayPauseIcon(isPlaying: Boolean) {
        val resId = if (isPlaying) R.drawable.icon_blog_pause else R.drawable.icon_blog_play
        binding.audioControls.playPauseButton.setImageResource(resId)
    }

    private fun updateRemainingTime(duration: Long, current: Long) {
        // Clamping keeps the label from showing a negative remaining time if the position overruns
        // the duration.
        val remaining = (duration - current).coerceAtLeast(0L)
        binding.audioControls.durationLabel.text = formatRemainingTime(remaining)
    }

    /**
     * Nothing happens when no deck is loaded, for example right after switchToDeck, or when an end
     * is already being handled. The position is saved with isFinish false, and the flow then
     * splits on whether this view is showing.
     */
    private fun handlePlayEnded() {
        val deck = currentDeck ?: return
        if (handlingPlayEnd) return

        // 保存当前播放进度
        saveCurrentPlaybackProgress()

        // A hidden view means the host shows the card page, so the host gets a check-in callback
        // instead of an auto-switch.
        if (visibility != View.VISIBLE) {
            // 当前是 Card 状态，显示打卡弹窗
            Log.i("BlogContentView", "当前为卡片状态，在卡片页面显示打卡弹窗")

            handlingPlayEnd = true
            scope.launch {
                try {
                    // loadCheckinLatest returns null on failure, so checkinLogs may become null
                    // here and the streak then falls back to 1.
                    checkinLogs = loadCheckinLatest()
                } catch (e: Exception) {
                    Log.e("BlogContentView", "获取打卡信息失败: " + e.message, e)
                }
                onDeckFinished()
            }
        } else {
            // 当前是播放器状态，继续自动切换流程
            handlingPlayEnd = true
            // Leftover runnables from an earlier end are cleared, so only one switch chain is
            // queued.
            cancelPendingTasks()
            Log.i("BlogContentView", "播放结束，开始处理自动切换逻辑，deck: " + deck.id)

            scope.launch {
                try {
                    checkinLogs = loadCheckinLatest()
                    processPlayEndedFlow()
                } catch (e: Exception) {
                    Log.e("BlogContentView", "获取打卡信息失败: " + e.message + "，使用缓存数据继续执行", e)
                    processPlayEndedFlow()
                }
            }
        }
    }

    /**
     * The event always marks is_background_playback as true on this path. The streak counts
     * today's check-in ahead of time when it wasn't done: continuousDays 4 and not checked in
     * gives 5, and missing stats give 2. handlingPlayEnd is cleared inside the post, after the
     * host has been notified.
     */
    private fun onDeckFinished() {
        val checkedInToday = isCheckedInToday()
        EventTracker.getInstance().event("wisecards_DeckPlayFinish")
            .put("tag_name", tagName)
            .put("deck_id", deckId)
            .put("title", currentDeck?.title ?: "")
            .put("is_background_playback", true)
            .put("duration", AudioPlayerManager.get(context).getDuration())
            .report()

        // 如果没有打卡，先打卡
        if (!checkedInToday) {
            // The check-in is fire-and-forget; the streak below is computed without waiting for
            // it.
            performCheckin()
        }

        // 计算连续打卡天数（用于显示）
        val continuousDays = if (checkedInToday) {
            checkinLogs?.continuousDays ?: 1
        } else {
            (checkinLogs?.continuousDays ?: 1) + 1
        }

        // 通知卡片页面显示打卡弹窗
        mainHandler.post {
            onCardPageCheckin?.invoke(checkedInToday, continuousDays)
            handlingPlayEnd = false
        }
    }

    private fun processPlayEndedFlow() {
        val checkedInToday = isCheckedInToday()
        if (!checkedInToday) {
            showAutoCheckInToast()
        }

        // The time is taken before the next-deck lookup, so that lookup time counts toward the
        // two-second pause in scheduleCardPageCheckin.
        val beginAt = System.currentTimeMillis()
        // 埋点准备
        EventTracker.getInstance().event("wisecards_DeckPlayFinish")
            .put("tag_name", tagName)
            .put("deck_id", deckId)
            .put("title", currentDeck?.title ?: "")
            .put("is_background_playback", isBackgroundPlayback())
            .put("duration", AudioPlayerManager.get(context).getDuration())
            .report()

        // 先完成打卡
        if (!checkedInToday) {
            performCheckin()
        }

        scope.launch {
            // findNextDeck returns null on any failure; DeckSwitchRunnable then only shows the
            // streak toast and does not switch.
            val nextDeck = findNextDeck()

            scheduleCardPageCheckin(checkedInToday, beginAt, nextDeck?.id, nextDeck?.title)
        }
    }

    private fun scheduleCardPageCheckin(checkedInToday: Boolean, beginAt: Long, nextDeckId: String?, nextDeckTitle: String?) {
        val elapsed = System.currentTimeMillis() - beginAt
        // The delay pads the time since the end to two seconds. A lookup of 700 ms gives a 1300 ms
        // delay, and anything over 2000 ms gives 0.
        val delayMs = max(0L, 2000 - elapsed)

        val task = Runnable {
            // The runnable posts DeckSwitchRunnable once more, so removing pendingCheckinTask only
            // stops it before the delay expires, not after this re-post.
            mainHandler.post(DeckSwitchRunnable(checkedInToday, this@BlogContentView, nextDeckTitle, nextDeckId))
        }

        pendingCheckinTask = task
        mainHandler.postDelayed(task, delayMs)
    }

    private fun isCheckedInToday(): Boolean {
        // Missing stats count as not checked in, which makes both end flows call performCheckin.
        return checkinLogs?.isCheckin ?: false
    }

    private fun showAutoCheckInToast() {
        // The toast starts transparent and 50 px lower, then slides up over 300 ms;
        // hideAutoCheckInToast reverses this.
        binding.autoCheckInToast.getRoot().visibility = View.VISIBLE
        binding.autoCheckInToast.getRoot().alpha = 0f
        binding.autoCheckInToast.getRoot().translationY = 50f
        binding.autoCheckInToast.getRoot().animate().alpha(1f).translationY(0f).setDuration(300).start()
    }

    // ==================== 点击事件 ====================

    private fun bindClickListeners() {
        binding.navigationBar.backButton.setOnClickListener {
            performHaptic()
            // Any exception from exitPlayback is only logged, so the back tap never crashes the
            // view.
            try {
                exitPlayback()
            } catch (e: Exception) {
                Log.e("BlogContentView", "handleBackTapped: 处理返回事件时出错", e)
            }
        }
        binding.navigationBar.switchModeButton.setOnClickListener {
            performHaptic()
            switchToNormalMode()
        }
        binding.audioControls.playPauseButton.setOnClickListener {
            performHaptic()
            handlePlayPauseTapped()
        }
        binding.audioControls.skipBackwardButton.setOnClickListener {
            performHaptic()
            handleSkipBackward()
        }
        binding.audioControls.skipForwardButton.setOnClickListener {
            performHaptic()
            handleSkipForward()
        }

        setupTouchFeedback()

        binding.audioControls.progressSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // progress / 1000 turns the slider value into a 0 to 1 fraction, matching the
                // scale written by syncProgressUI and onPositionChanged.
                if (fromUser) previewSeek(progress / 1000f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = beginSeek()

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                handleSeekEnded((seekBar?.progress ?: 0) / 1000f)
            }
        })
    }

    private fun setupTouchFeedback() {
        // This is 2 dp converted to pixels, the total width the play button shrinks by while
        // pressed.
        val scaleDelta = 2 * resources.displayMetrics.density

        binding.audioControls.playPauseButton.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.alpha = 0.6f
                    val w = v.width
                    if (w > 0) {
                        // For example, width 100 px at density 3 gives 1 - 6/100 = 0.94. The w > 0
                        // check avoids dividing by zero before layout.
                        val s = (1f - scaleDelta / w)
                        v.scaleX = s
                        v.scaleY = s
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.alpha = 1f
                    v.scaleX = 1f
                    v.scaleY = 1f
                }
            }
            // Returning false leaves the event unconsumed, so the click listener still fires.
            false
        }

        binding.audioControls.skipBackwardButton.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.alpha = 0.6f
                    // The icon and its paired text label dim together.
                    binding.audioControls.skipBackwardTextButton.alpha = 0.6f
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.alpha = 1f
                    binding.audioControls.skipBackwardTextButton.alpha = 1f
                }
            }
            false
        }

        binding.audioControls.skipForwardButton.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.alpha = 0.6f
                    binding.audioControls.skipForwardTextButton.alpha = 0.6f
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.alpha = 1f
                    binding.audioControls.skipForwardTextButton.alpha = 1f
                }
            }
            false
        }

        // 顶部按钮简单反馈
        val genericTouch = View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        }

        binding.navigationBar.backButton.setOnTouchListener(genericTouch)
        binding.navigationBar.switchModeButton.setOnTouchListener(genericTouch)
    }

    // ==================== 交互动作 ====================

    private fun handlePlayPauseTapped() {
        // Any tap cancels a queued auto-switch and hides the toasts first.
        resetPendingState()
        val player = AudioPlayerManager.get(context)
        val position = player.getCurrentPosition()
        val duration = player.getDuration()
        // Within 1 s of the end counts as finished: position 179500 of 180000 on an ENDED player
        // restarts from 0 and plays.
        val isAtOrNearEnd = duration > 0 && (duration - position) < 1000

        if (player.getState() == PlayerState.ENDED && isAtOrNearEnd) {
            player.seekTo(0L) { pos -> mainHandler.post { player.play() } }
        } else if (player.isPlaying()) {
            player.pause()
            // 暂停时保存播放进度
            saveCurrentPlaybackProgress(isFinish = false)
        } else {
            player.play()
        }
    }

    private fun handleSkipBackward() {
        resetPendingState()
        val player = AudioPlayerManager.get(context)
        // The player rewinds 15 s and fast-forwards 30 s; the UI syncs only after the player
        // reports the new position, and that sync is posted to the main thread.
        player.rewind(15000) { pos -> mainHandler.post { syncProgressUI(player) } }
        animateRotation(binding.audioControls.skipBackwardButton, -360f)
    }

    private fun handleSkipForward() {
        resetPendingState()
        val player = AudioPlayerManager.get(context)
        player.fastForward(30000) { pos -> mainHandler.post { syncProgressUI(player) } }
        animateRotation(binding.audioControls.skipForwardButton, 360f)
    }

    private fun animateRotation(view: View, degrees: Float) {
        // The spin runs from 0 to ±360° over 300 ms, so the button ends where it started.
        val anim = ValueAnimator.ofFloat(0f, degrees)
        anim.duration = 300
        anim.addUpdateListener { v -> view.rotation = v.animatedValue as Float }
        anim.start()
    }

    private fun beginSeek() {
        // Dragging cancels any pending auto-switch before the preview updates begin.
        resetPendingState()
        seeking = true
        performHaptic()
    }

    /**
     * Only the labels change during a drag; the player is not touched until handleSeekEnded. Half
     * of 200000 ms shows 1:40.
     */
    private fun previewSeek(progress: Float) {
        val player = AudioPlayerManager.get(context)
        val duration = player.getDuration()
        val previewTime = (duration * progress).toLong()
        binding.audioControls.currentTimeLabel.text = formatTime(previewTime / 1000.0)
        updateRemainingTime(duration, previewTime)
    }

    /**
     * The seek resumes playback even if the player was paused, unless the target is within 1 s of
     * the end. For example, 0.998 of 180000 gives 179640, leaving 360 ms, so the player stays
     * paused.
     */
    private fun handleSeekEnded(progress: Float) {
        seeking = false
        performHaptic()
        val player = AudioPlayerManager.get(context)
        val duration = player.getDuration()
        val target = (duration * progress).toLong()
        val isAtOrNearEnd = duration > 0 && (duration - target) < 1000

        player.seekTo(target) { pos ->
            mainHandler.post {
                syncProgressUI(player)
                if (!isAtOrNearEnd) {
                    player.play()
                } else {
                    Log.i("BlogContentView", "拖动到结尾位置，保持暂停状态")
                }
            }
        }
    }

    private fun performHaptic() {
        performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }

    /**
     * Besides dropping both runnables, this hides both toasts and clears handlingPlayEnd, so the
     * next ENDED state is handled again.
     */
    private fun resetPendingState() {
        pendingTask?.let { mainHandler.removeCallbacks(it) }
        pendingTask = null
        pendingCheckinTask?.let { mainHandler.removeCallbacks(it) }
        pendingCheckinTask = null
        hideUpcomingToast()
        hideAutoCheckInToast()
        handlingPlayEnd = false
    }

    // ==================== 导航 ====================

    private fun switchToNormalMode() {
        resetPendingState()

        // 保存当前播放进度
        saveCurrentPlaybackProgress(isFinish = false)

        val player = AudioPlayerManager.get(context)
        // Recording the playing state lets setVisibility leave the audio running in the background
        // on hide and not restart it on show.
        wasPlaying = player.isPlaying()

        // 如果之前是暂停状态，确保切换后也保持暂停
        if (!wasPlaying) {
            player.pause()
        }
        // 如果之前在播放，让播放器继续在后台播放

        hideAutoCheckInToast()
        onChangeToNormalMode?.invoke()
    }

    /**
     * This is public teardown for leaving the player: the progress is saved as finished, audio
     * pauses, and the view stops listening to the player.
     */
    fun exitPlayback() {
        resetPendingState()

        // 保存当前播放进度
        saveCurrentPlaybackProgress(isFinish = true)

        val player = AudioPlayerManager.get(context)
        player.pause()
        player.removeListener(this)
        cancelPendingTasks()
        hideAutoCheckInToast()
    }

    /**
     * Clearing currentDeck makes handlePlayEnded ignore ENDED states until loadDeck has stored the
     * new deck. The host is notified after the reload has been launched, not after it completes.
     */
    internal fun switchToDeck(nextDeckId: String) {
        AudioPlayerManager.get(context).pause()
        deckId = nextDeckId
        currentDeck = null
        handlingPlayEnd = false
        resetAndLoad()
        onSwitchToNextDeck?.invoke(nextDeckId)
    }

    // ==================== Toast ====================

    internal fun showUpcomingToast(streak: Int, nextTitle: String?) {
        binding.upcomingPlayToast.streakLabel.text = "🎉 连续学习${streak}天!"

        // The "next up" line is hidden when there is no title; the streak line is always shown.
        if (!nextTitle.isNullOrEmpty()) {
            binding.upcomingPlayToast.upcomingLabel.text = "即将播放：$nextTitle"
            binding.upcomingPlayToast.upcomingLabel.visibility = View.VISIBLE
        } else {
            binding.upcomingPlayToast.upcomingLabel.visibility = View.GONE
        }

        binding.upcomingPlayToast.getRoot().visibility = View.VISIBLE
        binding.upcomingPlayToast.getRoot().alpha = 0f
        binding.upcomingPlayToast.getRoot().translationY = 50f
        binding.upcomingPlayToast.getRoot().animate().alpha(1f).translationY(0f).setDuration(300).start()

        // Closing the toast runs resetPendingState, which removes pendingTask so the queued switch
        // does not happen.
        binding.upcomingPlayToast.closeButton.setOnClickListener {
            // 取消所有挂起任务，防止 Toast 被隐藏后仍尝试切换界面
            resetPendingState()
        }
    }

    internal fun hideUpcomingToast() {
        // The visibility becomes GONE only when the fade-out ends, so the toast stays laid out for
        // those 300 ms.
        binding.upcomingPlayToast.getRoot().animate().alpha(0f).translationY(50f).setDuration(300).withEndAction {
            binding.upcomingPlayToast.getRoot().visibility = View.GONE
        }.start()
    }

    internal fun hideAutoCheckInToast() {
        binding.autoCheckInToast.getRoot().animate().alpha(0f).translationY(50f).setDuration(300).withEndAction {
            binding.autoCheckInToast.getRoot().visibility = View.GONE
        }.start()

        // This also drops pendingCheckinTask, so hiding the toast before the two-second pause ends
        // stops the switch chain.
        pendingCheckinTask?.let { mainHandler.removeCallbacks(it) }
        pendingCheckinTask = null
    }

    // ==================== 工具方法 ====================

    private fun formatTime(seconds: Double): String {
        // Fractions are truncated, so 125.9 s shows as 2:05.
        val total = seconds.toInt()
        val m = total / 60
        val s = total % 60
        return String.format("%d:%02d", m, s)
    }

    private fun formatTimeDifference(total: Long, current: Long): String {
        val diff = (total - current).coerceAtLeast(0L) / 1000.0
        return formatTime(diff)
    }

    private fun formatRemainingTime(remainingMs: Long): String {
        val ms = remainingMs.coerceAtLeast(0L)
        // Rounding up means 1 ms left shows -00:01 and only zero shows -00:00; 61500 ms gives 62
        // s, shown as -01:02.
        val seconds = kotlin.math.ceil(ms / 1000.0).toInt()
        val minute = seconds / 60
        val second = seconds % 60
        return String.format("-%02d:%02d", minute, second)
    }

    // ==================== API 调用 ====================

    private suspend fun findNextDeck(): DeckDetailResponse? {
        // Network or parsing errors become null, which DeckSwitchRunnable treats as no next deck.
        return try {
            if (isTypeAll()) findNextDeckForAllType() else findNextDeckForTagType()
        } catch (e: Exception) {
            Log.e("BlogContentView", "查询下一个 deck 失败: " + e.message, e)
            null
        }
    }

    private suspend fun findNextDeckForAllType(): DeckDetailResponse? {
        val resp = apiService.fetchDailyPodcastDecks(50, 1, true)
        val list = resp.objects
        if (list.isEmpty()) return null

        // The deck after the current one is used. If the current deck is last or missing, the
        // first entry with a different id is used: with [A, B, C], C leads to A and B leads to C.
        // A list holding only the current deck gives null.
        val index = list.indexOfFirst { it.id == this.deckId }
        val next = if (index >= 0 && index < list.size - 1) {
            list[index + 1]
        } else {
            // 未找到当前或已是末尾，切到第一个不同的
            list.firstOrNull { it.id != this.deckId }
        } ?: return null

        // The list entry only gives an id, so the full detail, with its audio URL, is fetched
        // separately.
        return apiService.fetchDeckDetail(next.id)
    }

    private suspend fun findNextDeckForTagType(): DeckDetailResponse? {
        // 优先使用入参 tagId，其次使用当前 deck 的第一个标签
        val effectiveTagId = this@BlogContentView.tagId ?: currentDeck?.tags?.firstOrNull()?.id ?: ""

        val resp = apiService.fetchPodcastPlaylist(effectiveTagId, 50, 1)
        val list = resp.objects
        if (list.isEmpty()) return null

        // The first playlist entry is taken whatever the current deck id is.
        val next = list.first() // 总是取标签列表的第一个
        return apiService.fetchDeckDetail(next.id)
    }

    private suspend fun loadCheckinLatest(): UserCheckinLogsResponse? {
        return try {
            // Any failure gives null instead of throwing, which callers read as not checked in
            // with a streak of 1.
            apiService.fetchUserCheckinLogsStatistics()
        } catch (e: Exception) {
            Log.e("BlogContentView", "加载打卡信息异常: " + e.message, e)
            null
        }
    }

    private fun performCheckin() {
        // The result is ignored and failures are only logged, so the streak shown never depends on
        // this call succeeding.
        scope.launch {
            try {
                apiService.checkin(2)
                Log.i("BlogContentView", "打卡成功")
            } catch (e: Exception) {
                Log.e("BlogContentView", "打卡异常: " + e.message, e)
            }
        }
    }

    // 标记：播放器是否就绪，加入监听器进行标记
    private fun waitUntilReady(player: AudioPlayerManager, callback: () -> Unit) {
        // A player that is already READY gets the callback run straight away; otherwise a one-shot
        // listener waits and posts the callback to the main thread.
        if (player.getState() == PlayerState.READY) {
            playerReady = true
            callback()
            return
        }

        val listener = object : PlaybackListener {
            override fun onStateChanged(state: PlayerState) {
                if (state == PlayerState.READY) {
                    playerReady = true
                    player.removeListener(this)
                    mainHandler.post { callback() }
                }
            }

            override fun onPositionChanged(positionMs: Long) {}
            override fun onDurationChanged(durationMs: Long) {}
            override fun onPlayingChanged(isPlaying: Boolean) {}
            // An error removes the listener without running the callback; only the timeout below
            // can still run it.
            override fun onError(message: String) {
                playerReady = false
                player.removeListener(this)
                Log.e("BlogContentView", "播放器准备失败: $message")
            }
        }

        player.addListener(listener)

        // 添加超时保护
        mainHandler.postDelayed({
            // After two seconds the callback is forced if the player is still not ready and the
            // view's activated state is set.
            if (!playerReady && isActivated) {
                player.removeListener(listener)
                callback()
                Log.w("BlogContentView", "等待播放器准备超时，当前状态: " + player.getState())
            }
        }, 2000) // 2秒超时
    }

    /**
     * 保存当前播放进度
     * @param isFinish 是否已播放完成
     */
    private fun saveCurrentPlaybackProgress(isFinish: Boolean = false) {
        val player = AudioPlayerManager.get(context)
        // The position is read now and truncated to whole seconds, for example 65999 ms becomes
        // 65, so a later deck switch cannot change the value being saved.
        val currentPositionSeconds = (player.getCurrentPosition() / 1000).toInt()

        scope.launch {
            try {
                PlaybackProgressService.getInstance(context).saveProgress(
                    deckId,
                    currentPositionSeconds,
                    SaveProgressCallback(isFinish, this@BlogContentView)
                )
                Log.i("BlogContentView", "播放进度已保存: ${currentPositionSeconds}秒")
            } catch (e: Exception) {
                Log.e("BlogContentView", "保存播放进度失败: " + e.message, e)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // After scope.cancel this view can't run new coroutines, and removing the listener stops
        // player callbacks from reaching its views.
        super.onDetachedFromWindow()
        // 组件销毁时取消所有协程和待执行任务
        cancelPendingTasks()
        scope.cancel()
        AudioPlayerManager.get(context).removeListener(this)
    }

    // 处理组件可见性变化，实现状态保持
    override fun setVisibility(visibility: Int) {
        // super runs first, so the visibility check in handlePlayEnded sees the new value. On
        // show, the UI is synced and playback resumes unless wasPlaying was set; an ENDED player
        // restarts from 0. On hide, the player pauses unless it should keep playing in the
        // background.
        super.setVisibility(visibility)
        val player = AudioPlayerManager.get(context)

        if (visibility == View.VISIBLE) {
            // 当 BlogContentView 显示时，同步播放进度和播放状态
            syncProgressUI(player)
            updatePlayPauseIcon(player.isPlaying())

            if (wasPlaying) {
                // 如果之前在播放，保持播放状态
                wasPlaying = false // 重置标记
            } else if (player.getState() == PlayerState.ENDED) {
                // 如果播放结束，回到开头
                player.seekTo(0L) { pos -> mainHandler.post { player.play() } }
            } else {
                // 如果是暂停状态，继续播放
                player.play()
            }
        } else {
            // 当 BlogContentView 隐藏时，暂停播放但保持状态
            if (!wasPlaying) {
                player.pause()
            }
        }
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        // The icon and the host callbacks are updated together on the main thread.
        mainHandler.post {
            updatePlayPauseIcon(isPlaying)
            if (isPlaying) {
                onPlayerPlay?.invoke()
            } else {
                onPlayerPause?.invoke()
            }
        }
    }

    override fun onDurationChanged(durationMs: Long) {
        mainHandler.post {
            // The current position is read from the player because this callback only delivers the
            // new duration.
            val current = AudioPlayerManager.get(context).getCurrentPosition()
            updateRemainingTime(durationMs, current)
        }
    }

    override fun onError(message: String) {
        Log.e("BlogContentView", "播放器错误: $message")
    }

    override fun onPositionChanged(positionMs: Long) {
        mainHandler.post {
            // During a drag the preview from previewSeek is kept instead of the live position.
            if (seeking) return@post // 拖拽时不过度更新 UI
            val player = AudioPlayerManager.get(context)
            val duration = player.getDuration()
            if (duration > 0L) {
                // The position is scaled to the slider's 0 to 1000 range; an unknown duration
                // skips the update.
                binding.audioControls.progressSlider.progress = (positionMs.toFloat() / duration * 1000).toInt()
                binding.audioControls.currentTimeLabel.text = formatTime(positionMs / 1000.0)
                updateRemainingTime(duration, positionMs)
            }
        }
    }

    override fun onStateChanged(state: PlayerState) {
        mainHandler.post {
            // Only ENDED is handled. The UI shows the end first, the host is told playback paused,
            // and then the end flow starts.
            if (state == PlayerState.ENDED) {
                updateEndedUi(AudioPlayerManager.get(context))
                onPlayerPause?.invoke()
                handlePlayEnded()
            }
        }
    }

    private fun updateEndedUi(player: AudioPlayerManager) {
        val duration = player.getDuration()
        if (duration > 0L) {
            // At the end the slider is full and the current label shows the total length.
            binding.audioControls.progressSlider.progress = 1000
            binding.audioControls.currentTimeLabel.text = formatTime(duration / 1000.0)
        }
        // 播放结束时显示 -00:00
        binding.audioControls.durationLabel.text = formatRemainingTime(0L)
    }

    /**
     * Consuming every touch keeps taps from reaching views behind this one.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // 让根容器消化触摸事件，防止点击穿透到下层(尤其是 ViewPager2)
        return true
    }

    // 显示连续学习提示，并在有下一个 deck 时安排切换
    private class DeckSwitchRunnable(
        private val checkedInToday: Boolean,
        private val view: BlogContentView,
        private val nextDeckTitle: String?,
        private val nextDeckId: String?
    ) : Runnable {
        /**
         * The streak uses the same rule as onDeckFinished. With no next id, handlingPlayEnd is
         * cleared and the toast stays up. Otherwise the switch is queued two seconds out in
         * pendingTask, where resetPendingState or the toast's close button can cancel it.
         */
        override fun run() {
            val continuousDays = view.checkinLogs?.continuousDays ?: 1
            val streakDays = if (checkedInToday) continuousDays else continuousDays + 1
            view.showUpcomingToast(streakDays, nextDeckTitle)

            val targetDeckId = nextDeckId
            if (targetDeckId == null) {
                view.handlingPlayEnd = false
                return
            }

            val switchTask = Runnable {
                // Both toasts start fading out before switchToDeck resets the UI for the new deck.
                view.hideAutoCheckInToast()
                view.hideUpcomingToast()
                view.pendingTask = null
                view.switchToDeck(targetDeckId)
            }
            view.pendingTask = switchTask
            view.mainHandler.postDelayed(switchTask, 2000L)
        }
    }
}
