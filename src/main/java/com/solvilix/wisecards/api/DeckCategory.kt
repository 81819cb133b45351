/*
 * Holds one deck category's name, ordering index, icon URL and status.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class DeckCategory(
    val id: String,
    val name: String,
    val orderIndex: Int,
    val iconUrl: String,
    val status: Int,
)
