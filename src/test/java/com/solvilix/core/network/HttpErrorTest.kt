package com.solvilix.core.network

import android.app.Activity
import apiserver.TestServer
import com.google.gson.JsonElement
import com.solvilix.base.http.SBClient
import com.solvilix.base.http.resp.v3.HostEnv
import com.solvilix.base.http.resp.v3.RespException
import com.solvilix.base.http.resp.v3.sb.SBRespController
import com.solvilix.base.http.resp.v3.sb.SBRespHandler
import com.solvilix.core.network.coroutine.HttpErrorHandlers
import com.solvilix.core.network.coroutine.showErrorToast
import com.solvilix.wisecards.api.WiseCardsApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.http.GET
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class HttpErrorTest {
    private val context = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private interface StatisticsApi {
        @GET("/wisecards/user_checkin_logs/statistics")
        fun statistics(): Observable<JsonElement>
    }

    private fun failure(call: suspend WiseCardsApiService.() -> Unit): Throwable =
        runCatching { runBlocking { WiseCardsApiService.getInstance(context).call() } }.exceptionOrNull()!!

    @Test
    fun errorToastShowsTheServerMessage() {
        TestServer.signIn(context)
        failure { fetchDeckDetail("missing") }.showErrorToast(activity)
        assertEquals("卡组不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unauthorizedReachesTheRegisteredHandlers() {
        TestServer.signIn(context, "expired-token")
        val coroutineCodes = mutableListOf<Int>()
        HttpErrorHandlers.register(object : HttpErrorHandlers.Callback {
            override fun on401(e: HttpException) {
                coroutineCodes += e.code()
            }

            override fun on427(e: HttpException) {
                coroutineCodes += e.code()
            }
        })
        failure { fetchUserCheckinLogsStatistics() }.showErrorToast(activity)
        assertEquals(listOf(401), coroutineCodes)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())

        val rxCodes = mutableListOf<Int>()
        HostEnv.addSBRespHandler(context, object : SBRespHandler<Any>() {
            override fun on401(e: RespException): Boolean {
                rxCodes += e.code
                return true
            }
        })
        var failure: Throwable? = null
        SBClient.getInstance(context).client.create(StatisticsApi::class.java).statistics()
            .subscribe(SBRespController.create(context, object : SBRespHandler<JsonElement>() {
                override fun onFailure(e: Throwable) {
                    failure = e
                }
            }))
        assertEquals(listOf(401), rxCodes)
        assertEquals("请先登录", failure!!.message)
    }
}
