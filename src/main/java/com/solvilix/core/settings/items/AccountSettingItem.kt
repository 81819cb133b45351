/*
 * Adds an account settings entry whose click looks up AccountNavigator through the service locator
 * and starts the intent it builds.
 */
package com.solvilix.core.settings.items

import account.AccountNavigator
import android.content.Context
import service.ServiceLocator
import setting.SettingItem

class AccountSettingItem(context: Context) : SettingItem(context, "账号设置", "", true, {
    ServiceLocator.getInstance().getService(AccountNavigator::class.java).createAccountSettingIntent(context).also {
        context.startActivity(it)
    }
}) {
    init {
        refresh()
    }
}
