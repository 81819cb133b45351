/*
 * Holds one user's podcast progress and completion state for a deck.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class UserPodcastDeck(
    val id: String,
    val userId: String,
    val deckId: String,
    val progress: Int,
    val isCompleted: Boolean,
)
