package commonsettings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import setting.SettingItem

/** "通用设置": the system's settings of this app (notifications, permissions, storage). */
class CommonSettingItem(context: Context) : SettingItem(context, "通用设置", "", true, {
    context.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
    )
}) {
    init {
        refresh()
    }
}
