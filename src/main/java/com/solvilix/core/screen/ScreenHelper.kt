/*
 * Builds a LayoutInflater that keeps the activity inflater's setup but inflates views against a
 * context wrapped with the default density scale.
 */
package com.solvilix.core.screen

import android.app.Activity
import android.view.LayoutInflater

object ScreenHelper {

    /**
     * 按设计稿宽度缩放的 LayoutInflater
     */
    fun getLayoutInflater(activity: Activity): LayoutInflater =
        activity.layoutInflater.cloneInContext(DensityContextWrapper.wrapContextWithDefaultScale(activity))
}
