package com.solvilix.wisecards.api

import apiserver.TestServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
    fun decksArePagedAndFiltered() = runBlocking {
        val second = api.fetchDecks(limit = 2, page = 2)
        assertEquals(5, second.total)
        assertEquals(listOf("d3", "d4"), second.objects.map { it.id })

        val mine = api.fetchDecks(limit = 3, learningStatuses = "10,20").objects
        assertEquals(listOf("d1", "d2", "d3"), mine.map { it.id })
        val first = mine[0]
        assertEquals("历史", first.category.name)
        assertEquals(listOf("t1", "t3"), first.tags.map { it.id })
        assertEquals(5, first.userDeck!!.learnedCount)
        assertTrue(mine[1].userDeck!!.isCompleted)

        assertEquals(listOf("d2"), api.fetchDecks(learningStatuses = "20").objects.map { it.id })
        assertEquals(listOf("d3", "d5"), api.fetchDecks(categoryId = "c2", tagId = "t3").objects.map { it.id })
    }

    @Test
    fun deckDetailDailyPodcastsAndPlaylist() = runBlocking {
        val detail = api.fetchDeckDetail("d3")
        assertEquals(360, detail.audioDuration)
        assertEquals("天文", detail.firstTagName)
        assertNull(detail.userPodcastDeck)

        val daily = api.fetchDailyPodcastDecks(50, 1, true).objects
        assertEquals(listOf("d1", "d2", "d3"), daily.map { it.id })
        assertEquals(java.time.LocalDate.now().toString(), daily[0].recommendDate)
        assertEquals(listOf("d1"), api.fetchDailyPodcastDecks(50, 1, false).objects.map { it.id })

        assertEquals(listOf("d3", "d4"), api.fetchPodcastPlaylist("t2", 50, 1).objects.map { it.id })
        assertEquals(4, api.fetchPodcastPlaylist("", 50, 1).total)
    }

    @Test
    fun progressIsSavedThenReadBack() = runBlocking {
        api.saveUserPodcastDeckProgress("d2", 95)
        assertEquals(95, api.fetchUserPodcastDeckProgress("d2"))
        assertEquals(95, api.fetchDeckDetail("d2").userPodcastDeck!!.progress)
        // no record for the deck: the read fails and gives 0
        assertEquals(0, api.fetchUserPodcastDeckProgress("d5"))
    }

    @Test
    fun checkinShowsTodayInStatistics() = runBlocking {
        // seed: checked in 5, 2 and 1 days ago, 1800 s of study
        api.checkin(2)
        val stats = api.fetchUserCheckinLogsStatistics()
        assertTrue(stats.isCheckin)
        assertEquals(4, stats.days)
        assertEquals(3, stats.continuousDays)
        assertEquals(1800, stats.studyTime)
        assertEquals(java.time.LocalDate.now().toString(), stats.date)
    }
}
