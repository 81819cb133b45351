/*
 * Converts dp to pixels using density rescaled to the configured design width, while the
 * smallest-width check reads the unscaled configuration.
 */
package com.solvilix.core.screen

import android.content.Context
import util.DimenUtil

object ScreenUtil {

    fun dpToPx(context: Context, dp: Float): Int {
        return DimenUtil.dpToPx(DensityContextWrapper.wrapContextWithDefaultScale(context), dp)
    }

    fun isSmallestWidthAtLeast(context: Context, dpCount: Int): Boolean {
        return context.resources.configuration.smallestScreenWidthDp >= dpCount
    }
}
