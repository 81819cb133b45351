/*
 * Settings row showing the package's version name (empty when none), refreshed once on
 * construction.
 */
package commonsettings

import android.content.Context
import setting.SettingItem

/** "当前版本": the app's version name. */
class ExtraSettingItem(context: Context) : SettingItem(
    context, "当前版本", context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "", false, null
) {
    init {
        refresh()
    }
}
