/*
 * Wrapper for the user learning tags endpoint, holding its list under objects.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class UserLearningTagsResponse(
    val objects: List<UserLearningTag>,
)
