/*
 * Holds one page of daily podcast decks in objects, alongside the ipp, page and total values.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class DailyPodcastDecksResponse(
    val ipp: Int,
    val page: Int,
    val total: Int,
    val objects: List<DailyPodcastDeck>
)
