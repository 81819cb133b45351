/*
 * Sets Build.DISPLAY and the manufacturer by reflection and ShadowBuild, clears RomDetector's
 * results, then checks what it reports for a Flyme display string and a plain build id.
 */
package device.rom

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

/** No getprop on the test host: the ROM comes from the build's display version and maker. */
@RunWith(RobolectricTestRunner::class)
class RomDetectorTest {
    @Test
    fun fallsBackToTheDisplayVersion() {
        ReflectionHelpers.setStaticField(Build::class.java, "DISPLAY", "Flyme 9.2.0.0A")
        resetDetector()
        assertTrue(RomDetector.isRom("FLYME"))
        assertEquals("Flyme 9.2.0.0A", RomDetector.getRomVersion())

        // With no ROM name in DISPLAY, the version is still DISPLAY as given and isRom matches the
        // manufacturer upper-cased.
        ReflectionHelpers.setStaticField(Build::class.java, "DISPLAY", "UP1A.231005.007")
        ShadowBuild.setManufacturer("acme")
        resetDetector()
        assertEquals("UP1A.231005.007", RomDetector.getRomVersion())
        assertTrue(RomDetector.isRom("ACME"))
        assertFalse(RomDetector.isRom("MIUI"))
    }

    /**
     * Nulls RomDetector's static romType and romVersion so each case is worked out from the Build
     * values just set.
     */
    private fun resetDetector() {
        ReflectionHelpers.setStaticField(RomDetector::class.java, "romType", null)
        ReflectionHelpers.setStaticField(RomDetector::class.java, "romVersion", null)
    }
}
