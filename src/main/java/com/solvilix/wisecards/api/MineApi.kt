/*
 * Declares the Retrofit endpoints for the deck, podcast and check-in features, each as a suspend
 * call that Retrofit implements at runtime. Read calls decode into the response data classes in
 * this package, while the two write calls post a small body and return nothing. Paths begin with a
 * slash, so they resolve against the host root of the base URL rather than any path it carries.
 */
package com.solvilix.wisecards.api

import androidx.annotation.Keep
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MineApi {
    /**
     * Passing null for any of the three filters leaves that query parameter out of the request.
     */
    @GET("/wisecards/decks")
    suspend fun getDecks(
        @Query("ipp") ipp: Int,
        @Query("page") page: Int,
        @Query("category_id") categoryId: String?,
        @Query("learning_statuses") learningStatuses: String?,
        @Query("tag_id") tagId: String?,
    ): DecksResponse

    @GET("/wisecards/podcast_decks/playlist")
    suspend fun getPodcastPlaylist(
        @Query("tag_id") tagId: String,
        @Query("ipp") ipp: Int,
        @Query("page") page: Int,
    ): DecksResponse

    @GET("/wisecards/daily_podcast_decks")
    suspend fun getDailyPodcastDecks(
        @Query("ipp") ipp: Int,
        @Query("page") page: Int,
        @Query("all") all: Boolean,
    ): DailyPodcastDecksResponse

    @GET("/wisecards/user_learning_tags")
    suspend fun getUserLearningTags(): UserLearningTagsResponse

    @GET("/wisecards/decks/{deckId}")
    suspend fun getDeck(
        @Path("deckId") deckId: String,
    ): DeckDetailResponse

    @GET("/wisecards/user_podcast_decks/item")
    suspend fun getUserPodcastDeckProgress(
        @Query("deck_id") deckId: String,
    ): UserPodcastDeckProgressResponse

    /**
     * Returns Unit, so failure shows only as a non-success status raised as an exception.
     */
    @POST("/wisecards/user_podcast_decks")
    suspend fun saveUserPodcastDeckProgress(
        @Body body: SaveUserPodcastDeckProgressBody,
    )

    @Keep
    data class SaveUserPodcastDeckProgressBody(
        val deckId: String,
        val progress: Int,
    )

    @GET("/wisecards/user_checkin_logs/latest")
    suspend fun getUserCheckinLogs(): UserCheckinLogsResponse

    @GET("/wisecards/user_checkin_logs/statistics")
    suspend fun getUserCheckinLogsStatistics(): UserCheckinLogsResponse

    @Keep
    data class CheckinBody(
        val learningStatus: Int,
    )

    @POST("/wisecards/user_checkin_logs")
    suspend fun checkin(
        @Body body: CheckinBody,
    )
}
