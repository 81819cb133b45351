/*
 * Robolectric tests for the device identifier providers: the Android ID from settings, the IMEI
 * gated by the phone-state permission, a cached upper-case MAC address, and TabletDetector's
 * decision by model name, physical screen size or a large layout. Each test sets the shadowed
 * system service or Build value first, then reads through the provider.
 */
package app.device

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DeviceIdTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun androidId() {
        // Robolectric keeps Settings.System apart; a device answers this key from Settings.Secure
        Settings.System.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        assertEquals("a1b2c3d4e5f60718", AndroidIdProvider.getAndroidId(context))
    }

    @Test
    fun imeiNeedsThePhonePermission() {
        val phone = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        phone.setImei("861234567890123")
        phone.setReadPhoneStatePermission(false)
        // Without the phone-state permission the provider returns null rather than throwing.
        assertNull(ImeiProvider.getImei(context))
        phone.setReadPhoneStatePermission(true)
        assertEquals("861234567890123", ImeiProvider.getImei(context))
    }

    @Test
    fun macAddressIsUpperHexAndCached() {
        val wifi = shadowOf(context.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setMacAddress("0A:1B:2C:3D:4E:5F")
        wifi.setConnectionInfo(info)
        val mac = MacAddressProvider.getMacAddress(context)
        // Only the format is asserted: six upper-case hex pairs joined by colons.
        assertTrue(mac, mac.matches(Regex("([0-9A-F]{2}:){5}[0-9A-F]{2}")))
        shadowOf(info).setMacAddress("00:00:00:00:00:01")
        // Changing the shadow's MAC afterwards leaves the result unchanged, which shows the first
        // value was cached.
        assertEquals(mac, MacAddressProvider.getMacAddress(context))
    }

    @Test
    fun tabletByLayoutModelOrSize() {
        // The default Robolectric device is neither a listed model nor a large screen, so it is
        // not a tablet.
        assertFalse(freshIsTablet())
        ShadowBuild.setModel("MI PAD 4")
        assertTrue(freshIsTablet())
        ShadowBuild.setModel("MRX-W09")
        assertTrue(freshIsTablet())
        ShadowBuild.setModel("Pixel")
        assertFalse(freshIsTablet())
        val display = shadowOf((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay)
        display.setXdpi(60f) // 320x470 px at 60 dpi: about 9.5 inches
        display.setYdpi(60f)
        // Both model strings count as tablets and Pixel does not; the low density here makes the
        // same pixels span about 9.5 inches, which counts as a tablet.
        assertTrue(freshIsTablet())
        display.setXdpi(160f)
        display.setYdpi(160f)
        RuntimeEnvironment.setQualifiers("+large")
        // With density back at 160 dpi the screen is small again, so the large qualifier alone
        // makes it a tablet.
        assertTrue(freshIsTablet())
    }

    private fun freshIsTablet(): Boolean {
        // isTablet caches its answer in the static cachedIsTablet, so each check clears that field
        // by reflection to force a fresh decision.
        ReflectionHelpers.setStaticField(TabletDetector::class.java, "cachedIsTablet", null)
        return TabletDetector.isTablet(context)
    }
}
