/*
 * Exposes deck, podcast, check-in and progress requests as suspend functions over one shared
 * MineApi object. Most methods pass their arguments straight to a single MineApi call, wrapping
 * them in a body object where the call needs one, and return its result. Progress fetching returns
 * only the progress number from the response. The service itself is built lazily in getInstance
 * using double-checked locking.
 */
package com.solvilix.wisecards.api

import android.content.Context
import com.solvilix.base.http.SBClient

class WiseCardsApiService private constructor(private val api: MineApi) {

    suspend fun fetchDecks(
        limit: Int = 50,
        page: Int = 1,
        categoryId: String? = null,
        learningStatuses: String? = null,
        tagId: String? = null,
    ): DecksResponse {
        // With the defaults this requests page 1 with 50 decks and no filters.
        return api.getDecks(limit, page, categoryId, learningStatuses, tagId)
    }

    suspend fun fetchDeckDetail(deckId: String): DeckDetailResponse {
        return api.getDeck(deckId)
    }

    suspend fun fetchDailyPodcastDecks(
        limit: Int,
        page: Int,
        includeUserProgress: Boolean,
    ): DailyPodcastDecksResponse {
        return api.getDailyPodcastDecks(limit, page, includeUserProgress)
    }

    suspend fun fetchUserCheckinLogsStatistics(): UserCheckinLogsResponse {
        return api.getUserCheckinLogsStatistics()
    }

    suspend fun checkin(learningStatus: Int) {
        api.checkin(MineApi.CheckinBody(learningStatus))
    }

    // Falls back to 0 when the request fails.
    suspend fun fetchUserPodcastDeckProgress(deckId: String): Int {
        return try {
            api.getUserPodcastDeckProgress(deckId).progress
        } catch (e: Exception) {
            0
        }
    }

    suspend fun saveUserPodcastDeckProgress(deckId: String, progress: Int) {
        api.saveUserPodcastDeckProgress(MineApi.SaveUserPodcastDeckProgressBody(deckId, progress))
    }

    suspend fun fetchPodcastPlaylist(tagId: String, limit: Int, page: Int): DecksResponse {
        return api.getPodcastPlaylist(tagId, limit, page)
    }

    companion object {

        /**
         * Volatile makes the assignment inside the lock visible to threads that read instance
         * without locking.
         */
        @Volatile
        private var instance: WiseCardsApiService? = null

        fun getInstance(context: Context): WiseCardsApiService {
            if (instance == null) {
                synchronized(this) {
                    // Checking again under the lock stops two threads that both passed the first
                    // check from building two services.
                    if (instance == null) {
                        // The context is used only on this first build, so later calls ignore the
                        // context they pass.
                        val api = SBClient.getInstanceV3(context).client.create(MineApi::class.java)
                        instance = WiseCardsApiService(api)
                    }
                }
            }
            return instance!!
        }
    }
}
