/*
 * Per-user study progress for one deck: current card, learned versus total count, completion and
 * study time.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class UserDeck(
    val id: String,
    val userId: String,
    val deckId: String,
    val currentCardId: String,
    val learnedCount: Int,
    val totalCount: Int,
    val isCompleted: Boolean,
    val studyTime: Int,
    val lastStudyAt: String,
)
