/*
 * Provides the design width through a single shared instance; of ignores the context and always
 * returns 360 dp.
 */
package com.solvilix.core.screen

import android.content.Context

/**
 * 设计稿宽度配置：界面按此宽度（dp）缩放
 */
class DesignWidthConfig private constructor() {

    fun of(context: Context): DesignWidth = DesignWidth(DEFAULT_WIDTH_DP)

    class DesignWidth(private val widthDp: Float) {
        fun widthDp(): Float = widthDp
    }

    companion object {
        const val DEFAULT_WIDTH_DP = 360f

        val instance = DesignWidthConfig()
    }
}
