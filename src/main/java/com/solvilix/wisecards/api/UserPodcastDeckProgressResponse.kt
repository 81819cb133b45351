/*
 * Response shape for one user's podcast progress and completion on a deck.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class UserPodcastDeckProgressResponse(
    val deckId: String,
    val id: String,
    val isCompleted: Boolean,
    val progress: Int,
    val userId: String
)
