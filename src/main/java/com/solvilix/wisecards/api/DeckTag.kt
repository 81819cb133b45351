/*
 * Pairs a tag's id with the name shown in deck tag lists.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class DeckTag(
    val id: String,
    val name: String,
)
