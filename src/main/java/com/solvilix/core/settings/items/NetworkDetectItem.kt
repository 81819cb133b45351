/*
 * Adds a settings entry that opens NetworkDetectActivity when clicked, using the item's context to
 * start it.
 */
package com.solvilix.core.settings.items

import android.content.Context
import android.content.Intent
import com.solvilix.core.apm.network.detect.NetworkDetectActivity
import setting.SettingItem

class NetworkDetectItem(context: Context) : SettingItem(context, "网络检测", "", true, {
    context.startActivity(Intent(context, NetworkDetectActivity::class.java))
}) {
    init {
        refresh()
    }
}
