package com.solvilix.wisecards.blogcontent

import android.util.Log

internal class DeckSwitchRunnable(checkedInToday: Boolean, view: BlogContentView, nextDeckName: String?, nextDeckId: String?) : Runnable {
	private val checkedInToday = checkedInToday
	private val view = view
	private val nextDeckName = nextDeckName
	private val nextDeckId = nextDeckId

	override fun run() {
		// 先隐藏上一个 deck 的自动打卡 toast
		if (!this.checkedInToday) {
			view.hideAutoCheckInToast()
		}

		// If checkedInToday is true, the streak is continuousDays (1 when there are no logs).
		// Otherwise it is one more; for example, 4 becomes 5, and missing logs give 2.
		var nextDayStreak = 1
		if (this.checkedInToday) {
			val checkinLogs = view.checkinLogs
			if (checkinLogs != null) {
				nextDayStreak = checkinLogs.continuousDays
			}
		} else {
			nextDayStreak = view.checkinLogs?.continuousDays ?: 1
			nextDayStreak = nextDayStreak + 1
		}
		view.showUpcomingToast(nextDayStreak, this.nextDeckName)

		if (!nextDeckId.isNullOrEmpty()) {
			Log.i("BlogContentView", "切换到下一个 deck: $nextDeckId")
			// Kept in pendingTask; the deck load starts 3 s after the upcoming toast appears.
			view.pendingTask = ScheduleLoadDeckRunnable(view, nextDeckId)
			view.handler.postDelayed(view.pendingTask!!, 3000)
		} else {
			// handlingPlayEnd is reset only when there is no next deck; otherwise it stays set.
			view.handlingPlayEnd = false
		}
	}
}
