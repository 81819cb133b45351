package com.solvilix.core.screen

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * 按屏幕宽度缩放 density，使屏幕宽度等于 scale dp
 */
class DensityContextWrapper private constructor(context: Context, private val scale: Float) : ContextWrapper(context) {

    /**
     * Built once, on first access, from the metrics at that time.
     */
    private val wrappedResources by lazy {
        val orgResources = super.getResources()
        val dm = orgResources.displayMetrics
        // Density is chosen so the screen spans exactly scale dp, e.g. 1080 px wide with scale 360
        // gives density 3.0 and densityDpi 480.
        val newDensity = dm.widthPixels / scale

        // 1. Create a new instance of DisplayMetrics class
        val newMetrics = DisplayMetrics()
        // 2. Copy attributes from original  metrics to new ones
        newMetrics.setTo(dm)

        newMetrics.apply {
            // 3. Update density, scaledDensity and densityDpi values
            density = newDensity
            // Equal to density, so sp values ignore the user's font scale.
            scaledDensity = newDensity
            densityDpi = (DisplayMetrics.DENSITY_DEFAULT * newDensity).toInt()
        }

        // 4. Create new Configuration, copy from original
        // (Resources takes its density from the configuration's densityDpi, so that is set too)
        val newConfig = Configuration(orgResources.configuration).apply { densityDpi = newMetrics.densityDpi }

        // 5. Create new Resources instance with the new metrics and configuration
        val newResources = Resources(orgResources.assets, newMetrics, newConfig)

        // 6. Here is the trick, we provide customized specification of Resources class
        newResources
    }

    override fun getResources(): Resources = wrappedResources

    companion object {

        /**
         * 包装 context ，生成缩放后的 resource
         */
        fun wrapContextWithDefaultScale(baseContext: Context): Context {
            return wrapContext(baseContext, DesignWidthConfig.instance.of(baseContext).widthDp())
        }

        fun wrapContext(baseContext: Context, scale: Float): Context {
            return DensityContextWrapper(baseContext, scale)
        }
    }
}
