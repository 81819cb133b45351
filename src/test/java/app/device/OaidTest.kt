/*
 * Tests the OAID path. The first test runs OaidInitializer with a certificate that differs from
 * the stored one. It checks that the cached OAID is returned at once and reported to the callback
 * on oaid-init-thread, that the stored certificate is cleared, and that the failed certificate
 * download is logged. The second test feeds OaidIdentifierListener and checks that only a
 * non-null, supported IdSupplier is cached and forwarded.
 */
package app.device

import android.content.Context
import app.storage.PreferenceStore
import com.bun.miitmdid.interfaces.IdSupplier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OaidTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun refusedCertificateReportsTheCachedOaid() {
        PreferenceStore.putString(context, "BAY_OAID_CACHE", "cached-oaid")
        PreferenceStore.putString(context, "BAY_OAID_CERT", "stored cert")
        val results = LinkedBlockingQueue<String>()
        OaidInitializer("cert", object : OaidInitializer.OaidCallback {
            override fun onResult(result: String?) {
                results.put("${Thread.currentThread().name}: $result")
            }
        }).initWhenPrivacyAccepted(context)

        assertEquals("cached-oaid", OaidSdk.getOaid())
        // poll waits up to 10 s because the callback arrives on another thread, whose name forms
        // the prefix.
        assertEquals("oaid-init-thread: cached-oaid", results.poll(10, TimeUnit.SECONDS))
        assertNull(OaidCertManager.getCachedCert(context))
        // the certificate host is a placeholder: the failed download is only logged
        val deadline = System.currentTimeMillis() + 10_000
        // Checks every 50 ms for up to 10 s, because the download runs in the background and only
        // logs once it has failed.
        while (ShadowLog.getLogsForTag("OAIDCertManager").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        // Only the text before the first colon is compared, so the error detail is left out.
        assertEquals("Failed to download cert", ShadowLog.getLogsForTag("OAIDCertManager")[0].msg.substringBefore(':'))
    }

    @Test
    fun listenerCachesAndForwardsOnlySupportedIds() {
        val cache = OaidCache(context)
        val events = mutableListOf<String>()
        val listener = OaidIdentifierListener(cache, object : OaidIdentifierListener.OaidListener {
            override fun onSucceeded(oaid: String?, vaid: String?, aaid: String?) {
                events += "ok $oaid $vaid $aaid, cached ${cache.cachedOaid}"
            }

            override fun onFailed() {
                events += "failed"
            }
        })

        listener.onSupport(null)
        // A null supplier and an unsupported one each report failed and leave the cache empty.
        listener.onSupport(supplier(false))
        assertEquals(false, cache.loadCache().loadedFromCache)
        listener.onSupport(supplier(true))
        // The listener saves before it calls back, so cachedOaid already reads o1 inside
        // onSucceeded.
        assertEquals(listOf("failed", "failed", "ok o1 v1 a1, cached o1"), events)
        assertEquals("a1", cache.loadCache().aaid)
    }

    private fun supplier(supported: Boolean) = object : IdSupplier {
        override fun isSupported() = supported
        override fun isLimited() = false
        override fun getOAID() = "o1"
        override fun getVAID() = "v1"
        override fun getAAID() = "a1"
    }
}
