/*
 * Replaces a view's layout parameters with LinearLayout ones that fill the parent's width, wrap
 * the content height and add a 16 dp top margin. The same view is returned for use inside addView.
 */
package com.solvilix.wisecards.setting

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.solvilix.core.screen.ScreenUtil

object SettingItemLayouts {

    fun wrapWithMargin(view: View, context: Context): View {
        return applyMargin(view, context)
    }

    private fun applyMargin(v: View, context: Context): View {
        v.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).let {
            it.topMargin = ScreenUtil.dpToPx(context, 16f)
            it
        }
        return v
    }
}
