/*
 * Ignores the success flag; only when built with isFinish does it invoke the view's onBack after
 * saving reports back.
 */
package com.solvilix.wisecards.blogcontent

internal class SaveProgressCallback(isFinish: Boolean, view: BlogContentView) : (Boolean) -> Unit {
	private val isFinish = isFinish
	private val view = view

	override fun invoke(success: Boolean) {
		if (this.isFinish) {
			view.onBack?.invoke()
		}
	}
}
