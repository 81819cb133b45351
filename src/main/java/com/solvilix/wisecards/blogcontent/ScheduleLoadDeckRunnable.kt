package com.solvilix.wisecards.blogcontent

/**
 * A Runnable that posts a task to load the next deck.
 *
 * Used when there's a next deck to switch to.
 *
 * @param view The BlogContentView that holds this task
 * @param nextDeckId The ID of the next deck to load
 */
class ScheduleLoadDeckRunnable(
    private val view: BlogContentView,
    private val nextDeckId: String
) : Runnable {

    override fun run() {
        // Does not load directly. It re-posts LoadDeckRunnable so the switch runs as a separate
        // message on the view's handler.
        view.handler.post(LoadDeckRunnable(view, nextDeckId))
    }
}
