/*
 * Shows a settings screen whose rows each open a web page: the privacy policy and the user
 * agreement, with an account settings row above them when asked. Callers build the launch Intent
 * with createIntent, whose extras carry that flag and an optional title.
 */
package com.solvilix.biz.app.sdk.home.user.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.web.WebIntentBuilder
import com.solvilix.biz.web.handler.DefaultWebViewListener
import com.solvilix.core.screen.ScreenHelper
import com.solvilix.core.settings.items.AccountSettingItem
import com.solvilix.wisecards.databinding.ActivitySettingBinding
import settingitem.SettingItemBuilder

/**
 * 安全和隐私：隐私政策、用户协议；showAccount 时加上账号设置
 */
class PrivacySettingsActivity : BizActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingBinding.inflate(ScreenHelper.getLayoutInflater(this))
        setContentView(binding.root)
        // A missing or null title extra falls back to the default heading.
        title = intent.getStringExtra(EXTRA_TITLE) ?: "安全和隐私"
        binding.idLayoutSettingsContainer.apply {
            // Checked before the page rows are added, so the account row ends up first in the
            // container.
            if (intent.getBooleanExtra(EXTRA_SHOW_ACCOUNT, false)) {
                addView(AccountSettingItem(this@PrivacySettingsActivity).view)
            }
            addView(pageItem("隐私政策", "https://web.cardapp.example/wisecards/privacy"))
            addView(pageItem("用户协议", "https://web.cardapp.example/wisecards/agreement"))
        }
    }

    private fun pageItem(title: String, url: String) = SettingItemBuilder(this)
        .title(title)
        .onClick {
            // Each row opens its URL in the app's web page screen with the default web listener.
            startActivity(WebIntentBuilder(this).url(url).listener(DefaultWebViewListener::class.java).build())
        }
        .build().also { it.showArrow() }.view

    companion object {
        private const val EXTRA_SHOW_ACCOUNT = "show_account"
        private const val EXTRA_TITLE = "title"

        @JvmStatic
        fun createIntent(context: Context, showAccount: Boolean, title: String?): Intent =
            Intent(context, PrivacySettingsActivity::class.java)
                .putExtra(EXTRA_SHOW_ACCOUNT, showAccount)
                .putExtra(EXTRA_TITLE, title)
    }
}
