/*
 * Holds one deck as a plain value: its display fields, its category and tags, and per-user deck
 * records that may be null.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class Deck(
    val id: String,
    val title: String,
    val titleTextColor: String,
    val backgroundColor: String,
    val description: String,
    val coverUrl: String,
    val priority: Int,
    val categoryId: String,
    val isFeatured: Boolean,
    val status: Int,
    val category: DeckCategory,
    val tags: List<DeckTag>,
    val userDeck: UserDeck?,
    val userPodcastDeck: UserPodcastDeck?,
)
