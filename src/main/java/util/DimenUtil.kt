package util

import android.content.Context

object DimenUtil {

    /** Uses the density of the given context, so a wrapped (design-width) context scales the result. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
