/*
 * Builds the settings screen by inflating a binding and adding setting item views to one
 * container, so the order of the addView calls is the order on screen. Two items are passed
 * through SettingItemLayouts.wrapWithMargin to get a top margin. The "其他设置" item opens
 * OtherSettingActivity. Logging out stores the returned Subscription, and onDestroy unsubscribes
 * it.
 */
package com.solvilix.wisecards.setting

import android.content.Intent
import android.os.Bundle
import com.solvilix.biz.common.BizActivity
import com.solvilix.core.screen.ScreenHelper
import com.solvilix.core.settings.items.AccountSettingItem
import com.solvilix.core.settings.items.ExitSettingItem
import com.solvilix.core.settings.items.NetworkDetectItem
import com.solvilix.wisecards.common.UserSessionManager
import com.solvilix.wisecards.databinding.ActivitySettingBinding
import commonsettings.CommonSettingItem
import commonsettings.ExtraSettingItem
import rx.Subscription
import settingitem.SettingItemBuilder
import usersettings.UserSettingItem

class SettingActivity : BizActivity() {

    /**
     * Only the exit item's callback sets this. Each logout overwrites it, so onDestroy
     * unsubscribes only the latest one.
     */
    private var subscription: Subscription? = null

    private val binding: ActivitySettingBinding by lazy {
        ActivitySettingBinding.inflate(ScreenHelper.getLayoutInflater(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading binding.root here is the first access, so this is where the lazy inflation
        // happens.
        setContentView(binding.root)

        binding.idLayoutSettingsContainer.apply {
            addView(AccountSettingItem(this@SettingActivity).view)
            addView(UserSettingItem(this@SettingActivity).view)
            addView(CommonSettingItem(this@SettingActivity).view)
            addView(NetworkDetectItem(this@SettingActivity).view)
            addView(
                SettingItemLayouts.wrapWithMargin(
                    SettingItemBuilder(this@SettingActivity)
                        .title("ICP 备案号")
                        .summary("苏ICP备2023004179号-4A")
                        .build().view,
                    this@SettingActivity,
                )
            )
            addView(ExtraSettingItem(this@SettingActivity).view)
            addView(
                SettingItemBuilder(this@SettingActivity)
                    .title("其他设置")
                    .onClick {
                        startActivity(Intent(this@SettingActivity, OtherSettingActivity::class.java))
                    }
                    .build().also {
                        it.showArrow()
                    }.view
            )
            addView(
                SettingItemLayouts.wrapWithMargin(
                    ExitSettingItem(this@SettingActivity) {
                        subscription = UserSessionManager.logout(this@SettingActivity, null)
                    }.view,
                    this@SettingActivity,
                )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check covers the case where logout was never triggered on this screen.
        subscription?.unsubscribe()
    }
}
