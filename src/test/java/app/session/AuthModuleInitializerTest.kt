/*
 * Robolectric tests that, after AuthModuleInitializer.init, an auth failure starts SplashActivity
 * exactly once, even when it happens twice in a row. Both network paths are covered: the coroutine
 * path through showErrorToast and the Rx path through SBRespController. resetAuthHandlers runs
 * before and after each test, which keeps handler state from one test out of the next. The 401
 * comes from the test server rejecting an unknown token, while code 427 is built locally as an
 * HttpException.
 */
package app.session

import android.app.Activity
import apiserver.TestServer
import com.google.gson.JsonElement
import com.solvilix.base.http.SBClient
import com.solvilix.base.http.resp.v3.sb.SBRespController
import com.solvilix.base.http.resp.v3.sb.SBRespHandler
import com.solvilix.biz.skeleton.splash.SplashActivity
import com.solvilix.core.network.coroutine.showErrorToast
import com.solvilix.wisecards.api.WiseCardsApiService
import com.solvilix.wisecards.common.resetAuthHandlers
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.http.GET
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class AuthModuleInitializerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    private interface StatisticsApi {
        @GET("/wisecards/user_checkin_logs/statistics")
        fun statistics(): Observable<JsonElement>
    }

    /** The screens started since the last look */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList()

    @Before
    fun setUp() {
        resetAuthHandlers()
        AuthModuleInitializer().init(app)
        // setup() takes the activity through its lifecycle to the resumed state, so showErrorToast
        // gets a running activity.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = resetAuthHandlers()

    @Test
    fun unauthorizedOnEitherPathExitsTheAccountOnce() {
        // Any token other than the seed user's is answered with 401.
        TestServer.signIn(app, "expired-token")
        repeat(2) {
            // The request fails, and its exception is handed to showErrorToast, the path under
            // test.
            runCatching { runBlocking { WiseCardsApiService.getInstance(app).fetchUserCheckinLogsStatistics() } }
                .exceptionOrNull()!!.showErrorToast(activity)
        }
        assertEquals(listOf(SplashActivity::class.java.name), started())

        // Stores a session cookie again before the Rx path is tried.
        TestServer.signIn(app, "expired-token")
        repeat(2) {
            // StatisticsApi is built on SBClient's Retrofit, so the request goes through the same
            // client and cookie store.
            SBClient.getInstance(app).client.create(StatisticsApi::class.java).statistics()
                .subscribe(SBRespController.create(app, object : SBRespHandler<JsonElement>() {}))
        }
        assertEquals(listOf(SplashActivity::class.java.name), started())
    }

    @Test
    fun code427OnEitherPathExitsTheAccountOnce() {
        // The 427 is built locally with an empty JSON body, so no server call is involved.
        fun answer427() = HttpException(Response.error<Any>(427, "{}".toResponseBody()))

        TestServer.signIn(app)
        repeat(2) { answer427().showErrorToast(activity) }
        assertEquals(listOf(SplashActivity::class.java.name), started())

        TestServer.signIn(app)
        repeat(2) {
            // Observable.error sends the 427 straight into SBRespController's error handling.
            Observable.error<JsonElement>(answer427())
                .subscribe(SBRespController.create(app, object : SBRespHandler<JsonElement>() {}))
        }
        assertEquals(listOf(SplashActivity::class.java.name), started())
    }
}
