/*
 * Models one daily podcast deck as returned by the API: id is the only required property, and
 * every other property is nullable, so it may be absent and arrive as null.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class DailyPodcastDeck(
    val id: String,
    val title: String?,
    val titleTextColor: String?,
    val backgroundColor: String?,
    val description: String?,
    val coverUrl: String?,
    val priority: Int?,
    val categoryId: String?,
    val isFeatured: Boolean?,
    val status: Int?,
    val audioDuration: Int?,
    val audioUrl: String?,
    val recommendDate: String?,
    val pushContent: String?,
    val pushIconUrl: String?,
    val pushTitle: String?,
    val category: DeckCategory?,
    val tags: List<DeckTag>?,
    val userDeck: UserDeck?,
    val userPodcastDeck: UserPodcastDeck?
)
