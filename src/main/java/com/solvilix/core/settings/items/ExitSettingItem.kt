/*
 * Adds a logout entry that asks for confirmation in a dialog and calls onLogout only when the user
 * confirms.
 */
package com.solvilix.core.settings.items

import android.app.Activity
import android.app.AlertDialog
import setting.SettingItem

class ExitSettingItem(activity: Activity, private val onLogout: () -> Unit) : SettingItem(activity, "退出账号", "", true, {
    /**
     * No dialog is shown once the activity is finishing.
     */
    if (!activity.isFinishing) {
        AlertDialog.Builder(activity)
            .setMessage("\n 确定要退出吗?\n")
            .setPositiveButton("退出") { _, _ ->
                onLogout()
            }
            .setNegativeButton("取消", null)
            .show()
    }
}) {
    init {
        refresh()
    }
}
