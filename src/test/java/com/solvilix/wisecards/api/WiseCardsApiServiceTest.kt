/*
 * Checks, against the test server, that podcast progress saved for a deck through
 * WiseCardsApiService reads back both from the progress call and inside the deck detail, and that
 * a deck with no record reads as 0.
 */
package com.solvilix.wisecards.api

import apiserver.TestServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WiseCardsApiServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var api: WiseCardsApiService

    @Before
    fun signIn() {
        TestServer.signIn(context)
        api = WiseCardsApiService.getInstance(context)
    }

    @Test
    fun progressIsSavedThenReadBack() = runBlocking {
        api.saveUserPodcastDeckProgress("d2", 95)
        assertEquals(95, api.fetchUserPodcastDeckProgress("d2"))
        // userPodcastDeck must be non-null here, and it must carry the same saved 95.
        assertEquals(95, api.fetchDeckDetail("d2").userPodcastDeck!!.progress)
        // no record for the deck: the read fails and gives 0
        assertEquals(0, api.fetchUserPodcastDeckProgress("d5"))
    }
}
