/*
 * Response shape for one page of decks, with its paging counters.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class DecksResponse(
    val ipp: Int,
    val page: Int,
    val total: Int,
    val objects: List<Deck>,
)
