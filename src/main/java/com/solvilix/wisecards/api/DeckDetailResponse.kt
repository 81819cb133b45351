/*
 * Holds a deck's detail fields, including optional audio and user podcast data, plus a name
 * derived from its first tag.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class DeckDetailResponse(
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
    val tags: List<DeckTag>,
    val audioUrl: String?,
    val audioDuration: Int?,
    val userPodcastDeck: UserPodcastDeck?
) {

    /**
     * Computed on each read: the first tag's name, or an empty string when the tags list is empty.
     */
    val firstTagName: String
        get() = tags.firstOrNull()?.name ?: ""
}
