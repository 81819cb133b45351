/*
 * Resumes audio from a saved start position. A positive start on an unfinished track is multiplied
 * by 1000 (90 becomes 90000) and seeked to, and SeekCompletedCallback then plays it; otherwise
 * playback starts directly from wherever the player is.
 */
package com.solvilix.wisecards.blogcontent

import android.util.Log
import audio.player.AudioPlayerManager

internal class ResumePlaybackAction(startPosition: Int, isCompleted: Boolean, playerService: AudioPlayerManager, view: BlogContentView) : () -> Unit {
	private val isCompleted = isCompleted
	private val playerService = playerService
	private val startPosition = startPosition
	private val view = view

	override fun invoke() {
		if (this.startPosition > 0 && !this.isCompleted) {
			playerService.seekTo(this.startPosition * 1000L, SeekCompletedCallback(view, playerService, this.startPosition))
		} else {
			if (this.isCompleted) {
				Log.i("BlogContentView", "音频已播放完成，从头开始播放")
			}
			playerService.play()
		}
	}
}
