/*
 * Robolectric tests for network setup: NetworkInitializer with an IPv4-first DNS on SBClient's
 * OkHttp client, and the CDN client from HttpClientProvider. The DNS test counts one day's lookups
 * and expects the daily report, logged under EventTracker, only once initWhenPrivacyAccepted runs
 * on a later date, and only once. The date is moved by switching the default time zone, and onDay
 * runs each step on a fresh thread.
 */
package com.solvilix.base.http

import app.http.HttpClientProvider
import app.http.HttpModuleInitializer
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.TimeZone
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import prefs.PreferenceUtils

@RunWith(RobolectricTestRunner::class)
class NetworkSetupTest {
    private val context = RuntimeEnvironment.getApplication()
    private val timeZone = TimeZone.getDefault()

    @After
    fun restoreTimeZone() = TimeZone.setDefault(timeZone)

    /** Runs [block] on a new thread (DnsStatistics keeps one date format per thread) in a zone whose date is
     *  a day or two after the other's: UTC-12, then UTC+14. */
    private fun onDay(day: Int, block: () -> Unit) {
        // Etc/GMT+12 is UTC-12 and Etc/GMT-14 is UTC+14, because the signs are inverted in these
        // names. The 26-hour gap means the local date always differs between the two calls.
        TimeZone.setDefault(TimeZone.getTimeZone(if (day == 1) "Etc/GMT+12" else "Etc/GMT-14"))
        var error: Throwable? = null
        // The block's failure is rethrown on the test thread, because an exception left on the
        // worker thread would not fail the test.
        thread { error = runCatching(block).exceptionOrNull() }.join()
        error?.let { throw it }
    }

    private fun reports() = ShadowLog.getLogsForTag("EventTracker").filter { it.msg.startsWith("arch-dns_daily_report_v2") }

    @Test
    fun ipv4FirstDnsOrdersAndCountsLookupsPerDay() {
        PreferenceUtils.putString(context, "ab_test_group_", "new")
        val network = NetworkInitializer(NetworkInitializer.createDefaultNetworkConfig().setIPv4First(), context.packageName)
        network.init(context)
        val dns = (SBClient.getInstance(context).client.callFactory() as OkHttpClient).dns

        onDay(1) {
            // IPv4 answers come before IPv6 ones.
            val expected = listOf("192.0.2.1", "192.0.2.2", "2001:db8::1", "2001:db8::2").map { InetAddress.getByName(it) }
            assertEquals(expected, dns.lookup("dual.vendor.example"))
            dns.lookup("dual.vendor.example")
            // The unknown host throws UnknownHostException and is counted as one failure.
            assertThrows(UnknownHostException::class.java) { dns.lookup("gone.vendor.example") }
            network.initWhenPrivacyAccepted(context)
        }
        assertTrue(reports().isEmpty()) // today's counts wait for a later day

        onDay(2) { network.initWhenPrivacyAccepted(context) }
        val report = reports().single().msg
        // Two successful lookups, neither served from cache, and one failure make up that day's
        // tally.
        assertTrue(report, report.contains("\"success\":2,\"success_no_cache\":2,\"success_with_cache\":0,\"failure\":1"))

        onDay(2) { network.initWhenPrivacyAccepted(context) }
        assertEquals(1, reports().size) // reported days are cleared
    }

    @Test
    fun cdnClientIsBuiltOnceWithItsCache() {
        HttpModuleInitializer().init(context)
        val client = HttpClientProvider.getClient(context)
        assertSame(client, HttpClientProvider.getClient(context))
        // The same instance is returned on the second call, and its cache lives in the baydn_cache
        // directory.
        assertEquals("baydn_cache", client.cache!!.directory.name)
        // 50 MB + 10 MB per SDK level above 21 (SDK 35 here)
        assertEquals(190L * 1024 * 1024, client.cache!!.maxSize())
    }
}
