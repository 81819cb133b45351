/*
 * Collects the title, summary and click action, then creates a SettingItem with the arrow hidden
 * and refreshes it so the texts show at once.
 */
package settingitem

import android.content.Context
import setting.SettingItem

/** Builds a plain settings row (no arrow until showArrow()). */
class SettingItemBuilder(private val context: Context) {
    private var title = ""
    /**
     * An empty summary leaves the summary view hidden after refresh.
     */
    private var summary = ""
    private var onClick: (() -> Unit)? = null

    fun title(title: String) = apply { this.title = title }

    fun summary(summary: String) = apply { this.summary = summary }

    fun onClick(onClick: () -> Unit) = apply { this.onClick = onClick }

    fun build() = SettingItem(context, title, summary, false, onClick).also { it.refresh() }
}
