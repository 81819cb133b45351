/*
 * Settings screen with a clear-cache row, plus a row showing the API server address in internal
 * builds; subclasses supply the cache clearing.
 */
package com.solvilix.biz.misc.activity

import android.content.pm.ApplicationInfo
import android.os.Bundle
import com.solvilix.base.http.SBClient
import com.solvilix.biz.common.BizActivity
import com.solvilix.core.screen.ScreenHelper
import com.solvilix.wisecards.databinding.ActivitySettingBinding
import settingitem.SettingItemBuilder

/**
 * 其他设置：清除缓存；内部版本另列 API 服务器地址
 */
abstract class BaseOtherSettingActivity : BizActivity() {

    /**
     * The infix and binds tighter than !=, so the flags are masked before the comparison. The
     * method is open so subclasses can decide what counts as an internal build.
     */
    open fun isInternalBuild(): Boolean = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** Run by the "清除缓存" row. */
    abstract fun startCleanCache()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingBinding.inflate(ScreenHelper.getLayoutInflater(this))
        setContentView(binding.root)
        binding.idLayoutSettingsContainer.apply {
            // Rows appear in the order they are added, so the cache row always comes first.
            addView(SettingItemBuilder(this@BaseOtherSettingActivity).title("清除缓存").onClick { startCleanCache() }.build().view)
            if (isInternalBuild()) {
                // A summary-only row with no click action.
                addView(SettingItemBuilder(this@BaseOtherSettingActivity).title("API 服务器").summary(SBClient.BASE_API_URL).build().view)
            }
        }
    }
}
