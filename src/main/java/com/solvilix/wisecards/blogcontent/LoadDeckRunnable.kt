/*
 * Hides the upcoming toast first, then switches the view to the stored next deck.
 */
package com.solvilix.wisecards.blogcontent

internal class LoadDeckRunnable(view: BlogContentView, nextDeckId: String) : Runnable {
	private val nextDeckId = nextDeckId
	private val view = view

	override fun run() {
		view.hideUpcomingToast()
		view.switchToDeck(this.nextDeckId)
	}
}
