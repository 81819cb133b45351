/*
 * When a seek reports back, whether it succeeded or not, posts play to the view's handler and logs
 * the start position in seconds.
 */
package com.solvilix.wisecards.blogcontent

import android.util.Log
import audio.player.AudioPlayerManager

internal class SeekCompletedCallback(view: BlogContentView, playerService: AudioPlayerManager, startPosition: Int) : (Boolean) -> Unit {
	private val playerService = playerService
	private val startPosition = startPosition
	private val view = view

	override fun invoke(success: Boolean) {
		view.handler.post {
			playerService.play()
			Log.i("BlogContentView", "已跳转到播放进度: ${startPosition}秒")
		}
	}
}
