/*
 * Learning tag with a priority and status, as listed for the user.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class UserLearningTag(
    val id: String,
    val name: String,
    val priority: Int,
    val status: Int,
)
