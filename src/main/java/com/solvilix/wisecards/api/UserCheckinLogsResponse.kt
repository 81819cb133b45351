/*
 * Check-in record with day counts and study time, which both the latest-log and statistics
 * endpoints decode into.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep

@Keep
data class UserCheckinLogsResponse(
    val id: String,
    val userId: String,
    val date: String,
    val days: Int,
    val continuousDays: Int,
    val checkinTime: String,
    val studyTime: Int,
    val learningStatus: Int,
    val isCheckin: Boolean,
)
