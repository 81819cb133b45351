/*
 * Checks that a context wrapped with the default scale gets a new density for a 1080 px wide
 * screen, while the app's own context keeps 2.0.
 */
package com.solvilix.core.screen

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w540dp-h960dp-xhdpi") // 1080 px wide at the device density 2.0
class ScreenScalingTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun designWidthSetsTheDensity() {
        val metrics = DensityContextWrapper.wrapContextWithDefaultScale(context).resources.displayMetrics
        // 1080 px / 3.0 = 360 dp wide; densityDpi is 3.0 × 160 = 480.
        assertEquals(3.0f, metrics.density, 0f)
        assertEquals(480, metrics.densityDpi)
        assertEquals(2.0f, context.resources.displayMetrics.density, 0f)
    }

    @Test
    fun dpToPxUsesTheScaledDensity() {
        // 10 dp × 3.0 = 30 px, so dpToPx uses the scaled density, not the context's 2.0.
        assertEquals(30, ScreenUtil.dpToPx(context, 10f))
    }
}
